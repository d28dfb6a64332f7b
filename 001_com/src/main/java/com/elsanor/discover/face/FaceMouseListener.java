/*
 * Forwards every mouse click, with its window, to Face.handleTableClick; other mouse events keep
 * MouseAdapter's empty handlers.
 */
package com.elsanor.discover.face;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FaceMouseListener extends MouseAdapter
{
  @Override
  public final void mouseClicked(MouseEvent e)
  {
    Face.handleTableClick(face, e);
  }

  FaceMouseListener(Face face)
  {
    this.face = face;
  }

  private Face face;
}

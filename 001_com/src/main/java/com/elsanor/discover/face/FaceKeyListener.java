/*
 * Forwards every key press, with its window, to Face.handleTableKey; other key events keep
 * KeyAdapter's empty handlers.
 */
package com.elsanor.discover.face;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FaceKeyListener extends KeyAdapter
{
  @Override
  public final void keyPressed(KeyEvent e)
  {
    Face.handleTableKey(face, e);
  }

  FaceKeyListener(Face face)
  {
    this.face = face;
  }

  private Face face;
}

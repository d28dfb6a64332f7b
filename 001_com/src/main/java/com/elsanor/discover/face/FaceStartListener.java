/*
 * Calls Face.showAdvanced with the window given at construction on each action; the event itself
 * is not passed on.
 */
package com.elsanor.discover.face;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FaceStartListener implements ActionListener
{
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Face.showAdvanced(face);
  }

  FaceStartListener(Face face)
  {
    this.face = face;
  }

  private Face face;
}

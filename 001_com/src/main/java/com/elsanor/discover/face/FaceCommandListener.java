/*
 * Forwards each action event, together with the window given at construction, to Face.findDevices.
 */
package com.elsanor.discover.face;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FaceCommandListener implements ActionListener
{
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Face.findDevices(face, e);
  }

  FaceCommandListener(Face face)
  {
    this.face = face;
  }

  private Face face;
}

/*
 * Forwards each action event, together with the window given at construction, to Face.setupDevice.
 */
package com.elsanor.discover.face;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FaceRefreshListener implements ActionListener
{
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Face.setupDevice(face, e);
  }

  FaceRefreshListener(Face face)
  {
    this.face = face;
  }

  private Face face;
}

/*
 * Forwards each action event, together with the window given at construction, to
 * Face.locateDevice.
 */
package com.elsanor.discover.face;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FaceScanListener implements ActionListener
{
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Face.locateDevice(face, e);
  }

  FaceScanListener(Face face)
  {
    this.face = face;
  }

  private Face face;
}

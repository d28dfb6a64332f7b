/*
 * Passes each action event to DeviceDetail.closeDialog along with the dialog this listener was
 * built for.
 */
package com.elsanor.discover.face;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeviceDetailButtonListener implements ActionListener
{
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    DeviceDetail.closeDialog(detail, e);
  }

  DeviceDetailButtonListener(DeviceDetail detail)
  {
    this.detail = detail;
  }

  private DeviceDetail detail;
}

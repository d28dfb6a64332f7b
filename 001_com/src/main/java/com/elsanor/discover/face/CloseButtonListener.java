/*
 * Closes the settings dialog without applying anything; disposing it ends the modal wait so the
 * opener carries on.
 */
package com.elsanor.discover.face;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener
{
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.dispose();
  }

  CloseButtonListener(DeviceSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  private DeviceSettingsDialog dialog;
}

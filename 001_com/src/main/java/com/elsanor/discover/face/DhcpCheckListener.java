package com.elsanor.discover.face;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DhcpCheckListener implements ActionListener
{
  /**
   * Constructs a new DHCP check listener.
   *
   * @param dialog the dialog to work with.
   */
  DhcpCheckListener(DeviceSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  /**
   * Each toggle of the DHCP box brings the address fields' enabled state in line with it.
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.updateFieldStates();
  }

  private DeviceSettingsDialog dialog;
}

package com.elsanor.discover.face;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class ApplyButtonListener implements ActionListener
{
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // Every control is locked before applying, so no edit, second apply or close can happen
    // meanwhile.
    dialog.dhcpCheckBox.setEnabled(false);
    dialog.addressField.setEnabled(false);
    dialog.subnetField.setEnabled(false);
    dialog.gatewayField.setEnabled(false);
    dialog.dnsField.setEnabled(false);
    dialog.closeButton.setEnabled(false);
    dialog.applyButton.setEnabled(false);
    dialog.progressBar.setIndeterminate(true);
    try
    {
      dialog.applied = dialog.device.applySettings(dialog.dhcpCheckBox.isSelected(), dialog.addressField.getText(), dialog.subnetField.getText(), dialog.gatewayField.getText(), dialog.dnsField.getText());
    }
    catch(IOException ioe)
    {
      // Only IOException is recorded, and applied stays false. Other exceptions escape, and the
      // dialog is then not disposed.
      dialog.error = ioe;
    }
    // Disposing ends the modal wait, handing control back to the opener with applied or error set.
    dialog.dispose();
  }

  ApplyButtonListener(DeviceSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  private DeviceSettingsDialog dialog;
}

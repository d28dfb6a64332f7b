package com.elsanor.discover.face;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class ApplyButtonListener implements ActionListener, Runnable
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
    // The device is asked on a thread of its own, so the dialog and its progress bar keep painting
    // meanwhile.
    new Thread(this, "apply settings").start();
  }

  @Override
  public final void run()
  {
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
    // Disposing ends the modal wait, handing control back to the opener with applied or error set;
    // dispose waits for the event thread to carry it out.
    dialog.dispose();
  }

  ApplyButtonListener(DeviceSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  private DeviceSettingsDialog dialog;
}

/*
 * Routes the window's close box through the Close button, so the dialog cannot be closed while an
 * apply keeps that button disabled.
 */
package com.elsanor.discover.face;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter
{
  @Override
  public final void windowClosing(WindowEvent e)
  {
    if (dialog.closeButton.isEnabled())
      dialog.closeButton.doClick();
  }

  DialogCloseListener(DeviceSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  private DeviceSettingsDialog dialog;
}

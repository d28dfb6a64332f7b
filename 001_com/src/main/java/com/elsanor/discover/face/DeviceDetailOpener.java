/*
 * Runnable that builds and shows a new detail window for the given device each time it runs.
 */
package com.elsanor.discover.face;

import com.elsanor.discover.DiscoveredDevice;

final class DeviceDetailOpener implements Runnable
{
  @Override
  public final void run()
  {
    new DeviceDetail(device).setVisible(true);
  }

  DeviceDetailOpener(Face face, DiscoveredDevice device)
  {
    this.device = device;
  }

  private DiscoveredDevice device;
}

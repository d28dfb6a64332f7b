/*
 * Runs DeviceDetail.fillDetails for the dialog it was built with, on whatever thread executes it.
 */
package com.elsanor.discover.face;

final class DeviceDetailRunnable implements Runnable
{
  @Override
  public final void run()
  {
    DeviceDetail.fillDetails(detail);
  }

  DeviceDetailRunnable(DeviceDetail detail)
  {
    this.detail = detail;
  }

  private DeviceDetail detail;
}

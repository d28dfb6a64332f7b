package com.elsanor.discover.face;

final class FaceLauncher implements Runnable
{
  /**
   * Creates the main window and shows it.
   */
  @Override
  public final void run()
  {
    new Face().setVisible(true);
  }
}

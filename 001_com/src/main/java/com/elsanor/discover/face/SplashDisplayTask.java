/*
 * Shows the splash window; when a parent frame exists, it first copies the frame's cursor and
 * centres over it.
 */
package com.elsanor.discover.face;

final class SplashDisplayTask implements Runnable
{
  @Override
  public final void run()
  {
    if (splash.parentFrame != null)
    {
      splash.setCursor(splash.parentFrame.getCursor());
      splash.setLocationRelativeTo(splash.parentFrame);
    }
    splash.setVisible(true);
  }

  SplashDisplayTask(DiscoverSplash splash)
  {
    this.splash = splash;
  }

  private DiscoverSplash splash;
}

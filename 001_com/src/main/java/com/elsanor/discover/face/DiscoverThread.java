/*
 * Runs one device discovery on a new thread that the constructor starts itself, so creating the
 * object is enough to begin. With no interface selected it searches without one; otherwise it uses
 * that interface's address and broadcast address. Success reports true to the face, while any
 * exception is printed, shown in an error dialog and then reported as false.
 */
package com.elsanor.discover.face;

import com.elsanor.discover.DiscoverManager;
import discover.Localizer;

import javax.swing.JOptionPane;

final class DiscoverThread implements Runnable
{
  /**
   * Constructs a new discover thread.
   *
   * @param face the face to work with.
   */
  public DiscoverThread(Face face)
  {
    this.face = face;
    new Thread(this, "discover thread").start();
  }

  @Override
  public final void run()
  {
    try
        {
          if (face.getSelectedInterface() == null)
            DiscoverManager.discover();
          else
            DiscoverManager.discover(face.getSelectedInterface().getAddress(), face.getSelectedInterface().getBroadcastAddress());
          face.onDiscoveryComplete(true);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          JOptionPane.showMessageDialog(face, Localizer.getString(3, "Unable to complete discover.") + "\n" + String.format(Localizer.getString(22, "Error description: %s"), e.getMessage()), face.title, JOptionPane.ERROR_MESSAGE);
          face.onDiscoveryComplete(false);
        }
  }

  private final Face face;
}

/*
 * Runs one Discover's runDiscovery on a daemon thread that the constructor starts, and records
 * completion and any exception for a polling caller.
 */
package com.elsanor.discover;

public final class DiscoverThread implements Runnable {

  private Discover discover;
  private volatile boolean finished = false;
  private Exception error = null;

  public DiscoverThread(Discover discover) {

    this.discover = discover;

    Thread th = new Thread(this, "discover " + discover.getName());
    th.setDaemon(true);
    th.start();
  }

  public final boolean isFinished() {
    return finished;
  }

  public final Exception getError() {
    return error;
  }

  @Override
  public final void run() {
    try {
      discover.runDiscovery();
    } catch (Exception ex) {
      error = ex;
    } finally {
      // Set after the error in finally, so a reader that sees finished true through the volatile
      // read also sees the stored error.
      finished = true;
    }
  }
}

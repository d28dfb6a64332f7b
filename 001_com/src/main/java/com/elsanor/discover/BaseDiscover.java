/*
 * Runs one discovery at a time per object and keeps its results. runDiscovery moves the state from
 * idle (1) to running (2) and calls the subclass's doDiscover, which reports each device through
 * addDevice. The state ends at finished (3), or back at idle on an exception. Results can be read
 * only when finished, and device operations refuse by default.
 */
package com.elsanor.discover;

import java.awt.Frame;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class BaseDiscover implements Discover {

  /**
   * Every method that touches this list holds this object's lock.
   */
  private LinkedList devices = new LinkedList();
  private volatile int state = 1; // STATE_IDLE
  protected InetAddress localAddress;
  protected InetAddress broadcastAddress;

  @Override
  public final void setAddresses(final InetAddress localAddress, final InetAddress broadcastAddress) {
    this.localAddress = localAddress;
    this.broadcastAddress = broadcastAddress;
  }

  protected abstract void doDiscover() throws IOException;

  @Override
  public final void runDiscovery() throws IOException {
    // The check and the set share one lock, so a second call during a run throws
    // IllegalStateException. A call after a finished or failed run starts again and clears the old
    // results.
    synchronized (this) {
      if (state == 2) {
        throw new IllegalStateException();
      }
      state = 2; // STATE_RUNNING
      devices.clear();
    }
    try {
      doDiscover();
      state = 3; // STATE_FINISHED
    } catch (IOException | RuntimeException ex) {
      // On IOException or an unchecked exception the state returns to idle. Results stay
      // unreadable and a new run is allowed.
      state = 1; // STATE_IDLE
      throw ex;
    }
  }

  protected final synchronized void addDevice(DiscoveredDevice newDev) {
    String mac;
    for (Iterator iter = devices.iterator(); iter.hasNext();) {
      DiscoveredDevice dev = (DiscoveredDevice) iter.next();
      // Matches MAC addresses case-insensitively, so "00:1A" and "00:1a" count as one device and
      // the first one added is kept. A device with a null MAC is never discarded.
      if ((mac = newDev.getMac()) != null && mac.equalsIgnoreCase(dev.getMac())) {
        return; // discard if same MAC.
      }
    }
    devices.add(newDev);
  }

  @Override
  public final synchronized int getDeviceCount() {
    // Throws unless the last run finished, which also blocks reads during a run.
    if (state != 3) {
      throw new IllegalStateException();
    }
    return devices.size();
  }

  @Override
  public final synchronized DiscoveredDevice getDevice(int i) {
    if (state != 3) {
      throw new IllegalStateException();
    }
    return (DiscoveredDevice) devices.get(i);
  }

  @Override
  public boolean canReset(DiscoveredDevice dev) {
    return false;
  }

  @Override
  public boolean showSettings(Frame parent, DiscoveredDevice dev) {
    throw new UnsupportedOperationException("Not supported.");
  }

  @Override
  public boolean applySettings(DiscoveredDevice dev, boolean isDHCP, String ipAddress,
      String netmask, String gateway, String dns) throws java.io.IOException {
    throw new UnsupportedOperationException("Not supported.");
  }

  @Override
  public boolean identify(DiscoveredDevice dev) {
    return false;
  }

  @Override
  public boolean restart(DiscoveredDevice dev) throws java.io.IOException {
    throw new UnsupportedOperationException("Not supported.");
  }
}

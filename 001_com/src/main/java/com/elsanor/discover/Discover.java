package com.elsanor.discover;

import java.awt.Frame;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Contract for one discovery protocol. DiscoverManager loads implementations by class name and
 * runs each one on its own thread.
 */
public interface Discover {

  /**
   * Set the local and broadcast addresses. This must be called before {@link #runDiscovery()}.
   */
  void setAddresses(final InetAddress localAddress, final InetAddress broadcastAddress);

  /**
   * Run the discovery process synchronously, and add the found devices to internal queue. Only
   * one discovery operation at a time can run for a given object, but several discover
   * implementations can run in parallel.
   * 
   * @throws java.io.IOException
   */
  void runDiscovery() throws IOException;

  /**
   * Get the number of devices found by the last discover. Must not be called during
   * {@link #runDiscovery()}.
   */
  int getDeviceCount();

  /**
   * Has the same precondition as getDeviceCount. i ranges from 0 to getDeviceCount() - 1.
   */
  DiscoveredDevice getDevice(int i);

  /**
   * Get this discover's name
   */
  String getName();

  /**
   * Per-device operations. MapDiscoveredDevice forwards its own calls here and passes itself as
   * the device.
   */
  boolean showSettings(Frame parent, DiscoveredDevice device);

  boolean canReset(DiscoveredDevice device);

  boolean applySettings(DiscoveredDevice dev, boolean isDHCP, String ipAddress, String netmask,
      String gateway, String dns) throws java.io.IOException;

  boolean identify(DiscoveredDevice dev);

  boolean restart(DiscoveredDevice dev) throws java.io.IOException;
}

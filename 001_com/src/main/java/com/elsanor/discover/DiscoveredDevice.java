package com.elsanor.discover;

import java.awt.Frame;
import java.io.IOException;
import java.net.InetAddress;

/**
 * A device found by a Discover. MapDiscoveredDevice carries out the settings and control calls
 * through that Discover.
 */
public interface DiscoveredDevice {

  String getName();

  /**
   * @return the device IP address, or <code>null</code> if not known.
   */
  InetAddress getAddress();

  /**
   * @return the device MAC address.
   */
  String getMac();

  /*
   * @return a short string identifying the IP device type.
   */
  String getType();

  /*
   * @return the Discover that found this device.
   */
  Discover getDiscover();

  /**
   * @return the named property, or <code>null</code> if not defined.
   */
  Object getProperty(String name);

  /**
   * @return true if the given property is defined.
   */
  boolean hasProperty(String name);

  /**
   * @return the names of all defined properties.
   */
  String[] getPropertyNames();

  String getFirmware();

  boolean canReset();

  boolean showSettings(Frame parent);

  boolean applySettings(boolean isDhcp, String addr, String mask, String gw, String dns)
      throws IOException;

  boolean identify();

  boolean restart() throws IOException;
}

/*
 * Device backed by a property map: the getters read fixed keys such as "name", "address" and
 * "mac", and every action is passed back to the Discover that created it, along with this device.
 * The map is kept as given, not copied, so later changes to it show through.
 */
package com.elsanor.discover;

import java.awt.Frame;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

public final class MapDiscoveredDevice implements DiscoveredDevice {

  private Map properties;
  private Discover discover;

  public MapDiscoveredDevice(Discover discover, Map properties) {
    this.discover = discover;
    this.properties = properties;
  }

  @Override
  public final String getName() {
    return (String) properties.get("name");
  }

  @Override
  public final InetAddress getAddress() {
    return (InetAddress) properties.get("address");
  }

  @Override
  public final String getMac() {
    return (String) properties.get("mac");
  }

  @Override
  public final Object getProperty(String name) {
    return properties.get(name);
  }

  @Override
  public final boolean hasProperty(String name) {
    return properties.containsKey(name);
  }

  @Override
  public final Discover getDiscover() {
    return discover;
  }

  @Override
  public final String getType() {
    // Falls back from "type" to "product" to the discover's name. A key that is present with a
    // null value returns null rather than falling back.
    if (properties.containsKey("type")) {
      return (String) properties.get("type");
    }
    if (properties.containsKey("product")) {
      return (String) properties.get("product");
    }
    return discover.getName();
  }

  @Override
  public final String[] getPropertyNames() {
    // Every key must be a String, or toArray throws ArrayStoreException.
    return (String[]) properties.keySet().toArray(new String[properties.size()]);
  }

  @Override
  public final String getFirmware() {
    return (String) properties.get("firmware");
  }

  @Override
  public final boolean canReset() {
    // Unless the Discover overrides the BaseDiscover defaults, canReset and identify return false
    // and the other actions throw UnsupportedOperationException.
    return discover.canReset(this);
  }

  @Override
  public final boolean showSettings(Frame parent) {
    return discover.showSettings(parent, this);
  }

  @Override
  public final boolean applySettings(boolean isDhcp, String addr, String mask, String gw, String dns)
      throws IOException {
    return discover.applySettings(this, isDhcp, addr, mask, gw, dns);
  }

  @Override
  public final boolean identify() {
    return discover.identify(this);
  }

  @Override
  public final boolean restart() throws IOException {
    return discover.restart(this);
  }
}

package com.elsanor.discover;

import discover.Localizer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * IPv4 network interface/address information.
 */
public final class NetInterface {

  /** The display name. */
  private final String name;
  /** The interface address. May be <code>null</code>. */
  private final InetAddress address;
  /** The broadcast address. */
  private final InetAddress broadcastAddress;

  /**
   * @return all network interfaces' addresses. Never returns the loopback address.
   */
  public static NetInterface[] listAll() throws SocketException {

    // A LinkedHashSet keeps the wide-broadcast entry first and the interfaces in enumeration
    // order.
    Set interfaces = new LinkedHashSet();
    InetAddress broadcast = null;
    try {
      // the discover.broadcast setting, 255.255.255.255 by default
      broadcast = InetAddress.getByName(System.getProperty("discover.broadcast", "255.255.255.255"));
      interfaces.add(new NetInterface(Localizer.getStringOrDefault(52, "Wide broadcast",
          "Default network interface list option."), InetAddress.getByName("0.0.0.0"), broadcast));
    } catch (UnknownHostException e1) { // only for a discover.broadcast that names no host
      e1.printStackTrace();
    }

    Enumeration ifaces = NetworkInterface.getNetworkInterfaces();
    while (ifaces.hasMoreElements()) {

      NetworkInterface iface = (NetworkInterface) ifaces.nextElement();
      // Loopback interfaces are skipped, which is why no loopback address is ever returned.
      if (iface.isLoopback()) {
        continue;
      }

      List interfaceAddresses = iface.getInterfaceAddresses();
      for (Iterator iterator = interfaceAddresses.iterator(); iterator.hasNext();) {
        InterfaceAddress ifaceAddr = (InterfaceAddress) iterator.next();

        if (ifaceAddr != null && ifaceAddr.getAddress() instanceof Inet4Address) {
          interfaces.add(new NetInterface(iface.getDisplayName(), ifaceAddr.getAddress(), broadcast));

        }
      }
    }
    return (NetInterface[]) interfaces.toArray(new NetInterface[interfaces.size()]);
  }

  /**
   * Construct an interface from the given data.
   */
  private NetInterface(String name, InetAddress address, InetAddress broadcastAddress) {
    this.name = name;
    this.address = address;
    this.broadcastAddress = broadcastAddress;
  }

  /**
   * @return a string describing this interface, for display in lists or combo boxes.
   */
  public final String describe() {
    return name + " (" + (address == null ? "" : address.getHostAddress()) + ", "
        + (broadcastAddress == null ? "" : broadcastAddress.getHostAddress()) + ")";
  }

  /**
   * @return the interface address.
   */
  public final InetAddress getAddress() {
    return address;
  }

  /**
   * @return the broadcast address.
   */
  public final InetAddress getBroadcastAddress() {
    return broadcastAddress;
  }

  @Override
  public final String toString() {
    return describe();
  }
}

/*
 * For each interface from NetInterface.listAll, prints its description and address, then runs a
 * discovery bound to that interface's addresses and prints each device's type, name, address and
 * MAC. DiscoverManager.init must have been called first.
 */
package com.elsanor.discover;

import java.io.IOException;

public final class DiscoverTest {

  public static void printNetworkDevices() throws IOException {

    NetInterface[] interfaces = NetInterface.listAll();

    for (NetInterface ni : interfaces) {

      System.out.println("Interface:");
      System.out.println("  " + ni.describe());

      System.out.println("Address:");
      System.out.println("  " + ni.getAddress());

      System.out.println("Devices: ");
      DiscoverManager.discover(ni.getAddress(), ni.getBroadcastAddress());

      for (int i = 0, e = DiscoverManager.getDeviceCount(); i < e; ++i) {
        DiscoveredDevice dev = DiscoverManager.getDevice(i);
        System.out.println("  " + dev.getType() + " " + dev.getName() + " " + dev.getAddress() +
            " " + dev.getMac());
      }
    }
  }
}

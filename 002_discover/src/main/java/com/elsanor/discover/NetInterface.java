package com.elsanor.discover;

import discover.Localizer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * This class represents a Network Interface with its associated network addresses.
 * @see java.net.NetworkInterface
 *
 */
public final class NetInterface {

    private final String displayName;

    private final InetAddress address;

    private final InetAddress broadcastAddress;

    /**
     * Returns all network interfaces in the network interface list
     * and adds one additional entry with wide broadcast address "255.255.255.255".
     * @return array of NetInterface objects.
     * @throws SocketException if an I/O error occurs.
     */
    static public NetInterface[] getInterfaces() throws SocketException {
        // LinkedHashSet keeps the wide broadcast entry first and interfaces in system order;
        // NetInterface does not override equals, so every entry is kept.
        Set interfaces = new LinkedHashSet();

        // Stays null only if the lookup below fails; every entry then has a null broadcast
        // address, which describe prints as empty.
        InetAddress wideBroadcast = null;
        // adding a special broadcast option
        try {
            // A literal IPv4 address is parsed without a name lookup.
            wideBroadcast = InetAddress.getByName("255.255.255.255");
            interfaces.add(
                new NetInterface(
                    Localizer.getStringOrDefault(52, "Wide broadcast", "Default network interface list option."),
                    InetAddress.getByName("0.0.0.0"),
                    wideBroadcast
                )
            );
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        }

        Enumeration<NetworkInterface> interfacesList = NetworkInterface.getNetworkInterfaces();
        while (interfacesList.hasMoreElements()) {
            NetworkInterface intf = interfacesList.nextElement();
            // Loopback interfaces are left out of the list.
            if (intf.isLoopback()) {
                continue;
            }
            List<InterfaceAddress> addrList = intf.getInterfaceAddresses();
            for (InterfaceAddress interfaceAddr: addrList) {
                // Only IPv4 addresses; an interface with several of them gives one entry per
                // address, all with the same display name.
                if ((interfaceAddr != null) && (interfaceAddr.getAddress() instanceof Inet4Address)) {
                    // Every entry uses the wide broadcast address, not the subnet broadcast from
                    // InterfaceAddress.
                    interfaces.add(
                            new NetInterface(
                                    intf.getDisplayName(),
                                    interfaceAddr.getAddress(),
                                    wideBroadcast
                            )
                    );
                }
            }
        }
        return (NetInterface[]) interfaces.toArray(new NetInterface[interfaces.size()]);
    }

    /**
     * Private constructor for set of Network Interface parameters.
     * @param displayName a display name of the network interface.
     * @param address a local IP address of the network interface.
     * @param broadcastAddress a broadcast IP address of the network interface or wide broadcast address (255.255.255.255).
     */
    private NetInterface(String displayName, InetAddress address, InetAddress broadcastAddress) {
        this.displayName = displayName;
        this.address = address;
        this.broadcastAddress = broadcastAddress;
    }

    public final String describe() {
        StringBuilder addrStr = new StringBuilder(displayName);
        addrStr.append(" (").append(address == null ? "" : address.getHostAddress());
        addrStr.append(", ").append(broadcastAddress == null ? "" : broadcastAddress.getHostAddress()).append(")");
        return addrStr.toString();
    }

    /**
     * Returns the local address of the Network Interface.
     * @return the InetAddress associated with the Network Interface.
     */
    public final InetAddress getAddress() {
        return address;
    }

    /**
     * Returns the broadcast address of the Network Interface.
     * @return the broadcast InetAddress used for this Network Interface.
     */
    public final InetAddress getBroadcastAddress() {
        return broadcastAddress;
    }

    /**
     * Returns a string of the network interface local and broadcast IP address, e.g.:
     * "Local Area Connection (192.168.1.98, 255.255.255.255)"
     */
    @Override
    public final String toString() {
        return describe();
    }

}

package com.elsanor.discover;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * UDP discovery: one request is sent, then replies are collected on the same socket until a
 * receive times out.
 */
public abstract class AbstractUdpDiscover extends Discover {

    private int remotePort;

    protected int localPort;

    protected DatagramSocket replySocket;

    protected DatagramSocket socket;

    /**
     * Timeout applies to each receive, so every reply restarts the wait; a run lasts at least 2000
     * ms and longer while replies keep coming.
     */
    private int timeoutMillis = 2000;

    /**
     * Datagrams longer than 1024 bytes are cut to this size by DatagramSocket.receive, and the
     * rest is discarded.
     */
    private int bufferSize = 1 * 1024;

    /**
     * Initializes a new instance of the AbstractUdpDiscover class
     * using specified local and remote port.
     * @param localPort - the local UDP port.
     * @param remotePort - the remote UDP port.
     */
    public AbstractUdpDiscover(int localPort, int remotePort) {
        this.localPort = localPort;
        this.remotePort = remotePort;
    }

    @Override
    protected void search() throws IOException {
        // sending the broadcast request on the reply port
        socket = openSocket(localPort, true);
        // The request goes out from the socket bound to localPort, which then listens for the
        // replies, so sending must come before the receive loop.
        try {
            sendRequest();
            receiveLoop(socket);
        } finally {
            socket.close();
        }
    }

    /**
     * Overridable method for sending directed or broadcasted request.
     * @throws IOException if an I/O error occur.
     */
    protected abstract void sendRequest() throws IOException;

    /**
     * Blocking method, waits for response data.
     * @param socket from which the response packet is received.
     * @return a DataInputStream object with received data.
     * @throws IOException if an I/O error occur.
     */
    protected final DataInputStream receive(DatagramSocket socket) throws IOException {
        // A new buffer for each packet, so an earlier returned stream keeps its data after the
        // next receive.
        byte[] buffer = new byte[bufferSize];
        DatagramPacket packet = new DatagramPacket(buffer, bufferSize);
        socket.receive(packet);
        // Only the received bytes are wrapped, not the whole buffer, so parse sees the exact
        // packet length.
        ByteArrayInputStream response = new ByteArrayInputStream(packet.getData(), packet.getOffset(), packet.getLength());
        return new DataInputStream(response);
    }


    /**
     * Blocking method, waits for responses until timeout.
     * @param socket from which the response packet is received.
     * @throws IOException if an I/O error occur.
     */
    protected final void receiveLoop(DatagramSocket socket) throws IOException {
        try {
            for (;;) {
                // Blocks up to timeoutMillis; the SocketTimeoutException that ends the loop is
                // thrown from here.
                DataInputStream input = receive(socket);
                DiscoveredDevice device = null;
                // A reply that fails to parse is dropped and listening goes on; a null result from
                // parse is dropped as well.
                try {
                    device = parse(input);
                } catch (IOException ex) {
                }
                if (device != null) {
                    // Runs before the device is stored; an IOException from it ends the whole
                    // search.
                    onResponse(); // notify interested party
                    addDevice(device);
                }
            }
        } catch (SocketTimeoutException ex) {
            // normal exit when the socket recieve operation timeout
        }
    }

    /**
     * Parses the data in DataInputStream object and creates DiscoveredDevice object.
     * @param ins object with binary data.
     * @return DiscoveredDevice object or null if responce should be ignored.
     * @throws IOException if an I/O error occur.
     */
    protected abstract DiscoveredDevice parse(DataInputStream ins) throws IOException;

    protected void onResponse() throws IOException {
        // do nothing by default
    }

    /**
     * Creates new DatagramSocket object by specified local port number.
     * @param localPort the port to bind this DatagramSocket.
     * @param broadcast whether sending of broadcast datagrams is enabled.
     * @return DatagramSocket object.
     * @throws SocketException if the socket could not be opened, or the socket could not bind to the specified local port.
     */
    protected final DatagramSocket openSocket(int localPort, boolean broadcast) throws SocketException {
        // Binds to localAddress from setAddresses; with null, InetSocketAddress uses the wildcard
        // address.
        return openSocket(localAddress, localPort, broadcast);
    }

    /**
     * Creates new DatagramSocket object on specified interface IP address and port number.
     * @param addr the address to bind this DatagramSocket.
     * @param port the port to bind this DatagramSocket.
     * @param broadcast whether sending of broadcast datagrams is enabled.
     * @return new DatagramSocket object.
     * @throws SocketException if the socket could not be opened or configured.
     */
    protected final DatagramSocket openSocket(InetAddress addr, int port, boolean broadcast) throws SocketException {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(addr, port));
        socket.setBroadcast(broadcast);
        // The timeout is the only way out of receiveLoop; without it the search would block
        // forever.
        socket.setSoTimeout(timeoutMillis);
        return socket;
    }

    /**
     * Creates a new DatagramPacket from specified message data.
     * @param data a message to be sent.
     * @return new DatagramPacket object.
     * @throws UnknownHostException if no IP address for the host could be found, or if a scope_id was specified for a global IPv6 address.
     */
    protected final DatagramPacket createPacket(byte data[]) throws UnknownHostException {
        return createPacket(data, null, data.length);
    }

    /**
     * Creates a new DatagramPacket from specified message data.
     * @param data a message to be sent.
     * @param length a packet length in bytes.
     * @return new DatagramPacket object.
     * @throws UnknownHostException if no IP address for the host could be found, or if a scope_id was specified for a global IPv6 address.
     */
    protected final DatagramPacket createPacket(byte data[], int length) throws UnknownHostException {
        return createPacket(data, null, length);
    }

    /**
     * Creates a new DatagramPacket from specified message data.
     * @param data a message to be sent.
     * @param address ignored; the configured target address is used, or broadcast if none is set.
     * @param length a packet length in bytes.
     * @return new DatagramPacket object.
     * @throws UnknownHostException if no IP address for the host could be found, or if a scope_id was specified for a global IPv6 address.
     */
    private DatagramPacket createPacket(byte data[], InetAddress address, int length) throws UnknownHostException {
        //there is not a single broadcast address but instead there is a separate broadcast address for each LAN subnet range.
        InetAddress target = targetAddress;
        // A target set through setAddresses wins; the limited broadcast address is used only when
        // none is set.
        if (target == null) { // broadcast to default INADDR_BROADCAST address 255.255.255.255
            target = InetAddress.getByName("255.255.255.255");
        }
        // Sent to remotePort, which can differ from localPort, the port replies arrive on.
        return new DatagramPacket(data, length, target, remotePort);
    }

}

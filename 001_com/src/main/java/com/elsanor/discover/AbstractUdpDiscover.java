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
 * Base for discovers that send one UDP request and collect the replies on a single socket until no
 * packet arrives within the socket timeout.
 */
public abstract class AbstractUdpDiscover extends BaseDiscover {

  /** Listening socket. */
  protected DatagramSocket receiveSocket;
  /** Local port to bind. */
  protected int localPort;
  /** Sending socket. */
  protected DatagramSocket sendSocket;
  /** Remote port to send to. */
  private int remotePort;

  /** Socket timeout in millis. */
  private int socketTimeout = 2000;
  /** Receive buffer size in bytes. */
  private int bufferSize = 1024;

  public AbstractUdpDiscover(int localPort, int remotePort) {
    this.localPort = localPort;
    this.remotePort = remotePort;
  }

  /**
   * The receive socket is bound before sendRequest runs, so a reply that comes back at once
   * already finds the local port open.
   */
  @Override
  protected void doDiscover() throws IOException {

    // create and bind the receive socket
    receiveSocket = createBroadcastSocket(localPort, true);

    try {
      // send the request through the socket
      sendRequest();

      // receive packets through the same socket
      receiveLoop(receiveSocket);
    } finally {
      // done receiving, or failed
      receiveSocket.close();
    }
  }

  /**
   * Send the request packet.
   */
  protected abstract void sendRequest() throws IOException;

  /**
   * Receive and parse incoming packets until timeout.
   */
  protected final void receiveLoop(DatagramSocket socket) throws IOException {
    // The loop ends only when a single receive times out. Each packet restarts the wait, so steady
    // replies keep it running. Any other IOException from receive propagates.
    while (true) {
      try {
        DataInputStream input = receive(socket);
        DiscoveredDevice dev = null;
        // A packet that fails to parse is skipped and does not end the loop. A null result means
        // the packet was not a device.
        try {
          dev = parseDevice(input);
        } catch (IOException ignore) {
          // continue with next packet.
        }
        if (dev != null) {
          // onResponse runs before addDevice, so it also runs for a device that addDevice then
          // drops as a MAC duplicate.
          onResponse();
          addDevice(dev);
        }
      } catch (SocketTimeoutException ignore) {
        return;
      }
    }
  }

  /**
   * Hook called on each successful response.
   */
  protected void onResponse() throws IOException {
    // does nothing by default
  }

  /**
   * Receive a single packet.
   * 
   * @param socket
   *            the receiver socket.
   * @return the packet content.
   * @throws SocketTimeoutException
   *             if the timeout elapsed without data.
   */
  protected final DataInputStream receive(DatagramSocket socket) throws IOException {

    // The socket truncates payloads longer than bufferSize (1024 bytes by default). A new array
    // per call keeps earlier returned streams intact.
    DatagramPacket packet = new DatagramPacket(new byte[bufferSize], bufferSize);
    socket.receive(packet);

    // Offset and length limit the stream to the received bytes rather than the whole buffer.
    return new DataInputStream(new ByteArrayInputStream(packet.getData(), packet.getOffset(),
        packet.getLength()));
  }

  /**
   * Try parsing a device from the fields of a received packet.
   * 
   * @param input
   *            a stream containing the packet fields, from which to parse the device data.
   * @return the parsed device, or <code>null</code> if not a device.
   * @throws IOException
   *             if the packet fields cannot be parsed properly.
   */
  protected abstract DiscoveredDevice parseDevice(DataInputStream input) throws IOException;

  /**
   * Create a UDP socket with the given settings.
   * 
   * @param port
   *            the UDP port to use. 0 means any.
   * @param broadcast
   *            true to allow sending to a broadcast address.
   */
  protected final DatagramSocket createBroadcastSocket(int port, boolean broadcast)
      throws SocketException {

    return createSocket(localAddress, port, broadcast);
  }

  /**
   * Create a UDP socket with the given settings.
   * 
   * @param address
   *            the address the socket will be bound to.
   * @param port
   *            the port the socket will be bound to. 0 means any.
   * @param broadcast
   *            true to allow sending to a broadcast address.
   */
  protected final DatagramSocket createSocket(InetAddress address, int port, boolean broadcast)
      throws SocketException {

    // A null address binds to the wildcard address, which is what auto addressing passes down.
    // Port 0 takes any free port.
    DatagramSocket socket = new DatagramSocket(new InetSocketAddress(address, port));
    socket.setBroadcast(broadcast);
    // Applies to every receive call, and the resulting SocketTimeoutException is what ends
    // receiveLoop. The default is 2000 ms.
    socket.setSoTimeout(socketTimeout);
    return socket;
  }

  /**
   * Build an {@link DatagramPacket} containing the given bytes, to be sent to the remote port.
   * 
   * @param data
   *            the payload of the packet.
   * @return the constructed packet.
   * @throws UnknownHostException
   *             not thrown.
   */
  protected final DatagramPacket createPacket(byte[] data) throws UnknownHostException {

    // A null host selects the broadcast address in buildPacket.
    return buildPacket(data, null, data.length);
  }

  /**
   * Build an {@link DatagramPacket} containing the given bytes with an explicit length, to be sent
   * to the remote port.
   * 
   * @param data
   *            the payload of the packet.
   * @param length
   *            the length of the packet.
   * @return the constructed packet.
   * @throws UnknownHostException
   *             not thrown.
   */
  protected final DatagramPacket createPacketOfLength(byte[] data, int length)
      throws UnknownHostException {

    return buildPacket(data, null, length);
  }

  /**
   * Build an {@link DatagramPacket}.
   * 
   * @param data
   *            the payload of the packet.
   * @param host
   *            the address to send to, or <code>null</code> to use the broadcast address.
   * @param length
   *            the length of the packet.
   * @return the constructed packet.
   * @throws UnknownHostException
   *             not thrown.
   */
  private DatagramPacket buildPacket(byte[] data, InetAddress host, int length)
      throws UnknownHostException {

    if (host == null) {
      // With no broadcast address set, falls back to the limited broadcast address
      // 255.255.255.255.
      host = broadcastAddress == null ? InetAddress.getByName("255.255.255.255") : broadcastAddress;
    }

    // Only the first length bytes of data are sent. DatagramPacket rejects a length greater than
    // data.length.
    return new DatagramPacket(data, length, host, remotePort);
  }
}

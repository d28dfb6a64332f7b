/*
 * Discovers devices over UDP with a small binary protocol, and can send them network settings or a
 * restart command. Every message starts with a three-byte header: a type byte and then the
 * two-byte session id. writeHeader builds that header and checkHeader tests it, so replies from
 * other sessions are dropped. Discovery binds both sockets, sends a type 1 request, reads replies
 * through parseDevice and then closes the sockets. applySettings and restart bind again, send one
 * tag-length-value command and wait for a reply that carries tag 8. The socket fields exist only
 * between bindSockets and closeSockets, so the methods that use them are synchronized.
 */
package com.elsanor.discover.elsanor;

import com.elsanor.discover.AbstractUdpDiscover;
import com.elsanor.discover.DiscoveredDevice;
import com.elsanor.discover.MapDiscoveredDevice;
import com.elsanor.discover.face.DeviceSettingsDialog;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class ElsanorDiscover extends AbstractUdpDiscover {
	/**
	 * Random id in 0..65534, because Math.random() is below 1 and the cast truncates. It fits the
	 * unsigned 16-bit header field, so checkHeader can compare it directly with the value from
	 * readUnsignedShort.
	 */
	private int sessionId;

	public ElsanorDiscover() {
		super(62386, 62387);
		sessionId = (int) (Math.random() * 0xffff);
	}

	private void bindSockets() throws IOException {
		try {
			/** New socket will be bound to an available ephemeral port. */

			receiveSocket = createSocket(localAddress, 0, true);
		} catch (IOException e) {
			throw new IOException("Can't bind any port for ip "
					+ localAddress.getHostAddress()
					+ " please check firewall configuration.");
		}
		try {
			sendSocket = createSocket(null, localPort, false);
		} catch (IOException e) {
			throw new IOException("Can't bind port " + localPort
					+ ". Please check firewall configration.");
		}
	}

	private void closeSockets() {
		if (receiveSocket != null) {
			receiveSocket.close();
		}
		if (sendSocket != null) {
			sendSocket.close();
		}
	}

	/**
	 * Sockets must be bound before sendRequest, which sends through receiveSocket. Replies are
	 * then read from receiveSocket first and sendSocket second. The finally block closes both
	 * sockets even when binding or sending fails.
	 */
	@Override
	public synchronized final void doDiscover() throws IOException {
		try {
			bindSockets();
			sendRequest();
			receiveLoop(receiveSocket);
			receiveLoop(sendSocket);
		} finally {
			closeSockets();
		}
	}

	/**
	 * Reads the type byte and then the big-endian session id. A false result leaves the stream
	 * partly consumed, which does not matter because every caller then drops that packet.
	 */
	private boolean checkHeader(DataInputStream input, int expectedType)
			throws IOException {
		if (input.read() != expectedType) {
			return false;
		}
		int sessId = input.readUnsignedShort();
		if (sessId != sessionId) {
			return false;
		}
		return true;
	}

	/**
	 * Reads tag, length and value records until the stream ends. The EOFException is the normal
	 * exit and yields a device holding every tag read so far, so a record cut short still keeps
	 * the earlier ones. Unknown tags are skipped safely because their value bytes were already
	 * read.
	 */
	@Override
	protected final DiscoveredDevice parseDevice(DataInputStream input)
			throws IOException {
		if (!checkHeader(input, 2)) {
			return null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			for (;;) {
				int tag = input.readUnsignedByte();
				int len = input.readUnsignedByte();
				byte[] value = new byte[len];
				input.readFully(value);
				switch (tag) {
				case 7:
					map.put("state", new Byte(value[0]));
					break;
				case 1:
					map.put("firmware", new String(value));
					break;
				case 2:
					// Formatting a Byte with %02x prints its unsigned value, so a byte of -1
					// becomes ff and the result reads like 00:1A:FF:...
					map.put("mac", String.format(
							"%02x:%02x:%02x:%02x:%02x:%02x", value[0], value[1],
							value[2], value[3], value[4], value[5])
							.toUpperCase());
					break;
				case 3:
					map.put("address", InetAddress.getByAddress(value));
					break;
				case 4:
					map.put("netmask", InetAddress.getByAddress(value));
					break;
				case 5:
					map.put("name", new String(value));
					break;
				case 6:
					map.put("dhcp", value[0] == 1);
					break;
				case 9:
					map.put("product", new String(value));
					break;
				case 10:
					map.put("manufacturer", new String(value));
					break;
				case 11:
					map.put("platform", new String(value));
					break;
				case 12:
					map.put("variant", new String(value));
					break;
				case 14:
					map.put("gateway", InetAddress.getByAddress(value));
					break;
				case 15:
					map.put("dns", InetAddress.getByAddress(value));
					break;

				default:
					break;
				}
			}
		} catch (EOFException e) {
			return new MapDiscoveredDevice(this, map);
		}
	}

	/**
	 * Returns the header length 3. For sessionId 0x1234 the bytes written are the type, then 0x12,
	 * then 0x34.
	 */
	private int writeHeader(byte[] buf, int offset, int type) {
		buf[0] = (byte) type;
		buf[1] = (byte) (sessionId >> 8);
		buf[2] = (byte) sessionId;
		return 3;
	}

	/**
	 * Returns the bytes written, which is 2 plus the value length. The 255 limit keeps the length
	 * within one unsigned byte, and the 1024 limit matches the command buffers. A six-byte MAC
	 * record written at offset 3 fills bytes 3 to 10 and returns 8.
	 */
	private static int writeTlv(byte[] buf, int offset, int type,
			byte value[]) {
		if (value.length > 255) {
			throw new IllegalArgumentException("Too long");
		}
		if (value.length + 2 + offset > 1024) {
			throw new IllegalArgumentException("Buffer overflow");
		}
		buf[offset++] = (byte) type;
		buf[offset++] = (byte) value.length;
		for (int i = 0; i < value.length; i++) {
			buf[offset + i] = value[i];
		}
		return 2 + value.length;
	}

	/**
	 * Sends the packet once and then repeats it that many more times, 200 ms apart. A repeats
	 * value of 2 gives three sends over about 400 ms. An interrupt only shortens a pause.
	 */
	private void sendRepeated(byte[] buf, int size, int repeats)
			throws IOException {
		DatagramPacket pack = createPacketOfLength(buf, size);
		receiveSocket.send(pack);
		for (int i = 0; i < repeats; i++) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				/* Ignore. */
			}
			receiveSocket.send(pack);
		}
	}

	/**
	 * Reads packets from sendSocket until one has the expected type and session and contains a tag
	 * 8 record. It returns the first value byte of that record. Other packets and other tags are
	 * skipped, so the loop ends only by returning or by an exception from receive or the reads.
	 */
	private int readTaggedValue(int expectedType) throws IOException {
		while (true) {
			DataInputStream input = receive(sendSocket);
			if (checkHeader(input, expectedType)) {
				/*
				 * The actual header matches, lets see if the tag we
				 * expected can be found.
				 */
				while (input.available() > 2) {
					int tag = input.readUnsignedByte();
					int len = input.readUnsignedByte();
					if (tag == 8) {
						return input.readUnsignedByte();
					}
					/*
					 * Not this tag. Skip data so that we are at the next tag.
					 */
					byte dummy[] = new byte[len];
					input.readFully(dummy);
				}
			}
		}
	}

	/**
	 * Reverses the MAC formatting done by parseDevice: "0A:FF:..." gives the bytes 10, -1 and so
	 * on. parseInt throws NumberFormatException on any part that is not hex.
	 */
	private static byte[] macToBytes(String mac) {
		String[] sa = mac.split(":");
		if (sa.length != 6) {
			throw new IllegalArgumentException("Not a mac address");
		}
		byte[] ba = new byte[6];
		for (int i = 0; i < 6; i++) {
			ba[i] = (byte) Integer.parseInt(sa[i], 16);
		}

		return ba;
	}

	/**
	 * A type 1 header with no records, sent three times.
	 */
	@Override
	protected final void sendRequest() throws IOException {
		byte[] buf = new byte[3];
		writeHeader(buf, 0, 1);
		sendRepeated(buf, 3, 2);
	}

	/**
	 * Answers with a type 3 header that carries the session id.
	 */
	@Override
	protected final void onResponse() throws IOException {
		byte[] buf = new byte[3];
		writeHeader(buf, 0, 3);
		receiveSocket.send(createPacket(buf));
	}

	@Override
	public final String getName() {
		return "Elsanor";
	}

	/**
	 * Setup needs a device found by this instance whose state record was 2 and which reported a
	 * dns record.
	 */
	@Override
	public final boolean canReset(DiscoveredDevice device) {
		Object state = device.getProperty("state");
		if (device.getDiscover() == this && state != null
				&& state instanceof Byte
				&& ((Byte) state).byteValue() == 2
				&& device.hasProperty("dns")) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean showSettings(Frame owner, DiscoveredDevice device) {
		if (!canReset(device)) {
			throw new IllegalArgumentException("Setup not supported");
		}
		DeviceSettingsDialog dialog = new DeviceSettingsDialog(owner,
				device);
		dialog.setVisible(true);
		Exception ex = dialog.getError();
		if (ex != null) {
			throw rethrow(ex);
		}
		return dialog.isApplied();
	}

	/**
	 * The command is header type 4, the MAC record, a one-byte DHCP flag and, only for static
	 * setup, address, netmask, gateway and DNS records. With IPv4 values that is 3+8+3 = 14 bytes,
	 * or 14+4×6 = 38. A type 5 reply whose tag 8 value is 2 means success; any other value returns
	 * false.
	 */
	@Override
	public final synchronized boolean applySettings(DiscoveredDevice device,
			boolean useDhcp, String ipAddress, String netmask,
			String gateway, String dnsServer) throws IOException {
		if (!canReset(device)) {
			throw new IllegalArgumentException("Not supported.");
		}
		byte buf[] = new byte[1024];
		int len = writeHeader(buf, 0, 4); // 4 = set.
		len += writeTlv(buf, len, 2, macToBytes(device.getMac()));
		byte dhcp[] = new byte[] {
			0
		};
		if (useDhcp) {
			dhcp[0] = 1;
		}
		len += writeTlv(buf, len, 6, dhcp);
		if (!useDhcp) {
			len += writeTlv(buf, len, 3, InetAddress.getByName(ipAddress)
					.getAddress());
			len += writeTlv(buf, len, 4, InetAddress.getByName(netmask)
					.getAddress());
			len += writeTlv(buf, len, 14, InetAddress.getByName(gateway)
					.getAddress());
			len += writeTlv(buf, len, 15, InetAddress.getByName(dnsServer)
					.getAddress());
		}
		int reply;
		try {
			bindSockets();
			sendRepeated(buf, len, 0);
			reply = readTaggedValue(5);
		} finally {
			closeSockets();
		}
		if (reply == 2) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final boolean identify(DiscoveredDevice device) {
		return device.hasProperty("dns");
	}

	/**
	 * Sends header type 8 with the MAC and a one-byte delay record of 20. A type 9 reply whose tag
	 * 8 value is 2 counts as success.
	 */
	@Override
	public final synchronized boolean restart(DiscoveredDevice device)
			throws IOException {
		if (!identify(device)) {
			throw new UnsupportedOperationException("Not supported.");
		}
		int reply;
		byte buf[] = new byte[1024];
		int len = writeHeader(buf, 0, 8); // 8 = restart.
		len += writeTlv(buf, len, 2, macToBytes(device.getMac()));
		int delay = 20;
		len += writeTlv(buf, len, 13, new byte[] {
			(byte) delay
		});
		try {
			bindSockets();
			System.err.println("creating command of length " + len);
			sendRepeated(buf, len, 0);
			reply = readTaggedValue(9);
		} finally {
			closeSockets();
		}
		if (reply == 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Throws the given throwable without requiring it to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the throwable leaves unchanged. Callers write
		// throw rethrow(ex) so the compiler sees that path end.
		throw (T) thrown;
	}
}

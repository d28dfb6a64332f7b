/*
 * Device stand-in: not part of the program. It plays the network devices that the discovery
 * program finds, Elsanor devices (UDP port 62387) and Netio devices (UDP port 4000), answering the
 * packets that ElsanorDiscover and NetioDiscover send, for runs and tests on a machine without such
 * hardware. The devices are listed in a plain text file (see devices.txt beside the standin folder).
 *
 * Run: java stubs/standin/DeviceStandIn.java DEVICES-FILE BIND-ADDRESS
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceStandIn implements Closeable {

	static final int ELSANOR_PORT = 62387;
	/** Where ElsanorDiscover listens for replies. */
	static final int ELSANOR_REPLY_PORT = 62386;
	static final int NETIO_PORT = 4000;

	private static final byte[] NETIO_HEADER = ascii("PCEdit");
	private static final byte[] NETIO_REPLY_MAGIC = { 'I', 'P', 'C', 'a', 'm', 0, 'e', 't', 'h', '1' };
	private static final byte[] NETIO_GATEWAY_SIGNATURE = { 0, 'g', 'w' };
	private static final byte[] NETIO_SETUP_GATEWAY_SIGNATURE = { 1, 'g', 'w' };

	/** One played device, as a line of the devices file gives it. */
	static final class Device {
		String protocol;
		byte[] mac;
		InetAddress address;
		InetAddress netmask;
		InetAddress gateway;
		InetAddress dns;
		int state;
		boolean dhcp;
		String firmware;
		String product;
		String name;
	}

	private final List<Device> devices = new ArrayList<Device>();
	private final List<DatagramSocket> sockets = new ArrayList<DatagramSocket>();
	private final List<Thread> threads = new ArrayList<Thread>();

	/**
	 * Plays the devices of the given lines on the address. A protocol's port is bound only when a
	 * line lists a device of that protocol.
	 */
	public DeviceStandIn(List<String> lines, InetAddress address) throws IOException {
		for (String line : lines) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#")) {
				devices.add(parse(line));
			}
		}
		if (!snapshot("elsanor").isEmpty()) {
			serve(new DatagramSocket(new InetSocketAddress(address, ELSANOR_PORT)), true);
		}
		if (!snapshot("netio").isEmpty()) {
			serve(new DatagramSocket(new InetSocketAddress(address, NETIO_PORT)), false);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: DeviceStandIn DEVICES-FILE BIND-ADDRESS");
			System.exit(2);
		}
		DeviceStandIn standIn = new DeviceStandIn(
				Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8),
				InetAddress.getByName(args[1]));
		System.out.println("playing " + standIn.devices.size() + " devices on " + args[1]);
	}

	/**
	 * Columns: protocol mac address netmask gateway dns state dhcp firmware product name..., with
	 * "-" for a value the device does not have; the name is the rest of the line.
	 */
	private static Device parse(String line) throws IOException {
		String[] f = line.split("\\s+", 11);
		if (f.length != 11) {
			throw new IOException("expected 11 columns: " + line);
		}
		Device d = new Device();
		d.protocol = f[0].toLowerCase();
		d.mac = new byte[6];
		String[] octets = f[1].split(":");
		for (int i = 0; i < 6; i++) {
			d.mac[i] = (byte) Integer.parseInt(octets[i], 16);
		}
		d.address = InetAddress.getByName(f[2]);
		d.netmask = InetAddress.getByName(f[3]);
		d.gateway = InetAddress.getByName(f[4]);
		d.dns = "-".equals(f[5]) ? null : InetAddress.getByName(f[5]);
		d.state = "-".equals(f[6]) ? 0 : Integer.parseInt(f[6]);
		d.dhcp = "1".equals(f[7]);
		d.firmware = "-".equals(f[8]) ? null : f[8];
		d.product = "-".equals(f[9]) ? null : f[9];
		d.name = f[10];
		return d;
	}

	private synchronized Device byMac(String protocol, byte[] mac) {
		for (Device d : devices) {
			if (d.protocol.equals(protocol) && Arrays.equals(d.mac, mac)) {
				return d;
			}
		}
		return null;
	}

	private void serve(final DatagramSocket socket, final boolean elsanor) {
		sockets.add(socket);
		Thread thread = new Thread("stand-in " + socket.getLocalPort()) {
			@Override
			public void run() {
				byte[] buf = new byte[2048];
				while (!socket.isClosed()) {
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(packet);
						byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
						if (elsanor) {
							answerElsanor(socket, data, packet.getAddress());
						} else {
							answerNetio(socket, data, packet.getSocketAddress());
						}
					} catch (IOException ex) {
						if (!socket.isClosed()) {
							ex.printStackTrace();
						}
					} catch (RuntimeException ex) {
						// a malformed packet: no answer
					}
				}
			}
		};
		threads.add(thread);
		thread.start();
	}

	/** Type byte, two-byte session id, then tag-length-value fields. */
	private void answerElsanor(DatagramSocket socket, byte[] data, InetAddress sender) throws IOException {
		int type = data[0] & 0xff;
		byte[] session = { data[1], data[2] };
		InetSocketAddress replyTo = new InetSocketAddress(sender, ELSANOR_REPLY_PORT);
		if (type == 1) { // request
			for (Device d : snapshot("elsanor")) {
				send(socket, elsanorReply(2, session, d), replyTo);
			}
			return;
		}
		if (type != 4 && type != 8) { // 3 is the acknowledgement, which needs no answer
			return;
		}
		Map<Integer, byte[]> fields = new HashMap<Integer, byte[]>();
		for (int i = 3; i + 1 < data.length; i += 2 + (data[i + 1] & 0xff)) {
			fields.put(data[i] & 0xff, Arrays.copyOfRange(data, i + 2, i + 2 + (data[i + 1] & 0xff)));
		}
		Device d = byMac("elsanor", fields.get(2));
		if (d == null) {
			return;
		}
		if (type == 4) { // set
			synchronized (this) {
				d.dhcp = fields.get(6)[0] == 1;
				if (!d.dhcp) {
					d.address = InetAddress.getByAddress(fields.get(3));
					d.netmask = InetAddress.getByAddress(fields.get(4));
					d.gateway = InetAddress.getByAddress(fields.get(14));
					d.dns = InetAddress.getByAddress(fields.get(15));
				}
			}
			System.out.println("settings changed: " + describe(d) + (d.dhcp ? " dhcp" : ""));
			send(socket, elsanorReply(5, session, null), replyTo);
		} else { // restart
			System.out.println("restart requested: " + d.name + " in " + (fields.get(13)[0] & 0xff) + " s");
			send(socket, elsanorReply(9, session, null), replyTo);
		}
	}

	/** A device's fields for a type 2 reply, or tag 8 = 2 (done) for any other type. */
	private synchronized byte[] elsanorReply(int type, byte[] session, Device d) {
		Packet p = new Packet();
		p.put(type).put(session[0]).put(session[1]);
		if (d == null) {
			p.field(8, new byte[] { 2 });
			return p.bytes();
		}
		p.field(7, new byte[] { (byte) d.state });
		if (d.firmware != null) {
			p.field(1, ascii(d.firmware));
		}
		p.field(2, d.mac).field(3, d.address.getAddress()).field(4, d.netmask.getAddress());
		p.field(5, ascii(d.name)).field(6, new byte[] { (byte) (d.dhcp ? 1 : 0) });
		if (d.product != null) {
			p.field(9, ascii(d.product));
		}
		p.field(14, d.gateway.getAddress());
		if (d.dns != null) {
			p.field(15, d.dns.getAddress());
		}
		return p.bytes();
	}

	/** "PCEdit", then 2 for the probe or 1 for the setup packet. */
	private void answerNetio(DatagramSocket socket, byte[] data, SocketAddress sender)
			throws IOException {
		if (!Arrays.equals(Arrays.copyOf(data, 6), NETIO_HEADER)) {
			return;
		}
		if (data[6] == 2) {
			for (Device d : snapshot("netio")) {
				send(socket, netioReply(d), sender);
			}
		} else if (data[6] == 1) {
			Device d = byMac("netio", Arrays.copyOfRange(data, 15, 21));
			if (d == null) {
				return;
			}
			synchronized (this) {
				d.address = InetAddress.getByAddress(Arrays.copyOfRange(data, 11, 15));
				d.netmask = InetAddress.getByAddress(Arrays.copyOfRange(data, 21, 25));
				if (Arrays.equals(Arrays.copyOfRange(data, 25, 28), NETIO_SETUP_GATEWAY_SIGNATURE)) {
					d.gateway = InetAddress.getByAddress(Arrays.copyOfRange(data, 28, 32));
				}
			}
			System.out.println("settings changed: " + describe(d));
		}
	}

	private synchronized byte[] netioReply(Device d) {
		Packet p = new Packet().put(NETIO_REPLY_MAGIC).put(d.address.getAddress()).put(d.mac);
		p.put(d.netmask.getAddress()).put(NETIO_GATEWAY_SIGNATURE).put(d.gateway.getAddress());
		return p.put(0).put(ascii(d.name)).put(0).bytes();
	}

	private synchronized List<Device> snapshot(String protocol) {
		List<Device> list = new ArrayList<Device>();
		for (Device d : devices) {
			if (d.protocol.equals(protocol)) {
				list.add(d);
			}
		}
		return list;
	}

	private synchronized String describe(Device d) {
		return d.name + " (" + d.protocol + ") " + d.address.getHostAddress() + "/"
				+ d.netmask.getHostAddress() + " gw " + d.gateway.getHostAddress()
				+ (d.dns == null ? "" : " dns " + d.dns.getHostAddress());
	}

	private static void send(DatagramSocket socket, byte[] data, SocketAddress to)
			throws IOException {
		socket.send(new DatagramPacket(data, data.length, to));
	}

	private static byte[] ascii(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** A packet's bytes, written in order. */
	private static final class Packet {
		private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

		Packet put(int b) {
			buf.write(b);
			return this;
		}

		Packet put(byte[] bytes) {
			buf.write(bytes, 0, bytes.length);
			return this;
		}

		Packet field(int tag, byte[] value) {
			return put(tag).put(value.length).put(value);
		}

		byte[] bytes() {
			return buf.toByteArray();
		}
	}

	/** Closes the ports and waits until they are free again. */
	@Override
	public void close() {
		for (DatagramSocket socket : sockets) {
			socket.close();
		}
		for (Thread thread : threads) {
			try {
				thread.join();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
	}
}

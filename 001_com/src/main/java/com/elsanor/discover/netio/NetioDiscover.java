/*
 * Finds power units by broadcasting a fixed probe and parsing fixed-layout replies, and can push a
 * static network setup to a unit it found. parseDevice reads the reply fields in a set order and
 * drops the packet when the leading bytes or the gateway signature differ. It also stores the raw
 * MAC so that applySettings can later copy it into the setup packet. applySettings copies the
 * template, writes the MAC, address, netmask and gateway at fixed offsets, and sends the result
 * twice without waiting for an answer.
 */
package com.elsanor.discover.netio;

import com.elsanor.discover.AbstractUdpDiscover;
import com.elsanor.discover.DiscoveredDevice;
import com.elsanor.discover.MapDiscoveredDevice;
import com.elsanor.discover.face.DeviceSettingsDialog;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Discovery service for the NetIO power management unit.
 */
public class NetioDiscover extends AbstractUdpDiscover {
	private static final byte[] probePacket =
			new byte[] {
				80, 67, 69, 100, 105, 116, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0
			};
	private static final byte[] replyMagic =
			new byte[] {
				73, 80, 67, 97, 109, 0, 101, 116, 104, 49
			};
	private static final byte[] gatewaySignature =
			new byte[] {
				0, 103, 119
			};

	/**
	 * Each row holds a name prefix, a manufacturer, a further label and a product name.
	 * parseDevice reads columns 0, 1 and 3.
	 */
	private String[][] knownModels =
			new String[][] {
				{
					"IP-Power-Bar ", "Value", "IPPowerBar", "IP Power Bar"
				}, {
					"NETIO-230B ", "Elsanor", "Netio", "Netio 230B"
				}, {
					"NETIO-230C ", "Elsanor", "Netio", "Netio 230C"
				}, {
					"NETIO-230CS", "Elsanor", "Netio", "Netio 230CS"
				}, {
					"NETIO ", "Elsanor", "Netio", "Netio 230A"
				},

			};

	public NetioDiscover() {
		super(4000, 4000);
	}

	@Override
	public final String getName() {
		return "Netio";
	}

	/**
	 * Reply layout, read in order: 10 bytes equal to replyMagic, a 4-byte address, a 6-byte MAC, a
	 * 4-byte netmask, a 3-byte gatewaySignature, a 4-byte gateway, one zero byte, then a
	 * zero-terminated name. A short packet makes readFully or readByte throw EOFException instead
	 * of returning null.
	 */
	@Override
	protected final DiscoveredDevice parseDevice(DataInputStream input)
			throws IOException {
		byte[] ba = new byte[10];
		input.readFully(ba);
		if (!Arrays.equals(ba, replyMagic)) {
			return null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		ba = new byte[4];
		input.readFully(ba);
		map.put("address", Inet4Address.getByAddress(ba));
		ba = new byte[6];
		input.readFully(ba);
		map.put("mac",
				String.format("%02x:%02x:%02x:%02x:%02x:%02x", ba[0], ba[1],
						ba[2], ba[3], ba[4], ba[5]).toUpperCase());
		// The raw bytes are kept because applySettings copies this array into the setup packet.
		map.put("mac-raw", ba);
		ba = new byte[4];
		input.readFully(ba);
		map.put("netmask", Inet4Address.getByAddress(ba));

		byte[] signature = new byte[3];
		input.readFully(signature);
		if (!Arrays.equals(signature, gatewaySignature)) {
			/*
			 * We don't recognize the message.
			 */
			return null;
		}
		ba = new byte[4];
		input.readFully(ba);
		map.put("gateway", Inet4Address.getByAddress(ba));
		if (input.readByte() != 0) {
			return null;
		}
		/**
		 * Zero-terminated device name.
		 */
		StringBuilder nameBuilder = new StringBuilder();
		for (;;) {
			byte b = input.readByte();
			if (0 == b) {
				break;
			}
			// Each byte becomes one char, so the name is read as single-byte text.
			nameBuilder.append((char) b);
		}
		String id = nameBuilder.toString();
		if (id != null) {
			map.put("name", id);
			/**
			 * Try to figure out the manufacturer.
			 */
			for (int i = 0; i < knownModels.length; i++) {
				if (id.startsWith(knownModels[i][0])) {
					map.put("manufacturer", knownModels[i][1]);
					map.put("name", id.substring(knownModels[i][0].length()));
					map.put("product", knownModels[i][3]);
				}
			}
		}

		return new MapDiscoveredDevice(this, map);
	}

	/**
	 * Sends the same probe three times, 200 ms apart.
	 */
	@Override
	protected final void sendRequest() throws IOException {
		DatagramPacket p = createPacket(probePacket);
		receiveSocket.send(p);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			/* Ignore. */
		}
		receiveSocket.send(p);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			/* Ignore. */
		}
		receiveSocket.send(p);
	}

	/**
	 * Any device found by this instance can be set up; unlike ElsanorDiscover, no state or dns
	 * check is made.
	 */
	@Override
	public final boolean canReset(DiscoveredDevice device) {
		if (device.getDiscover() == this) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean showSettings(Frame owner, DiscoveredDevice device) {
		if (!canReset(device)) {
			throw new IllegalArgumentException("Setup not supported");
		}
		DeviceSettingsDialog dialog = new DeviceSettingsDialog(owner, device);
		dialog.setVisible(true);
		Exception ex = dialog.getError();
		if (ex != null) {
			throw rethrow(ex);
		}
		return dialog.isApplied();
	}

	private static final byte[] setupPacketTemplate =
			new byte[] {
				80, 67, 69, 100, 105, 116, 1, 101, 116, 104, 49, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 56, 48, 0, 0, 0,
				0, 0, 0, 0, 0, 0
			};
	private static final byte[] setupGatewaySignature = new byte[] {
		0x01, 0x67, 0x77
	};

	@Override
	public synchronized final boolean applySettings(DiscoveredDevice device,
			boolean useDhcp, String ipAddress, String netmask, String gateway,
			String dnsServer) throws IOException {
		if (!canReset(device)) {
			throw new IllegalArgumentException("Not supported.");
		}
		// The setup packet has no DHCP field, so DHCP is refused rather than sent as the static
		// settings of the fields.
		if (useDhcp) {
			throw new IOException("DHCP not supported.");
		}
		// The socket is created here and closed in the finally block, whether or not the sends
		// succeed.
		DatagramSocket socket = null;
		try {
			socket = createBroadcastSocket(localPort, true);
			byte[] pack =
					Arrays.copyOf(setupPacketTemplate,
							setupPacketTemplate.length);
			byte[] mac = (byte[]) device.getProperty("mac-raw");
			byte[] ip = InetAddress.getByName(ipAddress).getAddress();
			byte[] msk = InetAddress.getByName(netmask).getAddress();
			byte[] gw = InetAddress.getByName(gateway).getAddress();

			// Fixed offsets into the template: address at 11 to 14, MAC at 15 to 20, netmask at 21
			// to 24, gateway signature at 25 to 27 and gateway at 28 to 31. These ranges do not
			// overlap when the values are four-byte IPv4 addresses.
			System.arraycopy(mac, 0, pack, 15, mac.length);
			System.arraycopy(ip, 0, pack, 11, ip.length);
			System.arraycopy(msk, 0, pack, 21, msk.length);
			if (gw != null) {
				System.arraycopy(setupGatewaySignature, 0, pack, 25, 3);
				System.arraycopy(gw, 0, pack, 28, gw.length);
			}
			DatagramPacket p = createPacket(pack);
			socket.send(p);
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				/* Ignore. */
			}
			// Sent twice. No reply is read, so the true returned below only means the packets were
			// sent.
			socket.send(p);
		} finally {
			if (null != socket) {
				socket.close();
			}
		}

		return true;
	}

	/**
	 * Throws the given throwable without requiring it to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		// The same unchecked rethrow as in ElsanorDiscover: the erased cast lets a checked
		// exception pass, and the return type lets callers write throw rethrow(ex).
		throw (T) thrown;
	}
}

/*
 * Builds Netio reply packets around a chosen name and checks that NetioDiscover.parseDevice maps
 * the name prefix to a model, reads MAC and address, and rejects a wrong header.
 */
package com.elsanor.discover.netio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elsanor.discover.DiscoveredDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

public class NetioDiscoverTest {

	private static final byte[] MAGIC = { 'I', 'P', 'C', 'a', 'm', 0, 'e', 't', 'h', '1' };

	private final NetioDiscover discover = new NetioDiscover();

	private DiscoveredDevice parse(byte[] magic, String name) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(magic);
		out.write(new byte[] { 10, 0, 0, 7, 0x24, (byte) 0xa4, 0x2c, 0, 0, 3, (byte) 255, (byte) 255,
				(byte) 255, 0, 0, 'g', 'w', 10, 0, 0, 1, 0 });
		// ISO-8859-1 writes one byte per character.
		out.write(name.getBytes("ISO-8859-1"));
		out.write(0);
		return discover.parseDevice(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
	}

	private void assertDevice(String reply, String type, String name) throws IOException {
		DiscoveredDevice device = parse(MAGIC, reply);
		assertEquals(type, device.getType());
		assertEquals(name, device.getName());
	}

	@Test
	public void parseDeviceTakesTheModelFromTheNamePrefix() throws Exception {
		// The prefix before the first space picks the type and is cut from the name; a bare
		// "NETIO" maps to the 230A.
		assertDevice("NETIO-230C Office", "Netio 230C", "Office");
		assertDevice("NETIO-230B Lab", "Netio 230B", "Lab");
		assertDevice("NETIO Hall", "Netio 230A", "Hall");
		assertDevice("IP-Power-Bar Rack", "IP Power Bar", "Rack");
		// an unknown prefix keeps the whole name and the discover's name as type
		assertDevice("PDU-8 Attic", "Netio", "PDU-8 Attic");
		DiscoveredDevice device = parse(MAGIC, "NETIO-230C Office");
		assertEquals("24:A4:2C:00:00:03", device.getMac());
		assertEquals("10.0.0.7", device.getAddress().getHostAddress());
	}

	@Test
	public void parseDeviceRejectsAnotherMagic() throws Exception {
		// A copy with the last header byte changed from '1' to '2', leaving MAGIC intact for the
		// other test.
		byte[] other = MAGIC.clone();
		other[9] = '2';
		assertNull(parse(other, "NETIO-230C Office"));
	}
}

/*
 * Feeds hand-built reply packets to ElsanorDiscover.parseDevice and checks which replies it
 * accepts and how their tag-length-value fields become device properties.
 */
package com.elsanor.discover.elsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.elsanor.discover.DiscoveredDevice;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import org.junit.Test;

public class ElsanorDiscoverTest {

	private static DataInputStream packet(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}
		return new DataInputStream(new ByteArrayInputStream(bytes));
	}

	@Test
	public void parseDeviceTakesRepliesOfItsSessionAndDropsATruncatedLastField() throws Exception {
		ElsanorDiscover discover = new ElsanorDiscover();
		Field session = ElsanorDiscover.class.getDeclaredField("sessionId");
		session.setAccessible(true);
		// The field is private, so it is set by reflection to 0x1234, the session the first packet
		// carries as bytes 0x12, 0x34.
		session.setInt(discover, 0x1234);

		DiscoveredDevice device = discover.parseDevice(packet(2, 0x12, 0x34,
				5, 2, 'A', 'b', 2, 6, 0x0a, 0x1b, 0x2c, 0x3d, 0x4e, 0x5f, 3, 4, 10, 0, 0, 7,
				1, 5, '1', '.'));
		assertEquals("Ab", device.getName());
		assertEquals("0A:1B:2C:3D:4E:5F", device.getMac());
		assertEquals("10.0.0.7", device.getAddress().getHostAddress());
		assertFalse(device.hasProperty("firmware"));
		// no product: the type is the discover's name
		assertEquals("Elsanor", device.getType());

		// Session 0x1235 is not the discover's, and type 3 is not a device reply, so both give
		// null.
		assertNull(discover.parseDevice(packet(2, 0x12, 0x35, 5, 2, 'A', 'b')));
		assertNull(discover.parseDevice(packet(3, 0x12, 0x34, 5, 2, 'A', 'b')));
	}
}

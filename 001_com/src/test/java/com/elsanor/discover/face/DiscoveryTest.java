package com.elsanor.discover.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import standin.DeviceStandIn;

public class DiscoveryTest {

	private DeviceStandIn standIn;

	@After
	public void stopStandIn() {
		standIn.close();
	}

	@Test
	public void findDevicesListsEachStandInDeviceOnce() throws Exception {
		standIn = StandInRun.start(StandInRun.devices(null));
		List<String> rows = StandInRun.findDevices(StandInRun.openWindow());
		// every request goes out three times, and so do the replies: one row a MAC
		assertEquals(Arrays.asList(
				"Elsanor|Hall camera|198.51.100.21|00:1F:A1:00:00:01|2.1.4",
				"IO-Unit|Store room|198.51.100.22|00:1F:A1:00:00:02|1.0.9",
				"Netio 230C|Office|198.51.100.31|24:A4:2C:00:00:03|null",
				"Netio 230B|Lab|198.51.100.32|24:A4:2C:00:00:04|null",
				"IP Power Bar|Rack|198.51.100.33|24:A4:2C:00:00:05|null"), rows);
	}

	@Test
	public void verboseModePrintsTheDevicesOfEachInterface() throws Exception {
		// Elsanor devices only: the wildcard entry binds UDP port 4000 on every address
		standIn = StandInRun.start(StandInRun.devices("elsanor"));
		String printed = StandInRun.printed(() -> {
			Face.main(new String[] { "-v" });
			return null;
		});
		// Only the prefix up to the second "Interface:" line is compared, so the blocks of further
		// interfaces are not checked.
		assertTrue(printed, printed.startsWith("Interface:\n  Wide broadcast (0.0.0.0, 127.0.0.2)\n"
				+ "Address:\n  /0.0.0.0\nDevices: \n"
				+ "  Elsanor Hall camera /198.51.100.21 00:1F:A1:00:00:01\n"
				+ "  IO-Unit Store room /198.51.100.22 00:1F:A1:00:00:02\nInterface:\n"));
	}
}

package com.elsanor.discover.face;

import com.elsanor.discover.DiscoveredDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.DeviceStandIn;

/**
 * Plays the devices of stubs/devices.txt on 127.0.0.2 and opens the program's window, which the
 * discover.broadcast setting points at the stand-in.
 */
final class StandInRun {

	static final String ADDRESS = "127.0.0.2";

	/** The devices file's lines, all of them or those of one protocol. */
	static List<String> devices(String protocol) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get("../stubs/devices.txt"), StandardCharsets.UTF_8)) {
			if (protocol == null || line.startsWith(protocol)) {
				lines.add(line);
			}
		}
		return lines;
	}

	static DeviceStandIn start(List<String> devices) throws IOException {
		System.setProperty("discover.broadcast", ADDRESS);
		return new DeviceStandIn(devices, InetAddress.getByName(ADDRESS));
	}

	/** What the call prints on the console. */
	static String printed(Callable<?> call) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			call.call();
		} finally {
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	/** Starts the program's window and waits for it. */
	static Face openWindow() throws Exception {
		Face.main(new String[0]);
		return Gui.await(() -> Gui.showing(Face.class));
	}

	/**
	 * Presses Find Devices with the first interface entry after the wildcard one (the wildcard
	 * entry would bind UDP port 4000 on every address, the stand-in's too) and waits for the table.
	 */
	static List<String> findDevices(final Face face) throws Exception {
		Gui.onEdt(() -> {
			face.advanced_button.doClick();
			face.intf_list_box.setSelectedIndex(1);
			face.find_button.doClick();
			return null;
		});
		return Gui.await(() -> {
			if (face.splash != null || face.deviceTable.getRowCount() == 0) {
				return null;
			}
			List<String> rows = new ArrayList<String>();
			for (int row = 0; row < face.deviceTable.getRowCount(); row++) {
				rows.add(((DiscoveredDevice) face.deviceTable.getValueAt(row, 0)).getType()
						+ "|" + face.deviceTable.getValueAt(row, 1)
						+ "|" + ((InetAddress) face.deviceTable.getValueAt(row, 2)).getHostAddress()
						+ "|" + face.deviceTable.getValueAt(row, 3)
						+ "|" + face.deviceTable.getValueAt(row, 4));
			}
			return rows;
		});
	}
}

package com.elsanor.discover.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elsanor.discover.DiscoveredDevice;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.util.List;

import javax.swing.JButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.DeviceStandIn;

/**
 * The window's device actions against the stand-in's devices, found once for the class.
 */
public class DeviceActionsTest {

	private static DeviceStandIn standIn;
	private static Face face;

	@BeforeClass
	public static void findDevices() throws Exception {
		standIn = StandInRun.start(StandInRun.devices(null));
		face = StandInRun.openWindow();
		StandInRun.findDevices(face);
	}

	@AfterClass
	public static void stopStandIn() {
		standIn.close();
	}

	private static JButton button(String text) {
		return Gui.find(face, JButton.class, text);
	}

	/** The table row of the named device, or -1. */
	private static int row(String name) {
		for (int row = 0; row < face.deviceTable.getRowCount(); row++) {
			if (name.equals(face.deviceTable.getValueAt(row, 1))) {
				return row;
			}
		}
		return -1;
	}

	/** Selects the named device's row, or none for null, on the event thread. */
	private static void select(final String name) throws Exception {
		Gui.onEdt(() -> {
			if (name == null) {
				face.deviceTable.clearSelection();
			} else {
				face.deviceTable.setRowSelectionInterval(row(name), row(name));
			}
			return null;
		});
	}

	/** Selects the device and presses the button, which may open a modal dialog. */
	private static void press(String name, final String button) throws Exception {
		select(name);
		EventQueue.invokeLater(() -> button(button).doClick());
	}

	private static DeviceSettingsDialog openSetup(String name) throws Exception {
		press(name, "Device Setup");
		return Gui.await(() -> Gui.showing(DeviceSettingsDialog.class));
	}

	/**
	 * Enters the address in the open dialog, presses Change Settings, and waits for the
	 * confirmation and for the search that follows it to list the device at the address.
	 */
	private static void changeAddress(final String name, final DeviceSettingsDialog dialog,
			final String address) throws Exception {
		Gui.onEdt(() -> {
			dialog.addressField.setText(address);
			dialog.applyButton.doClick();
			// the device is asked off the event thread, so the dialog is still open here
			assertTrue(dialog.isShowing());
			return null;
		});
		assertEquals("Change request was sent.", Gui.closeMessage());
		Gui.await(() -> face.splash == null && row(name) >= 0 && address.equals(
				((InetAddress) face.deviceTable.getValueAt(row(name), 2)).getHostAddress()));
	}

	private static void assertActions(final String name, final boolean setup, final boolean locate)
			throws Exception {
		select(name);
		Gui.onEdt(() -> {
			assertEquals(name + " setup", setup, button("Device Setup").isEnabled());
			assertEquals(name + " locate", locate, button("Locate").isEnabled());
			return null;
		});
	}

	@Test
	public void selectionEnablesTheActionsTheDeviceSupports() throws Exception {
		assertActions(null, false, false);
		// state 2 with a DNS server
		assertActions("Hall camera", true, true);
		assertActions("Store room", false, false);
		assertActions("Office", true, false);
		assertActions(null, false, false);
	}

	@Test
	public void elsanorSetupChangesTheDeviceAndFindsDevicesAgain() throws Exception {
		final DeviceSettingsDialog dialog = openSetup("Hall camera");
		Gui.onEdt(() -> {
			assertEquals("198.51.100.21", dialog.addressField.getText());
			assertEquals("198.51.100.1", dialog.dnsField.getText());
			dialog.dhcpCheckBox.doClick();
			assertFalse(dialog.addressField.isEnabled() || dialog.subnetField.isEnabled()
					|| dialog.gatewayField.isEnabled() || dialog.dnsField.isEnabled());
			dialog.dhcpCheckBox.doClick();
			assertTrue(dialog.addressField.isEnabled() && dialog.dnsField.isEnabled());
			return null;
		});
		changeAddress("Hall camera", dialog, "198.51.100.41");
	}

	@Test
	public void netioSetupChangesTheDeviceAndFindsDevicesAgain() throws Exception {
		// its setup packet has no DHCP field, so DHCP is refused rather than sent as static settings
		final DeviceSettingsDialog dhcp = openSetup("Office");
		Gui.onEdt(() -> {
			dhcp.dhcpCheckBox.doClick();
			dhcp.applyButton.doClick();
			return null;
		});
		assertEquals("Network error.\nError description: DHCP not supported.", Gui.closeMessage());
		changeAddress("Office", openSetup("Office"), "198.51.100.51");
	}

	@Test
	public void locateAsksTheDeviceToRestart() throws Exception {
		select("Hall camera");
		// restart() waits for the stand-in's answer, which it sends after printing
		String printed = StandInRun.printed(() -> Gui.onEdt(() -> {
			button("Locate").doClick();
			return null;
		}));
		assertTrue(printed.contains("restart requested: Hall camera in 20 s"));
	}

	@Test
	public void setupAndLocateShowANetworkErrorWhenNoAnswerComes() throws Exception {
		// a stand-in that no longer holds the Hall camera's MAC
		standIn.close();
		List<String> others = StandInRun.devices(null);
		others.removeIf(line -> line.endsWith("Hall camera"));
		standIn = StandInRun.start(others);
		try {
			press("Hall camera", "Locate");
			assertTrue(Gui.closeMessage().startsWith("Network error.\nError description: "));

			final DeviceSettingsDialog dialog = openSetup("Hall camera");
			Gui.onEdt(() -> {
				dialog.applyButton.doClick();
				return null;
			});
			assertTrue(Gui.closeMessage().startsWith("Network error.\nError description: "));
		} finally {
			standIn.close();
			standIn = StandInRun.start(StandInRun.devices(null));
		}
	}

	@Test
	public void shiftDoubleClickListsTheDeviceProperties() throws Exception {
		select("Lab");
		Gui.onEdt(() -> {
			face.deviceTable.dispatchEvent(new MouseEvent(face.deviceTable, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), InputEvent.SHIFT_DOWN_MASK, 5,
					face.deviceTable.getCellRect(row("Lab"), 1, true).y + 5, 2, false));
			return null;
		});
		final DeviceDetail detail = Gui.await(() -> Gui.showing(DeviceDetail.class));
		Gui.await(() -> detail.detailArea.getText().contains("name = Lab\n")
				&& detail.detailArea.getText().contains("address = 198.51.100.32\n")
				&& detail.detailArea.getText().contains("product = Netio 230B\n"));
		Gui.onEdt(() -> {
			Gui.find(detail, JButton.class, "Close").doClick();
			assertFalse(detail.isShowing());
			return null;
		});
	}

	@Test
	public void settingsDialogAcceptsOnlyDottedAddresses() throws Exception {
		Gui.onEdt(() -> {
			DeviceSettingsDialog dialog = new DeviceSettingsDialog(face,
					(DiscoveredDevice) face.deviceTable.getValueAt(row("Rack"), 0));
			String[] valid = { "0.0.0.0", "255.255.255.255", "10.1.20.249" };
			String[] invalid = { "256.1.1.1", "1.2.3", "1.2.3.4.5", "a.b.c.d", "", "1.2.3.4 " };
			for (String address : valid) {
				dialog.subnetField.setText(address);
				assertTrue(address, dialog.applyButton.isEnabled());
				assertFalse(address, Color.RED.equals(dialog.subnetField.getBackground()));
			}
			for (String address : invalid) {
				dialog.subnetField.setText(address);
				assertFalse(address, dialog.applyButton.isEnabled());
				assertEquals(address, Color.RED, dialog.subnetField.getBackground());
			}
			// the DNS Server field is checked like the other three
			dialog.subnetField.setText("255.255.255.0");
			dialog.dnsField.setText("1.2.3");
			assertFalse(dialog.applyButton.isEnabled());
			assertEquals(Color.RED, dialog.dnsField.getBackground());
			// a valid edit of another field leaves it disabled while one field is red
			dialog.subnetField.setText("255.255.255.128");
			assertFalse(dialog.applyButton.isEnabled());
			dialog.dnsField.setText("198.51.100.53");
			assertTrue(dialog.applyButton.isEnabled());
			dialog.dispose();
			return null;
		});
	}
}

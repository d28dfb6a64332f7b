package com.elsanor.discover.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

public class FaceTest {

	@Test
	public void mainOpensTheWindowWithItsControls() throws Exception {
		final Face face = StandInRun.openWindow();
		// Swing components are read on the event dispatch thread; a failed assertion there is
		// rethrown to the test by Gui.onEdt.
		Gui.onEdt(() -> {
			assertEquals("Elsanor Device Discovery", face.getTitle());
			assertNotNull(face.getIconImage());
			assertTrue(face.find_button.isEnabled());
			assertEquals("Find Devices", face.find_button.getText());
			assertEquals("Advanced", face.advanced_button.getText());
			// No device is selected in a fresh window, so both device actions start disabled.
			assertFalse(Gui.find(face, JButton.class, "Device Setup").isEnabled());
			assertFalse(Gui.find(face, JButton.class, "Locate").isEnabled());
			assertNotNull(Gui.find(face, JLabel.class, "Version: 2.3 ()"));
			return null;
		});
	}
}

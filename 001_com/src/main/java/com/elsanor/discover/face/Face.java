/*
 * Main window of the discovery tool. The constructor loads discover.properties and the locale,
 * builds the device table on a DiscoverTableModel with custom renderers, wires the buttons and
 * mouse and key listeners, fills the network interface list and initializes DiscoverManager.
 * Selection changes keep selectedDevice and the two device buttons in step. The static handlers
 * read that shared field. findDevices locks the UI and shows a splash, and onDiscoveryComplete
 * undoes that and reloads the table. main either runs a console test with "-v" or starts the
 * window on the event thread.
 */
package com.elsanor.discover.face;

import com.elsanor.discover.DiscoverManager;
import com.elsanor.discover.DiscoverTest;
import com.elsanor.discover.DiscoveredDevice;
import com.elsanor.discover.NetInterface;
import discover.Localizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URI;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The main graphical window for the application.
 */
public class Face extends JFrame implements ListSelectionListener {

	/**
	 * Holds no rows until refresh runs, so the table starts empty.
	 */
	private DiscoverTableModel tableModel;
	/**
	 * Written only by valueChanged and null when no row is selected; every static handler checks
	 * it for null before use.
	 */
	DiscoveredDevice selectedDevice;

	/**
	 * Evaluated once when the window is built; handleTableClick uses it to choose between the
	 * browser and the detail dialog.
	 */
	final boolean desktopSupported = Desktop.isDesktopSupported();

	/**
	 * Reused as the title of every message dialog this window shows.
	 */
	public String title;
	/**
	 * Default brand, replaced by the "Manufacturer" property when that property is present.
	 */
	private static String manufacturer = "Elsanor";

	// the wait screen
	DiscoverSplash splash;

	// network interface list, populated at Face constructor
	private NetIntfModel netIntfModel;

	// application wide properties
	public static Properties properties = null;

	// global logger
	private static final Logger logger = Logger.getLogger(DiscoverManager.class.getName());

	private JButton setup_button;
	/**
	 * Package-visible so the static handlers below can enable, disable and click it.
	 */
	JButton find_button;
	JButton advanced_button;
	JComboBox intf_list_box;
	private JButton locateButton;
	JTable deviceTable;
	private JScrollPane deviceScroll;
	private JLabel versionLabel;

	/**
	 * Creates new window.
	 */
	public Face() {

		String language;

		// Replaced each time a Face is built. If the resource is missing, load fails and the
		// exception is only logged, leaving the properties empty so every getProperty default
		// applies.
		properties = new Properties();
		try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(
				"discover.properties")) {
			properties.load(in);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Missing discover.properties file.");
		}

		// The default locale string, such as "en_US", selects the language, and the default locale
		// is then reset to the parsed form.
		if ((language = Locale.getDefault().toString()) != null) {
			logger.log(Level.SEVERE, "locale set: {0}", language);
			Localizer.instance.loadLanguage(language);
			Locale.setDefault(Localizer.parseLocale(language));
		}

		// Built after the language load so the title uses the localized pattern, e.g. "Elsanor
		// Device Discovery" when no Manufacturer property is set.
		manufacturer = properties.getProperty("Manufacturer", manufacturer);
		// With Manufacturer=Foo the title becomes "Foo Device Discovery".
		title = String.format(Localizer.getStringOrDefault(11, "%s Device Discovery",
				"Application name with brand parameter."), manufacturer);

		// create the components
		initComponents();

		// closing the main window shuts down the JVM
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setTitle(title);
		setIconImage(IconManager.getIcon(IconResource.IC_APPLICATION).getImage());
		setMinimumSize(new Dimension(640, 240));

		deviceTable.setRowHeight(30);
		// Sorting makes view row indices differ from model indices, which is why valueChanged
		// converts them.
		deviceTable.setAutoCreateRowSorter(true);

		tableModel = new DiscoverTableModel();
		deviceTable.setModel(tableModel);
		deviceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		deviceTable.addMouseListener(new FaceMouseListener(this));
		deviceTable.addKeyListener(new FaceKeyListener(this));
		// Renderers are chosen by DiscoverTableModel.getColumnClass: column 2 holds InetAddress
		// and column 0 holds DiscoveredDevice.
		deviceTable.setDefaultRenderer(InetAddress.class, new InetAddressRenderer());
		deviceTable.setDefaultRenderer(DiscoveredDevice.class, new DeviceRenderer());
		deviceTable.getSelectionModel().addListSelectionListener(this);

		// 30 px rows times 10 gives a 300 px tall viewport, ten rows before scrolling.
		deviceTable.setPreferredScrollableViewportSize(new Dimension(800,
				deviceTable.getRowHeight() * 10));
		deviceScroll.setViewportView(deviceTable);

		// localize
		find_button.setText(Localizer.getStringOrDefault(15, "Find Devices",
				"Find devices button."));
		find_button.addActionListener(new FaceCommandListener(this));

		advanced_button.setText(Localizer.getStringOrDefault(53, "Advanced",
				"Advanced network discovery options."));
		// With no border and no opaque background, drawn in the inactive text color, the button
		// stands out less than Find Devices.
		advanced_button.setBorderPainted(false);
		advanced_button.setOpaque(false);
		advanced_button.setForeground(SystemColor.textInactiveText);
		advanced_button.addActionListener(new FaceStartListener(this));

		locateButton.setText(Localizer.getStringOrDefault(17, "Locate", "Locate button"));
		// Both device buttons stay disabled until valueChanged sees a selected device.
		locateButton.setEnabled(false);
		locateButton.addActionListener(new FaceScanListener(this));

		setup_button.setText(Localizer.getStringOrDefault(18, "Device Setup",
				"Device setup button."));
		setup_button.setEnabled(false);
		setup_button.addActionListener(new FaceRefreshListener(this));

		String version;
		String revision;

		// set version
		// the revision is picked up from the properties file
		version = "2.3";
		// A missing Revision property leaves an empty string, giving "Version: 2.3 ()".
		revision = properties.getProperty("Revision", "");
		versionLabel.setText(String.format(Localizer.getStringOrDefault(19,
				"Version: %s (%s)", "Version label with version and revision."),
				version,
				revision));
		versionLabel.setForeground(SystemColor.textInactiveText);

		Container c = getContentPane();

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
		top.add(find_button);
		top.add(Box.createRigidArea(new Dimension(10, 0)));
		// The interface combo box is not added here; showAdvanced swaps it into this panel in
		// place of the advanced button.
		top.add(advanced_button);

		deviceScroll.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));

		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bottom.add(setup_button);
		bottom.add(locateButton);
		bottom.add(Box.createRigidArea(new Dimension(10, 0)));
		bottom.add(versionLabel);

		c.add(top, BorderLayout.PAGE_START);
		c.add(deviceScroll, BorderLayout.CENTER);
		c.add(bottom, BorderLayout.PAGE_END);

		pack();

		// populate the interface selection
		try {
			netIntfModel = new NetIntfModel(NetInterface.listAll());
			intf_list_box.setModel(netIntfModel);
			// Warns when the list holds zero or one interface.
			if (netIntfModel.getSize() <= 1) {
				JOptionPane.showMessageDialog(
						this,
						Localizer.getString(12, "No active network interfaces detected.") + "\n"
						+ Localizer.getString(13, "Make sure your computer is connected to a network."),
								title,
								JOptionPane.WARNING_MESSAGE);
			}
		} catch (final SocketException se) {
			// On failure the combo box keeps its empty default model and netIntfModel is not
			// assigned.
			se.printStackTrace();
			JOptionPane.showMessageDialog(this,
					Localizer.getString(14, "Error while getting network interface list.") + "\n"
							+ String.format(Localizer.getString(22,
									"Error description: %s"), se.getMessage()),
							title,
							JOptionPane.ERROR_MESSAGE);
		}

		// Runs after the UI is built and receives the same properties, which may be empty.
		DiscoverManager.init(properties);
		setLocationRelativeTo(null);
		find_button.requestFocusInWindow();
	}

	/**
	 * Reverses everything findDevices changed: closes the splash, re-enables the button and table,
	 * and restores the cursor. Only a successful run reloads the table, so after a failure the
	 * previous rows stay visible.
	 */
	final void onDiscoveryComplete(boolean success) {
		splash.dispose();
		splash = null;
		find_button.setEnabled(true);
		deviceTable.setEnabled(true);
		setCursor(Cursor.getDefaultCursor());

		// if things were wrong show some info to the user
		if (success) {
			if (!tableModel.refresh()) {
				JOptionPane.showMessageDialog(this,
						Localizer.getString(20, "No devices were found. Try selecting another network interface."),
						title,
						JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Starts a new Face.
	 * 
	 * @param args
	 *            run parameters
	 */
	public static void main(final String[] args) {

		// "-v" runs the command line test instead of the window
		if ((args.length == 1) && "-v".equalsIgnoreCase(args[0])) {
			// Console mode: no window is created; any failure prints its stack trace and main
			// returns.
			try (InputStream in = Face.class.getClassLoader().getResourceAsStream("discover.properties")) {
				properties = new Properties();
				properties.load(in);
				DiscoverManager.init(properties);
				DiscoverTest.printNetworkDevices();
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
		}

		// use the system look and feel
		try {
			// If the system look and feel cannot be set, Swing keeps its default one.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			// ignore
		}

		// The window itself is built later on the event dispatch thread by FaceLauncher.
		EventQueue.invokeLater(new FaceLauncher());
	}

	// Creates the components.
	private void initComponents() {

		deviceScroll = new JScrollPane();
		deviceTable = new JTable();
		find_button = new JButton();
		advanced_button = new JButton();
		intf_list_box = new JComboBox();
		locateButton = new JButton();
		setup_button = new JButton();
		versionLabel = new JLabel();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {

		// Skips the intermediate events fired while a drag selection is still changing, so the
		// buttons update once.
		if (e.getValueIsAdjusting()) {
			// The mouse button has not yet been released
			return;
		}
		// get the selected device
		int index = deviceTable.getSelectedRow();
		if (index != -1) {
			// With sorting on, view row 0 may be model row 3, so the view index is mapped before
			// reading the model.
			int modelIndex = deviceTable.convertRowIndexToModel(index);
			selectedDevice = (DiscoveredDevice) tableModel.getValueAt(modelIndex, 0);
		} else {
			selectedDevice = null;
		}

		if (selectedDevice == null) {
			setup_button.setEnabled(false);
			locateButton.setEnabled(false);
			return;
		}
		// Each button follows a device capability: setup needs canReset, locate needs identify.
		setup_button.setEnabled(selectedDevice.canReset());
		locateButton.setEnabled(selectedDevice.identify());
	}

	/**
	 * Returns null when no interfaces were found.
	 */
	public final NetInterface getSelectedInterface() {
		return netIntfModel.getSelectedInterface();
	}

	// double click opens the device web page, or the detail dialog when shift is held
	// or no desktop is available
	static void handleTableClick(Face face, MouseEvent event) {
		// Only a double click with a device selected does anything.
		if (face.selectedDevice != null && event.getClickCount() == 2) {
			if ((event.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == 0 && face.desktopSupported) {
				try {
					if (!face.desktopSupported) {
						throw new RuntimeException(Localizer.getString(29, "Unable to launch browser.") + "\n"
								+ String.format(Localizer.getString(22, "Error description: %s"),
										"Desktop is not supported."));
					}
					Desktop.getDesktop().browse(
							new URI("http://" + face.selectedDevice.getAddress().getHostAddress() + "/"));
				} catch (Exception ex) {
					// A browse failure is reported and the method returns, so no detail dialog
					// opens after it.
					JOptionPane.showMessageDialog(face,
							Localizer.getString(31, "Unable to launch default browser.") + "\n"
									+ String.format(Localizer.getString(22, "Error description: %s"),
											ex.toString()),
							face.title,
							JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
				}
				return;
			}
			// The detail dialog is opened later on the event thread, after this mouse event
			// finishes.
			SwingUtilities.invokeLater(new DeviceDetailOpener(face, face.selectedDevice));
		}
	}

	static void handleTableKey(Face face, KeyEvent event) {
	}

	/**
	 * Wait cursor and disabled controls stay until onDiscoveryComplete resets them.
	 */
	static void findDevices(Face face, ActionEvent event) {
		face.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		face.deviceTable.setEnabled(false);
		face.find_button.setEnabled(false);
		face.splash = new DiscoverSplash(face);
		// The DiscoverThread is not kept in any field here.
		new DiscoverThread(face);
	}

	// replaces the advanced button with the interface selection
	static void showAdvanced(Face face) {
		// The combo box is appended where the button was, and revalidate re-runs the panel layout
		// so it appears.
		face.advanced_button.setVisible(false);
		Container parent = face.advanced_button.getParent();
		parent.remove(face.advanced_button);
		parent.add(face.intf_list_box);
		parent.revalidate();
	}

	static void locateDevice(Face face, ActionEvent event) {
		// Re-checks identify, the same condition that enabled the Locate button.
		if (face.selectedDevice != null && face.selectedDevice.identify()) {
			try {
				face.selectedDevice.restart();
			} catch (IOException ex) {
				// With a null parent the error dialog is not tied to the main window.
				JOptionPane.showMessageDialog(null,
						Localizer.getStringOrDefault(26, "Network error.",
								"Locate command failed due to a network error.") + "\n"
								+ String.format(Localizer.getString(22, "Error description: %s"),
										ex.getMessage()),
						face.title,
						JOptionPane.ERROR_MESSAGE);
			} catch (IllegalArgumentException ex) {
				JOptionPane.showMessageDialog(null,
						Localizer.getStringOrDefault(28, "Invalid device.",
								"Locate command failed due to an invalid device argument."),
						face.title,
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	static void setupDevice(Face face, ActionEvent event) {
		if (face.selectedDevice != null && face.selectedDevice.canReset()) {
			try {
				// Only when showSettings returns true is a confirmation shown and a new discovery
				// started by clicking Find, which fires its action listeners.
				if (face.selectedDevice.showSettings(face)) {
					JOptionPane.showMessageDialog(face,
							Localizer.getStringOrDefault(21, "Change request was sent.",
									"Device setup command was sent."),
							face.title,
							JOptionPane.INFORMATION_MESSAGE);
					face.find_button.doClick();
				}
			} catch (Exception ex) {
				// Errors are told apart by type: IOException counts as a network error,
				// IllegalArgumentException as an invalid device, and anything else is unknown.
				if (ex instanceof IOException) {
					JOptionPane.showMessageDialog(null,
							Localizer.getString(0, "Network error.\n")
									+ String.format(Localizer.getString(22, "Error description: %s"),
											ex.getMessage()),
							face.title,
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (ex instanceof IllegalArgumentException) {
					JOptionPane.showMessageDialog(null,
							Localizer.getStringOrDefault(23, "Invalid device.",
									"Device setup command failed due to an invalid device argument."),
							face.title,
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				JOptionPane.showMessageDialog(null,
						Localizer.getString(24, "Unknown Error.") + "\n"
								+ String.format(Localizer.getString(22, "Error description: %s"),
										ex.getMessage()),
						face.title,
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}

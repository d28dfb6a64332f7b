/*
 * Builds and runs the Swing main window for device discovery: the constructor loads settings from
 * the discover.properties resource, picks the language, lays out the device table and buttons, and
 * fills the network interface list. findButtonActionPerformed locks the window and shows a splash
 * before a DiscoverThread is created, and finishDiscovery undoes that lock, so the two must be
 * called in that order. Table selection, through valueChanged, decides which device the setup,
 * locate and double-click actions work on. main either prints devices to the console or starts the
 * window through EventQueue.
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
 * Main window of application.
 */
public class Face extends JFrame implements ListSelectionListener {

    private DiscoverTableModel tableModel;
    DiscoveredDevice selectedDevice;
    final boolean desktopSupported = Desktop.isDesktopSupported();
    public String title;
    private static String manufacturer = "Acme";
    DiscoverSplash splash;
    private NetIntfModel interfaceModel;
    public static Properties properties = null;
    private static final Logger logger = Logger.getLogger(DiscoverManager.class.getName());

    /** Creates new form Face */
    public Face() {

        // A fresh Properties object is created on each construction; if the resource is missing,
        // getResourceAsStream returns null, load throws, and the catch leaves the properties empty
        // so every lookup below falls back to its default.
        properties = new Properties();
        try (InputStream in = Face.class.getResourceAsStream("/discover.properties")) {
            properties.load(in);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Missing discover.properties file.");
        }

        String locale = Locale.getDefault().toString();
        if (locale != null) {
            logger.log(Level.SEVERE, "locale set: {0}", locale);
            // The language is loaded from the default locale string before any localized text is
            // read, because the title, buttons and labels all go through Localizer.
            Localizer.instance.loadLanguage(locale);
            Locale.setDefault(Localizer.parseLocale(locale));
        }

        // A Manufacturer property replaces the built-in name; with none set, the title becomes
        // "Acme Device Discovery".
        manufacturer = properties.getProperty("Manufacturer", manufacturer);
        title = String.format(Localizer.getStringOrDefault(11, "%s Device Discovery", "Application name with brand parameter."), manufacturer);

        // Must run after the title is formatted, since initComponents passes title to setTitle.
        initComponents();

        // Sorting lets view rows differ from model rows, which is why valueChanged converts the
        // index before reading the model.
        deviceTable.setAutoCreateRowSorter(true);

        tableModel = new DiscoverTableModel();
        deviceTable.setModel(tableModel);
        deviceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        deviceTable.addMouseListener(new FaceMouseListener(this));
        deviceTable.addKeyListener(new FaceKeyListener(this));
        deviceTable.setDefaultRenderer(InetAddress.class, new InetAddressRenderer());
        deviceTable.setDefaultRenderer(DiscoveredDevice.class, new DeviceRenderer());
        deviceTable.getSelectionModel().addListSelectionListener(this);
        // With the row height of 30 set in initComponents, the viewport asks for 800 by 300
        // pixels, room for 10 rows.
        deviceTable.setPreferredScrollableViewportSize(new Dimension(800, deviceTable.getRowHeight() * 10));

        deviceScroll.setViewportView(deviceTable);

        // The version label takes the Revision property, or an empty string, e.g. "Version: 2.3
        // ()" when it is missing.
        String version = String.format(Localizer.getStringOrDefault(19, "Version: %s (%s)", "Version label with version and revision."), "2.3", properties.getProperty("Revision", ""));
        versionLabel.setText(version);
        versionLabel.setForeground(SystemColor.textInactiveText);

        // The Advanced button shares this panel with Find; showAdvanced later swaps it for the
        // interface combo in the same parent.
        searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
        searchPanel.add(findButton);
        searchPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        searchPanel.add(advancedButton);

        deviceScroll.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(setupButton);
        buttonPanel.add(locateButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(versionLabel);

        this.getContentPane().add(searchPanel, BorderLayout.PAGE_START);
        this.getContentPane().add(deviceScroll, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.PAGE_END);

        // Packing here sizes the window before any warning dialog below is shown over it.
        this.pack();

        try {
            interfaceModel = new NetIntfModel(NetInterface.getInterfaces());
            interfaceCombo.setModel(interfaceModel);
            // The list starts with the wide broadcast entry, so a size of 1 or less means no
            // non-loopback IPv4 address was found.
            if (interfaceModel.getSize() <= 1) {
                // only wide broadcast option without real interfaces detected
                JOptionPane.showMessageDialog(this,
                        Localizer.getString(12, "No active network interfaces detected.") + "\n" + Localizer.getString(13, "Make sure your computer is connected to a network."),
                        title,
                        JOptionPane.WARNING_MESSAGE);
            }
        } catch (SocketException ex) {
            // On this path interfaceModel stays null, so getSelectedInterface would throw a
            // NullPointerException.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    Localizer.getString(14, "Error while getting network interface list.") + "\n" + String.format(Localizer.getString(22, "Error description: %s"), ex.getMessage()),
                    title,
                    JOptionPane.ERROR_MESSAGE);
        }

        // Runs after the properties are loaded, so DiscoverManager receives the same Properties
        // object, even when it is empty.
        DiscoverManager.init(properties);

        setLocationRelativeTo(null);

        findButton.requestFocusInWindow();
    }

    /**
     * Precondition: splash was set by findButtonActionPerformed; a second call without a new
     * search hits a null splash. The empty-list warning appears only when showEmptyMessage is true
     * and refresh returns false.
     */
    final void finishDiscovery(boolean showEmptyMessage) {
        splash.dispose();
        splash = null;
        findButton.setEnabled(true);
        deviceTable.setEnabled(true);
        setCursor(Cursor.getDefaultCursor());
        if (showEmptyMessage && (!tableModel.refresh())) {
            JOptionPane.showMessageDialog(this,
                    Localizer.getString(20, "No devices were found. Try selecting another network interface."),
                    title,
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    public static void main(String args[]) {
        // Exactly one argument "-v", in any letter case, runs DiscoverTest.printNetworkDevices
        // instead of opening the window.
        if ((args.length == 1) && ("-v".equalsIgnoreCase(args[0]))) {
            try {
                DiscoverTest.printNetworkDevices();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        // A failure to set the system look and feel is ignored and the default one stays.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {}

        // The window itself is built later on the event dispatch thread by FaceLauncher.
        EventQueue.invokeLater(new FaceLauncher());
    }

    private javax.swing.JPanel buttonPanel;
    private javax.swing.JScrollPane deviceScroll;
    JTable deviceTable;
    JComboBox interfaceCombo;
    JButton findButton;
    JButton advancedButton;
    private javax.swing.JButton locateButton;
    private javax.swing.JPanel searchPanel;
    private javax.swing.JButton setupButton;
    private javax.swing.JLabel versionLabel;

    private void initComponents() {

        deviceScroll = new javax.swing.JScrollPane();
        deviceTable = new javax.swing.JTable();
        findButton = new javax.swing.JButton();
        advancedButton = new javax.swing.JButton();
        interfaceCombo = new javax.swing.JComboBox();
        locateButton = new javax.swing.JButton();
        setupButton = new javax.swing.JButton();
        versionLabel = new javax.swing.JLabel();

        // Closing the window ends the whole application.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle(title);
        setIconImage(IconManager.getIcon(IconResource.IC_APPLICATION).getImage());
        setMinimumSize(new java.awt.Dimension(640, 240));

        // This row height also fixes the preferred viewport height computed in the constructor.
        deviceTable.setRowHeight(30);

        findButton.setText(Localizer.getStringOrDefault(15, "Find Devices", "Find devices button."));
        findButton.addActionListener(new FaceCommandListener(this));

        advancedButton.setText(Localizer.getStringOrDefault(53, "Advanced", "Advanced network discovery options."));
        // Without a border or background, the Advanced button appears as plain grey text.
        advancedButton.setBorderPainted(false);
        advancedButton.setOpaque(false);
        advancedButton.setForeground(SystemColor.textInactiveText);
        advancedButton.addActionListener(new FaceStartListener(this));

        locateButton.setText(Localizer.getStringOrDefault(17, "Locate", "Locate button"));
        // Locate and setup stay disabled until valueChanged finds a selected device that supports
        // them.
        locateButton.setEnabled(false);
        locateButton.addActionListener(new FaceScanListener(this));

        setupButton.setText(Localizer.getStringOrDefault(18, "Device Setup", "Device setup button."));
        setupButton.setEnabled(false);
        setupButton.addActionListener(new FaceRefreshListener(this));
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Events fired while the selection is still changing are skipped, so the buttons update
        // once per final selection.
        if (event.getValueIsAdjusting()) {
            return;
        }
        int selectedRow = deviceTable.getSelectedRow();
        if (selectedRow != -1) {
            // With sorting on, view row 0 may show model row 3, so the model index is used to
            // fetch the device from column 0.
            selectedRow = deviceTable.convertRowIndexToModel(selectedRow);
            selectedDevice = (DiscoveredDevice) tableModel.getValueAt(selectedRow, 0);
        } else {
            selectedDevice = null;
        }
        if (selectedDevice == null) {
            setupButton.setEnabled(false);
            locateButton.setEnabled(false);
        } else {
            // Setup depends on canReset and locate on identify, the same checks the action methods
            // repeat before acting.
            setupButton.setEnabled(selectedDevice.canReset());
            locateButton.setEnabled(selectedDevice.identify());
        }
    }

    public final NetInterface getSelectedInterface() {
        return this.interfaceModel.getSelectedInterface();
    }

    void deviceTableMouseClicked(MouseEvent event) {
        // Only double clicks on a selected device count; single clicks just change the selection
        // through valueChanged.
        if (selectedDevice != null && event.getClickCount() == 2) {
            // double click without Shift opens the device web interface in a browser
            if ((event.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == 0 && desktopSupported) {
                openBrowser(selectedDevice);
                return;
            }
            // Reached when Shift is held or the desktop is unsupported; the detail view is opened
            // on a later event queue turn.
            SwingUtilities.invokeLater(new DeviceDetailOpener(this, selectedDevice));
        }
    }

    private void openBrowser(DiscoveredDevice device) {
        try {
            // Throwing here sends the unsupported case through the same catch and error dialog as
            // a failed browse.
            if (!desktopSupported) {
                throw new RuntimeException(Localizer.getString(29, "Unable to launch browser.") + "\n"
                        + String.format(Localizer.getString(22, "Error description: %s"), "Desktop is not supported."));
            }
            Desktop.getDesktop().browse(new URI("http://" + device.getAddress().getHostAddress() + "/"));
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
                    Localizer.getString(31, "Unable to launch default browser.") + "\n" + String.format(Localizer.getString(22, "Error description: %s"), ex.toString()),
                    title,
                    JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
    }

    void deviceTableKeyPressed(KeyEvent event) {
    }

    void findButtonActionPerformed(ActionEvent event) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The table and Find button stay disabled and the wait cursor shows until finishDiscovery
        // restores them.
        deviceTable.setEnabled(false);
        findButton.setEnabled(false);
        splash = new DiscoverSplash(this);
        // start the discovery
        new DiscoverThread(this);
    }

    /**
     * One-way switch: the Advanced button is removed from its panel and never put back.
     */
    void showAdvanced() {
        // replace the Advanced button with the network interface selection
        advancedButton.setVisible(false);
        Container parent = advancedButton.getParent();
        parent.remove(advancedButton);
        parent.add(interfaceCombo);
        parent.revalidate();
    }

    void locateButtonActionPerformed(ActionEvent event) {
        // identify is checked again here so the restart call is made only for devices that support
        // it.
        if (selectedDevice != null && selectedDevice.identify()) {
            try {
                selectedDevice.restart();
            } catch (IOException ex) {
                // Only IOException and IllegalArgumentException are shown in dialogs; any other
                // exception from restart propagates to the caller.
                JOptionPane.showMessageDialog(null,
                        Localizer.getStringOrDefault(26, "Network error.", "Locate command failed due to a network error.") + "\n" + String.format(Localizer.getString(22, "Error description: %s"), ex.getMessage()),
                        title,
                        JOptionPane.ERROR_MESSAGE);
            } catch (IllegalArgumentException ex) {
                JOptionPane.showMessageDialog(null,
                        Localizer.getStringOrDefault(28, "Invalid device.", "Locate command failed due to an invalid device argument."),
                        title,
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    void setupButtonActionPerformed(ActionEvent event) {
        if (selectedDevice != null && selectedDevice.canReset()) {
            try {
                // A true result from showSettings means the change request went out; doClick then
                // fires the Find button's own action listeners to rerun the search.
                if (selectedDevice.showSettings(this)) {
                    JOptionPane.showMessageDialog(this,
                            Localizer.getStringOrDefault(21, "Change request was sent.", "Device setup command was sent."),
                            title,
                            JOptionPane.INFORMATION_MESSAGE);
                    // refresh the device list
                    findButton.doClick();
                }
            } catch (Exception ex) {
                // Exceptions are sorted by type in order: IOException, then
                // IllegalArgumentException, and anything else falls through to the generic dialog.
                if (ex instanceof IOException) {
                    JOptionPane.showMessageDialog(null,
                            Localizer.getString(0, "Network error.\n") + String.format(Localizer.getString(22, "Error description: %s"), ex.getMessage()),
                            title,
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (ex instanceof IllegalArgumentException) {
                    JOptionPane.showMessageDialog(null,
                            Localizer.getStringOrDefault(23, "Invalid device.", "Device setup command failed due to an invalid device argument."),
                            title,
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Covers every remaining exception type, including unchecked ones thrown by
                // showSettings.
                JOptionPane.showMessageDialog(null,
                        Localizer.getString(24, "Unknown Error.") + "\n" + String.format(Localizer.getString(22, "Error description: %s"), ex.getMessage()),
                        title,
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

}

/*
 * Edits a discovered device's network settings in a modal dialog. The constructor builds the form,
 * fills the fields from the device's properties and then listens to the four address fields; each
 * edit re-checks that field against a dotted IPv4 pattern, paints it red on failure and enables
 * Apply only while none of the four is red. The DHCP box disables those fields through
 * updateFieldStates. Separate listener classes read and write the package-visible fields: Apply
 * runs the device call on another thread, stores applied or error here and disposes the dialog,
 * after which the opener reads isApplied and getError.
 */
package com.elsanor.discover.face;

import com.elsanor.discover.DiscoveredDevice;
import discover.Localizer;

import java.awt.Color;
import java.awt.Frame;
import java.net.InetAddress;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A dialog that allows the user to change the network settings of a device.
 */
public final class DeviceSettingsDialog extends JDialog
  implements DocumentListener
{
  /**
   * Constructs a new device settings dialog.
   *
   * @param parent the parent frame.
   * @param device the device to control.
   */
  public DeviceSettingsDialog(Frame parent, DiscoveredDevice device)
  {
    // Modal, so making the dialog visible blocks the caller until the dialog is disposed.
    super(parent, true);
    // Must be set before initComponents, which reads the device for the title, name, MAC and
    // address.
    this.device = device;
    initComponents();
    // Taken once the fields exist and before any validation, so it is the unmarked colour that
    // validateIp puts back on a valid entry.
    defaultBackground = subnetField.getBackground();
    // Stored properties replace the text initComponents put in; each is read as an InetAddress and
    // shown in dotted form, and a missing property leaves its field as it was.
    if (device.hasProperty("address"))
      addressField.setText(((InetAddress) device.getProperty("address")).getHostAddress());
    if (device.hasProperty("netmask"))
      subnetField.setText(((InetAddress) device.getProperty("netmask")).getHostAddress());
    if (device.hasProperty("gateway"))
      gatewayField.setText(((InetAddress) device.getProperty("gateway")).getHostAddress());
    if (device.hasProperty("dns"))
      dnsField.setText(((InetAddress) device.getProperty("dns")).getHostAddress());
    if (device.hasProperty("dhcp"))
      dhcpCheckBox.setSelected((Boolean) device.getProperty("dhcp"));
    // Applies the DHCP state loaded just above, so with DHCP on the four fields start disabled.
    updateFieldStates();
    // Listeners are attached only after all texts are set, so filling the fields runs no
    // validation and every field starts with its normal background.
    addressField.getDocument().addDocumentListener(this);
    gatewayField.getDocument().addDocumentListener(this);
    subnetField.getDocument().addDocumentListener(this);
    gatewayField.getDocument().addDocumentListener(this);
    dnsField.getDocument().addDocumentListener(this);
    // Runs after the pack in initComponents, so centring uses the dialog's final size.
    setLocationRelativeTo(parent);
  }

  /**
   * Checks if the settings have been applied to the device.
   *
   * @return true if settings have been applied.
   */
  public final boolean isApplied()
  {
    // Set by the apply thread from the device call's result; stays false after Close or a failed
    // apply.
    return applied;
  }

  /**
   * Retrieves the error, if any, that happened while changing the device's
   * network settings.
   *
   * @return the exception that happened, if any; or null if no error has
   *         occurred.
   */
  public final Exception getError()
  {
    // Holds the IOException caught by the apply thread; null after Close or a successful apply.
    return error;
  }

  /**
   * Called at construction and on each click of the DHCP box: ticked disables the four address
   * fields, unticked enables them. Red markings are left alone, so a red field keeps Apply
   * disabled even while DHCP is on.
   */
  final void updateFieldStates()
  {
    boolean editable = !dhcpCheckBox.isSelected();
    addressField.setEnabled(editable);
    subnetField.setEnabled(editable);
    gatewayField.setEnabled(editable);
    dnsField.setEnabled(editable);
  }

  /**
   * Marks one field valid or red, then recomputes whether Apply may be used from the colours of
   * all four fields.
   */
  private void validateIp(JTextField field)
  {
    // Null means the event came from a document that belongs to none of the four address fields.
    if (field == null)
      return;
    String ip = field.getText();
    boolean match = ip == null ? false : ip.matches("^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");
    // The check below compares colours by identity, so a valid field must get back exactly
    // defaultBackground and an invalid one the shared Color.RED constant.
    field.setBackground(match ? defaultBackground : Color.RED);
    // Enabled only while none of the four fields is marked red, not just the one edited last.
    applyButton.setEnabled(addressField.getBackground() != Color.RED && subnetField.getBackground() != Color.RED
        && gatewayField.getBackground() != Color.RED && dnsField.getBackground() != Color.RED);
  }

  /**
   * The event carries only the document, so the field is found by comparing it with each field's
   * own document; at most one branch can match.
   */
  private JTextField findFieldForDocument(Document document)
  {
    JTextField field = null;
    if (document.equals(addressField.getDocument()))
      field = addressField;
    else if (document.equals(gatewayField.getDocument()))
      field = gatewayField;
    else if (document.equals(subnetField.getDocument()))
      field = subnetField;
    else if (document.equals(dnsField.getDocument()))
      field = dnsField;
    return field;
  }

  @Override
  public final void insertUpdate(DocumentEvent e)
  {
    // Typing or pasting into a field re-validates that field and recomputes the Apply state.
    validateIp(findFieldForDocument(e.getDocument()));
  }

  @Override
  public final void removeUpdate(DocumentEvent e)
  {
    // Deletions are checked as well, so clearing a field to empty turns it red.
    validateIp(findFieldForDocument(e.getDocument()));
  }

  @Override
  public final void changedUpdate(DocumentEvent e)
  {
    // Attribute changes take the same path; with unchanged text the check just repeats its last
    // result.
    validateIp(findFieldForDocument(e.getDocument()));
  }

  /**
   * Creates every component, sets texts and listeners, lays out the form and packs the dialog; the
   * constructor relies on all fields existing once this returns.
   */
  private void initComponents()
  {
    propertiesPanel = new JPanel();
    deviceNameLabel = new JLabel();
    deviceNameField = new JTextField();
    macLabel = new JLabel();
    macField = new JTextField();
    subnetLabel = new JLabel();
    addressField = new JTextField();
    ipLabel = new JLabel();
    subnetField = new JTextField();
    gatewayLabel = new JLabel();
    gatewayField = new JTextField();
    dnsLabel = new JLabel();
    dnsField = new JTextField();
    dhcpCheckBox = new JCheckBox();
    dhcpLabel = new JLabel();
    progressBar = new JProgressBar();
    closeButton = new JButton();
    applyButton = new JButton();

    // The close box does nothing by itself; DialogCloseListener decides whether closing goes
    // ahead.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // The device name fills the title template's %s, so with the default template a device named
    // cam1 gives the title Device cam1.
    setTitle(String.format(Localizer.getStringOrDefault(33, "Device %s", "Network setup dialog title."), device.getName()));
    setModal(true);
    addWindowListener(new DialogCloseListener(this));

    // The title is padded with a space on each side so its text stands clear of the border line.
    propertiesPanel.setBorder(BorderFactory.createTitledBorder(" " + Localizer.getStringOrDefault(34, "Device properties", "Device properties group title.") + " "));

    deviceNameLabel.setText(Localizer.getStringOrDefault(35, "Device name", "Device properties field label."));
    deviceNameField.setEditable(false);
    deviceNameField.setText(device.getName());

    macLabel.setText(Localizer.getStringOrDefault(36, "MAC address", "Device properties field label."));
    macField.setEditable(false);
    macField.setText(device.getMac());

    subnetLabel.setText(Localizer.getStringOrDefault(37, "Subnet mask", "Device properties field label."));
    // Starting address comes from the device itself; the constructor replaces it when an address
    // property exists.
    addressField.setText(device.getAddress().getHostAddress());
    // Tab order runs address, subnet, gateway, DNS, then Apply.
    addressField.setNextFocusableComponent(subnetField);

    ipLabel.setText(Localizer.getStringOrDefault(38, "IP address", "Device properties field label."));

    subnetField.setNextFocusableComponent(gatewayField);

    gatewayLabel.setText(Localizer.getStringOrDefault(39, "Gateway IP address", "Device properties field label."));

    gatewayField.setNextFocusableComponent(dnsField);

    dnsLabel.setText(Localizer.getStringOrDefault(40, "DNS Server", "Device properties field label."));

    dnsField.setNextFocusableComponent(applyButton);

    // Each click re-runs updateFieldStates through DhcpCheckListener.
    dhcpCheckBox.addActionListener(new DhcpCheckListener(this));

    dhcpLabel.setText(Localizer.getStringOrDefault(41, "DHCP", "Device properties field label."));

    GroupLayout propertiesPanelLayout = new GroupLayout(propertiesPanel);
    propertiesPanel.setLayout(propertiesPanelLayout);

    // Horizontally, one column of labels and one of values; each value field prefers 198 pixels
    // and may grow without limit as the dialog widens.
    propertiesPanelLayout.setHorizontalGroup(
        propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(propertiesPanelLayout.createSequentialGroup()
              .addContainerGap()
              .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(ipLabel)
                .addComponent(gatewayLabel)
                .addComponent(subnetLabel)
                .addComponent(dnsLabel)
                .addComponent(dhcpLabel)
                .addComponent(deviceNameLabel)
                .addComponent(macLabel))
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(dhcpCheckBox)
                .addComponent(dnsField, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
                .addComponent(gatewayField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
                .addComponent(subnetField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
                .addComponent(addressField, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
                .addComponent(macField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
                .addComponent(deviceNameField, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
              )
              .addContainerGap()
            )
    );
    // Vertically, one row per label and value pair in the order name, MAC, DHCP, address, subnet,
    // gateway, DNS; baseline rows line text up with its label, and the stretchable bottom gap
    // takes up extra height.
    propertiesPanelLayout.setVerticalGroup(
        propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(propertiesPanelLayout.createSequentialGroup()
              .addContainerGap()
              .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(deviceNameLabel)
                .addComponent(deviceNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
              .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(macField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(macLabel))
              .addGap(5, 5, 5)
              .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(dhcpLabel)
                .addComponent(dhcpCheckBox))
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(addressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(ipLabel))
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(subnetField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(subnetLabel))
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(gatewayField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(gatewayLabel))
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(dnsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(dnsLabel))
              .addContainerGap(14, Short.MAX_VALUE)
            )
    );

    closeButton.setText(Localizer.getStringOrDefault(42, "Close", "Device properties close button."));
    closeButton.addActionListener(new CloseButtonListener(this));

    applyButton.setText(Localizer.getStringOrDefault(43, "Change Settings", "Device properties apply changes button."));
    // ApplyButtonListener disables the whole form, starts the indeterminate progress bar and makes
    // the device call on its own thread.
    applyButton.addActionListener(new ApplyButtonListener(this));

    // The properties panel sits on top, with a row below of the stretching progress bar followed
    // by Apply and Close at the trailing edge.
    GroupLayout dialogLayout = new GroupLayout(getContentPane());
    getContentPane().setLayout(dialogLayout);
    dialogLayout.setHorizontalGroup(
        dialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, dialogLayout.createSequentialGroup()
              .addContainerGap()
              .addGroup(dialogLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(propertiesPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(dialogLayout.createSequentialGroup()
                  .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(applyButton)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(closeButton)
                )
              )
              .addContainerGap()
            )
    );
    // The progress bar is fixed at 23 pixels high and lines up with the bottom edge of the
    // buttons.
    dialogLayout.setVerticalGroup(
        dialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, dialogLayout.createSequentialGroup()
              .addContainerGap()
              .addComponent(propertiesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
              .addGroup(dialogLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(dialogLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                  .addComponent(closeButton)
                  .addComponent(applyButton)
                )
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
              )
              .addContainerGap()
            )
    );

    // Sizes the dialog to the preferred sizes of both layouts, so it has to come after they are
    // set.
    pack();
  }

  /**
   * Package-visible so the listener classes can read their text and enable or disable them.
   */
  JTextField addressField;
  JTextField subnetField;
  JTextField gatewayField;
  JTextField dnsField;

  JCheckBox dhcpCheckBox;
  JProgressBar progressBar;
  JButton closeButton;
  JButton applyButton;

  /**
   * Read by ApplyButtonListener to send the new settings.
   */
  final DiscoveredDevice device;
  /**
   * Written by the apply thread before it disposes the dialog, then read through isApplied and
   * getError.
   */
  boolean applied = false;
  Exception error = null;
  private final Color defaultBackground;

  private JPanel propertiesPanel;
  private JLabel deviceNameLabel;
  private JTextField deviceNameField;
  private JLabel macLabel;
  private JTextField macField;
  private JLabel subnetLabel;
  private JLabel ipLabel;
  private JLabel gatewayLabel;
  private JLabel dnsLabel;
  private JLabel dhcpLabel;
}

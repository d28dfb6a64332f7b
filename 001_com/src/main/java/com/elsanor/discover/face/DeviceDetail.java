package com.elsanor.discover.face;

import com.elsanor.discover.DiscoveredDevice;
import discover.Localizer;

import java.awt.event.ActionEvent;
import java.net.InetAddress;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

/**
 * Shows the device specific details for {@link DiscoveredDevice} instance.
 * 
 */
@SuppressWarnings("serial")
public final class DeviceDetail extends JDialog {

	// final fields
	final DiscoveredDevice device;
	
	private JButton closeButton;
	JTextArea detailArea;
	private JScrollPane detailScroll;

	/**
	 * Creates new dialog with details of DiscoveredDevice instance.
	 * 
	 * @param device
	 *            {@link DiscoveredDevice} instance
	 */
	public DeviceDetail(DiscoveredDevice device) {

		// get the device
		this.device = device;

		// Must run first: the lines below use detailArea and closeButton, which are created there.
		initComponents();

		// set default close operation to dispose dialog
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// set window icon
		setIconImage(IconManager.getIcon(IconResource.IC_APPLICATION).getImage());

		// localize
		detailArea.setFont(closeButton.getFont());
		// Text is set before pack() so the button's preferred size fits the localized label.
		closeButton.setText(Localizer.getStringOrDefault(2, "Close", "Device detail close button."));

		// add action listeners to close dialog
		closeButton.addActionListener(new DeviceDetailButtonListener(this));

		// center and reorganize the components
		pack();
		
		// set title
		setTitle(String.format(Localizer.getStringOrDefault(1, "Device %s", "Device detail dialog title."),
				device.getName()));

		// setup as app modal dialog
		setModalityType(JDialog.ModalityType.APPLICATION_MODAL);

		// center on screen
		setLocationRelativeTo(null);

		// add the close button as default button
		getRootPane().setDefaultButton(closeButton);

		// initiate data retrieval from the device
		SwingUtilities.invokeLater(new DeviceDetailRunnable(this));
	}

	// Creates the components and lays them out.
	// @formatter:off
	private void initComponents() {

		detailScroll = new JScrollPane();
		detailArea = new JTextArea();
		closeButton = new JButton();

		detailArea.setColumns(20);
		detailArea.setEditable(false);
		detailArea.setRows(5);
		detailScroll.setViewportView(detailArea);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Scroll pane and button share one column, 380 px preferred and stretching to
		// Short.MAX_VALUE, so both widen with the dialog.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup().addContainerGap()
								.addGroup(layout
										.createParallelGroup(GroupLayout.Alignment.TRAILING)
										.addComponent(detailScroll, GroupLayout.Alignment.LEADING,
												GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
										.addComponent(closeButton, GroupLayout.Alignment.LEADING,
												GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
								.addContainerGap()));
		// Only the scroll pane grows vertically; the button keeps its preferred height at the
		// bottom.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup().addContainerGap()
								.addComponent(detailScroll, GroupLayout.DEFAULT_SIZE, 427,
										Short.MAX_VALUE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(closeButton).addContainerGap()));
	}
	// @formatter:on

	// fills the text area with one "name = value" line per device property
	static void fillDetails(DeviceDetail detail) {
		String[] names = detail.device.getPropertyNames();
		// Cleared first so a repeated fill replaces the text instead of appending to it.
		detail.detailArea.setText("");
		for (String name : names) {
			if (detail.device.getProperty(name) instanceof InetAddress) {
				detail.detailArea.append(name + " = "
						+ ((InetAddress) detail.device.getProperty(name)).getHostAddress() + "\n");
			} else {
				// Any other value goes through string concatenation, so a null property prints as
				// "name = null".
				detail.detailArea.append(name + " = " + detail.device.getProperty(name) + "\n");
			}
		}
	}

	/**
	 * Only hides the dialog; the event argument is not read.
	 */
	static void closeDialog(DeviceDetail detail, ActionEvent event) {
		detail.setVisible(false);
	}
}

package com.elsanor.discover.face;

import discover.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Splash screen shown during the device discovery period.
 */
@SuppressWarnings("serial")
final class DiscoverSplash extends JDialog {

	// parent frame; its title is reused for the splash
	final JFrame parentFrame;

	private JPanel panel;
	private JLabel messageLabel;

	/**
	 * Creates new modal splash screen with progress animation.
	 * 
	 * @param parentFrame
	 *            parent frame, may be null
	 */
	public DiscoverSplash(JFrame parentFrame) {

		this.parentFrame = parentFrame;
		// Must come before pack(); setUndecorated fails once the dialog is displayable.
		setUndecorated(true);

		initComponents();

		// The user cannot close the splash; Face.onDiscoveryComplete disposes it when discovery
		// ends.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(false);

		Color faceColor = Color.WHITE;
		Color borderColor = Color.BLACK;

		// set border
		panel.setBorder(BorderFactory.createLineBorder(borderColor));
		// set icon background face color
		panel.setBackground(faceColor);
		// border layout
		panel.setLayout(new BorderLayout());

		messageLabel.setBackground(SystemColor.window);
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setText(Localizer.getString(5, "Looking for devices..."));
		messageLabel.setOpaque(true);
		messageLabel.setIcon(IconManager.getIcon(IconResource.IC_PROGRESS));
		messageLabel.setIconTextGap(10);
		// The label has not been laid out yet, so its width is 0; only the 30 px height counts,
		// and BorderLayout.SOUTH stretches the width.
		messageLabel.setPreferredSize(new Dimension(messageLabel.getWidth(), 30));
		panel.add(messageLabel, BorderLayout.SOUTH);
		

		JLabel iconLabel = new JLabel(IconManager.getIcon(IconResource.IC_VENDOR));
		panel.add(iconLabel, BorderLayout.CENTER);

		getContentPane().add(panel, BorderLayout.CENTER);

		// the larger of both labels plus a margin
		Dimension preferredSize = new Dimension(Math.max(messageLabel.getPreferredSize().width,
				iconLabel.getPreferredSize().width) + 50,
				Math.max(messageLabel.getPreferredSize().height,
						iconLabel.getPreferredSize().height) + 50);
		// Preferred, minimum and maximum are the same, so the size is fixed to the larger label
		// plus 50 px each way. Example: labels of 200x30 and 300x100 give 350x150.
		setPreferredSize(preferredSize);
		setMaximumSize(preferredSize);
		setMinimumSize(preferredSize);

		pack();

		// With no parent, closing is allowed and disposes the splash; with a parent, the splash
		// takes the parent's title.
		if (parentFrame == null) {
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		} else {
			setTitle(parentFrame.getTitle());
		}

		// setup as app modal dialog
		setModalityType(JDialog.ModalityType.APPLICATION_MODAL);

		// run the splash task on the event dispatch thread
		SwingUtilities.invokeLater(new SplashDisplayTask(this));
	}

	// Creates the components.
	private void initComponents() {

		panel = new JPanel();
		messageLabel = new JLabel();
	}
}

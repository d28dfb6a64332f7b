/*
 * Renders cells holding an InetAddress as its numeric address string, without the "hostname/"
 * prefix InetAddress.toString would add.
 */
package com.elsanor.discover.face;

import java.awt.Component;
import java.net.InetAddress;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Converter for InetAddress to its textual address representation.
 */
@SuppressWarnings("serial")
public final class InetAddressRenderer extends DefaultTableCellRenderer {

	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {

		String address;

		// Numeric form only.
		if (value instanceof InetAddress) {
			address = ((InetAddress) value).getHostAddress();
		} else if (value == null) {
			// A null cell shows the literal word "null" rather than staying blank.
			address = "null";
		} else {
			// Other values fall back to toString.
			address = value.toString();
		}
		return super.getTableCellRendererComponent(table, address, isSelected, hasFocus, row,
				column);
	}
}

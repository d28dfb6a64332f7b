package com.elsanor.discover.face;

import com.elsanor.discover.DiscoverManager;
import com.elsanor.discover.DiscoveredDevice;
import discover.Localizer;

import java.net.InetAddress;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for discovered devices.
 * 
 * @see com.elsanor.discover.face.Face
 */
@SuppressWarnings("serial")
public final class DiscoverTableModel extends AbstractTableModel {

	// number of discovered devices
	private int rows = 0;
	// internal list of devices
	private List devices;

	// column names
	private static final String[] columnNames = {
			Localizer.getStringOrDefault(6, "Type", "Table column name."),
			Localizer.getStringOrDefault(7, "Name", "Table column name."),
			Localizer.getStringOrDefault(8, "IP address", "Table column name."),
			Localizer.getStringOrDefault(9, "MAC address", "Table column name."),
			Localizer.getStringOrDefault(10, "Firmware", "Table column name.") };
	/** Column class. */
	@SuppressWarnings("rawtypes")
	private static final Class[] columnClasses = { DiscoveredDevice.class, String.class,
			InetAddress.class, String.class, String.class };

	/**
	 * Returns the current network device count.
	 * 
	 * @see javax.swing.table.TableModel
	 */
	@Override
	public final int getRowCount() {
		// The count comes from DiscoverManager.getDeviceCount(), not devices.size(). It is 0
		// before the first refresh, so getValueAt is not reached while devices is null.
		return rows;
	}

	/**
	 * Returns the column count.
	 * 
	 * @see javax.swing.table.TableModel
	 */
	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Returns value of cell located at <code>row</code> and <code>column</code>.
	 * 
	 * @see javax.swing.table.TableModel
	 */
	@Override
	public final Object getValueAt(final int row, final int column) {

		// search by row index
		DiscoveredDevice dev = (DiscoveredDevice) devices.get(row);
		// return requested information
		switch (column) {
		// Case numbers follow the order of columnNames and columnClasses. Column 0 returns the
		// device itself so DeviceRenderer can draw its type.
		case 0:
			return dev;
		case 1:
			return dev.getName();
		case 2:
			return dev.getAddress();
		case 3:
			return dev.getMac();
		case 4:
			return dev.getFirmware();
		}
		// Column numbers outside 0..4 give null.
		return null;
	}

	/**
	 * Returns class of specified <code>column</code>.
	 * 
	 * @see javax.swing.table.AbstractTableModel
	 */
	@Override
	public final Class getColumnClass(final int column) {
		// The class picks the renderer: Face registers renderers for the DiscoveredDevice and
		// InetAddress columns.
		return columnClasses[column];
	}

	/** @see javax.swing.table.AbstractTableModel */
	@Override
	public final String getColumnName(final int column) {
		return columnNames[column];
	}

	/**
	 * Gets the network device count and devices.
	 * 
	 * @return true if the list of devices is not empty. False otherwise.
	 */
	final boolean refresh() {

		// update internal set
		rows = DiscoverManager.getDeviceCount();
		// Count and list are read in two separate calls, and rows, not the list size, bounds the
		// row indices the table asks for.
		devices = DiscoverManager.getDevices();

		// update table
		fireTableDataChanged();

		// False only when the device count is zero.
		return rows != 0;
	}

}

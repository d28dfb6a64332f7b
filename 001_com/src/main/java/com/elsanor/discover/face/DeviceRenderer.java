/*
 * Renders table cells that hold a DiscoveredDevice as an icon chosen by the device's type string,
 * falling back to the type as text when no icon is found. The constructor fills a
 * type-to-IconResource map, and each call looks the type up and asks IconManager for the image.
 * Values of any other class get the stock DefaultTableCellRenderer output.
 */
package com.elsanor.discover.face;

import com.elsanor.discover.DiscoveredDevice;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer showing the device type as an icon, or as text if no icon is available.
 *
 */
@SuppressWarnings("serial")
public final class DeviceRenderer extends DefaultTableCellRenderer {

	// device icon; default null = no icon
	private final Map iconsByVendor = new HashMap();

	/**
	 * Sets the icons.
	 */
	DeviceRenderer() {
		
		// Keys must equal the string returned by DiscoveredDevice.getType() exactly, since a
		// HashMap lookup is case-sensitive and matches the whole string.
		iconsByVendor.put("ACTi", IconResource.IC_CAM_ACTI);
		iconsByVendor.put("IQeye", IconResource.IC_CAM_IQEYE);
		iconsByVendor.put("VIVOTEK", IconResource.IC_CAM_VIVOTEK);

		iconsByVendor.put("IPCorder", IconResource.IC_NVR_IPCORDER);
		iconsByVendor.put("IPCorder-group", IconResource.IC_NVR_IPCORDER_GROUP);
		iconsByVendor.put("IP UNIT HD", IconResource.IC_NVR_IPUNITHD);
		iconsByVendor.put("Solstice", IconResource.IC_NVR_SOLSTICE);

		iconsByVendor.put("KAREL", IconResource.IC_NVR_KAREL);

		iconsByVendor.put("Netio", IconResource.IC_IO_NETIO);
		iconsByVendor.put("Netio4", IconResource.IC_IO_NETIO4);
		iconsByVendor.put("Netio 230B", IconResource.IC_IO_NETIO230B);
		iconsByVendor.put("Netio 230C", IconResource.IC_IO_NETIO230C);
		iconsByVendor.put("Netio 230CS", IconResource.IC_IO_NETIO230CS);
		iconsByVendor.put("IP Power Bar", IconResource.IC_IO_IPPOWERBAR);		
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// get the device object
		if (value instanceof DiscoveredDevice) {
			DiscoveredDevice device = (DiscoveredDevice) value;
			// Passes an empty string instead of the device, so the label text starts blank and
			// only the icon, or the type text below, is shown.
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, "", isSelected,
					hasFocus, row, column);
			String vendor = device.getType();
			// An unmapped type yields null here, and IconManager.getIcon returns null for a null
			// resource, which clears any icon left on the shared label.
			IconResource resource = (IconResource) iconsByVendor.get(vendor);
			label.setIcon(IconManager.getIcon(resource));
			// When the icon file is missing or the type is unmapped, the raw type string is shown
			// instead.
			if (label.getIcon() == null)
				label.setText(device.getType());
			return label;
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}

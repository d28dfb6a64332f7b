package com.elsanor.discover.face;

import com.elsanor.discover.NetInterface;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * A list model for the NetInterface instances associated with all active interfaces of the running
 * machine.
 *
 */
@SuppressWarnings("serial")
public final class NetIntfModel extends AbstractListModel implements ComboBoxModel {

	// NetInterface instances; one for every active interface
	private NetInterface[] interfaces;
	// Instance of NetInterface if one is selected
	private NetInterface selectedInterface;

	/**
	 * Creates a new list model from the NetInterface instances.
	 * 
	 * @param interfaces
	 *            the available active interfaces
	 */
	public NetIntfModel(NetInterface[] interfaces) {
		// The given array is used directly; a null array throws on the length check below.
		this.interfaces = interfaces;
		// The first interface is preselected, so the combo box shows a choice whenever any
		// interface exists.
		if (this.interfaces.length > 0) {
			// select first one
			this.selectedInterface = this.interfaces[0];
		} else {
			// null if no network interfaces are detected
			this.selectedInterface = null;
		}
	}

	@Override
	public final int getSize() {
		return interfaces.length;
	}

	@Override
	public final Object getElementAt(int index) {
		return interfaces[index];
	}

	@Override
	public final void setSelectedItem(Object anItem) {
		// Accepts only a NetInterface or null; any other item throws ClassCastException.
		selectedInterface = (NetInterface) anItem;
		fireContentsChanged(this, -1, -1);
	}

	public final NetInterface getSelectedInterface() {
		return selectedInterface;
	}

	@Override
	public final Object getSelectedItem() {
		return selectedInterface;
	}
}

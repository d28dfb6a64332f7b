package com.elsanor.discover;

import java.awt.Frame;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * <p>Abstract class that should be implemented for every communication protocol.
 * <p>Class, besides abstract methods, implements a standard logic for execution
 * a device discover operation.
 * Every implementation <b>MUST</b> have a constructor that initialize local
 * and remote communcation ports.
 *
 */
public abstract class Discover {

    /**
     * Local address from which the broadcast should be sent if the InetAddress for the host could not be determined.
     */
    protected InetAddress localAddress;

    /**
     * Target IP address of remote device.
     */
    protected InetAddress targetAddress;

    /**
     * Synchronized list of discovered device objects.
     */
    protected LinkedList devices = new LinkedList();

    /*
     * State of discover operation. Protected with "synchronized" block.
     */
    protected volatile DiscoverState state = DiscoverState.EMPTY;

    /**
     * Returns the protocol name or null if not supported.
     * @return the protocol name.
     */
    public abstract String getName();

    /**
     * Starts the discover operation.
     * @throws IOException if an I/O error occur.
     */
    public void discover() throws IOException {
        // Checking and setting DISCOVERING is atomic, so of two overlapping calls the second gets
        // IllegalStateException.
        synchronized (this) {
            if (state == DiscoverState.DISCOVERING) {
                throw new IllegalStateException();
            }
            state = DiscoverState.DISCOVERING;
            // Results of the previous run are cleared before the new search, and stay unreadable
            // until it ends.
            devices.clear();
        }
        try {
            search();
            // Only a search that returns normally makes the results readable.
            state = DiscoverState.DISCOVERED;
        } catch (IOException | RuntimeException ex) {
            // On IOException or an unchecked exception the state is back to EMPTY, so results stay
            // unreadable and discover can be called again.
            state = DiscoverState.EMPTY;
            throw ex;
        }
    }

    /** Returns the number of discovered devices.
     * @return the number of discovered devices.
     */
    public synchronized int getDeviceCount() {
        // Reading during a run or before any run fails rather than giving a partial list.
        if (state != DiscoverState.DISCOVERED) {
            throw new IllegalStateException();
        }
        return devices.size();
    }

    /**
     * Gets the discovered device object specified by parameter index.
     * @param index index of in the result list of the discovered devices.
     */
    public synchronized DiscoveredDevice getDevice(int index) {
        if (state != DiscoverState.DISCOVERED) {
            throw new IllegalStateException();
        }
        // Index follows the order in which devices were added; out of range throws
        // IndexOutOfBoundsException.
        return (DiscoveredDevice) devices.get(index);
    }

    /**
     * Implements the discovery process.
     * @throws IOException if an I/O error occur.
     */
    protected abstract void search() throws IOException;

    /**
     * Specifies the used network interface by as local address from which the broadcast should be
     * sent if the InetAddress for the host could not be determined and as target address of selected
     * remote device.
     * @param localAddress local address from which the broadcast should be sent if the InetAddress for the host
     * could not be determined.
     * @param targetAddress target IP address of remote device.
     */
    public void setAddresses(InetAddress localAddress, InetAddress targetAddress) {
        // Used from the next socket or packet created; a null targetAddress means the request is
        // broadcast.
        this.localAddress = localAddress;
        this.targetAddress = targetAddress;
    }

    /**
     * Adds a found device to the list of found devices. Duplicate entries are ignored.
     * Different entries with same serial number are also ignored.
     * @param device device object to be added.
     */
    protected synchronized void addDevice(DiscoveredDevice device) {
        // A device whose getMac() is null is never counted as a duplicate and is always added;
        // otherwise it is dropped when any stored device has an equal getMac(), ignoring case.
        String mac = null;
        for (Iterator it = devices.iterator(); it.hasNext();) {
            DiscoveredDevice d = (DiscoveredDevice) it.next();
            if ((((mac = device.getMac()) != null) && (mac.equalsIgnoreCase(d.getMac())))) {
                return;
            }
        }
        devices.add(device);
    }


    /**
     * Returns true if the device object supports opening the device dialog
     * to change specific protocol settings.
     * @param device device object.
     * @return boolean value true if the device supports setup.
     */
    public boolean supportsSetup(DiscoveredDevice device) {
        // Callers check this before openDialog, which throws unless overridden.
        return false;
    }

    /**
     * Opens modal dialog for changing device settings.
     * @param device device object.
     * @return boolean result, true if the dialog completed successfully.
     */
    public boolean openDialog(Frame parent, DiscoveredDevice device) {
        throw new UnsupportedOperationException("Not supported.");
    }

    /**
     * Sends all or subset of changed settings to the specified device.
     * @param device device object.
     * @param dhcp if dhcp mode is enabled.
     * @param address IP address as String.
     * @param gateway gateway address as String.
     * @param mask network mask as String.
     * @param name network name as String.
     * @return true if the settings were sent successfully.
     * @throws IOException if an I/O error occur.
     */
    public boolean sendSettings(DiscoveredDevice device, boolean dhcp, String address, String gateway, String mask, String name) throws IOException {
        throw new UnsupportedOperationException("Not supported.");
    }


    /**
     * Returns true if the device object supports locating operation, ie.
     * the device is tweetered in order to be physically identified.
     * @param device device object.
     * @return boolean value true if the device supports locating operation.
     */
    public boolean canLocate(DiscoveredDevice device) {
        return false;
    }

    /**
     * Performs the device locating operation.
     * @param device device object.
     * @return result of the locate operation, true if the operation executed successfully.
     * @throws IOException if an I/O error occur.
     */
    public boolean locate(DiscoveredDevice device) throws IOException {
        throw new UnsupportedOperationException("Not supported.");
    }

}

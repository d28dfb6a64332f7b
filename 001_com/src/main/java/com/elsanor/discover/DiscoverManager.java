/*
 * Static front for one shared instance that runs all configured discovers in parallel and merges
 * their devices. init reads the semicolon-separated class names in the "Discovers" property and
 * instantiates each one. discover then gives every discover the same addresses, starts a
 * DiscoverThread for each, polls until all finish, and copies their devices into the list that the
 * getters read. The static methods share the class lock, so a discovery and readers never overlap.
 */
package com.elsanor.discover;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiscoverManager {

  /** The single instance. */
  private static DiscoverManager instance = null;

  /** The list of devices discovered. */
  private List devices = new ArrayList();
  /** The list of {@link Discover}s, in insertion order. */
  private List discovers;
  /** All the discovers by name. */
  private Map discoversByName;

  private static final Logger logger = Logger.getLogger(DiscoverManager.class.getName());

  private DiscoverManager(Properties props) {
    loadDiscovers(props);
    instance = this;
  }

  /**
   * Returns null until init has run, so every static method needs init called first.
   */
  private static synchronized DiscoverManager getInstance() {
    return instance;
  }

  public static synchronized void init(Properties props) {
    instance = new DiscoverManager(props);
  }

  @SuppressWarnings("unchecked")
  private void loadDiscovers(Properties props) {

    discovers = new ArrayList();
    discoversByName = new LinkedHashMap();

    String list = props.getProperty("Discovers");
    if (list == null) {
      logger.log(Level.SEVERE, "no discovers in properties");
      return;
    }

    // A class that cannot be loaded or instantiated is logged and skipped, and the rest still
    // load. A discover whose name repeats an earlier one replaces it in the name map, but both
    // stay in the list that discovery runs.
    for (String discoverName : list.split(";")) {
      try {
        logger.log(Level.FINE, String.format("loading discover %s", discoverName));
        // load the class
        Discover d = (Discover) Class.forName(discoverName).newInstance();
        // add to registered
        discoversByName.put(d.getName(), d);
        discovers.add(d);
      } catch (InstantiationException ex) {
        logger.log(Level.SEVERE, "failed to instantiate class for discover " + discoverName, ex);
      } catch (IllegalAccessException ex) {
        logger.log(Level.SEVERE, "access prohibited to discover " + discoverName, ex);
      } catch (ClassNotFoundException ex) {
        logger.log(Level.SEVERE, "discover not found " + discoverName, ex);
      }
    }
    logger.log(Level.INFO, "found discovers {0}", discoversByName.keySet().toString());
  }

  /**
   * Discover with auto addressing.
   * 
   * @throws IOException
   */
  public static synchronized void discover() throws IOException {
    getInstance().runDiscovery(null, null);
  }

  /**
   * Discover with provided addresses.
   * 
   * @throws IOException
   */
  public static synchronized void discover(final InetAddress localAddress,
      final InetAddress broadcastAddress) throws IOException {
    getInstance().runDiscovery(localAddress, broadcastAddress);
  }

  /**
   * @return A copy of the discovered devices list.
   */
  @SuppressWarnings("unchecked")
  public static synchronized List getDevices() {
    return new ArrayList(getInstance().devices);
  }

  public static synchronized DiscoveredDevice getDevice(int i) {
    return (DiscoveredDevice) getInstance().devices.get(i);
  }

  public static synchronized int getDeviceCount() {
    return getInstance().devices.size();
  }

  @SuppressWarnings("unchecked")
  private void runDiscovery(final InetAddress localAddress, final InetAddress broadcastAddress)
      throws IOException {

    // Results of the previous run are dropped before any thread starts, so a failed or timed-out
    // run leaves the list empty.
    devices.clear();
    ArrayList threads = new ArrayList(discovers.size());

    for (Iterator iter = discovers.iterator(); iter.hasNext();) {
      Discover d = (Discover) iter.next();
      d.setAddresses(localAddress, broadcastAddress);
      // Creating the DiscoverThread starts its thread at once.
      threads.add(new DiscoverThread(d));
    }

    int iter = 0;
    // Polls up to 150 times at 100 ms each, about 15 seconds, before giving up with
    // SocketTimeoutException.
    while (++iter <= 150) {
      boolean finished = true;
      for (Iterator it = threads.iterator(); it.hasNext();) {
        DiscoverThread th = (DiscoverThread) it.next();
        // The scan stops at the first unfinished thread, so an error is reported only once every
        // thread before it in the list has finished.
        if (!th.isFinished()) {
          finished = false;
          break;
        }
        if (th.getError() != null) {
          throw new IOException("Discover error: " + th.getError().getMessage());
        }
      }
      if (finished) {
        // Devices are merged in configured order. Each discover's own list has no repeated MAC,
        // but the same MAC found by two discovers appears twice.
        for (Iterator iterator = discovers.iterator(); iterator.hasNext();) {
          Discover d = (Discover) iterator.next();
          int n = d.getDeviceCount();
          for (int i = 0; i < n; ++i) {
            devices.add(d.getDevice(i));
          }
        }
        return;
      }
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // Restores the interrupt flag before turning the interrupt into an InterruptedIOException.
        Thread.currentThread().interrupt();
        throw new InterruptedIOException("Discover interrupted");
      }
    }
    throw new SocketTimeoutException("Discover timed out");
  }
}

package com.elsanor.discover;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;

import org.junit.Test;

public class DiscoverManagerTest {

	/** Runs NetioDiscover from 127.0.0.2 towards the broadcast address and expects its error. */
	private static void assertDiscoverError(String broadcast) throws Exception {
		Properties props = new Properties();
		props.setProperty("Discovers", "com.elsanor.discover.netio.NetioDiscover");
		DiscoverManager.init(props);
		try {
			DiscoverManager.discover(InetAddress.getByName("127.0.0.2"), InetAddress.getByName(broadcast));
			fail("no error");
		} catch (IOException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().startsWith("Discover error: "));
		}
	}

	@Test
	public void discoverThrowsWhenADiscoverFails() throws Exception {
		// the port NetioDiscover binds is taken
		DatagramSocket taken = new DatagramSocket(new InetSocketAddress("127.0.0.2", 4000));
		try {
			assertDiscoverError("127.0.0.3");
		} finally {
			taken.close();
		}
	}

	@Test
	public void aFailedRequestLeavesThePortFree() throws Exception {
		// an IPv6 address cannot be reached from the IPv4 address the socket is bound to
		assertDiscoverError("::1");
		new DatagramSocket(new InetSocketAddress("127.0.0.2", 4000)).close();
	}
}

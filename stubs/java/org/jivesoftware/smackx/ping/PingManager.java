/*
 * XMPP Ping (XEP-0199) for Smack 3.2.1, which lacks it: one manager per connection answers the
 * server's pings and pings the server every default interval, telling its listeners when no
 * answer comes.
 */
package org.jivesoftware.smackx.ping;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ping.packet.Ping;

public class PingManager {

	private static final long PING_TIMEOUT_MS = 30000;
	private static int defaultPingInterval = 30 * 60;
	private static final Map<Connection, PingManager> managers = new WeakHashMap<Connection, PingManager>();
	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Ping");
			t.setDaemon(true);
			return t;
		}
	});

	static {
		ProviderManager.getInstance().addIQProvider(Ping.ELEMENT, Ping.NAMESPACE, new Ping.Provider());
	}

	private final Connection connection;
	private final List<PingFailedListener> listeners = new CopyOnWriteArrayList<PingFailedListener>();

	/** Seconds between the pings of managers made from now on; 0 or less for none. */
	public static void setDefaultPingInterval(int seconds) {
		defaultPingInterval = seconds;
	}

	public static synchronized PingManager getInstanceFor(Connection connection) {
		PingManager manager = managers.get(connection);
		if (manager == null) {
			manager = new PingManager(connection);
			managers.put(connection, manager);
		}
		return manager;
	}

	private PingManager(final Connection connection) {
		this.connection = connection;
		connection.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				connection.sendPacket(IQ.createResultIQ((IQ) packet));
			}
		}, new PacketFilter() {
			public boolean accept(Packet packet) {
				return packet instanceof Ping && ((Ping) packet).getType() == IQ.Type.GET;
			}
		});
		if (defaultPingInterval > 0) {
			// Pings on a fixed schedule even while other stanzas arrive, whereas Smack's manager
			// pings only once the connection has been idle for the interval.
			timer.scheduleWithFixedDelay(new Runnable() {
				public void run() {
					pingServer();
				}
			}, defaultPingInterval, defaultPingInterval, TimeUnit.SECONDS);
		}
	}

	public void registerPingFailedListener(PingFailedListener listener) {
		listeners.add(listener);
	}

	private void pingServer() {
		if (!connection.isAuthenticated()) {
			return;
		}
		Ping ping = new Ping(connection.getServiceName());
		PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		connection.sendPacket(ping);
		// Waits a fixed 30 seconds, while Smack waits the connection's reply timeout.
		Packet reply = collector.nextResult(PING_TIMEOUT_MS);
		collector.cancel();
		if (reply == null) {
			for (PingFailedListener listener : listeners) {
				listener.pingFailed();
			}
		}
	}
}

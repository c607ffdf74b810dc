/*
 * Sets up test accounts on the local XMPP server: a friend as a plain Smack client on its own
 * connection, and the app's user, whose prefs are filled and whose account is made on a short
 * setup connection before MainService2 logs in. It also pauses, stops and restarts the server
 * processes and clears the shared connection and static flags between tests. Smack's parsers are
 * registered once, when the class loads.
 */
package app.qualaro.chat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.MainService2;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Utils;

/** Accounts on the XMPP server for the tests: the friend as a plain Smack client, and the app's user. */
public class Accounts {

	static final Random random = new Random();

	static {
		Utils.configure(ProviderManager.getInstance());
		// Adds the delivery-receipt parsers, which Utils.configure does not register.
		ProviderManager.getInstance().addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
		ProviderManager.getInstance().addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());
	}

	/** A new valid UK mobile number, as digits with the country code. */
	public static String newNumber() {
		// nextInt gives 0 to 79999998, so the part after 4479 runs from 20000000 to 99999998,
		// always eight digits and twelve in all.
		return "4479" + (20000000 + random.nextInt(79999999));
	}

	/** The friend: a registered account logged in with a plain Smack connection. */
	public static class Friend {
		public final String number;
		public final XMPPConnection connection;
		/**
		 * Synchronized because Smack's listener thread adds while the test thread reads.
		 */
		public final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());

		Friend(String number, XMPPConnection connection) {
			this.number = number;
			this.connection = connection;
			// The filter passes only Message packets, so the cast holds; every message from then
			// on is kept.
			connection.addPacketListener(new PacketListener() {
				public void processPacket(Packet packet) {
					messages.add((Message) packet);
				}
			}, new PacketTypeFilter(Message.class));
		}

		public String jid() {
			return number + Const.Extension;
		}

		/** Sends a message as the app does: the kind in the subject, a numeric id. */
		public void send(String to, Message.Type type, String subject, String body) {
			Message message = new Message(to, type);
			message.setSubject(subject);
			message.setBody(body);
			message.setPacketID(String.valueOf(random.nextInt(1000000)));
			connection.sendPacket(message);
		}

		/** The body of the first message received with this subject, or null. */
		public Message received(String subject) {
			// Iterating a synchronized list needs its lock held; the whole Message is returned, or
			// null if none with that subject has arrived yet.
			synchronized (messages) {
				for (Message message : messages) {
					if (subject.equals(message.getSubject())) {
						return message;
					}
				}
			}
			return null;
		}
	}

	static XMPPConnection connect() throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration(Const.HOST, Const.PORT);
		// With SASL and security off, the connection runs without TLS and login uses the non-SASL
		// method.
		config.setSASLAuthenticationEnabled(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		return connection;
	}

	/** Registers an account with a name, a vCard language and a phone book, and logs it in. */
	public static Friend friend(String name, String language, String phoneBook) throws Exception {
		String number = newNumber();
		XMPPConnection connection = register(number, "secret", name, phoneBook);
		// The password and the resource name friend are reused when a test logs the same number in
		// again.
		connection.login(number, "secret", "friend");
		VCard card = new VCard();
		card.setFirstName(name);
		card.setField("Language", language);
		card.save(connection);
		// Auto receipts answer every incoming message that asks for a delivery receipt.
		DeliveryReceiptManager.getInstanceFor(connection).enableAutoReceipts();
		return new Friend(number, connection);
	}

	static XMPPConnection register(String number, String password, String name, String phoneBook) throws Exception {
		XMPPConnection connection = connect();
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("name", name);
		// The phone book travels in the email registration field, as JSON such as [].
		fields.put("email", phoneBook);
		new AccountManager(connection).createAccount(number, password, fields);
		// The connection comes back connected but not logged in.
		return connection;
	}

	/** Prefs of a user who has signed up, as the sign-up and location screens leave them. */
	public static String signedUp(String name, String language) {
		Context context = RuntimeEnvironment.getApplication();
		String number = newNumber();
		Pref.setValue(context, "mobno", number);
		// A dash-free UUID, 32 hex characters, which loggedIn uses as the account password.
		Pref.setValue(context, "imei", UUID.randomUUID().toString().replace("-", ""));
		Pref.setValue(context, "fullname", name);
		Pref.setValue(context, "language", language);
		Pref.setValue(context, "Templanguage", language);
		Pref.setValue(context, "countryname", "United Kingdom");
		Pref.setValue(context, "contrycode", "44");
		return number;
	}

	/** The app's user with an account on the server, logged in by MainService2. */
	public static String loggedIn(Host host, String name, String language) throws Exception {
		return loggedIn(host, name, language, "[]");
	}

	/** The same, with a phone book that the server matches at registration. */
	public static String loggedIn(Host host, String name, String language, String phoneBook) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String number = signedUp(name, language);
		// Registering and saving the vCard on a separate setup connection, closed again below,
		// leaves MainService2's connection as the only one left open for this account.
		XMPPConnection setup = register(number, Pref.getValue(context, "imei", ""), name, phoneBook);
		setup.login(number, Pref.getValue(context, "imei", ""), "setup");
		VCard card = new VCard();
		card.setFirstName(name);
		card.setField("Language", language);
		card.save(setup);
		setup.disconnect();
		Pref.setValue(context, Const.PREF_IS_LOGIN, "LOGIN");
		context.startService(new Intent(context, MainService2.class));
		// Waits up to 20 s for the service's shared connection to exist and be authenticated.
		host.waitFor(20000, () -> XMPPLogic.getInstance().getConnection() != null && XMPPLogic.getInstance().getConnection().isAuthenticated());
		return number;
	}

	static long xmppPid() throws Exception {
		// Reads the server's pid from its file under target/servers; trim drops the trailing
		// newline.
		return Long.parseLong(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/servers/prosody.pid"))).trim());
	}

	/** Holds the XMPP server still, as a server that answers late, or lets it go on. */
	public static void pauseXmpp(boolean pause) throws Exception {
		// STOP freezes the process so its sockets stay open but nothing answers; CONT lets it run
		// on.
		new ProcessBuilder("kill", pause ? "-STOP" : "-CONT", String.valueOf(xmppPid())).start().waitFor();
	}

	/** Stops the XMPP server that stubs/start started, as a server that is briefly down. */
	public static void stopXmpp() throws Exception {
		long pid = xmppPid();
		// destroy asks the process to end normally; the loop then waits up to 100 times 100 ms, 10
		// s, and returns even if it still runs.
		ProcessHandle.of(pid).ifPresent(ProcessHandle::destroy);
		for (int i = 0; i < 100 && ProcessHandle.of(pid).isPresent(); i++) {
			Thread.sleep(100);
		}
	}

	/** Starts the servers again (stubs/start starts the ones that are not running). */
	public static void startServers() throws Exception {
		// inheritIO shows the script's output in the test log; a non-zero exit fails the test.
		if (new ProcessBuilder("stubs/start").inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("stubs/start failed");
		}
	}

	/** Ends the app's connection and clears the state that outlives a test. */
	public static void reset(Host host) throws Exception {
		// Order matters: the host first, then the flag raised before disconnecting, held 200 ms so
		// close callbacks still see it, then lowered.
		host.shutdown();
		// While "connecting" is set, the service's reconnect on close does nothing.
		Field connecting = MainService2.class.getDeclaredField("connecting");
		connecting.setAccessible(true);
		connecting.set(null, true);
		XMPPConnection connection = XMPPLogic.getInstance().getConnection();
		if (connection != null) {
			connection.disconnect();
		}
		XMPPLogic.getInstance().setConnection(null);
		Thread.sleep(200);
		connecting.set(null, false);
		// Const's static fields keep their values between tests in one JVM, so each is set back
		// here.
		Const.AccountCreation = false;
		Const.Mainservice_user_exist = false;
		Const.isChatFrg_Receiver_register = false;
		Const.RecentMessage__Receiver_register = false;
		Const.Receiver_id = "";
		Const.GroupORFriend = "friend";
	}
}

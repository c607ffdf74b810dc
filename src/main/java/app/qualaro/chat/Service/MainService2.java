/*
 * Keeps one XMPP connection for the chat app alive as a sticky Android service, and turns what
 * arrives on it into database rows, notifications and broadcasts. onCreate builds the static
 * language map and reads the account and profile from Pref. onStartCommand may read the phone book
 * into jsonArray, then connect() opens, registers and logs in on a worker thread and passes the
 * connection to setConnection(). setConnection() attaches the listeners for one-to-one and group
 * messages, room invitations, pings, connection state and roster presence. Message and receipt
 * packet ids carry "language#rowid#text", and map turns the language part into a code; the static
 * connecting flag, guarded by the class lock, lets only one connect run at a time.
 */
package app.qualaro.chat.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.qualaro.chat.Bean.ConversationBean;
import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Bean.GroupBean;
import app.qualaro.chat.Bean.MobileContactModel;
import app.qualaro.chat.Bean.ParticipantsBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Database.DBHelper;
import app.qualaro.chat.Noti.NotificationHandler;
import app.qualaro.chat.UID.ConversationUID;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.UID.GroupUID;
import app.qualaro.chat.UID.MobileContactUID;
import app.qualaro.chat.UID.ParticipantsUID;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Utils;
import app.qualaro.chat.Utils.XmppSocketFactory;
import app.qualaro.chat.interfaceListner.MucMovements;

import java.io.File;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.DefaultParticipantStatusListener;
import org.jivesoftware.smackx.muc.DefaultUserStatusListener;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clients that bind get this instance itself through MyBinder and can call getconnection(),
 * getConferenceRoom() and the MUC listener helpers. Clients that start it trigger onStartCommand,
 * which may open a connection.
 */
@SuppressWarnings("deprecation")
public class MainService2 extends Service {
	/**
	 * Static and volatile, so every instance shares the flag and the worker thread sees a change
	 * at once. connect() sets it under the MainService2.class lock and the worker's finally block
	 * clears it, so at most one connect is under way at a time, whether the earlier one succeeded
	 * or threw.
	 */
	private static volatile boolean connecting = false;
	/**
	 * Null until the first onStartCommand registers it; onDestroy unregisters it only when it was
	 * set.
	 */
	MyContentObserver contactObserver;
	ConversationUID C_UID;
	FriendUID F_UID;
	GroupUID G_UID;
	MobileContactUID M_UID;
	/**
	 * Holds the group JIDs stored in GroupUID. connect() and the invitation listener replace it
	 * with a fresh list from getAllGroup() rather than appending to it.
	 */
	ArrayList<String> Group_list = null;
	ArrayList<String> userList = new ArrayList<String>();
	private final IBinder mBinder = new MyBinder();
	/**
	 * FULLNAME, LANGUAGE and COUNTRYNAME are read from Pref once, in onCreate, and go into the
	 * account attributes and the user's own vCard. A later change to those prefs only takes effect
	 * when the service is created again.
	 */
	private String FULLNAME = "";
	/**
	 * Read from Pref under Const.PREF_REG_ID and sent as the "deviceid" attribute when an account
	 * is created.
	 */
	private String Reg_id = "";
	private String Android_version = "";
	private String LANGUAGE = "";

	private String COUNTRYNAME = "";
	/**
	 * Created while the service object is built on the main thread, so it posts to the main
	 * looper. The worker thread in connect() uses it to show mUpdateResults as a toast, because a
	 * toast cannot be shown from a thread without a looper.
	 */
	final Handler mHandler = new Handler();
	MucMovements mucMov;
	NotificationHandler noti;
	ParticipantsUID P_UID;
	ConnectionDetector cd;
	/**
	 * Static map from uppercase English language names to short codes, rebuilt by Addlanguage() on
	 * each onCreate. Every lookup in this class is written map.get(key) + "", so a missing or null
	 * key gives the string "null" rather than null. For example, map.get("FRENCH") + "" is "FR",
	 * but map.get("French") + "" is "null", because keys are case-sensitive.
	 */
	static HashMap<String, String> map;
	ArrayList<MobileContactModel> mob_list;

	private ArrayList<HashMap<String, String>> myLanguages;

	/**
	 * Read in onCreate with a default of 600. It only sets how far apart two ping failures must be
	 * for the ping-failed listener to accept the second.
	 */
	public int pingIntervalInSec;
	private PingManager mPingManager = null;
	/**
	 * Passed to PingManager.setDefaultPingInterval in connect() before the connection is built, so
	 * PingManager instances created afterwards use it.
	 */
	int pingInterval = 300;
	/**
	 * Time in milliseconds of the last ping failure the listener accepted. It starts when the
	 * service object is built, so a failure within the first window after creation counts as too
	 * early.
	 */
	private long mLastPing = new Date().getTime();

	/**
	 * Account name and password, read in onCreate from the "mobno" and "imei" prefs. They serve
	 * for account creation and login, and USERNAME is also the nickname used when joining rooms.
	 */
	String USERNAME = "";
	String PASSWORD = "";
	/**
	 * Only setConnection() assigns this field. getconnection() returns it, while
	 * getConferenceRoom() and the MUC helpers use the connection held by XMPPLogic instead, and
	 * the two can differ.
	 */
	private XMPPConnection connection;
	String ContryCode = "";

	String TAG = "MainService2";

	JSONObject data = new JSONObject();
	/**
	 * getAllContact() fills it with {"name","telephone"} objects, and connect() sends it as a
	 * string in the "email" attribute when it creates an account. getAllContact() replaces the
	 * array, while getAllContact(ArrayList) appends to it.
	 */
	JSONArray jsonArray = new JSONArray();

	static {
		// Loading these classes by name runs their static initializers, which in Smack hook into
		// every connection created afterwards. This must therefore happen before connect() builds
		// its first XMPPConnection; a missing class is only logged.
		try {
			Class.forName(ReconnectionManager.class.getName());
			Class.forName(ServiceDiscoveryManager.class.getName());

		} catch (ClassNotFoundException ex) {
			Log.error("Mainservice2", "Class not initialized!");
		}
	}

	/**
	 * Watches the contacts provider and hands each change to MyContactService. The null handler
	 * passed to super means onChange is called directly on a binder thread instead of being posted
	 * to a looper.
	 */
	public class MyContentObserver extends ContentObserver {

		public MyContentObserver() {
			super(null);
		}

		@Override
		public void onChange(boolean selfChange) {
			// The observer is registered with notifyForDescendants set, so edits under any contact
			// URI land here. Every change starts MyContactService again, and Android delivers
			// repeated starts to the running service as further onStartCommand calls.
			super.onChange(selfChange);
			Log.print("onChange1", "~~~~~~" + selfChange);
			android.util.Log.v("--------deliverSelfNotifications-----", "~~~~~~~~~~~~~~~~~~");
			Intent get_contact_intent = new Intent(MainService2.this, MyContactService.class);
			startService(get_contact_intent);

		}

		/**
		 * Returning true lets the observer also receive changes that name itself as the source in
		 * notifyChange.
		 */
		@Override
		public boolean deliverSelfNotifications() {
			Log.print("deliverSelfNotifications", "~~~~~~fg");
			return true;
		}
	}

	/**
	 * Lets a client in the same process reach this service object directly after binding, by
	 * calling getService().
	 */
	public class MyBinder extends Binder {

		public MainService2 getService() {
			return MainService2.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Every bind returns the same binder, so all bound clients share this one service
		// instance.
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Only the contacts observer is released here. The XMPP connection, its listeners and
		// XMPPLogic's copy are left as they are.
		super.onDestroy();
		android.util.Log.e(TAG, "--stop--");

		Log.print("MainService2", "----onDestroy----");
		if (contactObserver != null) {
			getContentResolver().unregisterContentObserver(contactObserver);
		}
	}

	/**
	 * Runs once per service instance, before any onStartCommand. Addlanguage() comes first so that
	 * map exists before any listener looks a language up. The UID helpers, MucMovements and
	 * NotificationHandler are all built on the base context here, and credentials and profile are
	 * read from Pref only at this point.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		android.util.Log.e(TAG, "----onCreate----");

		Addlanguage();

		cd = new ConnectionDetector(getBaseContext());
		C_UID = new ConversationUID(getBaseContext());
		F_UID = new FriendUID(getBaseContext());
		P_UID = new ParticipantsUID(getBaseContext());
		G_UID = new GroupUID(getBaseContext());
		M_UID = new MobileContactUID(getBaseContext());
		mucMov = new MucMovements(getBaseContext());
		Group_list = new ArrayList<String>();
		noti = new NotificationHandler(getBaseContext());

		USERNAME = Pref.getValue(getBaseContext(), "mobno", "");
		PASSWORD = Pref.getValue(getBaseContext(), "imei", "");
		FULLNAME = Pref.getValue(getBaseContext(), "fullname", "");
		LANGUAGE = Pref.getValue(getBaseContext(), "language", "");
		COUNTRYNAME = Pref.getValue(getBaseContext(), "countryname", "");
		ContryCode = Pref.getValue(getBaseContext(), "contrycode", "");
		Reg_id = Pref.getValue(getBaseContext(), Const.PREF_REG_ID, "");
		// With no stored value the default 600 is used, which the ping-failed listener turns into
		// a window of 600 * 500 = 300000 milliseconds.
		pingIntervalInSec = Utils.getInt("pingIntervalInSec", 600, getBaseContext());
		Android_version = Utils.getDeviceOsVersion();

		Log.print(TAG, "----" + USERNAME);
		Log.print(TAG, "PASSWORD----****");
		android.util.Log.e(TAG, "--USERNAME--" + USERNAME);
		android.util.Log.e(TAG, "--PASSWORD--****");
		android.util.Log.e(TAG, "--FULLNAME--" + FULLNAME);
		android.util.Log.e(TAG, "--LANGUAGE--" + LANGUAGE);
		android.util.Log.e(TAG, "--COUNTRYNAME--" + COUNTRYNAME);
	}

	/**
	 * Only logs; the work for each start is done in onStartCommand.
	 */
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.print("MainService2", "----onStart----");
		android.util.Log.e(TAG, "----onStart----");

	}

	/**
	 * Posted to the main thread through mHandler when the "CheckApp" pref is "false", in which
	 * case the worker skips login.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			Utils.showLongToast(getBaseContext(), "Please contact to support team");
		}
	};

	/**
	 * The phone book is read synchronously before connect() starts its worker, so during account
	 * creation jsonArray is complete before the account attributes are built from it. START_STICKY
	 * asks Android to re-create the service after it is killed and call this method again,
	 * possibly with a null intent; this method does not read the intent.
	 */
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.print("MainService2", "----started----");
		android.util.Log.e(TAG, "----started----");

		if (Const.AccountCreation) {
			getAllContact();
		}

		// An offline start does nothing more here. A connection is then attempted on a later
		// start, from getconnection() or from connectionClosed.
		if (cd.isConnectingToInternet()) {
			connect();
		} else {
			Log.print(TAG, "no internet connection onStartCommand");
		}
		// One observer per service: a later start keeps the one it has.
		if (contactObserver == null) {
			contactObserver = new MyContentObserver();
			this.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
		}

		return START_STICKY;
	}

	/**
	 * Opens, registers and logs in an XMPP connection on a new thread, then hands it to
	 * setConnection() and rejoins the stored rooms. Testing and setting connecting happen together
	 * under the class lock, so two callers cannot both get past the check; the worker clears the
	 * flag when it ends.
	 */
	private void connect() {

		// All network work runs on a new thread, because Android forbids network I/O on the main
		// thread. Every call builds a new connection object, so a call while a connect is under way
		// or the shared connection is up does nothing.
		synchronized (MainService2.class) {
			// The check uses XMPPLogic's connection, which this method stores only after a
			// successful login, not the connection field.
			XMPPConnection current = XMPPLogic.getInstance().getConnection();
			if (connecting || (current != null && current.isConnected())) {
				return;
			}
			connecting = true;
		}
		// Runs in this order: configure Smack and the trust store, connect, create the account
		// when asked, log in, register the receipt listener, send presence and attach listeners,
		// rejoin rooms, attach participant listeners to the stored groups, and, during account
		// creation, import the roster.
		final Runnable work = new Runnable() {
			@SuppressLint("NewApi")
			public void run() {

				// Prepares Smack for Android before any configuration or connection object is
				// created.
				SmackAndroid.init(getBaseContext());
				ConnectionConfiguration connConfig = new ConnectionConfiguration(Const.HOST, Const.PORT);

				connConfig.setSASLAuthenticationEnabled(false);
				// A global setting in milliseconds. Every blocking request made afterwards, such
				// as login, account creation, a vCard load or a room join, waits up to this long
				// for a reply.
				SmackConfiguration.setPacketReplyTimeout(57600000);

				PingManager.setDefaultPingInterval(pingInterval);

				// API level 14 and above keep the system CAs in the "AndroidCAStore" key store,
				// which is opened with a null path and password. Older versions use a BKS file
				// named by the javax.net.ssl.trustStore property or, when that property is unset,
				// the cacerts.bks file under java.home.
				if (Build.VERSION.SDK_INT >= 14) {
					// ICS and onwards

					connConfig.setTruststoreType("AndroidCAStore");
					connConfig.setTruststorePassword(null);
					connConfig.setTruststorePath(null);
				} else {
					// Below ICS
					connConfig.setTruststoreType("BKS");
					String path = System.getProperty("javax.net.ssl.trustStore");
					if (path == null)
						path = System.getProperty("java.home") + File.separator + "etc" + File.separator + "security" + File.separator
								+ "cacerts.bks";
					connConfig.setTruststorePath(path);
				}

				// Presence is sent at login, the reconnection manager may reconnect this
				// connection, and the roster is not fetched as part of login.
				connConfig.setSendPresence(true);
				connConfig.setReconnectionAllowed(true);
				connConfig.setRosterLoadedAtLogin(false);

				connConfig.setSocketFactory(new XmppSocketFactory());
				Utils.configure(ProviderManager.getInstance());

				// Each run creates a new local connection that shadows the connection field; only
				// setConnection() assigns the field.
				XMPPConnection connection = new XMPPConnection(connConfig);
				// Registered on the global ProviderManager, so incoming "received" and "request"
				// receipt extensions are parsed into DeliveryReceipt and DeliveryReceiptRequest
				// objects. Each run registers the same entries again.
				ProviderManager.getInstance().addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
				ProviderManager.getInstance().addExtensionProvider("request", new DeliveryReceiptRequest().getNamespace(), new DeliveryReceiptRequest.Provider());

				try {

					// If connecting fails, the exception is logged and the run goes on.
					// isConnected() is then false, so login and the listeners are skipped, but the
					// stored groups below still get MultiUserChat objects.
					connection.connect();

					Log.print(TAG, "Connected to " + connection.getHost());

					android.util.Log.e(TAG, "Connected to " + connection.getHost());

				} catch (XMPPException ex) {

					// The server may be only briefly unreachable, so getconnection() tries again.
					Log.error(TAG, "Failed to connect to " + connection.getHost());
					Log.error(TAG, ex.toString());
					// Clears only the service's field; the rest of this run sees isConnected() as
					// false on the local connection.
					setConnection(null);
				}
				try {

					if (connection.isConnected()) {
						// During account creation the account is registered with the profile
						// attributes. If the server refuses, for example because the name is
						// taken, the error is logged and login is still tried with the same
						// credentials.
						if (Const.AccountCreation) {
							android.util.Log.e("AccountManager---", "AccountManager");

							Map<String, String> mp = new HashMap<String, String>();

							mp.put("username", Pref.getValue(getBaseContext(), "fullname", ""));
							mp.put("Language", Pref.getValue(getBaseContext(), "language", ""));
							mp.put("location", Pref.getValue(getBaseContext(), "countryname", ""));
							mp.put("name", FULLNAME);
							mp.put("devicetype", "android");
							mp.put("osversion", Android_version);
							mp.put("deviceid", Reg_id);

							// The phone book gathered by getAllContact() travels to the server as
							// the JSON text of jsonArray.
							mp.put("email", jsonArray.toString());
							Log.print("jsonArray count", jsonArray.length() + "");
							AccountManager accountManager = new AccountManager(connection);
							try {

								accountManager.createAccount(USERNAME, PASSWORD, mp);

								android.util.Log.e("AccountManager---", "AccountManager");
								Log.print("AccountManager---", "AccountManager");
							} catch (XMPPException e1) {

								Log.error("AccountManager---" + e1.getMessage(), e1.toString());
							}

						}

						// Login is skipped only when "CheckApp" equals "false" in any letter case,
						// and the support toast is shown instead. So "" logs in, "true" logs in,
						// and "FALSE" shows the toast. A failed login throws and goes straight to
						// the XMPPException catch below.
						String Login = Pref.getValue(getBaseContext(), "CheckApp", "");
						if (TextUtils.isEmpty(Login)) {
							connection.login(USERNAME, PASSWORD);
						} else {
							if (Login.equalsIgnoreCase("false")) {
								mHandler.post(mUpdateResults);
							} else {
								connection.login(USERNAME, PASSWORD);
							}
						}
						Pref.setValue(getBaseContext(), Const.PREF_IS_LOGIN, "LOGIN");
						Log.print(TAG, "Logged in as " + connection.getUser());
						Const.Is_Connection = true;
						// Auto receipts answer incoming receipt requests on this connection. The
						// listener below handles receipts for messages this side sent.
						DeliveryReceiptManager.getInstanceFor(connection).enableAutoReceipts();
						DeliveryReceiptManager.getInstanceFor(connection).addReceiptReceivedListener(new ReceiptReceivedListener() {

							// The receipt id has the form "language#rowid#translated text" and is
							// split into at most three parts, so the text may itself contain '#'.
							// For example, "FRENCH#42#Salut#toi" gives "FRENCH", "42" and
							// "Salut#toi"; an id with fewer parts is ignored. Unless the lookup
							// gave "null", the code from map updates the receiver's stored
							// language, and row 42 then gets status "2", the text and that code.
							public void onReceiptReceived(String receiver, String me, String msg_id) {
								Log.print("---DeliveryReceiptManager---", receiver + ", " + me + ", " + msg_id);
								if (msg_id == null) {
									return;
								}
								String[] pakid = msg_id.split("#", 3);
								if (pakid.length < 3) {
									return;
								}
								Log.print("msg Deliver 0 lang", pakid[0] + "");
								Log.print("msg Deliver 1 rowid ", pakid[1] + "");
								Log.print("msg Deliver 2 tran msg", pakid[2] + "");
								C_UID = new ConversationUID(getBaseContext());
								new FriendUID(getBaseContext());

								String fromName = StringUtils.parseBareAddress(receiver);
								Log.print("msg Deliver receivername", fromName + "");
								String myLanguage = map.get(pakid[0]) + "";

								DBHelper dbh = new DBHelper(getBaseContext());
								if (myLanguage.length() > 0 && !myLanguage.equalsIgnoreCase("null")) {
									dbh.updateLanguage(fromName, myLanguage);
								}

								dbh.updateTransMessage(pakid[1], pakid[2], "2", myLanguage);

								dbh.close();

								// The open chat screen learns of the new status only through this
								// broadcast, which is sent only while its receiver is registered.
								if (Const.isChatFrg_Receiver_register) {
									Intent i = new Intent("app.qualaro.chat.MessageStatusUpdateListner");
									i.putExtra("msg_id", pakid[1]);
									i.putExtra("status", "2");
									i.putExtra("transmsg", pakid[2]);
									i.putExtra("msglang", myLanguage);

									sendBroadcast(i);
								}
							}
						});
						// Presence goes out before setConnection(). If sendPacket throws,
						// setConnection() is skipped, so the field is not set and no message
						// listeners are attached.
						try {
							Presence presence = new Presence(Presence.Type.available);
							connection.sendPacket(presence);

							setConnection(connection);
						} catch (Exception e) {
							Log.error(TAG, e.toString());
						}
						try {
							// XMPPLogic holds the same connection for code that does not go
							// through this service, such as getConferenceRoom(), removeParticipantStatusListener() and
							// addUserStatusListener().
							XMPPLogic.getInstance().setConnection(connection);
							// The stored rooms are joined again on every login.
							getConferenceRoom();

						} catch (Exception e) {
							Log.error(TAG, "Exception set connection group  " + e.toString());

						}
					}
				} catch (XMPPException ex) {

					Const.Mainservice_user_exist = true;
					Log.error(TAG, "Failed to log in as " + USERNAME);
					Log.error(TAG, ex.toString());
					setConnection(null);
				}

				
				// Runs after the login section, whether login succeeded or failed. Each stored
				// group gets a MultiUserChat on this run's connection, with a listener that
				// mirrors joins, leaves and kicks into ParticipantsUID; the other events are only
				// logged. Nothing here calls join.
				Group_list.clear();
				Group_list = G_UID.getAllGroup();
				if (Group_list.size() > 0) {
					for (int i = 0; i < Group_list.size(); i++) {
						final MultiUserChat mucobj = new MultiUserChat(connection, Group_list.get(i));
						mucobj.addParticipantStatusListener(new DefaultParticipantStatusListener() {

							@Override
							public void voiceRevoked(String participant) {
								super.voiceRevoked(participant);
								Log.print(TAG + " addParti", "voiceRevoked  " + participant);
							}

							@Override
							public void voiceGranted(String participant) {
								super.voiceGranted(participant);
								Log.print(TAG + " addParti", "voiceGranted  " + participant);
							}

							@Override
							public void ownershipRevoked(String participant) {
								super.ownershipRevoked(participant);
								Log.print(TAG + " addParti", "ownershipRevoked  " + participant);
							}

							@Override
							public void ownershipGranted(String participant) {
								super.ownershipGranted(participant);
								Log.print(TAG + " addParti", "ownershipGranted  " + participant);
							}

							@Override
							public void nicknameChanged(String participant, String nickname) {
								super.nicknameChanged(participant, nickname);
								Log.print(TAG + " addParti", "nicknameChanged 1  [" + participant + " ] [ " + nickname + "] ");
							}

							@Override
							public void moderatorRevoked(String participant) {
								super.moderatorRevoked(participant);
								Log.print(TAG + " addParti", "moderatorRevoked   [" + participant + " ]");
							}

							@Override
							public void moderatorGranted(String participant) {
								super.moderatorGranted(participant);
								Log.print(TAG + " addParti", "moderatorGranted   [" + participant + " ]");
							}

							@Override
							public void membershipRevoked(String participant) {
								super.membershipRevoked(participant);
								Log.print(TAG + " addParti", "membershipRevoked   [" + participant + " ]");
							}

							@Override
							public void membershipGranted(String participant) {
								super.membershipGranted(participant);
								Log.print(TAG + " addParti", "membershipGranted   [" + participant + " ]");
							}

							// When a participant leaves or is kicked, his row for that group is
							// deleted; a ban is only logged.
							@Override
							public void left(String participant) {
								super.left(participant);
								Log.print(TAG + " addParti", "left   [" + participant + " ]");
								Left_and_KickParti(participant);

							}

							@Override
							public void kicked(String participant, String actor, String reason) {
								super.kicked(participant, actor, reason);
								Log.print(TAG + " addParti", "kicked 1  [" + participant + " ] [ " + actor + "] [ " + reason + "]");
								Left_and_KickParti(participant);
							}

							@Override
							public void joined(String id) {
								// Adds the participant to the group's table only when no row
								// exists for that participant and group, and the nick is not
								// USERNAME in any case. The display name comes from the friend row
								// for the nick plus Const.Extension, or else is the nick itself.
								super.joined(id);
								Log.print(TAG + " addParti", "joined   [" + id + " ]");

								// id is "<group jid>/<participant nick>"
								String[] GroupDetails = id.split("/");
								if (GroupDetails.length < 2) {
									return;
								}
								Log.print(TAG, "1 " + GroupDetails[1] + Const.Extension);
								Log.print(TAG, "0 " + GroupDetails[0]);

								if (!P_UID.isContactExist(GroupDetails[1] + Const.Extension, GroupDetails[0])) {
									Log.print(TAG, "we are in false");
									if (!GroupDetails[1].equalsIgnoreCase(USERNAME)) {
										FriendBean F_bean = F_UID.getRecords(GroupDetails[1] + Const.Extension);
										ParticipantsBean P_Bean = new ParticipantsBean();
										P_Bean.setGroup_id(GroupDetails[0]);
										P_Bean.setP_id(GroupDetails[1] + Const.Extension);
										P_Bean.setP_status("My status");
										if (F_bean != null) {
											P_Bean.setP_name(F_bean.getFriend_Name());
										} else {
											P_Bean.setP_name(GroupDetails[1]);
										}

										P_Bean.setIs_active("active");
										P_UID.insert(P_Bean);
									}
								}
							}

							@Override
							public void banned(String participant, String actor, String reason) {
								super.banned(participant, actor, reason);
								Log.print(TAG + " addParti", "banned   [" + participant + " ] [ " + actor + "] [ " + reason + "]");
							}

							@Override
							public void adminRevoked(String participant) {
								super.adminRevoked(participant);
								Log.print(TAG + " addParti", "adminRevoked   [" + participant + " ]");
							}

							@Override
							public void adminGranted(String participant) {
								super.adminGranted(participant);
								Log.print(TAG + " addParti", "adminGranted   [" + participant + " ]");
							}

							// Splits "group/nick" and deletes the row for that group and the nick
							// plus Const.Extension; an id without '/' is ignored. For example,
							// "team@conf/555" deletes participant "555" plus Const.Extension from
							// "team@conf".
							protected void Left_and_KickParti(String participant) {
								String[] group_id_parti = participant.split("/");
								if (group_id_parti.length < 2) {
									return;
								}
								P_UID.DeletParti(group_id_parti[0], group_id_parti[1] + Const.Extension);

							}
						});

					}
				}

				// The roster import runs only during account creation and only on a live
				// connection. It ends by clearing Const.AccountCreation and broadcasting
				// ContactListner. setConnection() ran earlier in this run, so its vCard save still
				// saw the flag set.
				if (connection.isConnected()) {
					if (Const.AccountCreation) {
						ArrayList<String> userArrayList = new ArrayList<String>();
						try {

							Roster roster = connection.getRoster();

							Log.print("" + String.valueOf(this.getClass()), "-------getRoster()-------");

							FriendUID uid = new FriendUID(MainService2.this.getBaseContext());
							// Each entry costs a blocking vCard request. The friend row takes as
							// number the part of the JID before '@' ("555@host" gives "555"), the
							// full presence XML as status and "0000" as timestamp. It also takes
							// the code for the vCard's "Language" field, and a missing field gives
							// map.get(null), stored as "null". Any exception in the loop ends the
							// import of the remaining entries, but the flag is still cleared and
							// the broadcast still sent.
							for (RosterEntry entry : roster.getEntries()) {
								Log.print(TAG, "-------In roster loop------");

								// Once rosters are loaded, iterate over the entries and use the info.

								String id = entry.getUser();
								String name = entry.getName();

								String[] number = id.split("@");

								VCard card = new VCard();
								try {
									card.load(connection, id);
								} catch (XMPPException e) {
									// A friend without a vCard still gets his row, with no language.
									Log.print(TAG, "no vCard for " + id);
								}

								Log.print(TAG, "RosterEntry " + entry);
								Log.print(TAG, "User: " + id);
								Log.print(TAG, "Name: " + name);
								Log.print(TAG, "Status: " + entry.getStatus());
								Log.print(TAG, "Type: " + entry.getType());
								userArrayList.add(name);
								Log.print("userArrayList", "Type: " + entry.getName() + " :" + entry.getUser());

								// Presence Status and
								// type

								Presence entryPresence = roster.getPresence(entry.getUser());

								String status = entryPresence.getStatus();

								Log.print(TAG, "Presence Status: " + status);
								Log.print(TAG, "Presence Type: " + entryPresence.getType());
								Presence.Type type = entryPresence.getType();
								if (type == Presence.Type.available)
									Log.print(TAG, "Presence AVIALABLE");
								String ePresence = entryPresence.toString();

								Log.print(TAG, "Presence : " + entryPresence);


								String language = card.getField("Language");

								FriendBean bean = new FriendBean();
								bean.setFriend_id(id);
								bean.setFriend_Name(name);
								bean.setFriend_Number(number[0]);
								bean.setFriend_Status(ePresence);
								bean.setTime_stemp("0000");

								String myLanguage = map.get(language) + "";
								bean.setFriend_language(myLanguage);
								uid.insert(bean);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.print("Size of array List 1 -------", " " + String.valueOf(userArrayList.size()));
						Const.AccountCreation = false;

						Intent intent = new Intent();
						intent.setAction("app.qualaro.chat.ContactListner");
						sendBroadcast(intent);
					}
				}

			}
		};
		// The finally block clears connecting even when the work throws, so a failed run never
		// blocks later calls to connect().
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					work.run();
				} finally {
					connecting = false;
				}
			}
		});
		t.start();

	}

	/**
	 * Stores the connection and, when it is connected, attaches every listener this service uses:
	 * invite logging, room invitations, group and one-to-one messages, ping failures, connection
	 * state and roster presence. During account creation it also saves the user's vCard, and it
	 * checks whether the profile language changed. Each call adds a new set of listeners, so a
	 * connection passed twice handles each message twice; with null or a closed connection only
	 * the field changes.
	 */
	public void setConnection(XMPPConnection connection) {
		this.connection = connection;

		if (connection != null) {
			if (connection.isConnected()) {
				// Kept in mPingManager because the ping-failed listener further down is registered
				// on it.
				mPingManager = PingManager.getInstanceFor(connection);

				PacketFilter filter = new MessageTypeFilter(Message.Type.chat);
				PacketFilter filter_groupChat = new MessageTypeFilter(Message.Type.groupchat);

				// Matches packets carrying an x element in the jabber:x:conference namespace, the
				// direct room invitation format; its listener only logs the body.
				PacketFilter conferenceInviteFilter = new PacketExtensionFilter("x", "jabber:x:conference");

				connection.addPacketListener(new PacketListener() {

					public void processPacket(Packet arg0) {

						Message message = (Message) arg0;

						Log.print("Group Inivtation ", "called " + message.getBody());

					}
				}, conferenceInviteFilter);

				MultiUserChat.addInvitationListener(connection, new InvitationListener() {

					// Joins the invited room at once, with USERNAME as nickname and the
					// invitation's password. It then greets the room, attaches the participant
					// listener, and the first time the room is seen stores it as a group and as a
					// friend row. The join waits for the server's answer within the reply timeout
					// set in connect(); if the join or the greeting throws, the error is logged
					// and nothing is stored.
					public void invitationReceived(Connection conn, String room, String inviter, String reason, String password, Message msg) {
						try {

							final MultiUserChat muc = new MultiUserChat(conn, room);
							muc.join(USERNAME, password);

							Log.print(TAG, "we are in muc");

							List<String> members = new ArrayList<String>();
							// parseResource keeps the part after '/', so each occupant JID
							// "room@conf/555" becomes "555".
							for (Iterator<String> it = muc.getOccupants(); it.hasNext();) {
								String name = StringUtils.parseResource(it.next());
								Log.print("name of parti", "--" + name);
								members.add(name);
							}

							Log.print(TAG, "join room successfully");

							muc.sendMessage("I joined this room!!!!");

							muc.addParticipantStatusListener(new DefaultParticipantStatusListener() {

								@Override
								public void voiceRevoked(String participant) {
									super.voiceRevoked(participant);
									Log.print(TAG + " addParti", "voiceRevoked  " + participant);
								}

								@Override
								public void voiceGranted(String participant) {
									super.voiceGranted(participant);
									Log.print(TAG + " addParti", "voiceGranted  " + participant);
								}

								@Override
								public void ownershipRevoked(String participant) {
									super.ownershipRevoked(participant);
									Log.print(TAG + " addParti", "ownershipRevoked  " + participant);
								}

								@Override
								public void ownershipGranted(String participant) {
									super.ownershipGranted(participant);
									Log.print(TAG + " addParti", "ownershipGranted  " + participant);
								}

								@Override
								public void nicknameChanged(String participant, String nickname) {
									super.nicknameChanged(participant, nickname);
									Log.print(TAG + " addParti", "nicknameChanged 1  [" + participant + " ] [ " + nickname + "] ");
								}

								@Override
								public void moderatorRevoked(String participant) {
									super.moderatorRevoked(participant);
									Log.print(TAG + " addParti", "moderatorRevoked   [" + participant + " ]");
								}

								@Override
								public void moderatorGranted(String participant) {
									super.moderatorGranted(participant);
									Log.print(TAG + " addParti", "moderatorGranted   [" + participant + " ]");
								}

								@Override
								public void membershipRevoked(String participant) {
									super.membershipRevoked(participant);
									Log.print(TAG + " addParti", "membershipRevoked   [" + participant + " ]");
								}

								@Override
								public void membershipGranted(String participant) {
									super.membershipGranted(participant);
									Log.print(TAG + " addParti", "membershipGranted   [" + participant + " ]");
								}

								@Override
								public void left(String participant) {
									super.left(participant);
									Log.print(TAG + " addParti", "left   [" + participant + " ]");
									Left_and_KickParti(participant);

								}

								@Override
								public void kicked(String participant, String actor, String reason) {
									super.kicked(participant, actor, reason);
									Log.print(TAG + " addParti", "kicked 1  [" + participant + " ] [ " + actor + "] [ " + reason + "]");
									Left_and_KickParti(participant);
								}

								@Override
								public void joined(String id) {
									super.joined(id);
									Log.print(TAG + " addParti", "joined   [" + id + " ]");

									// id is "<group jid>/<participant nick>"
									String[] GroupDetails = id.split("/");
									if (GroupDetails.length < 2) {
										return;
									}
									Log.print(TAG, "1 " + GroupDetails[1] + Const.Extension);
									Log.print(TAG, "0 " + GroupDetails[0]);
									if (!P_UID.isContactExist(GroupDetails[1] + Const.Extension, GroupDetails[0])) {
										Log.print(TAG, "we are in false");
										if (!GroupDetails[1].equalsIgnoreCase(USERNAME)) {
											FriendBean F_bean = F_UID.getRecords(GroupDetails[1] + Const.Extension);

											ParticipantsBean P_Bean = new ParticipantsBean();
											P_Bean.setGroup_id(GroupDetails[0]);
											P_Bean.setP_id(GroupDetails[1] + Const.Extension);
											P_Bean.setP_status("My status");
											if (F_bean != null) {
												Log.print(TAG, "Friend name  " + F_bean.getFriend_Name());
												P_Bean.setP_name(F_bean.getFriend_Name());
											} else {
												P_Bean.setP_name(GroupDetails[1]);

											}
											P_Bean.setIs_active("active");
											P_UID.insert(P_Bean);
										}

									}

								}

								@Override
								public void banned(String participant, String actor, String reason) {
									super.banned(participant, actor, reason);
									Log.print(TAG + " addParti", "banned   [" + participant + " ] [ " + actor + "] [ " + reason + "]");
								}

								@Override
								public void adminRevoked(String participant) {
									super.adminRevoked(participant);
									Log.print(TAG + " addParti", "adminRevoked   [" + participant + " ]");
								}

								@Override
								public void adminGranted(String participant) {
									super.adminGranted(participant);
									Log.print(TAG + " addParti", "adminGranted   [" + participant + " ]");
								}

								protected void Left_and_KickParti(String participant) {
									String[] group_id_parti = participant.split("/");
									if (group_id_parti.length < 2) {
										return;
									}
									P_UID.DeletParti(group_id_parti[0], group_id_parti[1] + Const.Extension);

								}
							});

							
							/* Collect room name */
							String room_name;
							String[] roomname = room.split("#");
							room_name = roomname[0];
							android.util.Log.e(TAG, "----Room name-----" + room_name);
							// Only the first invitation for a room creates rows. One is a friend
							// row with number "group", status "unavailable", language "EN" and the
							// current time, so the room shows among friends; the other is a group
							// row owned by the inviter.
							if (!G_UID.isContactExist(room)) {

								String time = Utils.getCurrentDateTime();

								String[] new_roomname = room_name.split("#");

								FriendBean frBean = new FriendBean();
								frBean.setFriend_id(room);
								frBean.setFriend_Name(new_roomname[0]);
								frBean.setFriend_Number("group");
								frBean.setFriend_Status("unavailable");
								frBean.setTime_stemp(time);
								frBean.setFriend_language("EN");
								F_UID.insert(frBean);

								GroupBean G_Bean = new GroupBean();
								G_Bean.setGroup_id(room);
								G_Bean.setGroup_Name(new_roomname[0]);
								G_Bean.setIs_Active("active");
								G_Bean.setGroup_owner(inviter);
								G_UID.insert(G_Bean);

							}

							// Refreshed after the insert, so the list includes the room just
							// stored.
							Group_list.clear();
							Group_list = G_UID.getAllGroup();
							Group_list.size();

						} catch (XMPPException e) {
							e.printStackTrace();
							Log.error("abc", "join room failed!");
						}

						Log.print("invitationReceived ", "called room " + room);
						Log.print("invitationReceived ", "called inviter " + inviter);
						Log.print("invitationReceived ", "called reason " + reason);
						Log.print("invitationReceived ", "called password ****");
						Log.print("invitationReceived ", "called msg " + msg.getBody());
						Log.print("invitationReceived ", "called name  " + room.split("@")[0]);

					}
				});

				// Group message listener

				connection.addPacketListener(new PacketListener() {

					// Handles messages of type groupchat, whose sender arrives as "room/nick".
					// Messages without a body or without '/' are dropped, and those from this
					// user's own nick, which the room sends back, are not stored. Subject and
					// packet id must both be set, the id as "language#rowid#text", or the message
					// is dropped after the timestamp update.
					public void processPacket(Packet arg0) {
						Log.print(TAG, "----- [Start Group chat message ]------");
						Message message = (Message) arg0;
						String time = Utils.getCurrentDateTime();
						String fromName, packt_id, org_msg, body, pName;
						if (message.getBody() != null) {
							fromName = StringUtils.parseBareAddress(message.getFrom()); // group
							// name
							Log.print(TAG, "From Name  " + fromName);
							Log.print(TAG, "Get From Name  " + message.getFrom());
							String from_ = message.getFrom(); // Group name +
							// username
							String[] name = from_.split("/");
							Log.print(TAG, "name  " + name.length);
							if (name.length < 2) {
								return;
							}
							Log.print(TAG, "name[0]  " + name[0]);
							Log.print(TAG, "name[1]  " + name[1]);

							try {
								// The group's friend row gets the arrival time even for messages
								// dropped afterwards, such as the user's own.
								F_UID.UpdateTimeStemp(fromName, time);
							} catch (Exception e) {
								Log.error(TAG, e.toString());
							}
							// The display name is looked up by nick, and the nick itself is used
							// when the lookup comes back empty.
							pName = F_UID.getparticipateName(name[1]);
							if(TextUtils.isEmpty(pName)){
								pName=name[1];
							}
							String groupName[] = fromName.split("#");
							android.util.Log.e(TAG, "pName123  " + pName + " @ " + groupName[0]);

							if (!name[1].equalsIgnoreCase(USERNAME)) {

								body = message.getBody();
								org_msg = message.getSubject();
								packt_id = message.getPacketID(); // 0 lang +
																	// 1
																	// rowid + 2
																	// translated
																	// message

								Log.print("msg Deliver type group ", message.getType() + "");
								if (packt_id == null || org_msg == null) {
									return;
								}
								String pakid[] = packt_id.split("#", 3);
								if (pakid.length < 3) {
									return;
								}
								Log.print("msg Deliver group 0 lang", pakid[0] + "");
								Log.print("msg Deliver group 1 rowid ", pakid[1] + "");
								Log.print("msg Deliver group 2 tran msg", pakid[2] + "");

								String URL, Message_Type;
								String captionImageName = "";
								// The subject, compared without regard to case, names the kind of
								// content, and for every kind except text the body is the file
								// URL. A caption also gets a local file name: a body ending in
								// "photo.jpg" gives "photo_" plus a fourteen-digit yyyyMMddHHmmss
								// time plus Const.ImageExtension.
								if (org_msg.equalsIgnoreCase(Const.ImageIdentifier)) {
									// true for server url file

									Message_Type = "image";
									URL = body;

								} else if (org_msg.equalsIgnoreCase(Const.SmileIdentifier)) {
									// true for server url file

									Message_Type = "smile";
									URL = body;

								} else if (org_msg.equalsIgnoreCase(Const.VideoIdentifier)) {
									// true for server url file

									Message_Type = "Video";
									URL = body;

								} else if (org_msg.equalsIgnoreCase(Const.AudioIdentifier)) {

									Message_Type = Const.Audio;
									URL = body;
								} else if (org_msg.equalsIgnoreCase(Const.CaptionIdentifier)) {

									Message_Type = "caption";
									URL = body;
									String baseName = FilenameUtils.getBaseName(URL);
									Date now = new Date();
									String nowAsString = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
									captionImageName = baseName + "_" + nowAsString + Const.ImageExtension;

								} else {

									Message_Type = "text";
									URL = "no url";
								}
								Log.print(TAG, "packt_id  " + packt_id);
								Log.print(TAG, "Text Recieved from room  " + name[0] + " from user  " + name[1]);
								Log.print(TAG, "Text Recieved  " + body + " from " + fromName);
								Log.print("Message detals:", "from---" + fromName + " " + "Message body---" + body);

								// When the chat screen's receiver is registered and its open
								// conversation ("chatreceiverid") is this group, the message is
								// stored as read and broadcast to that screen. Otherwise it is
								// stored unread and raises a notification. Without the receiver
								// registered, it is always stored unread and notified.
								if (Const.isChatFrg_Receiver_register) {

									String receiver = Pref.getValue(getApplicationContext(), "chatreceiverid", "");
									String myUserId = Pref.getValue(getBaseContext(), "mobno", "");
									ConversationBean bean = new ConversationBean();
									bean.setCaption_image("" + captionImageName);
									bean.setSend_timestamp(time);
									bean.setDeliver_timestamp(time);
									bean.setOrg_message(org_msg);
									bean.setSender_id(fromName);
									// Both this and the other branch use the "mobno" pref. This
									// branch reads it again when the message arrives, while the
									// other uses the USERNAME value read in onCreate.
									bean.setReceiver_id(myUserId + Const.Extension);
									pName = F_UID.getparticipateName(name[1]);
									if(TextUtils.isEmpty(pName)){
										pName=name[1];
									}
									android.util.Log.e("groupmsg1", "pName==>" + pName);
									// The stored text is the sender's name, then
									// Const.GroupSeparator, then the body, so a single group
									// conversation still records who said what.
									bean.setTranslated_msg(pName + Const.GroupSeparator + body);
									bean.setServer_msg_id("group");
									bean.setType(Message_Type);
									bean.setUrl(URL);
									bean.setStatus("2");
									// Gives the code for the language part of the packet id, or
									// "null" when that name is not in map.
									String myLanguage = map.get(pakid[0]) + "";
									bean.setMsg_lang(myLanguage);

									Log.print(TAG, "----------case 5---------");

									if (!receiver.equals(fromName)) {

										bean.setIs_read("0");

									} else {
										bean.setIs_read("1");
									}

									DBHelper dbh = new DBHelper(getBaseContext());

									long rowId = dbh.addMessage(bean);
									dbh.close();
									Log.print("Chat view servcie", "row id now " + rowId);
									if (!receiver.equals(fromName)) {

										// The row is already written with the real body. The media
										// label replaces the body only for the notification text.
										if (org_msg.equalsIgnoreCase(Const.ImageIdentifier)) {
											body = "Image";
										} else if (org_msg.equalsIgnoreCase(Const.SmileIdentifier)) {
											body = "Smile";
										} else if (org_msg.equalsIgnoreCase(Const.VideoIdentifier)) {
											body = "Video";
										} else if (org_msg.equalsIgnoreCase(Const.AudioIdentifier)) {
											body = Const.Audio;
										} else if (org_msg.equalsIgnoreCase(Const.CaptionIdentifier)) {
											body = "Pix Chat";
										}

										noti.getMessageDetail(getBaseContext(), 2, fromName, body, pName+" @ "+groupName[0]);
										Log.print("mainservice2", "not same user msg");
										Log.print(TAG, "----------case 4---------");

									} else {
										Log.print("mainservice2", "same user msg");
										Intent i = new Intent("app.qualaro.chat.MessageListner");
										i.putExtra("fromName", fromName);
										i.putExtra("body", body);
										i.putExtra("org_msg", org_msg);
										i.putExtra("time", time);

										sendBroadcast(i);
										Log.print(TAG, "----------case 3---------");

									}
								} else {

									Log.print(TAG, "----------case 1---------");
									ConversationBean bean = new ConversationBean();
									bean.setCaption_image("" + captionImageName);
									bean.setSend_timestamp(time);
									bean.setDeliver_timestamp(time);
									bean.setOrg_message(org_msg);
									bean.setSender_id(fromName);
									bean.setReceiver_id(USERNAME + Const.Extension);
									pName = F_UID.getparticipateName(name[1]);
									if(TextUtils.isEmpty(pName)){
										pName=name[1];
									}
									android.util.Log.e("groupmsg2", "pName2==>" + pName);
									bean.setTranslated_msg(pName + Const.GroupSeparator + body);
									bean.setServer_msg_id("group");
									bean.setType(Message_Type);
									bean.setUrl(URL);
									bean.setStatus("2");
									bean.setIs_read("0");
									String myLanguage = map.get(pakid[0]) + "";
									bean.setMsg_lang(myLanguage);
									DBHelper dbh = new DBHelper(getBaseContext());

									long rowId = dbh.addMessage(bean);
									dbh.close();
									
									Log.print("Chat view servcie", "row id now " + rowId);

									if (org_msg.equalsIgnoreCase(Const.ImageIdentifier)) {
										body = "Image";
									} else if (org_msg.equalsIgnoreCase(Const.SmileIdentifier)) {
										body = "Smile";
									} else if (org_msg.equalsIgnoreCase(Const.VideoIdentifier)) {
										body = "Video";
									} else if (org_msg.equalsIgnoreCase(Const.AudioIdentifier)) {
										body = Const.Audio;
									} else if (org_msg.equalsIgnoreCase(Const.CaptionIdentifier)) {
										body = "Pix Chat";
									}
									noti.getMessageDetail(getBaseContext(), 2, fromName, body, pName+" @ "+groupName[0]);
									Log.print(TAG, "----------case 2---------");

								}
								// Sent after the row is written, so the recent-messages list finds
								// the new message when it refreshes.
								if (Const.RecentMessage__Receiver_register) {
									Log.print(TAG, "RecentMessage_BROADCAST_ACTION");
									Intent recentIntent = new Intent();
									recentIntent.setAction("app.qualaro.chat.RecentMessage_Receiver");
									sendBroadcast(recentIntent);
								}
							}
							Log.print(TAG, "-----[Finish Group chat message ]------");
						}
					}
				}, filter_groupChat);

				connection.addPacketListener(new PacketListener() {
					// Handles messages of type chat the same way as group messages, but without
					// the sender prefix. The sender is the bare JID, the display name is looked up
					// by the part before '@', and the row is tagged "friend" instead of "group".
					public void processPacket(Packet arg0) {

						Message message = (Message) arg0;
						if (message.getBody() != null) {

							String fromName = StringUtils.parseBareAddress(message.getFrom());
							android.util.Log.e(TAG, "fromName" + fromName);
							String[] name = fromName.split("@");
							android.util.Log.e(TAG, "name" + name[0]);
							String pName = F_UID.getparticipateName(name[0]);
							if(TextUtils.isEmpty(pName)){
								pName=name[0];
							}
							android.util.Log.e(TAG, "pName==>" + pName);
							String url, Message_Type, body, org_msg, pakid[], packt_id;

							body = message.getBody();
							org_msg = message.getSubject();
							packt_id = message.getPacketID();
							// translated_msg keeps the body for storage. It is replaced by a media label
							// only for the notification.
							String translated_msg = message.getBody();
							// A message with a body but no subject or no packet id is dropped
							// before anything is stored or updated. So is a message whose id has
							// fewer than three '#'-separated parts.
							if (packt_id == null || org_msg == null) {
								return;
							}
							pakid = packt_id.split("#", 3);
							if (pakid.length < 3) {
								return;
							}
							Log.print("msg Deliver type chat ", message.getType() + "");
							Log.print("msg Deliver chat 0 lang", pakid[0] + "");
							Log.print("msg Deliver chat 1 rowid ", pakid[1] + "");
							Log.print("msg Deliver chat 2 tran msg", pakid[2] + "");

							String time = Utils.getCurrentDateTime();

							try {
								F_UID.UpdateTimeStemp(fromName, time);
							} catch (Exception e) {
								Log.error(TAG, e.toString());
							}

							String captionImageName = "";
							// As for group messages, the subject picks the type; media bodies are
							// URLs, and a caption gets a timestamped local file name.
							if (org_msg.equalsIgnoreCase(Const.ImageIdentifier)) {
								// true for server url file

								Message_Type = "image";
								url = body;

							} else if (org_msg.equalsIgnoreCase(Const.SmileIdentifier)) {
								// true for server url file

								Message_Type = "smile";
								url = body;

							} else if (org_msg.equalsIgnoreCase(Const.VideoIdentifier)) {
								// true for server url file

								Message_Type = "video";
								url = body;

							} else if (org_msg.equalsIgnoreCase(Const.CaptionIdentifier)) {

								Message_Type = "caption";
								url = body;
								String baseName = FilenameUtils.getBaseName(url);
								Date now = new Date();
								String nowAsString = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
								captionImageName = baseName + "_" + nowAsString + Const.ImageExtension;

							} else if (org_msg.equalsIgnoreCase(Const.AudioIdentifier)) {

								Message_Type = Const.Audio;
								url = body;

							} else {
								Message_Type = "text";
								url = "no url";
							}


							Log.print(TAG, "Text Recieved " + translated_msg + " from " + fromName);
							Log.print("Message detals:", "from---" + fromName + " " + "Message body---" + body);

							// -------------------------------------------------------
							if (Const.isChatFrg_Receiver_register) {

								String receiver = Pref.getValue(getApplicationContext(), "chatreceiverid", "");
								String myUserId = Pref.getValue(getBaseContext(), "mobno", "");
								ConversationBean bean = new ConversationBean();
								bean.setCaption_image("" + captionImageName);
								bean.setSend_timestamp(time);
								bean.setDeliver_timestamp(time);
								bean.setOrg_message(org_msg);
								bean.setSender_id(fromName);
								bean.setReceiver_id(myUserId + Const.Extension);
								bean.setTranslated_msg(translated_msg);
								bean.setServer_msg_id("friend");
								bean.setType(Message_Type);
								bean.setUrl(url);
								bean.setStatus("2");

								String myLanguage = map.get(pakid[0]) + "";
								bean.setMsg_lang(myLanguage);

								Log.print(TAG, "----------case 5---------");

								// Read state is "1" only when chatreceiverid equals the sender's
								// bare JID, meaning that conversation is open on screen. The body
								// then goes to the screen by broadcast instead of a notification.
								if (!receiver.equals(fromName)) {

									bean.setIs_read("0");

								} else {
									bean.setIs_read("1");
								}

								DBHelper dbh = new DBHelper(getBaseContext());

								long rowId = dbh.addMessage(bean);
								dbh.close();

								Log.print("Chat view servcie", "row id now " + rowId);

								if (!receiver.equals(fromName)) {
									if (org_msg.equalsIgnoreCase(Const.ImageIdentifier)) {
										translated_msg = "Image";
									} else if (org_msg.equalsIgnoreCase(Const.SmileIdentifier)) {
										translated_msg = "Smile";
									} else if (org_msg.equalsIgnoreCase(Const.VideoIdentifier)) {
										translated_msg = "Video";
									} else if (org_msg.equalsIgnoreCase(Const.CaptionIdentifier)) {
										translated_msg = "Pix Chat";
									} else if (org_msg.equalsIgnoreCase(Const.AudioIdentifier)) {
										translated_msg = Const.Audio;
									}

									noti.getMessageDetail(getBaseContext(), 2, fromName, translated_msg, pName);
									Log.print("mainservice2", "not same user msg");
									Log.print(TAG, "----------case 4---------");

								} else {
									Log.print("mainservice2", "same user msg");
									Intent i = new Intent("app.qualaro.chat.MessageListner");
									i.putExtra("fromName", fromName);
									i.putExtra("body", translated_msg);
									i.putExtra("org_msg", org_msg);
									i.putExtra("time", time);

									sendBroadcast(i);
									Log.print(TAG, "----------case 3---------");

								}
							}

							else {
								Log.print(TAG, "----------case 1---------");
								ConversationBean bean = new ConversationBean();
								bean.setCaption_image("" + captionImageName);
								bean.setSend_timestamp(time);
								bean.setDeliver_timestamp(time);
								bean.setOrg_message(org_msg);
								bean.setSender_id(fromName);
								bean.setReceiver_id(USERNAME + Const.Extension);
								bean.setTranslated_msg(translated_msg);
								bean.setServer_msg_id("friend");
								bean.setType(Message_Type);
								bean.setUrl(url);
								bean.setStatus("2");
								bean.setIs_read("0");
								// Same language lookup as in the other branch, so an unknown
								// language name is stored as "null".
								String myLanguage = map.get(pakid[0]) + "";
								bean.setMsg_lang(myLanguage);
								DBHelper dbh = new DBHelper(getBaseContext());

								long rowId = dbh.addMessage(bean);
								dbh.close();

								Log.print("Chat view servcie", "row id now " + rowId);

								if (org_msg.equalsIgnoreCase(Const.ImageIdentifier)) {
									translated_msg = "Image";
								} else if (org_msg.equalsIgnoreCase(Const.SmileIdentifier)) {
									translated_msg = "Smile";
								} else if (org_msg.equalsIgnoreCase(Const.VideoIdentifier)) {
									translated_msg = "Video";
								} else if (org_msg.equalsIgnoreCase(Const.CaptionIdentifier)) {
									translated_msg = "Pix Chat";
								} else if (org_msg.equalsIgnoreCase(Const.AudioIdentifier)) {
									translated_msg = Const.Audio;
								}
								noti.getMessageDetail(getBaseContext(), 2, fromName, translated_msg, pName);
								Log.print(TAG, "----------case 2---------");

							}

							// ------------------------------------------------------
							// RecentMessage_BROADCAST_ACTION, once the row is written
							if (Const.RecentMessage__Receiver_register) {

								Log.print(TAG, "RecentMessage_BROADCAST_ACTION");
								Intent recentIntent = new Intent();
								recentIntent.setAction("app.qualaro.chat.RecentMessage_Receiver");
								sendBroadcast(recentIntent);

							}

						}

					}
				}, filter);

				MultiUserChat.removeInvitationListener(connection, new InvitationListener() {

					public void invitationReceived(Connection conn, String room, String inviter, String reason, String password, Message msg) {
						Log.print(TAG, "removeInvitationListener " + room);
						Log.print(TAG, "removeInvitationListener " + inviter);
						Log.print(TAG, "removeInvitationListener " + reason);
						Log.print(TAG, "removeInvitationListener ****");
						Log.print(TAG, "removeInvitationListener " + msg.getBody());
						Log.print(TAG, "removeInvitationListener " + msg.getFrom());
						Log.print(TAG, "removeInvitationListener " + msg.getPacketID());
						Log.print(TAG, "removeInvitationListener " + msg.getSubject());

					}
				});
				// A failure counts only when more than pingIntervalInSec * 500 milliseconds have
				// passed since the last one counted. With the default 600 the window is 300000 ms:
				// a failure 200000 ms after the last is skipped, while one at 400000 ms is logged
				// and resets mLastPing. The product is int arithmetic, exact up to a
				// pingIntervalInSec of 4294967.
				MainService2.this.mPingManager.registerPingFailedListener(new PingFailedListener() {
					@Override
					public void pingFailed() {
						long now = new Date().getTime();

						if ((now - MainService2.this.mLastPing) > (pingIntervalInSec * 500))
						{
							Log.print(MainService2.this.TAG, "PingManager reported failed ping, calling maybeStartReconnect()");
							MainService2.this.mLastPing = now;

						} else {
							Log.print(MainService2.this.TAG, "Ping failure reported too early. Skipping this occurrence.");
						}

					}
				});

				// This block runs before connect() clears Const.AccountCreation, so the vCard is
				// saved during account creation. The roster import reads the same "Language" field
				// from friends' vCards, and map can only turn it into a code when LANGUAGE holds
				// an uppercase English name such as "GERMAN".
				if (Const.AccountCreation) {

					Log.print("-----We are in Vcard----", "---------------");

					VCard me = new VCard();
					try {

						try {
							// Loading first keeps the fields already on the server; only the first
							// name, Language and Location are then overwritten before the save.
							me.load(connection);
						} catch (XMPPException e) {
							// A new account has no vCard yet; the server answers item-not-found.
							Log.print(TAG, "no vCard yet: " + e.getMessage());
						}

						me.setFirstName(FULLNAME);

						me.setField("Language", LANGUAGE);
						me.setField("Location", COUNTRYNAME);
						me.save(connection);

					} catch (Exception e) {
						e.printStackTrace();

						Log.error(TAG, "vcard set toime error " + e.toString());
					}

				}

				// connectionClosed calls connect() when online, which builds a new connection and a
				// new listener set. connectionClosedOnError and reconnectingIn only clear
				// Is_Connection; Smack's reconnection manager reconnects.
				connection.addConnectionListener(new ConnectionListener() {
					
					public void reconnectionSuccessful() {
						Log.print("****connection****", "reconnectionSuccessful");
					}

					
					public void reconnectionFailed(Exception e) {
						Log.print("****connection****", "reconnectionFailed");
					}

					
					// Clears Const.Is_Connection when a reconnect is scheduled; with no network it
					// only logs.
					public void reconnectingIn(int seconds) {
						Const.Is_Connection = false;
						Log.print("****reconnectingIn****", "reconnectingIn");
						
						// Smack's reconnection manager reconnects this connection itself.
						if (!cd.isConnectingToInternet()) {
							Log.print(TAG, "not internet connection getconnection");
							if (connection != null) {
								if (!connection.isConnected()) {
									Log.print(TAG, "connection is not connected in  reconnectingIn");
								}
							}
						}

					}

					// Called when the connection is closed due to an exception.
					public void connectionClosedOnError(Exception e) {
						// Only marks the app as disconnected.
						Const.Is_Connection = false;
						Log.print("****connectionClosedOnError****", "connectionClosedOnError");
					}

					
					// On a normal close, calls connect() when the network is up. connect() then
					// builds a whole new connection with fresh listeners, unless another connect
					// is running or XMPPLogic holds a connected one.
					public void connectionClosed() {
						Log.print("****connectionClosed****", "connectionClosed");
						if (cd.isConnectingToInternet()) {
							connect();
						} else {
							Log.print(TAG, "not internet connection getconnection");
						}
						

					}
				});

				// The roster belongs to this connection. Presence changes are saved on separate
				// threads, so database work stays off the thread that delivers the packets.
				Roster entry = connection.getRoster();
				entry.addRosterListener(new RosterListener() {

					
					public void entriesDeleted(Collection<String> addresses) {
						Log.print(TAG, "--------entriesDeleted-----");
					}

					
					public void entriesUpdated(Collection<String> addresses) {
						Log.print(TAG, "--------entriesUpdated-----");
						Log.print(TAG, "-------------" + addresses);
					}

					
					// The friend is found by the part of the sender before '@', and his stored
					// status becomes the whole presence XML, the same form the roster import
					// stores. RosterRegisterReveiver is broadcast afterwards, and each change
					// starts its own thread.
					public void presenceChanged(Presence presence) {
						Log.print("Presence changed: " + presence.getFrom() + " " + presence);

						Thread thread = new Thread(new Runnable() {
							public void run() {

								/* update */
								String[] id = presence.getFrom().toString().split("@");

								DBHelper dbh = new DBHelper(getBaseContext());
								int rowCount = dbh.updateFriendPresence(id[0], presence.toString());
								Log.print(TAG, "friend status rowcount " + rowCount);

								Intent intent = new Intent();
								intent.setAction("app.qualaro.chat.RosterRegisterReveiver");
								sendBroadcast(intent);

							}
						});
						thread.start();
					}

					
					public void entriesAdded(Collection<String> addresses) {
						Log.print(TAG, "--------entriesAdded-----");
						Log.print(TAG, "-------------" + addresses);
					}
				});

				// Templanguage remembers the language. On the first connection it is only stored;
				// later, when "language" differs from it beyond letter case, UpdateProfileService
				// is started to send the profile. For example, language "FRENCH" with Templanguage
				// "ENGLISH" starts the service. This method never writes Templanguage once it is
				// set, so the service starts on every connection for as long as the two differ.
				String language = Pref.getValue(getBaseContext(), "language", "");
				String Temp_language = Pref.getValue(getBaseContext(), "Templanguage", "");
				if (!TextUtils.isEmpty(Temp_language)) {

					if (!language.equalsIgnoreCase(Temp_language)) {
						android.util.Log.e(TAG, "-------------------------" + language + "----temp lan-----" + Temp_language);
						// update language
						Intent i = new Intent(getBaseContext(), UpdateProfileService.class);
						i.putExtra("IMAGETPATH", "no path");
						i.putExtra("fromstring", "profile");
						startService(i);

					}

				} else {
					Pref.setValue(getBaseContext(), "Templanguage", language);
				}

			} else {
				Log.print(TAG, "not connceted to server at setconnection time");
			}
		} else {
			Log.print(TAG, "connection lost");
		}

	}

	@SuppressLint("NewApi")
	public void getAllContact(ArrayList<MobileContactModel> mob_list) {
		for (int i = 0; i < mob_list.size(); i++) {
			JSONObject jsonContact = new JSONObject();

			try {
				jsonContact.putOpt("name", mob_list.get(i).getMobileName());
				jsonContact.put("telephone", mob_list.get(i).getMobileNumber());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonArray.put(jsonContact);
		}
		android.util.Log.e("**********Contacts**********", "" + jsonArray.toString());
		android.util.Log.e("**********Contacts length **********", "" + jsonArray.length());
	}

	/**
	 * Reads every phone row of the contacts provider into a new jsonArray, so a contact with two
	 * numbers yields two objects. Numbers keep only digits and '+', so "+1 (555) 123-4567" becomes
	 * "+15551234567", and rows without a number are left out.
	 */
	@SuppressLint("NewApi")
	public void getAllContact() {

		// Each start reads the phone book afresh instead of appending it again.
		jsonArray = new JSONArray();
		Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		android.util.Log.e(TAG, " phones counts " + phones.getCount());
		while (phones.moveToNext()) {

			phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
			String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String phone_mob = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			phone_mob = phone_mob != null ? phone_mob.replaceAll("[^+0-9]", "") : null;

			try {
				// A contact without a name goes with an empty one. NFD splits accents off their
				// letters, and the replace keeps only ASCII letters,
				// digits and whitespace, so "José" becomes "Jose".
				String result = Normalizer.normalize(name != null ? name : "", Normalizer.Form.NFD);
				// A name written only in non-Latin letters loses every character and is sent as an
				// empty name.
				result = result.replaceAll("[^a-zA-Z0-9\\s]", "");

				if (phone_mob != null) {
					JSONObject jsonContact = new JSONObject();
					jsonContact.putOpt("name", result);
					jsonContact.put("telephone", phone_mob);
					jsonArray.put(jsonContact);
				}
				Log.print(TAG, " Json Array getAllContact() :: " + jsonArray);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		phones.close();

		Log.print("**********Contacts**********", "" + jsonArray.toString());
		android.util.Log.e("**********Contacts**********", "" + jsonArray.toString());
	}

	/**
	 * Returns the field's connection when it is connected, otherwise null. On the null path it may
	 * start connect(), if no login has failed before and the network is up. That work runs on a
	 * worker thread, so this call still returns null and the caller must ask again later.
	 */
	public XMPPConnection getconnection() {
		if (connection != null && connection.isConnected()) {
			Log.print(TAG, "connection send");
			return connection;

		} else {

			Log.print(TAG, "connection null");
			if (!Const.Mainservice_user_exist) {
				ConnectionDetector cd = new ConnectionDetector(getBaseContext());
				if (cd.isConnectingToInternet()) {
					Log.print(TAG, "getconnection again login");
					connect();
				} else {
					Log.print(TAG, "not internet connection getconnection");
				}
			}
		}
		return null;
	}

	/**
	 * method for get conference roomlist
	 * 
	 */

	public void getConferenceRoom() throws XMPPException {

		// Rejoins every stored group with USERNAME as nickname and a null password through
		// Utils.joinMultiUserChat, using XMPPLogic's connection. connect() calls this right after
		// storing that connection. A ServiceDiscoveryManager is created on the connection before
		// the joins.
		ArrayList<String> Groupname = G_UID.getAllGroup();
		Log.print(TAG, "Group size  " + Groupname.size());
		XMPPConnection connection = XMPPLogic.getInstance().getConnection();
		new ServiceDiscoveryManager(connection);

		if (Groupname.size() > 0) {

			for (int i = 0; i < Groupname.size(); i++) {

				Utils.joinMultiUserChat(USERNAME, Groupname.get(i), null);
			}
		}

	}

	/**
	 * Acts only when XMPPLogic's connection is up; otherwise it logs and leaves muc alone.
	 */
	public void removeParticipantStatusListener(MultiUserChat muc) {
		XMPPConnection connection = XMPPLogic.getInstance().getConnection();
		if (connection != null && connection.isConnected()) {
			muc.removeParticipantStatusListener(new ParticipantStatusListener() {

				
				public void voiceRevoked(String participant) {
					Log.print(TAG + " remove", "voiceRevoked  " + participant);
				}

				
				public void voiceGranted(String participant) {
					Log.print(TAG + " remove", "voiceGranted  " + participant);
				}

				
				public void ownershipRevoked(String participant) {
					Log.print(TAG + " remove", "ownershipRevoked  " + participant);
				}

				
				public void ownershipGranted(String participant) {
					Log.print(TAG + " remove", "ownershipGranted  " + participant);
				}

				
				public void nicknameChanged(String participant, String nickname) {
					Log.print(TAG + " remove", "nicknameChanged 1  [" + participant + " ] [ " + nickname + "] ");
				}

				
				public void moderatorRevoked(String participant) {
					Log.print(TAG + " remove", "moderatorRevoked   [" + participant + " ]");
				}

				
				public void moderatorGranted(String participant) {
					Log.print(TAG + " remove", "moderatorGranted   [" + participant + " ]");
				}

				
				public void membershipRevoked(String participant) {
					Log.print(TAG + " remove", "membershipRevoked   [" + participant + " ]");
				}

				
				public void membershipGranted(String participant) {
					Log.print(TAG + " remove", "membershipGranted   [" + participant + " ]");
				}

				
				public void left(String participant) {
					Log.print(TAG + " remove", "left   [" + participant + " ]");

				}

				
				public void kicked(String participant, String actor, String reason) {
					Log.print(TAG + " remove", "kicked 1  [" + participant + " ] [ " + actor + "]   [" + reason + "]");
				}

				
				public void joined(String participant) {
					Log.print(TAG + " remove", "joined   [" + participant + " ]");

				}

				
				public void banned(String participant, String actor, String reason) {
					Log.print(TAG + " remove", "banned 1  [" + participant + " ] [ " + actor + "] [" + reason + "]");
				}

				
				public void adminRevoked(String participant) {
					Log.print(TAG + " remove", "adminRevoked   [" + participant + " ]");
				}

				
				public void adminGranted(String participant) {
					Log.print(TAG + " remove", "adminGranted   [" + participant + " ]");
				}
			});
		} else {
			Log.print(TAG, "Connection null in removeParticipantStatusListener()");
		}
	}

	/**
	 * When XMPPLogic's connection is up, attaches to muc a listener that logs changes to this
	 * user's own voice, membership and admin role in that room. Otherwise it only logs.
	 */
	public void addUserStatusListener(MultiUserChat muc) {
		XMPPConnection connection = XMPPLogic.getInstance().getConnection();
		if (connection != null && connection.isConnected()) {
			muc.addUserStatusListener(new DefaultUserStatusListener() {
				
				public void voiceRevoked() {
					super.voiceRevoked();
					Log.print("voiceRevoked");
				}

				
				public void voiceGranted() {
					super.voiceGranted();
					Log.print("voiceGranted");
				}

				
				public void membershipGranted() {
					super.membershipGranted();
					Log.print("membershipGranted");
				}

				
				public void membershipRevoked() {
					super.membershipRevoked();
					Log.print("membershipRevoked");
				}

				
				public void adminGranted() {
					super.adminGranted();
					Log.print("adminGranted");
				}

				
				public void adminRevoked() {
					super.adminRevoked();
					Log.print("adminRevoked");
				}
			});
		} else {
			Log.print(TAG, "Connection null in addUserStatusListener()");
		}
	}

	/**
	 * Builds map afresh on each call, keyed by uppercase English name. Lookups elsewhere must use
	 * exactly that spelling, as in map.get("GERMAN") giving "DE". myLanguages ends up holding that
	 * single map.
	 */
	private void Addlanguage() {
		myLanguages = new ArrayList<HashMap<String, String>>();
		myLanguages.clear();

		map = new HashMap<String, String>();

		map.put("ENGLISH", "EN");
		map.put("AFRIKAANS", "AF");
		map.put("ALBANIAN", "SQ");
		map.put("ARABIC", "AR");
		map.put("AZERBAIJANI", "AZ");
		map.put("BASQUE", "EU");

		map.put("BENGALI", "BN");
		map.put("BELARUSIAN", "BE");
		map.put("BULGARIAN", "BG");
		map.put("CATALAN", "CA");
		map.put("CHINESE", "ZH");

		map.put("CROATIAN", "HR");
		map.put("CZECH", "CS");
		map.put("DANISH", "DA");
		map.put("DUTCH", "NL");
		map.put("ESPERANTO", "EO");
		map.put("ESTONIAN", "ET");
		map.put("FILIPINO", "FIL");
		map.put("FINNISH", "FI");
		map.put("FRENCH", "FR");
		map.put("GALICIAN", "GL");
		map.put("GEORGIAN", "KA");
		map.put("GERMAN", "DE");
		map.put("GREEK", "EL");
		map.put("GUJARATI", "GU");
		map.put("HAITIAN CREOLE", "HT");
		map.put("HEBREW", "IW");
		map.put("HINDI", "HI");
		map.put("HUNGARIAN", "HU");
		map.put("ICELANDIC", "IS");
		map.put("INDONESIAN", "IN");
		map.put("IRISH", "GA");
		map.put("ITALIAN", "IT");
		map.put("JAPANESE", "JA");
		map.put("KANNADA", "KN");
		map.put("KOREAN", "KO");
		map.put("LATIN", "LA");
		map.put("LATVIAN", "LV");
		map.put("LITHUANIAN", "LT");
		map.put("MACEDONIAN", "MK");
		map.put("MALAY", "MS");
		map.put("MALTESE", "MT");
		map.put("NORWEGIAN", "NO");
		map.put("PERSIAN", "FA");
		map.put("POLISH", "PL");
		map.put("PORTUGUESE", "PT");
		map.put("ROMANIAN", "RO");
		map.put("RUSSIAN", "RU");
		map.put("SERBIAN", "SR");
		map.put("SLOVAK", "SK");
		map.put("SLOVENIAN", "SL");
		map.put("SPANISH", "ES");
		map.put("SWAHILI", "SW");
		map.put("SWEDISH", "SV");
		map.put("TAMIL", "TA");
		map.put("TELUGU", "TE");
		map.put("THAI", "TH");
		map.put("TURKISH", "TR");
		map.put("UKRAINIAN", "UK");
		map.put("URDU", "UR");
		map.put("VIETNAMESE", "VI");
		map.put("WELSH", "CY");
		map.put("YIDDISH", "JI");

		myLanguages.add(map);

	}

	private void onstop() {
		android.util.Log.e(TAG, "-stop--");

	}

}

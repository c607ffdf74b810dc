/*
 * Builds and posts chat-message notifications. getMessageDetail first makes sure the sender is in
 * the local friend store. If the sender is missing, it fetches the name, presence and vCard
 * language from the XMPP roster. It then chooses the tap target from the login preference and
 * posts under the caller's id. If MainActivity is the base of a running task, it also records the
 * sender in preferences. SendGCMNotification posts a plainer notification that always opens
 * MainActivity under the fixed id 2. The constructor fills the language map before any lookup can
 * use it.
 */
package app.qualaro.chat.Noti;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.MainActivity;
import app.qualaro.chat.R;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.SignUpActivity;
import app.qualaro.chat.UID.ConversationUID;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.provider.VCardProvider;

public class NotificationHandler {

	String TAG = "NotificationHandler";
	private Context mContext;
	/**
	 * Request code for the PendingIntent, set from the clock in getMessageDetail;
	 * SendGCMNotification reuses whatever value it last held, 0 if getMessageDetail never ran on
	 * this instance.
	 */
	int requestID;
	ConversationUID C_UID;
	FriendUID F_UID;
	ConnectionDetector cd;
	/**
	 * Holds one element, the same object as the map field, once Addlanguage has run.
	 */
	private ArrayList<HashMap<String, String>> myLanguages;
	/**
	 * Upper-case English language names mapped to short codes, e.g. "GERMAN" to "DE"; filled by
	 * Addlanguage.
	 */
	HashMap<String, String> map;
	
	public NotificationHandler(Context context) {
		// Runs before mContext is assigned; it needs no context and only fills map and
		// myLanguages.
		Addlanguage();
		this.mContext = context;
		this.C_UID = new ConversationUID(mContext);
		this.F_UID = new FriendUID(mContext);
		this.cd = new ConnectionDetector(mContext);
	}

	/**
	 * Posts a notification for text from the JID from, shown under fromName, with notification id
	 * id; a later call with the same id replaces the earlier notification. Failures while fetching
	 * a new sender are logged and the notification is still posted.
	 */
	public void getMessageDetail(Context mContext, int id, String from,
			String text, String fromName) {
		Log.print("Notification from", "" + from);
		Log.print("Notification fromName", "" + fromName);
		Log.print("Notification text", "" + text);

		// Sender is not stored as a friend yet: load it from the roster and save it
		if (!F_UID.isContactExist(from)) {
			Log.print("Notification friend", "not exist ");
			try {
				if (cd.isConnectingToInternet()) {
					XMPPConnection connection = XMPPLogic.getInstance()
							.getConnection();
					if (connection.isConnected() && connection != null) {
						// Registers the vCard IQ provider so card.load below can parse the
						// server's vCard reply.
						ProviderManager
								.getInstance()
								.addIQProvider("vCard", "vcard-temp",
										new VCardProvider());

						VCard card = new VCard();
						Roster roster = connection.getRoster();
						RosterEntry entry = roster.getEntry(from);

						// The JID split at "@" gives the stored number as its local part, e.g.
						// "12345@host" gives "12345". If from has no roster entry, entry is null,
						// the catch below logs the exception and no friend is saved.
						String friendId = entry.getUser();
						String[] number = friendId.split("@");

						String name = entry.getName();

						Presence entryPresence = roster.getPresence(entry
								.getUser());
						// Presence is stored as its string form, not as a type.
						String ePresence = entryPresence.toString();

						String time=Utils.getCurrentDateTime();

						card.load(connection, friendId);
						String language =card.getField("Language"); 

						// HashMap lookup is case-sensitive, so the vCard value must match a key
						// exactly; a missing field or unknown name gives null, which
						// String.valueOf turns into the text "null".
						String myLanguage = String.valueOf(map.get(language));

						FriendBean bean = new FriendBean();
						bean.setFriend_id(friendId);
						bean.setFriend_Name(name);
						bean.setFriend_Number(number[0]);
						bean.setFriend_Status(ePresence);
						bean.setTime_stemp(time);
						bean.setFriend_language(myLanguage);
						F_UID.insert(bean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.print("Notifciation cresate ",
						"get friend roster erro " + e.toString());
			}

		}

		Intent mNotificationIntent;
		// The millisecond clock cut to int gives each call its own request code, so a new
		// PendingIntent is created rather than matched to an earlier one with other extras.
		requestID = (int) System.currentTimeMillis();

		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Only a stored login flag equal to "LOGIN", ignoring case, opens MainActivity with the
		// sender's JID; otherwise tapping opens sign-up with no extras.
		if (Pref.getValue(mContext, Const.PREF_IS_LOGIN, "").equalsIgnoreCase(
				"LOGIN")) {
			mNotificationIntent = new Intent(mContext, MainActivity.class);
			mNotificationIntent.putExtra("fromstring", "notificationscreen");
			mNotificationIntent.putExtra("notifrom", from + "");
			Log.print(TAG, "notifrom  " + from);
		} else {
			mNotificationIntent = new Intent(mContext, SignUpActivity.class);
		}
		PendingIntent mContentIntent = PendingIntent.getActivity(mContext,
				requestID, mNotificationIntent,
				1);

		int mIcon = R.drawable.ic_notification;

		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// Per cycle, the lights stay on for 5000 ms and off for 20000 ms.
		Notification mNotification = new NotificationCompat.Builder(mContext)

		// set the notification's title
		.setContentTitle("Qualaro")

		// set the notification's text
		.setContentText(fromName + " : " + text)

		// set the icon
		.setSmallIcon(mIcon)

		// set the ticker message
		.setTicker("Message from " + fromName)

		// configure the notification's lights, color, and pattern
		.setLights(0xFFFF00FF, 5000, 20000)

		// add a sound to the notification
		.setSound(alarmSound)

		// set the intent triggered when the notification is tapped
		.setContentIntent(mContentIntent)

		// make notification cancelable by user.
		.setAutoCancel(true).getNotification();

		// Only when MainActivity is the base of a running task are the "noti" flag and the sender
		// saved in preferences; the notification is posted in both cases.
		if (isMyActivityRunning(MainActivity.class)) {
			Log.print("Notification ", "Activity Running dddd");
			Pref.setValue(mContext, "noti", "yes");
			Pref.setValue(mContext, "notifrom", from + "");
		} else {
			Log.print("Notification ", "Activity  not Running");
		}

		mNotificationManager.notify(id, mNotification);

	}

	/**
	 * Walks every running task and returns true when one task's base activity class name equals
	 * activityClass's canonical name, ignoring case; an activity that sits above another task's
	 * base does not count.
	 */
	private boolean isMyActivityRunning(Class activityClass) {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningTaskInfo task : manager
				.getRunningTasks(Integer.MAX_VALUE)) {
			if (activityClass.getCanonicalName().equalsIgnoreCase(
					task.baseActivity.getClassName()))
				return true;
		}
		return false;
	}

	/**
	 * Unlike getMessageDetail, it does not look up the sender or check login and adds no extras.
	 * It always posts under id 2, so each call replaces the previous one and also any message
	 * notification posted with id 2.
	 */
	public void SendGCMNotification(Context mContext, int id, String from,
			String text, String fromName) {
		int mIcon = R.drawable.ic_notification;

		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		Intent mNotificationIntent = new Intent(mContext, MainActivity.class);

		PendingIntent mContentIntent = PendingIntent.getActivity(mContext,
				requestID, mNotificationIntent,
				1);

		Notification mNotification = new NotificationCompat.Builder(mContext)

		// set the notification's title
		.setContentTitle("Qualaro")

		// set the notification's text
		.setContentText(fromName + " : " + text)

		// set the icon
		.setSmallIcon(mIcon)

		// set the ticker message
		.setTicker("Message from " + fromName)

		// configure the notification's lights, color, and pattern
		.setLights(0xFFFF00FF, 5000, 20000)

		// add a sound to the notification
		.setSound(alarmSound)

		// set the intent triggered when the notification is tapped
		.setContentIntent(mContentIntent)

		// make notification cancelable by user.
		.setAutoCancel(true).getNotification();

		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(2, mNotification);

	}
	
	/**
	 * Builds the lookup for vCard languages, with upper-case English names as keys and the codes
	 * to store as values, e.g. "HEBREW" to "IW". Each call replaces both map and myLanguages with
	 * fresh objects.
	 */
	private void Addlanguage() {

		myLanguages = new ArrayList<HashMap<String, String>>();
		myLanguages.clear();

		map = new HashMap<String, String>();

		map.put("ENGLISH", "EN");map.put("AFRIKAANS", "AF");map.put("ALBANIAN", "SQ");map.put("ARABIC", "AR");map.put("AZERBAIJANI", "AZ");map.put("BASQUE", "EU");map.put("BENGALI", "BN");map.put("BELARUSIAN", "BE");map.put("BULGARIAN", "BG");map.put("CATALAN", "CA");map.put("CHINESE", "ZH");
		map.put("CROATIAN", "HR");map.put("CZECH", "CS");map.put("DANISH", "DA");map.put("DUTCH", "NL");map.put("ESPERANTO", "EO");map.put("ESTONIAN", "ET");map.put("FILIPINO", "FIL");map.put("FINNISH", "FI");map.put("FRENCH", "FR");map.put("GALICIAN", "GL");map.put("GEORGIAN", "KA");
		map.put("GERMAN", "DE");map.put("GREEK", "EL");map.put("GUJARATI", "GU");map.put("HAITIAN CREOLE", "HT");map.put("HEBREW", "IW");map.put("HINDI", "HI");map.put("HUNGARIAN", "HU");map.put("ICELANDIC", "IS");map.put("INDONESIAN", "IN");map.put("IRISH", "GA");map.put("ITALIAN", "IT");
		map.put("JAPANESE", "JA");map.put("KANNADA", "KN");map.put("KOREAN", "KO");map.put("LATIN", "LA");map.put("LATVIAN", "LV");map.put("LITHUANIAN", "LT");map.put("MACEDONIAN", "MK");map.put("MALAY", "MS");map.put("MALTESE", "MT");map.put("NORWEGIAN", "NO");
		map.put("PERSIAN", "FA");map.put("POLISH", "PL");map.put("PORTUGUESE", "PT");map.put("ROMANIAN", "RO");map.put("RUSSIAN", "RU");map.put("SERBIAN", "SR");map.put("SLOVAK", "SK");map.put("SLOVENIAN", "SL");map.put("SPANISH", "ES");map.put("SWAHILI", "SW");map.put("SWEDISH", "SV");
		map.put("TAMIL", "TA");map.put("TELUGU", "TE");map.put("THAI", "TH");map.put("TURKISH", "TR");map.put("UKRAINIAN", "UK");map.put("URDU", "UR");map.put("VIETNAMESE", "VI");map.put("WELSH", "CY");map.put("YIDDISH", "JI");
		
		myLanguages.add(map);
	}
}

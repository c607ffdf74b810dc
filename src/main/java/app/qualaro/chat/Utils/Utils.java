/*
 * Gathers the app's small shared jobs: Smack parser registration, timestamps, toasts and dialogs,
 * one settings read, joining a room on the connection XMPPLogic holds, and picture names and JPEG
 * files under Const.DIR_APP_IMAGES. For uploads, getScaledTempFilePath runs decodeScaled, then
 * storeImage, then returns the file's path; errors there are logged, not thrown.
 */
package app.qualaro.chat.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DelayInformationProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MUCAdminProvider;
import org.jivesoftware.smackx.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.jivesoftware.smackx.search.UserSearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.XMPPLogic;

/**
 * Static helpers shared by the screens and services.
 */
public class Utils {

	/** Registers the IQ and extension providers that the app's XMPP features parse. */
	public static void configure(ProviderManager pm) {
		// Each call maps an element name and namespace to a parser; these need to be in place
		// before a connection receives such stanzas.
		pm.addIQProvider("query", "jabber:iq:search", new UserSearch.Provider());
		pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());
		pm.addIQProvider("vCard", "vcard-temp", new VCardProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());
		pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new MUCUserProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/muc#admin", new MUCAdminProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/muc#owner", new MUCOwnerProvider());
		pm.addExtensionProvider("x", "jabber:x:delay", new DelayInformationProvider());
	}

	/** Now, as "yyyy-MM-dd HH:mm:ss" (SQLite's DATETIME reads it). */
	public static String getCurrentDateTime() {
		// A new formatter on every call, since SimpleDateFormat is not thread-safe; Locale.US
		// keeps the digits ASCII on any device, and the time is in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static void showToast(final Context context, final String msg) {
		toast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(final Context context, final String msg) {
		toast(context, msg, Toast.LENGTH_LONG);
	}

	/** Shows the toast on the main thread, from whatever thread calls. */
	private static void toast(final Context context, final String msg, final int length) {
		// Posting to the main looper lets background threads show toasts; even on the main thread
		// the toast appears only after the current message finishes.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, length).show();
			}
		});
	}

	public static void ShowDialog(String title, String message, Activity activity) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("Ok", null).show();
	}

	public static int getInt(String key, int defValue, Context context) {
		// Reads the same preferences file that Pref uses.
		return Pref.get(context).getInt(key, defValue);
	}

	public static String getDeviceOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/** Lets the screen run the app's short network calls on its own thread, as MainActivity does. */
	public static void systemUpgrade(Activity activity) {
		// permitAll lifts every StrictMode thread check, the one against network on the main
		// thread included, for the calling thread only.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	/** Joins a room on the shared connection, without its history. */
	public static MultiUserChat joinMultiUserChat(String nick, String roomJid, String password) throws XMPPException {
		MultiUserChat muc = new MultiUserChat(XMPPLogic.getInstance().getConnection(), roomJid);
		DiscussionHistory history = new DiscussionHistory();
		// Zero stanzas asks the server to send none of the room's past messages on join.
		history.setMaxStanzas(0);
		// Waits up to 30 s for the join to be answered; a refusal or a timeout comes out as
		// XMPPException.
		muc.join(nick, password, history, 30000);
		return muc;
	}

	/** The picture name of a group, the same for "name#id" and "name#id@conference.host". */
	public static String groupImageName(String groupId) {
		String local = groupId.contains("@") ? groupId.substring(0, groupId.indexOf('@')) : groupId;
		return local.replaceAll("[#/?&%]", "_");
	}

	/** The picture name of a user: his number. */
	public static String UserImageName(String friendId) {
		// Example: 447912345678@host gives 447912345678; an id without @ is used whole.
		return friendId.contains("@") ? friendId.substring(0, friendId.indexOf('@')) : friendId;
	}

	/** Writes the picture as JPEG under Const.DIR_APP_IMAGES. */
	public static void storeImage(Bitmap bitmap, String fileName) {
		File dir = new File(Const.DIR_APP_IMAGES);
		// mkdirs does nothing when the folder exists; a file of the same name is overwritten.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, Const.IMAGE_QUALITY_SIZE, out);
			out.close();
		} catch (Exception e) {
			// Write errors are only logged, so callers get no sign of failure.
			Log.error("Utils", e);
		}
	}

	public static void storeFriendImage(Bitmap bitmap, String fileName) {
		storeImage(bitmap, fileName);
	}

	/** A copy of the picture no larger than size pixels each way, ready to upload; its path. */
	public static String getScaledTempFilePath(String imagePath, int size) {
		Bitmap scaled = decodeScaled(imagePath, size);
		// The fixed name means each upload picture replaces the previous one; the path below is
		// built the way storeImage builds it and comes back even if the write failed.
		storeImage(scaled, "upload_temp" + Const.ImageExtension);
		return Const.DIR_APP_IMAGES + "/upload_temp" + Const.ImageExtension;
	}

	static Bitmap decodeScaled(String imagePath, int size) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Doubles the sample size while both halved sides stay at least size. Example: 4000x3000
		// with size 500 stops at 4, since 4000/8 is 500 but 3000/8 is 375.
		while (bounds.outWidth / (options.inSampleSize * 2) >= size && bounds.outHeight / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		// The exact resize then only shrinks: in the example 1000x750 is decoded and scale 0.5
		// gives 500x375; a picture already within size keeps scale 1.
		float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		}
		return bitmap;
	}
}

/*
 * Reads and writes the app's string and boolean settings, all in one private preferences file
 * reached through the application context.
 */
package app.qualaro.chat.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file whatever Context asks.
 */
public class Pref {

	private static final String PREF_FILE = "qualaro_pref";

	static SharedPreferences get(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	/**
	 * commit writes to disk before it returns, so a read straight after, from any thread, sees the
	 * value; its success flag is ignored.
	 */
	public static void setValue(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void setValue(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}
}

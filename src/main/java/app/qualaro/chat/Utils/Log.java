/*
 * Thin wrapper over android.util.Log. Nothing is written unless BuildConfig.DEBUG is true.
 */
package app.qualaro.chat.Utils;

import app.qualaro.chat.BuildConfig;

/**
 * Debug logging to logcat; silent unless BuildConfig.DEBUG. Never throws.
 */
public class Log {

	private static final String TAG = "Qualaro";

	public static void print(String msg) {
		print(TAG, msg);
	}

	public static void print(String tag, Object msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf lets a null tag or message print as "null" instead of throwing.
			android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void error(String tag, Object msg) {
		if (BuildConfig.DEBUG) {
			// A Throwable is passed as the exception argument, so its stack trace is logged along
			// with its text.
			if (msg instanceof Throwable) {
				android.util.Log.e(String.valueOf(tag), String.valueOf(msg), (Throwable) msg);
			} else {
				android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
			}
		}
	}
}

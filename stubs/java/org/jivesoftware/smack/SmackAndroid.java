/*
 * Stand-in for the Android build of Smack's SmackAndroid, which Smack 3.2.1 lacks: on this JVM
 * Smack needs no Android set-up, so init only hands back the one instance.
 */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

	private static SmackAndroid instance;

	public static synchronized SmackAndroid init(Context context) {
		if (instance == null) {
			instance = new SmackAndroid();
		}
		return instance;
	}
}

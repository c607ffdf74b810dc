/*
 * Describes the active network as one of three fixed strings: not connected, Wi-Fi, or mobile
 * data.
 */
package app.qualaro.chat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Describes the device's network connection in words.
 */
public class NetworkUtil {

	public static String getConnectivityStatusString(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network and a network that is not yet connected give the same answer.
		if (info == null || !info.isConnected()) {
			return "Not connected to Internet";
		}
		// Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile data.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi enabled" : "Mobile data enabled";
	}
}

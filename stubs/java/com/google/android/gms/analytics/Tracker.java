/*
 * Stand-in for Google Analytics' tracker: it logs each hit and sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> logged = new HashMap<String, String>(hit);
		logged.put("screen", screenName);
		// Only logged; the library dispatches hits to its servers.
		android.util.Log.d("Analytics", trackingId + " " + logged);
	}
}

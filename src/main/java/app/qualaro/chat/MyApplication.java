/*
 * Application subclass that lazily creates one Google Analytics tracker per TrackerName and keeps
 * it for reuse.
 */
package app.qualaro.chat;

import java.util.HashMap;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: keeps the analytics trackers.
 */
public class MyApplication extends Application {

	private static final String PROPERTY_ID = "UA-00000000-1";

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized, so two threads asking at once cannot both create a tracker for the same name.
	 */
	public synchronized Tracker getTracker(TrackerName name) {
		Tracker tracker = trackers.get(name);
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
			trackers.put(name, tracker);
		}
		return tracker;
	}
}

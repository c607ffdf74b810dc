/*
 * Stand-in for Google Maps' map: it keeps the settings and the camera it is given. With no
 * location service behind it, it reports no location.
 */
package com.google.android.gms.maps;

import android.location.Location;

public class GoogleMap {

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final UiSettings uiSettings = new UiSettings();
	private boolean myLocationEnabled;
	private OnMyLocationChangeListener listener;
	private CameraUpdate camera;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		// Kept but never called, unlike the real map, which reports each location fix.
		this.listener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}
}

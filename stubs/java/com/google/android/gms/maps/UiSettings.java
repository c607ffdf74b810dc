/*
 * Stand-in for Google Maps' UI settings: it keeps the switches it is given.
 */
package com.google.android.gms.maps;

public class UiSettings {

	private boolean rotateGestures = true;
	private boolean myLocationButton = true;
	private boolean zoomControls = true;

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		// Only rotation; the library also switches scroll, zoom, tilt.
		rotateGestures = enabled;
	}
}

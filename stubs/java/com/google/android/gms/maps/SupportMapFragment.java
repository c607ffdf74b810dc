/*
 * Stand-in for Google Maps' map fragment (Play services), which can't be had here: a plain grey
 * placeholder saying "Map", with a map object that takes the app's calls.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView placeholder = new TextView(getActivity());
		placeholder.setText("Map");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setBackgroundColor(Color.rgb(0xCF, 0xD8, 0xDC));
		placeholder.setTextColor(Color.rgb(0x37, 0x47, 0x4F));
		return placeholder;
	}

	public GoogleMap getMap() {
		// Never null here, while the library's getMap gives null until the map is ready.
		return map;
	}
}

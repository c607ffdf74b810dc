/*
 * Loads each asset typeface once per file name and caches it in a static map under a lock. It then
 * walks the view tree and sets the typeface on every TextView, which includes subclasses such as
 * EditText and Button.
 */
package app.qualaro.chat;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives every text view under a view an asset font.
 */
public class FontHelper {

	private static final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

	public static void applyFont(Context context, View root, String fontName) {
		if (root == null) {
			return;
		}
		try {
			Typeface face;
			synchronized (fonts) {
				face = fonts.get(fontName);
				if (face == null) {
					face = Typeface.createFromAsset(context.getAssets(), fontName);
					fonts.put(fontName, face);
				}
			}
			apply(root, face);
		} catch (Exception e) {
			app.qualaro.chat.Utils.Log.error("FontHelper", e);
		}
	}

	private static void apply(View view, Typeface face) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(face);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				apply(group.getChildAt(i), face);
			}
		}
	}
}

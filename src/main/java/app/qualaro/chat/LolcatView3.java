/*
 * Shows a picture with text captions drawn on top. getWorkingBitmap renders the captions into a
 * fresh copy of the picture at picture-pixel coordinates. onDraw scales that copy to fit the view
 * and centres it. Callers load the picture with loadFromUri and set the captions with
 * setCaptionsArraList. Either call redraws the view, and the same getWorkingBitmap output can be
 * taken to save or send the captioned picture.
 */
package app.qualaro.chat;

import java.io.InputStream;
import java.util.ArrayList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import app.qualaro.chat.Bean.Caption;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Utils.Log;

/**
 * A picture with its captions drawn over it, each at its pixel position in the picture, in
 * Const.Color at Const.FONT_SIZE. The view shows it scaled to fit.
 */
public class LolcatView3 extends View {

	private Bitmap photo;
	/**
	 * Starts empty, so drawing before any captions are set shows the bare picture.
	 */
	private ArrayList<Caption> captions = new ArrayList<Caption>();

	public LolcatView3(Context context) {
		super(context);
	}

	public LolcatView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads the picture from a content or file Uri, or from a plain path. */
	public void loadFromUri(Uri uri) {
		try {
			// A Uri with no scheme or a "file" scheme is read directly from its path. Any other
			// scheme, such as "content", goes through the ContentResolver.
			if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
				photo = BitmapFactory.decodeFile(uri.getPath());
			} else {
				InputStream in = getContext().getContentResolver().openInputStream(uri);
				photo = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			// A failed load is only logged. The view is still invalidated, and draws nothing while
			// photo is null.
			Log.error("LolcatView3", e);
		}
		invalidate();
	}

	public void setCaptionsArraList(ArrayList<Caption> captions) {
		// The list is kept by reference, not copied, so captions changed in it later appear at the
		// next redraw.
		this.captions = captions;
		invalidate();
	}

	/** The picture with its captions drawn in. */
	public Bitmap getWorkingBitmap() {
		if (photo == null) {
			return null;
		}
		// Captions are drawn into a mutable ARGB_8888 copy, leaving photo unmarked. Each call
		// therefore returns a new bitmap that reflects the current captions.
		Bitmap working = photo.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(working);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor(Const.Color));
		paint.setTextSize(Const.FONT_SIZE);
		// The black shadow, radius 2 and offset 1,1, keeps text readable on light parts of the
		// picture.
		paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		for (Caption caption : captions) {
			// Captions with an invalid position or null text are skipped rather than drawn.
			if (caption.isPositionValid() && caption.getCaption() != null) {
				// X and y are in picture pixels, and y is the text baseline, as Canvas.drawText
				// uses it.
				canvas.drawText(caption.getCaption(), caption.getXpos(), caption.getYpos(), paint);
			}
		}
		return working;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap working = getWorkingBitmap();
		if (working == null) {
			return;
		}
		// Uses the smaller of the two ratios, so the whole picture fits. For a 1080x1920 view and
		// a 2000x1000 picture, the scale is min(0.54, 1.92) = 0.54, giving 1080x540 at left 0, top
		// 690.
		float scale = Math.min((float) getWidth() / working.getWidth(), (float) getHeight() / working.getHeight());
		int w = Math.round(working.getWidth() * scale), h = Math.round(working.getHeight() * scale);
		int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
		canvas.drawBitmap(working, null, new Rect(left, top, left + w, top + h), null);
	}
}

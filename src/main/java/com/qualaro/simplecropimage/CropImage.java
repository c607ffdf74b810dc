/*
 * Decodes the picture once in onCreate, crops it there and keeps the result in cropped; Save only
 * compresses that bitmap over the source file, and Discard leaves the file untouched.
 */
package com.qualaro.simplecropimage;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.qualaro.chat.R;

/**
 * The crop screen. It shows the largest centred part of the picture "image-path" with the
 * aspect aspectX:aspectY (whole picture without one), scaled down to at most 1024 pixels when
 * "scale" is set; Save writes it over that file and returns its path in "image-path". With
 * circleCrop the picture is shown and used in a circle, so the square crop is kept as it is.
 */
public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String CIRCLE_CROP = "circleCrop";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	private static final int MAX_SIZE = 1024;

	private String imagePath;
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		Bundle extras = getIntent().getExtras();
		// No extras or no path ends in the same cancelled result as a picture that fails to
		// decode.
		imagePath = extras == null ? null : extras.getString(IMAGE_PATH);
		Bitmap source = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
		if (source == null) {
			Toast.makeText(this, "The picture can not be opened", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Reaching here means extras is non-null, since the path came from it; missing aspect
		// values read as 0, which keeps the whole picture.
		cropped = crop(source, extras.getInt(ASPECT_X, 0), extras.getInt(ASPECT_Y, 0), extras.getBoolean(SCALE, false));
		((ImageView) findViewById(R.id.image)).setImageBitmap(cropped);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	static Bitmap crop(Bitmap source, int aspectX, int aspectY, boolean scale) {
		int width = source.getWidth(), height = source.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			// Compares the ratios by cross-multiplying to stay in integers. Example: 4000x3000 at
			// 1:1 gives 4000 > 3000, so width becomes 3000, the crop starts at x 500, y 0, and
			// with scale it shrinks by 1024/3000 to 1024x1024.
			if (width * aspectY > height * aspectX) {
				width = height * aspectX / aspectY;
			} else {
				height = width * aspectY / aspectX;
			}
		}
		// Halving the leftover centres the crop; an odd leftover puts the extra pixel on the right
		// or bottom.
		Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
		if (scale && Math.max(width, height) > MAX_SIZE) {
			float factor = (float) MAX_SIZE / Math.max(width, height);
			result = Bitmap.createScaledBitmap(result, Math.round(width * factor), Math.round(height * factor), true);
		}
		return result;
	}

	private void save() {
		try {
			// The JPEG replaces the original at the same path, so the caller gets back the path it
			// sent.
			FileOutputStream out = new FileOutputStream(new File(imagePath));
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, imagePath));
		} catch (Exception e) {
			Toast.makeText(this, "The picture can not be saved", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		}
		// Runs after either result, so a failed save also closes the screen.
		finish();
	}
}

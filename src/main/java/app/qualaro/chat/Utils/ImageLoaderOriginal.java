/*
 * Fills image views with pictures downloaded from URLs. A cached picture is shown at once.
 * Otherwise a placeholder is shown while one of three worker threads downloads the picture. The
 * result is posted back to the main thread and applied only if the view still wants that URL. The
 * bitmap cache is static and shared by all loaders, while the record of which URL each view wants
 * belongs to one loader.
 */
package app.qualaro.chat.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.qualaro.chat.R;

/**
 * Loads pictures from URLs into image views off the main thread, with a memory cache. A view
 * shows the placeholder ("friend": a person, else a group) until its picture arrives, and keeps
 * it when there is none.
 */
public class ImageLoaderOriginal {

	/**
	 * Keyed by full URL and never trimmed, so a picture stays cached for the life of the process
	 * once loaded.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/**
	 * Weak keys let views that are no longer used be collected. Synchronized because both worker
	 * threads and the main thread touch it.
	 */
	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoaderOriginal(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView, String tag) {
		// Records the latest URL for this view before anything else. A view recycled for another
		// row then rejects the earlier row's picture when it arrives.
		wanted.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource("friend".equals(tag) ? R.drawable.profile_pic : R.drawable.qualaro_group);
		executor.submit(new Runnable() {
			public void run() {
				// A failed download leaves the placeholder in place and caches nothing, so the
				// next DisplayImage for that URL tries again.
				final Bitmap loaded = download(url);
				if (loaded == null) {
					return;
				}
				cache.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						// Runs on the main thread and checks that this view still wants this URL.
						if (url.equals(wanted.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any status other than 200 is treated as no picture.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.error("ImageLoaderOriginal", e);
			return null;
		}
	}
}

/*
 * Shows an image file full screen, either as a plain picture or inside LolcatView3 with captions
 * laid over it. onCreate reads the intent extras and records an analytics screen view. On each
 * resume, caption media goes through CaptionView: it parses the caption JSON into static Const
 * settings and a Caption list, loads the image and captions into the view, and then saves the
 * view's working bitmap under "imagename" on a background thread. Other media is decoded straight
 * into the ImageView, but only when a connection is present. Caught exceptions are sent to the
 * tracker as non-fatal hits.
 */
package app.qualaro.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.qualaro.chat.Bean.Caption;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.SaveImageVideo;
import app.qualaro.chat.Utils.Utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenImage extends Activity {
	
	
	
	String TAG = "FullScreenImage";
	ConnectionDetector cd;
	ImageView imageView;
	Bitmap bitmap = null;
	String imageId = "";
	String MediaType = "";
	String Data = "";
	ProgressBar pb_bar;
	boolean mflag_noimage;
	int[] captionPositions = new int[4];

	/**
	 * Rebuilt by CaptionView on each resume and handed whole to the caption view.
	 */
	ArrayList<Caption> CaptionList = new ArrayList<Caption>();
	 LolcatView3 mLolcatView;
	String BottomText = "";
	String TopText = "";

	String BottomString;
	String topString;
	int[] CaptionArray = new int[4];
	String imagename = "";
	
	Tracker myTracker;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image);

		/**
		 * Enable Google Analytics
		 */
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		analytics.newTracker("UA-XXXXXXXX-X");
		// The application's app tracker receives both the screen view and the exception hits
		// below.
		myTracker = ((MyApplication)getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		myTracker.setScreenName("Picture Full View");
		myTracker.send(new HitBuilders.AppViewBuilder().build());
		
		cd = new ConnectionDetector(this);
		Intent intent = getIntent();
		// "FilePath" and "MediaType" extras are required; a missing MediaType makes the comparison
		// below throw.
		imageId = intent.getExtras().getString("FilePath");
		MediaType = intent.getExtras().getString("MediaType");
		// The match ignores case, so "caption" in onResume picks the same mode.
		if (MediaType.equalsIgnoreCase("Caption")) {
			Data = intent.getExtras().getString("data");
			imagename = intent.getExtras().getString("imagename");
		}

		pb_bar = (ProgressBar) findViewById(R.id.progress_bar);

		Log.print(TAG, "imageId==> " + imageId);
		imageView = (ImageView) findViewById(R.id.imageView1);
		mLolcatView = (LolcatView3) findViewById(R.id.Locatview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MediaType.equalsIgnoreCase("caption")) {
			mLolcatView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			CaptionView();
		} else {
			// Without a connection neither view is switched and no image loads, so the progress
			// bar stays up.
			if (cd.isConnectingToInternet()) {
				try {
					mLolcatView.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					downloadFullImage();
				} catch (Exception e) {
					// The description comes from AnalyticsExceptionParser with the current
					// thread's name, and the hit is marked non-fatal.
					myTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
									.setFatal(false)
									.build());
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Decodes the image file and shows it full screen
	 */
	private void downloadFullImage() {
		try {


			
			// decodeFile returns null instead of throwing for a missing or undecodable file, which
			// gets the toast too.
			bitmap=BitmapFactory.decodeFile(imageId);
			imageView.setImageBitmap(bitmap);
			mflag_noimage = bitmap == null;

		} catch (final Exception e) {
			
			myTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(
					new AnalyticsExceptionParser().getDescription(
							Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
			mflag_noimage = true;
			Log.print(TAG, e);
			Log.error(TAG, e);
			e.printStackTrace();

		} finally {
			pb_bar.setVisibility(View.GONE);
			if (mflag_noimage) {
				Utils.showToast(this, "Sorry no media exists");
			}
		}
	}

	

	private void CaptionView() {

		// Starting empty means that if "data" fails to parse, the loop below runs zero times and
		// the image loads with no captions.
		JSONArray jsonArrayReceiver = new JSONArray();
		// Each resume reads the captions afresh.
		CaptionList.clear();

		try {
			JSONObject json = new JSONObject(Data);
		    // Font size and colour go into static Const fields and outlive this activity; a
		    // missing "FontSize" throws before "Color" and "Cordinate" are read, and a colour name
		    // outside the four listed leaves Const.Color unchanged.
		    Const.FONT_SIZE = json.getInt("FontSize");

			String Color = json.getString("Color");
			if (Color.equalsIgnoreCase("Blue")) {
				Const.Color = "#0000FF";
			} else if (Color.equalsIgnoreCase("Red")) {
				Const.Color = "#FF0000";
			} else if (Color.equalsIgnoreCase("Green")){
				Const.Color = "#00FF00";
			} else if (Color.equalsIgnoreCase("Yellow")){
				Const.Color = "#FFFF00";
			}

			jsonArrayReceiver = json.getJSONArray("Cordinate");
		} catch (JSONException e1) {

			e1.printStackTrace();
		}

		// Each entry has its own try, so one bad entry is skipped without losing the rest; a
		// missing "Text", "Xpos" or "Ypos" becomes empty text or 0.
		for (int i = 0; i < jsonArrayReceiver.length(); i++) {
			try {
				Caption cap = new Caption();
				JSONObject json = jsonArrayReceiver.getJSONObject(i);

				String text = json.optString("Text");
				int Xpos = json.optInt("Xpos");
				int Ypos = json.optInt("Ypos");

				android.util.Log.e("XPOS", " x-" + Xpos);
				android.util.Log.e("YPOS", "Y -" + Ypos);

				cap.setCaption(text);
				cap.setXpos(Xpos);
				cap.setYpos(Ypos);
				cap.setPositionValid(true);
				CaptionList.add(cap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		android.util.Log.e(TAG + "-CaptionList-", CaptionList.size() + "");
		// Only the plain path becomes the Uri; no scheme is added.
		Uri uri = Uri.parse(new File(imageId).toString());
		loadPhoto(uri);
	
		 try {
	        	pb_bar.setVisibility(View.GONE);
			// The captions are set after the photo load has been started from the same path.
			mLolcatView.setCaptionsArraList(CaptionList);
		}
		catch (Exception e) {
			android.util.Log.d(TAG, e.toString());
		}

		 // Runs after the captions are set, off the UI thread, and writes the file again on every
		 // resume.
		 new Thread() {
				public void run() {
					Bitmap bmp = mLolcatView.getWorkingBitmap();
					new SaveImageVideo(FullScreenImage.this).storeImage(bmp, imagename);
				}
			}.start();
	     

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	private void loadPhoto(Uri uri) {
        Log.print(TAG, "loadPhoto: uri = " + uri);
        mLolcatView.loadFromUri(uri);
    
    }
}

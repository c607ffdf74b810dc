/*
 * Shows a friend's stored original picture full size inside the action-bar activity. onCreateView
 * reads the image path and the friend number from the arguments and styles the action bar.
 * onResume decodes the picture file on a worker thread, then posts downloadFullImage to the UI
 * thread to show it, or the default picture when the file is absent. The decoded bitmap is the
 * state shared between the two threads, and the friend number must be read in onCreateView before
 * onResume builds the file name. The home button swaps in ProfileFragUser with these same
 * arguments.
 */
package app.qualaro.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Storage;
import app.qualaro.chat.Utils.Utils;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;

public class FriendProfileFullImage extends SherlockFragment {

	String TAG = "FriendProfileFullImage";

	ConnectionDetector cd;
	ImageView img_profile;
	Handler thhandler = null;

	String friendName = "";
	String friendId = "";

	public String[] F_number;
	public String F_location;
	public String F_language;


	/**
	 * Written by the worker thread in onResume and read by downloadFullImage only after the post
	 * to the UI thread, so the read follows the write.
	 */
	Bitmap bitmap = null;
	String imageId = "";
	/**
	 * Names the stored file "<f_no>_original<extension>" and is passed back as "friend_profile";
	 * if there are no arguments, the exception is caught and it keeps its empty default.
	 */
	String f_no="";
	ProgressBar pb_bar;
	/**
	 * Set to true only when downloadFullImage's body throws; the finally block then toasts and
	 * falls back to the default picture.
	 */
	boolean mflag_noimage;

	/**
	 * Fragment
	 */
	public SherlockFragment fr;

	@Override
	public void onStart() {
		super.onStart();
		Log.print(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.print(TAG, "onStop");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment never receives the home-button press handled below.
		setHasOptionsMenu(true);
	}

	/**
	 * Handles the action bar home button by returning to the friend's profile
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			fr = new ProfileFragUser();
			// Reuses this fragment's own arguments, so ProfileFragUser also gets "friend_img" and
			// "friend_no"; this expects arguments to have been set.
			Bundle bundle =getArguments();
			bundle.putString("friend_profile", f_no);
			fr.setArguments(bundle);
			FragmentTransaction ft = getSherlockActivity()
					.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.container, fr);
			// Keeping the transaction on the back stack lets Back return to this picture.
			ft.addToBackStack(null);
			ft.commit();
			consumed = true;
			break;

		default:
			break;
		}
		return consumed;
	}

	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.friend_full_image, container,
				false);

		cd = new ConnectionDetector(getSherlockActivity());

		img_profile = (ImageView) rootView.findViewById(R.id.img_full_friend);
		


		try {
			Bundle bundle = getArguments();
			imageId = bundle.getString("friend_img");
			f_no=bundle.getString("friend_no");
			Log.print(TAG, "image pathe is :-" + imageId);
			Log.print(TAG, "friend number is :-" + f_no);
		} catch (Exception e) {
			Log.error(TAG, "get intent data erro " + e.toString());
		}
	
		pb_bar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

		// setting custom icon in action bar
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
				true);
		getSherlockActivity().getSupportActionBar().setTitle(" Friend's pic");
		getSherlockActivity().getSupportActionBar()
				.setIcon(R.drawable.qualaro_profile_icon);
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(
				true);
		getSherlockActivity().getSupportActionBar().setSubtitle(null);

		Resources systemResources = Resources.getSystem();
		// A result of 0 means the platform has no such title view, so ActionBarSherlock's own
		// title id is used.
		int actionBarTitleId = systemResources.getIdentifier(
				"action_bar_title", "id", "android");
		if (actionBarTitleId == 0) {
			actionBarTitleId = R.id.abs__action_bar_title;
		}

		TextView abTitle = (TextView) getSherlockActivity().findViewById(
				actionBarTitleId);
		abTitle.setTextColor(getSherlockActivity().getResources().getColor(
				R.color.white_color));
		abTitle.setBackgroundDrawable(null);
		// Returning false leaves every touch on the title unconsumed.
		abTitle.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		Typeface font = Typeface.createFromAsset(getSherlockActivity()
				.getAssets(), "AVENIRLTSTD-BOOK_0.OTF");
		abTitle.setTypeface(font);

		getSherlockActivity()
				.getSupportActionBar()
				.setBackgroundDrawable(
						new ColorDrawable(Color.parseColor("#7A8790")));

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			

			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						// The stored picture is read and decoded here, off the UI thread;
						// downloadFullImage changes views, so it is posted back to the UI thread.
						// If the fragment is detached, the exception is swallowed and nothing
						// loads.
						bitmap = BitmapFactory.decodeFile(Const.DIR_APP_IMAGES + "/" + f_no + "_original"
								+ Const.ImageExtension);
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								downloadFullImage();
							}
						});
					} catch (Exception e) {
					}
				}
			};
			thread.start();
		} catch (Exception e) {
			// This catch only covers creating or starting the thread; failures inside run() are
			// swallowed there.
			pb_bar.setVisibility(View.GONE);
			e.printStackTrace();
			img_profile.setImageResource(R.drawable.profile_pic);
		}
	}

	/**
	 * Shows the friend's locally stored original picture, or the default one
	 */
	private void downloadFullImage() {
		/**
		 * CHECK PATH
		 */
		try {
			// A failure here is only logged; the picture is still looked up.
			Storage.verifyAppImages();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			Log.error("num", "mobno");
			String filePath = Const.DIR_APP_IMAGES + "/" + f_no + "_original"
					+ Const.ImageExtension;
			File f = new File(filePath);
			// Only the file's existence is tested; when it exists, whatever the worker decoded is
			// shown as is.
			if (f.exists()) {
				img_profile.setImageBitmap(bitmap);
				mflag_noimage = false;
			} else {
				img_profile.setImageResource(R.drawable.profile_pic);
				mflag_noimage = false;
			}
		} catch (final Exception e) {
			mflag_noimage = true;
			Log.print(TAG, e);
			Log.error(TAG, e);
			e.printStackTrace();
		} finally {
			// Runs on every path, so the progress bar always disappears once this method is
			// reached.
			pb_bar.setVisibility(View.GONE);
			if (mflag_noimage) {
				Utils.showToast(getActivity(), "Sorry no media exists");
				Log.print(TAG, "*** downloadFullImage() ***failed");
				img_profile.setImageResource(R.drawable.profile_pic);
			}
		}
	}

}

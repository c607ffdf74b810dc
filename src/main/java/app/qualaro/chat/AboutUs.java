/*
 * Shows an About screen inside the host activity's container. It inflates a layout with a tappable
 * HTML credit link, reports a screen view to analytics, and restyles the action bar title and
 * background. The host activity must implement ShowMyPopupMenu, which onAttach checks. The
 * overflow item forwards to that callback, while the contact and Up items replace this fragment in
 * a back-stacked transaction. Up picks its destination from whether any groups or conversations
 * are stored.
 */
package app.qualaro.chat;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Pref;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AboutUs extends SherlockFragment {

	String TAG = "About Fragment";
	String myUserId;
	TextView txt_crafted_by_innovify;
	ShowMyPopupMenu showMyPopupMenuListener;
	Tracker myTracker; // Analytics

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		GoogleAnalytics analytics = GoogleAnalytics
				.getInstance(getSherlockActivity());
		myTracker = analytics.newTracker("UA-XXXXXXXX-X");
		// The application-wide tracker assigned here is the one every later hit from this fragment
		// goes through.
		myTracker = ((MyApplication) getSherlockActivity().getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		try {
			// Casting on attach fails fast, so menu handling can call the listener without checks.
			// A failure is first reported to analytics as non-fatal, then rethrown with a clearer
			// message.
			showMyPopupMenuListener = (ShowMyPopupMenu) activity;
		} catch (ClassCastException e) {
			myTracker
					.send(new HitBuilders.ExceptionBuilder()
							.setDescription(
									new AnalyticsExceptionParser()
											.getDescription(Thread
													.currentThread().getName(),
													e)).setFatal(false)
							.build());
			throw new ClassCastException(activity.toString()
					+ " must implemenet ShowMyPopupMenu.OnItemSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
		// fragment.
		setHasOptionsMenu(true);
		// Action bar setup is wrapped so that a missing action bar only prints a stack trace
		// instead of failing fragment creation.
		try {
			getSherlockActivity().getSupportActionBar()
					.setDisplayHomeAsUpEnabled(true);
			getSherlockActivity().getSupportActionBar()
					.setDisplayShowCustomEnabled(false);
			getSherlockActivity().getSupportActionBar()
					.setDisplayShowTitleEnabled(true);
			getSherlockActivity().getSupportActionBar().setDisplayOptions(10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getSherlockActivity().getSupportMenuInflater().inflate(
				R.menu.aboutus_menu_layout, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True marks the item as handled; unmatched ids return false, so the activity can still
		// process them.
		boolean flag = false;
		switch (item.getItemId()) {
		case R.id.aboutus_popup_menu:
			this.showMyPopupMenuListener.showMyPopupWindow("a");
			flag = true;
			break;
		case R.id.aboutus_contact_menu:
			SherlockFragment frgment = new InviteFriendFragment();
			FragmentTransaction ftr = getSherlockActivity()
					.getSupportFragmentManager().beginTransaction();
			ftr.replace(R.id.container, frgment);
			// Adding to the back stack lets the Back button return to this About screen.
			ftr.addToBackStack(null);
			ftr.commit();
			flag = true;
			break;
		case android.R.id.home:
			Log.print(TAG, "**** PicassoTools.clearCache() called ****");
			SherlockFragment backFragment;
			FriendUID F_UID = new FriendUID(getSherlockActivity());
			// With no groups but one conversation, Up goes to the friend list; with neither, it
			// goes to the invite screen.
			if (F_UID.isGroupsExist() || F_UID.isConversationExist()) {
				backFragment = new FrndListFrg();
			} else
				backFragment = new InviteFriendFragment();
			FragmentTransaction ft = getSherlockActivity()
					.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.container, backFragment);
			ft.addToBackStack(null);
			ft.commit();
			flag = true;
			break;
		default:
		}
		return flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads the stored value under the key "mobno", falling back to an empty string when it is
		// absent.
		myUserId = Pref.getValue(getSherlockActivity(), "mobno", "");
		View rootView = inflater.inflate(R.layout.about_us, container,
				false);
		txt_crafted_by_innovify = (TextView) rootView.findViewById(R.id.txt_crafted_by_innovify);
		txt_crafted_by_innovify.setClickable(true);
		// The link movement method is what makes the anchor respond to taps; without it the link
		// renders but does nothing.
		txt_crafted_by_innovify.setMovementMethod(LinkMovementMethod.getInstance());
		String text1 = "<a href='http://www.studio.example//'>Crafted by Studio</a>";
		txt_crafted_by_innovify.setText(Html.fromHtml(text1));
		myTracker.setScreenName("About Us");
		myTracker.send(new HitBuilders.AppViewBuilder().build());
		FontHelper.applyFont(getSherlockActivity(), rootView.findViewById(R.id.ll10),
			"AVENIRLTSTD-BOOK_0.OTF");
		// This is the same font asset applied to the layout above, loaded again so it can be set
		// on the action bar title.
		final Typeface font = Typeface.createFromAsset(getSherlockActivity().getAssets(),
				"AVENIRLTSTD-BOOK_0.OTF");
		try {
			getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSherlockActivity().getSupportActionBar().setTitle("About Us");
			getSherlockActivity().getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);
			getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSherlockActivity().getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);
			getSherlockActivity().getSupportActionBar().setSubtitle(null);

			getSherlockActivity().getResources();
			// getIdentifier returns 0 when the platform has no such id, which triggers the
			// fallback below.
			int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
			if (titleId == 0){
				 // fall back to the ActionBarSherlock title view
				 titleId = R.id.abs__action_bar_title;
			}
			// If no view matches the id, abTitle is null and the catch swallows the exception, so
			// the remaining title styling and the background colour are skipped.
			final TextView abTitle = (TextView) getSherlockActivity().findViewById(titleId);
			abTitle.setTextColor(getSherlockActivity().getResources().getColor(R.color.white_color));
			abTitle.setBackgroundDrawable(null);
			// Returning false leaves touches unconsumed, so they still reach the title's normal
			// handling.
			abTitle.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) { 
					return false;
				}
			});
			abTitle.setTypeface(font);
			getSherlockActivity().getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7A8790")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * The host activity must implement this callback; onAttach enforces that, and the overflow
	 * menu item invokes it.
	 */
	public interface ShowMyPopupMenu {
		public void showMyPopupWindow(String ab);
	}
}

/*
 * Shows a policy page bundled with the app in a WebView, restyles the action bar and routes menu
 * choices to other fragments or to a popup shown by the host activity. onAttach sets up the
 * analytics tracker and checks that the host implements ShowMyPopupMenu. onCreateView sends a
 * screen view through that tracker, so it relies on onAttach having run first, as the fragment
 * lifecycle ensures. The home button picks its target fragment from whether the user has any
 * groups or conversations.
 */
package app.qualaro.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.Utils.Log;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class PrivacyPoliceFrg extends SherlockFragment {
	String TAG = "PrivacyPoliceFrg";
	private WebView webView;
	
	ShowMyPopupMenu showMyPopupMenuListener;
	Tracker myTracker;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Obtain the shared Tracker instance.
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(getSherlockActivity());
				myTracker =analytics.newTracker("UA-00000000-0");;
						
				
						
				// The tracker kept for the rest of the fragment's life comes from the application,
				// keyed by APP_TRACKER. Both the cast failure below and onCreateView send through
				// it.
				MyApplication application = (MyApplication) getSherlockActivity().getApplication();
				myTracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
				//***********************************End***********************************************
					
		try {
			// If the host does not implement the interface, the failure is reported to analytics
			// as non-fatal and then rethrown. Attaching therefore fails at once rather than later,
			// when a menu item tries to open the popup.
			showMyPopupMenuListener = (ShowMyPopupMenu) activity;
		} catch (ClassCastException e) {
			//***********************************Analytics Exception tracking****************************
			myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			//***********************************End************************************************
			throw new ClassCastException(activity.toString() + " must implemenet ShowMyPopupMenu.OnItemSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the two menu callbacks below are never invoked for this fragment.
		setHasOptionsMenu(true);
		// The framework action bar can be absent, and then getActionBar returns null. The
		// resulting exception is only printed, and the fragment carries on.
		try {
			getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			getSherlockActivity().getActionBar().setDisplayShowCustomEnabled(false);
			getSherlockActivity().getActionBar().setDisplayShowTitleEnabled(true);
			getSherlockActivity().getActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_TITLE|android.app.ActionBar.DISPLAY_SHOW_HOME);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getSherlockActivity().getSupportMenuInflater().inflate(R.menu.privacy_policy_menu_layout, menu);
		
	}

	/**
	 * Returns true for the three ids handled here and false for any other, so the host can still
	 * handle other items.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		
		switch (item.getItemId()) {
		
		
		case android.R.id.home:
			
			Log.print(TAG, "**** PicassoTools.clearCache() called ****");
			FriendUID F_UID=new FriendUID(getSherlockActivity());
			
			// With neither a group nor a conversation, home goes to the invite screen; otherwise
			// it goes to the friend list.
			SherlockFragment backFragment;
			//Check for Created Group or conversation exist or not
			if (!F_UID.isGroupsExist() && !F_UID.isConversationExist())
				backFragment = new InviteFriendFragment();
			else
				backFragment = new FrndListFrg();
			FragmentTransaction ft=getSherlockActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.container, backFragment);
			// The back stack entry lets the back key return to this policy screen.
			ft.addToBackStack(null);
			ft.commit();
			break;
			
		case R.id.policy_contact_menu:
			SherlockFragment frgment=new InviteFriendFragment();
			FragmentTransaction ftr=getSherlockActivity().getSupportFragmentManager().beginTransaction();
		
			ftr.replace(R.id.container,frgment);
			ftr.addToBackStack(null);
			ftr.commit();
			break;
			
			
			
			case R.id.privacy_policy_popup_menu:
				// The host decides what the popup shows from the condition string it receives.
				showMyPopupMenuListener.showMyPopupWindow("pp");
				break;
			
		default:
			return false;
		}
		return true;
	}

	@SuppressLint("SetJavaScriptEnabled") 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.privacy_policy, container, false);
		
		webView = (WebView) rootView.findViewById(R.id.webView1);
		
		// JavaScript is switched on for the page loaded below.
		webView.getSettings().setJavaScriptEnabled(true); // enable javascript

		
		webView.loadUrl("file:///android_asset/policy.html");
		
		
		
		
		//*****************************Analytics tracking (Send to server)***************************
		myTracker.setScreenName("Privacy Policy View");
		// The screen name set just above is attached to this view hit.
		myTracker.send(new HitBuilders.AppViewBuilder().build());
		//*****************************End***********************************
		
		
		FontHelper.applyFont(getSherlockActivity(), rootView.findViewById(R.id.ll10), "AVENIRLTSTD-BOOK_0.OTF");
		// The same asset font applied to the layout is loaded again, because the action bar title
		// lies outside rootView.
		final Typeface font = Typeface.createFromAsset(getSherlockActivity().getAssets(), "AVENIRLTSTD-BOOK_0.OTF");
		try
		{
			getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSherlockActivity().getSupportActionBar().setTitle("Privacy Policy");
			getSherlockActivity().getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);
			getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSherlockActivity().getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);
			getSherlockActivity().getSupportActionBar().setSubtitle(null);
			
			
			Resources res = getSherlockActivity().getResources();
			// The platform title view id is looked up at run time; a result of 0 means the
			// platform has none.
			int abTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

			if (abTitleId == 0) {
				abTitleId = R.id.abs__action_bar_title; // fall back to the ActionBarSherlock title view
			}

			// If neither id matches a view, abTitle is null, and the exception lands in the catch
			// below; the title then keeps its default style.
			TextView abTitle = (TextView) getSherlockActivity().findViewById(abTitleId);
			abTitle.setTextColor(getSherlockActivity().getResources().getColor(R.color.white_color));
			abTitle.setBackgroundDrawable(null);
			// Returning false leaves touches unconsumed, so the title behaves as before.
			abTitle.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					return false;
				}
			});
			abTitle.setTypeface(font);
			getSherlockActivity().getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7A8790")));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return rootView;
	}
	
	
	
	
	// Container Activity must implement this interface
	public interface ShowMyPopupMenu {
		/**
		 * The host receives the condition string passed from the popup menu item.
		 */
		public void showMyPopupWindow(String condition);
	}
	
}

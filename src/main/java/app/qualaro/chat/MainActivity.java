/*
 * Hosts the app's chat screens as fragments in one container and chooses the first screen from
 * intent extras and from whether local groups or conversations exist. It starts and binds the
 * background XMPP service, answers fragment requests to open a shared settings popup, and searches
 * the server directory to add roster entries and local friend rows. onActivityResult sends
 * gallery, camera, crop, video, audio and caption results either into the crop screen, the profile
 * upload service or a background upload. A successful upload is stored as a message row, and then
 * ServiceQue is started and a message broadcast is sent. The back key swaps fragments by hand, and
 * a contact-sync broadcast refreshes or replaces the current screen.
 */
package app.qualaro.chat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.qualaro.chat.Bean.ConversationBean;
import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Database.DBHelper;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Service.MainService2;
import app.qualaro.chat.Service.MyContactService;
import app.qualaro.chat.Service.ServiceQue;
import app.qualaro.chat.Service.UpdateProfileService;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.UID.ConversationUID;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.MyUtils;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.SaveImageVideo;
import app.qualaro.chat.Utils.UserFunctions;
import app.qualaro.chat.Utils.Utils;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.qualaro.simplecropimage.CropImage;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.jivesoftware.smackx.search.UserSearchManager;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single host activity for all screens: each screen is a fragment swapped into R.id.container, and
 * the fragments reach back through ShowMyPopupMenu (shared settings menu) and AddRoster (user
 * search and roster add).
 */
@SuppressLint("NewApi")
@TargetApi(9)
public class MainActivity extends SherlockFragmentActivity implements
		ChatFrg.ShowMyPopupMenu, ProfileFrag.ShowMyPopupMenu,
		SearchFrndFrg.ShowMyPopupMenu, InviteFriendFragment.ShowMyPopupMenu,
		GroupCreateFragment.ShowMyPopupMenu, AboutUs.ShowMyPopupMenu,
		PrivacyPoliceFrg.ShowMyPopupMenu,FrndListFrg.ShowMyPopupMenu,SearchFrndFrg.AddRoster {

	String TAG = "MainActivity";
	ImageView imgInteractive;
	/**
	 * Label views inside the settings popup; they are looked up in setUpPopUpMenu, so they are
	 * null until onCreate has run that method.
	 */
	public TextView txtInteractiveSpeechBubble, txtProfile, txtFriends, txtContacts,
	txtGroupchat, txtPolicy, txtPrivacy;
	/**
	 * The fragment most recently built by a popup menu handler; the contacts handler assigns it
	 * from a background thread, so the field is shared across threads.
	 */
	SherlockFragment fr;
	Tracker myTracker;
	/**
	 * Replaced on every UploadMediaBackTask call; the upload thread reads it only to post the
	 * video size-limit message.
	 */
	Handler thhandler = null;
	public String profile_image;
	/**
	 * Built once in setUpPopUpMenu during onCreate and reused for every showing; isPopupOpen
	 * mirrors whether it is on screen.
	 */
	PopupWindow popupWindow;
	RelativeLayout rrChatView, lv_interactive, lv_profile, lv_searchfriend,
	lv_contacts, lv_groupchat, lv_policy, lv_privacy;
	LinearLayout lv_extra;
	/**
	 * Pixel sizes measured in onCreate before setUpPopUpMenu runs; the popup's size and offset are
	 * computed from them, so they must be set first.
	 */
	int windowheight, windowwidth, statusBarHeight, actionBarHeight;
	LinearLayout llFriend, llSearch;
	LinearLayout rel_chatheader4;
	ScrollView ssProfile;
	/**
	 * Toggle state for showMyPopupWindow: a call while true dismisses, a call while false shows.
	 * Every dismiss path in this class also sets it back to false.
	 */
	boolean isPopupOpen = false;
	String SERVICE_THREAD_NAME = "This is a thread";
	boolean AccountCreation = false;
	/**
	 * Set true just before the contact receiver is registered, so onDestroy knows there is a
	 * registration to undo.
	 */
	boolean isContact_register = false;
	/**
	 * Holds the single language map that Addlanguage fills; only the map field is read elsewhere
	 * in this class.
	 */
	private ArrayList<HashMap<String, String>> myLanguages;
	/**
	 * Local friend/group store; its isGroupsExist and isConversationExist checks decide between
	 * the friend list and the invite screen throughout the class.
	 */
	FriendUID F_UID;
	public static String FULLNAME = "", USERNAME = "", PASSWORD = "",
			Email = "", Location = "", Language = "";
	int p = 100;
	/**
	 * Value of the launch extra "fromstring"; "notificationscreen" makes onCreate open a chat
	 * straight away instead of a list screen.
	 */
	String fromString = "";
	/**
	 * Code of the screen that last opened the popup ("f", "c", "s", "p", "i", "g", "a" or "pp").
	 * The menu handlers check "c" and "f" so they can unregister the chat or friend-list receivers
	 * before replacing that fragment.
	 */
	String fromStringPopup = "";
	/**
	 * Chat partner address from the "notifrom" extra, read only when fromString is
	 * "notificationscreen".
	 */
	String notiUserName = "";
	/**
	 * Upper-case language name to language code, filled by Addlanguage; doAddRosterToListAsync
	 * looks up a contact's vCard Language value here.
	 */
	HashMap<String, String> map;
	RelativeLayout rrInviteFriend;
	RelativeLayout rrAboutUs;
	RelativeLayout rrPrivacyPolicy;
	/*******************************
	 * for xmpp connectivity
	 */
	XMPPConnection connection;
	/**
	 * Bound MainService2 instance, valid only between onServiceConnected and
	 * onServiceDisconnected.
	 */
	MainService2 service;
	ConnectionDetector cd;
	int currentVersioncode;
	String versionName;
    /**
     * JSON key and expected value used by Androidversion to read the version-check reply.
     */
    String KEY_STATUS="status";
    String KEY_STATUS_MSG="success";
    AlreadyRegisterReveiver alreadyRegisterReveiver;
	/**
	 * Blocking "Connecting..." dialog, shown only when Const.AccountCreation is set;
	 * MyContactReceiver dismisses it when the first contact sync finishes.
	 */
	ProgressDialog dialog;
	final Handler handler = new Handler();
	/**
	 * Request codes that onActivityResult matches on; the other codes it handles are the literals
	 * 1, 9, 10, 99, 222 and 666 and the Const values.
	 */
	final static int SELECT_MEMBER = 555;
	final static int GROUP_IMAGE_GALLERY = 7;
	final static int GROUP_IMAGE_CAMERA = 8;
	
	/**
	 * The crop screen returns with REQUEST_CODE_CROP_IMAGE for a profile picture and with
	 * REQUEST_CODE_CROP_GROUPIMAGE for a group picture.
	 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 2;
	public static final int REQUEST_CODE_CROP_IMAGE = 3;
	public static final int REQUEST_CODE_CROP_GROUPIMAGE = 4;
	/**
	 * Temporary copy of a gallery pick, always the same path (DIR_APP_IMAGES + "/temp" +
	 * ImageExtension), so each pick overwrites the previous one before cropping.
	 */
	File mFileTemp;
	/**
	 * Receiver for the contact-sync broadcast; registered in onCreate and unregistered in
	 * onDestroy.
	 */
	MyContactReceiver myContactReveiver;

	private void processIntent(Intent intent) {
		
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       processIntent(getIntent()); 
		setContentView(R.layout.activity_main);
		
		// Fills the language map first, because the roster-add path reads it and can be reached as
		// soon as a fragment is attached.
		Addlanguage();
		// permitAll removes the thread policy checks, so the synchronous XMPP and HTTP calls in
		// this class do not raise a StrictMode violation when they run on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		WindowManager window = getWindowManager();
		windowheight = window.getDefaultDisplay().getHeight();
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// The status bar height is estimated rather than measured: 25 dp times density, rounded
		// up. At density 1.5 that is 37.5, which gives 38 px.
		statusBarHeight = (int) Math.ceil(25 * dm.density);
		windowwidth = window.getDefaultDisplay().getWidth();
		TypedValue tv = new TypedValue();
		// From API 11 the platform action bar attribute is used; below that, the library's own
		// actionBarSize attribute is used. If neither resolves, actionBarHeight stays 0 and the
		// popup sits directly under the status bar.
		if (Build.VERSION.SDK_INT >= 11) {
			if (getTheme().resolveAttribute( 
					android.R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
						getResources().getDisplayMetrics());
		} else {
			if (getTheme().resolveAttribute(
					R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
						getResources().getDisplayMetrics());
		}
		
		// Get tracker.
		GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
		// Every catch block in this class reports to this tracker, so it must be assigned before
		// any of them can run.
		myTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// Without extras fromString keeps its initial empty value, and the notification branch
		// below is skipped.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			fromString = b.getString("fromstring");
			if(fromString.equals("notificationscreen")){
				notiUserName = b.getString("notifrom");
				Log.print(TAG, "notiUserName ==> " + notiUserName);
			}
		}
		Log.print(TAG, "fromstring ==> " + fromString);
		// The stored user id; the speech-bubble handlers use it as the analytics action and in log
		// text.
		MyUserId = Pref.getValue(this, "mobno", "");
		// The flag is set before registering, so onDestroy always attempts the unregister; a
		// failure there is caught and reported.
		isContact_register = true;
		myContactReveiver=new MyContactReceiver();
		registerReceiver(myContactReveiver, new IntentFilter("app.qualaro.chat.ContactListner"));
		
	    alreadyRegisterReveiver=new AlreadyRegisterReveiver();
	    // Shown only while an account is being created; it stays up until MyContactReceiver gets
	    // the contact-sync broadcast.
	    if(Const.AccountCreation){
	    	dialog = ProgressDialog.show(MainActivity.this, "Connecting...",
					"Please wait...", false);	
		}
		// The service is started only when it is not already in the running list; onResume then
		// binds to it.
		if (!isMyServiceRunning()) {
			startService(new Intent(MainActivity.this, MainService2.class));
		}
		
		F_UID = new FriendUID(MainActivity.this);
		
		cd = new ConnectionDetector(this);
        
		Log.print("MainActivtiy "," ------on stop----  ");
		
		// Runs only on a fresh start. After recreation the FragmentManager restores the previous
		// fragments and nothing is replaced here.
		if (savedInstanceState == null) {
			Log.print("-----getSupportFragmentManager-----",
					"getSupportFragmentManager");

			// Notification launch: if a chat is already showing, that ChatFrg is switched to the
			// sender; otherwise a new ChatFrg is given the address as "user_address".
			if (fromString.equals("notificationscreen")) {

				Log.print("-----getSupportFragmentManager-----",
						"chat fragment set" + notiUserName);
				SherlockListFragment fr = new ChatFrg();
				Bundle bundle = new Bundle();
				bundle.putString("user_address", notiUserName);
				fr.setArguments(bundle);
			    try {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof ChatFrg) {
						((ChatFrg) fragment).resetCurrentUserChat(notiUserName);
					} else {
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.container, fr);
						ft.addToBackStack(null);
						// commitAllowingStateLoss lets the transaction go through even if state
						// has already been saved, at the cost of the change not being kept if the
						// activity is then destroyed and restored.
						ft.commitAllowingStateLoss();
					}
				} catch (Exception e) {
					myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
					Log.error(TAG, "" + e.toString());
				}
			} else {

				Log.print("-----getSupportFragmentManager-----",
						"friend fragment set");
				// Normal launch: the friend list if any group or conversation exists locally,
				// otherwise the invite screen.
				if (F_UID.isGroupsExist() || F_UID.isConversationExist()) {
					
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.container, new FrndListFrg());
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
					
				}else{
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.container, new InviteFriendFragment());
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
				}

			}
		} else {
			Log.print(TAG, "null data");
		}

		// Must follow the window and bar size calculations above, because the popup dimensions are
		// fixed when it is built.
		setUpPopUpMenu();

		// ------get current version
		try {
			// The installed versionCode is what Androidversion sends to the server.
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			currentVersioncode = info.versionCode;
			versionName = info.versionName;
			Log.print("currentVersion code", "" + info.versionCode);
			Log.print("currentVersion versionName", "" + currentVersioncode);
		} catch (PackageManager.NameNotFoundException e) {
			myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			e.printStackTrace();
		}
        // This local detector shadows the field of the same name; the version check runs only when
        // a network is available.
        ConnectionDetector cd = new ConnectionDetector(this);
		if (cd.isConnectingToInternet()) {
			new Androidversion().execute();
    	}
	}

	@Override
	protected void onStop() {
		super.onStop();
	    Log.print("MainActivtiy "," ------onStop----  ");
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    Log.print("MainActivtiy "," ------onDestroy----  ");
	    // Any exception from unregisterReceiver, for example when the receiver is not registered,
	    // is reported and swallowed so that destruction can continue.
	    if(isContact_register) {
	    try{
	    	unregisterReceiver(myContactReveiver);
		} catch (Exception e) {
			myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			e.printStackTrace();
		}
	    }
	
	}	
	
	@Override
	protected void onResume() {
		
	    Log.print("MainActivtiy "," ------onresume----  ");
	    // Binding happens on every resume and is paired with unbindService in onPause, so the
	    // service reference is only live while the activity is in the foreground.
	    bindService(new Intent(this, MainService2.class),mConnection, Context.BIND_AUTO_CREATE);
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
			processIntent(getIntent());
	        try {
	        	// The chat target comes from the "noti" and "notifrom" preferences, not from
	        	// intent extras; both are cleared right away so the same notification does not
	        	// reopen the chat on a later intent.
	        	String chat = Pref.getValue(getBaseContext(), "noti", "");
				if(chat.equals("yes")){
					Log.print(TAG, "onresume chat called");
				SherlockListFragment fr = new ChatFrg();
				String senderid = Pref.getValue(getBaseContext(),
						"notifrom", "");
				Bundle bundle = new Bundle();
				bundle.putString("user_address", Pref.getValue(getBaseContext(),
						"notifrom", ""));
				fr.setArguments(bundle);
				Pref.setValue(getBaseContext(), "noti","");
				Pref.setValue(getBaseContext(), "notifrom","");
				try {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof ChatFrg) {
						((ChatFrg) fragment).resetCurrentUserChat(senderid);
					} else {
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.container, fr);
						ft.addToBackStack(null);
						ft.commitAllowingStateLoss();
					}
				} catch (Exception e) {
					myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
					Log.print(TAG, "onresume activity" + e.toString());
				}
	    	  }
			  } catch (Exception e) {
				myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			    Log.error(TAG, "onresume activity 123" + e.toString());
		      }
	}
	
	
	@Override
	protected void onPause() {
		Log.print("-----MainActivity-----", "onPause");
		// Undoes the binding made in onResume; the service keeps running because it was also
		// started with startService.
		unbindService(mConnection);
		super.onPause();
	}

	String MyUserId = "";

	/**
	 * Scans every running service (the limit is Integer.MAX_VALUE) and compares class names with
	 * MainService2.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MainService2.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads the signed-in user's own vCard over the shared XMPP connection. If loading fails the
	 * exception is reported and an empty VCard is returned, not null.
	 */
	public VCard getUserVCard() {
		XMPPConnection connection = XMPPLogic.getInstance().getConnection();
		Log.print(TAG, "---getUserVCard----");
		VCard vcard = new VCard();
		try {
			vcard.load(connection);

			Log.print("Vcard Name", vcard.getFirstName());
			Log.print("Vcard getEmailWork", "--" + vcard.getEmailWork());
			Log.print("Vcard setNickName", "--" + vcard.getNickName());
			Log.print("Vcard Language", "--" + vcard.getField("Language"));
			Log.print("Vcard LOCATION", "--" + vcard.getField("Location"));
			Log.print("Vcard iscontact", "--" + vcard.getField("iscontact"));

		} catch (XMPPException e) {
			myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			e.printStackTrace();
		}
		return vcard;

	}

	// user search
	@Override
	public boolean addRoster(String no, boolean searchType) {
		// Smack's Android init and provider configuration run before every search, so the search
		// forms and vCards can be parsed. Any exception turns the result into false.
		boolean mflag=false;
		try {
			SmackAndroid.init(this.getBaseContext());
			Utils.configure(ProviderManager.getInstance());
			mflag = Usersearch(no, searchType);
		} catch (Exception e) {
			myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			mflag = false;
			e.printStackTrace();
		}
		return mflag;
     }
	
	
	/**
	 * Queries the server's search service ("search." plus the service name) for the given text and
	 * tries to add every matching jid to the roster and local friends. The result is the outcome
	 * of the last row added, and false when there are no rows.
	 */
	public boolean Usersearch(String user, boolean searchType) {
		boolean mflag = false;
		final XMPPConnection connection = XMPPLogic.getInstance()
				.getConnection();
		UserSearchManager search = new UserSearchManager(connection);

		Form answerForm=null;
		
		try {
			answerForm = search.getSearchForm("search."
					+ connection.getServiceName()).createAnswerForm();
		
			// searchType true matches on the Username field, false on the Name field.
			if(searchType){
			answerForm.setAnswer("Username", true);
			}else{
			answerForm.setAnswer("Name", true);
			}
			
			Log.print("----user search contact name----", user);
			android.util.Log.e("search ", "Search Text ==> " + user);
			answerForm.setAnswer("search", user);
		} catch (XMPPException e1) {
			myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1)).setFatal(false).build());
			mflag = false;
			e1.printStackTrace();
		}
		ReportedData data=null;
		try {
			data = search.getSearchResults(answerForm,
					"search." + connection.getServiceName());

		} catch (XMPPException e) {
			myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			e.printStackTrace();
			mflag = false;
			
		}

		// If fetching results failed, data is null and the dereference below falls into the
		// generic catch, leaving mflag false.
		try {
			
			if (data.getRows() != null) {
				String uNumber = "";
				String uName = "";
				Log.print("*****data.getRows()123******", "----------------------------------------"
							);
				// The first pass only counts rows; getRows is called again for the second pass
				// because the first iterator has been used up.
				int size = 0;
				Iterator<ReportedData.Row> it = data.getRows();
				ReportedData.Row row;
				while (it.hasNext()) {
					row = it.next();
					size = size + 1;
				}
				android.util.Log.e("row", "itRow size ==> " + size);
				if (size > 0) {

					Iterator<ReportedData.Row> itRow = data.getRows();
					ReportedData.Row rowVal;
				
				while (itRow.hasNext()) {
					rowVal = itRow.next();
					uNumber="";
					uName="";

					// Only the first jid and the first Name value of each row are used; a missing
					// field leaves the value as an empty string.
					Iterator jids = rowVal.getValues("jid");
					if (jids.hasNext()) {
						
						uNumber = jids.next().toString();
						android.util.Log.e("uNumber", "uNumber ==> " + uNumber);
						Log.print("------user Seach------",
								"----User Exists----" + uNumber);
						Log.print("Iteartor values......", "----- " + uNumber);
					}
					Iterator names = rowVal.getValues("Name");
					if (names.hasNext()) {
						uName = names.next().toString();
						android.util.Log.e("uName", "uName ==> " + uName);
						Log.print("------user Seach------",
								"----User Exists----" + uName);
						Log.print("Iteartor values......", "----- " + uName);

					}

					android.util.Log.e("jid", "uNumber ==> " + uNumber);
					android.util.Log.e("Name", "uName ==> " + uName);
					// mflag is overwritten for each row, so with two rows where the first add
					// succeeds and the second fails, the method returns false.
					mflag = doAddRosterToListAsync(uNumber, uName);
				}
				
				
			}
		}
		}catch (Exception e1) {
			myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1)).setFatal(false).build());
		Log.error("" + getClass(), "---Not in qualaro---" + e1.toString());
		}
		return mflag;
	}
   

	/**
	 * Runs synchronously on the calling thread. It sends a subscribe presence, creates the roster
	 * entry, loads the contact's vCard and inserts a local friend row if none exists. It returns
	 * true once these steps finish, and false only when an XMPPException is caught.
	 */
	protected boolean doAddRosterToListAsync(String jidnumber, String userName) throws Exception {

		android.util.Log.e("address.split", ""+jidnumber.split("@")[0]);
		// The part before '@' becomes the local number; for example "12345@host" gives "12345",
		// and Const.Extension is appended to it to rebuild the friend id.
		String address=jidnumber.split("@")[0];
		Log.print("add contact to ", "doAddContactToListAsync");
		XMPPConnection connection = XMPPLogic.getInstance().getConnection();
		// The subscription request goes to the jid exactly as the search returned it, before the
		// roster entry is created.
		Presence response = new Presence(Presence.Type.subscribe);
		response.setTo(jidnumber);
		boolean flag = false;

		connection.sendPacket(response);

		final Roster roster = connection.getRoster();

		String[] group = new String[1];
		group[0] = "Friends";

		String name = "";
			// With no display name the roster entry is named from the local number.
			if (userName == null)
				name = StringUtils.parseBareAddress(address);
			else
				name = userName;

			try {
				// Registers the vCard parser so that card.load below can decode the contact's
				// vCard reply.
				ProviderManager.getInstance().addIQProvider("vCard",
						"vcard-temp", new VCardProvider());
				FriendUID F_UID = new FriendUID(getBaseContext());
           VCard	card = new VCard();

				Log.print("AddRosterToList",
						"create" + address + Const.Extension);
				Log.print("AddRosterToList", "create" + name);
				// The roster entry is created with no groups (null), under the rebuilt id address
				// + Const.Extension.
				roster.createEntry(address + Const.Extension, name, null);
				Log.print("AddRosterToList", "created");
	            String time=Utils.getCurrentDateTime();
				card.load(connection, address + Const.Extension);
				FriendBean bean = new FriendBean();
				
                // An existing local friend row is left untouched, but flag still becomes true, so
                // re-adding a known contact counts as success.
                if(!F_UID.isContactExist(address + Const.Extension)){
                	bean.setFriend_id(address + Const.Extension);
                    String language=card.getField("Language");
    				bean.setFriend_Name(name);
    				bean.setFriend_Number(address);
    				bean.setFriend_Status("Available");
    				bean.setTime_stemp(time);
    				// Looks up the vCard's Language value; for example "FRENCH" gives "FR". A
    				// missing or unmatched value gives null, which String.valueOf stores as the
    				// text "null".
    				String myLanguage=String.valueOf(map.get(language));
    				bean.setFriend_language(myLanguage);
    				F_UID.insert(bean);
				 }
				flag = true;
				
			} catch (XMPPException e1) {
				// Only XMPPException is caught here; any other exception propagates to the caller
				// because the method declares throws Exception.
				myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1)).setFatal(false).build());
				Log.print("doAddRosterToListAsync", e1.toString());

			}
			
		
		return flag;
	}

	/**
	 * Routes every returned request by code; a branch runs only when its code matches and, for
	 * almost all branches, the result is RESULT_OK. Code 99 is checked for both OK and cancel.
	 * Uploads check connectivity first and show a toast when offline.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.print(TAG,"--onActivityResult MainActivity--");

		// A fresh detector for this call; the same instance is used by all branches below.
		ConnectionDetector cd = new ConnectionDetector(getBaseContext());
		// Code 9 is a gallery image for the current chat: the file path is read from the media
		// DATA column and uploaded to Const.Receiver_id.
		if (requestCode == 9
				&& resultCode == RESULT_OK) {
			Uri selectedImage = data.getData();
			Log.print(TAG,"sss" + selectedImage);

			// Querying the DATA column of the returned content Uri gives a filesystem path;
			// moveToFirst assumes the provider returned one row.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			
			Log.print(TAG + "  MainActivityOnResult  data =" + data.getDataString());
			
			Log.print("data.getData()  " + data.getData());
			String file = data.getData().toString();
  
			String filename = file.substring(file.lastIndexOf('/') + 1,file.length());
		      
			String filepath = file.substring(0, file.lastIndexOf('/') + 1);
			
			Log.print("File name  "+filename);
			Log.print("File path  "+filepath);
			Log.print("Picture Path  "+picturePath);
			
			if (cd.isConnectingToInternet()) {

				UploadMediaBackTask(Const.Receiver_id, picturePath,"image",selectedImage);

			} else {
				Utils.showToast(getBaseContext(), "No internet coonection");
			}
			
		} else if (requestCode == 10// cameracrop
				&& resultCode == RESULT_OK) {
			// Code 10 is a cropped camera image; its file path comes from the "cropabsolutepath"
			// preference rather than the result intent.
			try {
				
				    String picturePath = Pref.getValue(getBaseContext(), "cropabsolutepath", "");
					Bitmap photo = BitmapFactory.decodeFile(picturePath);
					// A content Uri is made by inserting the decoded bitmap into MediaStore,
					// because the image upload path needs a Uri as well as the file path.
					Uri selectedImage = getImageUri(getApplicationContext(),photo);
					
					if (cd.isConnectingToInternet()) {

						UploadMediaBackTask(Const.Receiver_id, picturePath,"image",selectedImage);

					} else {
						Utils.showToast(getBaseContext(), "No internet coonection");
					}
					
			} catch (Exception e) {
				myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				e.printStackTrace();
				Log.error(String.valueOf(getClass())+"MainActivityOnResult",e.getMessage());
				Log.print(String.valueOf(getClass())+"MainActivityOnResult",e.getMessage());
			}
		}else if (requestCode == 1&& resultCode == RESULT_OK) {

				// Code 1 is a gallery pick for the profile picture: it is copied to the temp file
				// and then sent to the crop screen, whose result arrives as
				// REQUEST_CODE_CROP_IMAGE.
				Log.print("MainActivity Onactivity for resule ", "gallery result ok called");
		 try{
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			String filePath = Const.DIR_APP_IMAGES + "/temp"+ Const.ImageExtension;
			mFileTemp = new File(filePath);
			Log.print("Profile Fraqmgent ", "123 ==>" + mFileTemp.getAbsolutePath());
			Log.print(TAG, "file path " + mFileTemp.getPath());
			Log.print("Profile Fraqmgent ","selectedImage ==>" + selectedImage.toString());
			// try-with-resources closes both streams before cropping starts, so the crop screen
			// reads a fully written file.
			try (InputStream inputStream = getBaseContext()
					.getContentResolver().openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {

				copyStream(inputStream, fileOutputStream);
			}
			startCropImage(mFileTemp.getPath());
		 }catch (Exception e) {
			myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			Log.error("error now", "=="+e);
		}
			
		} else if (requestCode == REQUEST_CODE_TAKE_PICTURE&& resultCode == RESULT_OK) {
			// Camera result for the profile picture; the crop screen reads the captured file's
			// path from the "cropabsolutepath" preference.
			Log.print("MainActivity Onactivity for resule ", "camera result ok ");
				
				startCropImage();
			
		} 
		 else if (requestCode == MainActivity.REQUEST_CODE_CROP_IMAGE && resultCode == RESULT_OK) {
			Log.print("MainActivity Onactivity for resule","RESULT_OK crop called ");
			// The crop screen returns the cropped file in the "image-path" extra; nothing is done
			// when it is absent.
			String path = data.getStringExtra("image-path");
			Log.print("IMAGE_PATH from Data---->", path);
			if (path != null) {
				
				// The profile view is updated even when offline; only the server upload needs a
				// connection.
				ProfileFrag.updateNewImageNow(path,this);
				if (cd.isConnectingToInternet()) {

					// The upload itself is handed to UpdateProfileService together with the
					// cropped path and the caller tag "mainactivity".
					Intent serviceIntent = new Intent(this,UpdateProfileService.class);
					serviceIntent.putExtra("IMAGETPATH", path);
					serviceIntent.putExtra("fromstring", "mainactivity");
                    startService(serviceIntent);
				    
				} else {
					Utils.showToast(getBaseContext(),"Internet connection not found. please try again...");
				}
			}
		} 
		 else if (requestCode == SELECT_MEMBER&& resultCode == RESULT_OK) {
			// After members are chosen for a group, the friend list replaces the current screen.
			Log.print("Add Member ---->", "SELECT_MEMBER");
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.container, new FrndListFrg());
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		} else if (requestCode == GROUP_IMAGE_GALLERY&& resultCode == RESULT_OK) {
            // Group picture from the gallery: same temp-file copy as the profile path, but the
            // crop result comes back as REQUEST_CODE_CROP_GROUPIMAGE.
            try{
        			Uri selectedImage = data.getData();
        		
	    		String[] filePathColumn = { MediaStore.Images.Media.DATA };
    		 	Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
    		 	cursor.moveToFirst();
	 	            
	 	           int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	 	           String picturePath = cursor.getString(columnIndex);
	 	           cursor.close();
	 	        
				String filePath = Const.DIR_APP_IMAGES+"/temp"+Const.ImageExtension;
				mFileTemp = new File(filePath);
				Log.print("Profile Fraqmgent ", "123 ==>" + mFileTemp.getAbsolutePath());
				Log.print(TAG, "file path " + mFileTemp.getPath());
				Log.print("Profile Fraqmgent ","selectedImage ==>" + selectedImage.toString());
				try (InputStream inputStream = getBaseContext().getContentResolver().openInputStream(data.getData());
						FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {

					copyStream(inputStream, fileOutputStream);
				}
				
		        startCropGroupImage(mFileTemp.getPath());
	    		Log.print(TAG, " "+picturePath);
            }catch (Exception e) {
            	myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				e.printStackTrace();
            	Log.error("New group gallery ---->", "error  called " + e.toString());
			}
		}
		else if (requestCode == GROUP_IMAGE_CAMERA && resultCode == RESULT_OK) {
			// Group picture from the camera; the capture path is again read from
			// "cropabsolutepath".
			try {
				startCropGroupImage();
			} catch (Exception e) {
				myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				e.printStackTrace();
				Log.error("New group camera  ---->", "error  called " + e.toString());
			}
		}
		
		else if (requestCode == REQUEST_CODE_CROP_GROUPIMAGE && resultCode == RESULT_OK) {
			Log.print("MainActivity Onactivity for resule","RESULT_OK crop called");
			// The cropped group image reaches GroupCreateFragment only if it is the current
			// fragment; otherwise the path is dropped.
			String path = data.getStringExtra("image-path");
			Log.print("IMAGE_PATH from Data---->", path);
			if (path != null) {

				FragmentManager fm = getSupportFragmentManager();
				Fragment fragment = fm.findFragmentById(R.id.container);
				if (fragment instanceof GroupCreateFragment) {
					((GroupCreateFragment) fragment).updateImagepath(path);
				}
			}
			
		}else if (requestCode == 222&& resultCode == RESULT_OK ) {
            // Code 222 is a gallery video for the current chat; it is uploaded as "video", which
            // is subject to the 10 MB cap.
            try {
				
				Uri selectedVideo = data.getData();
				
				// The image DATA constant also works for video Uris because both refer to the same
				// shared media column.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedVideo,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				
				Log.print(TAG + "  MainActivityOnResult  data =" + data.getDataString());
				
				Log.print("data.getData()  " + data.getData());
				String file = data.getData().toString();
	  
				String filename = file.substring(file.lastIndexOf('/') + 1,file.length());
			      
				String filepath = file.substring(0, file.lastIndexOf('/') + 1);
				
				Log.print("File name  "+filename);
				Log.print("File path  "+filepath);
				Log.print("Picture Path  "+picturePath);
				
				if (cd.isConnectingToInternet()) {
					UploadMediaBackTask(Const.Receiver_id, picturePath,"video",selectedVideo);
				} else {
					Utils.showToast(getBaseContext(), "No internet coonection");
				}
				
			} catch (Exception e) {
				myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				e.printStackTrace();
				Log.error(String.valueOf(getClass())+"MainActivityOnResult",e.getMessage());
				Log.print(String.valueOf(getClass())+"MainActivityOnResult",e.getMessage());
			}
			
		}else if (requestCode == Const.VIDEO_RECORDING&& resultCode == RESULT_OK ) {
            // A recorded video is uploaded as "video_recording", which skips the size cap that
            // picked videos get.
            try {
            	android.util.Log.e(TAG, " in VIDEO_RECORDING ");
				
				Uri selectedVideo = data.getData();
				
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedVideo,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				
				Log.print(TAG + "  MainActivityOnResult  data =" + data.getDataString());
				
				Log.print("data.getData()  " + data.getData());
				String file = data.getData().toString();
	  
				String filename = file.substring(file.lastIndexOf('/') + 1,file.length());
			    	      
				String filepath = file.substring(0, file.lastIndexOf('/') + 1);
				
				Log.print("File name  "+filename);
				Log.print("File path  "+filepath);
				Log.print("Picture Path  "+picturePath);
				android.util.Log.e("Picture Path  ", picturePath);
				android.util.Log.e("selectedVideo Path  ", selectedVideo.toString());
				if (cd.isConnectingToInternet()) {
					UploadMediaBackTask(Const.Receiver_id, picturePath,"video_recording",selectedVideo);
				} else {
					Utils.showToast(getBaseContext(), "No internet coonection");
				}
				
			} catch (Exception e) {
				myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				e.printStackTrace();
				Log.error(String.valueOf(getClass())+"MainActivityOnResult",e.getMessage());
				Log.print(String.valueOf(getClass())+"MainActivityOnResult",e.getMessage());
			}
			
		}else if (requestCode == Const.AUDIO_RECORDING&& resultCode == RESULT_OK ) {
			android.util.Log.e(TAG, "--Audio Recording---");
			android.util.Log.e(TAG, "intent"+data.getData());
            try {
              // An audio recording carries its file path in the "AudioFileName" extra rather than
              // in the result Uri.
              String picturePath=data.getStringExtra("AudioFileName");
             android.util.Log.e(TAG, "Path"+picturePath);
				if (cd.isConnectingToInternet()) {
					UploadMediaBackTask(Const.Receiver_id, picturePath,Const.Audio,data.getData());
				} else {
					Utils.showToast(getBaseContext(), "No internet coonection");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.print(TAG, "OnActivity audio recording  "+e.toString());
			}
      }else if (requestCode == Const.AddNewMember&& resultCode == RESULT_OK ) {
    	  // After members are added, the group detail table is refreshed if that screen is
    	  // current.
    	  Log.print(TAG, "we are in");
    	  FragmentManager fm = getSupportFragmentManager();
		  Fragment fragment = fm.findFragmentById(R.id.container);
		  if(fragment instanceof GroupDetailActivity){
		   ((GroupDetailActivity)fragment).UpdateTablelayout();
	      }
      }else if (requestCode == 666&& resultCode == RESULT_OK ) {
    	  // Code 666 is the caption screen: the image path comes from the "pref_tempimage"
    	  // preference, and "ImageType" chooses between an image upload and a caption upload.
    	  Log.print(TAG, " we are in caption view ");
    	  String Type=data.getStringExtra("ImageType");
    	  Log.print(TAG, " on Activity Image Type - "+Type);
    	  String PicturePath = Pref.getValue(getBaseContext(), "pref_tempimage", "");
		  Bitmap photo = BitmapFactory.decodeFile(PicturePath);
		  Uri selectedImage = getImageUri(getApplicationContext(),photo);
		  if (cd.isConnectingToInternet()) {
			  
			  // Both accepted types start the same upload with the type passed through; any other
			  // type is ignored.
			  if(Type.equalsIgnoreCase("image")){
				  UploadMediaBackTask(Const.Receiver_id,PicturePath,Type,selectedImage);
			  }else if(Type.equalsIgnoreCase("caption")){
				  UploadMediaBackTask(Const.Receiver_id,PicturePath,Type,selectedImage);
			  }
			} else {
				Utils.showToast(getBaseContext(), "No internet coonection");
			}
      }else if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
         	   // The picked user id arrives in the "result" extra and becomes the chat partner,
         	   // either by retargeting an open chat or by opening a new one.
         	   String newuserid = data.getStringExtra("result");
         	  android.util.Log.e(TAG, "newuserid==>"+newuserid);
   				try {
   					SherlockListFragment fr = new ChatFrg();
   					Bundle bundle = new Bundle();
   					bundle.putString("user_address", newuserid );
   					fr.setArguments(bundle);
   					FragmentManager fm = getSupportFragmentManager();
   					Fragment fragment = fm.findFragmentById(R.id.container);
   					if (fragment instanceof ChatFrg) {
   						android.util.Log.e(TAG, "resetCurrentUserChat called"+newuserid);
   						((ChatFrg) fragment).resetCurrentUserChat(newuserid);
   					} else {
   						android.util.Log.e(TAG, "resetCurrentUserChat not called"+newuserid);
   						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
   						ft.replace(R.id.container, fr);
   						ft.addToBackStack(null);
   						ft.commitAllowingStateLoss();
   					}
   				} catch (Exception e) {
   					myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
   					Log.print(TAG, "onresume activity" + e.toString());
   				}
               }
            if (resultCode == RESULT_CANCELED) {
            	android.util.Log.e(TAG, "result cancel==>");
  		       }
           }
 
		
	}

	/**
	 * Shows a modal progress dialog and uploads the media on a new thread. The type ("image",
	 * "caption", "video", "video_recording" or Const.Audio) selects the server URL, the local file
	 * and any size check. The dialog is dismissed at the end of the thread whatever the outcome.
	 */
	private void UploadMediaBackTask(final String id, final String picturePath, final String MediaType,final Uri selectedImage) {
		
		final ProgressDialog progressDailog = ProgressDialog.show(this, "","Please wait...", true);
		// Receives message 0 from the upload thread when a picked video is over the 10 MB cap; made
		// before the thread starts, so the thread always finds it.
		thhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Utils.showToast(getBaseContext(),"You can't attach video which has size more than 10 MB");
			}

		};
		// All network, database and file work below runs on this thread, so the caller returns
		// immediately.
		new Thread() {
			public void run() {
				String erroMessage = "";
				String imgPath = "";
				String postReceiverUrl = "";
				String link = null;
				String receiver_id = id;
				// The user id is appended to each upload URL and used as the sender id of the
				// stored message.
				String myUserId = Pref.getValue(getBaseContext(), "mobno", "");
				Log.print(TAG,"--UploadMediaBackTask--");
				ConversationUID C_UID= new ConversationUID(getBaseContext());
				try {

					if(MediaType.equalsIgnoreCase("image")){
						try {
							Log.print(TAG, "inside send image file condityion ");
							MyUtils mu=new MyUtils(MainActivity.this);
							// Images and captions upload a temp file that MyUtils prepares from
							// the Uri and path, not the original picture.
							imgPath = mu.getTempFilePath(selectedImage,picturePath);

							postReceiverUrl = Const.Image_Upload_URL+ myUserId;
							Log.print("temp image file path ", "" + imgPath);
							MultiPartEntityMethod(postReceiverUrl, imgPath,link, myUserId, receiver_id,erroMessage,picturePath);

						} catch (Exception e) {
							myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
							Log.error(TAG, "inside send image file erro  " + e.toString());
						}
					}else if(MediaType.equalsIgnoreCase("caption")){
							try {
								Log.print(TAG, "inside send Caption file condityion ");
								MyUtils mu=new MyUtils(MainActivity.this);
								imgPath = mu.getTempFilePath(selectedImage,picturePath);

								postReceiverUrl = Const.Image_Upload_URL+ myUserId;
								Log.print("temp image file path ", "" + imgPath);
								MultiPartEntityMethod(postReceiverUrl, imgPath,link, myUserId, receiver_id,erroMessage,picturePath);

							} catch (Exception e) {
								myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
								Log.error(TAG, "inside send image file erro  " + e.toString());
							}
					}else if(MediaType.equalsIgnoreCase("video")){
						imgPath = picturePath;
						postReceiverUrl = Const.Video_Upload_URL+ myUserId;
						// The size is measured in KB, and the cap is 10 * 1024 KB. A
						// 12,000,000-byte file is 11718 KB, which is over 10240, so it is not
						// uploaded; 10,485,760 bytes is exactly 10240 KB and is allowed.
						long length = new File(imgPath).length()/1024;// current size of video in kb
						Log.print(TAG,"size of video   "+length);
						if(length<=(10*1024)){
							MultiPartEntityMethod(postReceiverUrl, imgPath, link,myUserId,receiver_id, erroMessage,picturePath);
						}else{
							// Message 0 makes the UI-thread handler show the size-limit toast;
							// nothing is uploaded or stored.
							thhandler.sendEmptyMessage(0);
						}
					}else if(MediaType.equalsIgnoreCase("video_recording")){
						// A recorded video is uploaded as-is; its size is only logged.
						imgPath = picturePath;
						postReceiverUrl = Const.Video_Upload_URL+ myUserId;
						long length = new File(imgPath).length()/1024;// current size of video in kb
						Log.print(TAG,"size of video_recording   "+length);
						MultiPartEntityMethod(postReceiverUrl, imgPath, link,myUserId,receiver_id, erroMessage,picturePath);
						
					}else if(MediaType.equalsIgnoreCase(Const.Audio)){
							// Audio goes to its own upload URL, and the file at the given path is
							// sent unchanged.
							imgPath = picturePath;
							postReceiverUrl = Const.Audio_Upload_URL+ myUserId;
							long length = new File(imgPath).length()/1024;// current size of audio in kb
							Log.print(TAG,"size of audio_record   "+length);
							MultiPartEntityMethod(postReceiverUrl, imgPath, link,myUserId,receiver_id, erroMessage,picturePath);
					}
					Log.print(TAG, "imageFile: " + imgPath);
					Log.print(TAG, "postURL: " + postReceiverUrl);

				} catch (NullPointerException e) {
					myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
					e.printStackTrace();
				} catch (Exception e) {
					myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
					e.printStackTrace();
				}

				// Reached after the upload and any database writes, because MultiPartEntityMethod
				// runs synchronously on this same thread.
				if (progressDailog != null) {
					progressDailog.dismiss();
				}
			}

			@SuppressWarnings("deprecation")
			private void MultiPartEntityMethod(String postReceiverUrl,String imgPath, String link, String myUserId,String receiver_id, String erroMessage, String realFilePath) {
					android.util.Log.e(TAG, "Real File Path "+realFilePath);
					Log.print(TAG, "in multi caotion "+Const.JsonString);
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(postReceiverUrl);
				Log.print(TAG,"--MultiPartEntityMethod--"+MediaType);
				File file = new File(imgPath);
				FileBody fileBody = new FileBody(file);
				// Browser-compatible mode writes the part headers the way an HTML form upload
				// would.
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("file", fileBody);

				httpPost.setEntity(reqEntity);
				HttpResponse response = null;
				try {
					// On a protocol or I/O failure the error is reported and response stays null.
					response = httpClient.execute(httpPost);
				} catch (ClientProtocolException e1) {
					myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1)).setFatal(false).build());
					e1.printStackTrace();
				} catch (IOException e1) {
					myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1)).setFatal(false).build());
					e1.printStackTrace();
				}

				// If execute failed, response is still null here and the user is told, as for an
				// empty reply.
				HttpEntity resEntity = response != null ? response.getEntity() : null;
				if (resEntity != null) {
					String responseStr = null;
					try {
						// The reply is trimmed so that surrounding whitespace does not break JSON
						// parsing.
						responseStr = EntityUtils.toString(resEntity).trim();
					} catch (ParseException e1) {
						myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1)).setFatal(false).build());
						e1.printStackTrace();
					} catch (IOException e1) {
						myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1)).setFatal(false).build());
						e1.printStackTrace();
					}
					Log.print(TAG, "Response: " + responseStr);

					JSONObject json = null;
					try {
						json = new JSONObject(responseStr);
					} catch (JSONException e1) {
						myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1)).setFatal(false).build());
						e1.printStackTrace();
					}
					Log.print("status", "" + json.optString("status"));

					// Only a status of exactly "success" is accepted; anything else shows the
					// failure toast and stores nothing.
					if (json.optString("status").equals("success")) {

						// The returned media URL is stored in the message, and its file name
						// (Name) is used as the local copy's name.
						String s = json.optString("url");
						Log.print("url", s + "");
						// For a URL ending "/media/abc.jpg", baseName is "abc", extension is "jpg"
						// and Name is "abc.jpg"; the other path pieces are only logged.
						String baseName = FilenameUtils.getBaseName(s);
						String extension = FilenameUtils.getExtension(s);
						String FullPath = FilenameUtils.getFullPath(s);

						String FullPathNoEndSeparator = FilenameUtils.getFullPathNoEndSeparator(s);
						String Name = FilenameUtils.getName(s);
						String captionImageName="";
						// Only caption uploads get a local image name, made of the base name, an
						// underscore, a yyyyMMddHHmmss timestamp and ImageExtension. For all other
						// types caption_image is left empty.
						if(MediaType.equalsIgnoreCase("caption")){
						Date now = new Date();
						String nowAsString = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
						captionImageName=baseName+"_" +nowAsString+Const.ImageExtension;
						}
						android.util.Log.e("caption baseName ",baseName+"");
						android.util.Log.e("caption captionImageName ",captionImageName+"");
						String Path = FilenameUtils.getPath(s);
						String PathNoEndSeparator = FilenameUtils.getPathNoEndSeparator(s);
						String Prefix = FilenameUtils.getPrefix(s);
						int PrefixLength = FilenameUtils.getPrefixLength(s);
						
						Log.print(TAG,"---extension ---" + extension);
						Log.print(TAG,"---FullPath ---" + FullPath);
						Log.print(TAG,"---FullPathNoEndSeparator ---"+ FullPathNoEndSeparator);
						Log.print(TAG,"---Name ---" + Name);
						Log.print(TAG,"---Path ---" + Path);
						Log.print(TAG,"---PathNoEndSeparator ---"+ PathNoEndSeparator);
						Log.print(TAG,"---Prefix ---" + Prefix);
						Log.print(TAG,"---PrefixLength ---" + PrefixLength);
						Log.print(TAG,"Image name ---" + baseName);

						String time = Utils.getCurrentDateTime();
						
			
						Log.print(TAG, "id--" + myUserId+ Const.Extension);

						// Send and deliver timestamps are set to the same moment, and the sender
						// id is the local user id plus Const.Extension.
						ConversationBean bean = new ConversationBean();
						bean.setSend_timestamp(time);
						bean.setDeliver_timestamp(time);
						bean.setSender_id(myUserId + Const.Extension);
						bean.setReceiver_id(receiver_id);
						bean.setServer_msg_id(Const.GroupORFriend);
						// The part of the receiver id before '@' is used only as the analytics
						// label.
						String[] who = receiver_id.split("@");
						if (MediaType.equalsIgnoreCase("image")) {
							Log.print(TAG,"--In image");
							myTracker.send(new HitBuilders.EventBuilder().setCategory("PhotoMessage").setAction(myUserId+"").setLabel("Send PhotoMessage To "+who[0]).build());
							bean.setCaption_image(captionImageName + "");
							bean.setOrg_message(s);
							bean.setTranslated_msg(s);
							bean.setType("image");
							bean.setUrl(s);
						} else if (MediaType.equalsIgnoreCase("video")||MediaType.equalsIgnoreCase("video_recording")) {
							Log.print(TAG,"--In video");
							myTracker.send(new HitBuilders.EventBuilder().setCategory("VideoMessage").setAction(myUserId+"").setLabel("Send VideoMessage To "+who[0]).build());
							bean.setCaption_image(captionImageName + "");
							bean.setOrg_message(s);
							bean.setTranslated_msg(s);
							bean.setType("video");
							bean.setUrl(s);
						} else if (MediaType.equalsIgnoreCase(Const.Audio)) {
								Log.print(TAG,"--In audio_record");
							    myTracker.send(new HitBuilders.EventBuilder().setCategory("AudioMessage").setAction(myUserId+"").setLabel("Send AudioMessage To "+who[0]).build());
								bean.setCaption_image(captionImageName + "");
								bean.setOrg_message(s);
								bean.setTranslated_msg(s);
								bean.setType(Const.Audio);
								bean.setUrl(s);
						} else if (MediaType.equalsIgnoreCase("caption")) {
							Log.print(TAG, "in caotion "+Const.JsonString);
							bean.setCaption_image(captionImageName + "");
							bean.setType("caption");
							// For captions, the URL, the message text and the translated text are
							// all the uploaded URL and Const.JsonString joined by '#'.
							bean.setUrl(s+"#"+Const.JsonString);
							bean.setOrg_message(s+"#"+Const.JsonString);
							bean.setTranslated_msg(s+"#"+Const.JsonString);
							Log.print(TAG, "in caption link now"+s+"#"+Const.JsonString);
						}
						
						// Every outgoing media row starts with status "0", is_read "1" and an
						// empty message language.
						bean.setStatus("0");
						bean.setIs_read("1");
						bean.setMsg_lang("");
						
						DBHelper dbh = new DBHelper( MainActivity.this.getBaseContext());
						// The row is written before ServiceQue starts and before the
						// "app.qualaro.chat.MessageListner" broadcast, so both run after the message
						// exists in the database.
						long rowId = dbh.addMessage(bean);
						dbh.close();
						Log.print(TAG, "--row count--" + rowId);
						// The new row id becomes the bean's send id; it is narrowed from long to
						// int.
						bean.setSendmsg_id((int) rowId);
						FriendUID F_UID = new FriendUID(MainActivity.this);
						// Sets the receiver's friend row timestamp to the send time.
						F_UID.UpdateTimeStemp(receiver_id, time);
						// ServiceQue is started after the row exists, so its run can find the new
						// message.
						startService(new Intent(getBaseContext(),ServiceQue.class));
						Intent intent = new Intent();
						intent.setAction("app.qualaro.chat.MessageListner");
						sendBroadcast(intent);
						// The decoded bitmap of the uploaded file is stored only for "image";
						// captions store a separate temp1.jpg, and audio and video copy the file
						// by path.
						Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
						if(MediaType.equalsIgnoreCase("image")){
							SaveImageVideo si=new SaveImageVideo(MainActivity.this);
							si.storeImage(bitmap, Name);
						}else if(MediaType.equalsIgnoreCase("caption")){
							SaveImageVideo si=new SaveImageVideo(MainActivity.this);
							// The caption's local copy is read from DIR_IMAGES + "/temp1.jpg", not
							// from the uploaded file.
							Bitmap captionBitmap = BitmapFactory.decodeFile(Const.DIR_IMAGES+"/temp1.jpg");
							si.storeImage(captionBitmap, captionImageName);
						}else if(MediaType.equalsIgnoreCase(Const.Audio)){
							SaveImageVideo si=new SaveImageVideo(MainActivity.this);
							si.storeAudio(Name,imgPath);
						}
						else{
							android.util.Log.e(TAG,"File not  exists  "+Const.DIR_IMAGES+"/"+Name);
							
							SaveImageVideo si=new SaveImageVideo(MainActivity.this);
							// Both video types end here and keep a local copy under the URL's file
							// name.
							si.storeVideo(Name,imgPath);
							
						}
					} else {
						
						Utils.showToast(MainActivity.this, "Sorry the media file can not be uploded right now.Try again later");
					}

				}else{
					// Reached when there was no response or no entity, for example after a failed
					// execute.
					Utils.showToast(MainActivity.this, "Sorry the media file can not be uploded right now.Try again later");
				}

			}

		}.start();

	
	}
	
	/**
	 * Copies the input to the output in 1024-byte chunks until read returns -1; it closes neither
	 * stream, so the caller must close them.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Opens the crop screen with a circular crop, scaling on and a 1:1 aspect ratio; the result
	 * comes back as REQUEST_CODE_CROP_IMAGE with the path in "image-path".
	 */
	private void startCropImage(String imgpath) {

		Log.print(TAG, "startCropImage called");
		Intent intent = new Intent(MainActivity.this, CropImage.class);
		intent.putExtra("image-path", imgpath);
		intent.putExtra("scale", true);
		intent.putExtra("circleCrop", "yes");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Inserts the bitmap into the shared MediaStore images under the title "Title" and returns the
	 * content Uri it gives back; every call adds a new gallery entry.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, Const.IMAGE_QUALITY_SIZE,
				bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Camera variant of the profile crop: the source path comes from the "cropabsolutepath"
	 * preference.
	 */
	private void startCropImage() {

		Log.print(TAG, "startCropImage called");
		Intent intent = new Intent(MainActivity.this, CropImage.class);
		intent.putExtra("image-path",Pref.getValue(getBaseContext(), "cropabsolutepath", ""));
		intent.putExtra("scale", true);
		intent.putExtra("circleCrop", "yes");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Camera variant for group pictures; it differs from the profile version only in the request
	 * code.
	 */
	private void startCropGroupImage() {

		Log.print(TAG, "startCropGroupImage called");
		Intent intent = new Intent(MainActivity.this, CropImage.class);
		intent.putExtra("image-path",Pref.getValue(getBaseContext(), "cropabsolutepath", ""));
		intent.putExtra("scale", true);
		intent.putExtra("circleCrop", "yes");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		startActivityForResult(intent, REQUEST_CODE_CROP_GROUPIMAGE);
	}

	/**
	 * Gallery variant for group pictures, cropping the given temp-file path.
	 */
	private void startCropGroupImage(String imgpath) {
		Log.print(TAG, "startCropGroupImage called");
		Intent intent = new Intent(MainActivity.this, CropImage.class);
		intent.putExtra("image-path", imgpath);
		intent.putExtra("scale", true);
		intent.putExtra("circleCrop", "yes");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		startActivityForResult(intent, REQUEST_CODE_CROP_GROUPIMAGE);
	}

	/**
	 * Builds the settings popup once: it inflates the menu, sizes and places it from the screen
	 * measurements, sets fonts, shows the speech-bubble toggle state and wires each menu row. Each
	 * navigation row first unregisters the receivers of the chat or friend-list screen that opened
	 * the popup, then replaces the container unless the target is already showing.
	 */
	private void setUpPopUpMenu() {

		LayoutInflater layoutInflater = (LayoutInflater) MainActivity.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.setting_menu, null);
		// Width is 82% of the screen, and height is the screen height minus the status bar, the
		// action bar and 18% of the width. On a 1080x1920 screen with a 75 px status bar and a 168
		// px action bar, that gives 885 by 1482 px.
		popupWindow = new PopupWindow(popupView,
				(int) (windowwidth * (.82)),
				(int) (windowheight - statusBarHeight - actionBarHeight - windowwidth * (.18)));
		popupWindow.setAnimationStyle(R.style.AnimationPopup);
		// A non-null background is what lets PopupWindow react to touches outside its bounds.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// A touch outside closes the popup and resets the open flag, so the next showMyPopupWindow
		// call opens it again instead of trying to close it.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					isPopupOpen = false;
					return true;
				}
				return false;
			}
		});

		imgInteractive = (ImageView) popupView.findViewById(R.id.imageButton5);
		txtInteractiveSpeechBubble = (TextView) popupView.findViewById(R.id.txt_interactive_speech_bubble);
		txtProfile = (TextView) popupView.findViewById(R.id.txt_profile);
		txtFriends = (TextView) popupView.findViewById(R.id.txt_findfriends);
		txtContacts = (TextView) popupView.findViewById(R.id.txt_contact);
		txtGroupchat = (TextView) popupView.findViewById(R.id.txt_groupchat);
		txtPolicy = (TextView) popupView.findViewById(R.id.txt_policy);
		txtPrivacy = (TextView) popupView.findViewById(R.id.txt_privacy);
		
		// If the font asset cannot be loaded, the labels keep their default typeface.
		try {
			Typeface font = Typeface.createFromAsset(getAssets(),"AVENIRLTSTD-BOOK_0.OTF");
			txtProfile.setTypeface(font);
			txtFriends.setTypeface(font);
			txtContacts.setTypeface(font);
			txtGroupchat.setTypeface(font);
			txtPolicy.setTypeface(font);
			txtPrivacy.setTypeface(font);
			txtInteractiveSpeechBubble.setTypeface(font);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		lv_interactive = (RelativeLayout) popupView.findViewById(R.id.lv_interactive_speech_bubble);
		lv_profile = (RelativeLayout) popupView.findViewById(R.id.lv_profile);
		lv_searchfriend = (RelativeLayout) popupView.findViewById(R.id.lv_searchfriend);
		lv_contacts = (RelativeLayout) popupView.findViewById(R.id.lv_contacts);
		lv_groupchat = (RelativeLayout) popupView.findViewById(R.id.lv_groupchat);
		lv_policy = (RelativeLayout) popupView.findViewById(R.id.lv_policy);
		lv_privacy = (RelativeLayout) popupView.findViewById(R.id.lv_privacy);
		
		lv_extra = (LinearLayout) popupView.findViewById(R.id.lv_extra);
				
		// The speech-bubble setting defaults to on when it has never been stored.
		boolean isBubble = Pref.getValue(getApplicationContext(),
				"bubble_onoff", true);
		// "isbofftime" marks when the current on or off period began; it is seeded with the
		// current time only when it is still empty.
		String timenow =  Pref.getValue(getApplicationContext(),"isbofftime","");
		if(timenow.equalsIgnoreCase("") || timenow.length()<1){
		Pref.setValue(getApplicationContext(),"isbofftime",""+Utils.getCurrentDateTime());
		}
		if (isBubble) {
			imgInteractive.setImageResource(R.drawable.toggle_on);
		} else {
			imgInteractive.setImageResource(R.drawable.toggle_off);
		}

		lv_interactive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.print(TAG, "fromStringPopup " + fromStringPopup);
				// The preference is read again on each click rather than cached, so the toggle
				// always flips the stored value.
				boolean isBubble = Pref.getValue(getApplicationContext(),
						"bubble_onoff", true);
				if (isBubble) {
					Pref.setValue(getApplicationContext(), "bubble_onoff",
							false);
					imgInteractive.setImageResource(R.drawable.toggle_off);
					myTracker.send(new HitBuilders.EventBuilder().setCategory("Speech Bubble Off").setAction(""+MyUserId).setLabel(MyUserId+" Turn Off Speech Bubble ").build());
					Utils.showToast(getApplicationContext(),"Speech Bubble Off");
					String dateStop= Utils.getCurrentDateTime();
					String dateStart= Pref.getValue(getApplicationContext(),
							"isbofftime","");
					SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");

			            try {
			                Date d1 = format.parse(dateStart);
			                Date d2 = format.parse(dateStop);

			                DateTime dt1 = new DateTime(d1);
			                DateTime dt2 = new DateTime(d2);
			                int days = Days.daysBetween(dt1, dt2).getDays();
			                // The period since "isbofftime" is split into days and the remaining
			                // hours, minutes and seconds. For 10:00:00 to 12:30:15 on the next day
			                // that is 1 day, 26 % 24 = 2 hours, 1590 % 60 = 30 minutes and 95415 %
			                // 60 = 15 seconds.
			                int hours = Hours.hoursBetween(dt1, dt2).getHours() % 24;
			                int minutes = Minutes.minutesBetween(dt1, dt2).getMinutes() % 60;
			                int seconds = Seconds.secondsBetween(dt1, dt2).getSeconds() % 60;
			    
			                String timediff =days + " days, "+hours+" hours, "+minutes+" minutes, "+seconds+" seconds.";
				              
			                Log.print("Speech Bubble Off", MyUserId+" ISB On Time Duration"+timediff);

			            } catch (Exception e) {
			                e.printStackTrace();
			                Log.print("Speech Bubble Off", "errot");
			            }
					
					// Now becomes the start of the new off period.
					Pref.setValue(getApplicationContext(),"isbofftime",""+dateStop);
					
					// When the popup was opened from a chat, the chat closes its open translation
					// view once bubbles are turned off.
					if (fromStringPopup.equals("c")) {
						FragmentManager fm = getSupportFragmentManager();
						Fragment fragment = fm.findFragmentById(R.id.container);
						if (fragment instanceof ChatFrg) {
							((ChatFrg) fragment)
									.unUpdateOpenTranslateView();
						}
					}
				} else {
					
					// Turning bubbles on measures how long they were off in the same way, before
					// restarting the period.
					String dateStop= Utils.getCurrentDateTime();
					String dateStart= Pref.getValue(getApplicationContext(),
							"isbofftime","");
					SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");

			            try {
			                Date d1 = format.parse(dateStart);
			                Date d2 = format.parse(dateStop);

			                DateTime dt1 = new DateTime(d1);
			                DateTime dt2 = new DateTime(d2);
			                int days = Days.daysBetween(dt1, dt2).getDays();
			                int hours = Hours.hoursBetween(dt1, dt2).getHours() % 24;
			                int minutes = Minutes.minutesBetween(dt1, dt2).getMinutes() % 60;
			                int seconds = Seconds.secondsBetween(dt1, dt2).getSeconds() % 60;
			    
			                String timediff =days + " days, "+hours+" hours, "+minutes+" minutes, "+seconds+" seconds.";
				              
			                Log.print("Speech Bubble Off", MyUserId+" ISB Off Time Duration"+timediff);

			            } catch (Exception e) {
			                e.printStackTrace();
			                Log.print("Speech Bubble On", "errot");
			            }
					
					myTracker.send(new HitBuilders.EventBuilder().setCategory("Speech Bubble On").setAction(""+MyUserId).setLabel(MyUserId+" Turn On Speech Bubble ").build());
					Pref.setValue(getApplicationContext(), "bubble_onoff",
							true);
					imgInteractive.setImageResource(R.drawable.toggle_on);
					Utils.showToast(getApplicationContext(), "Speech Bubble On");
					Pref.setValue(getApplicationContext(),"isbofftime",""+dateStop);
				}
				// Every row handler clears the flag and dismisses, so the popup never stays open
				// after a choice.
				MainActivity.this.isPopupOpen = false;
				popupWindow.dismiss();
			}
		});

		lv_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Log.print(TAG, "fromStringPopup "+fromStringPopup);
				// The screen that opened the popup drops its broadcast receivers before it is
				// replaced.
				if (fromStringPopup.equals("c")) {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof ChatFrg) {
						((ChatFrg) fragment).unRegisterAllReceiver();
					}
				}
				if (fromStringPopup.equals("f")) {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof FrndListFrg) {
						((FrndListFrg) fragment).unRegisterAllReceiver();
					}
				}
				fr = new ProfileFrag();
				FragmentManager fm = getSupportFragmentManager();
				Fragment fragment = fm.findFragmentById(R.id.container);
				// Picking the screen that is already showing only closes the popup.
				if (!(fragment instanceof ProfileFrag)) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, fr);
					ft.addToBackStack(null);
					ft.commit();
				}
				MainActivity.this.isPopupOpen = false;
				popupWindow.dismiss();
			}
		});

		lv_searchfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fromStringPopup.equals("c")) {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof ChatFrg) {
						((ChatFrg) fragment).unRegisterAllReceiver();
					}
				}
				if (fromStringPopup.equals("f")) {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof FrndListFrg) {
						((FrndListFrg) fragment).unRegisterAllReceiver();
					}
				}

				fr = new SearchFrndFrg();
				FragmentManager fm = getSupportFragmentManager();
				Fragment fragment = fm.findFragmentById(R.id.container);
				if (!(fragment instanceof SearchFrndFrg)) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, fr);
					ft.addToBackStack(null);
					ft.commit();
					
				}
				
				MainActivity.this.isPopupOpen = false;
				popupWindow.dismiss();
				
				
			}
		});

		lv_contacts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (fromStringPopup.equals("c")) {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof ChatFrg) {
						((ChatFrg) fragment).unRegisterAllReceiver();
					}
				}
				if (fromStringPopup.equals("f")) {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof FrndListFrg) {
						((FrndListFrg) fragment).unRegisterAllReceiver();
					}
				}
				
				MainActivity.this.isPopupOpen = false;
				popupWindow.dismiss();
				
				// The dialog stays up until the background thread below has committed the switch
				// to the invite screen.
				final ProgressDialog progDailog = ProgressDialog.show(
						MainActivity.this, "", "Please wait...", true);
					
				// The fragment switch is issued from this worker thread; the dialog is dismissed
				// even if the transaction throws.
				new Thread(){
			 		
			 		public void run(){
						
			 			try{

							Log.print(TAG, "**** PicassoTools.clearCache() called ****");
							fr = new InviteFriendFragment();
							FragmentManager fm = getSupportFragmentManager();
							Fragment fragment = fm.findFragmentById(R.id.container);
							if (!(fragment instanceof InviteFriendFragment)) {
								FragmentTransaction ft = fm.beginTransaction();
								ft.replace(R.id.container, fr);
								ft.addToBackStack(null);
								ft.commit();
							}

                    	}catch (Exception e) {
                    	myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
					}
			 		    	
						progDailog.dismiss();
			 		}
			 	    }.start();
			}
		});

		// Opens group creation; the same receiver clean-up as the other rows runs first.
		lv_groupchat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (fromStringPopup.equals("c")) {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof ChatFrg) {
						((ChatFrg) fragment).unRegisterAllReceiver();
					}
				}
				if (fromStringPopup.equals("f")) {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof FrndListFrg) {
						((FrndListFrg) fragment).unRegisterAllReceiver();
					}
				}
				
				Log.print("error", "lv_groupchat clicked");
				
					fr = new GroupCreateFragment();
				
				FragmentManager fm = getSupportFragmentManager();
				Fragment fragment = fm.findFragmentById(R.id.container);
				if (!(fragment instanceof GroupCreateFragment)) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, fr);
					ft.addToBackStack(null);
					ft.commit();
				}
				MainActivity.this.isPopupOpen = false;
				popupWindow.dismiss();

			}
		});

		// The "policy" row opens AboutUs, not the privacy screen.
		lv_policy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (fromStringPopup.equals("c")) {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof ChatFrg) {
						((ChatFrg) fragment).unRegisterAllReceiver();
					}
				}
				if (fromStringPopup.equals("f")) {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof FrndListFrg) {
						((FrndListFrg) fragment).unRegisterAllReceiver();
					}
				}
				
				Log.print("error", "lv_policy clicked");

				fr = new AboutUs();

				FragmentManager fm = getSupportFragmentManager();
				Fragment fragment = fm.findFragmentById(R.id.container);
				if (!(fragment instanceof AboutUs)) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, fr);
					ft.addToBackStack(null);
					ft.commit();
				}
				MainActivity.this.isPopupOpen = false;
				popupWindow.dismiss();

			}
		});

		// The "privacy" row opens PrivacyPoliceFrg.
		lv_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (fromStringPopup.equals("c")) {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof ChatFrg) {
						((ChatFrg) fragment).unRegisterAllReceiver();
					}
				}
				if (fromStringPopup.equals("f")) {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					if (fragment instanceof FrndListFrg) {
						((FrndListFrg) fragment).unRegisterAllReceiver();
					}
				}
				Log.print("error", "lv_privacy clicked");

				fr = new PrivacyPoliceFrg();

				FragmentManager fm = getSupportFragmentManager();
				Fragment fragment = fm.findFragmentById(R.id.container);
				if (!(fragment instanceof PrivacyPoliceFrg)) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, fr);
					ft.addToBackStack(null);
					ft.commit();
				}
				MainActivity.this.isPopupOpen = false;
				popupWindow.dismiss();

			}
		});

	}

	/**
	 * Toggles the shared popup for the calling fragment. The code letter picks the root view of
	 * that fragment's layout as the anchor, and the popup is placed 18% of the screen width from
	 * the left, just below the status and action bars.
	 */
	@Override
	public void showMyPopupWindow(String fromString) {
		
		try {
			// A second call while open only closes the popup; fromStringPopup keeps the code of
			// the screen that opened it.
			if (isPopupOpen) {
				popupWindow.dismiss();
				isPopupOpen = false;
				
			} else {
				fromStringPopup = fromString;
				// Each code looks up its view freshly, because the current fragment's layout may
				// have been replaced since the last showing.
				if (fromString.equals("f")) {
					llFriend = (LinearLayout) findViewById(R.id.rel_chatheader1);
				} else if (fromString.equals("c")) {
					rrChatView = (RelativeLayout) findViewById(R.id.rel_chatheader);
				} else if (fromString.equals("s")) {
					llSearch = (LinearLayout) findViewById(R.id.parent_usersearch);
				}else if (fromString.equals("p")) {
					ssProfile = (ScrollView) findViewById(R.id.rel_chatheader3);
				}else if (fromString.equals("i")) {
					rrInviteFriend = (RelativeLayout) findViewById(R.id.mysetting_fragment);
				}else if (fromString.equals("g")) {
					rel_chatheader4 = (LinearLayout) findViewById(R.id.rel_chatheader4);
				}else if (fromString.equals("a")) {
					rrAboutUs = (RelativeLayout) findViewById(R.id.rraboutus);
				}else if (fromString.equals("pp")) {
					rrPrivacyPolicy = (RelativeLayout) findViewById(R.id.rrprivacypolicy);
				}
	
					// On a 1080 px wide screen the x offset is 194, and with its 885 px width the
					// popup reaches the right edge.
					if (fromString.equals("f")) {
						popupWindow.showAtLocation(llFriend, Gravity.TOP
								| Gravity.LEFT, (int) (windowwidth * (.18)),
								statusBarHeight + actionBarHeight);
					} else if (fromString.equals("c")) {
						popupWindow.showAtLocation(rrChatView, Gravity.TOP
								| Gravity.LEFT, (int) (windowwidth * (.18)),
								statusBarHeight + actionBarHeight);
					} else if (fromString.equals("s")) {
						popupWindow.showAtLocation(llSearch, Gravity.TOP
								| Gravity.LEFT, (int) (windowwidth * (.18)),
								statusBarHeight + actionBarHeight);
					} else if (fromString.equals("p")) {
						popupWindow.showAtLocation(ssProfile, Gravity.TOP
								| Gravity.LEFT, (int) (windowwidth * (.18)),
								statusBarHeight + actionBarHeight);
					} else if (fromString.equals("i")) {
						popupWindow.showAtLocation(rrInviteFriend, Gravity.TOP
								| Gravity.LEFT, (int) (windowwidth * (.18)),
								statusBarHeight + actionBarHeight);
					} else if (fromString.equals("g")) {
						popupWindow.showAtLocation(rel_chatheader4, Gravity.TOP
								| Gravity.LEFT, (int) (windowwidth * (.18)),
								statusBarHeight + actionBarHeight);
					} else if (fromString.equals("a")) {
						popupWindow.showAtLocation(rrAboutUs, Gravity.TOP
								| Gravity.LEFT, (int) (windowwidth * (.18)),
								statusBarHeight + actionBarHeight);
					} else if (fromString.equals("pp")) {
						popupWindow.showAtLocation(rrPrivacyPolicy, Gravity.TOP
								| Gravity.LEFT, (int) (windowwidth * (.18)),
								statusBarHeight + actionBarHeight);
					}

				// With an unrecognised code nothing is shown, yet the flag becomes true, so the
				// next call takes the dismiss branch.
				isPopupOpen = true;
			}
		
		} catch (Exception e) {
			myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			Log.error(TAG, "show popup erro " + e.toString());
		}
		

	}

	/**
	 * Takes over the back key completely: it either closes the popup or maps the current fragment
	 * to a screen to show or to finishing the activity, and it always consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentById(R.id.container);
			// While the popup is showing, back only closes it.
			if (popupWindow != null && popupWindow.isShowing()) {
				isPopupOpen = false;
				popupWindow.dismiss();
				
			} else {
				SherlockFragment backFragment;
				
				// The usual back target is the friend list if any group or conversation exists,
				// otherwise the invite screen.
				if (F_UID.isGroupsExist() || F_UID.isConversationExist()) {
					
					backFragment = new FrndListFrg();
				}else{
					backFragment = new InviteFriendFragment();
				}

				// Back on the friend list finishes the activity.
				if (fragment instanceof FrndListFrg) {
					Log.print("Fragmetn ", "frined fragment back key called");
					finish();
				}
				if (fragment instanceof ChatFrg) {
					Log.print("Fragmetn ", "chat fragment back key called");
					// The first back in a chat only closes the emoticon keyboard; a later back
					// leaves the chat and clears the stored chat receiver id.
					boolean isEmoticonKey = Pref.getValue(getApplicationContext(), "emoticonskeyboard", false);
					if(isEmoticonKey){
						Pref.setValue(getApplicationContext(), "emoticonskeyboard", false);
						((ChatFrg) fragment).closeEmoticonsKeyboard();
						return true;
					}else{
						Pref.setValue(getApplicationContext(), "emoticonskeyboard", false);
					Pref.setValue(getApplicationContext(), "chatreceiverid", "");
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, backFragment);
					ft.addToBackStack(null);
					ft.commit();
					}
				}
				if (fragment instanceof SearchFrndFrg) {
					Log.print("Fragmetn ", "search fragment back key called");
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, backFragment);
					ft.addToBackStack(null);
					ft.commit();
				}
				if (fragment instanceof ProfileFrag) {
					Log.print("Fragmetn ", "profile fragment back key called");
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, backFragment);
					ft.addToBackStack(null);
					ft.commit();
				}
				// On the invite screen, back goes to the friend list when there is data, and
				// otherwise finishes the activity.
				if (fragment instanceof InviteFriendFragment) {
					Log.print("Fragmetn ", "invite fragment back key called");
					if (F_UID.isGroupsExist() || F_UID.isConversationExist()) {
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.container, backFragment);
						ft.addToBackStack(null);
						ft.commit();
					
					}else{
					finish();
					}
				}
				if (fragment instanceof GroupCreateFragment) {
					Log.print("Fragmetn ", "Group fragment back key called");
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, backFragment);
					ft.addToBackStack(null);
					ft.commit();
				}
				if (fragment instanceof AboutUs) {
					Log.print("Fragmetn ", "aboutus fragment back key called");
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, backFragment);
					ft.addToBackStack(null);
					ft.commit();
				}
				if (fragment instanceof PrivacyPoliceFrg) {
					Log.print("Fragmetn ", "privacy policy fragment back key called");
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, backFragment);
					ft.addToBackStack(null);
					ft.commit();
				}
				if (fragment instanceof FriendProfileFullImage) {
					// Back to the friend's profile that opened the picture.
					fm.popBackStack();
				}
				// A user profile or group detail screen returns to the chat whose id was saved in
				// "chatreceiverid", and the profile screen's static activity flag is cleared.
				if(fragment instanceof ProfileFragUser || fragment instanceof GroupDetailActivity){
					String fId= Pref.getValue(getApplicationContext(),"chatreceiverid","");
					Log.print("Fragmetn ", "ProfileFragUser fragment back key called"+fId );
					SherlockListFragment fr = new ChatFrg();
					Bundle bundle = new Bundle();
					bundle.putString("user_address",""+fId);
					fr.setArguments(bundle);
					FragmentTransaction ft = fm.beginTransaction();
			     	ft.replace(R.id.container, fr);
			     	ft.addToBackStack(null);
					ft.commit();
					ProfileFragUser.flagCheckActivityStatus = false;
				}
			}

			// Fragments with no branch above ignore back, because the event is still consumed
			// here.
			return true;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Handles a report that a number is already registered: it shows that number, opens the
	 * sign-up screen and finishes this activity.
	 */
	public class AlreadyRegisterReveiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String no = intent.getStringExtra("number");
			Utils.showLongToast(context, no + " alreday register in Qualaro");
			Intent i = new Intent(context, SignUpActivity.class);
			startActivity(i);
			finish();
		}

	}

	/**
	 * Maps upper-case English language names to the codes stored for friends. Keys are
	 * case-sensitive, so a vCard value such as "French" would not match.
	 */
	private void Addlanguage() {

		myLanguages = new ArrayList<HashMap<String, String>>();
		myLanguages.clear();

		map = new HashMap<String, String>();

		map.put("ENGLISH", "EN");
		map.put("AFRIKAANS", "AF");
		map.put("ALBANIAN", "SQ");
		map.put("ARABIC", "AR");
		map.put("AZERBAIJANI", "AZ");
		map.put("BASQUE", "EU");
		map.put("BENGALI", "BN");
		map.put("BELARUSIAN", "BE");
		map.put("BULGARIAN", "BG");
		map.put("CATALAN", "CA");
		map.put("CHINESE", "ZH");
		map.put("CROATIAN", "HR");
		map.put("CZECH", "CS");
		map.put("DANISH", "DA");
		map.put("DUTCH", "NL");

		map.put("ESPERANTO", "EO");
		map.put("ESTONIAN", "ET");
		map.put("FILIPINO", "FIL");
		map.put("FINNISH", "FI");
		map.put("FRENCH", "FR");
		map.put("GALICIAN", "GL");
		map.put("GEORGIAN", "KA");
		map.put("GERMAN", "DE");
		map.put("GREEK", "EL");
		map.put("GUJARATI", "GU");
		map.put("HAITIAN CREOLE", "HT");
		// "IW", "IN" and "JI" are the older ISO 639 forms, which java.util.Locale also uses.
		map.put("HEBREW", "IW");
		map.put("HINDI", "HI");
		map.put("HUNGARIAN", "HU");
		map.put("ICELANDIC", "IS");
		map.put("INDONESIAN", "IN");
		map.put("IRISH", "GA");
		map.put("ITALIAN", "IT");
		map.put("JAPANESE", "JA");
		map.put("KANNADA", "KN");

		map.put("KOREAN", "KO");
		map.put("LATIN", "LA");
		map.put("LATVIAN", "LV");
		map.put("LITHUANIAN", "LT");
		map.put("MACEDONIAN", "MK");
		map.put("MALAY", "MS");
		map.put("MALTESE", "MT");

		map.put("NORWEGIAN", "NO");
		map.put("PERSIAN", "FA");
		map.put("POLISH", "PL");
		map.put("PORTUGUESE", "PT");
		map.put("ROMANIAN", "RO");
		map.put("RUSSIAN", "RU");
		map.put("SERBIAN", "SR");
		map.put("SLOVAK", "SK");
		map.put("SLOVENIAN", "SL");

		map.put("SPANISH", "ES");
		map.put("SWAHILI", "SW");
		map.put("SWEDISH", "SV");

		map.put("TAMIL", "TA");
		map.put("TELUGU", "TE");
		map.put("THAI", "TH");

		map.put("TURKISH", "TR");
		map.put("UKRAINIAN", "UK");

		map.put("URDU", "UR");
		map.put("VIETNAMESE", "VI");
		map.put("WELSH", "CY");
		map.put("YIDDISH", "JI");

		// The list gets the single populated map.
		myLanguages.add(map);

	}

	/*******************************
	 * for android version class
	 */
	class Androidversion  extends AsyncTask<String, String, String>
     {
		/**
		 * Sends the installed versionCode to the server. A reply status equal to KEY_STATUS_MSG
		 * produces the marker "suceess", which onPostExecute must match exactly to show the
		 * forced-update dialog.
		 */
		JSONObject json;
		String erroMessage = "";
		String newstring="";
      @Override
       protected void onPreExecute() {
        super.onPreExecute();
        }

       @Override
       protected String doInBackground(String... args) {
    	   Log.print("currentVersion doInBackground", ""+currentVersioncode);
    	   try{
    	   	UserFunctions userFunction = new UserFunctions();
    		// This local json hides the field of the same name; the field is never assigned.
    		JSONObject json=userFunction.checkAppVersion(String.valueOf(currentVersioncode));
    		if (json != null) {

  		      if(json.getString(KEY_STATUS)!=null){
  		
  				// Any status other than the expected value, or no reply at all, gives "error", and
  				// no dialog is shown.
  				if (json.getString(KEY_STATUS).equals(KEY_STATUS_MSG)) {
  					erroMessage = "suceess";
  					String versionstatus=json.getString("version");
  					Log.print(" json version ", "" + versionstatus);
  				}else {
  					erroMessage = "error";
  					
  				}
  			   }else{
						erroMessage = "error";	
			 }
    		}else{
					erroMessage = "error";
			}
    	   } catch (JSONException e) {
    		myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
    		e.printStackTrace(); 
    		Log.error("LoadAllDataFromServer Error ", ""+e.toString());
		}
           // After a JSONException the result is the initial empty string, which also shows no
           // dialog.
           return erroMessage;
        
	}
   
	@Override
	protected void onPostExecute(String result) {
                          
	if (result.equalsIgnoreCase("suceess")) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("Update Qualaro");
		// The dialog cannot be dismissed by touching outside or pressing back; both buttons finish
		// the activity.
		builder.setCancelable(false);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("Hello,Your Current Qualaro App Version is old so please update your app.");
		builder.setPositiveButton("Update",new DialogInterface.OnClickListener() {
			

			@Override
			   public void onClick(DialogInterface dialog, int which) {
			
				String appPackageName=getPackageName();
				Log.print("appPackageName ", ""+appPackageName);
				   try {
					   // The store app is tried first; if no app handles the market scheme, the
					   // web store page is opened instead.
					   startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPackageName)));
			       } catch (ActivityNotFoundException anfe) {
			    	   myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), anfe)).setFatal(false).build());
			    	   startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
			       }
			
			       dialog.cancel();
			       finish();
			   
			   }
					
			
		}); 

		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		});

		// Create the alert dialog
		AlertDialog alertDialog = builder.create();

		alertDialog.show();
	}
}
}
	
	/**
	 * Observer that restarts the contact sync service whenever the observed content changes.
	 */
	public class MyContentObserver extends ContentObserver {

		
		public MyContentObserver() {
			// With no Handler, onChange runs on the thread that delivers the notification rather
			// than on the main thread.
			super(null);
			
		}
	    /**
	     * Triggered when observed contacts change; restarts the contact sync service.
	     */
	    @Override
	    public void onChange(boolean selfChange) {
	    	super.onChange(selfChange);
	    	Log.print("onChange1", "~~~~~~"+selfChange);
	         android.util.Log.v("--------deliverSelfNotifications-----","~~~~~~~~~~~~~~~~~~");
	         // Each change starts MyContactService; if it is already running, the start is simply
	         // delivered to that instance.
	         startService(new Intent(MainActivity.this,MyContactService.class));
	    	
		}

	
		 /**
		  * Returning true means changes made through this same observer are also reported.
		  */
		 @Override
		    public boolean deliverSelfNotifications() {
		     Log.print("deliverSelfNotifications", "~~~~~~fg");
		        return true;
		    }
		
	}
	
	/**
	 * Binding callbacks for MainService2; the cast to its binder type requires the service to run
	 * in this process.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,IBinder binder) {
			service = ((MainService2.MyBinder) binder).getService();
			Log.print("Service", "*************Connected**************");
			// The live XMPP connection is taken from the service as soon as binding completes.
			connection = service.getconnection();

		}

		// Both references are cleared, so code that reads them must allow for null after the
		// service goes away.
		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.print("MainActivity", "MainService disconnected");
			connection = null;
			service=null;
          }
	};
	
	
	/**
	 * Runs when contact sync finishes: it marks background sync as done, closes the connecting
	 * dialog, and either refreshes the current list or switches to the right screen.
	 */
	public class MyContactReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.print("MyContactReceiver", "----------------");
						// The shared flag is set before the UI work, so other code sees the sync
						// as done even if the refresh below fails.
						Const.backgroundContactRunning = true;
						// The dialog exists only when account creation showed it.
						if(dialog!=null){
						dialog.dismiss();
						}
                  	Log.print("onGetData", "----------------");
				try{
					
					android.util.Log.e(TAG,"MyContactReceiver called");
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentById(R.id.container);
					
					
					// With local data, an open friend list is refreshed in place; otherwise the
					// friend list replaces the current screen.
					if (F_UID.isGroupsExist() || F_UID.isConversationExist()) {
						if (fragment instanceof FrndListFrg) {
							((FrndListFrg) fragment).ShowListView(true);
						}else {
							// commitAllowingStateLoss is used because the broadcast can arrive
							// after onSaveInstanceState, while the receiver is still registered.
							FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
							ft.replace(R.id.container, new FrndListFrg());
							ft.addToBackStack(null);
							ft.commitAllowingStateLoss();
						}
						
					} else if (fragment instanceof InviteFriendFragment) {
						((InviteFriendFragment) fragment).ShowMyContacts();
					} else {
						// Without local data, an invite screen that is already showing reloads its
						// contacts; any other screen is replaced by the invite screen.
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.container, new InviteFriendFragment());
						ft.addToBackStack(null);
						ft.commitAllowingStateLoss();

					}
				
				}catch (Exception e) {
					myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
					Log.error(TAG, "" + e.toString());
				}
    	}
	}
	
}

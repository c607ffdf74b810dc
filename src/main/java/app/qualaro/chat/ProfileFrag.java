/*
 * Builds the user's profile screen from saved preferences: name, phone number, country, chosen
 * language and a round profile picture. Picking a language stores it under Templanguage and starts
 * UpdateProfileService; the confirmed value stays under language, and a spinner beside the
 * language shows while the two differ. Two broadcast receivers, registered in onCreateView and
 * unregistered in onPause, toggle the image spinner and recheck that language pair when
 * START_LOADER and STOP_LOADER arrive. Tapping the picture offers gallery or camera pickers whose
 * results return to the host activity. When no picture path is saved, a background thread fetches
 * the user's image from the server and saves it, and a main-thread Handler records its path and
 * shows it.
 */
package app.qualaro.chat;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Service.UpdateProfileService;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Storage;
import app.qualaro.chat.Utils.Utils;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("HandlerLeak")
public class ProfileFrag extends SherlockFragment implements View.OnClickListener
{

	/**
	 * Both receivers are made once with the fragment, so onPause unregisters the same instances
	 * that onCreateView registered.
	 */
	final StartProfileUploadReceiver startReceiver = new StartProfileUploadReceiver();
	final StopProfileUploadReceiver stopReceiver = new StopProfileUploadReceiver();
	
	String TAG = "ProfileFrag";
	/**
	 * Set to true in onCreateView and reset in onPause's finally block, so a second onPause
	 * without a new onCreateView skips unregistering.
	 */
	boolean is_receiver = false;
	/**
	 * Camera request code; the gallery intent uses 1, so a result handler can tell the two apart.
	 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 2;
 
	private String user_fname = "";
	private String user_language = ""; 
	/**
	 * Language picked but not yet confirmed; equal to user_language, ignoring case, when nothing
	 * is pending.
	 */
	private String user_temp_lang = "";
	private String user_mobile = "";
	private String user_country = ""; 
	/**
	 * Local file path of the picture from the profileimage preference; empty means none is saved,
	 * which leads to a download.
	 */
	public String profile_image;
	TextView txt_user_profilename,txt_pflanguage,txt_phonenumber,txt_countryname;
	/**
	 * Static so the static updateNewImageNow and the receivers can reach it; it refers to the view
	 * from the most recent onCreateView.
	 */
	public static CircularImageView img_profile;
	/**
	 * prImageUpload is changed only by the two receivers; prLngUpload shows while a language
	 * change is pending.
	 */
	public static ProgressBar prImageUpload,prLngUpload;
	/**
	 * Rebuilt in every onCreateView and read by the language dialog and by the download code.
	 */
	static ConnectionDetector cd;
	/**
	 * Screen width in pixels; onCreateView makes the picture 35% of it on each side, e.g. 1080
	 * gives (int)(1080 * .35) = 378, a 378 x 378 image.
	 */
	int windowwidth;
 	/**
 	 * Set in onAttach; every non-fatal exception report in this class is sent through it, so it
 	 * must exist before onCreateView.
 	 */
 	Tracker myTracker;
	/**
	 * Created in downloadProfileImageFile on the main thread; the download thread sends it message
	 * 0 after saving the file, so the view update runs on the main thread.
	 */
	Handler thhandler = null;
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
		 
		GoogleAnalytics lAnalytics = GoogleAnalytics.getInstance(getSherlockActivity());
		// Set a tracker using your Google Analytics app property ID.
		lAnalytics.newTracker("UA-XXXXXXXX-X");
		// The tracker used everywhere comes from the application object, not from the newTracker
		// call above.
		myTracker = ((MyApplication) getSherlockActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		 
		try
		{
			// The host activity must implement ShowMyPopupMenu, because the popup menu item calls
			// it. A failed cast is reported as non-fatal and then rethrown, so attaching fails.
			showMyPopupMenuListener = (ShowMyPopupMenu) activity;
 
		}
		catch (ClassCastException e)
		{
			myTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false)
			.build());  
			throw new ClassCastException(activity.toString() + " must implemenet ShowMyPopupMenu.OnItemSelectedListener");
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Read once here and used by onCreateView to size the picture.
		windowwidth = getSherlockActivity().getWindowManager().getDefaultDisplay().getWidth();
		try {
			// Uses the platform ActionBar; any failure, including a null bar, is only printed.
			// onCreateView sets up the support bar separately.
			getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			getSherlockActivity().getActionBar().setDisplayShowCustomEnabled(false);
			getSherlockActivity().getActionBar().setDisplayShowTitleEnabled(true);
			getSherlockActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME| ActionBar.DISPLAY_SHOW_TITLE);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	 
	@Override
	public void onCreateOptionsMenu(Menu menu, com.actionbarsherlock.view.MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Inflates profile_menu_layout, whose three item ids are handled in onOptionsItemSelected.
		getSherlockActivity().getSupportMenuInflater().inflate(R.menu.profile_menu_layout,menu);
	}
	//handle the menu click
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns true for the three handled ids and false for anything else, so the activity or
		// other fragments can handle it.
		switch (item.getItemId())
		{
			case R.id.profile_contact_menu:
				// Replaces the container and adds the change to the back stack, so Back returns to
				// this profile.
				SherlockFragment frgment = new InviteFriendFragment();
				FragmentTransaction ftr = getSherlockActivity().getSupportFragmentManager().beginTransaction();
				ftr.replace(R.id.container, frgment);
				ftr.addToBackStack(null);
				ftr.commit(); 
			break;
			case android.R.id.home:
				
				Log.print(TAG, "**** PicassoTools.clearCache() called ****");  
				SherlockFragment backFragment ;
				
				FriendUID F_UID = new FriendUID(getSherlockActivity());
				// Up opens the friend list when any group or conversation exists, otherwise the
				// invite screen; either one is pushed onto the back stack instead of being popped
				// off it.
				if (F_UID.isGroupsExist() ||  F_UID.isConversationExist()) // conversation is run 
				  backFragment = new FrndListFrg();
				else  // conversation doesn't run 
				   backFragment = new InviteFriendFragment();

				FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.container, backFragment);
				ft.addToBackStack(null);
				ft.commit();
				
			break; 
			case  R.id.profile_popup_menu:
				
			// Hands control to the host activity with the menu type "p".
			showMyPopupMenuListener.showMyPopupWindow("p");
			 
			break;
			default: 
			return false;       	
		}
		return true;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		Log.print(TAG, "**** PicassoTools.clearCache() called ****");
		// Each time the view is built, a screen hit named My Profile View is sent.
		myTracker.setScreenName("My Profile View");
		myTracker.send(new HitBuilders.AppViewBuilder().build());
		 
		// Replaces the static detector with one bound to the current activity.
		cd = new ConnectionDetector(getSherlockActivity());
		
		View rootView = inflater.inflate(R.layout.profile_fragment_layout, container, false);

		img_profile = (CircularImageView)rootView.findViewById(R.id.imageView1);
		prImageUpload = (ProgressBar)rootView.findViewById(R.id.prImageUpload);
		prLngUpload = (ProgressBar)rootView.findViewById(R.id.prLngUpload);
		
		txt_user_profilename = (TextView)rootView.findViewById(R.id.txt_user_profilename);
		txt_pflanguage = (TextView)rootView.findViewById(R.id.txt_pflanguage);
		txt_countryname = (TextView)rootView.findViewById(R.id.txt_countryname);
		txt_phonenumber = (TextView)rootView.findViewById(R.id.txt_phonenumber);
		
		// set font style in text
		FontHelper.applyFont(getSherlockActivity(), rootView.findViewById(R.id.rel_chatheader3),"AVENIRLTSTD-BOOK_0.OTF");
		 
		//set click listener on image for browse image from camera or gallery
		img_profile.setOnClickListener(this);


		// set properties on image (dimension and type)
		RelativeLayout.LayoutParams myParamImage = new RelativeLayout.LayoutParams((int)(windowwidth * .35), (int)(windowwidth *.35));
		// Square picture pinned to the left with a 20 px left margin; the size comes from
		// windowwidth.
		myParamImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		myParamImage.setMargins(20, 0, 0, 0);
		img_profile.setLayoutParams(myParamImage);
		
		
		// get user information from preference
		user_fname = Pref.getValue(getSherlockActivity(), "fullname", "");
		// Each missing key falls back to the empty default passed here.
		user_language = Pref.getValue(getSherlockActivity(), "language", ""); 
		user_mobile = Pref.getValue(getSherlockActivity(),  "mobno","");
		user_country =	Pref.getValue(getSherlockActivity(), "countryname", "");
		profile_image = Pref.getValue(getSherlockActivity(), "profileimage", "");
		user_temp_lang = Pref.getValue(getSherlockActivity(), "Templanguage", "");
		
		try {
			// verify the app image dir exists or not
			Storage.verifyAppImages();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		// Three cases: nothing pending (both values equal, ignoring case), a pending pick, or no
		// temp value yet. E.g. with language English and Templanguage French, the screen shows
		// French with the spinner and resends the update when online.
		if(user_temp_lang.equalsIgnoreCase(user_language)){
			
			prLngUpload.setVisibility(View.GONE);
			txt_pflanguage.setText("Language : "+user_temp_lang);
			
		}else{
			
			
			if(!TextUtils.isEmpty(user_temp_lang)){
				
				txt_pflanguage.setText("Language : "+user_temp_lang);
				prLngUpload.setVisibility(View.VISIBLE);
				// A pick still pending from an earlier visit is sent again; here the IMAGETPATH
				// extra carries fixed text, not a file path.
				if(cd.isConnectingToInternet()){
					
					Intent serviceIntent = new Intent(getSherlockActivity(), UpdateProfileService.class);
					serviceIntent.putExtra("IMAGETPATH", "this is for vcard update file path not required ");
					serviceIntent.putExtra("fromstring", "profile");
					getSherlockActivity().startService(serviceIntent); 
				}
				
			}else{
				
				// No temp value yet, so Templanguage is seeded with the confirmed language and
				// later comparisons find nothing pending.
				prLngUpload.setVisibility(View.GONE);
				txt_pflanguage.setText("Language : "+user_language);	
				Pref.setValue(getSherlockActivity(), "Templanguage",user_language );
				
				android.util.Log.e(TAG, "---Temp language empty---");
			}
		}
		Log.print("user profile iamge path from preference ===>", ""+profile_image);
		
		
		// if user first time run an application or user  clear app data we do not have an user profile image
		// for not want to show empty image in imageview
		// first time we set default image then call download profile image method for fatch image at server
		// when download image upload or operation complete we again replace   default image by its profile image
		
		if (profile_image != null && !profile_image.equals(""))
		{
			
			// decodeFile yields null when the file is missing or cannot be decoded, and then the
			// default picture is shown.
			Bitmap bitmap = BitmapFactory.decodeFile(profile_image);

			try
			{
				if (bitmap != null)
				{
					img_profile.setImageBitmap(bitmap);
					Log.print(TAG, "bitmap != null ***profile_image from preference ");
				}
				else
				{
					img_profile.setImageResource(R.drawable.profile_pic);
					Log.print(TAG, "bitmap == null ***profile_image from preference is  null ");
				}
			} catch (Exception e)
			{
				myTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
				Log.error(TAG , e.toString());
			}
		}
		else
		{
			// With no saved path, a download needs a connection; offline, the default picture is
			// shown.
			if (cd.isConnectingToInternet()){
				try
				{
					
					// Shows a cached copy or the default right away and may start a background
					// fetch; only synchronous errors reach the catch below, not the thread's.
					downloadProfileImageFile();
					
				}
				catch (Exception e)
				{
					img_profile.setImageResource(R.drawable.profile_pic);
					Log.print(TAG, "*** default image set *** on faield  downloadProfileImageFile() **** ");
					myTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());
					e.printStackTrace();
				}
			}else{
				
				img_profile.setImageResource(R.drawable.profile_pic);
				Log.print(TAG, "*** default image set *** on internet absent ");
			}
		}

		txt_user_profilename.setText(user_fname);
		// The + is added for display only; the stored mobno is left unchanged.
		txt_phonenumber.setText("+"+user_mobile);
		txt_countryname.setText(user_country);
		
		
		txt_pflanguage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				displayLanguageListDialog();
			}
		});
		
		// The same font as the header, applied to the action bar title below.
		Typeface  font = Typeface.createFromAsset(getSherlockActivity().getAssets(), "AVENIRLTSTD-BOOK_0.OTF");
		try
		{
			getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSherlockActivity().getSupportActionBar().setTitle("Profile");
			getSherlockActivity().getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);
			
			getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSherlockActivity().getSupportActionBar().setSubtitle(null);
			  
			// Looks up the platform's own action bar title id; when the system has none (0), falls
			// back to the Sherlock bar's title id.
			int titleId = getSherlockActivity().getResources().getSystem().getIdentifier("action_bar_title", "id", "android");
	
			if (titleId == 0){
				titleId = R.id.abs__action_bar_title;
			}
			// If the activity has no view with that id, abTitle is null; the exception that
			// follows is caught below and the title stays unstyled.
			TextView abTitle = (TextView) getSherlockActivity().findViewById(titleId);
			abTitle.setTextColor(getSherlockActivity().getResources().getColor(R.color.white_color)); 
			abTitle.setBackgroundDrawable(null);
			abTitle.setOnTouchListener(new View.OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return false;
				}
			});  
			abTitle.setTypeface(font);
			getSherlockActivity().getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7A8790")));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// Set before registering, so onPause tries to unregister even if registration throws
			// partway; any failure there is caught.
			is_receiver = true;
			// The receivers react to these exact action strings only while registered, from here
			// until onPause.
			getSherlockActivity().registerReceiver(startReceiver, new IntentFilter("app.qualaro.chat.UI.ProfileFrag.START_LOADER"));
			getSherlockActivity().registerReceiver(stopReceiver, new IntentFilter("app.qualaro.chat.UI.ProfileFrag.STOP_LOADER"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Storage.verifyAppImages();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return rootView;

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	protected void displayLanguageListDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());

		// A list copy of the Languages array; the click's which index reads it directly.
		final ArrayList<String> languages = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.Languages)));

		builder.setAdapter(new ArrayAdapter<String>(getSherlockActivity(), R.layout.dialog_layout, R.id.textView1, languages), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String Language = languages.get(which);
				
				txt_pflanguage.setText("Language : "+Language);
				prLngUpload.setVisibility(View.VISIBLE);
				
				// first time language get from preferance
				// this is language before calling update service
				String lngTemp = Pref.getValue(getSherlockActivity(), "language", "");
				
				 
				// Compares with the confirmed language, not the pending one. E.g. with English
				// confirmed, picking French stores French as Templanguage and starts the service;
				// picking English again hides the spinner and resets Templanguage to English.
				if (!lngTemp.equalsIgnoreCase(Language))
				{
					// store the chosen language as the temporary language in preferance
					Pref.setValue(getSherlockActivity(), "Templanguage", Language);

					if (cd.isConnectingToInternet())
					{
						// get updated image (if do not update image nothing diff image path)
						String imgPath = Pref.getValue(getSherlockActivity(), "profileimage", "");
						Log.print(TAG, "Iamge path ====>" + imgPath);

						// start the update service with the current profile image path
						Intent serviceIntent = new Intent(getSherlockActivity(), UpdateProfileService.class);
						// Sends the saved picture path with the request; it is the empty string
						// when none is saved.
						serviceIntent.putExtra("IMAGETPATH", imgPath);
						serviceIntent.putExtra("fromstring", "profile");
						getSherlockActivity().startService(serviceIntent); 

					}
					else
					{
						// Offline, Templanguage already holds the pick and the spinner stays
						// visible, so the next onCreateView resends it once a connection exists.
						Utils.showToast(getSherlockActivity(),"Internet connection not found. please try again...");
					}
				}
				else
				{
					// The confirmed language again: nothing to publish, and no earlier pick stays
					// pending.
					prLngUpload.setVisibility(View.GONE);
					Pref.setValue(getSherlockActivity(), "Templanguage", Language);
				}
				dialog.dismiss();
			}
		});

		// Cancelling leaves the text and the preferences unchanged.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
			}
		});
		// Created before show so its list view can be styled; the styling must run after create.
		AlertDialog alert = builder.create();
		// Transparent selector, cache hint and background, so rows do not flash a highlight when
		// pressed.
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(android.R.color.transparent));
		selector.addState(new int[] {}, getResources().getDrawable(android.R.color.transparent));
		alert.getListView().setSelector(selector);
		alert.getListView().setCacheColorHint(getResources().getColor(android.R.color.transparent));
		alert.getListView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
		alert.show();
	}

	/**
	 * On START_LOADER, shows the picture upload spinner.
	 */
	public class StartProfileUploadReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			prImageUpload.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On STOP_LOADER, hides the picture spinner and rereads both language preferences, so the
	 * language spinner hides only once language equals Templanguage.
	 */
	public class StopProfileUploadReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// INVISIBLE keeps the spinner's layout space, unlike the GONE used for the language
			// spinner.
			prImageUpload.setVisibility(View.INVISIBLE);
			
			
			String language = Pref.getValue(context, "language", "");
			String temp_language = Pref.getValue(context, "Templanguage", "");
			
			
			if(language.equalsIgnoreCase(temp_language)){

				prLngUpload.setVisibility(View.GONE);
			}else {
				
				prLngUpload.setVisibility(View.VISIBLE);
			}
			

		}
	}

 	@Override
	public void onPause()
	{
		super.onPause();
		
        // Unregisters only what onCreateView registered; a failure is printed, and the flag is
        // cleared either way.
        if(is_receiver){
        	
        	try {
        		getSherlockActivity().unregisterReceiver(startReceiver);
        		getSherlockActivity().unregisterReceiver(stopReceiver);
        		
			} catch (Exception e) {
				e.printStackTrace();
			}  finally{
				
				is_receiver = false;
			} 
        } 
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	} 

	/**
	 * Contract for receiving all five profile fields in one call, with the picture given as a file
	 * path.
	 */
	public interface EditProfile
	{
		public void editProfile(String name, String language, String mobile, String country, String imagePath);
	}
	/**
	 * Set from the host activity in onAttach.
	 */
	ShowMyPopupMenu showMyPopupMenuListener;
	
	public interface ShowMyPopupMenu
	{
		public void showMyPopupWindow(String menuType);

	}
	@Override
	public void onClick(View v)
	{
		// Only the profile picture is routed here; the language text has its own listener.
		if (v == img_profile)
		{
			
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getSherlockActivity());
				// set title

				alertDialogBuilder.setTitle("Choose an image");
				alertDialogBuilder.setIcon(R.drawable.ic_launcher);
				alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				}).setPositiveButton("From Gallery", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						Log.print("Profile Fragmet ","gallery called");
						// Started from the activity with request code 1, so the result goes to the
						// activity's onActivityResult, not to this fragment's.
						Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						getSherlockActivity().startActivityForResult(intent, 1);
						
					}
				}).setNeutralButton("From Camera", new DialogInterface.OnClickListener()
				{
					@SuppressLint("SimpleDateFormat")
					public void onClick(DialogInterface dialog, int id)
					{
						Log.print("Profile Fragmet ","camera called");
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						try {
							
							 // The camera writes to one fixed temp file in the app image folder,
							 // replaced by each capture; its path is saved in preferences under
							 // croppath and cropabsolutepath, which outlive this dialog.
							 String filePath = Const.DIR_APP_IMAGES+ "/"+ "temp"+Const.ImageExtension;
							 File mFileTemp = new File(filePath);
	 
							Uri mImageCaptureUri = Uri.fromFile(mFileTemp);
							
							Pref.setValue(getSherlockActivity(), "croppath", mFileTemp.getPath());
							Pref.setValue(getSherlockActivity(), "cropabsolutepath", mFileTemp.getAbsolutePath());
							
							intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
							intent.putExtra("return-data", true);
						
							//start the image capture activity
							getSherlockActivity().startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
							
						} catch (ActivityNotFoundException e) {
							
							// Thrown when no app handles the capture intent; it is reported and
							// logged, and the user sees nothing.
							myTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
							Log.error("Setting", "cannot take picture " + e);
						}
					}
				});

				// create alert dialog
				final AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();
		}
	}
	
	/**
	 * Decodes the file at path and shows it, or shows the default picture when decoding yields
	 * null. It touches a view, so it must run on the main thread.
	 */
	public static void updateNewImageNow(String path, SherlockFragmentActivity context) {
		
		Log.print("Profile Fragment ","***updateNewImageNow called****");
		  
		  Bitmap bitmap = BitmapFactory.decodeFile(path);
		  if (bitmap != null)
		  img_profile.setImageBitmap(bitmap); 
		  else
			  img_profile.setImageResource(R.drawable.profile_pic);
		   
	} 
	private void downloadProfileImageFile()
	{
		Log.print(TAG, "***downloadProfileImageFile() called***");
		String userid = Pref.getValue(getSherlockActivity(), "mobno", "");
		// The server file name is the mobile number plus _original plus the image extension, and
		// the local copy keeps that name; e.g. mobno 12345 gives 12345_original with the extension
		// in both places.
		final String url = Const.GroupImage_URL + userid + "_original" + Const.ImageExtension;
		Log.print(TAG, "Profileimage --url--" + url);
		// getName keeps the part after the last slash.
		final String Image_Name = FilenameUtils.getName(url);
		Log.print(TAG, "--Image_Name-" + Image_Name);

		String filePath = Const.DIR_APP_IMAGES + "/" + Image_Name;

		File file = new File(filePath);
		// A saved copy is shown at once, otherwise the default shows while the fetch runs; this
		// path is written to profileimage only by the handler.
		if (file.exists())
		{
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap != null) img_profile.setImageBitmap(bitmap);
		}
		else
		{
			img_profile.setImageResource(R.drawable.profile_pic);
		}

		
		// checking network is present then call thread for donload image 
		
		if (cd.isConnectingToInternet())
		{

			// Started once thhandler is in place.
			Thread download = new Thread()
			{
				@Override
				public void run()
				{

					// A new client for each download, shut down in finally.
					HttpClient client = new DefaultHttpClient();
					try
					{

						HttpHead headMethod = new HttpHead(url);
						HttpResponse response = client.execute(headMethod);

						// A HEAD request checks the file first; only a 404 counts as missing, and
						// any other status goes on to the GET.
						if (response.getStatusLine().getStatusCode() != 404)
						{
							URL myurl = new URL(url);
							// A second connection, through URLConnection, reads the body;
							// try-with-resources closes the stream.
							URLConnection ucon = myurl.openConnection();
							Bitmap bitmap;
							try (InputStream in = ucon.getInputStream())
							{
								bitmap = BitmapFactory.decodeStream(in);
							}
							Log.print(TAG, "http response found");
							Utils.storeImage(bitmap, Image_Name);
							// Message 0 passes control to thhandler on the main thread.
							thhandler.sendEmptyMessage(0);
						}
						else
						{
							Log.print(TAG, "No http response");
							// Missing image: the default picture is set on the UI thread, since
							// this code runs on the download thread.
							getSherlockActivity().runOnUiThread(new Runnable()
							{
								public void run()
								{
									img_profile.setImageResource(R.drawable.profile_pic);
								}
							});
						}
					}
					catch (ClientProtocolException e)
					{
						// Each catch reports a non-fatal exception and logs it; the picture stays
						// as it was set before the thread started.
						myTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
						.setFatal(false)
						.build());
						e.printStackTrace();
						Log.error("image check ", "error 1" + e.toString());
					}
					catch (IOException e)
					{
						myTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
						.setFatal(false)
						.build());
						e.printStackTrace();
						Log.error("image check ", "error 2" + e.toString());
					}
					catch (Exception e)
					{
						myTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
						.setFatal(false)
						.build());
						e.printStackTrace();
						Log.error("image check ", "error 3" + e.toString());
					}
					finally
					{
						client.getConnectionManager().shutdown();
					}
				}
			};
			// Created on the calling main thread, so handleMessage runs there.
			thhandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					try
					{
						// Rebuilds the same path that Image_Name gives under DIR_APP_IMAGES and
						// saves it as profileimage, so the next onCreateView decodes that file
						// instead of downloading.
						String userid = Pref.getValue(getSherlockActivity(), "mobno", "");
						String filePath = Const.DIR_APP_IMAGES + "/" + userid + "_original" + Const.ImageExtension;
						Pref.setValue(getSherlockActivity(), "profileimage", filePath);
						
						Bitmap bitmap = BitmapFactory.decodeFile(filePath);

						if (bitmap != null) img_profile.setImageBitmap(bitmap);
						else
							img_profile.setImageResource(R.drawable.profile_pic);
					}
					catch (Exception e)
					{
						myTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
						.setFatal(false)
						.build());
						img_profile.setImageResource(R.drawable.profile_pic);
					}
				}
			};
			// The thread starts only here, after thhandler is assigned above.
			download.start();
		} 
	}

}

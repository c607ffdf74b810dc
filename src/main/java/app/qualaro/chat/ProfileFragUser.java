/*
 * Shows a chat contact's profile: the name, a phone number taken from the part of the ID before
 * "@", a language name looked up in the local friendMaster table, and a location from the
 * contact's XMPP vCard. The picture is read from a cached "<number>_original" file in the app
 * image directory, or the default drawable is used. When no friend_profile argument is given and
 * the XMPP connection is up, a background thread loads the vCard and then downloadProfileImageFile
 * fetches the picture. That fetch does an HTTP HEAD check first, caches the image, and signals
 * thhandler or loadingDoneHandler on the main thread to redraw and turn clicks back on. Tapping
 * the picture opens FriendProfileFullImage, downloading it first if the cache lacks it; Up returns
 * to ChatFrg. The static flagCheckActivityStatus is shared by every instance and decides whether
 * the cached picture is drawn early and the spinner hidden.
 */
package app.qualaro.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Database.DBHelper;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Storage;
import app.qualaro.chat.Utils.Utils;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockListFragment;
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
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.packet.VCard;

@SuppressLint("HandlerLeak")
public class ProfileFragUser extends SherlockFragment {
	String TAG = "ProfileFragUser";
	SherlockFragment fr;
	/**
	 * Static, so the view bound by the most recent onCreateView is the one every instance,
	 * background thread and handler draws into.
	 */
	public static CircularImageView img_profile;
	TextView txt_user_profilename, txt_pflanguage, txt_countryname,
			txt_phonenumber;
	public String F_location, F_language;
	/**
	 * Result of splitting friendId on "@"; index 0 names the cache file and is shown as the phone
	 * number, e.g. "12345@host" gives "12345".
	 */
	public String[] F_number;
	boolean is_receiver = false;
	ProgressBar prImageUpload;

	ProgressDialog progress;
	/**
	 * Both handlers are created in downloadProfileImageFile on the main thread; thhandler redraws
	 * the picture from the cache, and loadingDoneHandler only hides the spinner and re-enables
	 * clicks.
	 */
	Handler thhandler = null;
	Handler loadingDoneHandler = null;
	String friendName = "";
	String friendId = "", friend_profile = "";
	ConnectionDetector cd;
	Tracker myTracker;
	/**
	 * Empty until downloadProfileImageFile runs; the picture click derives both its cache file
	 * name and its download address from it.
	 */
	String url = "";
	/**
	 * Cleared when setup starts while online, and set again once a picture has been shown from the
	 * cache or after a 404.
	 */
	boolean flagCheckUpdate = true;
	/**
	 * Set true when setup finds no internet or when the background profile load ends, and cleared
	 * when Up is pressed.
	 */
	static boolean flagCheckActivityStatus = false;
	/**
	 * Language name found in the local database, passed on to ChatFrg when the user navigates up.
	 */
	private String openchat_friend_language = "";
	int windowwidth;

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
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		GoogleAnalytics gaInstance = GoogleAnalytics
				.getInstance(getSherlockActivity());
		gaInstance.newTracker("UA-00000000-0");

		Log.print(TAG, "**** PicassoTools.clearCache() called ****");
		myTracker = ((MyApplication) getSherlockActivity().getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Screen width in pixels, used later to size the profile picture.
		windowwidth = getSherlockActivity().getWindowManager()
				.getDefaultDisplay().getWidth();
		// Any exception here is only printed, so creation continues even if the native action bar
		// cannot be configured.
		try {
			getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(
					true);
			getSherlockActivity().getActionBar().setDisplayShowCustomEnabled(
					false);
			getSherlockActivity().getActionBar().setDisplayShowTitleEnabled(
					false);
			getSherlockActivity().getActionBar().setDisplayOptions(10);
		} catch (Exception err) {
			err.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Log.print(TAG, "**** PicassoTools.clearCache() called ****");
			SherlockListFragment fr = new ChatFrg();
			// The same arguments bundle is reused, so ChatFrg gets this fragment's keys plus
			// user_address and the language.
			Bundle b = getArguments();
			b.putString("user_address", friendId);
			b.putString("openchat_friend_language", openchat_friend_language);
			fr.setArguments(b);
			android.support.v4.app.FragmentTransaction ft = getSherlockActivity()
					.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.container, fr);
			ft.addToBackStack(null);
			ft.commit();
			// With the flag cleared, the next profile opened while online keeps its spinner
			// visible until a load finishes.
			flagCheckActivityStatus = false;
			return true;
		default:
			return false;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A screen view hit is sent every time the view is created.
		myTracker.setScreenName("User Profile View");
		myTracker.send(new HitBuilders.AppViewBuilder().build());

		View rootView = inflater.inflate(
				R.layout.profile_memberfragment_layout, container, false);

		img_profile = (CircularImageView) rootView
				.findViewById(R.id.image_memberprofile);
		txt_user_profilename = (TextView) rootView
				.findViewById(R.id.txt_user_profilename);
		txt_pflanguage = (TextView) rootView.findViewById(R.id.txt_pflanguage);
		txt_countryname = (TextView) rootView.findViewById(R.id.txt_countryname);
		txt_phonenumber = (TextView) rootView.findViewById(R.id.txt_phonenumber);
		prImageUpload = (ProgressBar) rootView.findViewById(R.id.prImageUpload);
		FontHelper.applyFont(getSherlockActivity(), rootView.findViewById(R.id.rel_chatheader3), "AVENIRLTSTD-BOOK_0.OTF");
		// A failure here is only printed, so the profile still loads.
		try {
			Storage.verifyAppImages();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		// Must follow the findViewById calls, because setProfileDetails writes into those views.
		setProfileDetails();
		// Keeps this fragment instance across configuration changes of the activity.
		setRetainInstance(true);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Reads the friendid, friendname and friend_profile arguments and styles the action bar. It
	 * then either draws a cached picture named after friend_profile or starts a thread that loads
	 * the vCard and downloads the picture. It finishes by calling showLocalDetails, so the text
	 * fields are filled at once and may be overwritten when the thread completes.
	 */
	private void setProfileDetails() {
		cd = new ConnectionDetector(getSherlockActivity());
		progress = new ProgressDialog(getSherlockActivity());
		// When online, the spinner is hidden only if an earlier load already finished; when
		// offline, the static flag is set so the cached picture is drawn below.
		if (cd.isConnectingToInternet()) {
			flagCheckUpdate = false;
			if (flagCheckActivityStatus) {
				prImageUpload.setVisibility(View.INVISIBLE);
				flagCheckUpdate = true;
			}
		} else {
			flagCheckActivityStatus = true;
		}
		try {
			Bundle intent = getArguments();
			friendId = intent.getString("friendid");
			friendName = intent.getString("friendname");
			friend_profile = intent.getString("friend_profile");
			// For "12345@host" this gives ["12345", "host"]; a missing friendid makes split throw,
			// which the catch below reports.
			F_number = friendId.split("@");
			// Runs the database lookup synchronously on the calling thread.
			openchat_friend_language = getUserLanguage(friendId,
					getActivity());

			if (flagCheckActivityStatus) {
				// For friendId "12345@host" this reads "12345_original" plus ImageExtension from
				// DIR_APP_IMAGES; decodeFile returns null for a missing or undecodable file, which
				// selects the default drawable.
				String filePath = Const.DIR_APP_IMAGES + "/"+ F_number[0]
						+ "_original" + Const.ImageExtension;
				Bitmap image = BitmapFactory
						.decodeFile(filePath);
				if (image != null) {
					img_profile.setImageBitmap(image);
				} else {
					img_profile.setImageResource(R.drawable.profile_pic);
				}
			}

		} catch (Exception e) {
			// Argument errors are sent as non-fatal analytics exceptions and logged, and setup
			// carries on.
			myTracker
					.send(new HitBuilders.ExceptionBuilder()
							.setDescription(
									new AnalyticsExceptionParser()
											.getDescription(Thread
													.currentThread().getName(),
													e)).setFatal(false).build());
			Log.error(TAG, "get intent data erro " + e.toString());
		}
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
				true);
		getSherlockActivity().getSupportActionBar().setTitle(" Contact Information");
		getSherlockActivity().getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(
				true);
		getSherlockActivity().getSupportActionBar().setSubtitle(null);
		// Looks up the platform's action bar title view; getIdentifier returns 0 when there is
		// none, and then ActionBarSherlock's own title id is used instead.
		int titleId = 0;
		Resources res = getSherlockActivity().getResources();
		titleId = res.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (titleId == 0) {
			titleId = R.id.abs__action_bar_title;
		}
		final TextView abTitle = (TextView) getSherlockActivity().findViewById(titleId);
		abTitle.setTextColor(getSherlockActivity().getResources().getColor(R.color.white_color));
		abTitle.setBackgroundDrawable(null);
		// Returns false, so touches on the title are not consumed.
		abTitle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		Typeface font = Typeface.createFromAsset(getSherlockActivity().getAssets(), "AVENIRLTSTD-BOOK_0.OTF");
		abTitle.setTypeface(font);
		getSherlockActivity().getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7A8790")));
		// A square picture 35% of the screen width, e.g. 1080 px wide gives (int)(1080*0.35) = 378
		// px per side.
		RelativeLayout.LayoutParams myParamImage = new RelativeLayout.LayoutParams((int)(windowwidth*0.35), (int)(windowwidth*0.35));
		myParamImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		myParamImage.setMargins(20, 0, 0, 0);
		img_profile.setLayoutParams(myParamImage);	
		// The default picture stays until a cached or downloaded image replaces it.
		img_profile.setImageResource(R.drawable.profile_pic);
		// Captured before the threads start; it may be null, which the vCard thread checks.
		final XMPPConnection connection = XMPPLogic.getInstance().getConnection();
		Log.print(TAG, "---getUserVCard----");
		// If the cached file exists, the full-image view opens at once with friend_img and
		// friend_no; otherwise, when online, the picture is downloaded first, and when offline the
		// view opens without a download.
		img_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taken from url so it matches the name downloadProfileImageFile uses, e.g.
				// "…/12345_original" plus extension gives "12345_original" plus extension.
				String Image_Name = FilenameUtils.getName(url);
				String filePath = Const.DIR_APP_IMAGES + "/"	+ Image_Name;
				File file = new File(filePath);
				if (file.exists()) {
					Log.print(TAG, "Friend's pics --File exits--"+ Image_Name);
					fr = new FriendProfileFullImage();
					Bundle b = getArguments();
					b.putString("friend_img", filePath);
					b.putString("friend_no", F_number[0]);
					fr.setArguments(b);
					android.support.v4.app.FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager()
					.beginTransaction();
					ft.replace(R.id.container, fr);
					ft.addToBackStack(null);
					ft.commit();				
				} else {
					String FullPath = FilenameUtils.getFullPath(url);
					Log.print(TAG, "friend's pic--File not exits--"+ Image_Name);
					String baseName = FilenameUtils.getBaseName(url);
					String extension = FilenameUtils.getExtension(url);
					// url already names the full-size picture, e.g. ".../a/123_original.png".
					// getFullPath keeps the trailing separator, so none is added here.
					final String originalUrl = FullPath + baseName + "." + extension;
					Log.print(TAG, "dowanload image name original url--"+ originalUrl);
					cd = new ConnectionDetector(getSherlockActivity());
					if (cd.isConnectingToInternet()) {
						// The network work runs off the main thread; the HEAD request checks that
						// the picture exists before the GET.
						new Thread() {
							@Override
							public void run() {
								HttpClient client = new DefaultHttpClient();
								HttpHead headMethod = new HttpHead(originalUrl);
								try {
									HttpResponse response = client.execute(headMethod);
									// Only a 404 counts as missing; every other status goes on to
									// the full download.
									if (response.getStatusLine().getStatusCode() == 404) {
										getSherlockActivity().runOnUiThread(
												new Runnable() {
													@Override
													public void run() {
														img_profile.setImageResource(R.drawable.profile_pic);
													}
												});
									} else {
										URL myurl = new URL(originalUrl);
										URLConnection ucon = myurl.openConnection();
										InputStream in = ucon.getInputStream();
										// Decoded at full size, unlike downloadProfileImageFile,
										// which samples at one quarter.
										final Bitmap bitmap = BitmapFactory.decodeStream(in);
										in.close();
										getSherlockActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												img_profile.setImageBitmap(bitmap);
											}
										});
										// Cached under Image_Name, so the next click finds the
										// file and skips the download.
										Utils.storeFriendImage(bitmap, Image_Name);
									}
								} catch (ClientProtocolException e) {
									e.printStackTrace();
									Log.error("image check ","error 1" + e.toString());
								} catch (IOException e) {
									e.printStackTrace();
									Log.error("image check ", "error 2"+ e.toString());
								} finally {
									// Runs whether the download succeeded, returned 404 or threw,
									// so the click always ends on the full-image fragment with the
									// expected cache path; the views change on the main thread.
									getSherlockActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
									prImageUpload
											.setVisibility(View.INVISIBLE);
									fr = new FriendProfileFullImage();
									Bundle b = getArguments();
									b.putString("friend_img", filePath);
									fr.setArguments(b);
									android.support.v4.app.FragmentTransaction ft = getSherlockActivity()
									.getSupportFragmentManager()
									.beginTransaction();
									ft.replace(R.id.container, fr);
									ft.addToBackStack(null);
									ft.commit();
										}
									});
								}
								// thhandler was created on the main thread, so its redraw from the
								// cache runs there.
								thhandler.sendEmptyMessage(0);
							}
						}.start();
					} else {
						// When offline, the full-image view is opened with the expected cache path
						// and nothing is downloaded.
						prImageUpload.setVisibility(View.INVISIBLE);
						fr = new FriendProfileFullImage();
						Bundle b = getArguments();
						b.putString("friend_img", filePath);
						fr.setArguments(b);
						android.support.v4.app.FragmentTransaction ft = getSherlockActivity()
						.getSupportFragmentManager()
						.beginTransaction();
						ft.replace(R.id.container, fr);
						ft.addToBackStack(null);
						ft.commit();
					}
				}				
			}
		});
		// A null friend_profile passes the first test but fails the second, so both null and empty
		// take the network branch.
		if (!"".equalsIgnoreCase(friend_profile) && friend_profile != null) {
			prImageUpload.setVisibility(View.INVISIBLE);
			// Here the cache file is named after the friend_profile value rather than the number.
			String filePath = Const.DIR_APP_IMAGES + "/"	+ friend_profile + "_original" + Const.ImageExtension;
			Bitmap image = BitmapFactory.decodeFile(filePath);
			if (image != null) {
				img_profile.setImageBitmap(image);
			} else {
				img_profile.setImageResource(R.drawable.profile_pic);
			}
		} else {			
			cd = new ConnectionDetector(getSherlockActivity());
			// The vCard load and connectivity check block, so they run on their own thread.
			new Thread() {
				public void run() {
					if (cd.isConnectingToInternet()) {
						// Only a live XMPP connection is used; otherwise the local details are
						// shown.
						if (connection != null && connection.isConnected()) {				
							VCard vcard = new VCard();
							try {
								// Blocks until the server answers; fields missing from the vCard
								// can leave F_language or F_location null.
								vcard.load(connection, friendId);
								F_language = vcard.getField("Language");
								F_location = vcard.getField("Location");
								Log.print("Vcard Language:==>", "--" + F_language);
								Log.print("Vcard LOCATION:==>", "--" + F_location);
							} catch (XMPPException e) {
								myTracker
										.send(new HitBuilders.ExceptionBuilder()
												.setDescription(
														new AnalyticsExceptionParser()
																.getDescription(
																		Thread.currentThread()
																				.getName(),
																		e))
												.setFatal(false)
												.build());
								e.printStackTrace();
							}
							try {
								// downloadProfileImageFile touches views and creates its handlers
								// on the main looper, so it must be posted to the UI thread.
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										downloadProfileImageFile();
									}
								});
							} catch (Exception e) {
								myTracker
										.send(new HitBuilders.ExceptionBuilder()
												.setDescription(
														new AnalyticsExceptionParser()
																.getDescription(
																		Thread.currentThread()
																				.getName(),
																		e))
												.setFatal(false).build());
								e.printStackTrace();
							}
							// Skipped once the screen has been left while the vCard loaded.
							if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
								public void run() {
									txt_user_profilename.setText(friendName);
									// The number part gets a leading plus, e.g. "12345" shows as
									// "+12345".
									txt_phonenumber.setText("+"	+ F_number[0]);
									txt_pflanguage.setText("Language : "+ openchat_friend_language);
									txt_countryname.setText(F_location);

									/**
									 * Default to United Kingdom when no location is set
									 */
									if (F_location != null && !"".equalsIgnoreCase(F_location)) {
										txt_countryname.setText(F_location);
									} else {
										txt_countryname.setText("United Kingdom");
									}
								}
							});
						} else {
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									prImageUpload.setVisibility(View.INVISIBLE);
									showLocalDetails();
								}
							});
						}
					} else {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								prImageUpload.setVisibility(View.INVISIBLE);
								showLocalDetails();
							}
						});
					}
					// Set after every path, online or offline, so later setups draw the cached
					// picture early.
					flagCheckActivityStatus = true;
				}
			}.start();	
		}
		showLocalDetails();
	}

	/**
	 * Fills the fields from the arguments, the database language and whatever F_location the vCard
	 * gave, then draws the cached picture. On the first call F_location is usually unset, so the
	 * default country shows. It is called at the end of setup and again from the offline branches
	 * of the vCard thread.
	 */
	private void showLocalDetails() {
		Log.print(TAG, "Internet is not present ===>");
		txt_user_profilename.setText(friendName);
		txt_phonenumber.setText("+"	+ F_number[0]);
		txt_pflanguage.setText("Language : "+ openchat_friend_language);
		txt_countryname.setText("United Kingdom");

		/**
		 * Default to United Kingdom when no location is set
		 */
		if (F_location != null && !"".equalsIgnoreCase(F_location)) {
			txt_countryname.setText(F_location);
		} else {
			txt_countryname.setText("United Kingdom");
		}

		String filePath = Const.DIR_APP_IMAGES + "/"+ F_number[0] + "_original"+ Const.ImageExtension;
		Bitmap image = BitmapFactory.decodeFile(filePath);
		if (image != null) {
			img_profile.setImageBitmap(image);
		} else {
			img_profile.setImageResource(R.drawable.profile_pic);
		}
	}

	/**
	 * Reads friend_lang from the first friendMaster row whose friend_id equals id, or "" when
	 * there is none, and turns the code into a name through getLanguage. For example "FR" gives
	 * "FRENCH" and no row gives "English".
	 */
	public static String getUserLanguage(String id, Context context) {
		String result = "";
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
		String strQuery = "select friend_lang from friendMaster where friend_id = ?";
		Cursor c = sqliteDatabase.rawQuery(strQuery, new String[] { String.valueOf(id) });
		// Reads a value only when the query returned at least one row, so result stays ""
		// otherwise.
		c.moveToFirst();
		if (c.getCount() > 0 && c != null) {
			result = c.getString(0);
		}
		c.close();
		String language = getLanguage(result);
		Log.error("user language", result);
		return language;
	}

	/**
	 * Builds the code-to-name table on every call and looks up the exact, case-sensitive key, so
	 * "fr" or an unlisted code returns null. Null or "" returns "English";
	 * "".equalsIgnoreCase(null) is false, so the null test after it still catches null.
	 */
	public static String getLanguage(String string) {
		ArrayList<HashMap<String, String>> myLang = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("EN", "ENGLISH");
		map.put("AF", "AFRIKAANS");
		map.put("SQ", "ALBANIAN");
		map.put("AR", "ARABIC");
		map.put("AZ", "AZERBAIJANI");
		map.put("EU", "BASQUE");
		map.put("BN", "BENGALI");
		map.put("BE", "BELARUSIAN");
		map.put("BG", "BULGARIAN");
		map.put("CA", "CATALAN");
		map.put("ZH", "CHINESE");
		map.put("HR", "CROATIAN");
		map.put("CS", "CZECH");
		map.put("DA", "DANISH");
		map.put("NL", "DUTCH");
		map.put("EO", "ESPERANTO");
		map.put("ET", "ESTONIAN");
		map.put("FIL", "FILIPINO");
		map.put("FI", "FINNISH");
		map.put("FR", "FRENCH");
		map.put("GL", "GALICIAN");
		map.put("KA", "GEORGIAN");
		map.put("DE", "GERMAN");
		map.put("EL", "GREEK");
		map.put("GU", "GUJARATI");
		map.put("HT", "HAITIAN CREOLE");
		map.put("IW", "HEBREW");
		map.put("HI", "HINDI");
		map.put("HU", "HUNGARIAN");
		map.put("IS", "ICELANDIC");
		map.put("IN", "INDONESIAN");
		map.put("GA", "IRISH");
		map.put("IT", "ITALIAN");
		map.put("JA", "JAPANESE");
		map.put("KN", "KANNADA");
		map.put("KO", "KOREAN");
		map.put("LA", "LATIN");
		map.put("LV", "LATVIAN");
		map.put("LT", "LITHUANIAN");
		map.put("MK", "MACEDONIAN");
		map.put("MS", "MALAY");
		map.put("MT", "MALTESE");
		map.put("NO", "NORWEGIAN");
		map.put("FA", "PERSIAN");
		map.put("PL", "POLISH");
		map.put("PT", "PORTUGUESE");
		map.put("RO", "ROMANIAN");
		map.put("RU", "RUSSIAN");
		map.put("SR", "SERBIAN");
		map.put("SK", "SLOVAK");
		map.put("SL", "SLOVENIAN");
		map.put("ES", "SPANISH");
		map.put("SW", "SWAHILI");
		map.put("SV", "SWEDISH");
		map.put("TA", "TAMIL");
		map.put("TE", "TELUGU");
		map.put("TH", "THAI");
		map.put("TR", "TURKISH");
		map.put("UK", "UKRAINIAN");
		map.put("UR", "URDU");
		map.put("VI", "VIETNAMESE");
		map.put("CY", "WELSH");
		map.put("JI", "YIDDISH");
		myLang.add(map);
		if ("".equalsIgnoreCase(string) || string == null)
			return "English";
		return map.get(string);
	}

	/**
	 * Builds url from GroupImage_URL and the number, shows the cached file or the default picture,
	 * then assigns both handlers. If friend_profile is empty, it starts a thread that sends a HEAD
	 * request. A 404 leaves the default picture; otherwise the image is downloaded at reduced
	 * size, cached, and thhandler redraws it. The finally block always sends loadingDoneHandler,
	 * so on success both handlers fire, but after a 404 or an exception only loadingDoneHandler
	 * does.
	 */
	private void downloadProfileImageFile() {
		Thread download = null;
		// For number "12345" this is GroupImage_URL + "12345_original" + ImageExtension; its last
		// segment equals the cache file name.
		url = Const.GroupImage_URL + F_number[0]+ "_original"
				+ Const.ImageExtension;
		Log.print(TAG, "F_Profileimage --url--" + url);
		String Image_Name = FilenameUtils.getName(url);
		Log.print(TAG, "--Image_Name-" + Image_Name);
		String filePath = Const.DIR_APP_IMAGES + "/"+ Image_Name;
		// Clears the previous image before the cached or default one is set.
		img_profile.setImageBitmap(null);
		File file = new File(filePath);
		if (file.exists()) {
			Bitmap image = BitmapFactory.decodeFile(filePath);
			img_profile.setImageBitmap(image);
			
		} else {
			img_profile.setImageResource(R.drawable.profile_pic);
		}
		// With friend_profile given nothing is downloaded; the picture comes from the cache and
		// clicks are enabled at once.
		if (!"".equalsIgnoreCase(friend_profile) && friend_profile != null) {
			img_profile.setClickable(true);
			Bitmap image = BitmapFactory.decodeFile(Const.DIR_APP_IMAGES + "/"+ F_number[0]+ "_original"+ Const.ImageExtension);
			if (image != null) {
				img_profile.setImageBitmap(image);
			} else {
				img_profile.setImageResource(R.drawable.profile_pic);
			}
			flagCheckUpdate = true;
			if (progress.isShowing()) {
				progress.dismiss();
			}
			prImageUpload.setVisibility(View.INVISIBLE);
		} else {
			// Clicks stay off during the download; thhandler or loadingDoneHandler turns them back on.
			// The thread starts once both handlers are in place.
			img_profile.setClickable(false);
			download = new Thread() {				
				public void run() {
					if (!"".equalsIgnoreCase(friend_profile)	&& friend_profile != null) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
							}
						});
					} else {
						try {
							HttpClient client = new DefaultHttpClient();
							HttpHead headMethod = new HttpHead(url);
							BitmapFactory.Options options = new BitmapFactory.Options();
							// A sample size of 4 divides each dimension by 4, e.g. 800x800 decodes
							// to 200x200, and the cache holds that reduced image.
							options.inSampleSize = 4;
							HttpResponse response = client.execute(headMethod);
							if (response.getStatusLine().getStatusCode() == 404) {
								Log.print(TAG, "No http response");
								getSherlockActivity().runOnUiThread(new Runnable() {
											public void run() {
												img_profile.setImageResource(R.drawable.profile_pic);
												flagCheckUpdate = true;
												getActivity().runOnUiThread(new Runnable() {
															public void run() {
																prImageUpload.setVisibility(View.INVISIBLE);
															}
														});
											}
										});
							} else {
								URL myurl = new URL(url);
								URLConnection ucon = myurl.openConnection();
								Bitmap bitmap;
								// Try-with-resources closes the stream even if decoding throws.
								try (InputStream in = ucon.getInputStream()) {
									bitmap = BitmapFactory.decodeStream(in, null, options);
								}
								Log.print(TAG, "http response found");
								// Stored under the same name thhandler reads back from
								// DIR_APP_IMAGES.
								Utils.storeImage(bitmap, Image_Name);
								getActivity().runOnUiThread(new Runnable() {
											public void run() {
												prImageUpload.setVisibility(View.INVISIBLE);
											}
										});
								thhandler.sendEmptyMessage(0);

							}
						} catch (ClientProtocolException e) {
							myTracker
									.send(new HitBuilders.ExceptionBuilder()
											.setDescription(
													new AnalyticsExceptionParser()
															.getDescription(
																	Thread.currentThread()
																			.getName(),
																	e))
											.setFatal(false).build());
							e.printStackTrace();
							Log.error("image check ","error 1" + e.toString());
						} catch (IOException e) {
							myTracker
									.send(new HitBuilders.ExceptionBuilder()
											.setDescription(
													new AnalyticsExceptionParser()
															.getDescription(
																	Thread.currentThread()
																			.getName(),
																	e))
											.setFatal(false).build());
							e.printStackTrace();
							Log.error("image check ", "error 2"	+ e.toString());
						} catch (Exception e) {
							myTracker
									.send(new HitBuilders.ExceptionBuilder()
											.setDescription(
													new AnalyticsExceptionParser()
															.getDescription(
																	Thread.currentThread()
																			.getName(),
																	e))
											.setFatal(false).build());
							e.printStackTrace();
							Log.error("image check ", "error 3"	+ e.toString());
						} finally {
							// Runs on every outcome, so the spinner is hidden and clicks come back
							// after a success, a 404 or an error.
							loadingDoneHandler.sendEmptyMessage(0);
						}
					}
				}
			};
		}

		// Runs on the main thread; it redraws from the cache file the download just wrote, falls
		// back to the default drawable, and always re-enables clicks.
		thhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String filePath = Const.DIR_APP_IMAGES + "/"
							+ F_number[0] + "_original"
							+ Const.ImageExtension;
					Bitmap image = BitmapFactory.decodeFile(filePath);
					if (image != null) {
						img_profile.setImageBitmap(image);
					} else {
						img_profile.setImageResource(R.drawable.profile_pic);
					}
					flagCheckUpdate = true;
				} catch (Exception e) {
					myTracker
							.send(new HitBuilders.ExceptionBuilder()
									.setDescription(
											new AnalyticsExceptionParser()
													.getDescription(Thread
															.currentThread()
															.getName(), e))
									.setFatal(false).build());
					img_profile.setImageResource(R.drawable.profile_pic);
				} finally {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							prImageUpload.setVisibility(View.INVISIBLE);
						}
					});
					img_profile.setClickable(true);
				}
			}
		};
		// Only ends the loading state; it does not touch the image.
		loadingDoneHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					prImageUpload.setVisibility(View.INVISIBLE);
					img_profile.setClickable(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Null when friend_profile was given, because then no download thread was created.
		if (download != null) {
			download.start();
		}
	}
}

/*
 * Shows a setup screen where the user confirms a country and a language before reaching
 * MainActivity. A map with location enabled reports the device position, and the first fix starts
 * GetLanguage, which reverse-geocodes the coordinates over HTTP, takes a country name from the
 * reply and looks up its language in the table that AddCounty fills. The user can override the
 * language through a list dialog. The done button stores the number, name, language and country in
 * preferences, then on a background thread imports phone contacts into the local contact store if
 * it holds none, and opens MainActivity. A progress dialog covers the wait for a location and is
 * closed by GetLanguage or by a 15-second timer.
 */
package app.qualaro.chat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.qualaro.chat.Bean.MobileContactModel;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Service.ServiceHandler;
import app.qualaro.chat.UID.MobileContactUID;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.PhoneNumberParser;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Storage;
import app.qualaro.chat.Utils.Utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DefaultLocale is suppressed because onPostExecute calls toUpperCase() with no Locale argument.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
@SuppressLint("DefaultLocale")
public class LocationLanguageActivity extends FragmentActivity  {

		static final int REQUEST_CODE_PICK_ACCOUNT = 1002;
		static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

		/**
		 * Stays null if the map fragment returns no map; then no location listener is attached and
		 * only the timer closes pDialog.
		 */
		private GoogleMap mapView;
		Tracker myTracker;

		/**
		 * Shown from onCreate until the first country lookup finishes or the timer fires,
		 * whichever comes first.
		 */
		private ProgressDialog pDialog;
		/**
		 * Shown when the done button is pressed and dismissed at the end of the background thread
		 * that button starts.
		 */
		private ProgressDialog progDailog;
		/**
		 * Empty until the first location fix. GetLanguage builds its URL from these when the task
		 * object is constructed, so they must be set before new GetLanguage() runs.
		 */
		String myLatitude = "", myLongitude = "";

		/**
		 * Read from R.array.Languages; onPostExecute turns a language name into an index here
		 * through dataAdapter.getPosition.
		 */
		public String[] languages;
		public ArrayAdapter<String> dataAdapter;
		/**
		 * Defaults shown before any fix and kept when the lookup fails. GetLanguage overwrites the
		 * country, and onPostExecute or the list dialog overwrites the language; both are written
		 * to preferences on done.
		 */
		String myCountryName = "United Kingdom";
		String myLanguage = "ENGLISH";
		String TAG ="LocationLanguageActivity";
		/**
		 * Counts location fixes so that only the first one starts a lookup; see onMyLocationChange
		 * for the trace.
		 */
		private int count = 0;
		private ArrayList<HashMap<String, String>> myCountry;
		/**
		 * Country name to language name table, filled by AddCounty before the location listener
		 * exists, so it is ready when a lookup finishes.
		 */
		HashMap<String, String> map;
		TextView txtCountryName;

		EditText edt_language;
		private ImageButton btn_done;
		ProgressDialog dialog;
	
		/**
		 * Contacts already stored when the screen opens; the import on done runs only when this
		 * list is empty.
		 */
		ArrayList<MobileContactModel> m_con;
		MobileContactUID M_UID;
	
		//Async Variable
		String phone_image = "", id = "", name ="", m_id = "", m_name = "", m_number = "";
		/**
		 * Own number from the launching intent; null when the intent has no extras. Contacts whose
		 * digits equal it are not stored.
		 */
		String mobileno;
		String username;
		String phone_no = "";
		ConnectionDetector cd;
		/**
		 * Region value from the "contrycode" preference, passed with every number to
		 * PhoneNumberParser; empty when that preference is unset.
		 */
		String Country_code="";
		/**
		 * Set to 1 or 0 just before each addMobileContact call and passed as that contact's
		 * validity flag.
		 */
		public int is_valid =1;
		JSONArray jsonArray = new JSONArray();
		/**
		 * Fallback timer that closes pDialog; cancelled by its own task and again in onDestroy.
		 */
		Timer timer;
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.userlocationlanguage);

			// Each storage check has its own try block, so a failure in the first still lets the
			// second run.
			try {
				Storage.verifyAppHomePath();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				Storage.verifyAppImages();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			M_UID = new MobileContactUID(getBaseContext());
		    // Read once here; the done button uses this snapshot to decide whether to import
		    // contacts.
		    m_con = M_UID.getAllMobileContact();
		    Country_code = Pref.getValue(this, "contrycode", "");

			// Google Analytics
			GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
			// Get tracker.
			myTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
			myTracker.setScreenName("Location View");
			// Send a screen view.
			myTracker.send(new HitBuilders.AppViewBuilder().build());
			Utils.systemUpgrade(this);
		
			cd = new ConnectionDetector(getApplicationContext());

			// Typefaces 
			FontHelper.applyFont(this, findViewById(R.id.rr2), "AVENIRLTSTD-BOOK_0.OTF");

			//getting intent value
			Intent iin = getIntent();
			Bundle b = iin.getExtras();            
			// Without extras, mobileno and username stay null and are written to preferences as
			// such on done.
			if(b!=null)
			{
				mobileno = b.getString("mobileno");
				username = b.getString("user_name");
			}
			
		
			// Created and shown before the map is set up, so it is already visible when the first
			// fix arrives.
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

			txtCountryName = (TextView) findViewById(R.id.txtcountryname);

			edt_language = (EditText) findViewById(R.id.edt_language);
			
			btn_done = (ImageButton) findViewById(R.id.btn_ok);

			txtCountryName.setText(myCountryName);
			// Shows the default language until a lookup or the user's choice replaces it.
			edt_language.setText("" + myLanguage);
			languages = getResources().getStringArray(R.array.Languages);

			dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_items2, languages);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
	
			// Must run before the map listener is attached, because GetLanguage's onPostExecute
			// reads map.
			AddCounty();
	
			// Focus change fires on both gaining and losing focus; the language list opens on
			// gaining it.
			edt_language.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						displayLanguageListDialog();
					}
				}
			});

			edt_language.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					displayLanguageListDialog();
				}
			});

			// Dismiss the progress dialog after 15 seconds if no location arrived
			long delayInMillis = 15000;
			// This is a fallback for when no fix ever arrives. If GetLanguage finishes first, its
			// onPostExecute has already dismissed the dialog. The timer's thread ends with its task,
			// or with the screen.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					// Cancelling inside the task ends the Timer thread after this single run; the
					// later cancel in onDestroy then has no further effect.
					timer.cancel();
				}
			}, delayInMillis);

			btn_done.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					// Preferences are written on the UI thread before the background thread
					// starts, using whatever language and country are current at that moment.
					Pref.setValue(LocationLanguageActivity.this,"mobno",mobileno);
					Pref.setValue(LocationLanguageActivity.this,"fullname",username);
					Pref.setValue(LocationLanguageActivity.this,"language",myLanguage);
					Pref.setValue(LocationLanguageActivity.this,"Templanguage",myLanguage);
					Pref.setValue(LocationLanguageActivity.this,"countryname",myCountryName);
			
					// Blocking dialog that stays up while contacts are read; the thread below
					// dismisses it at its end.
					progDailog = ProgressDialog.show(LocationLanguageActivity.this, "","Please wait...", true);
			
			
					// Contact import and navigation run off the UI thread, since they query every
					// contact and run the parser on each number.
					Thread t = new Thread () {
						@Override
						public void run () {
					 
							try {
								// Google Analytics
								myTracker.send(new HitBuilders.AppViewBuilder().build());
								myTracker.send(new HitBuilders.EventBuilder().setCategory(
										"Location Screen").setAction("Button - Blue next")
										.setLabel("Blue Next button pressed").build());
								
								// Read contacts from the phone when none are stored yet
								if(m_con.size() == 0){
									Log.print(TAG, "-----getAllContactsBackTask()--doInBackground----");
								
									/*
									 * READ CONTACTS FROM MOBILE
									 */
									Cursor cur = null, pCur = null;
									try {
										ContentResolver cr = getContentResolver();
										// All contacts are queried with no filter, so every
										// contact row is visited once.
										cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
									
										// Contacts are read only when there is a connection and at
										// least one row; otherwise nothing is stored, and
										// navigation still follows.
										if (cd.isConnectingToInternet() && (cur.getCount() > 0)) { 
                                        	   while (cur.moveToNext()) {
                                        		   id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                                        		   name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
												
                                        			   // One phone query per contact, filtered by its id. A
                                        			   // contact with several numbers gives several stored
                                        			   // rows that share the same id and name.
                                        			   pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
											
                                        			   while (pCur.moveToNext()) {
                                        				   phone_no = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        				   // Only digits and a leading "+" are kept, e.g.
                                        				   // "+44 (7700) 900-123" becomes "+447700900123", so a
                                        				   // number from another country keeps its own code. The
                                        				   // comparison with mobileno below uses its digits.
                                        				   phone_no = phone_no.replaceAll("[^+0-9]", "");
												    
                                        				   Log.print(TAG, "User contact :: "+phone_no);
                                        				   android.util.Log.e(TAG, "User contact :: "+phone_no);
												
                                        				   // The comparison drops '+', so "+447700900123" is
                                        				   // tested as "447700900123"; a contact is skipped
                                        				   // only if mobileno holds that exact digit string.
                                        				   if(!phone_no.replace("+", "").equals(mobileno)){

                                        					 // Numbers that pass are normalised by parseContact;
                                        					 // numbers that fail are still stored, only with
                                        					 // is_valid set to 0.
                                        					 boolean phone_validator = PhoneNumberParser.isValid(phone_no, Country_code);
													
                                        					 if(phone_validator){    // ******* Store VALID contacts *******

                                        						 Log.print(TAG, "**** validate number *****"+phone_no);
																    
                                        						 phone_no = PhoneNumberParser.parseContact(phone_no, Country_code);
																	
                                        						 if(phone_no != null){							// ******* parseContact may return null *******
																	
                                        							 // After parsing, only digits are stored, the same
                                        							 // form the invalid branch stores.
                                        							 phone_no = phone_no.replaceAll("[^0-9]", "");
                                        							 android.util.Log.e(TAG, "--After parse no--"+phone_no);
														
                                        							 is_valid = 1;
                                        							 M_UID.addMobileContact(id,name,phone_no,"//"+phone_image,"no","","","offline",is_valid);
                                        							 Log.print(TAG, " verify contact saved successfully:===>"+id+":"+name+":"+phone_no+":"+phone_image+":"+is_valid);
                                        						 }else{
                                        							 Log.print(TAG, "***PhoneNumberParser.parseContact()*** is not valid");
                                        						 }
                                        					 }else{
														// ******* Store INVALID contacts, marked as invalid *******
														is_valid = 0;
														Log.print(TAG, "**** INVALID number *****"+phone_no);
														phone_no = phone_no.replaceAll("[^0-9]", "");
														android.util.Log.e(TAG, "--After parse no--"+phone_no);
														M_UID.addMobileContact(id, name, phone_no, "//"+phone_image, "no", "","","offline",is_valid);
														Log.print(TAG, " verify contact saved successfully:===>"+id+":"+name+":"+phone_no+":"+phone_image+":"+is_valid);
													}
												}else{
													Log.print(TAG, "**you are trying to add own mobile number in to Roster**");
												}
                                        			   }
                                        			   // Each phone cursor is closed before the next
                                        			   // contact's query replaces pCur.
                                        			   pCur.close();

									   }
									
									   }
									}catch (Exception e) {
										// Any failure while reading ends the import but is caught
										// here, so the screen still moves on to MainActivity
										// below.
										Log.error(TAG, e);
									} finally {
										// Cursors are closed on both the success and failure
										// paths.
										if (cur != null) {
											cur.close();
										}
										if (pCur != null) {
											pCur.close();
										}
									}
									
									// Navigating into Main Activity
									Intent intent = new Intent(LocationLanguageActivity.this,MainActivity.class);
									// The "fromstring" extra marks this screen as the one that
									// opened MainActivity.
									intent.putExtra("fromstring", "locationscreen"); 
									startActivity(intent);
									// finish() removes this screen from the back stack, so going
									// back from MainActivity does not return here.
									finish();
							
								}else{
									// Navigating into Main Activity
									Intent intent = new Intent(LocationLanguageActivity.this,MainActivity.class);
									intent.putExtra("fromstring", "locationscreen"); 
									startActivity(intent);
									finish();
								}
							} catch (Exception e) {
								// Failures outside the contact read, including navigation, are
								// reported as non-fatal analytics exceptions instead of crashing
								// the thread.
								myTracker.send(new HitBuilders.ExceptionBuilder()
										  .setDescription(
										     new AnalyticsExceptionParser().getDescription(
										         Thread.currentThread().getName(),e))
										  .setFatal(false)
										  .build()
										);
							}
							// Runs after both success and failure, so the done dialog is closed
							// either way.
							try {
								if (progDailog != null) {
					                progDailog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
					 } 
					};
								t.start();
				
					}
			});

			// *** Google Location track using GoogleMap Code *** //

			SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			// getMap can return null, for example when the map is not ready; the whole location
			// setup below is then skipped.
			mapView = fm.getMap();
			if (mapView != null) {
				// My-location must be enabled for onMyLocationChange callbacks to be delivered.
				mapView.setMyLocationEnabled(true);
				mapView.getUiSettings().setRotateGesturesEnabled(false);
				mapView.getUiSettings().setMyLocationButtonEnabled(false);
				mapView.getUiSettings().setZoomControlsEnabled(false);
				mapView.setMyLocationEnabled(true);
				// With all gestures off, the map only shows the current position and cannot be
				// moved by the user.
				mapView.getUiSettings().setAllGesturesEnabled(false);

				mapView.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
					@Override
					public void onMyLocationChange(Location location) 
					{
						// On the first fix count goes 0 to 1, the lookup starts, then count
						// becomes 2; later fixes give 3, 4 and so on, so the lookup never runs
						// again.
						count = count + 1;
						double latitude = location.getLatitude();
						double longitude = location.getLongitude();

						LatLng latLng = new LatLng(latitude, longitude);
						// Every fix recentres the map at zoom 17, even after the lookup has run.
						mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));

						Log.print("My Lat", "" + location.getLatitude());
						Log.print("My Long", "" + location.getLongitude());
						// Look up the country only for the first location fix
						if(count == 1){
							myLatitude = String.valueOf(location.getLatitude());
							myLongitude = String.valueOf(location.getLongitude());
							// The coordinates are stored before the task is constructed, because
							// its URL field is built at construction.
							new GetLanguage().execute();
							count = count + 1;
						}
					}
				});
			}
		}

		/**
		 * Reverse-geocodes the first fix: doInBackground sets myCountryName from the web reply,
		 * and onPostExecute on the UI thread maps it to a language and updates both text fields.
		 */
		private class GetLanguage extends AsyncTask<Void, Void, Void> {
		
			/**
			 * Built when the task object is created, so it uses the coordinates stored just before
			 * execute().
			 */
			String URL = "https://maps.googleapis.com/maps/api/geocode/json?sensor=true&latlng="+ myLatitude+","+myLongitude;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				ServiceHandler sh = new ServiceHandler();	
				Log.print("URL: ", "> " + URL);		
				// A null or empty reply takes the else branch and keeps the default country.
				String jsonString = sh.makeServiceCall(URL, ServiceHandler.GET);
				try {
					if (jsonString != null && jsonString.length() > 0) {
						JSONObject jsonObj = new JSONObject(jsonString);	

						JSONArray jsonArrayGeonames = jsonObj.getJSONArray("results");

						// The last result holds the country
						int pos = jsonArrayGeonames.length();
						JSONObject jsonData = jsonArrayGeonames.getJSONObject(pos - 1);
						// The whole formatted_address string becomes the key for the map lookup in
						// onPostExecute, so it must match a key exactly.
						myCountryName = jsonData.getString("formatted_address");

						Log.print("-------------" + TAG + "---------------", myCountryName);
				
					} else {
						myCountryName = "United Kingdom";
					}
				} catch (Exception e) {
					myTracker.send(new HitBuilders.ExceptionBuilder()
							  .setDescription(
							     new AnalyticsExceptionParser().getDescription(
							         Thread.currentThread().getName(),e))
							  .setFatal(false)
							  .build()
							);
					myCountryName = "United Kingdom";
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
		
				// Closes the dialog when the lookup finishes before the 15-second timer.
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}

				try {
					// For a country that is not in the table, map.get returns null and
					// String.valueOf turns it into the text "null".
					myLanguage = String.valueOf(map.get(myCountryName));
			
					Log.print("myCountryName", "" + myCountryName);
					Log.print("myLanguage", "" + myLanguage);

					// containsKey catches that "null" case, and the empty checks catch an empty
					// value; either way the language falls back to ENGLISH.
					if (!map.containsKey(myCountryName) || myLanguage.equals("") || myLanguage.length() <= 0) {
						myLanguage = "ENGLISH";
					}

					// getPosition finds an entry only if the upper-cased value equals an entry of
					// R.array.Languages character for character. Otherwise it returns -1, indexing
					// languages throws, and the catch leaves both text fields as they were.
					int spinnerPosition = dataAdapter.getPosition(myLanguage.toUpperCase());

					// The country text is set only when the language index was found, because a
					// failed lookup throws before this line.
					txtCountryName.setText("" + myCountryName);
					edt_language.setText("" + languages[spinnerPosition]);
				} catch (Exception e) {
					myTracker.send(new HitBuilders.ExceptionBuilder()
							  .setDescription(
							     new AnalyticsExceptionParser().getDescription(
							         Thread.currentThread().getName(),e))
							  .setFatal(false)
							  .build()
							);
				}
			}
		}

		/*
	     * add country and language to hash map
	     */

		private void AddCounty() {
			myCountry = new ArrayList<HashMap<String, String>>();
			map = new HashMap<String, String>();

			map.put("Afghanistan", "PASHTO");
			map.put("Albania", "ALBANIAN");
			map.put("Algeria", "ARABIC");
			map.put("Andorra", "CATALAN");
			map.put("Angola", "PORTUGUESE");
			map.put("Antigua and Barbuda", "ENGLISH");
			map.put("Argentina", "SPANISH");
			map.put("Armenia", "ARMENIAN");
			map.put("Australia", "ENGLISH");
			map.put("Austria", "GERMAN");
			map.put("Azerbaijan", "AZERBAIJANI");
			map.put("Bahamas", "ENGLISH");
			map.put("Bahrain", "ARABIC");
			map.put("Bangladesh", "BENGALI");
			map.put("Barbados", "ENGLISH");
			map.put("Belarus", "BELARUSIAN");
			map.put("Belgium", "FRENCH");
			map.put("Belize", "ENGLISH");
			map.put("Benin", "FRENCH");
			map.put("Bhutan", "DZONGKHA");
			map.put("Bolivia", "SPANISH");
			map.put("Bosnia and Herzegovina", "SERBIAN");
			map.put("Botswana", "TSWANA");
			map.put("Brazil", "PORTUGUESE");
			map.put("Brunei", "MALAY");
			map.put("Bulgaria", "BULGARIAN");
			map.put("Burkina Faso", "FRENCH");
			map.put("Burundi", "FRENCH");
			map.put("Cambodia", "KHMER");
			map.put("Cameroon", "FRENCH");
			map.put("Canada", "ENGLISH");
			map.put("CapeVerde", "PORTUGUESE");
			map.put("CentralAfricanRepublic", "FRENCH");
			map.put("Chad", "ARABIC");
			map.put("Chile", "SPANISH");
			map.put("China", "CHINESE");
			map.put("Colombia", "SPANISH");
			map.put("Comoros", "ARABIC");
			map.put("Congo, Democratic Republic", "FRENCH");
			map.put("Congo, Republic", "FRENCH");
			map.put("Costa Rica", "SPANISH");
			map.put("Cote d'Ivoire", "FRENCH");
			map.put("Croatia", "CROATIAN");
			map.put("Cuba", "SPANISH");
			map.put("Cyprus", "GREEK");
			map.put("Czech Republic", "CZECH");
			map.put("Denmark", "DANISH");
			map.put("Djibouti", "ARABIC");
			map.put("Dominica", "ENGLISH");
			map.put("Dominican Republic", "SPANISH");
			map.put("East Timor", "PORTUGUESE");
			map.put("Ecuador", "SPANISH");
			map.put("Egypt", "ARABIC");
			map.put("El Salvador", "SPANISH");
			map.put("Equatorial Guinea", "SPANISH");
			map.put("Eritrea", "ARABIC");
			map.put("Estonia", "ESTONIAN");
			map.put("Ethiopia", "AMHARIC");
			map.put("Federated States of Micronesia", "ENGLISH");
			map.put("Fiji", "ENGLISH");
			map.put("Finland", "SWEDISH");
			map.put("France", "FRENCH");
			map.put("Gabon", "FRENCH");
			map.put("Gambia", "ENGLISH");
			map.put("Georgia", "GEORGIAN");
			map.put("Germany", "GERMAN");
			map.put("Ghana", "ENGLISH");
			map.put("Greece", "GREEK");
			map.put("Grenada", "ENGLISH");
			map.put("Guatemala", "SPANISH");
			map.put("Guinea", "FRENCH");
			map.put("Guinea-Bissau", "PORTUGUESE");
			map.put("Guyana", "ENGLISH");
			map.put("Haiti", "FRENCH");
			map.put("Honduras", "SPANISH");
			map.put("Hungary", "HUNGARIAN");
			map.put("Iceland", "ICELANDIC");
			map.put("India", "HINDI");
			map.put("Indonesia", "INDONESIAN");
			map.put("Iran", "PERSIAN");
			map.put("Iraq", "ARABIC");
			map.put("Ireland", "IRISH");
			map.put("Israel", "ARABIC");
			map.put("Italy", "ITALIAN");
			map.put("Jamaica", "ENGLISH");
			map.put("Japan", "JAPANESE");
			map.put("Jordan", "ARABIC");
			map.put("Kazakhstan", "RUSSIAN");
			map.put("Kenya", "ENGLISH");
			map.put("Kiribati", "ENGLISH");
			map.put("Kuwait", "ARABIC");
			map.put("Kyrgyzstan", "RUSSIAN");
			map.put("Laos", "LAO");
			map.put("Latvia", "LATVIAN");
			map.put("Lebanon", "ARABIC");
			map.put("Lesotho", "ENGLISH");
			map.put("Liberia", "ENGLISH");
			map.put("Libya", "ARABIC");
			map.put("Liechtenstein", "GERMAN");
			map.put("Lithuania", "LITHUANIAN");
			map.put("Luxembourg", "FRENCH");
			map.put("Macedonia", "MACEDONIAN");
			map.put("Madagascar", "FRENCH");
			map.put("Malawi", "ENGLISH");
			map.put("Malaysia", "MALAY");
			map.put("Maldives", "DHIVEHI");
			map.put("Mali", "FRENCH");
			map.put("Malta", "ENGLISH");
			map.put("Marshall Islands", "ENGLISH");
			map.put("Mauritania", "ARABIC");
			map.put("Mauritius", "ENGLISH");
			map.put("Mexico", "SPANISH");
			map.put("Moldova", "MOLDOVAN");
			map.put("Monaco", "FRENCH");
			map.put("Mongolia", "MONGOLIAN");
			map.put("Montenegro", "SERBIAN");
			map.put("Morocco", "ARABIC");
			map.put("Mozambique", "PORTUGUESE");
			map.put("Myanmar", "BURMESE");
			map.put("Namibia", "ENGLISH");
			map.put("Nauru", "ENGLISH");
			map.put("Nepal", "NEPALI");
			map.put("Netherlands", "DUTCH");
			map.put("New Zealand", "ENGLISH");
			map.put("Nicaragua", "SPANISH");
			map.put("Niger", "FRENCH");
			map.put("Nigeria", "ENGLISH");
			map.put("North Korea", "KOREAN");
			map.put("Norway", "NORWEGIAN");
			map.put("Oman", "ARABIC");
			map.put("Pakistan", "URDU");
			map.put("Palau", "ENGLISH");
			map.put("Panama", "SPANISH");
			map.put("Papua New Guinea", "ENGLISH");
			map.put("Paraguay", "SPANISH");
			map.put("Peru", "SPANISH");
			map.put("Philippines", "ENGLISH");
			map.put("Poland", "POLISH");
			map.put("Portugal", "PORTUGUESE");
			map.put("Qatar", "ARABIC");
			map.put("Romania", "ROMANIAN");
			map.put("Russia", "RUSSIAN");
			map.put("Rwanda", "ENGLISH");
			map.put("S?o Tom? and Pr?ncipe", "PORTUGUESE");
			map.put("Saint Kitts and Nevis", "ENGLISH");
			map.put("Saint Lucia", "ENGLISH");
			map.put("Saint Vincent and the Grenadines", "ENGLISH");
			map.put("Samoa", "ENGLISH");
			map.put("San Marino", "ITALIAN");
			map.put("Saudi Arabia", "ARABIC");
			map.put("Senegal", "FRENCH");
			map.put("Serbia", "SERBIAN");
			map.put("Seychelles", "ENGLISH");
			map.put("Sierra Leone", "ENGLISH");
			map.put("Singapore", "ENGLISH");
			map.put("Slovakia", "SLOVAK");
			map.put("Slovenia", "SLOVENE");
			map.put("Solomon Islands", "ENGLISH");
			map.put("Somalia", "ARABIC");
			map.put("South Africa", "AFRIKAANS");
			map.put("South Korea", "KOREAN");
			map.put("Spain", "SPANISH");
			map.put("Sri Lanka", "SINHALA");
			map.put("Sudan", "ARABIC");
			map.put("Suriname", "DUTCH");
			map.put("Swaziland", "ENGLISH");
			map.put("Sweden", "SWEDISH");
			map.put("Switzerland", "FRENCH");
			map.put("Syria", "ARABIC");
			map.put("Tajikistan", "TAJIK");
			map.put("Tanzania", "ENGLISH");
			map.put("Thailand", "THAI");
			map.put("Togo", "FRENCH");
			map.put("Tonga", "ENGLISH");
			map.put("Trinidad and Tobago", "ENGLISH");
			map.put("Tunisia", "ARABIC");
			map.put("Turkey", "TURKISH");
			map.put("Turkmenistan", "TURKMEN");
			map.put("Tuvalu", "ENGLISH");
			map.put("Uganda", "ENGLISH");
			map.put("Ukraine", "UKRAINIAN");
			map.put("United Arab Emirates", "ARABIC");
			map.put("United Kingdom", "ENGLISH");
			map.put("United States", "ENGLISH");
			map.put("Uruguay", "SPANISH");
			map.put("Uzbekistan", "UZBEK");
			map.put("Vanuatu", "FRENCH");
			map.put("Vatican City", "LATIN");
			map.put("Venezuela", "SPANISH");
			map.put("Vietnam", "VIETNAMESE");
			map.put("Yemen", "ARABIC");
			map.put("Zambia", "ENGLISH");
			map.put("Zimbabwe", "ENGLISH");
			// put it into the ArrayList
			myCountry.add(map);

		}

		/*
	     * Display language list
	     */

		protected void displayLanguageListDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// A fresh list and adapter are built on every call, so repeated focus or clicks each
			// create a new dialog.
			final ArrayList<String> languageList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.Languages)));
			final ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(this, R.layout.dialog_layout, R.id.textView1, languageList);
			builder.setAdapter(languageAdapter,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// languageList is read from the same resource as languages, so "which"
							// indexes the same list.
							myLanguage = "" + languageList.get(which);
							edt_language.setText("" + myLanguage);
							dialog.dismiss();
						}
					});

			AlertDialog alert = builder.create();

			// Both the pressed and the default state use a transparent drawable, so tapped rows
			// show no highlight.
			StateListDrawable selector = new StateListDrawable();
			selector.addState(new int[] { android.R.attr.state_pressed },getResources().getDrawable(android.R.color.transparent));
			selector.addState(new int[] {},getResources().getDrawable(android.R.color.transparent));
			alert.getListView().setSelector(selector);
			// The transparent cache hint and background keep the list from drawing a solid colour
			// behind dialog_layout rows.
			alert.getListView().setCacheColorHint(getResources().getColor(android.R.color.transparent));
			alert.getListView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
			alert.show();

		}

		/**
		 * Takes the selected item's toString() text as the language.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			myLanguage = parent.getItemAtPosition(position).toString();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

		protected void onPostExecute(String result) {
			System.out.println("onPostExecute() is called ===>");
		}

		@Override
		public void onStart() {
			super.onStart();

		}

		@Override
		public void onStop() {
			super.onStop();

		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Cancels the fallback timer so its task cannot run after the screen is gone; onCreate
			// creates the timer before the screen can be destroyed.
			timer.cancel();
		}


	
		//-----------EMPTY ASYNCTASK FOR ADDING CONTACTS-----------
		
		public class AddContact extends AsyncTask<Void, Void, Void>{
	
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
	
			@Override
			   protected Void doInBackground(Void... params) {
				
			   return null;
		   }
		
		   @Override 
		   protected void onPostExecute(Void result) {
			   super.onPostExecute(result);
		} 
	
		}
		
}

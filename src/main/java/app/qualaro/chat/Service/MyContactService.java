/*
 * Scans the phone's address book for contacts not yet handled, looks their numbers up on the XMPP
 * server and records them locally. onCreate loads the already stored ids into M_ID, and every
 * start runs getAllContactsBackTask. For each new number the task normalizes, validates and parses
 * it with the saved country code and passes the digits to addRoster. addRoster runs a server user
 * search and, for each match, subscribes, creates a roster entry and stores the friend with its
 * vCard language. When logged in, each number is saved to the mobile-contact table and its id
 * joins M_ID.
 */
package app.qualaro.chat.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.ContactsContract;

import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Bean.MobileContactModel;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.UID.MobileContactUID;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.PhoneNumberParser;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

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

public class MyContactService extends Service { 

	/**
	 * Rows read from the mobile-contact table once in onCreate; only their ids are kept, in M_ID.
	 */
	ArrayList<MobileContactModel> storedContacts;
	/**
	 * Ids of contacts already saved; a contact whose id is here is skipped. It grows during each
	 * pass, so it covers both the table at creation and contacts stored since.
	 */
	ArrayList<String> M_ID;

	MobileContactUID M_UID;
	ConnectionDetector cd;
	String ContryCode = "91";
	String TAG = "MyContactService";
	String phone = "";
	String phone_image = "";
	String id = "";
	String name = "";
	String m_id = "";
	String m_name = "";
	String m_number = "";
	/**
	 * Set true once a pass processes any contact, which keeps the service running after the task;
	 * when false, onPostExecute calls stopSelf.
	 */
	boolean mStopservice = false;
	boolean loggedIn;
	String phone_no = "";
	String Country_code = "";
	public int is_valid = 1;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {

		cd = new ConnectionDetector(getBaseContext());
		M_UID = new MobileContactUID(getBaseContext());

		M_ID = new ArrayList<String>();
		

		// **************************Load stored contact ids from the local database*********************//

		Country_code = Pref.getValue(this, "contrycode", "");
		// The country code saved under "contrycode" is what PhoneNumberParser validates and parses
		// each number against.
		storedContacts = M_UID.getAllMobileContact();

		int size = storedContacts.size();
		Log.print(TAG, "size of array list  :-" + size);

		for (int i = 0; i < size; i++) {

			String m_id = storedContacts.get(i).getMobileCid();
			String m_name = storedContacts.get(i).getMobileName();
			String m_number = storedContacts.get(i).getMobileNumber();
			int m_isvalid = storedContacts.get(i).getisValid();

			Log.print(TAG, "contact bundle m_id :===>" + m_id);
			Log.print(TAG, "contact bundle name :===>" + m_name);
			Log.print(TAG, "contact bundle number:===>" + m_number);
			Log.print(TAG, "VALIDATION status:===>" + m_isvalid);

			M_ID.add(m_id);

		}
	}

	@Override 
	public void onDestroy() {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.print(TAG, "-----onStartCommand()------");

		// Each start queues a new scan; whether the service then stays alive is decided in
		// onPostExecute.
		new getAllContactsBackTask().execute();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean stopService(Intent name) {

		mStopservice = false;
		Log.print(TAG, "-----stopService------");
		return super.stopService(name);

	}
public class getAllContactsBackTask extends AsyncTask<String, String, String> {

		String erroMessage = "";

		/**
		 * Every exception is logged and "" is always returned. mStopservice ends true once at
		 * least one contact row has been processed.
		 */
		protected String doInBackground(String... args) {

			Log.print(TAG, "-----getAllContactsBackTask()--doInBackground----");
			// Contacts are recorded as searched only while the XMPP connection is up.
			XMPPConnection connection = XMPPLogic.getInstance().getConnection();
			// Computed once per pass. When it is false, valid numbers are still searched through
			// addRoster, but nothing is saved to the table or M_ID, and onPostExecute shows a
			// toast.
			loggedIn = connection != null && connection.isAuthenticated();

			// Query and loop for every phone number of the contact

			Cursor cur = null, pCur = null;
			try {
				ContentResolver cr = getContentResolver();
				cur = cr.query(
						ContactsContract.Contacts.CONTENT_URI,
						null,
						null,
						null,
						null);

				// Without internet nothing is read; mStopservice becomes false, so the service
				// stops after the task.
				if (cd.isConnectingToInternet()) {

					// An address book with no contacts also clears mStopservice, so the service
					// stops.
					if (cur.getCount() > 0) {

						while (cur.moveToNext()) {
							id = cur
									.getString(cur
											.getColumnIndex(ContactsContract.Contacts._ID));
							name = cur
									.getString(cur
											.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
							// Second query: every phone row belonging to this contact id.
							pCur = cr
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID
													+ " = ?",
											new String[] { id }, null);

							while (pCur.moveToNext()) {

								phone = pCur
										.getString(pCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

								Log.print(TAG, "phone ===>" + phone);

								// The id is checked per phone row but added to M_ID only after all
								// rows, so every number of a new contact is handled in the same
								// pass.
								if (!M_ID.contains(id)) {

									Log.print(TAG, "Inside If----->");
									Log.print(TAG, "updated contact ID --->" + id);

									Log.print(TAG,"newly added phone number ===>" + phone);
									// Only digits and a leading "+" are kept, e.g.
									// "+91 98765-43210" becomes "+919876543210".
									phone_no=	phone != null ? phone.replaceAll("[^+0-9]", "") : "";
									Log.print(TAG,"removing space from phone no :"+phone_no);
									
									// A number that fails validation is not searched on the server
									// but is still saved below with validity 0.
									boolean phone_validator = PhoneNumberParser.isValid(phone_no, Country_code);

									if (phone_validator) {

										Log.print(TAG,"**** validate number *****" + phone_no);
										
										// country code parsing and phone number parsing
										 phone_no = PhoneNumberParser.parseContact(phone_no, Country_code);
										 
										 if(phone_no!=null){

										// The search string is the parsed number's digits,
										// country code first.
										phone_no = phone_no.replaceAll("[^0-9]", "");
										// addRoster's result is ignored; the number is saved below
										// whether or not the server found a user.
										addRoster(phone_no, name);
									
										Log.print(TAG,
												" verify contact saved in ROSTER:===>"
														+ id + ":" + name + ":"
														+ phone_no + ":"
														+ phone_image + ":"
														+ is_valid);
										 }else{

											    Log.print(TAG,"***PhoneNumberParser.parseContact()*** is not valid");

										 }
									}
									

									// save in sqlite for MobileContactUI
									if (loggedIn) {
										// The stored number is the parsed digits when validation
										// and parsing both succeeded; otherwise it is the raw
										// number with every non-digit removed, a leading "+"
										// included. The last argument records validity as 1 or 0.
										// A null raw number that fails validation throws here, and
										// the catch ends the whole pass.
										M_UID.addMobileContact(id, name, phone_validator && phone_no != null ? phone_no : phone.replaceAll("[^0-9]", ""),"//" + phone_image, "no", "", "","offline", phone_validator ? 1 : 0);
										Log.print(TAG," contact saved from MyContectService:===>" + id + ":"+ name + ":" + phone + ":" + phone_image);

									}

								} else {

									Log.print(TAG, "Inside else ----->");
								}

							}
							pCur.close();
							// A contact stored in this pass is skipped by the next ones.
							if (loggedIn && !M_ID.contains(id)) {
								M_ID.add(id);
							}
							mStopservice = true;
						}

					}

					else {

						Log.print(TAG, "No internet connection");

						mStopservice = false;

					}

				} else {
					mStopservice = false;
				}

			} catch (Exception e) {
				// Any exception ends the pass early; ids already added to M_ID stay there and
				// mStopservice keeps its current value.
				Log.error(TAG + " doInBackground()", e);
			} finally {
				if (cur != null) {
					cur.close();
				}
				if (pCur != null) {
					pCur.close();
				}
			}

			return erroMessage;

		}

		@Override
		protected void onPostExecute(String result) {

			// The toast is shown from onPostExecute, which runs on the main thread.
			if (!loggedIn) {
				Utils.showToast(getBaseContext(), "No XMPP Connection");
			}

			// When true, the service is left running with M_ID kept in memory; a later start
			// rescans and skips every id in it.
			if (mStopservice) {

				Log.print(TAG, "***M_ID*** keeps the ids of the stored contacts for the next pass: " + M_ID.size());

			} else {

				stopSelf();
				Log.print(TAG, "stopSelf() is called ===>");
			}

		}
	}

	// ***************************************************************************************//
	// *************************Code to add contact in roster*********************************//
	// ***************************************************************************************//

	public boolean addRoster(String no, String name) {

		boolean mflag = false;
		try {

			// Each call initializes Smack for Android and registers providers through
			// Utils.configure before the search; an exception from any of these or from the search
			// gives false.
			SmackAndroid.init(getBaseContext());
			Utils.configure(ProviderManager.getInstance());
			mflag = Usersearch(no, name);

		} catch (Exception e) {
			mflag = false;
			e.printStackTrace();
		}
		return mflag;

	}

	// method to Searching User".
	public boolean Usersearch(String user, String name) {

		// Ends holding the result for the last search row that was added; if adding a row throws,
		// the catch returns whatever the earlier rows left.
		boolean mflag = false;
		XMPPConnection connection = XMPPLogic.getInstance().getConnection();
		UserSearchManager search = new UserSearchManager(connection);

		Log.print("----user search contact name----", user + Const.Extension);
		Form answerForm = null;
		try {
			// The search service is addressed as "search." plus the connected server's name, e.g.
			// service "host" gives "search.host".
			Form searchForm = search
					.getSearchForm("search." + connection.getServiceName());

			answerForm = searchForm.createAnswerForm();

			// Asks the server to match the number digits against the Username field.
			answerForm.setAnswer("Username", true);
			answerForm.setAnswer("search", user);

		} catch (XMPPException e1) {
			mflag = false;
			e1.printStackTrace();
		}

		// If the form or the results request failed, answerForm or data stays null; the exception
		// that follows is caught below, giving false.
		ReportedData data = null;
		try {
			data = search.getSearchResults(answerForm,
					"search." + connection.getServiceName());

		} catch (XMPPException e) {

			e.printStackTrace();
			mflag = false;
		}
		try {

			/** to iterate reported data */
			if (data.getRows() != null) {
				Log.print("*****data.getRows()******",
						"----------------------------------------");
				Iterator<ReportedData.Row> it = data.getRows();
				while (it.hasNext()) {
					ReportedData.Row row = it.next();
					// Only the first jid value of each row is used. StringUtils.parseName keeps
					// its local part, and doAddRosterToListAsync then appends Const.Extension to
					// it.
					Iterator<?> iterator = row.getValues("jid");
					if (iterator.hasNext()) {
						String value = iterator.next().toString();
						Log.print("------user Seach------",
								"----User Exists----" + value);
						mflag = doAddRosterToListAsync(StringUtils.parseName(value), name);

						Log.print("Iteartor values......", "----- " + value);
					}

				}
				return mflag;
			}
		} catch (Exception e) {
			Log.error(this.getClass() + "", "---Not in qualaro---" + e.toString());
		}
		return mflag;

	}

	// Method to Adding Contact
	protected boolean doAddRosterToListAsync(String address, String name)
			throws Exception {

		// The subscribe presence, the roster entry, vCard load and friend id all use
		// address + Const.Extension. Only XMPPException is caught here, so other
		// exceptions reach the caller. Returns true only if every step after sending the presence
		// succeeded.
		boolean flag = false;

		Log.print("add contact to ", "doAddContactToListAsync");
		XMPPConnection connection = XMPPLogic.getInstance().getConnection();
		Presence response = new Presence(Presence.Type.subscribe);
		response.setTo(address + Const.Extension);
		connection.sendPacket(response);
		Roster roster = connection.getRoster();
		String[] group_name = new String[] { "Friends" };

		// A null display name falls back to the address; having no "/" resource part, the address
		// stays unchanged.
		if (name == null) {
			name = StringUtils.parseBareAddress(address);
		}
		try {
			ProviderManager.getInstance().addIQProvider("vCard", "vcard-temp",
					new VCardProvider());

			VCard card = new VCard();
			Log.print("AddRosterToList", "create" + address + Const.Extension);
			Log.print("AddRosterToList", "create" + name);
			// Passing null for groups creates the roster entry in no group.
			roster.createEntry(address + Const.Extension, name, null);
			Log.print("AddRosterToList", "created");

			String time =Utils.getCurrentDateTime();

			card.load(connection, address + Const.Extension);
			FriendBean bean = new FriendBean();
			bean.setFriend_id(address + Const.Extension);
			String language =card.getField("Language"); 

			bean.setFriend_Name(name);
			bean.setFriend_Number(address);

			// Status is set to "Available" instead of being read from presence.
			bean.setFriend_Status("Available");
			bean.setTime_stemp(time);
			// The vCard's language name as its code, from the service's table; "null" when unknown.
			String myLanguage = String.valueOf(MainService2.map == null ? null : MainService2.map.get(language));
			bean.setFriend_language(myLanguage);
		
			// The friend row is inserted only if none exists for this JID, so repeated matches add
			// no duplicate; flag still becomes true.
			if (!new FriendUID(getBaseContext())
					.isContactExist(address + Const.Extension)) {

				new FriendUID(getBaseContext()).insert(bean);
			}
			flag = true;

		} catch (XMPPException e) {
			Log.print("doAddRosterToListAsync", e.toString());
		}
		return flag;
	}

}

/*
 * The launcher activity. It sends an already logged-in user straight to MainActivity. Otherwise it
 * validates name and phone, normalises the number to digits, and asks the backend through
 * CheckUserTask whether it can be registered. A success saves the country code, starts GCM
 * registration, and opens LocationLanguageActivity with the number and name. country_code is
 * shared between the country picker dialog and signUp. The device id comes from preferences,
 * created on first need.
 */
package app.qualaro.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.PhoneNumberParser;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.UserFunctions;
import app.qualaro.chat.Utils.Utils;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gcm.GCMRegistrar;

/**
 * The launcher. A logged-in user goes straight to MainActivity; anyone else signs up with a name
 * and a mobile number, which the backend checks before the location and language screen.
 */
public class SignUpActivity extends SherlockActivity {

	private static final String TAG = "SignUpActivity";

	EditText edt_name, edt_country, edt_phone;
	/** Dialing code without "+", as SearchFrndFrg keeps it. */
	String country_code = "44";
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Compared ignoring case, so any casing of "LOGIN" counts. finish() keeps back from
		// returning here, and the return skips setting up the sign-up layout.
		if (Pref.getValue(this, Const.PREF_IS_LOGIN, "").equalsIgnoreCase("LOGIN")) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.signup_layout);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_country = (EditText) findViewById(R.id.edt_country);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_country.setText("+" + country_code);
		edt_country.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				displayCountryListDialog();
			}
		});
		FontHelper.applyFont(this, findViewById(R.id.ll_signup), "AVENIRLTSTD-BOOK_0.OTF");
		findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				signUp();
			}
		});
	}

	protected void displayCountryListDialog() {
		// Names and codes are read from two parallel arrays and matched by position, so both must
		// list countries in the same order.
		ArrayList<String> names = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.CountryCodes_names)));
		final String[] codes = getResources().getStringArray(R.array.CountryCodes);
		new AlertDialog.Builder(this).setAdapter(new ArrayAdapter<String>(this, R.layout.dialog_layout, R.id.textView1, names),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						country_code = codes[which];
						edt_country.setText("+" + country_code);
						dialog.dismiss();
					}
				}).show();
	}

	void signUp() {
		String name = edt_name.getText().toString().trim();
		String phone = edt_phone.getText().toString().trim();
		if (name.length() == 0) {
			Utils.showToast(this, "Please enter your name");
		} else if (phone.length() == 0) {
			Utils.showToast(this, "Please enter your mobile number");
		} else if (!PhoneNumberParser.isValid(phone, country_code) || PhoneNumberParser.parseContact(phone, country_code) == null) {
			Utils.showToast(this, "Please enter a valid mobile number");
		} else if (!new ConnectionDetector(this).isConnectingToInternet()) {
			Utils.showToast(this, "Internet connection not found. please try again...");
		} else {
			// Strips everything but digits from the parsed number. "+1 555-0100" would become
			// "15550100".
			String mobileno = PhoneNumberParser.parseContact(phone, country_code).replaceAll("[^0-9]", "");
			new CheckUserTask().execute(mobileno, name, deviceId());
		}
	}

	/** The per-install id that is also the XMPP password. */
	private String deviceId() {
		// The id is created once, stored under "imei", and reused on every later call until app
		// data is cleared.
		String imei = Pref.getValue(this, "imei", "");
		if (imei.length() == 0) {
			// A random UUID with its four dashes removed, leaving 32 hex characters.
			imei = UUID.randomUUID().toString().replace("-", "");
			Pref.setValue(this, "imei", imei);
		}
		return imei;
	}

	private class CheckUserTask extends AsyncTask<String, Void, JSONObject> {
		/**
		 * Set in doInBackground and read in onPostExecute. AsyncTask runs those two in that order,
		 * so the values are there for the success branch.
		 */
		String mobileno, name;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(SignUpActivity.this, "", "Please wait...", true);
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			mobileno = args[0];
			name = args[1];
			return new UserFunctions().checkUserExist(mobileno, name, args[2]);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// The progress dialog shown in onPreExecute is dismissed before any outcome is
			// reported.
			dialog.dismiss();
			if (json == null) {
				Utils.showToast(SignUpActivity.this, "Sorry the server can not be reached right now. Try again later");
			} else if (!json.optString("status").equals("success")) {
				Utils.showToast(SignUpActivity.this, json.optString("message", "Sorry this number can not be registered"));
			} else {
				Log.print(TAG, "sign up " + mobileno);
				// Saves the picked dialing code under the preference key "contrycode", spelled as
				// the key is.
				Pref.setValue(SignUpActivity.this, "contrycode", country_code);
				GCMRegistrar.register(SignUpActivity.this, Const.Sender_id);
				Const.AccountCreation = true;
				Intent intent = new Intent(SignUpActivity.this, LocationLanguageActivity.class);
				intent.putExtra("mobileno", mobileno);
				intent.putExtra("user_name", name);
				startActivity(intent);
				finish();
			}
		}
	}
}

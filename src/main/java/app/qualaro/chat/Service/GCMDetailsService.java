/*
 * Sends this device's push registration details to the server once per start and then stops.
 * onCreate fixes the device type and OS version. onStartCommand reads the mobile number and
 * registration id from preferences and, when online, runs SendGCMDetails; success marks
 * "Regid_send" as "Yes" before stopSelf.
 */
package app.qualaro.chat.Service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.UserFunctions;
import app.qualaro.chat.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMDetailsService extends Service {

	String number;
	String devicetype;
	String deviceid;
	String osversion; 
	ConnectionDetector cd ;

	String TAG = "GCMDetailsService";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override 
	public void onCreate() {
		super.onCreate();
		
		Log.e(TAG, "--onCreate--");
		
		devicetype = "android";
		osversion = Utils.getDeviceOsVersion();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.d(TAG, "-----onStartCommand-----");

		// Read on each start, so a start of a live instance sends the current values.
		number = Pref.getValue(getBaseContext(), "mobno", "");
		deviceid = Pref.getValue(getBaseContext(), Const.PREF_REG_ID, "");
		cd = new ConnectionDetector(getBaseContext()); 
		// With no connection, no task runs and the service stops.
		if (cd.isConnectingToInternet()) {

			new SendGCMDetails().execute();
		} else {
			stopSelf();
		}
		// Returns the base class's start mode; the service ends itself through stopSelf on both
		// paths.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean stopService(Intent name) {
		 
		 return super.stopService(name);
	 }
	 

	/**
	 * error_msg becomes "success" only when the reply's status is exactly "success". getString
	 * throws JSONException for a missing status key; that is caught, leaving error_msg as it was
	 * (null on a first run), so no preference is written.
	 */
	class SendGCMDetails extends AsyncTask<Void, Void, String> { 
		String error_msg;
		@Override
		protected String doInBackground(Void... params) {
			
			Log.e(TAG, "--doInBackground--");
			
			try {
				UserFunctions userFunction = new UserFunctions();
				JSONObject json = userFunction.SEND_GCM_DETAILS(number, devicetype, deviceid, osversion);
				if(json!=null){
					if(json.getString("status")!=null){
						if(json.getString("status").equals("success")){
							error_msg = "success";
							
						}else{
							error_msg = "error";
						}
					}else{
						error_msg = "error";
					}
				}else{
					error_msg = "error";
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return error_msg;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Tests the field rather than result; both hold the same value. The service stops
			// whether or not the send succeeded.
			if("success".equalsIgnoreCase(error_msg)){
				Pref.setValue(getBaseContext(), "Regid_send", "Yes");
			}
			stopSelf();
		}   
	}
}

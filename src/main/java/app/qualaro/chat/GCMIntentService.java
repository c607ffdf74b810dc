package app.qualaro.chat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Service.GCMDetailsService;
import app.qualaro.chat.Service.MainService2;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.Utils.Pref;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Handles GCM callbacks. onRegistered stores the registration id and starts GCMDetailsService when
 * the user is logged in, the id is not yet marked as sent, the device is online and the id is
 * longer than 10 characters. onMessage reacts to any message that has extras while the device is
 * online: it disconnects the shared XMPP connection, then starts MainService2, or stops and starts
 * it again if it is already running. The other callbacks only log.
 */
public class GCMIntentService extends GCMBaseIntentService {
	
	XMPPConnection connection;

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		// Const.Sender_id is the sender id the base class registers with.
		super(Const.Sender_id);

	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.e("Device registered: regId = ", "-----" + registrationId);
		// Stored first, so the length check below reads back this id.
		Pref.setValue(context, Const.PREF_REG_ID, registrationId);
		ConnectionDetector cd = new ConnectionDetector(context);
		try {
			if ((Pref.getValue(context, Const.PREF_IS_LOGIN, "")
					.equalsIgnoreCase("LOGIN"))) {

				// Any value other than "Yes", including the empty default, counts as not yet sent.
				if ((!(Pref.getValue(context, "Regid_send", "")
						.equalsIgnoreCase("Yes")))
						&& cd.isConnectingToInternet()
						&& Pref.getValue(context, Const.PREF_REG_ID, "")
								.length() > 10) {
					Intent reg = new Intent(context, GCMDetailsService.class);
					startService(reg);
				}
			} else {
				Log.e(TAG, "not login");
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		if (!GCMRegistrar.isRegisteredOnServer(context)) {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");

		Bundle b = intent.getExtras();

		if (b != null) {
			// The text is only logged; what follows happens for any message that has extras.
			String message = b.getString("message");
			Log.e(TAG, "message " + message);

			ConnectionDetector cd = new ConnectionDetector(context);

			if (cd.isConnectingToInternet()) {
				try{
				// The shared connection is dropped before MainService2 is started or restarted, so
				// no earlier live connection is carried over.
				XMPPConnection connection = XMPPLogic.getInstance().getConnection();
				if(connection != null){
					 if (connection.isConnected()) {
						 Log.e(TAG, "is connect");
						 connection.disconnect(); 
					}else{
						Log.e(TAG, "is disconnect");
						
					}
				}else{
				 Log.e(TAG, "connection null");
				 
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			
				// When the service is already running, it is stopped and then started again rather
				// than left as it is.
				if (!isMyServiceRunning()) {
					Log.e(TAG, "--start--");
					this.startService(new Intent(this, MainService2.class));
				} else {
					try {
						Log.e(TAG, "--stop--");
						stopService(new Intent(context,
								MainService2.class));
						Log.e(TAG, "--start 1--");
						startService(new Intent(context,
								MainService2.class));
						Log.e(TAG, "--start 2--");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else {
				Log.e(TAG, "No internet connetion");
			}
		}

	}

private boolean isMyServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE puts no cap on the list, and services are matched by MainService2's
	    // class name.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (MainService2.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	private static void generateNotification(Context context, String message) {

	}
}

/*
 * Keeps two background services in step with connectivity broadcasts. When NetworkUtil reports no
 * Internet, it stops ServiceQue if that service is running. Otherwise it starts MainService2 and
 * ServiceQue, each only when the activity manager does not already list it. The broadcast's
 * context is stored in mContext first, because both running-service checks read it.
 */
package app.qualaro.chat;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.qualaro.chat.Service.MainService2;
import app.qualaro.chat.Service.ServiceQue;
import app.qualaro.chat.Utils.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {

	Context mContext;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		mContext = context;
		String status = NetworkUtil.getConnectivityStatusString(context);

		Log.print("Receiver ", "" + status);

		// The status is compared as an exact string, so any other wording from NetworkUtil sends
		// the broadcast down the connected branch.
		if (status.equals("Not connected to Internet")) {
			Log.print("Receiver ", "not connction");

			if (isMyServiceQueRunning()) {
				Log.print("Receiver ", "ServiceQue not running");
				mContext.stopService(new Intent(mContext, ServiceQue.class));

			}

		} else {

			if (!isMyServiceRunning()) {
				Log.print("Receiver ", "MainService2 not running");
				mContext.startService(new Intent(mContext, MainService2.class));

			} else {
				Log.print("Receiver ", "MainService2 running");
			}

			if (!isMyServiceQueRunning()) {
				Log.print("Receiver ", "ServiceQue not running");
				mContext.startService(new Intent(mContext, ServiceQue.class));

			} else {
				Log.print("Receiver ", "ServiceQue running");
			}

		}

	}

	/**
	 * Scans every running service and matches on the fully qualified MainService2 class name;
	 * isMyServiceQueRunning does the same for ServiceQue.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MainService2.class.getName().equals(
					service.service.getClassName()))
				return true;
		}
		return false;
	}

	private boolean isMyServiceQueRunning() {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (ServiceQue.class.getName().equals(
					service.service.getClassName()))
				return true;
		}
		return false;
	}

}

/*
 * Starts MainService2 after the device boots, but only for a user whose stored login flag reads
 * "LOGIN" in any letter case.
 */
package app.qualaro.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.MainService2;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Pref;

public class BootIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.print("BootIntentReceiver", "----BootIntentReceiver----");
		// A missing preference defaults to empty, so it counts as logged out and nothing is
		// started.
		String isLogin = Pref.getValue(context, Const.PREF_IS_LOGIN, "");

		if (isLogin.equalsIgnoreCase("LOGIN")) {
			// Start the service once boot has completed
			if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
				Intent serviceLauncher = new Intent(context, MainService2.class);
				context.startService(serviceLauncher);
				Log.print("TEST", "Service loaded at start");
			}
		}
	}
}

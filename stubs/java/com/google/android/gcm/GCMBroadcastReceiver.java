/*
 * Stand-in for the old GCM client library's receiver: it hands a push or registration intent to
 * the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// No wake lock is taken here, unlike the library's receiver.
		context.startService(service);
	}
}

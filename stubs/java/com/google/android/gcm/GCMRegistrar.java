/*
 * Stand-in for the old GCM client library's registrar: register() makes a registration id on the
 * device and hands it to the app's GCMIntentService, as the push service would.
 */
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;

public final class GCMRegistrar {

	private static final String PREFS = "gcm_stand_in";

	public static void register(Context context, String... senderIds) {
		// A random id made on the device, where the library gets one from the push service.
		String id = "APA91" + UUID.randomUUID().toString().replace("-", "");
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("regId", id).commit();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, id);
		context.startService(intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("onServer", false);
	}
}

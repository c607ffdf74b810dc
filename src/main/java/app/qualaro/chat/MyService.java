/*
 * A started and bound service whose start requests go to an empty onHandleIntent; START_STICKY
 * asks the system to recreate it after it is killed, and the binder gives clients the instance
 * through getService.
 */
package app.qualaro.chat;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class MyService extends Service {


	private final IBinder binder = new ServiceBinder();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onHandleIntent(intent);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class ServiceBinder extends Binder {
		MyService getService() {
			return MyService.this;
		}
	}

	protected void onHandleIntent(Intent intent) {

		
	}


}

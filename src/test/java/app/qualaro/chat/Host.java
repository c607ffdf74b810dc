/*
 * Stands in for the Android system for the app's services under Robolectric. Host keeps its own
 * map of service instances keyed by class name. runServices drains the stop and start requests
 * that Robolectric recorded: it creates each service once, registers its binder, calls
 * onStartCommand with increasing ids, and publishes the map as the ActivityManager's list of
 * running services. launch, settle and waitFor all call runServices, so a service started from any
 * UI step or callback runs while the main looper advances. shutdown destroys whatever is still
 * running.
 */
package app.qualaro.chat;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

/**
 * Does what Android does for the app under Robolectric and no more: it runs the services that the
 * app starts, stops and binds, lists them as running, opens the activities that it starts, and
 * gives it the phone's contacts and media store.
 */
public class Host {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Insertion order is start order, so the running list and shutdown both follow it.
	 */
	final Map<String, Service> running = new LinkedHashMap<String, Service>();
	/** The services stopped so far, in order. */
	final List<String> stopped = new ArrayList<String>();
	/**
	 * Shared by all services and never reset; the first onStartCommand gets id 1.
	 */
	int startId = 0;

	public Host() {
		// Registered under the real authorities, so the app's resolver queries for contacts and
		// media reach these providers.
		Robolectric.setupContentProvider(PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(MediaFiles.class, android.provider.MediaStore.AUTHORITY);
	}

	/** Creates the activity, runs the services it started, then shows it. */
	public <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
		// Placed between create and start, so services started in onCreate already run, and can be
		// bound, before onStart and onResume.
		runServices();
		controller.start().postCreate(null).resume().visible();
		settle(300);
		return controller.get();
	}

	/** The activity that the given one started last, opened; or the given one when it started none. */
	@SuppressWarnings("unchecked")
	public Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = null, started;
		// Drains every recorded start and keeps only the last; earlier intents are dropped.
		while ((started = shadowOf(from).getNextStartedActivity()) != null) {
			intent = started;
		}
		// An intent without a component, such as an implicit one, opens nothing and returns the
		// given activity.
		if (intent == null || intent.getComponent() == null) {
			return from;
		}
		return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Runs the main thread (its clock moving on as time passes) and the app's services for about the given time. */
	public void settle(long millis) {
		// Each pass moves the main looper's clock 20 ms and sleeps 20 ms of real time, so network
		// threads progress alongside; even millis of 0 runs one pass.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			runServices();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		// A final idle runs tasks that became due in the last pass.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Settles until the condition holds, for at most the given time; whether it holds. */
	public boolean waitFor(long millis, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked after each 100 ms settle, and once more after the deadline, so
		// a state reached during the last settle still counts.
		while (System.currentTimeMillis() < end) {
			settle(100);
			if (condition.call()) {
				return true;
			}
		}
		return condition.call();
	}

	public void runServices() {
		Intent intent;
		// Stops are handled before starts, so a stop followed by a start in one pass yields a
		// fresh instance.
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			stop(intent.getComponent().getClassName());
		}
		// Iterates over a copy, because stop removes entries from the map.
		for (String name : new ArrayList<String>(running.keySet())) {
			if (shadowOf(running.get(name)).isStoppedBySelf()) {
				stop(name);
			}
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			Service service = running.get(name);
			// A service that is already running only gets onStartCommand again; it is not created
			// twice.
			if (service == null) {
				try {
					service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				running.put(name, service);
				bindable(name, service, intent);
				listRunning();
			}
			service.onStartCommand(intent, 0, ++startId);
		}
	}

	/** Makes a later bindService to this service get its binder; some services can't be bound. */
	private void bindable(String name, Service service, Intent intent) {
		try {
			// onBind is called once, at creation, with the starting intent. A service that is
			// bound but never started is not created here.
			IBinder binder = service.onBind(intent);
			if (binder != null) {
				shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, name), binder);
			}
		} catch (UnsupportedOperationException e) {
			// not bindable
		}
	}

	private void stop(String name) {
		Service service = running.remove(name);
		if (service != null) {
			// Records each stop, repeats included; an unknown name records nothing.
			stopped.add(name);
			service.onDestroy();
			listRunning();
		}
	}

	private void listRunning() {
		List<ActivityManager.RunningServiceInfo> infos = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : running.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, name);
			info.started = true;
			infos.add(info);
		}
		// Replaces the whole running list each time, and every entry is marked started.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
	}

	/** Stops every service, as Android does when the app ends. */
	public void shutdown() {
		for (String name : new ArrayList<String>(running.keySet())) {
			stop(name);
		}
	}
}

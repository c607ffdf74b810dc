/*
 * Gives each test a new Host and the Robolectric application as context, records uncaught
 * exceptions from any thread in crashes, and afterwards restores the handler and resets accounts
 * and app state.
 */
package app.qualaro.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

/** A job test: the app under Robolectric with its host, cleared after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Host host;
	protected Context context;
	/** What ended a thread of the app during the test. */
	protected final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
	private Thread.UncaughtExceptionHandler previous;

	@Before
	public void startHost() {
		host = new Host();
		context = RuntimeEnvironment.getApplication();
		previous = Thread.getDefaultUncaughtExceptionHandler();
		// Only threads without their own handler reach this one; it keeps the run going and leaves
		// checking crashes to the test.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			crashes.add(e);
			e.printStackTrace();
		});
	}

	/** Opens the screen and leaves it at once, before its background work is done. */
	protected void openAndLeave(MainActivity main, android.support.v4.app.Fragment screen) {
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
		// executePendingTransactions runs each swap at once, so the screen is created and then
		// replaced by an empty Fragment within one call.
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new android.support.v4.app.Fragment()).commit();
		main.getSupportFragmentManager().executePendingTransactions();
	}

	@After
	public void endApp() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(previous);
		Accounts.reset(host);
	}
}

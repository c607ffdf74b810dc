package app.qualaro.chat;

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

	@Before
	public void startHost() {
		host = new Host();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void endApp() throws Exception {
		Accounts.reset(host);
	}
}

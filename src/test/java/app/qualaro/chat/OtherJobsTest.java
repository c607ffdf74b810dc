/*
 * Drives the main screen's info popup, push registration and delivery, and the boot and
 * connectivity receivers end to end. Each test checks what a step leaves behind: the fragment in
 * the container, stored preferences, the backend's devices file, the XMPP connection, or which
 * services the host reports as running or stopped. host.settle and host.waitFor let the main
 * thread and background work finish before each assertion, so timing rather than call order
 * decides when state can be read.
 */
package app.qualaro.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.MainService2;
import app.qualaro.chat.Service.ServiceQue;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.receiver.BootIntentReceiver;

/** J29-J31: About and Privacy, GCM, the boot and network receivers. */
public class OtherJobsTest extends AppTest {

	/**
	 * Returns whatever fragment currently fills R.id.container, or null if there is none; every
	 * navigation step below is checked through it.
	 */
	Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void j29AboutAndPrivacyShowTheirContentAndMenus() throws Exception {
		// Launched with the same "fromstring" extra that every test in these classes uses to reach
		// the main screen directly.
		MainActivity main = host.launch(MainActivity.class, new Intent().putExtra("fromstring", "locationscreen"));
		// The "i" popup holds the About and Privacy entries clicked below; settle(300) after each
		// click lets the fragment transaction run before the container is read.
		main.showMyPopupWindow("i");
		main.popupWindow.getContentView().findViewById(R.id.lv_policy).performClick();
		host.settle(300);
		assertTrue(shown(main) instanceof AboutUs);
		assertTrue(((TextView) main.findViewById(R.id.txt_crafted_by_innovify)).getText().length() > 0);
		// The contact item in About's menu must lead to the invite screen, which shows the menu is
		// wired and not only drawn.
		shadowOf(main).clickMenuItem(R.id.aboutus_contact_menu);
		host.settle(300);
		assertTrue(shown(main) instanceof InviteFriendFragment);

		main.showMyPopupWindow("i");
		main.popupWindow.getContentView().findViewById(R.id.lv_privacy).performClick();
		host.settle(300);
		assertTrue(shown(main) instanceof PrivacyPoliceFrg);
		WebView page = (WebView) main.findViewById(R.id.webView1);
		// The shadow WebView records the URL it was asked to load, so this proves the bundled
		// asset is the page's source without rendering it.
		assertEquals("file:///android_asset/policy.html", shadowOf(page).getLastLoadedUrl());
		shadowOf(main).clickMenuItem(R.id.privacy_policy_popup_menu);
		// The privacy menu item reopens the popup rather than navigating, so the check is that the
		// popup is showing again.
		assertTrue(main.popupWindow.isShowing());
	}

	@Test
	public void j30RegistrationIdReachesTheBackendAndAPushReconnectsOnce() throws Exception {
		// Registration is checked in two hops: the id stored locally under PREF_REG_ID must also
		// appear in the backend's devices file, keyed by this user's number.
		String me = Accounts.loggedIn(host, "Ann", "ENGLISH");
		GCMRegistrar.register(context, Const.Sender_id);
		// "Regid_send" turning to "Yes" marks that the id was sent; up to ten seconds is allowed
		// for the round trip.
		assertTrue(host.waitFor(10000, () -> "Yes".equals(Pref.getValue(context, "Regid_send", ""))));
		String devices = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/backend/devices.properties")));
		assertTrue(devices.contains(me + "=" + Pref.getValue(context, Const.PREF_REG_ID, "")));

		// The current connection is kept so that a new one can be told apart by identity rather
		// than by its state.
		XMPPConnection before = XMPPLogic.getInstance().getConnection();
		// A push as GCM delivers it to the manifest's receiver.
		new com.google.android.gcm.GCMBroadcastReceiver().onReceive(context,
				new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "wake up"));
		assertTrue(host.waitFor(15000, () -> XMPPLogic.getInstance().getConnection() != before
				&& XMPPLogic.getInstance().getConnection().isAuthenticated()));
		XMPPConnection after = XMPPLogic.getInstance().getConnection();
		// After three quiet seconds the connection must still be the same object, which shows one
		// push causes one reconnect and no second one replaces it.
		host.settle(3000);
		assertSame("one new connection, not replaced by a second", after, XMPPLogic.getInstance().getConnection());
		assertTrue(after.isAuthenticated());
	}

	@Test
	public void j31BootAndNetworkStartAndStopTheServices() throws Exception {
		// Without the login flag, boot completion must not start the chat service; once
		// PREF_IS_LOGIN is "LOGIN", the same broadcast must start it.
		new BootIntentReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.settle(200);
		assertFalse(host.running.containsKey(MainService2.class.getName()));
		Pref.setValue(context, Const.PREF_IS_LOGIN, "LOGIN");
		new BootIntentReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.settle(200);
		assertTrue(host.running.containsKey(MainService2.class.getName()));

		ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the default active network, a connectivity change starts the queue service.
		new NetworkChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(ServiceQue.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
		// An unsent message from this user gives the queue work. With no XMPP connection, the
		// queue stops and restarts the chat service and stays alive itself.
		app.qualaro.chat.UID.DatabaseTest.message(context, "me@localhost", "447900000002@localhost", "waiting", "2026-01-01 10:00:00");
		assertTrue("without a connection the queue restarts the chat service",
				host.waitFor(5000, () -> host.stopped.contains(MainService2.class.getName()) && host.running.containsKey(MainService2.class.getName())));
		assertTrue("the queue waits for the connection", host.running.containsKey(ServiceQue.class.getName()));

		android.net.NetworkInfo up = network.getActiveNetworkInfo();
		// The network is cleared and pending service work is drained, then the stop list is
		// emptied, so that the list shows only what the next broadcast stops.
		shadowOf(network).setActiveNetworkInfo(null);
		host.runServices();
		host.stopped.clear();
		new NetworkChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.runServices();
		// With no network only the queue stops; the chat service keeps running.
		assertEquals("only the queue stops", java.util.Collections.singletonList(ServiceQue.class.getName()), host.stopped);

		// Restoring the saved network info makes the receiver start the queue again.
		shadowOf(network).setActiveNetworkInfo(up);
		new NetworkChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(ServiceQue.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
	}
}

/*
 * Walks a new user from launch through sign-up, location and language, account creation and the
 * home lists, and also covers a login retry and the version check. Each test first sets
 * preferences, phone contacts or database rows, then launches the activity under test through the
 * host. It then inspects the next started activity, dialogs, toasts, the fragment in the
 * container, or the stored rows. Static flags in Const, such as AccountCreation and the
 * recent-message receiver flag, are read and set here because they carry state between screens.
 */
package app.qualaro.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.jivesoftware.smackx.packet.VCard;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Bean.MobileContactModel;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.MainService2;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.UID.DatabaseTest;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.UID.MobileContactUID;
import app.qualaro.chat.Utils.Pref;

/** J01-J08: launch, sign-up, location and language, account creation, home, version, lists. */
public class StartJobsTest extends AppTest {

	/**
	 * The fragment currently in R.id.container, or null.
	 */
	Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void j01LaunchShowsSignUpUnlessLoggedIn() throws Exception {
		SignUpActivity signUp = host.launch(SignUpActivity.class, new Intent());
		assertNotNull(signUp.findViewById(R.id.edt_name));
		// When not logged in, sign-up stays open and starts nothing.
		assertNull(shadowOf(signUp).getNextStartedActivity());

		// With PREF_IS_LOGIN set to "LOGIN", sign-up finishes at once and moves on to the main
		// screen.
		Pref.setValue(context, Const.PREF_IS_LOGIN, "LOGIN");
		SignUpActivity again = host.launch(SignUpActivity.class, new Intent());
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j02SignUpChecksTheNumberAndOpensLocation() throws Exception {
		SignUpActivity signUp = host.launch(SignUpActivity.class, new Intent());
		// An empty form is refused with a toast and no navigation.
		signUp.findViewById(R.id.btn_signup).performClick();
		host.settle(200);
		assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(signUp).getNextStartedActivity());

		String number = Accounts.newNumber();
		((EditText) signUp.findViewById(R.id.edt_name)).setText("Ann Adams");
		((EditText) signUp.findViewById(R.id.edt_phone)).setText("0" + number.substring(2));
		signUp.findViewById(R.id.btn_signup).performClick();
		// The number is checked in the background, so the test polls for the next activity instead
		// of reading it at once.
		assertTrue(host.waitFor(10000, () -> shadowOf(signUp).peekNextStartedActivity() != null));
		Intent next = shadowOf(signUp).getNextStartedActivity();
		assertEquals(LocationLanguageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(number, next.getStringExtra("mobileno"));
		assertEquals("Ann Adams", next.getStringExtra("user_name"));
		assertEquals("44", Pref.getValue(context, "contrycode", ""));
		// Sign-up also stores a device id, turns on Const.AccountCreation, and gets a registration
		// id within five seconds.
		assertTrue(Pref.getValue(context, "imei", "").length() > 10);
		assertTrue(Const.AccountCreation);
		assertTrue(host.waitFor(5000, () -> Pref.getValue(context, Const.PREF_REG_ID, "").length() > 10));

		SignUpActivity curacao = host.launch(SignUpActivity.class, new Intent());
		curacao.findViewById(R.id.edt_country).performClick();
		// Code 599 is picked from the country dialog by its index in CountryCodes. The local
		// number must then be accepted and prefixed with 599.
		int code = Arrays.asList(context.getResources().getStringArray(R.array.CountryCodes)).indexOf("599");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(code);
		((EditText) curacao.findViewById(R.id.edt_name)).setText("Cora");
		// A random eight-digit local number starting with 9518: 1000 plus nextInt(9000) gives four
		// more digits, as in 95181234.
		String local = "9518" + (1000 + Accounts.random.nextInt(9000));
		((EditText) curacao.findViewById(R.id.edt_phone)).setText(local);
		curacao.findViewById(R.id.btn_signup).performClick();
		assertTrue("a Curacao number is valid", host.waitFor(10000, () -> shadowOf(curacao).peekNextStartedActivity() != null));
		assertEquals("599" + local, shadowOf(curacao).getNextStartedActivity().getStringExtra("mobileno"));
	}

	@Test
	public void j03DoneStoresPrefsAndContactsAndOpensMain() throws Exception {
		// The country code must be set first, because it turns the national numbers below into
		// full ones.
		Pref.setValue(context, "contrycode", "44");
		// Of these three contacts only two are valid. "07911 123456" becomes 447911123456 with
		// code 44, and "+33 6 12 34 56 78" becomes 33612345678. "12345" is still stored, so all
		// three rows exist.
		PhoneContacts.add(context, "Bob", "07911 123456");
		PhoneContacts.add(context, "Claire", "+33 6 12 34 56 78");
		PhoneContacts.add(context, "Shop", "12345");
		Intent intent = new Intent().putExtra("mobileno", "447900000001").putExtra("user_name", "Ann");
		LocationLanguageActivity location = host.launch(LocationLanguageActivity.class, intent);
		location.findViewById(R.id.btn_ok).performClick();
		assertTrue(host.waitFor(10000, () -> shadowOf(location).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(), shadowOf(location).getNextStartedActivity().getComponent().getClassName());
		assertEquals("447900000001", Pref.getValue(context, "mobno", ""));
		assertEquals("Ann", Pref.getValue(context, "fullname", ""));
		assertEquals("ENGLISH", Pref.getValue(context, "language", ""));
		ArrayList<MobileContactModel> valid = new MobileContactUID(context).getValidMobileContact();
		assertEquals(2, valid.size());
		assertEquals("447911123456", valid.get(0).getMobileNumber());
		assertEquals("33612345678", valid.get(1).getMobileNumber());
		assertEquals(3, new MobileContactUID(context).getAllMobileContact().size());

		@SuppressWarnings("unchecked")
		java.util.Map<String, String> languages = (java.util.Map<String, String>) field(location, "map");
		assertEquals("CZECH", languages.get("Czech Republic"));
		assertEquals("ARABIC", languages.get("Libya"));
		assertEquals("ICELANDIC", languages.get("Iceland"));
	}

	/**
	 * Reads a field declared on the object's own class, bypassing private access; a field declared
	 * only in a superclass is not found and throws.
	 */
	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void j04AccountCreationImportsPhoneBookFriendsAndShowsHome() throws Exception {
		// Bob is registered on the server with a French profile, while Ann only signs up locally.
		// Her phone book then holds Bob under another name, a registered Carl, a number with no
		// name and a name with no number.
		Accounts.Friend bob = Accounts.friend("Bob Brown", "FRENCH", "[]");
		Accounts.signedUp("Ann Adams", "SPANISH");
		String ann = Pref.getValue(context, "mobno", "");
		PhoneContacts.add(context, "Bobby", "0" + bob.number.substring(2));
		String carl = Accounts.newNumber();
		Accounts.register(carl, "secret", "Carl", "[]").disconnect();
		PhoneContacts.add(context, "Carl", "+" + carl);
		PhoneContacts.add(context, null, "07911 000000");
		PhoneContacts.add(context, "No Number", null);
		// With AccountCreation set, the main screen runs account creation behind a "Connecting..."
		// dialog. When the dialog closes, the flag must be false again and the login flag set.
		Const.AccountCreation = true;
		MainActivity main = host.launch(MainActivity.class, new Intent().putExtra("fromstring", "locationscreen"));
		Dialog connecting = ShadowDialog.getLatestDialog();
		assertEquals("Connecting...", shadowOf(connecting).getTitle().toString());

		assertTrue(host.waitFor(20000, () -> !connecting.isShowing()));
		FriendBean friend = new FriendUID(context).getRecords(bob.jid());
		// The imported friend takes the phone book name, not the server's, and the short code of
		// the language in Bob's vCard.
		assertEquals("Bobby", friend.getFriend_Name());
		assertEquals("FR", friend.getFriend_language());
		assertTrue("a friend without a vCard is imported too", new FriendUID(context).isContactExist(carl + Const.Extension));
		assertFalse(Const.AccountCreation);
		assertEquals("LOGIN", Pref.getValue(context, Const.PREF_IS_LOGIN, ""));
		VCard card = new VCard();
		// Bob loads Ann's vCard from the server, which shows her chosen language was published.
		card.load(bob.connection, ann + Const.Extension);
		assertEquals("SPANISH", card.getField("Language"));
		assertTrue(shown(main) instanceof InviteFriendFragment);
		bob.connection.disconnect();
	}

	@Test
	public void j04LoginRetriesWhenTheServerWasBrieflyUnreachable() throws Exception {
		String me = Accounts.signedUp("Ann", "ENGLISH");
		// The account is registered with the stored imei as its password, the same value sign-up
		// saved for this device.
		Accounts.register(me, Pref.getValue(context, "imei", ""), "Ann", "[]").disconnect();
		Pref.setValue(context, Const.PREF_IS_LOGIN, "LOGIN");
		// With the XMPP server stopped, the service's first connect fails. The wait is for its
		// private connecting flag to fall back to false, and the finally always restarts the
		// servers.
		Accounts.stopXmpp();
		try {
			context.startService(new Intent(context, MainService2.class));
			host.runServices();
			assertTrue(host.waitFor(10000, () -> !(Boolean) field(host.running.get(MainService2.class.getName()), "connecting")));
		} finally {
			Accounts.startServers();
		}
		((MainService2) host.running.get(MainService2.class.getName())).getconnection();
		assertTrue(host.waitFor(15000, () -> XMPPLogic.getInstance().getConnection() != null
				&& XMPPLogic.getInstance().getConnection().isAuthenticated()));
	}

	@Test
	public void j05HomeIsTheChatListOnceAChatExistsAndThePopupOpensProfile() throws Exception {
		MainActivity first = host.launch(MainActivity.class, new Intent().putExtra("fromstring", "locationscreen"));
		// With no chats yet, home is the invite screen.
		assertTrue(shown(first) instanceof InviteFriendFragment);

		// One stored message is enough to make home the chat list.
		DatabaseTest.message(context, "447900000001@localhost", "me@localhost", "hi", "2026-01-01 10:00:00");
		MainActivity main = host.launch(MainActivity.class, new Intent().putExtra("fromstring", "locationscreen"));
		assertTrue(shown(main) instanceof FrndListFrg);
		// The profile entry of the "f" popup closes the popup and opens the user's own profile.
		main.showMyPopupWindow("f");
		assertTrue(main.popupWindow.isShowing());
		main.popupWindow.getContentView().findViewById(R.id.lv_profile).performClick();
		host.settle(300);
		assertFalse(main.popupWindow.isShowing());
		assertTrue(shown(main) instanceof ProfileFrag);
	}

	@Test
	public void j06OutOfDateVersionShowsTheUpdateDialog() throws Exception {
		host.launch(MainActivity.class, new Intent().putExtra("fromstring", "locationscreen"));
		host.settle(2000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the installed versionCode lowered to 0, the version check must show the update
		// dialog; with the real version no dialog appears within two seconds.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 0;
		host.launch(MainActivity.class, new Intent().putExtra("fromstring", "locationscreen"));
		assertTrue(host.waitFor(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update Qualaro", shadowOf(update).getTitle().toString());
	}

	@Test
	public void j07RecentChatsShowTheLastMessageAndOpenTheChat() throws Exception {
		FriendUID friends = new FriendUID(context);
		friends.insert(DatabaseTest.friend("447900000002", "Bob"));
		DatabaseTest.message(context, "447900000002@localhost", "me@localhost", "first", "2026-01-01 10:00:00");
		DatabaseTest.message(context, "447900000002@localhost", "me@localhost", "second", "2026-01-01 12:00:00");
		// Three messages with one friend give one row. It shows "last", the message inserted last,
		// even though "second" has a later timestamp, and its unread count of 2 matches the two
		// messages received from Bob.
		DatabaseTest.message(context, "me@localhost", "447900000002@localhost", "last", "2026-01-01 11:00:00");
		MainActivity main = host.launch(MainActivity.class, new Intent().putExtra("fromstring", "locationscreen"));
		ListView list = (ListView) main.findViewById(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.txtusername)).getText().toString());
		assertEquals("last", ((TextView) row.findViewById(R.id.txtuserstatus)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.txt_unread)).getText().toString());
		// The row is laid out at 480 pixels wide so sizes are real. Name and status must each get
		// more than 100 pixels on one line, and the unread badge must end past 400 pixels.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 480, row.getMeasuredHeight());
		for (int id : new int[] { R.id.txtusername, R.id.txtuserstatus }) {
			TextView text = (TextView) row.findViewById(id);
			assertTrue(text.getWidth() > 100 && text.getLineCount() == 1);
		}
		assertTrue(row.findViewById(R.id.txt_unread).getRight() > 400);
		// While the chat list is shown, its recent-message receiver flag is set. Opening a chat
		// clears it and sets Const.Receiver_id to the friend's jid.
		assertTrue(Const.RecentMessage__Receiver_register);

		list.performItemClick(row, 0, 0);
		host.settle(300);
		assertTrue(shown(main) instanceof ChatFrg);
		assertEquals("447900000002@localhost", Const.Receiver_id);
		assertFalse(Const.RecentMessage__Receiver_register);
	}

	@Test
	public void j08ContactsListFriendsAndInvitesTheOthers() throws Exception {
		new FriendUID(context).insert(DatabaseTest.friend("447900000002", "Bob"));
		// Claire is only a phone contact, stored with valid flag 1 and membership "no", so she is
		// listed after the friend and is invited rather than opened.
		new MobileContactUID(context).addMobileContact("7", "Claire", "447900000003", "//", "no", "", "", "offline", 1);
		MainActivity main = host.launch(MainActivity.class, new Intent().putExtra("fromstring", "locationscreen"));
		ListView list = (ListView) main.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		View claire = list.getAdapter().getView(1, null, list);
		assertTrue(((TextView) claire.findViewById(R.id.txtusername)).getText().toString().startsWith("Claire"));

		// Tapping a non-member starts an SMS to a "smsto:" URI of her number with a plus sign,
		// with a body that names the app.
		list.performItemClick(claire, 1, 1);
		Intent invite = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, invite.getAction());
		assertEquals("smsto:+447900000003", invite.getDataString());
		assertTrue(invite.getStringExtra("sms_body").contains("Qualaro"));
	}
}

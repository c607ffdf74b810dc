/*
 * Checks friend features against a live server: searching by number or name adds a friend with the
 * language from their vCard, phone-book contacts with accounts become friends, and presence
 * changes reach the friend table. Each test logs the app's user in through Accounts, creates
 * friends as separate Smack clients and reads results from FriendUID and MobileContactUID.
 */
package app.qualaro.chat;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.RosterService;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.UID.MobileContactUID;

/** J09-J11: search and add a friend, phone-book sync, presence and roster sync. */
public class FriendsJobsTest extends AppTest {

	FriendUID friends;

	@Before
	public void tables() {
		// A fresh table helper per test, on the Robolectric context.
		friends = new FriendUID(context);
	}

	void search(MainActivity main, String name, String phone) {
		SearchFrndFrg search = new SearchFrndFrg();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, search).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		((EditText) main.findViewById(R.id.edt_searchusername)).setText(name);
		((EditText) main.findViewById(R.id.edt_searchphoneno)).setText(phone);
		main.findViewById(R.id.AddButton).performClick();
		// Gives the search 300 ms to finish before the caller checks toasts and tables.
		host.settle(300);
	}

	@Test
	public void j09SearchAddsByNumberAndByNameButNotStrangersOrYourself() throws Exception {
		String me = Accounts.loggedIn(host, "Ann Adams", "ENGLISH");
		Accounts.Friend bob = Accounts.friend("Bob Brown", "FRENCH", "[]");
		Accounts.Friend carl = Accounts.friend("Carl Cooper", "GERMAN", "[]");
		new MobileContactUID(context).addMobileContact("1", "Bob", bob.number, "//", "no", "", "", "offline", 1);
		MainActivity main = host.launch(MainActivity.class, new Intent().putExtra("fromstring", "locationscreen"));

		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new SearchFrndFrg()).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.edt_searchusername).requestFocus();
		// Focusing the country field opens a picker dialog; focus moving on from it must not open
		// a second one.
		main.findViewById(R.id.edt_searchcountry).requestFocus();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		picker.dismiss();
		main.findViewById(R.id.edt_searchphoneno).requestFocus();
		assertSame("leaving the country field opens no picker", picker, ShadowDialog.getLatestDialog());

		// Searches in national form: 447912345678 becomes 07912345678, which the app has to match
		// to the friend's account.
		search(main, "", "0" + bob.number.substring(2));
		assertEquals("User added successfully", ShadowToast.getTextOfLatestToast());
		FriendBean added = friends.getRecords(bob.jid());
		// A vCard Language of FRENCH is expected stored as FR, and the matching phone-book row
		// marked as on the app.
		assertEquals("FR", added.getFriend_language());
		assertEquals("yes", new MobileContactUID(context).getValidMobileContact().get(0).getMobileInQualaro());

		search(main, "Carl Cooper", "");
		assertEquals("DE", friends.getRecords(carl.jid()).getFriend_language());

		// A freshly drawn number has no account, and the user's own number must be refused.
		search(main, "", "0" + Accounts.newNumber().substring(2));
		assertEquals("User is not available in qualaro.", ShadowToast.getTextOfLatestToast());

		search(main, "", "0" + me.substring(2));
		assertEquals("You can't add your self", ShadowToast.getTextOfLatestToast());
		bob.connection.disconnect();
		carl.connection.disconnect();
	}

	@Test
	public void j10NewPhoneBookContactOnQualaroBecomesAFriend() throws Exception {
		Accounts.loggedIn(host, "Ann Adams", "ENGLISH");
		Accounts.Friend dan = Accounts.friend("Dan Dale", "SPANISH", "[]");
		// The contacts are added after login, so the app has to notice phone-book changes while
		// running.
		long danId = PhoneContacts.add(context, "Dan", "0" + dan.number.substring(2));
		String stranger = Accounts.newNumber();
		long eveId = PhoneContacts.add(context, "Eve", "0" + stranger.substring(2));

		assertTrue(host.waitFor(20000, () -> friends.isContactExist(dan.jid())));
		assertEquals("ES", friends.getRecords(dan.jid()).getFriend_language());
		// The stranger's number has no account and must not become a friend.
		assertFalse(friends.isContactExist(stranger + Const.Extension));
		MobileContactUID contacts = new MobileContactUID(context);
		assertTrue(host.waitFor(10000, () -> contacts.checkMobileContactExist("" + danId) && contacts.checkMobileContactExist("" + eveId)));
		assertNotNull(app.qualaro.chat.Service.XMPPLogic.getInstance().getConnection().getRoster().getEntry(dan.jid()));
		// A contact added later is stored as well; after a 2 s pause each stored contact id must
		// appear once, as add returns false on a repeat.
		long finId = PhoneContacts.add(context, "Fin", "0" + Accounts.newNumber().substring(2));
		assertTrue(host.waitFor(10000, () -> contacts.checkMobileContactExist("" + finId)));
		host.settle(2000);
		java.util.Set<String> stored = new java.util.HashSet<String>();
		for (app.qualaro.chat.Bean.MobileContactModel contact : contacts.getAllMobileContact()) {
			assertTrue(stored.add(contact.getMobileCid()));
		}
		dan.connection.disconnect();
	}

	@Test
	public void j11PresenceAndRosterSyncReachFriendMaster() throws Exception {
		Accounts.Friend bob = Accounts.friend("Bob Brown", "FRENCH", "[]");
		// The friend registers first, so the phone book sent at the user's registration, with the
		// number in + form, matches an existing account.
		Accounts.loggedIn(host, "Ann Adams", "ENGLISH", "[{\"name\":\"Bob\",\"telephone\":\"+" + bob.number + "\"}]");
		context.startService(new Intent(context, RosterService.class));
		assertTrue(host.waitFor(10000, () -> friends.isContactExist(bob.jid())));
		assertEquals("FR", friends.getRecords(bob.jid()).getFriend_language());

		// A one-element array, since the anonymous receiver can only change state reached through
		// a final reference.
		final int[] rosterBroadcasts = { 0 };
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				rosterBroadcasts[0]++;
			}
		}, new IntentFilter("app.qualaro.chat.RosterRegisterReveiver"));
		bob.connection.disconnect();
		// Disconnecting must mark the friend unavailable and send at least one roster broadcast.
		assertTrue(host.waitFor(10000, () -> friends.getRecords(bob.jid()).getFriend_Status().startsWith("unavailable")));
		assertTrue(rosterBroadcasts[0] > 0);
		// A new connection for the same number, logged in with the same password and resource,
		// must make the status available again.
		Accounts.Friend back = new Accounts.Friend(bob.number, Accounts.connect());
		back.connection.login(bob.number, "secret", "friend");
		assertTrue(host.waitFor(10000, () -> friends.getRecords(bob.jid()).getFriend_Status().startsWith("available")));
		back.connection.disconnect();
	}
}

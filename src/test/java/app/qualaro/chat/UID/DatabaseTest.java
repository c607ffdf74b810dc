/*
 * Checks the table helpers, the UID classes and DBHelper, against the app database under
 * Robolectric, with one test per table. The static friend and message builders fill every column
 * the helpers read, and the other test classes reuse them to seed friends and chats. Each test
 * inserts rows, reads them back through the query under test, changes a row and deletes, asserting
 * counts at each step.
 */
package app.qualaro.chat.UID;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import app.qualaro.chat.Bean.ConversationBean;
import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Bean.GroupBean;
import app.qualaro.chat.Bean.MobileContactModel;
import app.qualaro.chat.Bean.ParticipantsBean;
import app.qualaro.chat.Database.DBHelper;

/** The UID classes' jobs on each table: insert, read, update and delete. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	public static FriendBean friend(String number, String name) {
		FriendBean bean = new FriendBean();
		bean.setFriend_id(number + "@localhost");
		bean.setFriend_Name(name);
		bean.setFriend_Number(number);
		bean.setFriend_Status("Available");
		bean.setTime_stemp("2026-01-01 10:00:00");
		bean.setFriend_language("EN");
		return bean;
	}

	/**
	 * Stores one text message with status "0" and is_read "0" and equal send and deliver times,
	 * and returns the new row id from addMessage.
	 */
	public static long message(Context context, String from, String to, String text, String time) {
		ConversationBean bean = new ConversationBean();
		bean.setSend_timestamp(time);
		bean.setDeliver_timestamp(time);
		bean.setOrg_message(text);
		bean.setSender_id(from);
		bean.setReceiver_id(to);
		bean.setTranslated_msg(text);
		bean.setServer_msg_id("friend");
		bean.setType("text");
		bean.setUrl("no url");
		bean.setStatus("0");
		bean.setIs_read("0");
		bean.setMsg_lang("");
		bean.setCaption_image("");
		return new DBHelper(context).addMessage(bean);
	}

	@Test
	public void conversationQueueHistoryUnreadAndDelete() {
		ConversationUID uid = new ConversationUID(context);
		long first = message(context, "me@localhost", "447700900001@localhost", "hello", "2026-01-01 10:00:00");
		long second = message(context, "447700900001@localhost", "me@localhost", "hi there", "2026-01-01 10:01:00");

		// getMsg gives just one row here, the first message; once update marks that message "1",
		// the second message takes its place.
		ArrayList<ConversationBean> pending = uid.getMsg();
		assertEquals(1, pending.size());
		assertEquals((int) first, pending.get(0).getSendmsg_id());
		assertEquals("hello", pending.get(0).getOrg_message());

		uid.update((int) first, "1");
		assertEquals((int) second, uid.getMsg().get(0).getSendmsg_id());

		// updateTransMessage sets the translation, status "2" and language on the first message by
		// its id; the returned history holds that message as its second entry.
		new DBHelper(context).updateTransMessage(String.valueOf(first), "hola", "2", "ES");
		ArrayList<ConversationBean> history = uid.getMyConversation("447700900001@localhost");
		assertEquals(2, history.size());
		assertEquals("hola", history.get(1).getTranslated_msg());
		assertEquals("2", history.get(1).getStatus());
		assertEquals("ES", history.get(1).getMsg_lang());
		// One message counts as unread for this friend, and getIsDownloaded reads back the status
		// that was just set.
		assertEquals(1, uid.getUNReadMsg("447700900001@localhost"));
		assertEquals("2", uid.getIsDownloaded((int) first).getStatus());

		uid.DeleteConversationMessage((int) second);
		assertEquals(1, uid.getMyConversation("447700900001@localhost").size());
	}

	@Test
	public void friendRowsPresenceLanguageAndDelete() {
		FriendUID uid = new FriendUID(context);
		uid.insert(friend("447700900001", "Ann"));
		uid.insert(friend("447700900002", "Bob's"));
		assertTrue(uid.isContactExist("447700900001@localhost"));
		// The name lookup matches "Bob's" when given "bob's", so the case differs and the
		// apostrophe survives the query.
		assertTrue(uid.isContactNameExist("bob's"));
		assertEquals("Ann", uid.getparticipateName("447700900001"));

		DBHelper db = new DBHelper(context);
		// updateFriendPresence takes the bare number and reports one changed row, while
		// updateLanguage takes the full jid.
		assertEquals(1, db.updateFriendPresence("447700900001", "unavailable"));
		db.updateLanguage("447700900001@localhost", "FR");
		FriendBean ann = uid.getRecords("447700900001@localhost");
		assertEquals("unavailable", ann.getFriend_Status());
		assertEquals("FR", ann.getFriend_language());

		uid.Delet("447700900001@localhost");
		assertFalse(uid.isContactExist("447700900001@localhost"));
		assertEquals(1, uid.getAllFriend().size());
		uid.DeletAll();
		assertTrue(uid.getAllFriend().isEmpty());
	}

	@Test
	public void groupAndParticipantRows() {
		GroupUID groups = new GroupUID(context);
		GroupBean group = new GroupBean();
		group.setGroup_id("team#1@conference.localhost");
		group.setGroup_Name("Team");
		group.setIs_Active("active");
		group.setGroup_owner("447700900001@localhost");
		groups.insert(group);
		assertTrue(groups.isContactExist("team#1@conference.localhost"));
		assertEquals("447700900001@localhost", groups.getRecords("team#1@conference.localhost").getGroup_owner());

		ParticipantsUID parts = new ParticipantsUID(context);
		// Bob joins two groups so that removing him from one can be shown to leave the other
		// untouched.
		for (String group_id : new String[] { "team#1@conference.localhost", "other#2@conference.localhost" }) {
			ParticipantsBean p = new ParticipantsBean();
			p.setP_id("447700900002@localhost");
			p.setP_name("Bob");
			p.setP_status("My status");
			p.setGroup_id(group_id);
			p.setIs_active("active");
			parts.insert(p);
		}
		// getAllRecords lists only the given group's participants.
		assertEquals(1, parts.getAllRecords("team#1@conference.localhost").size());
		parts.DeletParti("team#1@conference.localhost", "447700900002@localhost");
		assertFalse(parts.isContactExist("447700900002@localhost", "team#1@conference.localhost"));
		assertTrue(parts.isContactExist("447700900002@localhost", "other#2@conference.localhost"));

		groups.Delet("team#1@conference.localhost");
		assertTrue(groups.getAllGroup().isEmpty());
	}

	@Test
	public void mobileContactsValidMarkedAndDeleted() {
		MobileContactUID uid = new MobileContactUID(context);
		uid.addMobileContact("1", "Ann", "447700900001", "//", "no", "", "", "offline", 1);
		// The last argument is the valid flag: 1 is valid and 0 is not, yet both rows are stored.
		uid.addMobileContact("2", "Landline", "0123", "//", "no", "", "", "offline", 0);
		assertEquals(2, uid.getAllMobileContact().size());
		ArrayList<MobileContactModel> valid = uid.getValidMobileContact();
		assertEquals(1, valid.size());
		assertEquals("447700900001", valid.get(0).getMobileNumber());
		assertTrue(uid.checkMobileContactExist("1"));

		// updateIsQualaro marks a contact by number, turning its membership field from "no" to
		// "yes".
		uid.updateIsQualaro("447700900001");
		assertEquals("yes", uid.getValidMobileContact().get(0).getMobileInQualaro());

		uid.DeletAll();
		assertTrue(uid.getAllMobileContact().isEmpty());
	}
}

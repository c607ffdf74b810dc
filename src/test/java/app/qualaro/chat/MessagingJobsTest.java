/*
 * Tests the one-to-one and room chat flows against a live friend account. Each test logs in the
 * app user and stores the friend. openChat launches MainActivity with the notification extras,
 * which puts a ChatFrg in the container; last returns row 0 of a stored conversation. The tests
 * cover the static Const fields and preference set by an open chat, ServiceQue sending stored rows
 * after a reconnect, incoming messages landing in the open chat or as a notification, room
 * messages, and delivery receipts.
 */
package app.qualaro.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.qualaro.chat.Bean.ConversationBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.MainService2;
import app.qualaro.chat.Service.ServiceQue;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.UID.ConversationUID;
import app.qualaro.chat.UID.DatabaseTest;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.Utils.Pref;

/** J12-J17: the chat screen, the outgoing queue, incoming messages, receipts and notifications. */
public class MessagingJobsTest extends AppTest {

	String me;
	Accounts.Friend bob;

	@Before
	public void loginWithFriend() throws Exception {
		me = Accounts.loggedIn(host, "Ann", "ENGLISH");
		bob = Accounts.friend("Bob", "FRENCH", "[]");
		new FriendUID(context).insert(DatabaseTest.friend(bob.number, "Bob"));
	}

	@After
	public void friendLeaves() {
		bob.connection.disconnect();
	}

	ConversationBean last(String jid) {
		return new ConversationUID(context).getMyConversation(jid).get(0);
	}

	ChatFrg openChat(String jid) {
		MainActivity main = host.launch(MainActivity.class,
				new Intent().putExtra("fromstring", "notificationscreen").putExtra("notifrom", jid));
		// The cast assumes the container holds a ChatFrg when the notification extras are given.
		return (ChatFrg) main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void j12ChatShowsHistorySendsAndShowsDeliveryWithTranslation() throws Exception {
		DatabaseTest.message(context, bob.jid(), me + Const.Extension, "earlier", "2026-01-01 10:00:00");
		ChatFrg chat = openChat(bob.jid());
		assertEquals(1, chat.getListAdapter().getCount());
		// Opening the chat records the receiver in static Const fields and in the "chatreceiverid"
		// preference, and registers the chat's receivers.
		assertEquals(bob.jid(), Const.Receiver_id);
		assertEquals("friend", Const.GroupORFriend);
		assertEquals(bob.jid(), Pref.getValue(context, "chatreceiverid", ""));
		assertTrue(Const.isChatFrg_Receiver_register);

		((EditText) chat.getView().findViewById(R.id.edt_message)).setText("Bonjour Bob");
		chat.getView().findViewById(R.id.btn_send).performClick();
		assertEquals("text", last(bob.jid()).getType());
		ListAdapter list = chat.getListAdapter();
		// The last row's view is rebuilt on each poll, because a view built earlier keeps the
		// state of its build time.
		assertTrue(host.waitFor(15000, () -> ((TextView) list.getView(list.getCount() - 1, null, chat.getListView())
				.findViewById(R.id.txt_info)).getText().toString().endsWith("Delivered")));
		assertEquals("2", last(bob.jid()).getStatus());
		Message got = bob.received("Bonjour Bob");
		assertEquals("Bonjour Bob", got.getBody());
		// The packet id starts with the friend's language, "#", the local row id and "#", for
		// example "FRENCH#12#" and then more.
		assertTrue(got.getPacketID().startsWith("FRENCH#" + last(bob.jid()).getSendmsg_id() + "#"));
		View row = list.getView(list.getCount() - 1, null, chat.getListView());
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_translation).getVisibility());
		assertEquals("Bonjour Bob", ((TextView) row.findViewById(R.id.txt_translation)).getText().toString());
	}

	@Test
	public void j13QueueSendsOnceTheConnectionIsBack() throws Exception {
		XMPPConnection first = XMPPLogic.getInstance().getConnection();
		Field connecting = MainService2.class.getDeclaredField("connecting");
		connecting.setAccessible(true);
		// The connecting flag is raised around the disconnect and lowered again before ServiceQue
		// is started.
		connecting.set(null, true);
		first.disconnect();
		connecting.set(null, false);
		DatabaseTest.message(context, me + Const.Extension, bob.jid(), "sent later", "2026-01-01 10:00:00");

		context.startService(new Intent(context, ServiceQue.class));
		// The 30 s wait covers a full reconnect; the connection afterwards must be a new instance.
		assertTrue(host.waitFor(30000, () -> bob.received("sent later") != null));
		assertNotSame(first, XMPPLogic.getInstance().getConnection());
		// The stored row's status must change from "0" once the message has gone.
		assertTrue(host.waitFor(5000, () -> !"0".equals(last(bob.jid()).getStatus())));
	}

	@Test
	public void j14IncomingMessageShowsInTheOpenChatOrNotifies() throws Exception {
		ChatFrg chat = openChat(bob.jid());
		bob.send(me + Const.Extension, Message.Type.chat, "text", "Salut Ann");
		// With the chat open, the message shows in the list, is stored with is_read "1", and
		// raises no notification.
		assertTrue(host.waitFor(10000, () -> chat.getListAdapter().getCount() == 1));
		ConversationBean got = last(bob.jid());
		assertEquals("Salut Ann", got.getOrg_message());
		assertEquals("1", got.getIs_read());
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		// Without the chat's receivers, the next message must notify instead and count as one
		// unread.
		chat.unRegisterAllReceiver();
		bob.send(me + Const.Extension, Message.Type.chat, "text", "Tu es là ?");
		assertTrue(host.waitFor(10000, () -> shadowOf(notifications).getAllNotifications().size() == 1));
		assertEquals(1, new ConversationUID(context).getUNReadMsg(bob.jid()));
	}

	@Test
	public void j15RoomMessageIsStoredWithItsSender() throws Exception {
		String room = "team#" + bob.number + "@" + Const.GroupExtension;
		MultiUserChat muc = new MultiUserChat(bob.connection, room);
		muc.create(bob.number);
		muc.sendConfigurationForm(new org.jivesoftware.smackx.Form(org.jivesoftware.smackx.Form.TYPE_SUBMIT));
		muc.invite(me + Const.Extension, "Meet me in this in room");
		// Two occupants show that the app accepted the invitation and joined the room.
		assertTrue(host.waitFor(10000, () -> muc.getOccupantsCount() == 2));

		bob.send(room, Message.Type.groupchat, "text", "Hello room");
		assertTrue(host.waitFor(10000, () -> !new ConversationUID(context).getMyConversation(room).isEmpty()));
		ConversationBean got = last(room);
		assertEquals("group", got.getServer_msg_id());
		assertEquals("Hello room", got.getOrg_message());
		// A room row has "group" as its server message id, and its translated text is the sender's
		// name, Const.GroupSeparator and the text.
		assertEquals("Bob" + Const.GroupSeparator + "Hello room", got.getTranslated_msg());
	}

	@Test
	public void j16ReceiptMarksDeliveredWithTranslationAndLanguage() throws Exception {
		long row = DatabaseTest.message(context, me + Const.Extension, bob.jid(), "How are you?", "2026-01-01 10:00:00");
		context.startService(new Intent(context, ServiceQue.class));
		// Status "2" is the state that j12 shows as "Delivered"; it is set once the receipt
		// arrives.
		assertTrue(host.waitFor(15000, () -> "2".equals(last(bob.jid()).getStatus())));
		ConversationBean sent = last(bob.jid());
		// The receipt is tied back to the inserted row: sendmsg_id equals its row id, and the
		// translation and language "FR" are stored, also as the friend's language.
		assertEquals((int) row, sent.getSendmsg_id());
		assertEquals("How are you?", sent.getTranslated_msg());
		assertEquals("FR", sent.getMsg_lang());
		assertEquals("FR", new FriendUID(context).getRecords(bob.jid()).getFriend_language());
	}

	@Test
	public void j17NotificationTapOpensTheSendersChat() throws Exception {
		bob.send(me + Const.Extension, Message.Type.chat, "text", "Ping");
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(host.waitFor(10000, () -> shadowOf(notifications).getAllNotifications().size() == 1));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		// The intent saved in the notification's PendingIntent; launching MainActivity with it
		// must open the sender's chat.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

		MainActivity main = host.launch(MainActivity.class, tap);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChatFrg);
		assertEquals(bob.jid(), Const.Receiver_id);
	}
}

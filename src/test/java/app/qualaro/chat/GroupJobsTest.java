/*
 * Tests the group features against live chat accounts. Before each test the app user is logged in,
 * a second account is stored as a friend, and every room invitation reaching that friend's
 * connection is recorded. createGroup drives the new-group dialog and returns the room JID that
 * the app stored; the tests then check the local tables, the server's room state and the image
 * backend. Some steps change static app state (XMPPLogic's connection, MainService2's connecting
 * flag), and each test restores it itself so that later steps can log in and send.
 */
package app.qualaro.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TableLayout;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.UID.DatabaseTest;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.UID.GroupUID;
import app.qualaro.chat.UID.ParticipantsUID;
import app.qualaro.chat.Utils.Utils;

/** J22-J25: create a group, an invitation received, group details, the group icon. */
public class GroupJobsTest extends AppTest {

	String me;
	Accounts.Friend bob;
	/**
	 * Filled by the listener on the friend's own connection. Invitations arrive on another thread,
	 * so the tests poll this list with waitFor instead of reading it once.
	 */
	final List<String> bobInvitations = new ArrayList<String>();

	@Before
	public void loginWithFriend() throws Exception {
		me = Accounts.loggedIn(host, "Ann", "ENGLISH");
		bob = Accounts.friend("Bob", "FRENCH", "[]");
		// Stores the friend locally so that the new-group dialog lists them; createGroup relies on
		// the friend being row 0.
		new FriendUID(context).insert(DatabaseTest.friend(bob.number, "Bob"));
		// Registered before any test creates a room, so no invitation sent during the test can be
		// missed.
		MultiUserChat.addInvitationListener(bob.connection, new InvitationListener() {
			public void invitationReceived(Connection conn, String room, String inviter, String reason, String password, Message message) {
				bobInvitations.add(room);
			}
		});
	}

	@After
	public void friendLeaves() {
		// Only the friend made here is closed; tests that make a third account disconnect it
		// themselves.
		bob.connection.disconnect();
	}

	/** Creates "Team Alpha" with Bob through the new-group screens; the room's JID. */
	String createGroup(String icon) throws Exception {
		// A fresh number in the GUID keeps rooms from different tests apart; j22 expects the JID
		// to be "teamalpha#" plus the GUID at the group domain.
		Intent intent = new Intent().putExtra("groupname", "Team Alpha").putExtra("GUID", "g" + Accounts.newNumber())
				.putExtra("groupimage", icon);
		ContactDialogActivity dialog = host.launch(ContactDialogActivity.class, intent);
		ListView list = (ListView) dialog.findViewById(R.id.listView1);
		// Ticks the first row's checkbox, which selects the one stored friend as the only member.
		list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox1).performClick();
		shadowOf(dialog).clickMenuItem(R.id.group_create);
		// The dialog finishes only after room setup has completed over the network, hence the long
		// wait; the result code must be RESULT_OK.
		assertTrue(host.waitFor(15000, () -> dialog.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// get(0) assumes the new room is the first group in the table.
		return new GroupUID(context).getAllGroup().get(0);
	}

	@Test
	public void j22CreateGroupInvitesTheFriendAndUploadsTheIcon() throws Exception {
		String room = createGroup(MediaJobsTest.picture(context, "icon.jpg"));
		assertTrue(room.startsWith("teamalpha#") && room.endsWith("@" + Const.GroupExtension));
		assertTrue(host.waitFor(10000, () -> bobInvitations.contains(room)));
		assertEquals(me + Const.Extension, new GroupUID(context).getRecords(room).getGroup_owner());
		// The room also gets a row in the friend table, with "group" in its number column.
		assertEquals("group", new FriendUID(context).getRecords(room).getFriend_Number());
		assertTrue(new ParticipantsUID(context).isContactExist(bob.jid(), room));
		// Asked through the friend's connection, so the persistent setting is seen from another
		// account on the server.
		assertTrue(ServiceDiscoveryManager.getInstanceFor(bob.connection).discoverInfo(room).containsFeature("muc_persistent"));
		// The icon is uploaded in the background; the test polls its URL with HEAD until it
		// answers 200.
		String icon = Const.GroupImage_URL + Utils.groupImageName(room) + "_original" + Const.ImageExtension;
		assertTrue(host.waitFor(10000, () -> MediaJobsTest.status(icon) == 200));
	}

	@Test
	public void j22AFailedRoomSetupKeepsNoMemberRowsAndSaysSo() throws Exception {
		// A friend whose number is not a real account. It is ticked beside the real friend, and
		// the expected toast shows that the setup fails.
		new FriendUID(context).insert(DatabaseTest.friend("no one", "Zed"));
		String guid = "g" + Accounts.newNumber();
		ContactDialogActivity dialog = host.launch(ContactDialogActivity.class,
				new Intent().putExtra("groupname", "Team Beta").putExtra("GUID", guid).putExtra("groupimage", ""));
		ListView list = (ListView) dialog.findViewById(R.id.listView1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox1).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.checkBox1).performClick();
		shadowOf(dialog).clickMenuItem(R.id.group_create);
		// A fixed settle is enough here, since the outcome is a toast and no finish needs waiting
		// for.
		host.settle(300);
		assertEquals("The group can not be created right now. Please try again.", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());
		// The JID is built the way j22 shows it; the real friend must have no participant row left
		// under it.
		assertFalse(new ParticipantsUID(context).isContactExist(bob.jid(), "teambeta#" + guid + "@" + Const.GroupExtension));
	}

	@Test
	public void j23InvitationJoinsTheRoomAndTracksParticipants() throws Exception {
		// The friend creates and owns this room, so the app is the one invited.
		String room = "bobsroom#" + bob.number + "@" + Const.GroupExtension;
		MultiUserChat muc = new MultiUserChat(bob.connection, room);
		muc.create(bob.number);
		// Submitting an empty form accepts the server's default configuration, which opens the new
		// room to other occupants.
		muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
		muc.invite(me + Const.Extension, "Meet me in this in room");
		assertTrue(host.waitFor(10000, () -> new GroupUID(context).isContactExist(room)));
		assertNotEquals("the inviter owns it", me + Const.Extension, new GroupUID(context).getRecords(room).getGroup_owner());
		// The stored friend-table name is the room JID's part before '#'.
		assertEquals("bobsroom", new FriendUID(context).getRecords(room).getFriend_Name());

		Accounts.Friend carl = Accounts.friend("Carl", "GERMAN", "[]");
		MultiUserChat carlMuc = new MultiUserChat(carl.connection, room);
		DiscussionHistory none = new DiscussionHistory();
		// With zero history stanzas the join gets no earlier room messages.
		none.setMaxStanzas(0);
		carlMuc.join(carl.number, null, none, 5000);
		// Presence joins and leaves in the room are mirrored in the participants table, checked
		// both ways.
		assertTrue(host.waitFor(10000, () -> new ParticipantsUID(context).isContactExist(carl.jid(), room)));
		carlMuc.leave();
		assertTrue(host.waitFor(10000, () -> !new ParticipantsUID(context).isContactExist(carl.jid(), room)));
		carl.connection.disconnect();

		// MainService2's private static connecting flag is raised while the app's connection is
		// closed and lowered right after, before the service is started again below.
		java.lang.reflect.Field connecting = app.qualaro.chat.Service.MainService2.class.getDeclaredField("connecting");
		connecting.setAccessible(true);
		connecting.set(null, true);
		app.qualaro.chat.Service.XMPPLogic.getInstance().getConnection().disconnect();
		connecting.set(null, false);
		// Once the app's connection is gone, only the friend is left in the room.
		assertTrue(host.waitFor(5000, () -> muc.getOccupantsCount() == 1));
		context.startService(new Intent(context, app.qualaro.chat.Service.MainService2.class));
		// Starting the service logs in again; the count returning to 2 shows that the stored room
		// was rejoined.
		assertTrue("the next login joins the stored room again", host.waitFor(15000, () -> muc.getOccupantsCount() == 2));
	}

	@Test
	public void j24DetailsKickAddAndDeleteAndExit() throws Exception {
		String room = createGroup("");
		// A row for the same friend in another room, to check that a kick removes only this room's
		// row.
		new ParticipantsUID(context).insert(participant(bob.jid(), "other#1@" + Const.GroupExtension));
		MultiUserChat bobMuc = new MultiUserChat(bob.connection, room);
		// The friend joins, so there is a live occupant to kick.
		bobMuc.join(bob.number);
		MainActivity main = host.launch(MainActivity.class, new Intent().putExtra("fromstring", "locationscreen"));
		Bundle args = new Bundle();
		args.putString("groupid", room);
		args.putString("groupname", "Team Alpha");
		GroupDetailActivity left = new GroupDetailActivity();
		// Cloned, so the fragment that is opened and left gets its own Bundle apart from the one
		// reused below.
		left.setArguments((Bundle) args.clone());
		openAndLeave(main, left);
		host.settle(1000);
		// crashes is inherited from the base test and must stay empty after the fragment is left.
		assertTrue("leaving while the icon downloads ends no thread", crashes.isEmpty());
		// Uploads a profile picture for the app user; picture() makes it 200 pixels wide, which
		// the owner-image check below expects.
		MediaJobsTest.uploadPicture(context, me);

		GroupDetailActivity details = new GroupDetailActivity();
		details.setArguments(args);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, details).commit();
		host.settle(500);
		TableLayout table = (TableLayout) main.findViewById(R.id.table1);
		assertEquals(1, table.getChildCount());
		android.widget.ImageView owner = (android.widget.ImageView) main.findViewById(R.id.img_owner);
		assertTrue("the owner's picture is shown", host.waitFor(5000, () -> owner.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) owner.getDrawable()).getBitmap().getWidth() == 200));

		app.qualaro.chat.Service.XMPPLogic logic = app.qualaro.chat.Service.XMPPLogic.getInstance();
		org.jivesoftware.smack.XMPPConnection live = logic.getConnection();
		// The connection is taken away for the first kick attempt and put back before the second.
		logic.setConnection(null);
		table.getChildAt(0).findViewById(R.id.d).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("without a connection the member stays", new ParticipantsUID(context).isContactExist(bob.jid(), room));
		logic.setConnection(live);

		table.getChildAt(0).findViewById(R.id.d).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(5000, () -> !new ParticipantsUID(context).isContactExist(bob.jid(), room)));
		assertTrue("the kick leaves his other groups", new ParticipantsUID(context).isContactExist(bob.jid(), "other#1@" + Const.GroupExtension));

		Accounts.Friend carl = Accounts.friend("Carl", "GERMAN", "[]");
		new FriendUID(context).insert(DatabaseTest.friend(carl.number, "Carl"));
		main.findViewById(R.id.rv_group_detail1).performClick();
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(AddPartiFrndListFrg.class.getName(), add.getComponent().getClassName());
		AddPartiFrndListFrg picker = host.launch(AddPartiFrndListFrg.class, add);
		ListView friends = (ListView) picker.findViewById(R.id.listView1);
		// The friend stored just above is expected in the picker's last row.
		int carlRow = friends.getAdapter().getCount() - 1;
		friends.performItemClick(friends.getAdapter().getView(carlRow, null, friends), carlRow, carlRow);
		assertTrue(host.waitFor(5000, () -> new ParticipantsUID(context).isContactExist(carl.jid(), room)));

		// Delete-and-exit must remove the room from both the group table and the friend table.
		main.findViewById(R.id.btn_group_delete_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(10000, () -> !new GroupUID(context).isContactExist(room)));
		assertFalse(new FriendUID(context).isContactExist(room));
		carl.connection.disconnect();
	}

	/**
	 * Builds an active participant row for the given id and room, with a fixed name and status.
	 */
	static app.qualaro.chat.Bean.ParticipantsBean participant(String id, String room) {
		app.qualaro.chat.Bean.ParticipantsBean p = new app.qualaro.chat.Bean.ParticipantsBean();
		p.setP_id(id);
		p.setP_name("Bob");
		p.setP_status("My status");
		p.setGroup_id(room);
		p.setIs_active("active");
		return p;
	}

	@Test
	public void j25OwnerChangesTheGroupIcon() throws Exception {
		String room = createGroup("");
		GroupFullImageActivity icon = host.launch(GroupFullImageActivity.class,
				new Intent().putExtra("groupid", room).putExtra("groupname", "Team Alpha").putExtra("owner", true));
		// Request code 1 with a MediaFiles Uri stands for a picked picture; the activity then
		// starts a crop screen, which host.next opens.
		icon.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(MediaFiles.add(MediaJobsTest.picture(context, "new_icon.jpg"), false)));
		Activity crop = host.next(icon);
		crop.findViewById(R.id.save).performClick();
		// The crop's result is handed back under the activity's crop request code, which leads to
		// the upload polled below.
		icon.onActivityResult(GroupFullImageActivity.REQUEST_CODE_CROP_IMAGE, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		String url = Const.GroupImage_URL + Utils.groupImageName(room) + "_original" + Const.ImageExtension;
		assertTrue(host.waitFor(10000, () -> MediaJobsTest.status(url) == 200));

		// A file Uri has no MediaFiles row and so no _data path; the crop screen must still be
		// started.
		android.net.Uri file = android.net.Uri.fromFile(new java.io.File(MediaJobsTest.picture(context, "file_icon.jpg")));
		icon.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(file));
		assertTrue("a picture without a media path is cropped too", host.next(icon) instanceof com.qualaro.simplecropimage.CropImage);
	}
}

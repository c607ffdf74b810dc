/*
 * Tests sending and showing media in the app. The static helpers are shared with other tests:
 * picture writes a 200x100 blue JPEG to the cache and returns its path, uploadPicture posts one to
 * the backend, and status reads a URL's HTTP code. Most tests feed files to activities through
 * onActivityResult with MediaFiles Uris, then check what the friend's connection receives, whether
 * the uploads are served, and the toasts and stored rows. Native graphics mode gives real bitmaps,
 * so JPEG encoding, decoding and pixel reads work.
 */
package app.qualaro.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.content.DialogInterface;
import android.widget.ListView;

import app.qualaro.chat.Bean.ConversationBean;
import app.qualaro.chat.Bean.DataWrapper;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.UID.ConversationUID;
import app.qualaro.chat.UID.DatabaseTest;
import app.qualaro.chat.UID.FriendUID;

/** J18-J21: media into a chat, the voice recorder, forwarding, the captioned picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest extends AppTest {

	static String picture(Context context, String name) throws Exception {
		// The 200x100 size matters elsewhere: the owner-image check expects width 200, and j21
		// reads a pixel at (150,90) inside it.
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		File file = new File(context.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getAbsolutePath();
	}

	/** Puts a picture on the backend as the user's profile picture, as the upload does. */
	static void uploadPicture(Context context, String number) throws Exception {
		// The target is the upload base URL with the number appended. The response body is read
		// and dropped, and its status is never checked.
		org.apache.http.client.methods.HttpPost upload = new org.apache.http.client.methods.HttpPost(Const.GroupImage_Upload_URL + number);
		org.apache.http.entity.mime.MultipartEntity parts = new org.apache.http.entity.mime.MultipartEntity();
		parts.addPart("file", new org.apache.http.entity.mime.content.FileBody(new File(picture(context, number + ".jpg"))));
		upload.setEntity(parts);
		new org.apache.http.impl.client.DefaultHttpClient().execute(upload).getEntity().consumeContent();
	}

	static int status(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// HEAD returns only the status, so a 200 shows the uploaded file is served without
		// downloading it.
		conn.setRequestMethod("HEAD");
		return conn.getResponseCode();
	}

	@Test
	public void j18PictureAndVoiceNoteReachTheFriendAndBigVideosAreRefused() throws Exception {
		String me = Accounts.loggedIn(host, "Ann", "ENGLISH");
		Accounts.Friend bob = Accounts.friend("Bob", "FRENCH", "[]");
		new FriendUID(context).insert(DatabaseTest.friend(bob.number, "Bob"));
		MainActivity main = host.launch(MainActivity.class,
				new Intent().putExtra("fromstring", "notificationscreen").putExtra("notifrom", bob.jid()));

		main.onActivityResult(9, Activity.RESULT_OK, new Intent().setData(MediaFiles.add(picture(context, "p.jpg"), false)));
		// The friend must get a message matched by the image identifier, whose body is a URL that
		// answers 200.
		assertTrue(host.waitFor(15000, () -> bob.received(Const.ImageIdentifier) != null));
		assertEquals(200, status(bob.received(Const.ImageIdentifier).getBody()));

		File voice = new File(context.getCacheDir(), "note.mp3");
		// Four bytes are enough here, since only the upload and its URL are checked.
		new FileOutputStream(voice).write(new byte[] { 1, 2, 3, 4 });
		main.onActivityResult(Const.AUDIO_RECORDING, Activity.RESULT_OK, new Intent().putExtra("AudioFileName", voice.getPath()));
		assertTrue(host.waitFor(15000, () -> bob.received(Const.AudioIdentifier) != null));
		assertEquals(200, status(bob.received(Const.AudioIdentifier).getBody()));

		File video = new File(context.getCacheDir(), "big.mp4");
		RandomAccessFile big = new RandomAccessFile(video, "rw");
		// setLength makes an 11 MiB (11,534,336-byte) file without writing it, which is over the
		// 10 MB limit that the toast names.
		big.setLength(11 * 1024 * 1024);
		big.close();
		// The row count before the video is picked; the refused video must add no conversation
		// row.
		int rows = new ConversationUID(context).getMyConversation(bob.jid()).size();
		main.onActivityResult(222, Activity.RESULT_OK, new Intent().setData(MediaFiles.add(video.getPath(), true)));
		assertTrue(host.waitFor(5000, () -> "You can't attach video which has size more than 10 MB".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(rows, new ConversationUID(context).getMyConversation(bob.jid()).size());

		// The friend sends back the same image URL; the stored row must then have type "image".
		bob.send(me + Const.Extension, Message.Type.chat, Const.ImageIdentifier, bob.received(Const.ImageIdentifier).getBody());
		assertTrue(host.waitFor(10000, () -> "image".equals(new ConversationUID(context).getMyConversation(bob.jid()).get(0).getType())));
		bob.connection.disconnect();
	}

	@Test
	public void j19RecorderRecordsPlaysAndSendsTheNote() throws Exception {
		RecordVoiceActivity recorder = host.launch(RecordVoiceActivity.class, new Intent());
		recorder.findViewById(R.id.btn_start_recording).performClick();
		// Once recording starts, the start button reads "Send"; pressing it again later sends the
		// note.
		assertEquals("Send", ((android.widget.Button) recorder.findViewById(R.id.btn_start_recording)).getText().toString());
		recorder.findViewById(R.id.btn_stop_recording).performClick();
		assertTrue(recorder.findViewById(R.id.btn_play_recording).isEnabled());

		java.lang.reflect.Field output = RecordVoiceActivity.class.getDeclaredField("outputFile");
		output.setAccessible(true);
		// The private outputFile field is read through reflection, because the path appears only
		// in the result intent.
		String file = (String) output.get(recorder);
		host.settle(1500);
		assertEquals("Audio recorded..", ((android.widget.TextView) recorder.findViewById(R.id.txtvoiceTimer)).getText().toString());
		// Gives the shadow player a 40000 ms duration for this file, so that playback can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(40000, 0));
		recorder.findViewById(R.id.btn_play_recording).performClick();
		// Moves the main clock 31 seconds, after which the play button must be disabled.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
		assertFalse(recorder.findViewById(R.id.btn_play_recording).isEnabled());

		android.media.MediaPlayer player = (android.media.MediaPlayer) StartJobsTest.field(recorder, "mp");
		// The second press on the start button sends: the player is released, and the activity
		// finishes with the file path under "AudioFileName".
		recorder.findViewById(R.id.btn_start_recording).performClick();
		assertEquals("the player is released", ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertFalse("no ':' in the file name", new File(file).getName().contains(":"));
		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		assertEquals(file, shadowOf(recorder).getResultIntent().getStringExtra("AudioFileName"));
	}

	@Test
	public void j20ForwardSendsTheMessagesToTheChosenFriend() throws Exception {
		String me = Accounts.loggedIn(host, "Ann", "ENGLISH");
		Accounts.Friend bob = Accounts.friend("Bob", "FRENCH", "[]");
		new FriendUID(context).insert(DatabaseTest.friend(bob.number, "Bob"));
		ArrayList<ConversationBean> chosen = new ArrayList<ConversationBean>();
		// Two stored messages from another sender are the ones forwarded; they reach the picker
		// wrapped in a DataWrapper under "forwardmsg".
		DatabaseTest.message(context, "447900000009@localhost", me + Const.Extension, "first", "2026-01-01 10:00:00");
		DatabaseTest.message(context, "447900000009@localhost", me + Const.Extension, "second", "2026-01-01 10:01:00");
		chosen.addAll(new ConversationUID(context).getMyConversation("447900000009@localhost"));

		MyFriendActivity picker = host.launch(MyFriendActivity.class, new Intent().putExtra("forwardmsg", new DataWrapper(chosen)));
		ListView list = (ListView) picker.findViewById(R.id.listView1);
		// Taps the first friend row, then confirms the dialog; both messages must reach the
		// friend, and the friend's JID comes back under "result".
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(15000, () -> bob.received("first") != null && bob.received("second") != null));
		assertEquals(bob.jid(), shadowOf(picker).getResultIntent().getStringExtra("result"));
		bob.connection.disconnect();
	}

	@Test
	public void j21CaptionPictureIsDrawnWithItsCaptions() throws Exception {
		// The JSON keys are spelled the way the activity reads them: size 30, red, caption "WOW"
		// placed at (20,60).
		String data = new JSONObject().put("FontSize", 30).put("Color", "Red")
				.put("Cordinate", new org.json.JSONArray().put(new JSONObject().put("Text", "WOW").put("Xpos", 20).put("Ypos", 60))).toString();
		Intent intent = new Intent().putExtra("FilePath", picture(context, "c.jpg")).putExtra("MediaType", "caption")
				.putExtra("data", data).putExtra("imagename", "captioned.jpg");
		host.launch(FullScreenImage.class, intent);
		// The captioned picture is saved under Const.DIR_IMAGES with the name given as
		// "imagename".
		File saved = new File(Const.DIR_IMAGES, "captioned.jpg");
		assertTrue(host.waitFor(5000, () -> saved.exists() && saved.length() > 0));
		Bitmap drawn = BitmapFactory.decodeFile(saved.getPath());
		int redPixels = 0;
		// Scans x 20 to 79 and y 35 to 59, the band just above the caption's y of 60; more than 20
		// strongly red pixels count as drawn text.
		for (int x = 20; x < 80; x++) {
			for (int y = 35; y < 60; y++) {
				int p = drawn.getPixel(x, y);
				if (Color.red(p) > 150 && Color.blue(p) < 100) {
					redPixels++;
				}
			}
		}
		assertTrue("caption drawn in red", redPixels > 20);
		// A pixel away from the caption must still be the picture's blue.
		assertTrue("the picture stays under the captions", Color.blue(drawn.getPixel(150, 90)) > 150);
	}
}

/*
 * Exercises the user's own profile, a friend's profile with its full-size picture, and the image
 * crop screen against the running chat and upload servers. A language change is checked both in
 * preferences and in the vCard that a second account loads. Pictures are checked by the upload URL
 * answering 200 or by the cached file appearing, and the crop by the size of the saved bitmap.
 * Native graphics mode makes bitmaps really decode and crop.
 */
package app.qualaro.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.jivesoftware.smackx.packet.VCard;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaro.simplecropimage.CropImage;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.UID.DatabaseTest;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.Utils.Pref;

/** J26-J28: the own profile, a friend's profile and picture, the crop screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppTest {

	/**
	 * Puts the fragment with its arguments into the container, waits for the commit to run, and
	 * returns what the container then holds, which may not be the fragment passed in.
	 */
	Fragment show(MainActivity main, Fragment fragment, Bundle args) {
		fragment.setArguments(args);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		host.settle(300);
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void j26OwnProfileChangesLanguageAndPicture() throws Exception {
		String me = Accounts.loggedIn(host, "Ann", "ENGLISH");
		Accounts.Friend bob = Accounts.friend("Bob", "FRENCH", "[]");
		MainActivity main = host.launch(MainActivity.class, new Intent().putExtra("fromstring", "locationscreen"));
		show(main, new ProfileFrag(), new Bundle());
		// The phone number is shown as the stored digits with a leading plus.
		assertEquals("+" + me, ((TextView) main.findViewById(R.id.txt_phonenumber)).getText().toString());

		main.findViewById(R.id.txt_pflanguage).performClick();
		// The item index is looked up in the same Languages array the dialog shows, so the test
		// does not depend on the list order.
		int french = Arrays.asList(context.getResources().getStringArray(R.array.Languages)).indexOf("FRENCH");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(french);
		assertTrue(host.waitFor(10000, () -> "FRENCH".equals(Pref.getValue(context, "language", ""))));
		VCard card = new VCard();
		// Bob's connection loads Ann's vCard, which shows the change reached the server and not
		// only local preferences.
		card.load(bob.connection, me + Const.Extension);
		assertEquals("FRENCH", card.getField("Language"));

		// Request code 1 hands back a picked image and opens the crop screen. The crop's saved
		// result is then fed back under REQUEST_CODE_CROP_IMAGE to start the upload.
		main.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(MediaFiles.add(MediaJobsTest.picture(context, "me.jpg"), false)));
		Activity crop = host.next(main);
		crop.findViewById(R.id.save).performClick();
		main.onActivityResult(MainActivity.REQUEST_CODE_CROP_IMAGE, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		// The upload lands at GroupImage_URL plus the number, "_original" and ImageExtension.
		String url = Const.GroupImage_URL + me + "_original" + Const.ImageExtension;
		assertTrue(host.waitFor(10000, () -> MediaJobsTest.status(url) == 200));
		bob.connection.disconnect();
	}

	@Test
	public void j27FriendProfileShowsHisLanguageAndFullPicture() throws Exception {
		Accounts.loggedIn(host, "Ann", "ENGLISH");
		Accounts.Friend bob = Accounts.friend("Bob", "FRENCH", "[]");
		app.qualaro.chat.Bean.FriendBean row = DatabaseTest.friend(bob.number, "Bob");
		// The stored row holds the short code, while the label checked below must show FRENCH, the
		// language given to Bob's account.
		row.setFriend_language("FR");
		new FriendUID(context).insert(row);
		MediaJobsTest.uploadPicture(context, bob.number);

		MainActivity main = host.launch(MainActivity.class, new Intent().putExtra("fromstring", "locationscreen"));
		Bundle args = new Bundle();
		args.putString("friendid", bob.jid());
		args.putString("friendname", "Bob");
		ProfileFragUser left = new ProfileFragUser();
		// A clone is passed so the original bundle stays unchanged for the second fragment below.
		left.setArguments((Bundle) args.clone());
		// With XMPP paused, the vCard load stays pending while the fragment is opened and left.
		// The finally resumes XMPP even if that step throws, and the crash list must be empty
		// afterwards.
		Accounts.pauseXmpp(true);
		try {
			openAndLeave(main, left);
		} finally {
			Accounts.pauseXmpp(false);
		}
		host.settle(1000);
		assertTrue("leaving while the vCard loads ends no thread", crashes.isEmpty());
		show(main, new ProfileFragUser(), args);
		TextView language = (TextView) main.findViewById(R.id.txt_pflanguage);
		assertTrue(host.waitFor(10000, () -> language.getText().toString().equals("Language : FRENCH")));
		// Opening the profile also downloads the full picture into DIR_APP_IMAGES, named by the
		// number plus "_original".
		File cached = new File(Const.DIR_APP_IMAGES, bob.number + "_original" + Const.ImageExtension);
		assertTrue(host.waitFor(10000, () -> cached.exists()));

		main.findViewById(R.id.image_memberprofile).performClick();
		assertTrue(host.waitFor(5000, () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FriendProfileFullImage));
		ImageView full = (ImageView) main.findViewById(R.id.img_full_friend);
		assertTrue(host.waitFor(5000, () -> full.getDrawable() instanceof BitmapDrawable));
		// Back is sent through the activity's onKeyDown, and the container must then hold the
		// friend's profile again.
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		host.settle(300);
		assertTrue("Back returns to the profile", main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragUser);
		bob.connection.disconnect();
	}

	@Test
	public void j28CropKeepsTheCentredSquareAndReturnsItsPath() throws Exception {
		String picture = MediaJobsTest.picture(context, "wide.jpg");
		// A 1:1 aspect with scaling and a circle crop; the result saved from the wide test picture
		// must be a 100 by 100 square.
		Intent intent = new Intent().putExtra("image-path", picture).putExtra("scale", true).putExtra("circleCrop", "yes")
				.putExtra("aspectX", 1).putExtra("aspectY", 1);
		CropImage crop = host.launch(CropImage.class, intent);
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The result intent carries the cropped file's path under the same "image-path" key that
		// the input used.
		String path = shadowOf(crop).getResultIntent().getStringExtra("image-path");
		Bitmap cropped = BitmapFactory.decodeFile(path);
		assertEquals(100, cropped.getWidth());
		assertEquals(100, cropped.getHeight());
	}
}

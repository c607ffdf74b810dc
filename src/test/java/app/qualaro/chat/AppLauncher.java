/*
 * Drives the app by hand under Robolectric: launches one activity, fills the phone book, then
 * applies each step, lets the host settle, goes on with the activity host.next returns and records
 * the screen. show renders the window at 480x800 into a PNG and prints its title and the texts
 * that collect gathers depth-first.
 */
package app.qualaro.chat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The host's part: starts the manifest's launcher activity (or -Dactivity=...) with the app's
 * classes and the phone book -Dcontacts gives (name:number, separated by ","), does what -Dsteps
 * says (id=text to type, id to tap, list_id#n to tap row n, separated by ";"), and after each step
 * writes a screenshot under target/screens/ and prints the texts on the screen.
 * Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		String name = System.getProperty("activity", "");
		if (name.isEmpty()) {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("app.qualaro.chat");
			// Resolves the activity answering MAIN with the LAUNCHER category in the app's
			// package.
			name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
		}
		Host host = new Host();
		for (String contact : System.getProperty("contacts", "").split(",")) {
			// Entries without a colon, including the single empty one that splitting an empty
			// property yields, are skipped.
			if (contact.contains(":")) {
				PhoneContacts.add(RuntimeEnvironment.getApplication(), contact.split(":")[0], contact.split(":")[1]);
			}
		}
		Activity activity = host.launch(Class.forName(name).asSubclass(Activity.class), new Intent());
		host.settle(3000);
		show(activity, "0-start");
		int n = 0;
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.isBlank()) {
				continue;
			}
			// Splits at the first = or #. Example: edt_name=hello gives edt_name and hello, list#2
			// gives list and 2, and save stays one part; only the id is trimmed.
			String[] parts = step.split("[=#]", 2);
			View view = activity.findViewById(activity.getResources().getIdentifier(parts[0].trim(), "id", "app.qualaro.chat"));
			if (step.contains("#")) {
				ListView list = (ListView) view;
				int row = Integer.parseInt(parts[1].trim());
				// The row view is fetched fresh from the adapter, and the row number doubles as
				// the item id.
				list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			} else if (parts.length == 2) {
				((EditText) view).setText(parts[1]);
			} else {
				view.performClick();
			}
			host.settle(3000);
			activity = host.next(activity);
			// -Dwait sets this pause in milliseconds, 3000 by default.
			host.settle(Long.getLong("wait", 3000));
			show(activity, ++n + "-" + parts[0].trim());
		}
		host.shutdown();
	}

	private static void show(Activity activity, String step) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		// Exact specs force a 480x800 layout, so every screenshot has the same size whatever the
		// window had.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
		System.out.println("   title: " + activity.getTitle());
		for (String text : texts) {
			System.out.println("   " + text);
		}
	}

	private static void collect(View view, List<String> texts) {
		// Skips INVISIBLE and GONE views along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText().toString();
			// An empty field shows its hint in brackets instead; buttons are listed too, being
			// TextViews.
			if (text.isEmpty() && tv.getHint() != null) {
				text = "[" + tv.getHint() + "]";
			}
			if (!text.isEmpty()) {
				texts.add(text.replace('\n', ' '));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

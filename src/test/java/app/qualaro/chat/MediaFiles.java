/*
 * Stands in for the phone's media store. A file's id is its index in one static list that is never
 * cleared, so ids keep rising across tests. add appends a path and returns an images or video Uri
 * ending in that index. query resolves either such an item Uri or a path given as the first
 * selection argument, and openFile opens the file behind an item Uri. call (used by scanFile) and
 * insert register paths through add.
 */
package app.qualaro.chat;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

/**
 * The phone's media store, which Robolectric lacks: a picked picture or video is a content Uri
 * whose _data column is its file, which it opens; a scanned or inserted file gets a Uri.
 */
public class MediaFiles extends ContentProvider {

	/**
	 * Every access in add, query and openFile holds this list's lock, because the app may reach
	 * the provider from background threads.
	 */
	static final List<String> files = new ArrayList<String>();

	/** The content Uri that a gallery hands back for the file. */
	public static Uri add(String path, boolean video) {
		synchronized (files) {
			files.add(path);
			Uri base = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// The id is the new index: the third path added gets a Uri ending in "/2".
			return Uri.withAppendedPath(base, String.valueOf(files.size() - 1));
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA });
		synchronized (files) {
			// A numeric last segment is an item lookup, and an id past the list's end throws.
			// Otherwise a first selection argument that matches a stored path gives that path's
			// first index.
			if (uri.getLastPathSegment().matches("\\d+")) {
				int id = Integer.parseInt(uri.getLastPathSegment());
				cursor.addRow(new Object[] { id, files.get(id) });
			} else if (args != null && files.contains(args[0])) {
				cursor.addRow(new Object[] { files.indexOf(args[0]), args[0] });
			}
		}
		// The projection is ignored; the cursor always has _id and _data columns, and it is empty
		// when nothing matches.
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		synchronized (files) {
			return ParcelFileDescriptor.open(new File(files.get(Integer.parseInt(uri.getLastPathSegment()))), ParcelFileDescriptor.parseMode(mode));
		}
	}

	/** MediaStore.scanFile's call: the file's Uri. */
	@Override
	public Bundle call(String method, String path, Bundle extras) {
		Bundle result = new Bundle();
		// The method name and extras are ignored; every scanned path is registered as an image.
		result.putParcelable(Intent.EXTRA_STREAM, add(path, false));
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String path = values.getAsString(MediaStore.MediaColumns.DATA);
		// Without _data, the name comes from the current size: with three files it is media_3.jpg,
		// the same id that add then gives it. No file is created here.
		return add(path != null ? path : new File(getContext().getCacheDir(), "media_" + files.size() + ".jpg").getPath(), false);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

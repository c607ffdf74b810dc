package app.qualaro.chat;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The phone's media store, which Robolectric lacks: a picked picture or video is a content Uri
 * whose _data column is its file.
 */
public class MediaFiles extends ContentProvider {

	static final List<String> files = new ArrayList<String>();

	/** The content Uri that a gallery hands back for the file. */
	public static Uri add(String path, boolean video) {
		synchronized (files) {
			files.add(path);
			Uri base = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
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
			if (uri.getLastPathSegment().matches("\\d+")) {
				int id = Integer.parseInt(uri.getLastPathSegment());
				cursor.addRow(new Object[] { id, files.get(id) });
			} else if (args != null && files.contains(args[0])) {
				cursor.addRow(new Object[] { files.indexOf(args[0]), args[0] });
			}
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return add(values.getAsString(MediaStore.MediaColumns.DATA), false);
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

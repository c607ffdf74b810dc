/*
 * Prepares pictures for upload and for the MediaStore. getTempFilePath decodes a picked or taken
 * picture and writes it as a JPEG into the app's cache folder, returning that file's path.
 * getImageContentUri finds a file's MediaStore entry by path, or inserts one.
 */
package app.qualaro.chat.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import app.qualaro.chat.Const.Const;

/**
 * Picture helpers that need a Context.
 */
public class MyUtils {

	/**
	 * Passed to Utils.decodeScaled as the size for pictures read from a file path.
	 */
	private static final int UPLOAD_SIZE = 1024;

	private final Context context;

	public MyUtils(Context context) {
		this.context = context;
	}

	/** A scaled JPEG copy of the picked or taken picture in the cache folder; its path. */
	public String getTempFilePath(Uri selectedImage, String picturePath) throws Exception {
		Bitmap bitmap;
		// An existing file path is preferred and decoded through Utils.decodeScaled. Otherwise the
		// picture is read from the Uri by the ContentResolver at its full size.
		if (picturePath != null && new File(picturePath).exists()) {
			bitmap = Utils.decodeScaled(picturePath, UPLOAD_SIZE);
		} else {
			InputStream in = context.getContentResolver().openInputStream(selectedImage);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		}
		// The name includes the current time in milliseconds, so successive uploads do not
		// overwrite each other.
		File temp = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + Const.ImageExtension);
		FileOutputStream out = new FileOutputStream(temp);
		// Always written as JPEG at Const.IMAGE_QUALITY_SIZE, whatever format the source was.
		// Failures reach the caller through the throws clause.
		bitmap.compress(Bitmap.CompressFormat.JPEG, Const.IMAGE_QUALITY_SIZE, out);
		out.close();
		return temp.getAbsolutePath();
	}

	/** The MediaStore Uri of a picture file, adding the file to the MediaStore when it is not there. */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String path = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				// The found _ID is appended to the external images Uri to form the picture's
				// content Uri.
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + cursor.getInt(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		// With no existing entry, a new row is inserted holding only the path. The returned Uri is
		// whatever insert gives back, which can be null.
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}

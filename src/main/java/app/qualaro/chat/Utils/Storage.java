/*
 * Static helpers that create the app's storage directories on demand, start a daily HTML log file,
 * and copy a byte stream or the database file to another path. Each verify method builds a File
 * from a path constant in Const and calls mkdirs only when nothing exists there, so repeated calls
 * do nothing more. The copy methods log IOExceptions through Log.error instead of throwing them,
 * and close both streams in finally blocks.
 */
package app.qualaro.chat.Utils;

import android.annotation.SuppressLint;

import app.qualaro.chat.Const.Const;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lint warnings for the locale-free SimpleDateFormat and for hard-coded sdcard paths are silenced
 * for the whole class.
 */
@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
public class Storage {

	/**
	 * Creates the app data directory if it does not exist yet.
	 */
	public static void verifyCachePath() throws IOException {

		String path = Const.DIR_APP_DATA;
		File f = new File(path);

		if(!f.exists()) {
			f.mkdirs();
		}

	}

	// Targets the same DIR_APP_DATA directory as verifyCachePath, so the two calls have the same
	// effect.
	public static void verifyAppHomePath() throws IOException {

		String path = Const.DIR_APP_DATA;
		File f = new File(path);

		if(!f.exists()) {
			f.mkdirs();
		}
	}


	public static void verifyMediaPath() throws IOException {

		String path = Const.DIR_MEDIA;
		File f = new File(path);

		if(!f.exists()) {
			f.mkdirs();
		}
	}

	public static void verifyImagePath() throws IOException {

		String path = Const.DIR_IMAGES;
		File f = new File(path);

		if(!f.exists()) {
			f.mkdirs();
		}
	}

	public static void verifyVideoPath() throws IOException {

		String path = Const.DIR_VIDEO;
		File f = new File(path);

		if(!f.exists()) {
			f.mkdirs();
		}
	}

	public static void verifyAudioPath() throws IOException {

		String path = Const.DIR_AUDIO;
		File f = new File(path);

		if(!f.exists()) {
			f.mkdirs();
		}
	}

	public static void verifyAppImages() throws IOException {

		String path = Const.DIR_APP_IMAGES;
		File f = new File(path);

		if(!f.exists()) {
			f.mkdirs();
		}
	}

	public static void verifyLogPath() throws IOException {

		String path = Const.DIR_APP_LOG;

		File f = new File(path);

		if(!f.exists()) {
			f.mkdirs();
		}
	}

	// One log file per calendar day: the name embeds the current date as yyyy_MM_dd, so calls on
	// the same day return the same File, and only the call that creates it writes the table
	// header.
	public static File verifyLogFile() throws IOException {

		DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
		Date date = new Date();

		String filename = Const.DIR_APP_LOG + "/LBA_Log_"
				+ dateFormat.format(date) + ".html";

		FileOutputStream outStream = null;
		File log = new File(filename);
		// The log directory has to exist before createNewFile, which throws an IOException when
		// the parent directory is missing.
		verifyLogPath();

		if(!log.exists()) {
			log.createNewFile();
			outStream = new FileOutputStream(log);

			String header = "<TABLE style=\"width:100%;border=1px\" "
					+ "cellpadding=2 cellspacing=2 " + "border=1><TR>"
					+ "<TD style=\"width:30%\"><B>Date n Time</B></TD>"
					+ "<TD style=\"width:20%\"><B>Title</B></TD>"
					+ "<TD style=\"width:50%\"><B>Description</B></TD>" + "</TR>";

			outStream.write(header.getBytes());

		}

		// outStream is opened only when the file is new, so it is still null here when the file
		// already existed.
		if(outStream != null) {
			outStream.close();
		}

		return log;
	}

	/**
	 * Copies the given input stream, byte by byte, into the destination file.
	 */
	public static void copyFromAssets(InputStream input, String dst) {

		int ch;
		InputStream assets = null;
		FileOutputStream output = null;

		try {

			// The caller's stream is closed in the finally block, so it cannot be read again after
			// this call.
			assets = input;
			output = new FileOutputStream(dst);

			while ((ch = assets.read()) != -1) {
				output.write(ch);
			}

		} catch (IOException e) {
			// The error is logged, not rethrown, and dst may be left partly written.
			Log.error("Storage" + "copy()", e);
		} finally {

			try {
				if(assets != null) {
					assets.close();
				}
			} catch (IOException ignored) {}

			try {
				if(output != null) {
					output.close();
				}

			} catch (IOException ignored) {}
		}
	}

	public static void copyDBToSD() {

		// DB_DIR and DB_NAME are joined with no separator, while dst inserts '/' between APP_HOME
		// and the name.
		String src = Const.DB_DIR + Const.DB_NAME;
		String dst = Const.APP_HOME + "/" + Const.DB_NAME;

		copy_DB(src, dst);
	}

	public static void copy_DB(String src, String dst)

	{
		int ch;
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);

			while((ch = in.read()) != -1)
				out.write(ch);

		} catch(IOException e) {
			Log.error("Storage" + "copy()", e);
		}

		finally {

			try {
				if(in != null) {
					in.close();
				}
			} catch(IOException ignored) {}

			try {
				if(out != null) {
					out.close();
				}

			} catch(IOException ignored) {}

		}
	}
}

/*
 * Gets one file indexed by the media scanner: the constructor connects, the connected callback
 * scans, and the completion callback disconnects.
 */
package app.qualaro.chat.Utils;

import java.io.File;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;

/**
 * Adds one saved file to the media library: creating it starts the scan.
 */
public class SingleMediaScanner implements MediaScannerConnectionClient {

	private final MediaScannerConnection connection;
	private final File file;

	public SingleMediaScanner(Context context, File file) {
		this.file = file;
		connection = new MediaScannerConnection(context, this);
		connection.connect();
	}

	public void onMediaScannerConnected() {
		// A null MIME type leaves the scanner to judge the type from the file's extension.
		connection.scanFile(file.getAbsolutePath(), null);
	}

	public void onScanCompleted(String path, Uri uri) {
		connection.disconnect();
	}
}

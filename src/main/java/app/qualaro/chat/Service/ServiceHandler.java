/*
 * Reads a URL's whole response body into a UTF-8 string, returning null instead of throwing.
 */
package app.qualaro.chat.Service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.qualaro.chat.Utils.Log;

/**
 * Fetches a URL and returns its body.
 */
public class ServiceHandler {

	public static final int GET = 1;
	public static final int POST = 2;

	/** The response body, or null on any failure. */
	public String makeServiceCall(String url, int method) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any method value other than POST, including 0 or unknown codes, sends GET. No
			// request body is written in either case.
			conn.setRequestMethod(method == POST ? "POST" : "GET");
			// Connecting and reading each wait up to 15 seconds before failing into the catch
			// below.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// For an HTTP error status, getInputStream throws, so such a reply also comes back as
			// null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.error("ServiceHandler", e);
			return null;
		}
	}
}

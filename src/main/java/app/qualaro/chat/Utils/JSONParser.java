/*
 * Sends form parameters as a UTF-8 URL-encoded POST and parses the reply as a JSON object.
 */
package app.qualaro.chat.Utils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts form parameters to a backend URL and parses the JSON reply.
 */
public class JSONParser {

	/** The reply as a JSONObject, or null when the call or the parse fails. */
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			// Parameters are encoded as UTF-8, so non-ASCII names and text reach the server
			// intact.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// Logs the URL and the full reply. Log.print writes only when BuildConfig.DEBUG is
			// set.
			Log.print("JSONParser", url + " -> " + body);
			// The HTTP status is not checked. An error reply whose body is JSON is still returned,
			// while a non-JSON body, such as an HTML error page, fails to parse and gives null.
			return new JSONObject(body);
		} catch (Exception e) {
			Log.error("JSONParser", e);
			return null;
		}
	}
}

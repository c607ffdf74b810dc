/*
 * Uploads a group icon to the server in the background and, on success, saves local copies of it.
 * onStartCommand reads the group name, image path and origin tag from the intent, makes a scaled
 * temporary copy of the image, and hands all three to UploadGroupImageBackTask. The task
 * broadcasts a start-loader action before the upload and a stop-loader action after it, then stops
 * the service. The "success" or "error" outcome is only logged, so listeners of the two broadcasts
 * cannot tell from them whether the upload worked.
 */
package app.qualaro.chat.Service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Utils;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;

public class UploadGroupIconServcie  extends Service{
	boolean mStopservice = false;
	String TAG = "UploadGroupIconServcie";
	XMPPConnection mConnection;
	ConnectionDetector cd;
	/**
	 * Holds the unscaled path from the latest start intent; each new start overwrites it, while
	 * the task works only on the scaled copy passed to it as an argument.
	 */
	String groupImagePath = "";
	@Override
	public IBinder onBind(Intent arg0) {
			return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.print(TAG, "-----onCreate()------");
		cd = new ConnectionDetector(getBaseContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.print(TAG, "-----onStartCommand()------");
		// Any failure here, including a null intent, is caught and logged; no task then starts, so
		// neither loader broadcast is sent and stopSelf is not reached.
		try {
			final String NewroomName = intent.getStringExtra("groupname");
			groupImagePath = intent.getStringExtra("imagepath");
			String fromString = intent.getStringExtra("fromstring");
			Log.print(TAG, "NewroomName ==>" + NewroomName);
			Log.print(TAG, "groupImagePath ==>" + groupImagePath);
			// The task uploads the file produced here at PROFILE_IMAGE_REQUIRED_SIZE, not the path
			// given in the intent.
			String imgPath = Utils.getScaledTempFilePath(groupImagePath,Const.PROFILE_IMAGE_REQUIRED_SIZE);
			// The arguments are positional: doInBackground reads them as args[0] group name,
			// args[1] scaled path and args[2] origin tag.
			new UploadGroupImageBackTask().execute(NewroomName,imgPath,fromString);
		} catch (Exception e) {
			Log.error(getClass() + "  onStartCommand() ",e);
		}

		return super.onStartCommand(intent, flags, startId);
	}
	
	public class UploadGroupImageBackTask extends AsyncTask<String, String, String>{
		
		/**
		 * erroMessage ends as "success" or "error" and is what doInBackground returns; fromString
		 * keeps the third task argument.
		 */
		String erroMessage = "",fromString = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Intent i = new Intent("app.qualaro.chat.UI.ProfileFrag.START_GROUP_LOADER");
			sendBroadcast(i);
		}
		
		@Override
		protected String doInBackground(String... args) {
			String groupname = args[0];
			String imagepath = args[1];
			fromString = args[2];
			Log.print("UploadGroupImageBackTask","image path "+imagepath);
			Log.print("UploadGroupImageBackTask","groupname  "+groupname);
			try {

			// The same id goes into the URL, the group_id form part and the local file names, so
			// the server copy and the local copies share one name.
			String group_id = Utils.groupImageName(groupname);
			
			String postReceiverUrl = Const.GroupImage_Upload_URL + group_id;
			Log.print(TAG, "groupimagepostURL: " + postReceiverUrl);
			// Create a new HttpClient and Post Header
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(postReceiverUrl);
			File file = new File(imagepath);
			FileBody fileBody = new FileBody(file);

			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// The server receives two form parts: the image file under "file" and the id under
			// "group_id".
			reqEntity.addPart("file", fileBody);
			reqEntity.addPart("group_id", new StringBody(group_id));

			httpPost.setEntity(reqEntity);

			// Execute HTTP Post Request
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			// A missing body, a status other than "success", or any exception all give "error"; a
			// body that is not valid JSON makes the JSONObject constructor throw, which ends in
			// the catch below.
			if (resEntity != null) {
				String responseStr = EntityUtils.toString(resEntity).trim();
				Log.print(TAG, "Group image Response: " + responseStr);
				JSONObject json = new JSONObject(responseStr);
				Log.print("status", ""+json.optString("status"));
				if(json.optString("status").equals("success")){
					erroMessage = "success";
					String link = json.optString("url");
					Log.print("groupimageurl", link+"");
					// The bitmap is decoded from the scaled file that was uploaded, so the local
					// copies match what the server received.
					Bitmap bitmap = BitmapFactory.decodeFile(imagepath);

					// Both branches store the same bitmap twice, once as group_id plus the
					// extension and once with an "_original" suffix before the extension.
					if(fromString.equals("newgroup")){
						Utils.storeImage(bitmap,
								"" + group_id + Const.ImageExtension);
						Utils.storeImage(bitmap, ""+group_id+"_original"+Const.ImageExtension);
					}else{
						Utils.storeImage(bitmap, ""+group_id+Const.ImageExtension);
						Utils.storeImage(bitmap, ""+group_id+"_original"+Const.ImageExtension);
					}
					
				}else{
					erroMessage = "error";
				}
			}else{
				erroMessage = "error";
			}
		}catch (NullPointerException e) {
			e.printStackTrace();
			Log.error(getClass() + "  doInBackground() ",e);
			erroMessage = "error";
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.error(getClass() + "  doInBackground() ",e);
			erroMessage = "error";
		}
			
			return erroMessage;
		}
		
		@Override
		protected void onPostExecute(final String result) {
			Log.print("UploadGroupImageBackTask", "result "+result);
			// Sent after every completed run, success or error, so the loader started in
			// onPreExecute is always paired with this stop.
			Intent i = new Intent("app.qualaro.chat.UI.ProfileFrag.STOP_GROUP_LOADER");
			sendBroadcast(i);
			// stopSelf() with no start id ends the service regardless of any later start requests.
			stopSelf();
		}
	}
	
	

	@Override
	public boolean stopService(Intent name) {
		mStopservice = false;
		Log.print(TAG, "-----stopService------");
		return super.stopService(name);
	}
}

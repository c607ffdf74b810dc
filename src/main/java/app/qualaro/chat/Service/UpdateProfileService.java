/*
 * Pushes profile changes to the servers, picking the job from the intent's "fromstring" extra.
 * "mainactivity" scales the image at "IMAGETPATH" and uploads it over HTTP in
 * UploadProfileImageBackTask. "profile" writes name, language and location into the user's own
 * vCard in UpdateVcardBackTask. The profile screen hears of progress through START_LOADER and
 * STOP_LOADER broadcasts, and each task stops the service when it finishes. profileRealImagePath
 * is shared: each start sets it, and a successful upload reads it again.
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
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Utils;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.json.JSONObject;

public class UpdateProfileService extends Service {

    boolean mStopservice = false;

    XMPPConnection mConnection;
    String TAG = "UpdateProfileService";

    ConnectionDetector cd;
    String no;

    /**
     * Overwritten by every start; a successful upload reads it only when it finishes, so a start
     * in between changes the path it stores.
     */
    String profileRealImagePath = "";

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.print(TAG, "-----onCreate()------");
        cd = new ConnectionDetector(getBaseContext());
        no = Pref.getValue(getBaseContext(), "mobno", "");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.print(TAG, "-----onStartCommand()------");

        // A null intent or a missing "fromstring" throws here; no task runs and the service stops.
        // Any other "fromstring" value starts nothing.
        try {
            profileRealImagePath = intent.getStringExtra("IMAGETPATH");
            String fromString = intent.getStringExtra("fromstring");

            // Same pref as no; used as the user id in the upload URL.
            String user_mobile = Pref.getValue(getBaseContext(), "mobno", "");

            // The language chosen on the profile screen but not yet saved to the vCard.
            String language = Pref.getValue(getBaseContext(), "Templanguage", "");
            if (fromString.equalsIgnoreCase("mainactivity")) {

                Log.print(TAG, " Iamge update function called");
                // The upload sends the file at the path returned for
                // Const.PROFILE_IMAGE_REQUIRED_SIZE. On success, though, the pref keeps the
                // original path.
                String imgPath = Utils.getScaledTempFilePath(profileRealImagePath, Const.PROFILE_IMAGE_REQUIRED_SIZE);
                // Runs even when offline; the HTTP call then fails and the task reports an error.
                new UploadProfileImageBackTask().execute(user_mobile, imgPath);

            } else if (fromString.equalsIgnoreCase("profile")) {
                Log.print(TAG, " language update function called");

                // When offline the service stops; the pending "Templanguage" is sent at the next
                // login.
                if (cd.isConnectingToInternet()) {
                    try {

                        // The first argument is only logged by the task; the vCard gets no image.
                        new UpdateVcardBackTask().execute(profileRealImagePath, language);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    stopSelf();
                }
            }


        }catch(Exception e){
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean stopService(Intent name) {
        mStopservice = false;
        Log.print(TAG, "-----stopService------");
        return super.stopService(name);
    }

    public class UpdateVcardBackTask extends AsyncTask<String, String, String> {
        String erroMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            String imagePath = args[0];
            String language = args[1];

            Log.print("UpdateVcardBackTask", "iamge path " + imagePath);
            Log.print("UpdateVcardBackTask", "language path " + language);

            try {
                XMPPConnection connection = XMPPLogic.getInstance().getConnection();
                // Registered before load so the server's vCard reply is parsed into fields.
                ProviderManager.getInstance().addIQProvider("vCard", "vcard-temp", new VCardProvider());

                if (connection != null) {

                    if (connection.isConnected()) {

                        VCard me = new VCard();
                        String user_fname = Pref.getValue(getBaseContext(), "fullname", "");
                        String user_location = Pref.getValue(getBaseContext(), "countryname", "");
                        // Loading first keeps the fields this task doesn't set; save then writes
                        // back the whole card with the three changes.
                        me.load(connection);
                        me.setFirstName(user_fname);
                        me.setField("Language", language);
                        me.setField("Location", user_location);
                        me.save(connection);
                        // Both prefs are written only after save returns, so a failed save leaves
                        // "language" unchanged and "Templanguage" still pending.
                        Pref.setValue(getBaseContext(),"language",language);
                        Pref.setValue(getBaseContext(),"Templanguage",language);
                        erroMessage = "success";

                    } else {
                        Log.print("Profile Fragment ", "Not connected to server");
                        erroMessage = "fail";
                    }
                } else {
                    Log.print("Profile Fragment ", "server null");
                    erroMessage = "fail";
                }

            } catch (Exception e) {
                erroMessage = "fail";
                e.printStackTrace();
                Log.error(getClass() + "  " + "doInBackground() ", e);
            }
            return erroMessage;
        }

        protected void onPostExecute(final String result) {

            // Reads the field, which holds the same value as result; only success sends
            // STOP_LOADER, while stopSelf runs in every case.
            if (erroMessage.equalsIgnoreCase("success")) {
                Intent i = new Intent("app.qualaro.chat.UI.ProfileFrag.STOP_LOADER");
                sendBroadcast(i);
            }
            stopSelf();
        }
    }


    public class UploadProfileImageBackTask extends AsyncTask<String, String, String> {
        String erroMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sent on the main thread before the upload starts; onPostExecute always sends the
            // matching STOP_LOADER.
            Intent i = new Intent("app.qualaro.chat.UI.ProfileFrag.START_LOADER");
            sendBroadcast(i);
        }

        protected String doInBackground(String... args) {
            String user_id = args[0];
            String imagepath = args[1];

            Log.print("UploadProfileImageBackTask", "iamge path " + imagepath);
            Log.print("UploadProfileImageBackTask", "user_id  " + user_id);

            HttpClient httpClient = new DefaultHttpClient();
            try {

                // user_id is appended straight to the base URL, e.g. "12345" gives
                // Const.GroupImage_Upload_URL followed by "12345".
                String postReceiverUrl = Const.GroupImage_Upload_URL + user_id;
                Log.print(TAG, "groupimagepostURL: " + postReceiverUrl);
                HttpPost httpPost = new HttpPost(postReceiverUrl);

                File file = new File(imagepath);
                FileBody fileBody = new FileBody(file);

                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // The scaled file goes as the single "file" part of a multipart body.
                reqEntity.addPart("file", fileBody);
                httpPost.setEntity(reqEntity);

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity resEntity = response.getEntity();

                if (resEntity != null) {
                    String responseStr = EntityUtils.toString(resEntity).trim();
                    Log.print(TAG, "Group image Response: " + responseStr);

                    // A reply that isn't JSON throws here and ends as "error".
                    JSONObject json = new JSONObject(responseStr);
                    Log.print("status", "" + json.optString("status"));

                    // Only status "success" counts; any other value, or none, is an error.
                    if (json.optString("status").equals("success")) {
                        erroMessage = "success";
                        String link = json.optString("url");
                        Log.print("profileimageurl", "" + link);
                        // The stored copy is decoded from the scaled file and named user_id +
                        // "_original" + Const.ImageExtension, while the pref on the next line gets
                        // the unscaled path.
                        Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
                        Utils.storeImage(bitmap, user_id + "_original" + Const.ImageExtension);
                        Pref.setValue(getBaseContext(), "profileimage", profileRealImagePath);
                    } else {
                        erroMessage = "error";
                    }
                } else {
                    erroMessage = "error";
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.error(getClass() + "  " + "doInBackground() ", e);
                erroMessage = "error";
            } catch (Exception e) {
                e.printStackTrace();
                Log.error(getClass() + "  " + "doInBackground() ", e);
                erroMessage = "error";
            } finally {
                // Runs on every outcome so the client's connections are released.
                httpClient.getConnectionManager().shutdown();
            }

            return erroMessage;
        }


        /**
         * Sends STOP_LOADER whatever the result, then stops the service.
         */
        protected void onPostExecute(final String result) {
            Log.print("UploadGroupImageBackTask", "result " + result);
            Intent i = new Intent("app.qualaro.chat.UI.ProfileFrag.STOP_LOADER");
            sendBroadcast(i);
            stopSelf();
        }
    }


}

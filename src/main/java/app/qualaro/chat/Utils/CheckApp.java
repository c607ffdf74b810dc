/*
 * Runs one background request through UserFunctions.checkApp and reads the "status" string from
 * its JSON reply. Back on the main thread, it stores a flag under the "CheckApp" preference key.
 * The status field carries the value from doInBackground to onPostExecute.
 */
package app.qualaro.chat.Utils;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckApp extends AsyncTask<Void, Void, String> {
    Context mContext;
    String status="";
    String TAG="CheckApp";
    public CheckApp(Context _context){
        mContext=_context;
    }

    @Override
    protected String doInBackground(Void... params) {
        android.util.Log.e(TAG," CheckApp doInBackground ");

        UserFunctions U_F = new UserFunctions();
        JSONObject object = U_F.checkApp();
        try {
            status=object.getString("status");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return status;
    }

    @Override
    protected void onPostExecute(String file_url) {
        super.onPostExecute(file_url);
        android.util.Log.e(TAG,"CheckApp onPostExecute : "+file_url);

        // Only "true" or "false", in any letter case, are stored as received. An empty result or
        // any other text stores "true", so a reply of "maybe" ends up as "true".
        if(!TextUtils.isEmpty(file_url)){
            if(status.equalsIgnoreCase("true"))
                Pref.setValue(mContext,"CheckApp",status);
            else if(status.equalsIgnoreCase("false"))
                Pref.setValue(mContext,"CheckApp",status);
            else
                Pref.setValue(mContext,"CheckApp","true");
        }else{
            Pref.setValue(mContext,"CheckApp","true");
        }
    }
}

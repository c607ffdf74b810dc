/*
 * Client calls to the app's server scripts. Each method packs its arguments into a list of
 * name-value pairs, logs the list, and hands the URL and the list to the shared JSONParser,
 * returning its JSONObject unchanged. Most URLs are Const.Main_URL plus a script name and a query,
 * while the status check uses a fixed address of its own.
 */
package app.qualaro.chat.Utils;

import app.qualaro.chat.Const.Const;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {

	/**
	 * Created once in the constructor and shared by all request methods.
	 */
	private JSONParser jsonParser;


	private static String checkUserExist = Const.Main_URL+ "checkusername.php?query=checkusername";
	private static String SEND_GCM_DETAILS = Const.Main_URL+ "editolduserdata.php?query=editolduserdata";
	

	private static String appVersion = Const.Main_URL+ "checkversion.php?query=checkversion";

	private static String Checkapp= "http://status.example/secret.php?query=getstatus";

	// constructor
	public UserFunctions() {
		jsonParser = new JSONParser();
	}

	/**
	 * function to check app status
	 **/
	public JSONObject checkApp(){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// No parameters are sent, so the status request consists of the fixed URL alone.
		Log.print("checkApp params", ""+params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Checkapp, params);
		// return json
		return json;
	}
	
	public JSONObject checkAppVersion(String version){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", version));

		Log.print("CheckVersion params", ""+params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(appVersion, params);
		// return json
		return json;
	}
	
	public JSONObject checkUserExist(String userName,String unicode,String device_id){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", userName));
		// The unicode argument is sent under the key uniquename, and device_id is sent under imei.
		params.add(new BasicNameValuePair("uniquename", unicode));
		params.add(new BasicNameValuePair("imei", device_id));

		Log.print("CheckUserExist params", ""+params.toString());
		// Also logs the full URL together with the parameters at error level through the platform
		// logger.
		android.util.Log.e("CheckUserExist params", ""+checkUserExist+params.toString());


		JSONObject json = jsonParser.getJSONFromUrl(checkUserExist, params);
		// return json
		return json;
	}
	
	
	/**
	 * The signature takes the device type before the device id, while the list sends deviceid
	 * first, so callers must follow the signature order, not the key order.
	 */
	public JSONObject SEND_GCM_DETAILS(String userName,String DeviceType,String DeviceId,String osversion){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", userName));
		params.add(new BasicNameValuePair("deviceid", DeviceId));
		params.add(new BasicNameValuePair("devicetype", DeviceType));
		params.add(new BasicNameValuePair("osversion", osversion));

		Log.print("SEND_GCM_DETAILS", ""+params.toString());
		android.util.Log.e("SEND_GCM_DETAILS", ""+SEND_GCM_DETAILS+params.toString());


		JSONObject json = jsonParser.getJSONFromUrl(SEND_GCM_DETAILS, params);
		// return json
		return json;
	}


}

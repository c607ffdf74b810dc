/*
 * Holds the fixed strings and numbers the rest of the app builds addresses, paths and markers
 * from. It also holds mutable static fields that screens and services read and write as shared
 * state, with no locking.
 */
package app.qualaro.chat.Const;

import android.os.Environment;

/**
 * The app's constants: server addresses, message markers, request codes, preference keys and
 * folders, and the few flags that screens and services share at run time.
 */
public class Const {

	// XMPP server: the domain is also the service name, rooms live on the MUC service.
	public static final String HOST = "localhost";
	public static final int PORT = 5222;
	public static final String Extension = "@" + HOST;
	public static final String GroupExtension = "conference." + HOST;

	// GCM sender (project) number.
	public static final String Sender_id = "000000000000";

	// HTTP backend.
	public static final String Main_URL = "http://localhost:8080/";
	/**
	 * Each of these URLs is Main_URL plus a path. ChatFrg appends an image name and ImageExtension
	 * to GroupImage_URL for friends and groups alike.
	 */
	public static final String GroupImage_URL = Main_URL + "images/";
	public static final String GroupImage_Upload_URL = Main_URL + "uploadgroupimage.php?id=";
	public static final String Image_Upload_URL = Main_URL + "uploadimage.php?user=";
	public static final String Video_Upload_URL = Main_URL + "uploadvideo.php?user=";
	public static final String Audio_Upload_URL = Main_URL + "uploadaudio.php?user=";

	// Subjects that mark a media message; a text message carries its original text instead.
	public static final String ImageIdentifier = "#qualaro-image#";
	/**
	 * Both sides of a chat must use the same markers, or a media message arrives looking like
	 * plain text.
	 */
	public static final String SmileIdentifier = "#qualaro-smile#";
	public static final String VideoIdentifier = "#qualaro-video#";
	public static final String AudioIdentifier = "#qualaro-audio#";
	public static final String CaptionIdentifier = "#qualaro-caption#";

	// Stored message type of a voice note.
	public static final String Audio = "Audio";
	public static final String ImageExtension = ".jpg";
	// Between the sender's name and the text of a stored group message; used as a regex.
	public static final String GroupSeparator = "~~";

	public static final int IMAGE_QUALITY_SIZE = 80;
	public static final int PROFILE_IMAGE_REQUIRED_SIZE = 512;

	// Request codes handled by MainActivity.onActivityResult.
	public static final int AUDIO_RECORDING = 333;
	/**
	 * These codes must differ from each other and from 9, 10, 222 and 99, the other codes ChatFrg
	 * passes to the activity.
	 */
	public static final int VIDEO_RECORDING = 444;
	public static final int AddNewMember = 777;

	// Preference keys.
	public static final String PREF_IS_LOGIN = "is_login";
	public static final String PREF_REG_ID = "gcm_registration_id";

	// Database and folders.
	public static final String DB_NAME = "qualaro.db";
	public static final String DB_DIR = "/data/data/app.qualaro.chat/databases/";
	/**
	 * This path is read once, when the class loads, from the external storage directory at that
	 * moment.
	 */
	public static final String APP_HOME = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qualaro";
	public static final String DIR_APP_DATA = APP_HOME + "/Data";
	public static final String DIR_MEDIA = APP_HOME + "/Media";
	public static final String DIR_IMAGES = DIR_MEDIA + "/Images";
	public static final String DIR_VIDEO = DIR_MEDIA + "/Video";
	public static final String DIR_AUDIO = DIR_MEDIA + "/Audio";
	public static final String DIR_APP_IMAGES = DIR_APP_DATA + "/Images";
	public static final String DIR_APP_LOG = DIR_APP_DATA + "/Log";

	// Shared run-time state.
	public static boolean AccountCreation = false;
	public static boolean Mainservice_user_exist = false;
	public static boolean Is_Connection = false;
	/**
	 * ChatFrg sets and clears this flag together with registering and unregistering its two
	 * receivers.
	 */
	public static boolean isChatFrg_Receiver_register = false;
	public static boolean RecentMessage__Receiver_register = false;
	public static boolean backgroundContactRunning = false;
	// "group" or "friend": the kind of the open chat, stored with each outgoing message.
	public static String GroupORFriend = "friend";
	// JID of the open chat's friend or room.
	public static String Receiver_id = "";
	// Caption data of a captioned picture.
	public static String JsonString = "";
	// Caption colour and font size.
	public static String Color = "#FFFFFF";
	public static int FONT_SIZE = 24;
}

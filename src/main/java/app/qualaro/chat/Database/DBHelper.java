/*
 * Creates the five tables and gives every DBHelper instance one static database handle, guarded by
 * a lock on the class. getWritableDatabase reopens that handle only when it is missing, closed, or
 * was opened for another application context, and every helper method goes through it. The message
 * helpers write to user_conversation, where status and is_read track delivery and reading. The
 * friend helpers update FriendMaster, matching either the friend id or the number.
 */
package app.qualaro.chat.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.qualaro.chat.Bean.ConversationBean;
import app.qualaro.chat.Const.Const;

/**
 * The app's database. Every DBHelper shares one open handle, so the many threads that make their
 * own DBHelper (services, packet listeners, screens) never lock each other out, and close() leaves
 * that handle open for the others. Readers map rows by position, so column order is fixed.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	/**
	 * These fields are static, so every instance sees the same handle. openedFor is compared by
	 * identity, not by equals.
	 */
	private static SQLiteDatabase database;
	private static Context openedFor;

	private final Context appContext;

	public DBHelper(Context context) {
		super(context.getApplicationContext(), Const.DB_NAME, null, DB_VERSION);
		// The application context is kept so the helper never holds an activity, and it is the
		// value compared against openedFor.
		appContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when the database file is new.
		db.execSQL("CREATE TABLE user_conversation (sendmsg_id INTEGER PRIMARY KEY AUTOINCREMENT, send_timestamp TEXT, "
				+ "deliver_timestamp TEXT, org_msg TEXT, sender_id TEXT, receiver_id TEXT, translated_msg TEXT, "
				+ "server_msg_id TEXT, type TEXT, url TEXT, status INTEGER, is_read INTEGER, is_downloaded TEXT DEFAULT '0', "
				+ "msg_lang TEXT, caption_image TEXT)");
		db.execSQL("CREATE TABLE FriendMaster (fm_id INTEGER PRIMARY KEY AUTOINCREMENT, Friend_id TEXT, Friend_fname TEXT, "
				+ "Friend_number TEXT, friend_status TEXT, Time_stemp TEXT, Friend_lang TEXT)");
		db.execSQL("CREATE TABLE group_master (gm_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, group_name TEXT, "
				+ "is_active TEXT, owner TEXT)");
		db.execSQL("CREATE TABLE participants_master (pm_id INTEGER PRIMARY KEY AUTOINCREMENT, p_id TEXT, p_name TEXT, "
				+ "p_status TEXT, group_id TEXT, is_active TEXT)");
		db.execSQL("CREATE TABLE mobilecontact_master (id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, cname TEXT, "
				+ "cnumber TEXT, cimage TEXT, isglobr TEXT, lastmsg TEXT, lastmsgtime TEXT, mobilePresence TEXT, isvalid INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		// The lock is on the class because the handle is static and shared across instances and
		// threads.
		synchronized (DBHelper.class) {
			// A second DBHelper in the same process gets the same application context, so it
			// reuses the open handle instead of opening another.
			if (database == null || !database.isOpen() || openedFor != appContext) {
				database = super.getWritableDatabase();
				openedFor = appContext;
			}
			return database;
		}
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	/** The shared handle stays open for the other users. */
	@Override
	public void close() {
	}

	/**
	 * Runs any statement and returns its cursor. The cursor is stepped once here, so a DELETE
	 * passed through query() runs even when the caller only closes the cursor.
	 */
	public Cursor query(String sql) {
		Cursor cursor = getWritableDatabase().rawQuery(sql, null);
		// The caller still owns the cursor and must close it.
		cursor.getCount();
		return cursor;
	}

	public void execute(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public long addMessage(ConversationBean bean) {
		ContentValues values = new ContentValues();
		values.put("send_timestamp", bean.getSend_timestamp());
		values.put("deliver_timestamp", bean.getDeliver_timestamp());
		values.put("org_msg", bean.getOrg_message());
		values.put("sender_id", bean.getSender_id());
		values.put("receiver_id", bean.getReceiver_id());
		values.put("translated_msg", bean.getTranslated_msg());
		values.put("server_msg_id", bean.getServer_msg_id());
		values.put("type", bean.getType());
		values.put("url", bean.getUrl());
		values.put("status", bean.getStatus());
		values.put("is_read", bean.getIs_read());
		values.put("msg_lang", bean.getMsg_lang());
		values.put("caption_image", bean.getCaption_image());
		// insert returns the new sendmsg_id, or -1 when the insert fails.
		return getWritableDatabase().insert("user_conversation", null, values);
	}

	/** A delivery receipt: the message's status, translation and the receiver's language. */
	public int updateTransMessage(String sendmsgId, String translatedMsg, String status, String msgLang) {
		ContentValues values = new ContentValues();
		values.put("translated_msg", translatedMsg);
		values.put("status", status);
		values.put("msg_lang", msgLang);
		// The row is matched by sendmsg_id, and the return is the number of rows changed, 0 for an
		// unknown id.
		return getWritableDatabase().update("user_conversation", values, "sendmsg_id = ?", new String[] { sendmsgId });
	}

	/** Marks the messages from a friend or group as read. */
	public int markRead(String senderId) {
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		// Only rows still unread from exactly this sender_id are changed, and the return counts
		// them.
		return getWritableDatabase().update("user_conversation", values, "sender_id = ? AND is_read = 0", new String[] { senderId });
	}

	public int updateLanguage(String friendId, String language) {
		ContentValues values = new ContentValues();
		values.put("Friend_lang", language);
		return getWritableDatabase().update("FriendMaster", values, "Friend_id = ?", new String[] { friendId });
	}

	public int updateFriendPresence(String number, String presence) {
		ContentValues values = new ContentValues();
		values.put("friend_status", presence);
		// Presence is matched by Friend_number, not Friend_id, so every row with that number is
		// updated.
		return getWritableDatabase().update("FriendMaster", values, "Friend_number = ?", new String[] { number });
	}
}

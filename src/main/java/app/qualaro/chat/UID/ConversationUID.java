/*
 * Reads and writes rows of the local user_conversation table through DBHelper, turning each row
 * into a ConversationBean. Every method opens its own DBHelper, builds its SQL as a string, and
 * catches and logs any exception instead of throwing it, so on failure callers get an empty or
 * null list, null, zero, or no change. Readers close their cursor in a finally block. The bean
 * mapping reads fixed column positions 0 to 11, 13 and 14, so it depends on the table's column
 * order; column 12 is never read.
 */
package app.qualaro.chat.UID;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.qualaro.chat.Bean.ConversationBean;
import app.qualaro.chat.Database.DBHelper;
import app.qualaro.chat.Utils.Log;

import java.util.ArrayList;

public class ConversationUID {
	/**
	 * Passed to every DBHelper the methods create, so it must stay usable for as long as this
	 * object is used.
	 */
	public Context context;
	public ConversationUID(Context context) {
		this.context = context;
	}
	
	/*
	 *  get the oldest message with status 0
	 */
	public ArrayList<ConversationBean> getMsg() {
		// Despite the loop, LIMIT 1 leaves at most one bean in the list: the row with status 0 and
		// the smallest sendmsg_id. The list is empty when no row matches, and null only if an
		// exception occurs before it is created.
		Cursor cursor = null;
		ArrayList<ConversationBean> list = null;
		try {
			String query = "Select * from user_conversation where status = 0 order by sendmsg_id ASC LIMIT 1";
			DBHelper helper = new DBHelper(context);
			list = new ArrayList<ConversationBean>();
			cursor = helper.query(query);
			
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ConversationBean message = new ConversationBean();
					Log.print("Name ",""+cursor.getInt(0));
					message.setSendmsg_id(cursor.getInt(0));
					message.setSend_timestamp(cursor.getString(1));
					message.setDeliver_timestamp(cursor.getString(2));
					message.setOrg_message(cursor.getString(3));
					message.setSender_id(cursor.getString(4));
					message.setReceiver_id(cursor.getString(5));
					message.setTranslated_msg(cursor.getString(6));
					message.setServer_msg_id(cursor.getString(7));
					message.setType(cursor.getString(8));
					message.setUrl(cursor.getString(9));
					message.setStatus(cursor.getString(10));
					message.setIs_read(cursor.getString(11));
					message.setMsg_lang(cursor.getString(13));
					message.setCaption_image(cursor.getString(14));
					list.add(message);
				}
			}
		} catch (Exception e) {
			Log.error(getClass() + "  user_conversation() ",e);
			Log.print(getClass()+"  user_conversation()", " "+e);
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}
	
	/*
	 *  update message status by using message_id
	 */
	public void update(int sendmsg_id, String status) {
		// Both values are joined into the SQL unquoted, so status must be text the SQL accepts as
		// a value; for example update(7, "1") runs UPDATE user_conversation SET status = 1 WHERE
		// sendmsg_id =7. Errors are logged and dropped, so the caller cannot tell whether a row
		// changed.
		try {
			DBHelper helper = new DBHelper(context);
			String query = "UPDATE user_conversation SET status = "+status+" WHERE sendmsg_id ="+sendmsg_id;
			Log.print(getClass() + ": ", query);
			helper.execute(query);
		} catch (Exception e) {
			Log.error(getClass()+"  update()", e);
			Log.print(getClass()+"  update()", " "+e);
		}
	}

	public void updateCaptionImage(int sendmsg_id, String imagepath) {
		android.util.Log.e("db id ",sendmsg_id+"");
		android.util.Log.e("db imagepath ",imagepath+"");


		// The path goes through String.valueOf and sqlEscapeString, so it is stored quoted, and a
		// null path is stored as the text "null".
		try {
			DBHelper helper = new DBHelper(context);
			String query = "UPDATE user_conversation SET caption_image= "+DatabaseUtils.sqlEscapeString(String.valueOf(imagepath))+" WHERE sendmsg_id ="+sendmsg_id;
			Log.print(getClass() + ": ", query);
			helper.execute(query);
		} catch (Exception e) {
			Log.error(getClass()+"  update()", e);
			Log.print(getClass()+"  update()", " "+e);
			android.util.Log.e("db error ", ""+e.toString());

		}
	}
	
	/*
	 *  get last message by using user_id
	 */
	public ConversationBean getLastRecords(String user_id) {
		Cursor cursor = null;
		ConversationBean message = null;
		
		try {
			// Escaping wraps the id in single quotes, so user 42 is compared as the text '42', and
			// a null id becomes the quoted text 'null'.
			String escapedId = DatabaseUtils.sqlEscapeString(String.valueOf(user_id));
			// Picks the newest row where the user is sender or receiver; message stays null when
			// there is none.
			String query = "Select * from user_conversation where sender_id = "+escapedId+" or receiver_id = "+escapedId+"ORDER BY sendmsg_id DESC LIMIT 1";
			DBHelper helper = new DBHelper(context);
			cursor = helper.query(query);
			
			if (cursor != null && cursor.getCount() > 0) {
				// Each row read overwrites message, so the bean returned is built from the last
				// row the cursor yields.
				while (cursor.moveToNext()) 
				{
					message = new ConversationBean();
					message.setSendmsg_id(cursor.getInt(0));
					message.setSend_timestamp(cursor.getString(1));
					message.setDeliver_timestamp(cursor.getString(2));
					message.setOrg_message(cursor.getString(3));
					message.setSender_id(cursor.getString(4));
					message.setReceiver_id(cursor.getString(5));
					message.setTranslated_msg(cursor.getString(6));
					message.setServer_msg_id(cursor.getString(7));
					message.setType(cursor.getString(8));
					message.setUrl(cursor.getString(9));
					message.setStatus(cursor.getString(10));
					message.setIs_read(cursor.getString(11));
					message.setMsg_lang(cursor.getString(13));
					message.setCaption_image(cursor.getString(14));
					
				}
			}
		} catch (Exception e) {
			
			Log.error(getClass() + "  user_conversation_getLastRecords() ",e);
			Log.print(getClass()+"  user_conversation_getLastRecords()", " "+e);
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return message;
	}
	
	/*
	 *  get my conversation by using user_id
	 */
	public ArrayList<ConversationBean> getMyConversation(String user_id) {
		Log.error(getClass() + "  getMyConversation ","callled");
		ArrayList<ConversationBean> list = null;
		Cursor cursor = null;
		try 
		{
			String escapedId = DatabaseUtils.sqlEscapeString(String.valueOf(user_id));
			// Returns up to 500 rows where the user is receiver or sender, ordered by descending
			// sendmsg_id, so index 0 holds the newest message and older rows past 500 are left
			// out.
			String query = "select * from user_conversation where receiver_id = "+escapedId+" or sender_id ="+escapedId+" order by sendmsg_id desc LIMIT 500";
			Log.error(getClass() + "  sql() ",query);
			DBHelper helper = new DBHelper(context);
			list = new ArrayList<ConversationBean>();
			cursor = helper.query(query);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ConversationBean message = new ConversationBean();
					message.setSendmsg_id(cursor.getInt(0));
					message.setSend_timestamp(cursor.getString(1));
					message.setDeliver_timestamp(cursor.getString(2));
					message.setOrg_message(cursor.getString(3));
					message.setSender_id(cursor.getString(4));
					message.setReceiver_id(cursor.getString(5));
					message.setTranslated_msg(cursor.getString(6));
					message.setServer_msg_id(cursor.getString(7));
					message.setType(cursor.getString(8));
					message.setUrl(cursor.getString(9));
					message.setStatus(cursor.getString(10));
					message.setIs_read(cursor.getString(11));
					message.setMsg_lang(cursor.getString(13));
					message.setCaption_image(cursor.getString(14));
					list.add(message);
				}
			}
		} catch (Exception e) {
			Log.error(getClass() + "  user_conversation() ",e);
			Log.print(getClass()+"  user_conversation()", " "+e);
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	
	/*
	 *  check if imge is downloaded or not by using message_id
	 */
	public ConversationBean getIsDownloaded(int message_id) {
		Cursor cursor = null;
		ConversationBean message = null;
		
		try {
			// Only the status column is copied into the bean, and every other field keeps its
			// default; the result is null when no row has this id or the query fails.
			String query = "Select * from user_conversation where sendmsg_id = "+message_id;
			DBHelper helper = new DBHelper(context);
			cursor = helper.query(query);
			
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) 
				{
					message = new ConversationBean();
					message.setStatus(cursor.getString(10));
				}
			}
		} catch (Exception e) {
			Log.error(getClass() + "  user_conversation_getLastRecords() ",e);
			Log.print(getClass()+"  user_conversation_getLastRecords()", " "+e);
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return message;
	}
	
	
	public int getUNReadMsg(String user_id) {
		Cursor cursor = null;
		int count = 0;
		
		try {
			// Counts only rows sent by user_id whose is_read is 0; the result is 0 when none match
			// or an exception occurs.
			String query = "Select * from user_conversation where sender_id = "+DatabaseUtils.sqlEscapeString(String.valueOf(user_id))+" and is_read = 0";
			Log.print("query in getUNReadMsg  ",query);
			DBHelper helper = new DBHelper(context);
			cursor = helper.query(query);
			
			if (cursor != null && cursor.getCount() > 0) {
				count = cursor.getCount();
				Log.print("query in getUNReadMsg count  ",count+"");				
			}
		} catch (Exception e) {
			Log.error(getClass() + "  user_conversation_getUNReadMsg ",e);
			Log.print(getClass()+"  user_conversation_getUNReadMsg", " "+e);
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}
	
	
	/*
	 *  Delete Message 
	 */
	public void DeleteConversationMessage(int sendmsg_id) {
		Cursor cursor = null;
		Log.print("ConversationUID","**********************DeleteConversationMessage**************");
		try{
			// The delete runs through DBHelper.query and the returned cursor is closed in finally;
			// the caller gets no sign of whether a row was removed or an error was logged.
			DBHelper helper = new DBHelper(context);
			String query = "delete from user_conversation where sendmsg_id = "+sendmsg_id;
			cursor = helper.query(query);
		}catch(Exception e){
			Log.error(getClass()+"  DeleteConversationMessage()", e);
			Log.print(getClass()+"  DeleteConversationMessage()", " "+e);
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
}

/*
 * Reads and writes friend and group rows in the FriendMaster SQLite table, and joins them with
 * user_conversation to list chats that have messages. Each method builds an SQL string with
 * embedded values passed through escapeSql, creates a fresh DBHelper from the stored Context, and
 * runs it through query or execute. Cursor rows are mapped to beans by column position, and any
 * cursor is closed in finally. Exceptions are logged and swallowed, so callers see null, an empty
 * or partial list, false or "" instead of an error. A Friend_number of 'group' marks a group row,
 * which some queries keep and others exclude.
 */
package app.qualaro.chat.UID;

import android.content.Context;
import android.database.Cursor;

import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Bean.MobileContactModel;
import app.qualaro.chat.Bean.OpenChatBean;
import app.qualaro.chat.Database.DBHelper;
import app.qualaro.chat.Utils.Log;

import java.util.ArrayList;

public class FriendUID {
	/**
	 * Only shared state: every method builds its own DBHelper from this context, so it must be set
	 * before any call.
	 */
	public Context context;

	public FriendUID(Context context) {
		this.context = context;
	}

	// Doubles single quotes so a value can be embedded in a quoted SQL literal.
	private static String escapeSql(Object value) {
		// Example: O'Brien becomes O''Brien, so the quote stays inside the literal. A null result
		// concatenated into a query string becomes the text null, so the stored value is the four
		// letters 'null', not SQL NULL.
		return value == null ? null : String.valueOf(value).replace("'", "''");
	}

	public void insert(FriendBean bean) {
		Cursor c = null;
		try {
			// All six values are written as quoted text literals, whatever their type in the bean.
			String query = "INSERT INTO FriendMaster (Friend_id,Friend_fname,Friend_number,"
					+ "friend_status,Time_stemp,Friend_lang)  "
					+ "VALUES ('"+ escapeSql(bean.getFriend_id())	+ "','"
								+ escapeSql(bean.getFriend_Name()) + "','"
								+ escapeSql(bean.getFriend_Number())+ "','"
								+ escapeSql(bean.getFriend_Status()) + "','"
								+ escapeSql(bean.getTime_stemp()) + "','"
								+ escapeSql(bean.getFriend_language())+ "')";
			Log.print(this.getClass() + ": ", query);
			DBHelper helper = new DBHelper(context);
			helper.execute(query);
		} catch (Exception e) {
			Log.error(this.getClass() + "  insert()", e);
			Log.print(this.getClass() + "  insert()", " " + e);
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
	}
	
	/**
	 * Returns null only if DBHelper construction throws, because the list is created after it. A
	 * later failure returns whatever rows were added before the exception.
	 */
	public ArrayList<OpenChatBean> getAllOpenChatRecords() {
		Cursor c = null;
		ArrayList<OpenChatBean> list = null;
		try {
			// One row per friend: the LEFT JOIN attaches the friend's last message (the highest
			// sendmsg_id where the friend is sender or receiver). The outer WHERE keeps friends with a
			// non-empty org_msg, plus group rows. A friend with no conversation has a NULL
			// org_msg, and NULL != '' is not true, so that friend drops out unless it is a group.
			String query_friendmaster = ""
					+ "select * from(SELECT * FROM FriendMaster "
					+ "LEFT JOIN user_conversation "
					+ "ON user_conversation.sendmsg_id=(SELECT MAX(sendmsg_id) FROM user_conversation "
					+ "WHERE FriendMaster.Friend_id=sender_id OR FriendMaster.Friend_id=receiver_id)"
					+ " group by "
					+ " FriendMaster.Friend_id "
					+ " ORDER BY DATETIME(user_conversation.deliver_timestamp) "
					+ "desc)as tu WHERE org_msg !='' OR Friend_number='group'";
			DBHelper helper = new DBHelper(context);
			list = new ArrayList<>();
			c = helper.query(query_friendmaster);
			// A null or empty cursor skips the loop and returns the empty list.
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					OpenChatBean bean = new OpenChatBean();
					// Column 0 is not read. Indices 1 to 6 follow FriendMaster's column order
					// under SELECT *, and 7 to 20 follow user_conversation's columns after them.
					// Adding or reordering a column in either table shifts every later index.
					bean.setOpenChat_Friend_id(c.getString(1));
					bean.setOpenChat_Friend_Name(c.getString(2));
					bean.setOpenChat_Friend_Number(c.getString(3));
					bean.setOpenChat_Friend_Status(c.getString(4));
					bean.setOpenChat_Time_stemp(c.getString(5));
					bean.setOpenChat_Friend_language(c.getString(6));
					bean.setOpenChat_selected(false);
					// For a group row with no conversation, the joined columns are NULL, so getInt
					// gives 0 here and getString gives null for the remaining message fields.
					bean.setOpenChat_sendmsg_id(c.getInt(7));
					bean.setOpenChat_send_timestamp(c.getString(8));
					bean.setOpenChat_deliver_timestamp(c.getString(9));
					
					bean.setOpenChat_org_message(c.getString(10));
					bean.setOpenChat_sender_id(c.getString(11));
					bean.setOpenChat_receiver_id(c.getString(12));

					bean.setOpenChat_translated_msg(c.getString(13));
					bean.setOpenChat_server_msg_id(c.getString(14));
					bean.setOpenChat_type(c.getString(15));
					bean.setOpenChat_url(c.getString(16));
					bean.setOpenChat_Status(c.getString(17));
					bean.setOpenChat_is_read(c.getString(18));
					bean.setOpenChat_is_downloaded(c.getString(19));
					bean.setOpenChat_msg_lang(c.getString(20));
					// Selection and visibility always start false here; no stored column feeds
					// them.
					bean.setOpenChat_isVisible(false);
					list.add(bean);
				}
			}
		} catch (Exception e) {
			Log.error(this.getClass() + "  FRIENDMASTER() ", e);
			Log.print(this.getClass() + "  FRIENDMASTER()", " " + e);
			e.printStackTrace();
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
		return list;
	}
	
	/**
	 * Maps non-group friends to contact models, newest Time_stemp first with ties ordered by name.
	 * Returns null only if DBHelper construction throws.
	 */
	public ArrayList<MobileContactModel> getQualaroRecords() {
		Cursor c = null;
		ArrayList<MobileContactModel> list = null;
		try {
			String select_query = "Select * from FriendMaster "
					+ "where Friend_number <> 'group' "
					+ "order by DATETIME(Time_stemp) desc,Friend_fname asc";
			DBHelper helper = new DBHelper(context);
			list = new ArrayList<>();
			c = helper.query(select_query);
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					MobileContactModel bean = new MobileContactModel();
					bean.setMobileCid(c.getString(1));
					bean.setMobileName(c.getString(2));
					bean.setMobileNumber(c.getString(3));
					// The image is always blank because FriendMaster has no image column read
					// here.
					bean.setMobileImage("");
					list.add(bean);
				}
			}
		} catch (Exception e) {
			Log.error(this.getClass() + "  FRIENDMASTER() ", e);
			Log.print(this.getClass() + "  FRIENDMASTER()", " " + e);
			e.printStackTrace();
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
		return list;
	}

	/**
	 * Same mapping as getAllFriendAndGroup, but without the group rows and with no ORDER BY, so
	 * row order is whatever SQLite returns.
	 */
	public ArrayList<FriendBean> getAllFriend() {
		Cursor c = null;
		ArrayList<FriendBean> list = null;
		try {
			String select_query = "Select * from FriendMaster where Friend_number <> 'group'";
			DBHelper helper = new DBHelper(context);
			list = new ArrayList<>();
			c = helper.query(select_query);
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					FriendBean bean = new FriendBean();
					bean.setFriend_id(c.getString(1));
					bean.setFriend_Name(c.getString(2));
					bean.setFriend_Number(c.getString(3));
					bean.setFriend_Status(c.getString(4));
					bean.setTime_stemp(c.getString(5));
					bean.setFriend_language(c.getString(6));
					bean.setSelected(false);
					list.add(bean);
				}
			}
		} catch (Exception e) {
			Log.error(this.getClass() + "  FRIENDMASTER getAllFriend() ", e);
			Log.print(this.getClass() + "  FRIENDMASTER getAllFriend()",
					" " + e);
			e.printStackTrace();
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
		return list;
	}
	
	/**
	 * Returns null when no row matches or the query fails.
	 */
	public FriendBean getRecords(String id) {
		FriendBean bean = null;
		Cursor c = null;
		try {
			String select_query = "Select * from FriendMaster where Friend_id = '"
					+ escapeSql(id) + "'";
			DBHelper helper = new DBHelper(context);
			c = helper.query(select_query);
			if (c != null && c.getCount() > 0) {
				// If several rows share the id, each iteration replaces the bean, so the last row
				// wins.
				while (c.moveToNext()) {
					// Only name, number, status and language are filled. Friend_id and Time_stemp
					// stay unset on the returned bean.
					bean = new FriendBean();
					bean.setFriend_Name(c.getString(2));
					bean.setFriend_Number(c.getString(3));
					bean.setFriend_Status(c.getString(4));
					bean.setFriend_language(c.getString(6));
				}
			}
		} catch (Exception e) {
			Log.error(this.getClass() + "  getAllRecords FRIENDMASTER() ", e);
			Log.print(this.getClass()
					+ "  getAllRecords FRIENDMASTER()", " " + e);
			e.printStackTrace();
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
		return bean;
	}

	/**
	 * Collects column 3, the Friend_number, of every non-group row, in no defined order.
	 */
	public ArrayList<String> getAllMobileNo() {
		Cursor c = null;
		ArrayList<String> list = null;
		try {
			String select_query = "Select * from FriendMaster where Friend_number <> 'group'";
			DBHelper helper = new DBHelper(context);
			list = new ArrayList<>();
			c = helper.query(select_query);
			if (c != null && c.getCount() > 0) {
				// i only numbers the log lines. It does not affect the result.
				int i = 0;
				while (c.moveToNext()) {
					new FriendBean();
		            list.add(c.getString(3));
		            Log.print("Conversation Master-->"+i, c.getString(3));
		            i++;
				}
			}
		} catch (Exception e) {
			Log.error(this.getClass() + "  getAllMobileNo FRIENDMASTER() ", e);
			Log.print(this.getClass() + "  getAllMobileNo FRIENDMASTER()", " " + e);
			e.printStackTrace();
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
		return list;
	}
	
	
	
	/**
	 * Removes every row, groups included. The statement goes through helper.query rather than
	 * execute, and the returned cursor is kept only so finally can close it.
	 */
	public void DeletAll() {
		Cursor c = null;
		Log.print("FriendUID","**********************DeletAll**************");
		try {
			DBHelper helper = new DBHelper(context);
			String query_delete = "delete from FriendMaster";
			c = helper.query(query_delete);
		} catch (Exception e) {
			Log.error(this.getClass() + "  deletall()", e);
			Log.print(this.getClass() + "  deletall()", " " + e);
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
	}
	/**
	 * Deletes by Friend_id. A null id escapes to null and becomes the literal 'null', so it
	 * matches no real id unless one is stored as that text.
	 */
	public void Delet(String id) {
		Cursor c = null;
		Log.print("FriendUID","**********************Delet**************");
		try {
			DBHelper helper = new DBHelper(context);
			String query_delete = "delete from FriendMaster where Friend_id = '"+escapeSql(id) + "'";
			c = helper.query(query_delete);
		} catch (Exception e) {
			Log.error(this.getClass() + "  deletall()", e);
			Log.print(this.getClass() + "  deletall()", " " + e);
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
	}
	/**
	 * The match is case-insensitive through SQLite's NOCASE collation, which folds only ASCII
	 * letters. Example: "anna" matches "Anna".
	 */
	public boolean isContactNameExist(String name) {
		Cursor c = null;
		int count;
		try {
			String args = "select * from FriendMaster where Friend_fname = '"+ escapeSql(name) + "' COLLATE NOCASE";
			android.util.Log.e("query ",""+args);
			DBHelper helper = new DBHelper(context);
			c = helper.query(args);
			// A null cursor throws here. The exception is caught and logged, and the method falls
			// through to return false.
			count = c.getCount();
			if (count > 0)
				return true;
		} catch (Exception e) {
			Log.error(this.getClass() + "  isRecordExists() ", e);
			Log.print(this.getClass() + "  isRecordExists()", " " + e);
			e.printStackTrace();
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
		return false;
	}
	
	/**
	 * True when at least one group row exists. It returns false both on no match and on any query
	 * failure.
	 */
	public boolean isGroupsExist() {
		Cursor c = null;
		int count;
		try {
			String args = "select * from FriendMaster where Friend_number = 'group'";
			DBHelper helper = new DBHelper(context);
			c = helper.query(args);
			count = c.getCount();
			if (count > 0)
				return true;
		} catch (Exception e) {
			Log.error(this.getClass() + "  isRecordExists() ", e);
			Log.print(this.getClass() + "  isRecordExists()", " " + e);
			e.printStackTrace();
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
		return false;
	}

	/**
	 * The id comparison also uses NOCASE, so ids differing only in ASCII letter case count as the
	 * same contact.
	 */
	public boolean isContactExist(String id) {
		Cursor c = null;
		int count;
		try {
			String args = "select * from FriendMaster where Friend_id = '"+ escapeSql(id) + "' COLLATE NOCASE";
			DBHelper helper = new DBHelper(context);
			c = helper.query(args);
			count = c.getCount();
			if (count > 0)
				return true;
		} catch (Exception e) {
			Log.error(this.getClass() + "  isRecordExists() ", e);
			Log.print(this.getClass() + "  isRecordExists()", " " + e);
			e.printStackTrace();
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
		return false;
	}

	/**
	 * The id argument is compared with Friend_number, not Friend_id, so callers must pass the
	 * number. Every row with that number is updated.
	 */
	public void UpdatePresence(String id,String presence) {
		Cursor c = null;
		try {
			String update_query = "UPDATE FriendMaster SET friend_status='"+ escapeSql(presence)+ "'  WHERE Friend_number = '"+ escapeSql(id) + "'";
			DBHelper helper = new DBHelper(context);
			Log.print(this.getClass() + ": ", update_query);
			helper.execute(update_query);
		} catch (Exception e) {
			Log.error(this.getClass() + "  UpdatePresence() ", e);
			Log.print(this.getClass() + "  UpdatePresence()", " " + e);
			e.printStackTrace();
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
	}
	/**
	 * Unlike UpdatePresence, this matches on Friend_id. The stored text drives the DATETIME
	 * ordering in getQualaroRecords and getAllFriendAndGroup, so it must be in a form SQLite's
	 * DATETIME can parse, or those rows sort as NULL.
	 */
	public void UpdateTimeStemp(String id,String time) {
		Cursor c = null;
		try {
			String update_query = "UPDATE FriendMaster SET Time_stemp='"+ escapeSql(time)+ "'  WHERE Friend_id = '"+ escapeSql(id) + "'";
			DBHelper helper = new DBHelper(context);
			Log.print(this.getClass() + ": ", update_query);
			helper.execute(update_query);
		} catch (Exception e) {
			Log.error(this.getClass() + "  UpdateTimeStemp() ", e);
			Log.print(this.getClass() + "  UpdateTimeStemp()", " " + e);
			e.printStackTrace();
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
	}

	/**
	 * Checks user_conversation, not FriendMaster. It is true if any message row exists at all, for
	 * any friend.
	 */
	public boolean isConversationExist() {
		Cursor c = null;
		int count;
		try {
			String args = "select * from user_conversation";
			DBHelper helper = new DBHelper(context);
			c = helper.query(args);
			count = c.getCount();
			if (count > 0)
				return true;
		} catch (Exception e) {
			Log.error(this.getClass() + "  isRecordExists() ", e);
			Log.print(this.getClass() + "  isRecordExists()", " " + e);
			e.printStackTrace();
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
		return false;
	}

	public ArrayList<FriendBean> getAllFriendAndGroup() {
		Cursor c = null;
		ArrayList<FriendBean> list = null;
		try {
			// Unlike getAllFriend, this includes group rows and uses the same timestamp-then-name
			// ordering as getQualaroRecords.
			String select_query = "Select * from FriendMaster "
					+ "order by DATETIME(Time_stemp) desc,Friend_fname asc";
			DBHelper helper = new DBHelper(context);
			list = new ArrayList<>();
			c = helper.query(select_query);
			// Any failure after the list is created returns the rows mapped so far.
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					FriendBean bean = new FriendBean();
					bean.setFriend_id(c.getString(1));
					bean.setFriend_Name(c.getString(2));
					bean.setFriend_Number(c.getString(3));
					bean.setFriend_Status(c.getString(4));
					bean.setTime_stemp(c.getString(5));
					bean.setFriend_language(c.getString(6));
					bean.setSelected(false);
					list.add(bean);
				}
			}
		} catch (Exception e) {
			Log.error(this.getClass() + "  FRIENDMASTER getAllFriend() ", e);
			Log.print(this.getClass() + "  FRIENDMASTER getAllFriend()",
					" " + e);
			e.printStackTrace();
		} finally {
			if (c != null && c.isClosed() == false) {
				c.close();
				c = null;
			}
		}
		return list;
	}

	/**
	 * Looks up a display name by Friend_number. It returns "" when nothing matches, when the name
	 * column is empty, or on any failure.
	 */
	public String getparticipateName(String partId) {
		Cursor cursor = null;
		String name ="";
		try {
			
			String query_friendmaster = "Select * from FriendMaster "
					+ "where Friend_number ='"+ escapeSql(partId) + "'";
			
			android.util.Log.e("sql",""+query_friendmaster);
	
			Log.print("query in getparticipateName  ", query_friendmaster);
			DBHelper helper = new DBHelper(context);
			
			cursor = helper.query(query_friendmaster);
			// getCount runs before the null check below, so a null cursor throws here and the
			// method returns "".
			android.util.Log.e("cursor","count "+cursor.getCount());
			
			 if(cursor !=null && cursor.getCount()>0){
				// Only the first matching row is read. Later rows with the same number are
				// ignored.
				if (cursor.moveToNext()) {
					name = cursor.getString(2);
					android.util.Log.e("cursor","nameString "+cursor.getString(2));
					Log.print("query in getparticipateName name  ", ""+name);
					}
				}else{ 
					android.util.Log.e("name nnn","ssssssnull");
				 }
		} catch (Exception e) {
			Log.error(this.getClass() + "  user_conversation_getUNReadMsg ", e);
			Log.print(this.getClass() + "  user_conversation_getUNReadMsg", " "
					+ e);
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return name;

	}
}

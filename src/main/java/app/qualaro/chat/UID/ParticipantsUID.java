/*
 * Keeps group membership rows in participants_master, one row per participant per group, using
 * DBHelper with SQL assembled by string concatenation and quoted by escapeSql. Each method builds
 * a new DBHelper from the stored context, and every error is logged and swallowed rather than
 * passed to the caller. insert writes without checking for an existing row, while isContactExist
 * tests the same p_id and group_id pair that insert stores. Rows are read back by column position,
 * skipping column 0.
 */
package app.qualaro.chat.UID;

import android.content.Context;
import android.database.Cursor;

import app.qualaro.chat.Bean.ParticipantsBean;
import app.qualaro.chat.Database.DBHelper;
import app.qualaro.chat.Utils.Log;

import java.util.ArrayList;

public class ParticipantsUID {

    public Context context;

    public ParticipantsUID(Context ctx) {
        context = ctx;
    }

    /**
     * Writes the bean's five fields as quoted text in one row; a null field is stored as the text
     * null, and no check for an existing pair is made here.
     */
    public void insert(ParticipantsBean data) {
        Cursor cursor = null;
        try {
            String query = "INSERT INTO participants_master (p_id,p_name,p_status,group_id,is_active)  VALUES ('" + escapeSql(data.getP_id()) + "','" + escapeSql(data.getP_name()) + "','"
                    + escapeSql(data.getP_status()) + "','" + escapeSql(data.getGroup_id()) + "','" + escapeSql(data.getIs_active()) + "')";
            Log.print(getClass() + ": ", query);
            DBHelper dbHelper = new DBHelper(context);
            dbHelper.execute(query);
        } catch (Exception e) {
            Log.error(getClass() + "  insert()", e);
            Log.print(getClass() + "  insert()", " " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    //**************************** Get All Participants Of A Group ****************************//
    public ArrayList<ParticipantsBean> getAllRecords(String Id) {
        // The list is created inside the try, so it stays null only if building the DBHelper
        // throws; with no matching rows it comes back empty.
        ArrayList<ParticipantsBean> list = null;
        Cursor cursor = null;
        try {
            String query = "Select * from participants_master where group_id ='" + escapeSql(Id) + "'";
            DBHelper dbHelper = new DBHelper(context);
            list = new ArrayList<ParticipantsBean>();
            cursor = dbHelper.query(query);
            ParticipantsBean participantsBean = null;

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    participantsBean = new ParticipantsBean();
                    // Column 0 is not read; columns 1 to 5 follow the order the insert lists p_id,
                    // p_name, p_status, group_id and is_active.
                    participantsBean.setP_id((cursor.getString(1)));
                    participantsBean.setP_name(cursor.getString(2));
                    participantsBean.setP_status(cursor.getString(3));
                    participantsBean.setGroup_id((cursor.getString(4)));
                    participantsBean.setIs_active(cursor.getString(5));

                    list.add(participantsBean);
                }
            }
        } catch (Exception e) {
            Log.error(getClass() + "  ParticipantsUID() ", e);
            Log.print(getClass() + "  ParticipantsUID()", " " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    // Deletes a participant from every group
    public void Delet(String id) {
        Cursor cursor = null;
        Log.print("participants_master", "******Delete*****");
        try {
            DBHelper dbHelper = new DBHelper(context);
            // Only p_id is matched, so the participant's row in every group is removed.
            String query = "delete from participants_master where p_id = '" + escapeSql(id) + "'";
            Log.print(getClass() + ": ", query);
            // The delete goes through query, and the cursor it returns, if any, is closed in the
            // finally block.
            cursor = dbHelper.query(query);

        } catch (Exception e) {
            Log.error(getClass() + "  deletall()", e);
            Log.print(getClass() + "  deletall()", " " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    // Deletes a participant from one group
    public void DeletParti(String groupid, String Parti_id) {
        Cursor cursor = null;
        Log.print("participants_master", "******Delete*****");
        try {
            DBHelper dbHelper = new DBHelper(context);
            // Both p_id and group_id must match, so only this one membership is removed and the
            // participant's other groups stay.
            String query = "delete from participants_master where p_id = '" + escapeSql(Parti_id) + "' and group_id = '" + escapeSql(groupid) + "'";
            Log.print(getClass() + ": ", query);
            cursor = dbHelper.query(query);

        } catch (Exception e) {
            Log.error(getClass() + "  DeletParti()", e);
            Log.print(getClass() + "  DeletParti()", " " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }


    /**
     * Returns true when a row has both this p_id and this group_id, and false when none does or
     * when any step throws.
     */
    public boolean isContactExist(String p_id, String g_id) {
        Cursor cursor = null;
        try {
            String selectQuery = "select * from participants_master where p_id = '" + escapeSql(p_id) + "' and group_id = '" + escapeSql(g_id) + "'";
            DBHelper dbHelper = new DBHelper(context);
            cursor = dbHelper.query(selectQuery);
            int desiredColumnCount = cursor.getCount();
            if (desiredColumnCount > 0) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            Log.error(getClass() + "  isRecordExists() ", e);
            Log.print(getClass() + "  isRecordExists()", " " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    // Doubles single quotes so the value can sit inside an SQL string literal
    private static String escapeSql(Object value) {
        // A null value becomes the text null and each single quote is doubled, so a'b becomes a''b
        // before the caller adds the enclosing quotes.
        return String.valueOf(value).replace("'", "''");
    }

}

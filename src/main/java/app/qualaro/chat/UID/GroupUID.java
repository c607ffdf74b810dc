/*
 * Wraps SQL statements on the group_master and FriendMaster tables behind methods that each open a
 * new DBHelper from the stored context, build the statement as a string with values passed through
 * escape, and then either execute it or read the returned cursor. Each database method catches any
 * exception, logs it and closes its cursor in finally, so callers see a failure only as null, an
 * empty list, false or an unchanged table. No state is shared between calls apart from the
 * context, so methods can be called in any order.
 */
package app.qualaro.chat.UID;

import android.content.Context;
import android.database.Cursor;

import app.qualaro.chat.Bean.GroupBean;
import app.qualaro.chat.Database.DBHelper;
import app.qualaro.chat.Utils.Log;

import java.util.ArrayList;

public class GroupUID {
    /**
     * Passed to every DBHelper this class creates, so it must be set before any query method runs.
     */
    public Context context;

    public GroupUID(Context context)
    {
        this.context=context;
    }

    // quotes a value for use inside a single-quoted SQL literal
    private static String escape(Object value)
    {
        return String.valueOf(value).replace("'", "''");
    }

    public void insert(GroupBean groupBean)
    {
        DBHelper dbHelper = null;
        Cursor cursor = null;
        try {

            // All four values, is_active included, are written as quoted text in the listed column
            // order; a row is added on every call, so calling twice with the same group_id inserts
            // it twice.
            String query = "INSERT INTO group_master (group_id,group_name,is_active,owner) " +
                    " VALUES ('"+escape(groupBean.getGroup_id())+"','"+escape(groupBean.getGroup_Name())+"','"+escape(groupBean.getIs_Active())+ "','"+ escape(groupBean.getGroup_owner()) + "')";
            Log.print(getClass() + ": ", query);
            // create database instance
            dbHelper = new DBHelper(context);
            dbHelper.execute(query);
        } catch (Exception ex) {
            Log.error(getClass() + "  insert()", ex);
            Log.print(getClass() + "  insert()", " " + ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }
    public ArrayList<String> getAllGroup()
    {
        // create database instance
        DBHelper dbHelper = null;
        String query = null;
        Cursor cursor = null;
        ArrayList<String> allFriendName=null;
        try {
            query = "Select * from group_master  ";

            dbHelper = new DBHelper(context);
            // Created before the query runs, so the result is an empty list rather than null when
            // the table has no rows; it stays null only if creating the DBHelper throws.
            allFriendName=new ArrayList<>();
            cursor = dbHelper.query(query);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    GroupBean groupData = new GroupBean();
                    // Columns are read by position from Select *, so this depends on the table's
                    // column order, with the group id at index 1 through the owner at index 4.
                    groupData.setGroup_id((cursor.getString(1)));
                    groupData.setGroup_Name(cursor.getString(2));
                    groupData.setIs_Active(cursor.getString(3));
                    groupData.setGroup_owner(cursor.getString(4));

                   // The list collects column 1, the value also used as the group id, one entry
                   // per row in cursor order.
                   allFriendName.add(cursor.getString(1).toString());

                }

            }
        } catch (Exception ex) {
            Log.error(getClass() + "  GROUP_MASTER() ", ex);
            Log.print(getClass() + "   GROUP_MASTER()", " " + ex);
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return allFriendName;
    }


    public GroupBean getRecords(String groupId)
    {
        GroupBean groupData = null;
        Cursor cursor = null;
        DBHelper dbHelper = null;
        try {
            String query = "Select * from group_master where group_id = '" + escape(groupId) + "'";

            dbHelper = new DBHelper(context);
            cursor = dbHelper.query(query);

            if (cursor != null && cursor.getCount() > 0) {
                // Each row replaces groupData, so if several rows share the id the last one read
                // is returned; with no match the method returns null.
                while (cursor.moveToNext()) {

                    groupData = new GroupBean();
                    groupData.setGroup_id((cursor.getString(1)));
                    groupData.setGroup_Name(cursor.getString(2));
                    groupData.setIs_Active(cursor.getString(3));
                    groupData.setGroup_owner(cursor.getString(4));

                }

            }
        } catch (Exception ex) {
            Log.error(getClass() + "  getAllRecords GROUP_MASTER() ", ex);
            Log.print(getClass() + "  getAllRecords GROUP_MASTER()", " " + ex);
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return groupData;

    }

    public ArrayList<String> getAllMobileNo()
    {
        // create database instance
        DBHelper dbHelper = null;
        String query = null;
        Cursor cursor = null;
        ArrayList<String> allFriendNumber=null;
        try {
            // Reads FriendMaster rather than group_master and returns column 3 of every row, in
            // cursor order.
            query = "Select * from FriendMaster";

            dbHelper = new DBHelper(context);
            allFriendNumber=new ArrayList<>();
            cursor = dbHelper.query(query);
            if (cursor != null && cursor.getCount() > 0) {
                // The counter only numbers the log lines below.
                int i=0;
                while (cursor.moveToNext()) {

                    allFriendNumber.add(cursor.getString(3));
                    Log.print("Conversation Master-->"+i,cursor.getString(3));
                    i++;

                }

            }
        } catch (Exception ex) {
            Log.error(getClass() + "  getAllMobileNo FRIENDMASTER() ", ex);
            Log.print(getClass() + "  getAllMobileNo FRIENDMASTER()", " " + ex);
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return allFriendNumber;


    }
    public void DeletAll()
    {
        DBHelper dbHelper = null;
        Cursor cursor = null;
        Log.print("FriendUID", "**********************DeletAll**************");
        try {
            dbHelper = new DBHelper(context);
            // Removes every FriendMaster row; the statement is run through query and the returned
            // cursor is closed in finally.
            String query="delete from FriendMaster";
            cursor = dbHelper.query(query);
        } catch (Exception ex) {
            Log.error(getClass() + "  deletall()", ex);
            Log.print(getClass() + "  deletall()", " " + ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public  boolean isContactExist(String group_id) {
        DBHelper dbHelper = null;
        Cursor cursor = null;
       int c=0;
        try {
            String  GROUP_QUERY = "select * from group_master where group_id = '" + escape(group_id) + "'";


            dbHelper = new DBHelper(context);
            cursor = dbHelper.query(GROUP_QUERY);
            // If query returns null, getCount throws, the exception is caught and c stays 0, so
            // the method reports false.
            c=cursor.getCount();



        } catch (Exception ex) {
            Log.error(getClass() + "  group_master isRecordExists() ", ex);
            Log.print(getClass() + "  group_master isRecordExists()", " " + ex);
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        // Any count of one or more matching rows, including duplicates, gives true.
        if (c>0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void Delet(String group_id)
    {
        DBHelper dbHelper = null;
        Cursor cursor = null;
        Log.print("FriendUID", "**********************Delet**************");
        try {
            dbHelper = new DBHelper(context);
            // Removes every group_master row with this id, so duplicates inserted by insert all go
            // at once.
            String query="delete from group_master where group_id = '" + escape(group_id) + "'";
            cursor = dbHelper.query(query);
        } catch (Exception ex) {
            Log.error(getClass() + "  deletall()", ex);
            Log.print(getClass() + "  deletall()", " " + ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
    public void UpdatePresence(String number, String presence)
    {
        DBHelper dbHelper = null;
        Cursor cursor = null;
        try {
            // Sets friend_status on every FriendMaster row whose Friend_number matches; with no
            // matching row the table is left unchanged and no error is logged.
            String query = "UPDATE FriendMaster SET friend_status='"+escape(presence)+"'  WHERE Friend_number = '"+escape(number)+"'";
            // create database instance
            dbHelper = new DBHelper(context);

            Log.print(getClass() + ": ", query);
            dbHelper.execute(query);
        } catch (Exception ex) {
            Log.error(getClass() + "  UpdatePresence() ", ex);
            Log.print(getClass() + "  UpdatePresence()", " " + ex);
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }
}

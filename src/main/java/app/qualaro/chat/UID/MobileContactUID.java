/*
 * Stores and reads phone contacts in the mobilecontact_master table through DBHelper, building
 * each SQL statement as a string whose values are quoted by escapeSql. Every method makes its own
 * DBHelper from the stored context, so calls share no state beyond that context and need no
 * particular order. Failures are logged and swallowed, so callers get an empty list, false or no
 * effect instead of an exception. The readers map columns by position, so the table's column order
 * must match the indexes used to build each MobileContactModel.
 */
package app.qualaro.chat.UID;

import android.content.Context;
import android.database.Cursor;

import app.qualaro.chat.Bean.MobileContactModel;
import app.qualaro.chat.Database.DBHelper;
import app.qualaro.chat.Utils.Log;

import java.util.ArrayList;

public class MobileContactUID {

    public Context context;

    public MobileContactUID(Context context) {
        this.context = context;
    }

    /**
     * Returns column 0 of the first row the unfiltered select yields, or 0 when the table has no
     * rows; the query has no ORDER BY, so which row comes first is left to the database.
     */
    public long getLastRowId() {
        long id = 0;
        String qry = "select * from mobilecontact_master";
        DBHelper dbHelper = new DBHelper(context);
        Cursor cursor = dbHelper.query(qry);

        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getLong(0);  //to get id, 0 is the column index
        }
        cursor.close();
        return id;
    }

    /**
     * Inserts one row; every argument, isValid included, goes in as a quoted text literal, and
     * errors are only logged, so the caller cannot tell whether the row was written.
     */
    public void addMobileContact(String cid, String cname, String cnumber, String cimage, String cisglobr, String lastmsg, String lastmsgtime, String mobilePresence, Integer isValid) {
        Cursor cursor = null;
        try {
            // Each value is wrapped in single quotes after escaping, so a name such as O'Neil
            // becomes 'O''Neil' and stays one literal.
            String queryString = "INSERT INTO mobilecontact_master (cid,cname,cnumber,cimage,isglobr,lastmsg,lastmsgtime,mobilePresence,isvalid) "
                    + " VALUES ('" + escapeSql(cid) + "','" + escapeSql(cname) + "','" + escapeSql(cnumber) + "','" + escapeSql(cimage) + "','" + escapeSql(cisglobr) + "','" + escapeSql(lastmsg) + "','"
                    + escapeSql(lastmsgtime) + "','" + escapeSql(mobilePresence) + "','"
                    + escapeSql(isValid) + "')";

            Log.print(getClass() + ": ", queryString);
            DBHelper dbHelper = new DBHelper(context);
            dbHelper.execute(queryString);

        } catch (Exception e) {
            Log.error(getClass() + "  insert()", e);
            Log.print(getClass() + "  insert()", " " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Builds a new list on every call; it is empty when the table has no rows or the query fails,
     * and holds only the rows read so far if a later row throws.
     */
    public ArrayList<MobileContactModel> getAllMobileContact() {
        ArrayList<MobileContactModel> myMobileContactList = new ArrayList<MobileContactModel>();
        Cursor cursor = null;
        try {
            String selectQuery = "Select * from mobilecontact_master";
            DBHelper dbHelper = new DBHelper(context);
            cursor = dbHelper.query(selectQuery);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // The cursor starts before the first row, so moveToNext visits each row
                    // exactly once and returns false after the last.
                    while (cursor.moveToNext()) {

                        // Columns 0 and 9 are read as text and parsed, so a value that is not a
                        // whole number throws NumberFormatException, which ends the loop in the
                        // catch below.
                        int id = Integer.parseInt(cursor.getString(0));
                        String mobileCid = cursor.getString(1);
                        String mobileName = cursor.getString(2);
                        String mobileNumber = cursor.getString(3);
                        String mobileImage = cursor.getString(4);
                        String mobileInQualaro = cursor.getString(5);
                        String mobileLastMsg = cursor.getString(6);
                        String mobileLastMsgTime = cursor.getString(7);
                        String mobilePresence = cursor.getString(8);
                        int isValid = Integer.parseInt(cursor.getString(9));

                        myMobileContactList.add(new MobileContactModel(id, mobileCid, mobileName, mobileNumber, mobileImage, mobileInQualaro, mobileLastMsg, mobileLastMsgTime, mobilePresence, isValid));
                    }
                }
            }
        } catch (Exception e) {
            Log.error(getClass() + "  FRIENDMASTER() ", e);
            Log.print(getClass() + "  FRIENDMASTER()", " " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return myMobileContactList;
    }

    public ArrayList<MobileContactModel> getValidMobileContact() {
        ArrayList<MobileContactModel> myMobileContactList = new ArrayList<MobileContactModel>();
        Cursor cursor = null;
        try {
            // Same column mapping as getAllMobileContact, limited to rows whose isvalid compares
            // equal to 1.
            String selectQuery = "Select * from mobilecontact_master where isvalid = 1 ";
            DBHelper dbHelper = new DBHelper(context);
            cursor = dbHelper.query(selectQuery);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {

                        int id = Integer.parseInt(cursor.getString(0));
                        String mobileCid = cursor.getString(1);
                        String mobileName = cursor.getString(2);
                        String mobileNumber = cursor.getString(3);
                        String mobileImage = cursor.getString(4);
                        String mobileInQualaro = cursor.getString(5);
                        String mobileLastMsg = cursor.getString(6);
                        String mobileLastMsgTime = cursor.getString(7);
                        String mobilePresence = cursor.getString(8);
                        int isValid = Integer.parseInt(cursor.getString(9));
                        myMobileContactList.add(new MobileContactModel(id, mobileCid, mobileName, mobileNumber, mobileImage, mobileInQualaro, mobileLastMsg, mobileLastMsgTime, mobilePresence, isValid));
                    }
                }
            }
        } catch (Exception e) {
            Log.error(getClass() + "  FRIENDMASTER() ", e);
            Log.print(getClass() + "  FRIENDMASTER()", " " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return myMobileContactList;
    }

    /**
     * Sets isglobr to 'yes' on every row whose cnumber equals the given text exactly; a number
     * stored in another format, or one with no row, changes nothing.
     */
    public void updateIsQualaro(String cnumber) {
        try {
            DBHelper dbHelper = new DBHelper(context);
            String queryString = "UPDATE mobilecontact_master SET isglobr='yes' WHERE cnumber = '" + escapeSql(cnumber) + "'";
            Log.print(getClass() + ": ", queryString);
            dbHelper.execute(queryString);
        } catch (Exception e) {
            Log.error(getClass() + "  update()", e);
            Log.print(getClass() + "  update()", " " + e);
        }
    }

    // Deletes every mobile contact
    public void DeletAll() {
        Cursor cursor = null;
        try {
            DBHelper dbHelper = new DBHelper(context);
            String query = "delete from mobilecontact_master";
            // The statement is passed to query, and whatever cursor comes back is closed in the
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


    /**
     * Returns true when at least one row has this cid, and false when none match or when anything
     * throws, such as getCount on a null cursor.
     */
    public boolean checkMobileContactExist(String id) {
        Cursor cursor = null;
        try {
            String selectQuery = "select * from mobilecontact_master where cid = '" + escapeSql(id) + "'";
            DBHelper dbHelper = new DBHelper(context);
            cursor = dbHelper.query(selectQuery);
            // getCount gives the number of matching rows, so any value above 0 means the cid is
            // present.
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
        // String.valueOf turns null into the text null and an Integer into its digits, so an
        // isValid of 1 becomes 1 before quoting.
        return String.valueOf(value).replace("'", "''");
    }

}

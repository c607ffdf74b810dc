/*
 * Holds one friend's id, name, number, status, time value and language, plus a selected flag, as
 * mutable Serializable state with plain getters and setters.
 */
package app.qualaro.chat.Bean;

import java.io.Serializable;

public class FriendBean implements Serializable {

     /**
      * All six strings start as empty strings, so getters return "" until set; selected starts
      * false.
      */
     String Friend_id = "", Friend_Name = "", Friend_Number = "", Friend_Status = "", Time_stemp = "", Friend_language = "";
     boolean selected = false;
    public String getFriend_Number() {
        return Friend_Number;
    }

    /**
     * Field names start with an uppercase letter, so parameters that differ only in case assign
     * the field without this.
     */
    public void setFriend_Number(String friend_Number) {
        Friend_Number = friend_Number;
    }

    /**
     * The empty constructor leaves every field at its initializer.
     */
    public FriendBean() {



    }

    public String getFriend_id() {
        return Friend_id;
    }

    public void setFriend_id(String friend_id) {
        Friend_id = friend_id;
    }

    public String getFriend_Name() {
        return Friend_Name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFriend_Name(String friend_Name) {
        Friend_Name = friend_Name;
    }

    public String getFriend_Status() {
        return Friend_Status;
    }

    public void setFriend_Status(String friend_Status) {
        Friend_Status = friend_Status;
    }

    public String getTime_stemp() {
        return Time_stemp;
    }

    public void setTime_stemp(String time_stemp) {
        Time_stemp = time_stemp;
    }

    public String getFriend_language() {
        return Friend_language;
    }

    public void setFriend_language(String friend_language) {
        Friend_language = friend_language;
    }
}

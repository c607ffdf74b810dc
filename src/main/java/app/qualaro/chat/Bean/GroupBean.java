/*
 * Holds a group's id, name, active value and owner as Serializable mutable strings, each starting
 * as an empty string so getters return "" until a setter is called.
 */
package app.qualaro.chat.Bean;

import java.io.Serializable;

public class GroupBean implements Serializable {
     String Group_id = "", Group_Name = "", Is_Active = "", Group_owner="";

    public String getGroup_id() {
        return Group_id;
    }

    public String getGroup_Name() {
        return Group_Name;
    }
    public String getGroup_owner() {
        return Group_owner;
    }
    public void setGroup_owner(String group_owner) {
        Group_owner = group_owner;
    }

    public String getIs_Active() {
        return Is_Active;
    }

    /**
     * Setters store the given value as is, including null.
     */
    public void setGroup_id(String group_id) {
        Group_id = group_id;
    }

    public void setGroup_Name(String group_Name) {
        Group_Name = group_Name;
    }

    public void setIs_Active(String is_Active) {
        Is_Active = is_Active;
    }
}

/*
 * Holds one group participant's id, name, status, group id and active value as mutable strings.
 * Unlike the other beans, its fields have no initializers, so each getter returns null until its
 * setter runs. It is not Serializable.
 */
package app.qualaro.chat.Bean;

public class ParticipantsBean {
    String p_id,p_name,p_status,group_id,is_active;

    public String getP_id() {
        return p_id;
    }

    public String getP_name() {
        return p_name;
    }

    public String getP_status() {
        return p_status;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public void setP_status(String p_status) {
        this.p_status = p_status;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }
}

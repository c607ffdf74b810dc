/*
 * Holds one row of an open chat as a single mutable object that carries both a friend's details
 * and a message's details, each field prefixed OpenChat_. Its fields match those of FriendBean and
 * ConversationBean, except that caption_image is absent and an is_downloaded string is added. Each
 * getter returns its field unchanged, and each setter overwrites it without checks. Unlike
 * FriendBean and ConversationBean, it does not implement Serializable.
 */
package app.qualaro.chat.Bean;

public class OpenChatBean {
     /**
      * The six friend strings start as empty strings, so their getters return "" until set.
      */
     String OpenChat_Friend_id = "", OpenChat_Friend_Name = "", OpenChat_Friend_Number = "", OpenChat_Friend_Status = "", OpenChat_Time_stemp = "", OpenChat_Friend_language = "";
     /**
      * Only OpenChat_selected has an explicit initializer; OpenChat_isVisible gets the boolean
      * default false, so both start false.
      */
     boolean OpenChat_selected = false,OpenChat_isVisible;
     /**
      * Starts at 0 when never set, since an int field has no null state.
      */
     int OpenChat_sendmsg_id;
     /**
      * The message strings from here down all start as empty strings, matching the defaults in
      * ConversationBean.
      */
     String OpenChat_send_timestamp = "", OpenChat_deliver_timestamp = "";
     String OpenChat_org_message = "";
     String OpenChat_sender_id = "";
     String OpenChat_receiver_id = "";
     String OpenChat_translated_msg = "";
     String OpenChat_server_msg_id = "";
     String OpenChat_type = "";
     String OpenChat_url = "";
     String OpenChat_Status = "";
     String OpenChat_is_read = "";
     /**
      * Has no counterpart in ConversationBean, so it stays "" unless set directly on this object.
      */
     String OpenChat_is_downloaded = "";
     String OpenChat_msg_lang = "";


    public String getOpenChat_Friend_id() {
        return OpenChat_Friend_id;
    }

    /**
     * Fields start with an uppercase letter and parameters with lowercase, so the assignment
     * without this still targets the field.
     */
    public void setOpenChat_Friend_id(String openChat_Friend_id) {
        OpenChat_Friend_id = openChat_Friend_id;
    }

    public String getOpenChat_Friend_Name() {
        return OpenChat_Friend_Name;
    }

    public void setOpenChat_Friend_Name(String openChat_Friend_Name) {
        OpenChat_Friend_Name = openChat_Friend_Name;
    }

    public String getOpenChat_Friend_Number() {
        return OpenChat_Friend_Number;
    }

    public void setOpenChat_Friend_Number(String openChat_Friend_Number) {
        OpenChat_Friend_Number = openChat_Friend_Number;
    }

    public String getOpenChat_Friend_Status() {
        return OpenChat_Friend_Status;
    }

    public void setOpenChat_Friend_Status(String openChat_Friend_Status) {
        OpenChat_Friend_Status = openChat_Friend_Status;
    }

    public String getOpenChat_Time_stemp() {
        return OpenChat_Time_stemp;
    }

    public void setOpenChat_Time_stemp(String openChat_Time_stemp) {
        OpenChat_Time_stemp = openChat_Time_stemp;
    }

    public String getOpenChat_Friend_language() {
        return OpenChat_Friend_language;
    }

    public void setOpenChat_Friend_language(String openChat_Friend_language) {
        OpenChat_Friend_language = openChat_Friend_language;
    }

    /**
     * Accessor for the selected flag, which is set independently of the visibility flag further
     * down.
     */
    public boolean isOpenChat_selected() {
        return OpenChat_selected;
    }

    public void setOpenChat_selected(boolean openChat_selected) {
        OpenChat_selected = openChat_selected;
    }

    /**
     * Returns the int send id, or 0 when it was never set.
     */
    public int getOpenChat_sendmsg_id() {
        return OpenChat_sendmsg_id;
    }

    public void setOpenChat_sendmsg_id(int openChat_sendmsg_id) {
        OpenChat_sendmsg_id = openChat_sendmsg_id;
    }

    public String getOpenChat_send_timestamp() {
        return OpenChat_send_timestamp;
    }

    public void setOpenChat_send_timestamp(String openChat_send_timestamp) {
        OpenChat_send_timestamp = openChat_send_timestamp;
    }

    public String getOpenChat_deliver_timestamp() {
        return OpenChat_deliver_timestamp;
    }

    public void setOpenChat_deliver_timestamp(String openChat_deliver_timestamp) {
        OpenChat_deliver_timestamp = openChat_deliver_timestamp;
    }

    public String getOpenChat_org_message() {
        return OpenChat_org_message;
    }

    public void setOpenChat_org_message(String openChat_org_message) {
        OpenChat_org_message = openChat_org_message;
    }

    public String getOpenChat_sender_id() {
        return OpenChat_sender_id;
    }

    public void setOpenChat_sender_id(String openChat_sender_id) {
        OpenChat_sender_id = openChat_sender_id;
    }

    public String getOpenChat_receiver_id() {
        return OpenChat_receiver_id;
    }

    public void setOpenChat_receiver_id(String openChat_receiver_id) {
        OpenChat_receiver_id = openChat_receiver_id;
    }

    public String getOpenChat_translated_msg() {
        return OpenChat_translated_msg;
    }

    public void setOpenChat_translated_msg(String openChat_translated_msg) {
        OpenChat_translated_msg = openChat_translated_msg;
    }

    public String getOpenChat_server_msg_id() {
        return OpenChat_server_msg_id;
    }

    public void setOpenChat_server_msg_id(String openChat_server_msg_id) {
        OpenChat_server_msg_id = openChat_server_msg_id;
    }

    public String getOpenChat_type() {
        return OpenChat_type;
    }

    public void setOpenChat_type(String openChat_type) {
        OpenChat_type = openChat_type;
    }

    public String getOpenChat_url() {
        return OpenChat_url;
    }

    public void setOpenChat_url(String openChat_url) {
        OpenChat_url = openChat_url;
    }

    /**
     * OpenChat_Status is separate from OpenChat_Friend_Status; the first sits among the message
     * fields, the second among the friend fields.
     */
    public String getOpenChat_Status() {
        return OpenChat_Status;
    }

    public void setOpenChat_Status(String openChat_Status) {
        OpenChat_Status = openChat_Status;
    }

    /**
     * The read value is held as a String, not a boolean, so callers compare its text.
     */
    public String getOpenChat_is_read() {
        return OpenChat_is_read;
    }

    public void setOpenChat_is_read(String openChat_is_read) {
        OpenChat_is_read = openChat_is_read;
    }

    public String getOpenChat_is_downloaded() {
        return OpenChat_is_downloaded;
    }

    public void setOpenChat_is_downloaded(String openChat_is_downloaded) {
        OpenChat_is_downloaded = openChat_is_downloaded;
    }

    public String getOpenChat_msg_lang() {
        return OpenChat_msg_lang;
    }

    public void setOpenChat_msg_lang(String openChat_msg_lang) {
        OpenChat_msg_lang = openChat_msg_lang;
    }


    /**
     * This accessor adds the is prefix to a field already named isVisible, giving
     * isOpenChat_isVisible.
     */
    public boolean isOpenChat_isVisible() {
        return OpenChat_isVisible;
    }

    public void setOpenChat_isVisible(boolean openChat_isVisible) {
        OpenChat_isVisible = openChat_isVisible;
    }
}

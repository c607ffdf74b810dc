/*
 * Holds one chat message as plain mutable state. It carries the original and translated text,
 * sender and receiver ids, send and delivery timestamps, a server id, type, url, status, read
 * value and language. It also has a numeric send id, an image caption and a visibility flag. Each
 * getter returns its field as stored, and each setter replaces it with no checks, so null is
 * accepted. It is Serializable, and every field is a String, int or boolean.
 */
package app.qualaro.chat.Bean;

import java.io.Serializable;

public class ConversationBean implements Serializable {


     /**
      * Every String field starts as an empty string, so a getter returns "" rather than null until
      * set. sendmsg_id starts at 0 and isVisible at false. All fields except isVisible have
      * package access, so classes in this package can bypass the setters.
      */
     String send_timestamp = "", deliver_timestamp = "";
     String org_message = "";
     String sender_id = "";
     String receiver_id = "";
     String translated_msg = "";
     String server_msg_id = "";
     String type = "";
     String url = "";
     String Status = "";
     String is_read = "";
     String msg_lang = "";
     int sendmsg_id;
     String caption_image="";
     private boolean isVisible;

    public String getCaption_image() {
        return caption_image;
    }

    public void setCaption_image(String caption_image) {
        this.caption_image = caption_image;
    }

    public int getSendmsg_id() {
        return sendmsg_id;
    }

    public void setSendmsg_id(int sendmsg_id) {
        this.sendmsg_id = sendmsg_id;
    }

    public String getDeliver_timestamp() {
        return deliver_timestamp;
    }

    public void setDeliver_timestamp(String deliver_timestamp) {
        this.deliver_timestamp = deliver_timestamp;
    }


    public String getStatus() {
        return Status;
    }

    /**
     * The parameter differs from the field Status only by case, so the plain assignment writes the
     * field.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public String getSend_timestamp() {
        return send_timestamp;
    }

    public void setSend_timestamp(String send_timestamp) {
        this.send_timestamp = send_timestamp;
    }

    public String getOrg_message() {
        return org_message;
    }

    public void setOrg_message(String org_message) {
        this.org_message = org_message;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getTranslated_msg() {
        return translated_msg;
    }

    public void setTranslated_msg(String translated_msg) {
        this.translated_msg = translated_msg;
    }

    public String getServer_msg_id() {
        return server_msg_id;
    }

    public void setServer_msg_id(String server_msg_id) {
        this.server_msg_id = server_msg_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This accessor pair follows the boolean isVisible()/setVisible() pattern rather than
     * repeating the field name.
     */
    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getMsg_lang() {
        return msg_lang;
    }

    public void setMsg_lang(String msg_lang) {
        this.msg_lang = msg_lang;
    }
}

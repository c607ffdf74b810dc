/*
 * Holds one phone contact's local id, contact id, name, number, image, in-app value, last message
 * and its time, presence and a validity number. Unlike the other beans here, it is not
 * Serializable. Its String fields have no initializers, so they are null until a constructor or
 * setter fills them. Three constructors cover an empty model, one without the two int fields, and
 * one with all ten fields.
 */
package app.qualaro.chat.Bean;

public class MobileContactModel {

    /**
     * id and isValid default to 0 when not passed in.
     */
    int id;
    String mobileCid;
    String mobileName;
    String mobileNumber;
    String mobileImage;
    String mobileInQualaro;
    String mobileLastMsg;
    String mobileLastMsgTime;
    String mobilePresence;
    int isValid;

    public MobileContactModel() {
    }



    /**
     * Leaves id and isValid at 0. The String arguments are stored in parameter order, so callers
     * must pass name before number and last message before its time.
     */
    public MobileContactModel(String mobileCid, String mobileName, String mobileNumber,
                              String mobileImage, String mobileInQualaro, String mobileLastMsg,
                              String mobileLastMsgTime, String mobilePresence) {

        this.mobileCid = mobileCid;
        this.mobileName = mobileName;
        this.mobileNumber = mobileNumber;
        this.mobileImage = mobileImage;
        this.mobileInQualaro = mobileInQualaro;
        this.mobileLastMsg = mobileLastMsg;
        this.mobileLastMsgTime = mobileLastMsgTime;
        this.mobilePresence = mobilePresence;
    }

    /**
     * Sets every field; the argument order matches the order in which the fields are declared.
     */
    public MobileContactModel(int id, String mobileCid, String mobileName, String mobileNumber, String mobileImage, String mobileInQualaro,
                              String mobileLastMsg, String mobileLastMsgTime, String mobilePresence, int isValid) {
        this.id = id;
        this.mobileCid = mobileCid;
        this.mobileName = mobileName;
        this.mobileNumber = mobileNumber;
        this.mobileImage = mobileImage;
        this.mobileInQualaro = mobileInQualaro;
        this.mobileLastMsg = mobileLastMsg;
        this.mobileLastMsgTime = mobileLastMsgTime;
        this.mobilePresence = mobilePresence;
        this.isValid = isValid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getMobileCid() {
        return mobileCid;
    }

    public void setMobileCid(String mobileCid) {
        this.mobileCid = mobileCid;
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMobileImage() {
        return mobileImage;
    }

    public void setMobileImage(String mobileImage) {
        this.mobileImage = mobileImage;
    }

    public String getMobileInQualaro() {
        return mobileInQualaro;
    }

    public void setMobileInQualaro(String mobileInQualaro) {
        this.mobileInQualaro = mobileInQualaro;
    }

    public String getMobileLastMsg() {
        return mobileLastMsg;
    }

    public void setMobileLastMsg(String mobileLastMsg) {
        this.mobileLastMsg = mobileLastMsg;
    }

    public String getMobileLastMsgTime() {
        return mobileLastMsgTime;
    }

    public void setMobileLastMsgTime(String mobileLastMsgTime) {
        this.mobileLastMsgTime = mobileLastMsgTime;
    }

    public String getMobilePresence() {
        return mobilePresence;
    }

    public void setMobilePresence(String mobilePresence) {
        this.mobilePresence = mobilePresence;
    }

    /**
     * The getter and setter are spelled getisValid and setisValid, which callers must match
     * exactly.
     */
    public int getisValid() {
        return isValid;
    }

    public void setisValid(int isValid) {
        this.isValid = isValid;
    }

}

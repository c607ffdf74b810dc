/*
 * Wraps a list of ConversationBean in a Serializable holder; getForwardMessages returns the same
 * list instance given to the constructor.
 */
package app.qualaro.chat.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DataWrapper implements Serializable {
    private   ArrayList<ConversationBean> mlist;

    public DataWrapper(ArrayList<ConversationBean> data) {
        this.mlist = data;
    }

    public ArrayList<ConversationBean> getForwardMessages() {
        return mlist;
    }
}

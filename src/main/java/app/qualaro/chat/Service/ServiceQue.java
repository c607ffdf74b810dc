/*
 * Sends locally queued chat messages over XMPP in repeated background passes. Each start runs a
 * SendMsg task that loads pending rows from the conversation store and turns each into a chat or
 * group-chat Message. After each send it marks the row "1" and broadcasts the new status.
 * mStopservice, written at the end of a pass and read in onPostExecute, decides whether another
 * pass follows or the service stops. Passes repeat while rows remain and the internet is up; a
 * down connection leads to a MainService2 restart, a wait of RETRY_WAIT_MS and a new pass.
 */
package app.qualaro.chat.Service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import app.qualaro.chat.Bean.ConversationBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.UID.ConversationUID;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Pref;

import java.util.ArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

public class ServiceQue extends Service {

    /**
     * Shared by all SendMsg passes: true after a pass that reached the loop's end or a break with
     * internet up, false when there was nothing to send or no internet.
     */
    boolean mStopservice = false;
    /** How long a pass waits for the connection before the next try. */
    static final long RETRY_WAIT_MS = 5000;

    XMPPConnection mConnection;
    String TAG = "ServiceQue";

    ConversationUID C_UID;

    ConnectionDetector cd;
    /**
     * no is the user's "mobno" pref, read once in onCreate; it prefixes the sender address of
     * every message.
     */
    String no, TypeChat;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.print(TAG, "-----onCreate()------");

        cd = new ConnectionDetector(getBaseContext());
        C_UID = new ConversationUID(getBaseContext());

        no = Pref.getValue(getBaseContext(), "mobno", "");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.print(TAG, "-----onStartCommand()------");

        // Every start adds another SendMsg, and each one goes on to chain its own passes.
        new SendMsg().execute();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Blocks the calling background thread for RETRY_WAIT_MS, 5 s; an interrupt only cuts the wait
     * short.
     */
    private void waitBeforeRetry() {
        try {
            Thread.sleep(RETRY_WAIT_MS);
        } catch (InterruptedException e) {
            Log.print(TAG, "retry wait interrupted");
        }
    }

    /**
     * Any stopService call made from this service, such as the MainService2 restart in SendMsg,
     * comes through here; the false it writes is overwritten when that pass sets mStopservice to
     * true after the loop.
     */
    @Override
    public boolean stopService(Intent name) {
        mStopservice = false;
        Log.print(TAG, "-----stopService------");
        return super.stopService(name);
    }

    class SendMsg extends AsyncTask<Void, Void, Void> {

        // Each pass has its own list, so one pass's end doesn't clear the list another is sending.
        ArrayList<ConversationBean> C_LIST;

        @Override
        protected Void doInBackground(Void... args) {

            Log.print(TAG, "-----SendMsg()--doInBackground----");

            int msg_id = 0;
            String text = "";
            String to = "";
            String type = "";
            // A pass sends only what this call returns; rows added afterwards wait for the next
            // pass.
            C_LIST = C_UID.getMsg();

            Log.print(TAG,"ConversationBean list size--"+C_LIST.size());

            // An empty list ends the chain: mStopservice is false and onPostExecute stops the
            // service.
            if (C_LIST.size() > 0) {
                if (cd.isConnectingToInternet()) {
                    for (int i = 0; i < C_LIST.size(); i++) {
                        // Fetched per message so a connection replaced during the pass is used for
                        // the remaining rows.
                        mConnection = XMPPLogic.getInstance().getConnection();
                        msg_id = C_LIST.get(i).getSendmsg_id();
                        text = C_LIST.get(i).getOrg_message();
                        android.util.Log.e("send ","==>"+text);
                        to = C_LIST.get(i).getReceiver_id();
                        type = C_LIST.get(i).getType();
                        // The server_msg_id column carries the chat kind here: "group" selects
                        // group chat without a receipt request, and anything else a one-to-one
                        // chat.
                        String chat_type = C_LIST.get(i).getServer_msg_id();

                        Log.print(TAG,"ConversationBean list type--"+type);

                        // Stored type names become the identifier sent as subject, e.g. "image"
                        // becomes Const.ImageIdentifier; a type matching none of these is sent as
                        // stored.
                        if (type.equalsIgnoreCase("image")) {
                            type = Const.ImageIdentifier;
                        } else if (type.equalsIgnoreCase("smile")) {
                            type = Const.SmileIdentifier;
                        } else if (type.equalsIgnoreCase("video")) {
                            type = Const.VideoIdentifier;
                        } else if (type.equalsIgnoreCase("caption")) {
                            type = Const.CaptionIdentifier;
                        } else if (type.equalsIgnoreCase(Const.Audio)) {
                            type = Const.AudioIdentifier;
                        }
                        if (mConnection != null && mConnection.isConnected()) {
                            try {
                                Message msg;
                                if (chat_type.equalsIgnoreCase("group")) {
                                    msg = new Message(to, Message.Type.groupchat);

                                } else {
                                    msg = new Message(to, Message.Type.chat);
                                }

                                msg.setFrom(no + Const.Extension);
                                msg.setSubject(type);
                                // The local row id becomes the packet id, e.g. 42 becomes "42",
                                // and the same id goes out in the status broadcast.
                                msg.setPacketID(msg_id + "");

                                msg.setBody(text);

                                Log.print(TAG, "connection not null");
                                if (!chat_type.equalsIgnoreCase("group")) {
                                    // Asks the recipient's client for a delivery receipt; group
                                    // messages go without one.
                                    DeliveryReceiptManager.addDeliveryReceiptRequest(msg);
                                }

                                if (mConnection != null) {
                                    if (mConnection.isConnected()) {
                                        mConnection.sendPacket(msg);

                                        // The row is marked "1" only after sendPacket returns
                                        // without throwing.
                                        C_UID.update(msg_id, "1");

                                        Log.print("XMPPClient", "Sending text [" + text
                                                + "] to [" + to + "]");

                                        Log.print("Service Sended", "msg Sended update Data " + msg_id);

                                        Intent msgIntent = new Intent("app.qualaro.chat.MessageStatusUpdateListner");

                                        msgIntent.putExtra("msg_id", "" + msg_id);
                                        msgIntent.putExtra("status", "1");
                                        msgIntent.putExtra("transmsg", text);

                                        sendBroadcast(msgIntent);
                                    } else {

                                        break;
                                    }
                                } else {

                                    break;
                                }

                            } catch (Exception e) {
                                // A failure on one message doesn't end the loop: after the wait
                                // the pass goes on with the next row.
                                Log.error(getClass() + "  " + "doInBackground() ", e);
                                // The row stays pending; the next pass waits before trying it again.
                                waitBeforeRetry();
                            }

                        } else {

                            // The connection is down: MainService2 is restarted only while
                            // internet is up, and the loop stops. mStopservice is still set true
                            // below, so another pass follows after a wait for the connection.
                            Log.print("XMPPClient", "false");
                            if (cd.isConnectingToInternet()) {
                                stopService(new Intent(getBaseContext(),
                                        MainService2.class));
                                startService(new Intent(getBaseContext(),
                                        MainService2.class));
                            }
                            waitBeforeRetry();
                            break;
                        }
                    }
                    // Reached after the loop ends or breaks; the next pass reloads whatever is
                    // still pending.
                    mStopservice = true;
                } else {
                    Log.print(TAG, "No internet connection");
                    mStopservice = false;
                }
            } else {
                mStopservice = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The next pass loads its own list from getMsg.
            if (mStopservice) {
                C_LIST.clear();
                new SendMsg().execute();
            } else {
                // stopSelf() with no start id stops the service even while tasks from other starts
                // are still running.
                stopSelf();
            }
        }
    }
}

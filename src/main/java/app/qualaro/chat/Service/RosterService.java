/*
 * Copies the signed-in user's XMPP roster into the local friend store each time the service is
 * started. onCreate builds the language-name-to-code table and its helpers. onStartCommand then
 * starts a background thread that, while the internet and the shared XMPP connection are both up,
 * walks every roster entry and loads its vCard and presence. It either inserts a new FriendBean or
 * refreshes the stored presence, and sends one broadcast if any friend was inserted. The thread
 * calls stopSelf only when the internet or the connection is down.
 */
package app.qualaro.chat.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.Utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.provider.VCardProvider;

public class RosterService extends Service {

    String TAG = "RosterService";
    boolean mStopservice = false;

    /**
     * Set once here from XMPPLogic; GetRoster doesn't read it and fetches the connection again on
     * each run, so a reconnect after onCreate is still picked up.
     */
    XMPPConnection mConnection;

    ArrayList<FriendUID> F_LIST;
    FriendUID F_UID;
    ConnectionDetector cd;

    /**
     * Holds the one map built in Addlanguage.
     */
    private ArrayList<HashMap<String, String>> myLanguages;
    /**
     * Upper-case language names as keys and codes as values, e.g. "FRENCH" gives "FR"; read in
     * GetRoster for new friends only.
     */
    HashMap<String, String> map;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any GetRoster thread starts, since new-friend rows read map.
        Addlanguage();


        Log.e(TAG,"service onCreate");

        cd = new ConnectionDetector(getBaseContext());
        mConnection = XMPPLogic.getInstance().getConnection();

        F_UID = new FriendUID(getBaseContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "-----onStartCommand-----");
        Log.e(TAG,"service onStartCommand");

        // Each start runs a new thread, so onStartCommand returns at once and repeated starts
        // don't wait for one another.
        GetRoster();

        return super.onStartCommand(intent, flags, startId);
    }

    private void GetRoster() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "---GetRoster");
                String user;
                String[] number;
                String name;
                ArrayList<String> userArrayList = new ArrayList<String>();
                try {
                    // Both checks run on the worker thread; if either fails the service stops
                    // itself and nothing is written.
                    if (cd.isConnectingToInternet()) {
                        XMPPConnection connection = XMPPLogic.getInstance().getConnection();
                        if (connection != null && connection.isConnected()) {
                            Roster roster = connection.getRoster();

                            Log.d(TAG, "Roster count--" + roster.getGroupCount());
                            // Applies to the connection's shared roster, so from here on incoming
                            // subscription requests are accepted for the whole session, not just
                            // during this pass.
                            roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
                            Collection<RosterEntry> entries = roster.getEntries();

                            Log.d(TAG, "roster count " + entries.size());

                            // Registers the parser for vcard-temp replies so card.load below can
                            // fill the VCard's fields; a later run registers the same key again.
                            ProviderManager.getInstance().addIQProvider("vCard",
                                    "vcard-temp", new VCardProvider());

                            // Set when at least one new friend row is inserted; only then is the
                            // change broadcast sent.
                            boolean updateFrndList = false;
                            for (RosterEntry entry : entries) {
                                Log.e(TAG, "service RosterEntry loop");
                                Log.d(TAG, "--entries--");
                                VCard card = new VCard();
                                user = entry.getUser();
                                // The part before "@" is stored as the friend's number:
                                // "12345@host" splits to {"12345", "host"}, so number[0] is
                                // "12345". A JID without "@" gives the whole JID.
                                number = user.split("@");
                                name = entry.getName();
                                Log.d(TAG, "RosterEntry " + entry);
                                Log.d(TAG, "User: " + user);
                                Log.d(TAG, "Name: " + entry.getName());

                                Log.d(TAG, "Status: " + entry.getStatus());
                                Log.d(TAG, "Type: " + entry.getType());
                                userArrayList.add(name);

                                // One blocking server round trip per entry. A friend without a
                                // vCard still gets his row, with no language.
                                try {
                                    card.load(connection, user);
                                } catch (XMPPException e) {
                                    Log.d(TAG, "no vCard for " + user);
                                }

                                Log.d("userArrayList", "Type: " + entry.getName() + " :" + entry.getUser());

                                Presence entryPresence = roster
                                        .getPresence(entry.getUser());
                                String status = entryPresence.getStatus();
                                Log.d(TAG, "Presence Status: " + status);

                                Log.d(TAG, "Presence Type: " + entryPresence.getType());
                                Presence.Type type1 = entryPresence.getType();
                                if (type1 == Presence.Type.available) {
                                    Log.d(TAG, "Presence AVIALABLE");
                                }

                                // This toString text is what gets stored as the friend's status,
                                // both in new rows and in the update below.
                                String ePresence = entryPresence.toString();
                                Log.d(TAG, "Presence : " + ePresence);

                                // The lookup below is exact and case-sensitive, so a vCard value
                                // of "French" finds no upper-case key.
                                String Language = card.getField("Language");
                                Log.d(TAG, name+" Language  " + Language);



                                // Existence is checked by full JID, but the update below finds the
                                // row by number[0].
                                if (!F_UID.isContactExist(user)) {
                                    updateFrndList = true;
                                    FriendBean bean = new FriendBean();

                                    String time = Utils.getCurrentDateTime();

                                    bean.setFriend_id(user);
                                    bean.setFriend_Name(name);
                                    bean.setFriend_Number(number[0]);
                                    bean.setFriend_Status(ePresence);
                                    bean.setTime_stemp(time);

                                    // Language name from the vCard mapped to its code; unknown names give "null"
                                    String myLanguage = String.valueOf(map.get(Language));
                                    bean.setFriend_language(myLanguage);
                                    F_UID.insert(bean);

                                } else {
                                    // Only presence changes for known friends; name and language
                                    // stay as first inserted.
                                    F_UID.UpdatePresence(number[0], ePresence);
                                    app.qualaro.chat.Utils.Log.print(TAG, "User Exits in Friend Database --" + user);
                                }

                            }

                            // One broadcast per pass, sent after the loop so listeners reload once
                            // rather than once per friend.
                            if (updateFrndList) {
                                Intent intent = new Intent();
                                intent.setAction("app.qualaro.chat.RosterRegisterReveiver");
                                sendBroadcast(intent);
                            }
                        } else {
                            Log.d(TAG, "not connected to server at refresh roster ");
                            // The connection is missing or closed, so there is nothing to refresh.
                            stopSelf();
                        }
                    } else {
                        // No internet: the service stops without touching the roster.
                        stopSelf();
                    }

                } catch (Exception e) {
                    // A failure anywhere in the pass ends it here after logging; rows written so
                    // far stay, and no broadcast is sent.
                    app.qualaro.chat.Utils.Log.error(TAG, e);
                }
            }
        });
        t.start();
    }


    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }


    /**
     * Fills map with upper-case language names to short codes; a vCard value must match a key
     * exactly to get a code.
     */
    private void Addlanguage() {
        myLanguages = new ArrayList<>();
        myLanguages.clear();
        map = new HashMap<>();
        map.put("ENGLISH", "EN");
        map.put("AFRIKAANS", "AF");
        map.put("ALBANIAN", "SQ");
        map.put("ARABIC", "AR");
        map.put("AZERBAIJANI", "AZ");
        map.put("BASQUE", "EU");
        map.put("BENGALI", "BN");
        map.put("BELARUSIAN", "BE");
        map.put("BULGARIAN", "BG");
        map.put("CATALAN", "CA");
        map.put("CHINESE", "ZH");
        map.put("CROATIAN", "HR");
        map.put("CZECH", "CS");
        map.put("DANISH", "DA");
        map.put("DUTCH", "NL");
        map.put("ESPERANTO", "EO");
        map.put("ESTONIAN", "ET");
        map.put("FILIPINO", "FIL");
        map.put("FINNISH", "FI");
        map.put("FRENCH", "FR");
        map.put("GALICIAN", "GL");
        map.put("GEORGIAN", "KA");
        map.put("GERMAN", "DE");
        map.put("GREEK", "EL");
        map.put("GUJARATI", "GU");
        map.put("HAITIAN CREOLE", "HT");
        map.put("HEBREW", "IW");
        map.put("HINDI", "HI");
        map.put("HUNGARIAN", "HU");
        map.put("ICELANDIC", "IS");
        map.put("INDONESIAN", "IN");
        map.put("IRISH", "GA");
        map.put("ITALIAN", "IT");
        map.put("JAPANESE", "JA");
        map.put("KANNADA", "KN");
        map.put("KOREAN", "KO");
        map.put("LATIN", "LA");
        map.put("LATVIAN", "LV");
        map.put("LITHUANIAN", "LT");
        map.put("MACEDONIAN", "MK");
        map.put("MALAY", "MS");
        map.put("MALTESE", "MT");
        map.put("NORWEGIAN", "NO");
        map.put("PERSIAN", "FA");
        map.put("POLISH", "PL");
        map.put("PORTUGUESE", "PT");
        map.put("ROMANIAN", "RO");
        map.put("RUSSIAN", "RU");
        map.put("SERBIAN", "SR");
        map.put("SLOVAK", "SK");
        map.put("SLOVENIAN", "SL");
        map.put("SPANISH", "ES");
        map.put("SWAHILI", "SW");
        map.put("SWEDISH", "SV");
        map.put("TAMIL", "TA");
        map.put("TELUGU", "TE");
        map.put("THAI", "TH");
        map.put("TURKISH", "TR");
        map.put("UKRAINIAN", "UK");
        map.put("URDU", "UR");
        map.put("VIETNAMESE", "VI");
        map.put("WELSH", "CY");
        map.put("YIDDISH", "JI");
        // myLanguages ends with one element, this same map object.
        myLanguages.add(map);

    }


}

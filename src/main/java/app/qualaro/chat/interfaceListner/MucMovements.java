/*
 * Keeps a local table of group-chat participants in step with who is in a multi-user chat room.
 * The constructor sets up the participant and friend stores and reads the stored "mobno"
 * preference as the local user name. addParticipantListener then attaches a listener to the given
 * room, but only while the shared XMPP connection is up. Role and affiliation changes are only
 * logged. A join inserts a participant row, while a leave, kick or ban deletes one through
 * Left_and_KickParti. Occupant strings are split on "/" into a room part and a nickname, and the
 * nickname plus Const.Extension becomes the stored participant id.
 */
package app.qualaro.chat.interfaceListner;

import android.content.Context;

import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Bean.ParticipantsBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.UID.ParticipantsUID;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Pref;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;

public class MucMovements {

	Context mContext;
	String TAG = "MucMovements";
	/**
	 * Compared case-insensitively with each joined nickname so the local user is never stored as a
	 * participant; it is empty if the preference was never set.
	 */
	String USERNAME;
	ParticipantsUID P_UID;
	FriendUID F_UID;

	public MucMovements(Context context) {
		this.mContext = context;
		P_UID = new ParticipantsUID(mContext);
		F_UID = new FriendUID(mContext);

		USERNAME = Pref.getValue(mContext, "mobno", "");

	}

	/**
	 * Each call adds a separate anonymous listener, so each call adds one more handler for every
	 * event; with no live connection nothing is registered and only a log line is written.
	 */
	public void addParticipantListener(MultiUserChat muc) {
		XMPPConnection connection = XMPPLogic.getInstance().getConnection();
		if (connection != null && connection.isConnected()) {

			muc.addParticipantStatusListener(new ParticipantStatusListener() {

				@Override
				public void voiceRevoked(String participant) {
					Log.print(TAG + " addParti", "voiceRevoked  "
							+ participant);
				}

				@Override
				public void voiceGranted(String participant) {
					Log.print(TAG + " addParti", "voiceGranted  "
							+ participant);

				}

				@Override
				public void ownershipRevoked(String participant) {
					Log.print(TAG + " addParti", "ownershipRevoked  "
							+ participant);

				}

				@Override
				public void ownershipGranted(String participant) {
					Log.print(TAG + " addParti", "ownershipGranted  "
							+ participant);

				}

				@Override
				public void nicknameChanged(String participant, String nickname) {
					Log.print(TAG + " addParti", "nicknameChanged 1  "
							+ "[" + participant + " ] [ " + nickname + "] ");

				}

				@Override
				public void moderatorRevoked(String participant) {
					Log.print(TAG + " addParti", "moderatorRevoked   ["
							+ participant + " ]");

				}

				@Override
				public void moderatorGranted(String participant) {
					Log.print(TAG + " addParti", "moderatorGranted   ["
							+ participant + " ]");

				}

				@Override
				public void membershipRevoked(String participant) {
					Log.print(TAG + " addParti", "membershipRevoked   ["
							+ participant + " ]");

				}

				@Override
				public void membershipGranted(String participant) {
					Log.print(TAG + " addParti", "membershipGranted   ["
							+ participant + " ]");

				}

				@Override
				public void left(String participant) {
					Log.print(TAG + " addParti", "left   " + "[" + participant
							+ " ]");
					// Removing the row here lets a later join insert the participant again, since
					// joined skips ids that already exist.
					Left_and_KickParti(participant);
				}

				@Override
				public void kicked(String participant, String actor, String reason) {
					Log.print(TAG + " addParti", "kicked 1  "+ "[" + participant + " ] [ " + actor + "] [ " + reason + "]");
					Left_and_KickParti(participant);

				}

				@Override
				public void joined(String id) {
					Log.print(TAG + " addParti", "joined   " + "[" + id + " ]");
					// An id of "room/5551234" gives group id "room" and nickname "5551234"; any
					// text after a second "/" is ignored.
					String[] GroupDetails = id.split("/");
					Log.print(TAG, "1 " + GroupDetails[1]+ Const.Extension);
					Log.print(TAG, "0 " + GroupDetails[0]);

					// The check is per group and participant id, so the same user can have a row
					// in each group they join, but never two in one group.
					if (P_UID.isContactExist(GroupDetails[1]+ Const.Extension, GroupDetails[0]) == false) {
						Log.print(TAG, "we are in false");
						if (!GroupDetails[1].equalsIgnoreCase(USERNAME)) {
							// A friend record, when present, supplies the display name; otherwise
							// the raw nickname is shown.
							FriendBean F_bean = F_UID.getRecords(GroupDetails[1]+ Const.Extension);

							ParticipantsBean P_Bean = new ParticipantsBean();
							P_Bean.setGroup_id(GroupDetails[0]);
							P_Bean.setP_id(GroupDetails[1]+ Const.Extension);
							// Status and active flag are fixed literals, not taken from the room.
							P_Bean.setP_status("My status");
							if (F_bean != null) {
								P_Bean.setP_name(F_bean.getFriend_Name());
							} else {
								P_Bean.setP_name(GroupDetails[1]);
							}
							P_Bean.setIs_active("active");
							P_UID.insert(P_Bean);

						}

					}

				}

				@Override
				public void banned(String participant, String actor, String reason) {
					Log.print(TAG + " addParti", "banned   " + "[" + participant + " ] [ " + actor + "] [ " + reason + "]");
					// A ban removes the occupant from the room as a kick does.
					Left_and_KickParti(participant);
				}

				@Override
				public void adminRevoked(String participant) {
					Log.print(TAG + " addParti", "adminRevoked   "+ "[" + participant + " ]");
				}

				@Override
				public void adminGranted(String participant) {
					Log.print(TAG + " addParti", "adminGranted   "+ "[" + participant + " ]");
				}
			});
		} else {
			Log.print(TAG, "Connection null in addParticipantListener()");
		}

	}

	/**
	 * Splits the occupant string the same way joined does, so group id and nickname plus
	 * Const.Extension match the row that joined inserted.
	 */
	protected void Left_and_KickParti(String participant) {
		String[] group_id_parti = participant.split("/");
		P_UID.DeletParti(group_id_parti[0], group_id_parti[1]+ Const.Extension);

	}
}

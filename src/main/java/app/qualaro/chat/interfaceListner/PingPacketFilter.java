/*
 * Smack packet filter that accepts only Ping packets and logs each one it accepts; every other
 * packet returns false.
 */
package app.qualaro.chat.interfaceListner;

import android.util.Log;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ping.packet.Ping;

public class PingPacketFilter implements PacketFilter {
	String TAG = "PingPacketFilter";

	@Override
	public boolean accept(Packet packet) {
		if (packet instanceof Ping) {
			Log.d(TAG, " we are accept ping manager");

			return true;
		} else {
			return false;
		}
	}

}

/*
 * XMPP Ping (XEP-0199) for Smack 3.2.1, which lacks it; the Android build of Smack that the app
 * was written for has it. A ping is an IQ get holding <ping xmlns='urn:xmpp:ping'/>.
 */
package org.jivesoftware.smackx.ping.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class Ping extends IQ {

	public static final String ELEMENT = "ping";
	public static final String NAMESPACE = "urn:xmpp:ping";

	public Ping() {
		setType(IQ.Type.GET);
	}

	public Ping(String to) {
		this();
		setTo(to);
	}

	@Override
	public String getChildElementXML() {
		return "<" + ELEMENT + " xmlns='" + NAMESPACE + "'/>";
	}

	/** Parses an incoming ping. */
	public static class Provider implements IQProvider {
		public IQ parseIQ(XmlPullParser parser) {
			return new Ping();
		}
	}
}

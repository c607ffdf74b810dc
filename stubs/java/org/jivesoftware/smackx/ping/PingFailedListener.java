/*
 * XMPP Ping (XEP-0199) for Smack 3.2.1: told when the server stops answering pings.
 */
package org.jivesoftware.smackx.ping;

public interface PingFailedListener {
	void pingFailed();
}

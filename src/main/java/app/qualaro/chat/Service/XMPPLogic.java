/*
 * Singleton that keeps one XMPP connection for the whole process. It stays null until
 * setConnection is called.
 */
package app.qualaro.chat.Service;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Holds the logged-in XMPP connection that MainService2 makes, for the whole app.
 */
public class XMPPLogic {

	private static XMPPLogic instance = new XMPPLogic();

	/**
	 * Static, so the value is shared process-wide, no matter which instance set it.
	 */
	private static XMPPConnection connection;

	public static XMPPLogic getInstance() {
		return instance;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void setConnection(XMPPConnection connection) {
		XMPPLogic.connection = connection;
	}
}

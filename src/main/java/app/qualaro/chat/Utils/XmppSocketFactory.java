/*
 * Builds the TCP sockets for the XMPP connection: every create call that takes a host opens the
 * socket with keep-alive on and a bounded connect.
 */
package app.qualaro.chat.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * Sockets for the XMPP connection: a bounded connect time and TCP keep-alive.
 */
public class XmppSocketFactory extends SocketFactory {

	/**
	 * In milliseconds: connect gives up with SocketTimeoutException after 30 s.
	 */
	private static final int CONNECT_TIMEOUT = 30000;

	private Socket open(InetSocketAddress address) throws IOException {
		Socket socket = new Socket();
		// Keep-alive lets the system probe an idle connection and report it dead.
		socket.setKeepAlive(true);
		socket.connect(address, CONNECT_TIMEOUT);
		return socket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Left unconnected and without keep-alive or timeout; whoever connects it sets those.
		return new Socket();
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return open(new InetSocketAddress(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return open(new InetSocketAddress(host, port));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return open(new InetSocketAddress(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return open(new InetSocketAddress(address, port));
	}
}

/*
 * Creates TLS sockets and connects them with the connection and read timeouts taken from the HTTP
 * parameters.
 */
package hu.galnedor.atg.util.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The https socket factory HttpUtil registers: TLS sockets from the platform's default SSL
 * socket factory, connected with the client's timeouts.
 */
public class MyLayeredSocketFactory implements LayeredSocketFactory {

	/**
	 * Taken once per factory instance from the platform default.
	 */
	private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

	@Override
	public Socket createSocket() throws IOException {
		return factory.createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return factory.createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException {
		// Reuses the socket the caller passes, and makes a new unconnected one only when it is
		// null.
		Socket socket = sock != null ? sock : createSocket();
		// Binds only when a local address or port is asked for. A negative port becomes 0, which
		// lets the system pick one.
		if (localAddress != null || localPort > 0) {
			socket.bind(new InetSocketAddress(localAddress, localPort < 0 ? 0 : localPort));
		}
		// A connection timeout of 0 means waiting without limit, as java.net.Socket defines it;
		// the same holds for the read timeout set next.
		socket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
		socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		return socket;
	}

	@Override
	public boolean isSecure(Socket sock) {
		return sock instanceof SSLSocket;
	}
}

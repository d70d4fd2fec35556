/*
 * Static helpers for transports: they read typed values out of the untyped parameter map, falling
 * back to a default or null when the type does not match, build message texts, give the current
 * time and close socket resources without throwing.
 */
package transport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.ssl.SSLContext;

/**
 * Utils.
 * 
 */
public final class TransportUtils {

	// Public ------------------------------------------------------------------

	public static int toInt(final Object value, final int defaultValue) {
		// Only an Integer is accepted; a Long or String such as "5" yields defaultValue.
		return value != null && value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
	}

	/**
	 * Wall-clock milliseconds, which can move backwards if the system time changes.
	 */
	public static long now() {
		return System.currentTimeMillis();
	}

	public static String inactivityMessage(final int seconds) {
		return "Inactivity timeout(" + seconds + "s) is expired";
	}

	public static String connectFailedMessage(final String host, final int port) {
		return "Failed to connect to the '" + host + ":" + port + "'";
	}

	public static Proxy toProxy(final Object value) {
		// Never returns null: a missing or non-Proxy value becomes Proxy.NO_PROXY.
		return value == null ? Proxy.NO_PROXY : value instanceof Proxy ? (Proxy) value : Proxy.NO_PROXY;
	}

	/**
	 * Closes the input stream, then the output stream, then the socket. Each close has its own
	 * try, so one failure does not skip the rest, and null arguments are skipped.
	 */
	public static void closeQuietly(final Socket socket, final InputStream inputStream, final OutputStream outputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (final Exception e) {
				// Do nothing
			}
		}
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (final Exception e) {
				// Do nothing
			}
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (final Exception e) {
				// Do nothing
			}
		}
	}

	public static boolean toBoolean(final Object value, final boolean defaultValue) {
		return value != null && value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
	}

	public static SocketAddress toSocketAddress(final Object value) {
		// Returns null for a missing value or any other type.
		return value == null ? null : value instanceof SocketAddress ? (SocketAddress) value : null;
	}

	public static SSLContext toSSLContext(final Object sslContext) {
		return sslContext == null ? null : sslContext instanceof SSLContext ? (SSLContext) sslContext : null;
	}

	// Instance ----------------------------------------------------------------

	private TransportUtils() {
		super();
	}
}

package transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Generic transport definition.
 * 
 */
public interface Transport {

	// Public ------------------------------------------------------------------

	/**
	 * Connects transport to a server.
	 * 
	 * @param listener
	 *            transport listener
	 * @throws IOException
	 *             I/O errors
	 */
	public void connect(TransportListener listener)
	throws IOException;

	/**
	 * Releases all resources.
	 * 
	 * @param reason
	 *            reason why transport is closed
	 */
	public void close(final String reason);

	/**
	 * Returns all parameters, never <code>null</code>.
	 * 
	 * @return all parameters
	 */
	public Map<String, Object> getParameters();

	/**
	 * Returns transport output stream.
	 * 
	 * @return transport output stream
	 */
	public OutputStream getOutputStream()
	throws IOException;

	/**
	 * Returns traffic counter.
	 * 
	 * @return traffic counter
	 */
	public TrafficCounter getTrafficCounter();

	// Nested classes ----------------------------------------------------------

	/**
	 * Transport listener.
	 * 
	 */
	public interface TransportListener {

		// Public --------------------------------------------------------------

		/**
		 * Connection is successfully opened.
		 */
		public void onOpen();

		/**
		 * Transport failed by inactivity timeout.
		 * 
		 * @param now
		 *            current time
		 * @param count
		 *            expired inactivity timeout count
		 * @param reason
		 *            text reason
		 */
		public void onInactivityTimeout(final long now, final int count, final String reason);

		/**
		 * Amount of bytes received.
		 * 
		 * @param now
		 *            current time
		 * @param count
		 *            bytes count
		 */
		public void onBytesReceived(final long now, final long count);

		/**
		 * Data available for reading.
		 * 
		 * @param now
		 *            current time
		 * @param inputStream
		 *            input stream
		 * @param count
		 *            bytes available in <code>inputStream</code>
		 */
		public void onDataAvailable(final long now, final InputStream inputStream, final int count);

		/**
		 * Ready for writing.
		 * 
		 * @param now
		 *            current time
		 * @param outputStream
		 *            output stream
		 */
		public void onWriteReady(final long now, final OutputStream outputStream);

		/**
		 * Transport was closed.
		 * 
		 * @param reason
		 *            text reason
		 */
		public void onClose(final String reason);

		/**
		 * Amount of bytes were sent.
		 * 
		 * @param now
		 *            current time
		 * @param count
		 *            amount
		 */
		public void onBytesSent(final long now, final long count);
	}

	/**
	 * Transport configuration.
	 * 
	 */
	public static class TransportConfig {

		/**
		 * Enables socket configuration block. Use it with
		 * <code>socket...</code> configuration parameters.
		 */
		public final static String SOCKET_ENABLE_CONFIGURATION = "socketEnableConfiguration";

		/**
		 * The socket bind address. Requires
		 * <code>socketEnableConfiguration</code>.<br/>
		 * type: <code>java.net.SocketAddress</code><br/>
		 * default value: <code>null</code><br/>
		 */
		public final static String SOCKET_BIND_ADDRESS = "socketBindAddress";

		/**
		 * The size of the socket receive buffer (<code>SO_RCVBUF</code>).
		 * Requires <code>socketEnableConfiguration</code>.<br/>
		 * type: {@link java.lang.Integer}<br/>
		 * default value: <code>8192</code><br/>
		 */
		public static final String SOCKET_SO_RCV_BUF = "socketSoRcvBuf";

		/**
		 * The size of the socket send buffer (<code>SO_SNDBUF</code>).
		 * Requires <code>socketEnableConfiguration</code>.<br/>
		 * type: {@link java.lang.Integer}<br/>
		 * default value: <code>8192</code><br/>
		 */
		public final static String SOCKET_SO_SND_BUF = "socketSoSndBuf";

		/**
		 * Disables Nagle algorithm for connection sockets. Requires
		 * <code>socketEnableConfiguration</code>.<br/>
		 * type: {@link java.lang.Boolean}<br/>
		 * default value: <code>false</code><br/>
		 */
		public final static String SOCKET_TCP_NO_DELAY = "socketTcpNoDelay";

		/**
		 * The socket traffic class. Requires
		 * <code>socketEnableConfiguration</code>.<br/>
		 * type: {@link java.lang.Integer}<br/>
		 * default value: <code>0</code><br/>
		 */
		public final static String SOCKET_TRAFFIC_CLASS = "socketTrafficClass";

		/**
		 * The I/O polling period in milliseconds.<br/>
		 * type: {@link java.lang.Integer}<br/>
		 * default value: <code>100</code><br/>
		 */
		public final static String IO_TIMEOUT = "IOTimeout";

		/**
		 * The inactivity timeout in seconds; values not greater than zero
		 * disable the check.<br/>
		 * type: {@link java.lang.Integer}<br/>
		 * default value: <code>-1</code><br/>
		 */
		public final static String IO_INACTIVITY_TIMEOUT = "IOInactivityTimeout";

		/**
		 * The proxy used when the socket is created.<br/>
		 * type: {@link java.net.Proxy}<br/>
		 * default value: <code>null</code> (<code>Proxy.NO_PROXY</code>)<br/>
		 */
		public final static String PROXY = "proxy";

		// Instance ------------------------------------------------------------

		private TransportConfig() {
			// Holds only key constants and is never instantiated. Values are read from the map
			// returned by getParameters(). A missing key, or a value of a type other than the one
			// listed, yields the listed default, because the typed getters check with instanceof.
			// The socket keys take effect only when SOCKET_ENABLE_CONFIGURATION maps to
			// Boolean.TRUE. The key strings equal those in TunnelTransport.TunnelConfig, so one
			// parameter map can configure both.
			super();
		}
	}
}

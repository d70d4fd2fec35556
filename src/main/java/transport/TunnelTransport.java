package transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Tunnel transport.
 * 
 */
public interface TunnelTransport {

	// Public ------------------------------------------------------------------

	/**
	 * Connects tunnel transport.
	 */
	public void connect(final TunnelListener listener)
	throws IOException;

	/**
	 * Returns remote host.
	 * 
	 * @return remote host name
	 */
	public String getHost();

	/**
	 * Returns remote port.
	 * 
	 * @return remote port
	 */
	public int getPort();

	/**
	 * Returns URL.
	 * 
	 * @return URL
	 */
	public String getUrl();

	/**
	 * Returns connection polling interval.
	 * 
	 * @return connection polling interval
	 */
	public int getPollInterval();

	/**
	 * Returns target URL related path.
	 * 
	 * @return target URL related path
	 */
	public String getPath();

	/**
	 * Returns traffic counter.
	 * 
	 * @return traffic counter
	 */
	public TrafficCounter getTrafficCounter();

	/**
	 * Returns all parameters.
	 * 
	 * @return all parameters
	 */
	public Map<String, Object> getParameters();

	/**
	 * Polls the server.
	 */
	public void poll();

	/**
	 * Returns tunnel input stream.
	 * 
	 * @return tunnel input stream
	 * @throws IOException
	 *             I/O errors
	 */
	public InputStream getInputStream()
	throws IOException;

	/**
	 * Returns tunnel output stream.
	 * 
	 * @return tunnel output stream
	 * @throws IOException
	 *             I/O errors
	 */
	public OutputStream getOutputStream()
	throws IOException;

	/**
	 * Closes tunnel connection.
	 */
	public void close();

	// Nested types ------------------------------------------------------------

	/**
	 * Tunnel events listener.
	 * 
	 */
	public interface TunnelListener {

		// Public --------------------------------------------------------------

		/**
		 * Called when tunnel is opened.
		 */
		public void onOpen();

		/**
		 * Called when data has been received.
		 * 
		 * @param inputStream
		 *            data input stream
		 * @param bytesInBuffer
		 *            bytes available in the input stream
		 */
		public void onData(final InputStream inputStream, final int bytesInBuffer);

		/**
		 * Called when connection is closed.
		 * 
		 * @param reason
		 *            close reason
		 */
		public void onClose(final String reason);
	}

	/**
	 * Empty tunnel listener.
	 * 
	 */
	public static class NullTunnelListener implements TunnelListener {

		// Public --------------------------------------------------------------

		@Override
		public void onOpen() {
			// Do nothing
		}

		/**
		 * Ignores the data without reading from the stream.
		 */
		@Override
		public void onData(final InputStream inputStream, final int bytesInBuffer) {
			// Do nothing
		}

		/**
		 * Ignores the close reason.
		 */
		@Override
		public void onClose(final String reason) {
			// Do nothing
		}
	}

	/**
	 * Tunnel-specific parameters. See {@link TunnelTransport#getParameters()} method.
	 * 
	 */
	public static final class TunnelConfig {

		/**
		 * Enables socket configuration block. Use it with <code>socket...</code> configuration parameters.
		 */
		public static final String ENABLE_CONFIGURATION = "socketEnableConfiguration";

		/**
		 * The socket bind address.<br/>
		 * type: <code>java.net.SocketAddress</code><br/>
		 */
		public static final String SOCKET_BIND_ADDRESS = "socketBindAddress";

		/**
		 * The size of the socket receive buffer (<code>SO_RCVBUF</code>).<br/>
		 * type: {@link java.lang.Integer}<br/>
		 */
		public static final String SOCKET_SO_RCV_BUF = "socketSoRcvBuf";

		/**
		 * The size of the socket send buffer (<code>SO_SNDBUF</code>).<br/>
		 * type: {@link java.lang.Integer}<br/>
		 */
		public static final String SOCKET_SO_SND_BUF = "socketSoSndBuf";

		/**
		 * Disables Nagle algorithm for connection sockets.<br/>
		 * type: {@link java.lang.Boolean}<br/>
		 */
		public static final String SOCKET_TCP_NO_DELAY = "socketTcpNoDelay";

		/**
		 * The socket traffic class.<br/>
		 * type: {@link java.lang.Integer}<br/>
		 */
		public static final String SOCKET_TRAFFIC_CLASS = "socketTrafficClass";

		/**
		 * The I/O polling period in milliseconds.<br/>
		 * type: {@link java.lang.Integer}<br/>
		 */
		public static final String IO_TIMEOUT = "IOTimeout";

		/**
		 * Maximal upload bandwidth.<br/>
		 * type: {@link java.lang.Integer}<br/>
		 */
		public static final String MAX_UPLOAD_BANDWIDTH = "maxUploadBandwidth";

		/**
		 * The proxy used for connections.<br/>
		 * type: {@link java.net.Proxy}<br/>
		 */
		public static final String PROXY = "proxy";

		/**
		 * If TRUE, rtmps is based on rtmp.<br/>
		 * type: {@link java.lang.Boolean}<br/>
		 */
		public static final String RTMPS_BASED_ON_RTMP = "rtmpsBasedOnRtmp";

		/**
		 * SSL context for rtmps.<br/>
		 * type: {@link javax.net.ssl.SSLContext}<br/>
		 */
		public static final String RTMPS_SSL_CONTEXT = "rtmpsSSLContext";

		/**
		 * Enables FCS ident for RTMPT.<br/>
		 * type: {@link java.lang.Boolean}<br/>
		 */
		public static final String RTMPT_ENABLE_FCS_IDENT = "rtmptEnableFcsIdent";

		/**
		 * Reuses the socket connection for RTMPT.<br/>
		 * type: {@link java.lang.Boolean}<br/>
		 */
		public static final String RTMPT_REUSE_SOCKET_CONNECTION = "rtmptReuseSocketConnection";

		/**
		 * Uses HTTP URL connections for RTMPT.<br/>
		 * type: {@link java.lang.Boolean}<br/>
		 */
		public static final String RTMPT_USE_HTTP_URL_CONNECTION = "rtmptUseHttpUrlConnection";

		/**
		 * Enables pipelining for RTMPT.<br/>
		 * type: {@link java.lang.Boolean}<br/>
		 */
		public static final String RTMPT_PIPELINING = "rtmptPipelining";

		/**
		 * Enables tunneling.<br/>
		 * type: {@link java.lang.Boolean}<br/>
		 */
		public static final String USE_TUNNELING = "useTunneling";

		/**
		 * Enables traffic encryption.<br/>
		 * type: {@link java.lang.Boolean}<br/>
		 */
		public static final String USE_ENCRYPTION = "__use_encryption__";

		/**
		 * Cipher for inbound data.
		 */
		public static final String ENCRYPTION_IN = "__encryption_in__";

		/**
		 * Cipher for outbound data.
		 */
		public static final String ENCRYPTION_OUT = "__encryption_out__";

		// Instance ------------------------------------------------------------
		private TunnelConfig() {
			// Holds only key constants and is never instantiated. ENABLE_CONFIGURATION, the socket
			// keys, IO_TIMEOUT and PROXY use the same strings as Transport.TransportConfig, so one
			// parameter map sets both. The encryption keys are the only ones with no listed type.
			super();
		}
	}
}

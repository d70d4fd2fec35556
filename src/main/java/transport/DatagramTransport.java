package transport;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.Map;

/**
 * Generic datagram transport.
 * 
 */
public interface DatagramTransport {

	// Public ------------------------------------------------------------------

	/**
	 * Returns transport name.
	 * 
	 * @return transport name
	 */
	public String getName();

	/**
	 * Connects transport to a server.
	 * 
	 * @param listener
	 *            transport listener
	 * @throws IOException
	 *             I/O errors
	 */
	public void connect(DatagramListener listener)
	throws IOException;

	/**
	 * Closes transport.
	 */
	public void close();

	/**
	 * Sends datagram packet to the server.
	 * 
	 * @param datagramPacket
	 *            datagram packet
	 * @throws IOException
	 *             I/O errors
	 */
	public void send(final DatagramPacket datagramPacket)
	throws IOException;

	/**
	 * Returns all parameters, never <code>null</code>.
	 * 
	 * @return all parameters
	 */
	public Map<String, Object> getParameters();

	/**
	 * Returns amount of packets received.
	 * 
	 * @return amount of packets received
	 */
	public long getBytesReceived();

	/**
	 * Returns amount of packets sent.
	 * 
	 * @return amount of packets sent
	 */
	public long getBytesSent();

	/**
	 * Returns traffic counter.
	 * 
	 * @return traffic counter
	 */
	public TrafficCounter getTrafficCounter();

	// Nested classes ----------------------------------------------------------

	/**
	 * Datagram transport listener.
	 * 
	 */
	public interface DatagramListener {

		// Public --------------------------------------------------------------

		/**
		 * On datagram packet.
		 * 
		 * @param datagramPacket
		 *            new datagram packet
		 */
		public void onPacket(final DatagramPacket datagramPacket);
	}

	/**
	 * Null listener.
	 * 
	 */
	public static class NullDatagramListener implements DatagramListener {

		// Public --------------------------------------------------------------

		@Override
		public void onPacket(final DatagramPacket datagramPacket) {
			// Do nothing
		}
	}

	/**
	 * Datagram configuration.
	 * 
	 */
	public static class DatagramConfig {

		/**
		 * Enables datagram socket configuration block. Use it with
		 * <code>datagram...</code> configuration parameters.
		 */
		public final static String DATAGRAM_ENABLE_CONFIGURATION = "datagramEnableConfiguration";

		/**
		 * Enables datagram socket broadcasting.<br/>
		 * type: {@link java.lang.Boolean}<br/>
		 */
		public final static String DATAGRAM_SO_BROADCAST = "datagramSoBroadcast";

		/**
		 * Enables datagram socket address re-use.<br/>
		 * type: {@link java.lang.Boolean}<br/>
		 */
		public final static String DATAGRAM_SO_REUSE_ADDRESS = "datagramSoReuseAddress";

		/**
		 * The size of the datagram socket receive buffer
		 * (<code>SO_RCVBUF</code>).<br/>
		 * type: {@link java.lang.Integer}<br/>
		 */
		public final static String DATAGRAM_SO_RCV_BUF = "datagramSoRcvBuf";

		/**
		 * The size of the datagram socket send buffer
		 * (<code>SO_SNDBUF</code>).<br/>
		 * type: {@link java.lang.Integer}<br/>
		 */
		public final static String DATAGRAM_SO_SND_BUF = "datagramSoSndBuf";

		/**
		 * The datagram socket read timeout in milliseconds
		 * (<code>SO_TIMEOUT</code>).<br/>
		 * type: {@link java.lang.Integer}<br/>
		 */
		public final static String DATAGRAM_SO_TIMEOUT = "datagramSoTimeout";

		/**
		 * The time-to-live value for multicast packets.<br/>
		 * type: {@link java.lang.Integer}<br/>
		 */
		public final static String DATAGRAM_SO_TIME_TO_LIVE = "datagramSoTimeToLive";

		/**
		 * The datagram socket traffic class.<br/>
		 * type: {@link java.lang.Integer}<br/>
		 */
		public final static String DATAGRAM_TRAFFIC_CLASS = "datagramTrafficClass";

		/**
		 * Datagram packet buffer for receiving packets.<br/>
		 * type: {@link java.lang.Integer}<br/>
		 */
		public final static String DATAGRAM_PACKET_BUFFER = "datagramPacketBuffer";

		/**
		 * Datagram packet maximum size.<br/>
		 * type: {@link java.lang.Integer}<br/>
		 */
		public final static String DATAGRAM_PACKET_MAX_SIZE = "datagramPacketMaxSize";

		// Instance ------------------------------------------------------------

		private DatagramConfig() {
			// Holds only key constants and is never instantiated. Every key starts with
			// "datagram", so none clashes with a TransportConfig key and both sets can share one
			// parameter map. Unlike TransportConfig, no defaults are listed here.
			super();
		}
	}
}

package transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract transport.
 * 
 */
public abstract class BaseTransport implements Transport {

	// Public ------------------------------------------------------------------

	/**
	 * Creates transport with parameters.
	 * 
	 * @param parameters
	 *            parameters
	 */
	public BaseTransport(final Map<String, Object> parameters) {
		// Each transport built this way gets its own counter with the default notification
		// intervals of 131072 bytes.
		this(parameters, new BandwidthCounter());
	}

	/**
	 * Creates transport.
	 * 
	 * @param parameters
	 *            transport parameters
	 * @param trafficCounter
	 *            traffic counter
	 */
	public BaseTransport(final Map<String, Object> parameters, final BandwidthCounter trafficCounter) {
		super();

		// A null map becomes an empty one, so getParameters() never returns null. A given map is
		// kept by reference, so later changes by the caller are seen by every lookup.
		this.parameters = parameters == null ? new HashMap<String, Object>(4) : parameters;
		// Must not be null: getTrafficCounter() hands it out and both wrap methods dereference it.
		this.trafficCounter = trafficCounter;
	}

	/**
	 * Returns parameter value, otherwise default value.
	 * 
	 * @param key
	 *            parameter key
	 * @param defaultValue
	 *            default value
	 * @return value
	 */
	protected final int getInt(final String key, final int defaultValue) {
		// Only an Integer value counts; a Long or a String yields defaultValue.
		return TransportUtils.toInt(getParameters().get(key), defaultValue);
	}

	@Override
	public final TrafficCounter getTrafficCounter() {
		return trafficCounter;
	}

	/**
	 * Wraps input stream with {@link BandwidthCounter.MeteredInputStream} to count inbound traffic.
	 * 
	 * @param inputStream
	 *            original input stream
	 * @return wrapped input stream
	 */
	protected final InputStream wrapInputStream(final InputStream inputStream) {
		// Creating the inner class ties the stream to this counter. Each read adds to both the
		// total and the reported read count.
		return trafficCounter.new MeteredInputStream(inputStream);
	}

	/**
	 * Wraps output stream with {@link BandwidthCounter.MeteredOutputStream} to count outbound traffic.
	 * 
	 * @param outputStream
	 *            original output stream
	 * @return wrapped output stream
	 */
	protected final OutputStream wrapOutputStream(final OutputStream outputStream) {
		return trafficCounter.new MeteredOutputStream(outputStream);
	}

	/**
	 * Prepares socket.
	 * 
	 * @param socket
	 *            socket
	 * @throws IOException
	 *             I/O errors
	 */
	protected final void configureSocket(final Socket socket)
	throws IOException {
		// The whole block is skipped unless the flag is Boolean.TRUE, and keys left unset inside
		// it fall back to the defaults given here. This must run before connect, because binding
		// needs a socket that is not yet bound.
		if (getBoolean(TransportConfig.SOCKET_ENABLE_CONFIGURATION, false)) {
			socket.setTcpNoDelay(getBoolean(TransportConfig.SOCKET_TCP_NO_DELAY, false));
			socket.setReceiveBufferSize(getInt(TransportConfig.SOCKET_SO_RCV_BUF, 8192));
			socket.setSendBufferSize(getInt(TransportConfig.SOCKET_SO_SND_BUF, 8192));
			socket.setTrafficClass(getInt(TransportConfig.SOCKET_TRAFFIC_CLASS, 0));
			// Bind to the local address if one is configured
			final SocketAddress bindPoint = getBindAddress();
			if (bindPoint != null) {
				// Address reuse is set before bind, the only point where it has an effect.
				socket.setReuseAddress(true);
				socket.bind(bindPoint);
			}
		}
	}

	/**
	 * Returns parameter value, otherwise default value.
	 * 
	 * @param key
	 *            parameter key
	 * @param defaultValue
	 *            default value
	 * @return value
	 */
	protected final boolean getBoolean(final String key, final boolean defaultValue) {
		// Only a Boolean value counts; anything else yields defaultValue.
		return TransportUtils.toBoolean(getParameters().get(key), defaultValue);
	}

	@Override
	public final Map<String, Object> getParameters() {
		return parameters;
	}

	protected final int getIoTimeout() {
		// Polling period in milliseconds; 100 when unset or not an Integer.
		return TransportUtils.toInt(getParameters().get(TransportConfig.IO_TIMEOUT), 100);
	}

	protected final int getInactivityTimeout() {
		// In seconds; -1 when unset. TcpTransport checks only values above zero.
		return TransportUtils.toInt(getParameters().get(TransportConfig.IO_INACTIVITY_TIMEOUT), -1);
	}

	/**
	 * Returns configured proxy; may be <code>Proxy.NO_PROXY</code>.
	 */
	protected final Proxy getProxy() {
		// Any value that is not a Proxy, null included, gives Proxy.NO_PROXY.
		return TransportUtils.toProxy(getParameters().get(TransportConfig.PROXY));
	}

	/**
	 * Returns socket bind point.
	 * 
	 * @return an instance of {@link SocketAddress} or <code>null</code>
	 */
	protected final SocketAddress getBindAddress() {
		// Null when unset or not a SocketAddress, in which case configureSocket skips binding.
		return TransportUtils.toSocketAddress(getParameters().get(TransportConfig.SOCKET_BIND_ADDRESS));
	}

	// Private -----------------------------------------------------------------

	// Transport parameters
	private final Map<String, Object> parameters;
	// Traffic counter
	private final BandwidthCounter trafficCounter;
}

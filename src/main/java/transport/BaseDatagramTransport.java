package transport;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract implementation of {@link DatagramTransport} interface.
 * 
 */
public abstract class BaseDatagramTransport implements DatagramTransport {

	// Public ------------------------------------------------------------------

	/**
	 * Creates datagram transport with configuration parameters.
	 * 
	 * @param name
	 *            transport name
	 * @param parameters
	 *            configuration parameters; an instance of {@link java.util.Map}
	 */
	public BaseDatagramTransport(final String name, final Map<String, Object> parameters) {
		// Each transport built this way gets its own counter.
		this(name, parameters, new BandwidthCounter());
	}

	/**
	 * Creates datagram transport with configuration parameters.
	 * 
	 * @param name
	 *            transport name
	 * @param parameters
	 *            configuration parameters; an instance of {@link java.util.Map}
	 * @param trafficCounter
	 *            traffic counter
	 */
	public BaseDatagramTransport(final String name, final Map<String, Object> parameters, final BandwidthCounter trafficCounter) {
		super();

		this.name = name;
		// A null map becomes an empty one, so getParameters() never returns null. A given map is
		// kept by reference.
		this.parameters = parameters == null ? new HashMap<String, Object>(4) : parameters;
		this.trafficCounter = trafficCounter;
	}

	@Override
	public final String getName() {
		return name;
	}

	/**
	 * Counts packet received.
	 * 
	 * @param size
	 *            packet size
	 */
	protected final void countReceived(final int size) {
		// bytesReceived grows by one per packet. The size goes only to the reported read count, so
		// the counter's getReadBytes() total does not change.
		++bytesReceived;
		trafficCounter.addReadCount(size);
	}

	@Override
	public final TrafficCounter getTrafficCounter() {
		return trafficCounter;
	}

	/**
	 * Counts packet has been sent.
	 * 
	 * @param size
	 *            size
	 */
	protected final void countSent(final int size) {
		// bytesSent grows by one per packet. The size goes only to the reported written count, not
		// to getWrittenBytes().
		++bytesSent;
		trafficCounter.addWrittenCount(size);
	}

	/**
	 * Requires listener.
	 * 
	 * @param listener
	 *            listener; not <code>null</code>
	 */
	protected final void requireListener(final DatagramListener listener) {
		// Throws IllegalArgumentException for null; no substitute such as NullDatagramListener is
		// put in its place.
		if (listener == null) {
			throw new IllegalArgumentException("Parameter 'listener' is null");
		}
	}

	@Override
	public final long getBytesReceived() {
		// A packet count; see countReceived.
		return bytesReceived;
	}

	@Override
	public final long getBytesSent() {
		return bytesSent;
	}

	@Override
	public final Map<String, Object> getParameters() {
		return parameters;
	}

	// Private -----------------------------------------------------------------

	// Datagram socket name
	private final String name;
	// Configuration parameters
	private final Map<String, Object> parameters;
	// Traffic counter
	private BandwidthCounter trafficCounter = null;
	// Received packets count
	private long bytesReceived = 0L;
	// Sent packets count
	private long bytesSent = 0L;
}

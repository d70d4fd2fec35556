package transport;

import java.io.Serializable;

/**
 * Packet of bytes.
 * 
 */
public final class Packet implements Serializable {

	// Public ------------------------------------------------------------------

	/**
	 * First timestamp.
	 */
	public long timestamp;
	/**
	 * Packet of bytes.
	 */
	public byte[] data;
	/**
	 * Second timestamp.
	 */
	public long secondTimestamp;
	/**
	 * Second array of bytes. May be <code>null</code>.
	 */
	public byte[] secondData;
	/**
	 * Third timestamp.
	 */
	public long thirdTimestamp;
	/**
	 * Third array of bytes. May be <code>null</code>.
	 */
	public byte[] thirdData;
	/**
	 * Cached bytes; not serialized, <code>null</code> if unset.
	 */
	public transient byte[] cachedBytes = null;
	// Inbound chunk stream info; not serialized
	public transient ChunkStreamInfo inbound = null;
	// Outbound chunk stream info; not serialized
	public transient ChunkStreamInfo outbound = null;
	/**
	 * Chunk stream ID 3.
	 */
	public static final byte CONTROL_CHANNEL = 0x03;
	/**
	 * Chunk stream ID 6.
	 */
	public static final byte COMMAND_CHANNEL = 0x06;
	/**
	 * Handshake size in bytes.
	 */
	public static final int HANDSHAKE_SIZE = 1536;

	// Public ------------------------------------------------------------------

	/**
	 * Creates packet.
	 */
	public Packet() {
		// Fields start at zero and null. After deserialization cachedBytes, inbound and outbound
		// are null, since they are transient.
		super();
	}

	/**
	 * Creates packet with initial data.
	 * 
	 * @param timestamp
	 *            timestamp
	 * @param data
	 *            data
	 */
	public Packet(final long timestamp, final byte[] data) {
		super();

		this.timestamp = timestamp;
		// The array is stored by reference, so later changes to it show in the packet.
		this.data = data;
	}

	/**
	 * secondData and thirdData may be null. All arrays are stored by reference.
	 */
	public Packet(final long firstTimestamp, final byte[] firstData, final long secondTimestamp, final byte[] secondData, final long thirdTimestamp, final byte[] thirdData) {
		super();

		this.timestamp = firstTimestamp;
		this.data = firstData;
		this.secondTimestamp = secondTimestamp;
		this.secondData = secondData;
		this.thirdTimestamp = thirdTimestamp;
		this.thirdData = thirdData;
	}

	// Private -----------------------------------------------------------------

	private static final long serialVersionUID = 1L;
}

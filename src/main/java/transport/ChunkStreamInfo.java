package transport;

/**
 * State of one RTMP chunk stream in one direction: the header fields of the last message sent or
 * received on it, which later chunks leave out (header types 1 to 3).
 * 
 */
public final class ChunkStreamInfo {

	// Public ------------------------------------------------------------------

	/**
	 * Full header (11 bytes after the basic header).
	 */
	public static final int HEADER_FULL = 0;
	/**
	 * Same message stream id (7 bytes).
	 */
	public static final int HEADER_SAME_STREAM = 1;
	/**
	 * Same stream id, length and type; only the timestamp delta (3 bytes).
	 */
	public static final int HEADER_TIMESTAMP_ONLY = 2;
	/**
	 * Nothing changes (0 bytes).
	 */
	public static final int HEADER_NONE = 3;

	// Chunk stream id
	public final int chunkStreamId;
	// Absolute timestamp of the last message
	public long timestamp;
	// Timestamp delta of the last message
	public long timestampDelta;
	// Length of the last message in bytes
	public int messageLength;
	// Type of the last message
	public byte messageTypeId;
	// Message stream id of the last message
	public int messageStreamId;
	// Whether a message has been seen on this chunk stream
	public boolean initialized;

	public ChunkStreamInfo(final int chunkStreamId) {
		super();

		this.chunkStreamId = chunkStreamId;
	}

	/**
	 * Returns the smallest header type that can carry the given message after the last one, and
	 * takes the message as the last one.
	 */
	public int nextHeaderType(final long timestamp, final int messageLength, final byte messageTypeId, final int messageStreamId) {
		final int type;
		final long delta = timestamp - this.timestamp;
		// A timestamp going backwards needs an absolute one.
		if (!initialized || messageStreamId != this.messageStreamId || delta < 0) {
			type = HEADER_FULL;
		} else if (messageLength != this.messageLength || messageTypeId != this.messageTypeId) {
			type = HEADER_SAME_STREAM;
		} else if (delta != timestampDelta) {
			type = HEADER_TIMESTAMP_ONLY;
		} else {
			type = HEADER_NONE;
		}
		this.timestampDelta = type == HEADER_FULL ? 0 : delta;
		this.timestamp = timestamp;
		this.messageLength = messageLength;
		this.messageTypeId = messageTypeId;
		this.messageStreamId = messageStreamId;
		this.initialized = true;
		return type;
	}

	/**
	 * Forgets the last message, so the next one needs a full header.
	 */
	public void reset() {
		initialized = false;
		timestamp = 0;
		timestampDelta = 0;
		messageLength = 0;
		messageTypeId = 0;
		messageStreamId = 0;
	}
}

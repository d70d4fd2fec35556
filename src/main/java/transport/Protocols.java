package transport;

/**
 * Protocols.
 * 
 */
public final class Protocols {

	// Public ------------------------------------------------------------------

	/**
	 * RTMP protocol.
	 */
	public static final String RTMP = "rtmp";

	/**
	 * RTMP tunnel protocol.
	 */
	public static final String RTMPT = "rtmpt";

	/**
	 * RTMP SSL protocol.
	 */
	public static final String RTMPS = "rtmps";

	/**
	 * Encrypted RTMP protocol.
	 */
	public static final String RTMPE = "rtmpe";

	/**
	 * Encrypted RTMP tunnel protocol.
	 */
	public static final String RTMPTE = "rtmpte";

	// Instance ----------------------------------------------------------------

	private Protocols() {
		// Holds only lower-case scheme name constants; never instantiated.
		super();
	}
}

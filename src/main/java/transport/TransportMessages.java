package transport;

/**
 * Transport messages.
 * 
 */
public final class TransportMessages {

	// Public --------------------------------------------------------------------

	/**
	 * Read data error.
	 */
	public final static String READ_FAILED_MESSAGE = "Failed to read bytes from the transport input stream";

	/**
	 * Write data error.
	 */
	public final static String WRITE_FAILED_MESSAGE = "Failed to write bytes to the transport output stream";

	/**
	 * Raw connection close detected.
	 */
	public final static String CONNECTION_CLOSE_MESSAGE = "Closed because of header 'Connection: close'";

	// Instance ----------------------------------------------------------------

	private TransportMessages() {
		// Holds only message constants and is never instantiated.
		super();
	}
}

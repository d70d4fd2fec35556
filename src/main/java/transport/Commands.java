/*
 * Holds the fixed command and event name strings as constants, so callers compare or send these
 * names rather than repeating literals; the private constructor keeps the class from being
 * instantiated.
 */
package transport;

/**
 * Commands.
 *
 */
public final class Commands {

	// Public ------------------------------------------------------------------

	public static final String CONNECT = "connect";
	public static final String ON_STATUS = "onStatus";
	public static final String DISCONNECT = "disconnect";
	public static final String CREATE_STREAM = "createStream";
	public static final String DELETE_STREAM = "deleteStream";
	public static final String CLOSE_STREAM = "closeStream";
	public static final String RELEASE_STREAM = "releaseStream";
	public static final String PUBLISH = "publish";
	public static final String PAUSE = "pause";
	public static final String PAUSE_RAW = "pauseRaw";
	public static final String SEEK = "seek";
	public static final String PLAY = "play";
	public static final String PLAY2 = "play2";
	/**
	 * Holds the same string as DISCONNECT, so a name matched against either constant compares
	 * equal.
	 */
	public static final String DISCONNECT_EVENT = "disconnect";
	public static final String RECEIVE_VIDEO = "receiveVideo";
	public static final String RECEIVE_AUDIO = "receiveAudio";

	// Instance ----------------------------------------------------------------

	private Commands() {
		super();
	}

}

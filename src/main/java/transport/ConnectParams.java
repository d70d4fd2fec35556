package transport;

import com.smaxe.uv.ObjectEncoding;

import java.util.HashMap;
import java.util.Map;

/**
 * Connection parameters.
 * 
 */
public final class ConnectParams {

	// Public ------------------------------------------------------------------

	/**
	 * Application name. Type: {@link String}.
	 */
	public static final String APP = "app";

	/**
	 * Fpad flag. Type: {@link Boolean}.
	 */
	public static final String FPAD = "fpad";

	/**
	 * URL of the page from which the SWF file was loaded. Type: {@link String}.
	 */
	public static final String PAGE_URL = "pageUrl";

	/**
	 * URL of the SWF file making the connection. Type: {@link String}.
	 */
	public static final String SWF_URL = "swfUrl";

	/**
	 * Target server URL. Type: {@link String}.
	 */
	public static final String TC_URL = "tcUrl";

	/**
	 * Flash player version string. Type: {@link String}.
	 */
	public static final String FLASH_VER = "flashVer";

	/**
	 * Supported audio codecs. Type: {@link Integer}.
	 */
	public static final String AUDIO_CODECS = "audioCodecs";

	/**
	 * Supported video codecs. Type: {@link Integer}.
	 */
	public static final String VIDEO_CODECS = "videoCodecs";

	/**
	 * Supported video function. Type: {@link Integer}.
	 */
	public static final String VIDEO_FUNCTION = "videoFunction";

	/**
	 * Capabilities. Type: {@link Integer}.
	 */
	public static final String CAPABILITIES = "capabilities";

	/**
	 * AMF encoding: <code>0</code> for AMF0, <code>3</code> otherwise. Type: {@link Integer}.
	 */
	public static final String OBJECT_ENCODING = "objectEncoding";

	/**
	 * Build an event map.
	 * 
	 * @param code
	 *            event code
	 * @param level
	 *            event level
	 * @param description
	 *            event description
	 * @return event map
	 */
	public static Map<String, Object> buildEvent(final String code, final String level, final String description) {
		// Capacity 8 with the default load factor 0.75 allows 6 entries before a resize. The three
		// entries here, plus the two added by buildStatusEvent, fit.
		final Map<String, Object> event = new HashMap<String, Object>(8);
		event.put("code", code);
		event.put("level", level);
		event.put("description", description);
		return event;
	}

	/**
	 * Builds error event map.
	 * 
	 * @param code
	 *            event code
	 * @param description
	 *            event description
	 * @return event map
	 */
	public static Map<String, Object> buildError(final String code, final String description) {
		// The level is the fixed string "error"; buildStatus uses "status".
		return buildEvent(code, "error", description);
	}

	/**
	 * Builds status event map.
	 * 
	 * @param code
	 *            event code
	 * @param description
	 *            event description
	 * @return event map
	 */
	public static Map<String, Object> buildStatus(final String code, final String description) {
		return buildEvent(code, "status", description);
	}

	public static Map<String, Object> buildStatusEvent(final String code, final String description, final String details, final String clientId) {
		// The same map as buildEvent plus "details" and "clientid"; the second key is spelled all
		// in lower case.
		final Map<String, Object> status = buildEvent(code, "status", description);
		status.put("details", details);
		status.put("clientid", clientId);
		return status;
	}

	/**
	 * Builds connect parameter map.
	 * 
	 * @param app
	 *            application name
	 * @param fpad
	 *            fpad flag
	 * @param pageUrl
	 *            URL of the page
	 * @param swfUrl
	 *            URL of the SWF file
	 * @param tcUrl
	 *            target server URL
	 * @param flashVer
	 *            Flash player version
	 * @param videoCodecs
	 *            supported video codecs
	 * @param audioCodecs
	 *            supported audio codecs
	 * @param videoFunction
	 *            supported video function
	 * @param capabilities
	 *            capabilities
	 * @param objectEncoding
	 *            AMF encoding
	 * @return connect parameter map
	 */
	public static Map<String, Object> buildConnectParams(final String app, final boolean fpad, final String pageUrl, final String swfUrl, final String tcUrl, final String flashVer,
			final int videoCodecs, final int audioCodecs, final int videoFunction, final int capabilities, final ObjectEncoding objectEncoding) {
		// Capacity 16 allows 12 entries before a resize; the eleven put below fit.
		final Map<String, Object> connectParams = new HashMap<String, Object>(16);
		connectParams.put(ConnectParams.APP, app);
		// Primitives are autoboxed, so readers get the Boolean and Integer types the key constants
		// document.
		connectParams.put(ConnectParams.FPAD, fpad);
		connectParams.put(ConnectParams.PAGE_URL, pageUrl);
		connectParams.put(ConnectParams.SWF_URL, swfUrl);
		connectParams.put(ConnectParams.TC_URL, tcUrl);
		connectParams.put(ConnectParams.FLASH_VER, flashVer);
		connectParams.put(ConnectParams.VIDEO_CODECS, videoCodecs);
		connectParams.put(ConnectParams.AUDIO_CODECS, audioCodecs);
		connectParams.put(ConnectParams.VIDEO_FUNCTION, videoFunction);
		connectParams.put(ConnectParams.CAPABILITIES, capabilities);
		// AMF encoding
		connectParams.put(ConnectParams.OBJECT_ENCODING, objectEncoding == ObjectEncoding.AMF0 ? 0 : 3);
		// OBJECT_ENCODING holds 3 for every value other than AMF0, null included.
		return connectParams;
	}

	// Instance ----------------------------------------------------------------

	private ConnectParams() {
		// Holds only constants and static builders; never instantiated.
		super();
	}
}

/*
 * Stand-in for the RTMP client library's licence (outside code that no registry serves). The
 * real library only works with a key that its maker issued; this stand-in has no way to check
 * one, so its check refuses every key, and NetConnection.connect then fails with
 * "NetConnection.Connect.Failed" as a refused licence would.
 */
package com.smaxe.uv.client.rtmp;

public final class License {

	private static volatile String key;

	private License() {
	}

	/** Sets the licence key that later connections present. */
	public static void setKey(String licenseKey) {
		key = licenseKey;
	}

	/**
	 * Checks the key set. Returns null when the key is accepted, otherwise the reason for
	 * refusing it; this stand-in refuses every key.
	 */
	static String check() {
		if (key == null || key.trim().length() == 0) {
			return "No licence key set";
		}
		return "Licence key '" + key + "' refused: keys cannot be verified here";
	}
}

/*
 * Stand-in for a video player library's set-up (outside code that no registry serves), written
 * from the app's calls. The real one unpacks its native decoders from a raw resource; this
 * stand-in plays through Android's own android.media.MediaPlayer, so there is nothing to unpack:
 * initialize() records the context's package and answers true.
 */
package io.vov.vitamio;

import android.content.Context;

public final class Vitamio {

	private static volatile String initializedPackage;

	private Vitamio() {
	}

	/**
	 * Prepares the player. rawId names the raw resource the native decoders would come from; 0
	 * when the app has none, which this stand-in does not need.
	 */
	public static boolean initialize(Context context, int rawId) {
		if (context == null) {
			return false;
		}
		initializedPackage = context.getPackageName();
		return true;
	}

	public static boolean isInitialized(Context context) {
		return context != null && context.getPackageName().equals(initializedPackage);
	}
}

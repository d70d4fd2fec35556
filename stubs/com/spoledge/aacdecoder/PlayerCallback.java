/*
 * Stand-in for a streaming AAC player's callback interface (outside code that no registry
 * serves), written from the app's calls: the events a player reports while it plays.
 */
package com.spoledge.aacdecoder;

public interface PlayerCallback {

	/** Playback has started. */
	void playerStarted();

	/** Buffer state: whether playing, the audio buffered in ms and the buffer's capacity in ms. */
	void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

	/** Playback has stopped; perf is how far decoding kept ahead, in percent. */
	void playerStopped(int perf);

	/** Playback failed. */
	void playerException(Throwable t);

	/** A metadata pair from the stream. */
	void playerMetadata(String key, String value);
}

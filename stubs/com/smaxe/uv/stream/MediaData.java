/*
 * Stand-in for the RTMP client library's media packet (outside code that no registry serves):
 * a timestamped block of audio or video bytes, written from the app's calls.
 */
package com.smaxe.uv.stream;

import java.io.IOException;
import java.io.InputStream;

public abstract class MediaData {

	private final long timestamp;

	protected MediaData(long timestamp) {
		this.timestamp = timestamp;
	}

	/** Timestamp of the packet, or its duration for a packet made from a live source. */
	public long timestamp() {
		return timestamp;
	}

	/** Number of bytes the packet holds. */
	public abstract int size();

	/** A fresh stream over the packet's bytes. */
	public abstract InputStream read() throws IOException;
}

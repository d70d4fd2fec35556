/*
 * Stand-in for the RTMP client library's media packet over a byte array (outside code that no
 * registry serves), written from the app's calls.
 */
package com.smaxe.uv.stream.support;

import com.smaxe.io.ByteArray;
import com.smaxe.uv.stream.MediaData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class MediaDataByteArray extends MediaData {

	private final ByteArray data;

	public MediaDataByteArray(long timestamp, ByteArray data) {
		super(timestamp);
		this.data = data;
	}

	public ByteArray data() {
		return data;
	}

	@Override
	public int size() {
		return data.length();
	}

	@Override
	public InputStream read() {
		return new ByteArrayInputStream(data.array(), data.offset(), data.length());
	}
}

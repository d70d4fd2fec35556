/*
 * Stand-in for the RTMP client library's byte array holder (outside code that no registry
 * serves): a view of a byte array, written from the app's calls.
 */
package com.smaxe.io;

public class ByteArray {

	private final byte[] data;
	private final int offset;
	private final int length;

	public ByteArray(byte[] data) {
		this(data, 0, data == null ? 0 : data.length);
	}

	public ByteArray(byte[] data, int offset, int length) {
		if (data == null) {
			data = new byte[0];
		}
		if (offset < 0 || length < 0 || offset + length > data.length) {
			throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", size " + data.length);
		}
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	public byte[] array() {
		return data;
	}

	public int offset() {
		return offset;
	}

	public int length() {
		return length;
	}

	/** A copy of the bytes this view covers. */
	public byte[] toByteArray() {
		byte[] copy = new byte[length];
		System.arraycopy(data, offset, copy, 0, length);
		return copy;
	}
}

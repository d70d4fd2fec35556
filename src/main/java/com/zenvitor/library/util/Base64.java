package com.zenvitor.library.util;

/**
 * Base64 decoding of the standard and the url-safe alphabets. Line breaks, spaces and padding
 * are skipped, so wrapped text decodes too.
 */
public class Base64 {

	/** Default flags. */
	public static final int DEFAULT = 0;

	private static final int[] VALUES = new int[128];
	static {
		java.util.Arrays.fill(VALUES, -1);
		String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		for (int i = 0; i < abc.length(); i++)
			VALUES[abc.charAt(i)] = i;
		VALUES['+'] = 62;
		VALUES['-'] = 62;
		VALUES['/'] = 63;
		VALUES['_'] = 63;
	}

	/**
	 * Decodes input; flags are accepted for compatibility and change nothing. Throws
	 * IllegalArgumentException on a character outside the alphabets.
	 */
	public static byte[] decode(byte[] input, int flags) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(input.length * 3 / 4);
		int buffer = 0;
		int bits = 0;
		for (byte b : input) {
			int c = b & 0xff;
			if (c == '=' || c == '\n' || c == '\r' || c == ' ' || c == '\t')
				continue;
			int v = c < 128 ? VALUES[c] : -1;
			if (v < 0)
				throw new IllegalArgumentException("bad base-64");
			buffer = (buffer << 6) | v;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out.write((buffer >> bits) & 0xff);
			}
		}
		return out.toByteArray();
	}
}

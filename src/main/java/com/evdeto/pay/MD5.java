package com.evdeto.pay;

import java.security.MessageDigest;

/**
 * MD5 digests as text, for signing requests.
 */
public final class MD5 {

	private MD5() {
	}

	/** The MD5 digest of buffer as 32 lowercase hex digits, or null when it can't be made. */
	public static String getMessageDigest(byte[] buffer) {
		if (buffer == null)
			return null;
		char[] hex = "0123456789abcdef".toCharArray();
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			char[] out = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				out[k++] = hex[(b >>> 4) & 0xf];
				out[k++] = hex[b & 0xf];
			}
			return new String(out);
		} catch (Exception e) {
			return null;
		}
	}
}

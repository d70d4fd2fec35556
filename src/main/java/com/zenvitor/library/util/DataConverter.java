package com.zenvitor.library.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Conversions between strings and values: number parsing with defaults, time and size
 * text, prices, urls, file names and MD5 digests.
 */
public class DataConverter {

	/** Version of the app, as SettingsActivity and StatisticsReport show it. */
	public static final String APP_VERSION = "4.9.0";

	/** The app version as a number of its digits: "4.9.0" gives 490, "1.5.0" 150. */
	public static int getVersion() {
		return parseInt(APP_VERSION.replace(".", ""));
	}

	/** The integer in value, or 0 when it is empty or not a number. */
	public static int parseInt(String value) {
		return parseInt(value, 0);
	}

	/**
	 * The integer in value, or def when it is empty or not a number. A decimal value gives
	 * its integer part.
	 */
	public static int parseInt(String value, int def) {
		try {
			return Integer.parseInt(value == null ? "" : value.trim());
		} catch (NumberFormatException e) {
			return (int) parseDouble(value, def);
		}
	}

	public static long parseLong(String value) {
		return parseLong(value, 0L);
	}

	public static long parseLong(String value, long def) {
		if (value == null)
			return def;
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The number in value, or 0 when it is empty or not a number. */
	public static double parseDouble(String value) {
		return parseDouble(value, 0);
	}

	public static double parseDouble(String value, double def) {
		if (value == null)
			return def;
		String v = value.trim();
		if (v.length() == 0)
			return def;
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The number in value as a float, or 0 when it is empty or not a number. */
	public static float parseFloat(String value) {
		return (float) parseDouble(value);
	}

	/** Seconds as "mm:ss" (minutes may pass 59). */
	public static String ConvertTime(int seconds) {
		if (seconds < 0)
			seconds = 0;
		return TimeDecimalFormat(seconds / 60) + ":" + TimeDecimalFormat(seconds % 60);
	}

	/** Seconds as "HH:mm:ss". */
	public static String ConvertTime3(int seconds) {
		if (seconds < 0)
			seconds = 0;
		return TimeDecimalFormat(seconds / 3600) + ":" + TimeDecimalFormat(seconds % 3600 / 60)
				+ ":" + TimeDecimalFormat(seconds % 60);
	}

	/** A time part with at least two digits: 5 gives "05". */
	public static String TimeDecimalFormat(int value) {
		if (value >= 0 && value < 10)
			return "0" + value;
		return String.valueOf(value);
	}

	/** A price with two decimals: "3.5" gives "3.50"; a value that is not a number gives "0.00". */
	public static String PriceDecimalFormat(String price) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(parseDouble(price));
	}

	/** The value rounded half up to two decimals, written with two decimals. */
	public static String GetDouble2(double value) {
		BigDecimal bd = new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP);
		return bd.toPlainString();
	}

	/** Drops trailing zeros after the decimal point, and the point itself: "3.50" gives "3.5", "2.00" gives "2". */
	public static String RemoveZeroAndDot(String value) {
		if (value == null)
			return null;
		if (value.indexOf('.') > 0) {
			value = value.replaceAll("0+$", "");
			value = value.replaceAll("[.]$", "");
		}
		return value;
	}

	/** A byte count as text: B, KB, MB or GB with up to two decimals. */
	public static String RenameByteSize(long size) {
		DecimalFormat df = new DecimalFormat("0.##");
		if (size < 1024)
			return size + "B";
		if (size < 1024L * 1024)
			return df.format(size / 1024.0) + "KB";
		if (size < 1024L * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "MB";
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** value without the given suffix when it ends with it. */
	public static String removeSuffix(String value, String suffix) {
		if (value == null || suffix == null || suffix.length() == 0)
			return value;
		if (value.endsWith(suffix))
			return value.substring(0, value.length() - suffix.length());
		return value;
	}

	/** value with all white space removed. */
	public static String ReplaceSpace(String value) {
		if (value == null)
			return null;
		return value.replaceAll("\\s", "");
	}

	/**
	 * Cuts str so that it takes at most maxbytelen bytes, counting a non-ASCII character as
	 * two, and marks the cut with "...".
	 */
	public static String TrimLongerString(String str, int maxbytelen) {
		if (str == null)
			return null;
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			len += str.charAt(i) < 0x80 ? 1 : 2;
			if (len > maxbytelen)
				return str.substring(0, i) + "...";
		}
		return str;
	}

	/** UTF-8 url encoding; null stays null. */
	public static String urlEncode(String value) {
		return urlCode(value, true);
	}

	/** UTF-8 url decoding; null stays null. */
	public static String urlDecode(String value) {
		return urlCode(value, false);
	}

	/** value url encoded or decoded as UTF-8; null stays null, and a value that fails stays as it is. */
	private static String urlCode(String value, boolean encode) {
		if (value == null)
			return null;
		try {
			return encode ? URLEncoder.encode(value, "UTF-8") : URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/** The name after the last '/' of a url or path (without a query), or null when there is none. */
	public static String ExtractFileName(String url) {
		if (url == null)
			return null;
		String u = url;
		int q = u.indexOf('?');
		if (q >= 0)
			u = u.substring(0, q);
		int idx = u.lastIndexOf('/');
		String name = u.substring(idx + 1);
		return name.length() > 0 ? name : null;
	}

	/** The part of a url or path up to and including its last '/', or "" when it has none. */
	public static String ExtractFileRoot(String url) {
		if (url == null)
			return null;
		int idx = url.lastIndexOf('/');
		return idx >= 0 ? url.substring(0, idx + 1) : "";
	}

	/** value with the characters that file names can't hold replaced by '_'. */
	public static String FilterFileChar(String value) {
		// "" for no value: a download job made from a local path alone (no url) is that path
		if (value == null)
			return "";
		return value.replaceAll("[\\\\/:*?\"<>|&=%#\\s]", "_");
	}

	/** The MD5 digest of data as 32 lowercase hex digits, or "" on failure. */
	public static String getMD5(byte[] data) {
		if (data == null)
			return "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return convertMD5(md.digest(data));
		} catch (Exception e) {
			return "";
		}
	}

	/** Digest bytes as lowercase hex digits, two a byte. */
	public static String convertMD5(byte[] digest) {
		if (digest == null)
			return "";
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			sb.append(String.format(Locale.US, "%02x", b & 0xff));
		}
		return sb.toString();
	}
}

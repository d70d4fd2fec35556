package com.zenvitor.library.util;

import java.util.regex.Pattern;

/**
 * String checks used across the app: non-empty values, numbers, phone numbers, urls and
 * Chinese text.
 */
public class Validator {

	private static final Pattern NUMBER = Pattern.compile("^-?[0-9]+$");
	/** Mainland mobile numbers: 11 digits starting with 1 and a second digit 3-9. */
	private static final Pattern TELEPHONE = Pattern.compile("^1[3-9][0-9]{9}$");
	private static final Pattern URL2 = Pattern.compile(
			"^(https?|ftp)://[A-Za-z0-9\\-_]+(\\.[A-Za-z0-9\\-_]+)*(:[0-9]{1,5})?(/[^\\s]*)?$",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

	/**
	 * True when the value holds text: not null, not blank and not the word "null" that
	 * string concatenation and JSON give for a missing value.
	 */
	public static boolean isEffective(String value) {
		if (value == null)
			return false;
		String v = value.trim();
		if (v.length() == 0)
			return false;
		return !"null".equalsIgnoreCase(v);
	}

	/** True for an integer written in digits, with an optional leading minus. */
	public static boolean isNumber(String value) {
		return matches(NUMBER, value);
	}

	/** True for an 11-digit mobile number. */
	public static boolean IsTelephone(String value) {
		return matches(TELEPHONE, value);
	}

	/** True for an http, https or ftp url with a host name. */
	public static boolean IsUrl2(String value) {
		return matches(URL2, value);
	}

	/** True when the trimmed value matches the pattern; false for null. */
	private static boolean matches(Pattern pattern, String value) {
		return value != null && pattern.matcher(value.trim()).matches();
	}

	/** True when the value is made only of Chinese characters. */
	public static boolean IsChinese(String value) {
		if (value == null)
			return false;
		return CHINESE.matcher(value).matches();
	}
}

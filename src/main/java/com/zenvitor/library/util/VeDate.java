package com.zenvitor.library.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the app writes them: "yyyy-MM-dd" for days, "yyyy-MM-dd HH:mm:ss" for
 * times, milliseconds for time stamps.
 */
public class VeDate {

	public static final String DAY = "yyyy-MM-dd";
	public static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String DAY_MINUTE = "yyyy-MM-dd HH:mm";

	private static String format(Date date, String pattern) {
		if (date == null)
			return null;
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** Parses the whole text with the pattern, null when it does not fit. */
	private static Date parse(String text, String pattern) {
		if (text == null)
			return null;
		String t = text.trim();
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = f.parse(t, pos);
		if (d == null || pos.getIndex() != t.length())
			return null;
		return d;
	}

	public static Date getNow() {
		return new Date();
	}

	/** Now in milliseconds. */
	public static long getCurDateTime() {
		return System.currentTimeMillis();
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurDayTime() {
		return format(new Date(), DAY_TIME);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getCurDay() {
		return format(new Date(), DAY);
	}

	/** Now as "yyyyMMddHHmmss", for file names. */
	public static String getCurTimeyyyyMMddHHmmss() {
		return format(new Date(), "yyyyMMddHHmmss");
	}

	/** The day of date as "yyyy-MM-dd". */
	public static String getDay(Date date) {
		return format(date, DAY);
	}

	public static String getYYMMDDHHMMSS(Date date) {
		return format(date, DAY_TIME);
	}

	public static String getYYMMDDHHMM(Date date) {
		return format(date, DAY_MINUTE);
	}

	/** "yyyy-MM-dd" (a time after it is ignored) to a date; null when it is not one. */
	public static Date strToDate(String day) {
		if (day == null)
			return null;
		String t = day.trim();
		if (t.length() > 10)
			t = t.substring(0, 10);
		return parse(t, DAY);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" to a date; null when it is
	 * none of them.
	 */
	public static Date StrToDateTime(String time) {
		Date d = parse(time, DAY_TIME);
		if (d == null)
			d = parse(time, DAY_MINUTE);
		if (d == null)
			d = parse(time, DAY);
		return d;
	}

	/** The time seconds from now (negative: before now) as "yyyy-MM-dd HH:mm:ss". */
	public static String getExpectTimefromNow3(int seconds) {
		return format(new Date(System.currentTimeMillis() + seconds * 1000L), DAY_TIME);
	}

	/** True when date is already past. */
	public static boolean isOutTime(Date date) {
		if (date == null)
			return true;
		return date.getTime() < System.currentTimeMillis();
	}

	/**
	 * Compares two times (any form StrToDateTime reads): 1 when the first is later, -1 when it
	 * is earlier, 0 when they are equal or either can't be read.
	 */
	public static int compareDate(String first, String second) {
		Date d1 = StrToDateTime(first);
		Date d2 = StrToDateTime(second);
		if (d1 == null || d2 == null)
			return 0;
		if (d1.getTime() > d2.getTime())
			return 1;
		if (d1.getTime() < d2.getTime())
			return -1;
		return 0;
	}

	/** Whole seconds as "mm:ss" (minutes may pass 59). */
	public static String getTimemmss(long seconds) {
		if (seconds < 0)
			seconds = 0;
		long m = seconds / 60;
		long s = seconds % 60;
		return (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
	}

	/**
	 * The age in whole years, today, of someone born on birthday ("yyyy-MM-dd"), as "N岁";
	 * "" when the day can't be read or is in the future.
	 */
	public static String getAge(String birthday) {
		Date birth = strToDate(birthday);
		if (birth == null)
			return "";
		Calendar now = Calendar.getInstance();
		Calendar b = Calendar.getInstance();
		b.setTime(birth);
		if (b.after(now))
			return "";
		int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == b.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH)))
			age--;
		return age + "岁";
	}
}

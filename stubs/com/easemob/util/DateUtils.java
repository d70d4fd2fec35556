package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the messaging service's client library: the time label of a message in a list.
 * Today gives "HH:mm", yesterday "Yesterday HH:mm", this year "M-d HH:mm", else "yyyy-M-d HH:mm".
 */
public class DateUtils {

	public static String getTimestampString(Date date) {
		if (date == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern;
		if (sameDay(now, then)) {
			pattern = "HH:mm";
		} else {
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_YEAR, -1);
			if (sameDay(yesterday, then)) {
				pattern = "'Yesterday' HH:mm";
			} else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
				pattern = "M-d HH:mm";
			} else {
				pattern = "yyyy-M-d HH:mm";
			}
		}
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** True when the two times are less than 30 seconds apart. */
	public static boolean isCloseEnough(long time1, long time2) {
		return Math.abs(time1 - time2) < 30 * 1000L;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}

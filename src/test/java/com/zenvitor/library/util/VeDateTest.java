/*
 * Checks VeDate's reading of day and time texts, its formatting back to text, and its comparison
 * of times. It also checks out-of-date tests against now and ages in whole years. Age cases are
 * built from today's calendar through day, so they hold on any run date.
 */
package com.zenvitor.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** VeDate's conversions between the app's time texts and dates. */
public class VeDateTest {

	/**
	 * Writes the calendar's day as yyyy-MM-dd in the default time zone, the form getAge is given.
	 */
	private static String day(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	@Test
	public void readsTheThreeTimeFormsAndRefusesOthers() {
		Date full = VeDate.StrToDateTime("2015-03-04 05:06:07");
		assertEquals("2015-03-04 05:06:07", VeDate.getYYMMDDHHMMSS(full));
		assertEquals("2015-03-04 05:06", VeDate.getYYMMDDHHMM(VeDate.StrToDateTime("2015-03-04 05:06")));
		// Blanks are trimmed, and a bare day reads as midnight.
		assertEquals("2015-03-04 00:00:00", VeDate.getYYMMDDHHMMSS(VeDate.StrToDateTime(" 2015-03-04 ")));
		// Reading is strict: month 13, 30 February and trailing characters all give null.
		assertNull(VeDate.StrToDateTime("2015-13-01"));
		assertNull(VeDate.StrToDateTime("2015-02-30 10:00"));
		assertNull(VeDate.StrToDateTime("2015-03-04 05:06:07x"));
		assertNull(VeDate.StrToDateTime(null));
		// A day with a time after it reads as the day.
		assertEquals("2015-03-04", VeDate.getDay(VeDate.strToDate("2015-03-04 23:59:59")));
		assertNull(VeDate.strToDate("04/03/2015"));
	}

	@Test
	public void comparesTimesGivenInDifferentForms() {
		assertEquals(1, VeDate.compareDate("2015-03-04 10:00", "2015-03-04 09:59:59"));
		assertEquals(-1, VeDate.compareDate("2015-03-04", "2015-03-04 00:00:01"));
		// Times are compared as instants whatever their form, so a bare day equals its midnight; a
		// text that cannot be read compares as 0.
		assertEquals(0, VeDate.compareDate("2015-03-04 00:00", "2015-03-04"));
		assertEquals(0, VeDate.compareDate("later", "2015-03-04"));
		// A time before now is out of date and one after now is not; a null time also counts as
		// out of date.
		assertTrue(VeDate.isOutTime(VeDate.StrToDateTime(VeDate.getExpectTimefromNow3(-60))));
		assertFalse(VeDate.isOutTime(VeDate.StrToDateTime(VeDate.getExpectTimefromNow3(3600))));
		assertTrue(VeDate.isOutTime(null));
		assertEquals("01:05", VeDate.getTimemmss(65));
	}

	@Test
	public void anAgeCountsWholeYearsToToday() {
		Calendar tenYears = Calendar.getInstance();
		tenYears.add(Calendar.YEAR, -10);
		assertEquals("10岁", VeDate.getAge(day(tenYears)));
		// One day later the tenth birthday is still ahead, so the count drops to 9 whole years.
		tenYears.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals("9岁", VeDate.getAge(day(tenYears)));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// A birth date after today, or a text that cannot be read, gives an empty text.
		assertEquals("", VeDate.getAge(day(tomorrow)));
		assertEquals("", VeDate.getAge("unknown"));
	}
}

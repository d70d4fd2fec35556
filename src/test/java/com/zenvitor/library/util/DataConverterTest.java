/*
 * Runs DataConverter's static parsers and formatters under Robolectric and checks them on sample
 * inputs. The areas covered are number parsing with and without a caller's default, second counts
 * as clock texts, prices and points, byte sizes, URL parts and names, and MD5 and URL encoding.
 * The test methods share no state.
 */
package com.zenvitor.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdeto.tutorship.info.PointInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DataConverter's parsing with the callers' defaults and the texts the screens show. */
@RunWith(RobolectricTestRunner.class)
public class DataConverterTest {

	@Test
	public void parsingFallsBackToTheCallersDefault() {
		// ConsultMainListActivity's refresh time: 5 when the server sends none or nonsense.
		assertEquals(5, DataConverter.parseInt(null, 5));
		// Empty and non-numeric texts give the default, and blanks around a number are trimmed
		// before it is read.
		assertEquals(5, DataConverter.parseInt("", 5));
		assertEquals(5, DataConverter.parseInt("soon", 5));
		assertEquals(12, DataConverter.parseInt(" 12 ", 5));
		assertEquals(-3, DataConverter.parseInt("-3", 5));
		// A decimal gives its integer part.
		assertEquals(3, DataConverter.parseInt("3.7"));
		assertEquals(0, DataConverter.parseInt("x"));
		assertEquals(1.5, DataConverter.parseDouble("abc", 1.5), 0);
		assertEquals(2.25, DataConverter.parseDouble(" 2.25 "), 0);
		assertEquals(0f, DataConverter.parseFloat("x"), 0);
		assertEquals(7L, DataConverter.parseLong(" 7 "));
		// Unlike parseInt, parseLong does not take the integer part of a decimal, so 7.5 gives the
		// default 9.
		assertEquals(9L, DataConverter.parseLong("7.5", 9L));
		assertEquals(490, DataConverter.getVersion());
	}

	@Test
	public void timesArePaddedToTwoDigitsPerPart() {
		// The voice players' countdown: seconds as mm:ss.
		assertEquals("00:00", DataConverter.ConvertTime(0));
		assertEquals("01:05", DataConverter.ConvertTime(65));
		// 3700 s is 61 min 40 s; minutes are not carried into hours here, so they can pass two
		// digits.
		assertEquals("61:40", DataConverter.ConvertTime(3700));
		assertEquals("00:00", DataConverter.ConvertTime(-4));
		// The lessons' timers: HH:mm:ss.
		assertEquals("01:02:05", DataConverter.ConvertTime3(3725));
		assertEquals("05", DataConverter.TimeDecimalFormat(5));
		assertEquals("12", DataConverter.TimeDecimalFormat(12));
	}

	@Test
	public void pricesAndPointsAreWrittenAsTheScreensShowThem() {
		// The text is read as a number and written with two decimals, so 3.5 becomes 3.50 and a
		// non-number becomes 0.00.
		assertEquals("3.50", DataConverter.PriceDecimalFormat("3.5"));
		assertEquals("0.00", DataConverter.PriceDecimalFormat("free"));
		assertEquals("2.35", DataConverter.GetDouble2(2.345));
		// PointInfo shows its point without trailing zeros, but a whole number keeps its own.
		PointInfo point = new PointInfo();
		// The same PointInfo is filled each time, so each parse replaces the point left by the one
		// before.
		PointInfo.parser("{\"title\":\"t\",\"point\":\"100\"}", point);
		assertEquals("100", point.getPoint());
		PointInfo.parser("{\"title\":\"t\",\"point\":\"2.50\"}", point);
		assertEquals("2.5", point.getPoint());
		PointInfo.parser("{\"title\":\"t\",\"point\":\"3.00\"}", point);
		assertEquals("3", point.getPoint());
		// Change2PointActivity's preview: 3 at a ratio of 10.
		assertEquals("30", DataConverter.RemoveZeroAndDot(DataConverter.PriceDecimalFormat("" + 3 * 10.0)));
	}

	@Test
	public void sizesNamesAndSuffixes() {
		assertEquals("1023B", DataConverter.RenameByteSize(1023));
		// 1536 / 1024 = 1.5, so it is written in KB with one decimal; an exact 5 MB drops its
		// decimals.
		assertEquals("1.5KB", DataConverter.RenameByteSize(1536));
		assertEquals("5MB", DataConverter.RenameByteSize(5L * 1024 * 1024));
		// 2304 MB / 1024 = 2.25 GB.
		assertEquals("2.25GB", DataConverter.RenameByteSize(2304L * 1024 * 1024));
		// The query after ? is cut off; a URL ending in / has no file name and gives null.
		assertEquals("b.mp3", DataConverter.ExtractFileName("http://h/a/b.mp3?x=1"));
		assertNull(DataConverter.ExtractFileName("http://h/a/"));
		assertEquals("http://h/a/", DataConverter.ExtractFileRoot("http://h/a/b.mp3"));
		// DataProvider matches the located city without its 市.
		assertEquals("北京", DataConverter.removeSuffix("北京市", "市"));
		assertEquals("北京", DataConverter.removeSuffix("北京", "市"));
		assertEquals("a_b_c", DataConverter.FilterFileChar("a/b?c"));
		// A four-character text at a limit of 4 is cut to its first three characters plus "...",
		// while a three-character one is left whole.
		assertEquals("ab张...", DataConverter.TrimLongerString("ab张三", 4));
		assertEquals("ab张", DataConverter.TrimLongerString("ab张", 4));
	}

	@Test
	public void digestsAndUrlEncoding() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", DataConverter.getMD5("abc".getBytes()));
		assertEquals("", DataConverter.getMD5(null));
		// A space becomes +, & becomes %26, and 中 becomes its three UTF-8 bytes; urlDecode
		// reverses this, and a null input gives null.
		assertEquals("a+b%26%E4%B8%AD", DataConverter.urlEncode("a b&中"));
		assertEquals("a b&中", DataConverter.urlDecode("a+b%26%E4%B8%AD"));
		assertNull(DataConverter.urlEncode(null));
	}
}

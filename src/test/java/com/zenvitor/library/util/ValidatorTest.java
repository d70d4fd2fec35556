/*
 * Runs Validator's text checks under Robolectric on accepted and refused samples. The checks cover
 * meaningful text, signed integers, eleven-digit mobile numbers, URLs with a scheme and host, and
 * Han-only text. Two parsers are checked as well: QuestionListItemSheetInfo refuses a "null"
 * reply, and BaseInfo keeps a bare numeric reply as its error code.
 */
package com.zenvitor.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdeto.question.info.QuestionListItemSheetInfo;
import com.zenvitor.library.commom.info.BaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Validator's checks, with the parsers that rest on them. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

	@Test
	public void effectiveMeansTextOtherThanBlankOrTheWordNull() {
		assertFalse(Validator.isEffective(null));
		assertFalse(Validator.isEffective(""));
		assertFalse(Validator.isEffective(" \t"));
		// What org.json's optString gives for a JSON null.
		assertFalse(Validator.isEffective("null"));
		// The word null is refused after trimming and in any letter case; other text counts once
		// blanks are trimmed.
		assertFalse(Validator.isEffective(" NULL "));
		assertTrue(Validator.isEffective(" a "));
		// The parsers refuse such an answer before reading it.
		assertFalse(QuestionListItemSheetInfo.parser("null", new QuestionListItemSheetInfo()));
	}

	@Test
	public void aNumberIsASignedIntegerAndANumericAnswerIsAnErrorCode() {
		// An optional leading minus and surrounding blanks are allowed, but a decimal point or a
		// letter is not.
		assertTrue(Validator.isNumber("-12"));
		assertTrue(Validator.isNumber(" 404 "));
		assertFalse(Validator.isNumber("1.5"));
		assertFalse(Validator.isNumber("12a"));
		assertFalse(Validator.isNumber(""));
		assertFalse(Validator.isNumber(null));
		// HttpClient answers a failed request with its code; BaseInfo keeps it as the error code.
		BaseInfo failed = new BaseInfo();
		// A reply that is only a number is kept as the error code instead of being read as JSON
		// fields.
		BaseInfo.parser("-3", failed);
		assertEquals("-3", failed.getErrCode());
		BaseInfo ok = new BaseInfo();
		BaseInfo.parser("{\"errcode\":\"0\",\"msg\":\"done\"}", ok);
		assertEquals("0", ok.getErrCode());
		assertEquals("done", ok.getMsg());
	}

	@Test
	public void aTelephoneIsAnElevenDigitMobileNumber() {
		// Eleven digits are needed after trimming; a start of 12 is refused while 13 and 19 pass,
		// and ten or twelve digits fail.
		assertTrue(Validator.IsTelephone("13812345678"));
		assertTrue(Validator.IsTelephone(" 19912345678 "));
		assertFalse(Validator.IsTelephone("12812345678"));
		assertFalse(Validator.IsTelephone("1381234567"));
		assertFalse(Validator.IsTelephone("138123456789"));
		assertFalse(Validator.IsTelephone("1381234567a"));
		assertFalse(Validator.IsTelephone(null));
	}

	@Test
	public void aUrlNeedsASchemeAndAHost() {
		assertTrue(Validator.IsUrl2("http://www.example.com"));
		assertTrue(Validator.IsUrl2("https://127.0.0.1:8765/get?a=1"));
		// The scheme is matched in any letter case and ftp counts, while mailto, a missing scheme,
		// an empty host or a space in the host fail.
		assertTrue(Validator.IsUrl2("FTP://files.example.com/a.zip"));
		assertFalse(Validator.IsUrl2("www.example.com"));
		assertFalse(Validator.IsUrl2("mailto:a@example.com"));
		assertFalse(Validator.IsUrl2("http://"));
		assertFalse(Validator.IsUrl2("http://a b.com"));
	}

	@Test
	public void chineseMeansOnlyHanCharacters() {
		assertTrue(Validator.IsChinese("张三"));
		// A letter or a space among the characters fails, as do empty and null texts.
		assertFalse(Validator.IsChinese("张三a"));
		assertFalse(Validator.IsChinese("张 三"));
		assertFalse(Validator.IsChinese(""));
		assertFalse(Validator.IsChinese(null));
	}
}

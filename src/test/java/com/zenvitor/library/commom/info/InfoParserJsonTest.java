package com.zenvitor.library.commom.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdeto.gclass.info.ClassTypeInfo;
import com.evdeto.question.info.QuestionListItemInfo;
import com.evdeto.question.info.QuestionListItemSheetInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The JSON stand-in's answers for missing keys, JSON nulls and missing entries, as the app's
 * parsers meet them.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoParserJsonTest {

	@Test
	public void missingKeysLeaveTheSheetAsItWas() {
		QuestionListItemSheetInfo sheet = new QuestionListItemSheetInfo();
		sheet.setCurRemotePage(2);
		sheet.setRemoteTotalPageNum(3);
		sheet.setObjects(Arrays.asList(new QuestionListItemInfo()));
		assertTrue(QuestionListItemSheetInfo.parser("{\"errcode\":\"0\"}", sheet));
		assertEquals("0", sheet.getErrCode());
		assertEquals("", sheet.getMsg());
		assertEquals(2, sheet.getCurRemotePage());
		assertEquals(3, sheet.getRemoteTotalPageNum());
		assertEquals(1, sheet.getSize());

		// Present keys replace; an item without its nested objects is still listed.
		assertTrue(QuestionListItemSheetInfo.parser(
				"{\"page\":\"1\",\"pages\":1,\"msg\":null,\"list\":[{\"question\":{\"content\":\"q\"}},{}]}", sheet));
		assertEquals(1, sheet.getCurRemotePage());
		assertEquals(2, sheet.getSize());
		assertEquals("q", sheet.getItem(0).getqInfo().getContent());
		// A JSON null reads as the word that Validator.isEffective refuses.
		assertEquals("null", sheet.getMsg());
		// A list that is not an array fails the parse.
		assertFalse(QuestionListItemSheetInfo.parser("{\"list\":{\"a\":1}}", sheet));
	}

	@Test
	public void aClassTypeNeedsAnEntryInItsIdArray() {
		ClassTypeInfo type = new ClassTypeInfo();
		assertTrue(ClassTypeInfo.parser("{\"ctids\":[\"7\",\"8\"]}", type));
		assertEquals("7", type.getId());
		// As its comment says: an empty array ends in the catch and the parse fails.
		assertFalse(ClassTypeInfo.parser("{\"ctids\":[]}", new ClassTypeInfo()));
	}
}

/*
 * Pages through one course's question list and checks the sheet that the agent keeps under a fixed
 * key. Questions are stored directly through RemoteServer. Each page request then passes the same
 * MapKey, which comes back unchanged, so a single agent holds one sheet that page 2 extends and
 * page 1 replaces. An empty course checks that paging ends on the first page.
 */
package com.evdeto.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evdeto.AppTestCase;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.question.info.QuestionListItemSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.DataRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The question list's sheet as QuestionListFragment pages it: parsed from the server stand-in's
 * answers, page 1 replacing, the next page appended, a reload starting over.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionListItemSheetAgentTest extends AppTestCase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** The questions of one course, put as QuestionPublishActivity puts them. */
	private String seedQuestions(int count) {
		// A fresh course for each call keeps each test's questions apart from the others'.
		String coid = "c" + System.nanoTime();
		for (int i = 0; i < count; i++) {
			QuestionDescInfo q = new QuestionDescInfo();
			q.setId("990007");
			q.setContent("question " + i);
			// The grade set as the question's id, 990007, is the qcid that page() asks for, so
			// these are the questions it lists.
			RemoteServer.putQuestionAndAnswer(ctx, q, coid, null, null, 1201, null, "1", null, null);
		}
		return coid;
	}

	private QuestionListItemSheetInfo page(String mapKey, String coid, String page) throws Exception {
		String key = (String) DataRequests.send(1192, "MapKey", mapKey, "qcid", "990007", "coid", coid, "gcmtid", "",
				"page", page);
		// The returned key must be the MapKey passed in; otherwise a later page would go to a
		// different agent and not append.
		assertEquals(mapKey, key);
		return (QuestionListItemSheetInfo) DataProvider.getInstance(ctx).getQuestionListSheetAgent(key).getCurData();
	}

	@Test
	public void pagesAppendUntilTheLastAndAReloadStartsOver() throws Exception {
		// With 25 questions at 20 a page, page 1 holds 20 and page 2 the last 5, for 2 pages in
		// total.
		String coid = seedQuestions(25);
		String mapKey = "QuestionListFragment@1192@" + coid;

		QuestionListItemSheetInfo first = page(mapKey, coid, "1");
		assertEquals("0", first.getErrCode());
		assertEquals(20, first.getSize());
		assertEquals(20, first.getPageSize());
		assertEquals(2, first.getRemoteTotalPageNum());
		assertEquals(2, first.getNextRemotePageNum());
		assertFalse(first.isNoMoreDatas());
		// Newest first, each item with its question parsed.
		assertEquals("question 24", first.getItem(0).getqInfo().getContent());

		QuestionListItemSheetInfo second = page(mapKey, coid, "2");
		assertEquals(25, second.getSize());
		assertTrue(second.isNoMoreDatas());
		// After appending, index 24 is the oldest question, question 0, because items run newest
		// first.
		assertEquals("question 0", second.getItem(24).getqInfo().getContent());
		// Asking for the same page again adds nothing.
		assertEquals(25, page(mapKey, coid, "2").getSize());

		QuestionListItemSheetInfo reloaded = page(mapKey, coid, "1");
		// Reloading page 1 yields a new sheet object rather than trimming the old one.
		assertNotSame(second, reloaded);
		assertEquals(20, reloaded.getSize());
		assertFalse(reloaded.isNoMoreDatas());
	}

	@Test
	public void anEmptyCourseEndsPagingAtOnce() throws Exception {
		// A separate MapKey means this agent holds no pages left over from the other test.
		QuestionListItemSheetInfo sheet = page("QuestionListFragment@1192@empty", "c" + System.nanoTime(), "1");
		assertEquals("0", sheet.getErrCode());
		assertEquals(0, sheet.getSize());
		assertTrue(sheet.isNoMoreDatas());
	}
}

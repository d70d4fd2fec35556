/*
 * Checks that each user's question and answer lists hold only that user's items. One student asks
 * a question; a second asks one and answers the first's. Logged in as the second student, an empty
 * jurid lists the second's question, the first's id lists the first's, and the answer list shows
 * the second's answer pointing at the first's question.
 */
package com.evdeto.datacenter;

import static com.evdeto.datacenter.QuestionDetailSheetAgentTest.answer;
import static com.evdeto.datacenter.QuestionDetailSheetAgentTest.ask;
import static com.evdeto.datacenter.QuestionDetailSheetAgentTest.signUp;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evdeto.AppTestCase;
import com.evdeto.user.info.UserAnswerSheetInfo;
import com.evdeto.user.info.UserQuestionSheetInfo;
import com.zenvitor.library.datacenter.DataRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MyQuestionActivity's two lists: the questions (1228) and the answers (1230) of the user that
 * "jurid" names, the current user when it is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class UserQuestionSheetAgentTest extends AppTestCase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private UserQuestionSheetInfo questionsOf(String jurid) throws Exception {
		// The key returned by 1228 names the agent whose current sheet is read next.
		String key = (String) DataRequests.send(1228, "jurid", jurid, "page", "1");
		return (UserQuestionSheetInfo) DataProvider.getInstance(ctx).getUserQuestion(key).getCurData();
	}

	@Test
	public void eachUserListsOnlyTheirOwnQuestionsAndAnswers() throws Exception {
		String coid = "c" + System.nanoTime();
		String first = signUp("first");
		String firstQuestion = ask("7", coid, "first's question");
		// This sign-up makes the second student current, which the empty jurid below relies on.
		signUp("second");
		ask("7", coid, "second's question");
		answer(firstQuestion, "second's answer");

		// An empty jurid means the second student, whose list holds their own question and not the
		// answer they gave.
		UserQuestionSheetInfo mine = questionsOf("");
		assertEquals(1, mine.getSize());
		assertEquals("second's question", mine.getItem(0).getqInfo().getContent());
		UserQuestionSheetInfo theirs = questionsOf(first);
		assertEquals(1, theirs.getSize());
		assertEquals("first's question", theirs.getItem(0).getqInfo().getContent());
		assertEquals(first, theirs.getItem(0).getuInfo().getUserId());

		// The answers list the answer, leading to the question it answers.
		String key = (String) DataRequests.send(1230, "jurid", "", "page", "1");
		UserAnswerSheetInfo answers = (UserAnswerSheetInfo) DataProvider.getInstance(ctx).getUserAnswer(key).getCurData();
		assertEquals(1, answers.getSize());
		assertEquals("second's answer", answers.getItem(0).getqInfo().getContent());
		// The answer item's id is the answered question's id, not an id of the answer itself.
		assertEquals(firstQuestion, answers.getItem(0).getId());
	}
}

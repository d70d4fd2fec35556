package com.evdeto.datacenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evdeto.AppTestCase;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.question.info.QuestionDetailInfo;
import com.evdeto.question.info.QuestionDetailSheetInfo;
import com.evdeto.question.info.QuestionListItemSheetInfo;
import com.evdeto.user.info.RegistInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.DataRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A question's detail sheet as QuestionDetailListActivity loads it (1193) after someone answered
 * the question there (1200): the question as the header, its answers as the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailSheetAgentTest extends AppTestCase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** A new student, logged in (RegistActivity's request); the user's id. */
	static String signUp(String prefix) throws Exception {
		return signUp(prefix + System.nanoTime(), UserInfo.Role.Student);
	}

	/** A new user of the account and role (password "pw"), logged in; the user's id. */
	static String signUp(String account, int role) throws Exception {
		UserInfo info = new UserInfo();
		info.setAccount(account);
		info.setPassword("pw");
		info.setNickName(account);
		info.setRole(role);
		return ((RegistInfo) DataRequests.send(1054, "captcha", "", "info", info)).getUserId();
	}

	/**
	 * QuestionPublishActivity's request (the grade as the info's id); answers the new question's
	 * id, as the course's list (1192, newest first) gives it.
	 */
	static String ask(String grade, String coid, String text) throws Exception {
		QuestionDescInfo q = new QuestionDescInfo();
		q.setId(grade);
		q.setContent(text);
		assertEquals("0", ((CategoryInfo) DataRequests.send(1201, "info", q, "coid", coid, "questiontype", "1")).getErrCode());
		String key = (String) DataRequests.send(1192, "qcid", grade, "coid", coid, "gcmtid", "", "page", "1");
		QuestionDescInfo asked = ((QuestionListItemSheetInfo) DataProvider.getInstance(RuntimeEnvironment.getApplication())
				.getQuestionListSheetAgent(key).getCurData()).getItem(0).getqInfo();
		assertEquals(text, asked.getContent());
		return asked.getId();
	}

	/** QuestionDetailListActivity's answer: the question's id as the info's id. */
	static void answer(String qqid, String text) throws Exception {
		QuestionDescInfo a = new QuestionDescInfo();
		a.setId(qqid);
		a.setContent(text);
		assertEquals("0", ((BaseInfo) DataRequests.send(1200, "info", a)).getErrCode());
	}

	@Test
	public void anAnswerIsAddedUnderItsQuestion() throws Exception {
		String asker = signUp("asker");
		String coid = "c" + System.nanoTime();
		// a grade id from the server's catalogue, as small as the numbers of stored records
		String qqid = ask("8", coid, "Why is the sky blue?");
		String answerer = signUp("answerer");
		answer(qqid, "Scattering.");

		String key = (String) DataRequests.send(1193, "qqid", qqid, "question", true, "page", "1");
		QuestionDetailSheetInfo sheet = (QuestionDetailSheetInfo) DataProvider.getInstance(ctx)
				.getQuestionDetailSheetAgent(key).getCurData();
		// the header: the question unchanged, by its asker, listing its answer
		QuestionDescInfo question = sheet.getQuestionInfo().getqInfo();
		assertEquals("Why is the sky blue?", question.getContent());
		assertEquals(asker, sheet.getQuestionInfo().getuInfo().getUserId());
		assertEquals(1, question.getAnswerList().size());
		assertEquals("Scattering.", question.getAnswerList().get(0).getContent());
		// the rows: the answer by its author, leading back to the question
		assertEquals(1, sheet.getSize());
		QuestionDetailInfo row = sheet.getItem(0);
		assertEquals("Scattering.", row.getqInfo().getContent());
		assertEquals(answerer, row.getuInfo().getUserId());
		assertEquals(qqid, row.getId());

		// The course's list still holds the one question, not the answer.
		String list = (String) DataRequests.send(1192, "qcid", "8", "coid", coid, "gcmtid", "", "page", "1");
		QuestionListItemSheetInfo questions = (QuestionListItemSheetInfo) DataProvider.getInstance(ctx)
				.getQuestionListSheetAgent(list).getCurData();
		assertEquals(1, questions.getSize());
		assertEquals("Why is the sky blue?", questions.getItem(0).getqInfo().getContent());
		assertEquals(asker, questions.getItem(0).getuInfo().getUserId());
		assertEquals("1", questions.getItem(0).getqInfo().getAnswercount());
	}
}

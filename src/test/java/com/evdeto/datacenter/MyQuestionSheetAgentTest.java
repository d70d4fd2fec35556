/*
 * Checks that a lesson's question list holds only the questions asked in that lesson and, once the
 * teacher answers one, shows that answer under it. A teacher signs up and saves a class whose id
 * serves as the lesson id. A pupil then asks one question outside the lesson and one inside it.
 * The teacher logs back in, lists the lesson, answers by the listed question's id and lists it
 * again.
 */
package com.evdeto.datacenter;

import static com.evdeto.datacenter.QuestionDetailSheetAgentTest.ask;
import static com.evdeto.datacenter.QuestionDetailSheetAgentTest.signUp;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evdeto.AppTestCase;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.info.QuestionSheetInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.DataRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * A lesson's questions as its question pages list them (1088): asked in the lesson
 * (StudentLessonQuestionFragment's 1198, the lesson as the info's id) and answered there by the
 * teacher (TeacherLessonQuestionFragment's 1199, the question as cqid).
 */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionSheetAgentTest extends AppTestCase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private QuestionSheetInfo lesson(String clid) throws Exception {
		// The request returns a key, not data; the sheet is read from the agent that DataProvider
		// holds under that key, so both steps must use the same key.
		String key = (String) DataRequests.send(1088, "clid", clid, "page", "1");
		return (QuestionSheetInfo) DataProvider.getInstance(ctx).getMyQuestionSheetAgent(key).getCurData();
	}

	private static QuestionDescInfo desc(String id, String text) {
		QuestionDescInfo d = new QuestionDescInfo();
		d.setId(id);
		d.setContent(text);
		return d;
	}

	@Test
	public void aLessonListsItsOwnQuestionsWithTheTeachersAnswers() throws Exception {
		// nanoTime makes the account name unique on each run, so this sign-up does not clash with
		// an account made earlier.
		String teacher = "lt" + System.nanoTime();
		signUp(teacher, UserInfo.Role.Teacher);
		// the class edit screen's save (1302)
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ctid", 1);
		map.put("grid", "7");
		map.put("coid", "701");
		map.put("intro", "Linear equations");
		// The saved class's id is the clid that every lesson request below uses.
		String clid = ((TeacherClassInfo) DataRequests.send(1302, "map", map)).getId();

		signUp("pupil");
		// This question belongs to the course, not the lesson, so the lesson list must leave it
		// out, which the size of 1 below checks.
		ask("7", "c" + System.nanoTime(), "a question outside the lesson");
		assertEquals("0", ((BaseInfo) DataRequests.send(1198, "info", desc(clid, "What is x?"))).getErrCode());

		// Logs the teacher back in with the sign-up password "pw", since the pupil's sign-up made
		// the pupil the current user.
		assertEquals("0", ((BaseInfo) DataRequests.send(1056, "account", teacher, "passwd", "pw")).getErrCode());
		QuestionSheetInfo asked = lesson(clid);
		assertEquals(1, asked.getSize());
		assertEquals("What is x?", asked.getItem(0).getContent());
		String cqid = asked.getItem(0).getId();
		assertEquals("0", ((BaseInfo) DataRequests.send(1199, "info", desc(clid, "x is 2"), "cqid", cqid)).getErrCode());

		QuestionSheetInfo answered = lesson(clid);
		assertEquals(1, answered.getSize());
		// The same id after answering shows that the answer was attached to the question rather
		// than listed as a new item.
		assertEquals(cqid, answered.getItem(0).getId());
		assertEquals(1, answered.getItem(0).getAnswerList().size());
		assertEquals("x is 2", answered.getItem(0).getAnswerList().get(0).getContent());
	}
}

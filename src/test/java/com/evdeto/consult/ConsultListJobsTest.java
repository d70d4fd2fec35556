/*
 * Seeds consult questions, answers and comments straight through RemoteServer as the signed-in
 * user, then checks the lists MyConsultCommentListActivity and MyPrivateChatListActivity build
 * from them. post signs in as the given account before each request and returns the new record's
 * id, and thread chains three posts so each id feeds the next: the question's id is answered on
 * and the answer's id commented on.
 */
package com.evdeto.consult;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.question.info.QuestionDescInfo;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consult area's own lists: the comments on and by the user, and the users to chat with about consults. */
@RunWith(RobolectricTestRunner.class)
public class ConsultListJobsTest extends com.evdeto.question.QuestionAreaTestCase {

	/**
	 * As the consult screens send it, signed in as the account: a question (1551), an answer on
	 * a question (1703) or a comment on an answer (1704); the new record's id.
	 */
	private static String post(String account, int role, int type, String on, String text) throws Exception {
		// Signing in first makes the request go out as this account; each post may switch the
		// current user.
		signIn(account, role);
		Context ctx = RuntimeEnvironment.getApplication();
		QuestionDescInfo d = new QuestionDescInfo();
		d.setId(on);
		d.setContent(text);
		// 1551 takes the question path with the empty target; any other type goes to
		// putAnswerAndComment with the parent id set on d.
		String json = type == 1551 ? RemoteServer.putQuestionAndAnswer(ctx, d, "", "", "", 1551, "", "", "1", "0")
				: RemoteServer.putAnswerAndComment(ctx, d, "0", type);
		// The reply is JSON whose id is the new question, answer or comment.
		return JSONObject.parseObject(json).getString("id");
	}

	/** The asker asks the question, the expert answers it, and the asker comments on the answer. */
	private static void thread(String asker, String expert, String question, String answer, String comment) throws Exception {
		String cqid = post(asker, 1, 1551, "", question);
		String caid = post(expert, 3, 1703, cqid, answer);
		post(asker, 1, 1704, caid, comment);
	}

	@Test
	public void answererSeesCommentsReceivedWithTheTabCounts() throws Exception {
		thread("asker14c", "expert14c", "How do I plan revision", "A little every day", "Even at weekends?");

		signIn("expert14c", 3);
		MyConsultCommentListActivity list = Robolectric.buildActivity(MyConsultCommentListActivity.class).setup().get();
		waitFor(list, "Even at weekends?");
		// If the answer is missing, the failure message lists the texts on screen.
		assertTrue(texts(list.getWindow().getDecorView()), shows(list, "A little every day"));
		// Tab counts: the expert received one comment and sent none.
		assertTrue(shows(list, "Received 1"));
		assertTrue(shows(list, "Sent 0"));
	}

	@Test
	public void commenterDeletesACommentFromTheSentTab() throws Exception {
		thread("asker14d", "expert14d", "Which pen is best for exams", "A black gel pen", "Even for drawings?");

		signIn("asker14d", 1);
		MyConsultCommentListActivity list = Robolectric.buildActivity(MyConsultCommentListActivity.class).setup().get();
		waitFor(list, "Sent 1");
		// Switches to the Sent tab, where the asker's comment is listed.
		tap(list.findViewById(com.evdeto.R.id.lL_sent_comment));
		waitFor(list, "Even for drawings?");
		// The delete control is taken from the row holding a MyConsultAnswerInfo item.
		tap(listOf(list.getWindow().getDecorView(), com.evdeto.consult.info.MyConsultAnswerInfo.class).findViewById(com.evdeto.R.id.ll_delete));
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.zenvitor.library.commom.component.GenIntroDialog);
		confirm();
		// The Sent count drops back to 0 after the delete.
		waitFor(list, "Sent 0");
		assertTrue(!shows(list, "Even for drawings?"));
	}

	@Test
	public void askerCanChatWithWhoAnsweredTheirConsult() throws Exception {
		String cqid = post("asker14p", 1, 1551, "", "Is it fine to study with music");
		post("expert14p", 3, 1703, cqid, "Without words, yes");
		// lurker14p asks but answers nothing, so only the expert should be listed for the asker.
		post("lurker14p", 1, 1551, "", "Another question nobody answers");

		signIn("asker14p", 1);
		MyPrivateChatListActivity chats = Robolectric.buildActivity(MyPrivateChatListActivity.class).setup().get();
		waitFor(chats, "expert14p");
		assertTrue(!shows(chats, "lurker14p"));
	}
}

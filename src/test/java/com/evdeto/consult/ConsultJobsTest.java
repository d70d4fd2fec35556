/*
 * Plays one consult thread across two accounts, switching the signed-in user with signIn: a
 * student asks from the experts hub reached through the red-envelope tab, a teacher answers in the
 * question's detail, and the student thanks, comments, and then finds and deletes the question
 * under My consult. Screens are reached by tapping and taking the started activity with next,
 * while waitFor and waitUntil hold until the server's replies reach the views. send fills the soft
 * keyboard's input and taps its send button, and findList searches a view tree depth first for a
 * ListView.
 */
package com.evdeto.consult;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Consulting an expert: ask, answer, thank and comment. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ConsultJobsTest extends com.evdeto.question.QuestionAreaTestCase {

	/** Types into the screen's soft keyboard and sends it. */
	private static void send(android.app.Activity a, String text) {
		((EditText) a.findViewById(R.id.softkeyboard_et_input)).setText(text);
		// Both views are looked up on the activity, so this works only on screens that host the
		// soft keyboard in their own layout.
		tap(a.findViewById(R.id.softkeyboard_btn_send));
	}

	@Test
	public void askAnswerThankAndComment() throws Exception {
		// Both accounts are registered first; the last sign-in leaves the student signed in to
		// ask.
		signIn("teacher14", 3);
		signIn("student14", 1);
		// tab 5's entry to the experts
		final android.app.Activity tab = host(new com.evdeto.redenvelopegreeting.RedEnvelopeGreetingMainFragment());
		waitFor(tab, "Ask an expert");
		tap(tab.findViewById(R.id.ll_consult));
		ConsultMainListActivity hub = next(tab, ConsultMainListActivity.class);
		waitFor(hub, "Study methods");
		snap(hub, "the experts");
		tap(hub.findViewById(R.id.btn_ask));
		final QuestionConsultEditActivity ask = next(hub, QuestionConsultEditActivity.class);
		((EditText) ask.findViewById(R.id.edittext_et_edit)).setText("How can I remember new words");
		snap(ask, "the question");
		tap(ask.findViewById(R.id.btn_publish));
		// Publishing closes the edit screen; the hub then lists the new question.
		waitUntil(ask::isFinishing);
		waitFor(hub, "How can I remember new words");

		// an expert answers it from the hub
		signIn("teacher14", 3);
		// A new hub as the teacher, since hub was built while the student was signed in.
		ConsultMainListActivity hub2 = Robolectric.buildActivity(ConsultMainListActivity.class).setup().get();
		waitFor(hub2, "How can I remember new words");
		android.widget.ListView list = findList(hub2.getWindow().getDecorView());
		// Skips the list's header views so the click lands on the first question row.
		list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
		ConsultQuestionDetailListActivity detail = next(hub2, ConsultQuestionDetailListActivity.class);
		waitFor(detail, "How can I remember new words");
		snap(detail, "a question to answer");
		send(detail, "Read them aloud every day");
		waitFor(detail, "Read them aloud every day");

		// the asker thanks the answer and comments on it
		signIn("student14", 1);
		android.content.Intent in = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ConsultQuestionDetailListActivity.class);
		// The detail is reopened as the student with the cqid from the intent the teacher's screen
		// was started with.
		in.putExtra("cqid", detailCqid(detail));
		final ConsultQuestionDetailListActivity mine = Robolectric.buildActivity(ConsultQuestionDetailListActivity.class, in).setup().get();
		waitFor(mine, "Read them aloud every day");
		tap(mine.findViewById(R.id.tv_thank));
		// The answer's thank count goes to 1.
		waitUntil(() -> "1".equals(((TextView) mine.findViewById(R.id.tv_thank)).getText().toString()));
		tap(mine.findViewById(R.id.tv_comment));
		ConsultAnswerDetailListActivity comments = next(mine, ConsultAnswerDetailListActivity.class);
		waitFor(comments, "Read them aloud every day");
		send(comments, "Thanks, it works");
		waitFor(comments, "Thanks, it works");
		snap(comments, "the answer's comments");
		// The server's own record confirms one comment on the answer, beyond what the screen
		// shows.
		assertEquals("1", call("student14", "getConsultQuestionDetail", "cqid", detailCqid(detail)).getJSONArray("list")
				.getJSONObject(0).getJSONObject("answer").optString("comment_count"));
		// an emoji typed on the system keyboard is sent as it is
		send(comments, "Great \uD83D\uDC4D");
		waitFor(comments, "Great \uD83D\uDC4D");
		// the asker's own consult questions, from the hub's My consult
		tap(hub.findViewById(R.id.rl_my_consult));
		com.evdeto.user.MyConsultActivity my = next(hub, com.evdeto.user.MyConsultActivity.class);
		tap(my.findViewById(R.id.rl_ask));
		MyConsultQuesionListActivity asked = next(my, MyConsultQuesionListActivity.class);
		waitFor(asked, "How can I remember new words");
		snap(asked, "my questions");
		// the question's answers open from its row, and its Delete takes it off the list
		tap(asked.findViewById(R.id.rl_answer_non));
		next(asked, ConsultQuestionDetailListActivity.class);
		// Delete asks for confirmation in a GenIntroDialog, which confirm accepts.
		tap(asked.findViewById(R.id.rl_delete));
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.zenvitor.library.commom.component.GenIntroDialog);
		confirm();
		// The question leaves the list once the delete goes through.
		waitUntil(() -> !shows(asked, "How can I remember new words"));
	}

	private static String detailCqid(ConsultQuestionDetailListActivity a) {
		return a.getIntent().getStringExtra("cqid");
	}

	private static android.widget.ListView findList(View v) {
		// Depth first with children in order, so the first ListView met is returned, or null if
		// there is none.
		if (v instanceof android.widget.ListView)
			return (android.widget.ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}
}

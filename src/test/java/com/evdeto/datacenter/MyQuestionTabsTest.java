/*
 * Checks that MyQuestionActivity's tab buttons show the current user's counts. Another student
 * asks one question; the current user then asks two and answers the other's, so the left tab must
 * end with 2 and the right with 1.
 */
package com.evdeto.datacenter;

import static com.evdeto.datacenter.QuestionDetailSheetAgentTest.answer;
import static com.evdeto.datacenter.QuestionDetailSheetAgentTest.ask;
import static com.evdeto.datacenter.QuestionDetailSheetAgentTest.signUp;

import android.widget.Button;

import com.evdeto.AppTestCase;
import com.evdeto.R;
import com.evdeto.user.MyQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MyQuestionActivity's tabs count the user's questions and answers. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionTabsTest extends AppTestCase {

	@Test
	public void tabsCountTheUsersQuestionsAndAnswers() throws Exception {
		String coid = "c" + System.nanoTime();
		signUp("other");
		// The other student's question gives the current user something to answer without adding
		// to their own question count.
		String theirs = ask("7", coid, "other's question");
		signUp("me");
		ask("7", coid, "my first question");
		ask("7", coid, "my second question");
		answer(theirs, "my answer");

		MyQuestionActivity a = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
		final Button questions = (Button) a.findViewById(R.id.btn_left), answers = (Button) a.findViewById(R.id.btn_right);
		final String asked = a.getString(R.string.my_ask) + "\n2", answered = a.getString(R.string.my_answer) + "\n1";
		// The counts arrive after setup, so the check polls until both texts match: each is its
		// label, a line break, then the count.
		waitUntil(() -> asked.equals(questions.getText().toString()) && answered.equals(answers.getText().toString()));
	}
}

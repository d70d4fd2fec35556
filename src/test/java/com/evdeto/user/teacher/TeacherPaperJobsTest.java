package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.teacher.TeachingTestCase;
import com.evdeto.user.ProfileJobsTest;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The teacher composes a paper from the centre (its name, year, region, grade, subject and
 * kind, then a single-choice question with its picture, answer picture, right option and score, and a second one;
 * the second moved first in the questions' order and back, the question shows as kept), publishes it and finds it among the published papers; the exam tab lists it and a student can
 * answer its question.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeacherPaperJobsTest extends TeacherCentreTestCase {

	@Test
	public void composedPaperIsPublished() throws Exception {
		TeacherCenterActivity centre = openCentre();
		click(centre, R.id.gcsv_setquestion);
		MySetExamListActivity papers = next(centre, MySetExamListActivity.class);
		click(papers, R.id.title_rightOperation);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_local_set_question));
		final SetExamIndexActivity index = next(papers, SetExamIndexActivity.class);

		((EditText) index.findViewById(R.id.et_name)).setText("Unit test: fractions");
		TeachingTestCase.openDialog(index.findViewById(R.id.gcsv_year));
		TeachingTestCase.pick(0); // this year
		click(index, R.id.gcsv_area); // the region screen answers Beijing
		Shadows.shadowOf(index).receiveResult(Shadows.shadowOf(index).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("RegionId", "1101").putExtra("RegionName", "Beijing"));
		TeachingTestCase.openDialog(index.findViewById(R.id.gcsv_grade));
		item(R.id.dialog_listview_left, 0); // Junior
		item(R.id.dialog_listview_right, 1); // Grade 8
		TeachingTestCase.confirm();
		TeachingTestCase.openDialog(index.findViewById(R.id.gcsv_subject));
		TeachingTestCase.pick(0); // Math
		TeachingTestCase.openDialog(index.findViewById(R.id.gcsv_papertype));
		TeachingTestCase.pick(0); // Midterm
		snap(index, "paper to compose");
		click(index, R.id.btn_start);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_single) != null;
			}
		});
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_single));
		ShadowLooper.idleMainLooper();
		final SetExamContentActivity content = next(index, SetExamContentActivity.class);

		// the question: its picture and its answer's, from the album; option B is right; 10 points
		String picture = ProfileJobsTest.picture();
		click(content, R.id.tv_add_picture_question);
		ProfileJobsTest.loadFromAlbum(content, picture);
		click(content, R.id.tv_add_picture_answer);
		ProfileJobsTest.loadFromAlbum(content, picture);
		while (Shadows.shadowOf(content).getNextStartedActivity() != null)
			; // the album screens, answered above
		click(content, R.id.ll_single_b);
		((EditText) content.findViewById(R.id.et_score)).setText("10");
		snap(content, "a single-choice question");
		content.findViewById(R.id.sv_main).scrollTo(0, content.findViewById(R.id.ll_single).getTop());
		snap(content, "its right option and score");
		// a second single-choice question the same way
		tap(content.findViewById(R.id.btn_next_subject));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_single) != null;
			}
		});
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_single));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.calls().contains("getSubjectsubmit") && "0".equals(((EditText) content.findViewById(R.id.et_score)).getText().toString());
			}
		});
		tap(content.findViewById(R.id.tv_add_picture_question));
		ProfileJobsTest.loadFromAlbum(content, picture);
		tap(content.findViewById(R.id.tv_add_picture_answer));
		ProfileJobsTest.loadFromAlbum(content, picture);
		while (Shadows.shadowOf(content).getNextStartedActivity() != null)
			; // the album screens, answered above
		tap(content.findViewById(R.id.ll_single_b));
		((EditText) content.findViewById(R.id.et_score)).setText("10");
		// the order of the questions: the second moved first and saved; back, the question shows as kept
		tap(content.findViewById(R.id.btn_compositor_paper));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(content).peekNextStartedActivity() != null;
			}
		});
		final PaperSortListActivity sort = next(content, PaperSortListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(sort).getAdapter() != null && rows(list(sort)) == 2;
			}
		});
		android.view.View up = null;
		for (int i = 0; i < list(sort).getChildCount(); i++) // the second (last) row on screen
			if (list(sort).getChildAt(i).findViewById(R.id.giv_move_last) != null)
				up = list(sort).getChildAt(i).findViewById(R.id.giv_move_last);
		tap(up);
		snap(sort, "order of the questions");
		tap(sort.findViewById(R.id.title_rightOperation));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(sort).getResultCode() == Activity.RESULT_OK;
			}
		});
		tap(sort.findViewById(R.id.title_leftOperation));
		final int loads = java.util.Collections.frequency(server.calls(), "getPaperAdd");
		TeachingTestCase.returnResult(content, sort);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return java.util.Collections.frequency(server.calls(), "getPaperAdd") > loads && content.findViewById(R.id.btn_pulish_paper).isEnabled();
			}
		});
		for (int i = 0; i < 30; i++) { // the paper's answer on the way back
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		snap(content, "back from the order");
		click(content, R.id.btn_pulish_paper);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.calls().contains("getSubjectsubmit");
			}
		});
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof com.zenvitor.library.commom.component.GenIntroDialog && d.isShowing()) {
				assertTrue(((android.widget.TextView) d.findViewById(R.id.dialog_message)).getText().toString().contains("共2题"));
				tap(d.findViewById(R.id.button_first)); // publish, after the count of questions
			}
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return content.isFinishing();
			}
		});
		final MyPublishedPaperListActivity published = next(content, MyPublishedPaperListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(published).getAdapter() != null && rows(list(published)) == 1;
			}
		});
		snap(published, "published papers");
		// handing it out: the invitation's words name the paper
		tap(list(published).findViewById(R.id.btn_handout_paper));
		final InviteStudentActivity invite = next(published, InviteStudentActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return invite.mFriendAgent != null;
			}
		});
		tap(invite.findViewById(R.id.lL_message));
		org.junit.Assert.assertTrue(Shadows.shadowOf(invite).getNextStartedActivity().getStringExtra("sms_body").contains("my paper \"Unit test: fractions\""));

		// the exam tab's predicted papers of this year, Grade 8 Math and midterms list it, with its question
		String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
		JSONObject paper = JSONObject.parseObject(RemoteServer.getBetList(RuntimeEnvironment.getApplication(), "", year, "801", "1", "1"))
				.getJSONArray("list").getJSONObject(0);
		assertEquals("Unit test: fractions", paper.getString("name"));
		loginAs(1);
		JSONObject question = JSONObject.parseObject(RemoteServer.getAnswerPaperInfo(RuntimeEnvironment.getApplication(), paper.getString("ppid")))
				.getJSONArray("info").getJSONObject(0).getJSONArray("smlsubjectlist").getJSONObject(0);
		assertEquals("2", question.getJSONArray("rightstable").getString(0));
		assertEquals(10, question.getInt("score"));
	}

	/** Composing from the question bank: the region picked on the bank goes with the paper. */
	@Test
	public void questionBankRegionGoesWithPaper() throws Exception {
		loginAs(3);
		String teacher = com.zenvitor.library.util.GenConfigure.getAccount(RuntimeEnvironment.getApplication());
		String ppid = call(teacher, "getPaperAdd", "name", "Bank paper", "grid", "8", "coid", "801").getString("ppid");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.evdeto.exam.ExamDepotListActivity.class).putExtra("setExam", true)
				.putExtra("ppid", ppid).putExtra("title", "Grade8Math").putExtra("grid", "8").putExtra("coid", "801").putExtra("name", "Bank paper");
		final Activity depot = org.robolectric.Robolectric.buildActivity(com.evdeto.exam.ExamDepotListActivity.class, intent).setup().get();
		click(depot, R.id.title_rightOperation); // the region screen answers Beijing
		Shadows.shadowOf(depot).receiveResult(Shadows.shadowOf(depot).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("RegionId", "1101").putExtra("RegionName", "Beijing"));
		click(depot, R.id.title_leftOperation);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return depot.isFinishing();
			}
		});
		assertEquals("1101", call(teacher, "getExamCover", "ppid", ppid).getJSONObject("paper").getString("jprid"));
	}

	/** A question's score field left empty reads as no points: the paper is still saved, the screen doesn't crash. */
	@Test
	public void emptyScoreIsSaved() throws Exception {
		loginAs(3);
		String teacher = com.zenvitor.library.util.GenConfigure.getAccount(RuntimeEnvironment.getApplication());
		String ppid = call(teacher, "getPaperAdd", "name", "Blank score", "grid", "8", "coid", "801").getString("ppid");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetExamContentActivity.class).putExtra("ppid", ppid)
				.putExtra("grid", "8").putExtra("coid", "801").putExtra("name", "Blank score");
		final SetExamContentActivity content = org.robolectric.Robolectric.buildActivity(SetExamContentActivity.class, intent).setup().get();
		waitUntil(() -> java.util.Collections.frequency(server.calls(), "getPaperAdd") == 2 && !ShadowDialog.getLatestDialog().isShowing());
		((EditText) content.findViewById(R.id.et_score)).setText("");
		click(content, R.id.btn_save_paper);
		waitUntil(() -> server.calls().contains("SaveOrPublishPaper"));
	}

	/** Of three questions in order the bottom one deleted, the new bottom one can't be moved down past the end. */
	@Test
	public void newBottomQuestionStaysLast() throws Exception {
		loginAs(3);
		String teacher = com.zenvitor.library.util.GenConfigure.getAccount(RuntimeEnvironment.getApplication());
		String ppid = call(teacher, "getPaperAdd", "name", "Three questions", "grid", "8", "coid", "801").getString("ppid");
		for (int i = 0; i < 3; i++)
			call(teacher, "getSubjectsubmit", "ppid", ppid, "type", "3", "score", "5");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperSortListActivity.class).putExtra("ppid", ppid);
		final PaperSortListActivity sort = org.robolectric.Robolectric.buildActivity(PaperSortListActivity.class, intent).setup().get();
		waitUntil(() -> list(sort).getAdapter() != null && rows(list(sort)) == 3);
		tap(shownRow(list(sort), 2).findViewById(R.id.giv_delete));
		confirm();
		assertEquals(2, rows(list(sort)));
		assertTrue(!row(list(sort), 1).findViewById(R.id.giv_move_next).isEnabled());
	}

	/** Taps the row at position in the list of this id in the dialog on screen. */
	private static void item(int list, int position) {
		AdapterView<?> l = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(list);
		l.performItemClick(l.getAdapter().getView(position, null, l), position, l.getAdapter().getItemId(position));
	}
}

package com.evdeto.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.communication.RemoteServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A tall screen: the placeholder pull-to-refresh head stacks its parts and fills most of a phone's height. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h2000dp")
public class ExamPaperJobsTest extends ExamAreaTestCase {

	/** Job 1: the exam tab shows the grades and the paper series of the chosen grade and course. */
	@Test
	public void findPapers() throws Exception {
		call("admin", "putExamPaperTraining", "name", "Weekly drills", "intro", "A drill a week", "ptid", "501", "type", "1", "grid", "7", "coid", "701",
				"list", "[{\"ppid\":\"9001\",\"name\":\"Drill one\"}]");
		signIn("stu1", 1);
		final android.app.Activity main = host(new ExamPaperMainFragment());
		waitFor(main, "Weekly drills");
		assertEquals("Math", ((TextView) main.findViewById(R.id.tv_course)).getText().toString());
		// subscribe to the series from its row
		main.findViewById(R.id.lL_subscribe).performClick();
		waitFor(main, main.getString(R.string.already_subscribed));
		assertEquals("501", call("stu1", "getSubscribeList").getJSONArray("list").getJSONObject(0).getString("ptid"));
		// the series' "more" opens its papers
		main.findViewById(R.id.lL_more).performClick();
		ShadowLooper.idleMainLooper();
		ExamTrainingMoreActivity more = next(main, ExamTrainingMoreActivity.class);
		waitFor(more, "Drill one");
	}

	/** Job 2: the question bank lists a teacher's question; practising it makes an answer sheet and opens it. */
	@Test
	public void practiseFromQuestionBank() throws Exception {
		call("teacher1", "putDepot", "grid", "7", "coid", "701", "yid", "2026", "mid", "2", "tid", "1",
				"paper", "{\"ppid\":\"77\",\"name\":\"Bank paper\"}", "smlsubject", "{\"psid\":\"88\",\"topic\":\"1+1=?\"}");
		signIn("stu2", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamDepotListActivity.class);
		intent.putExtra("title", "Grade7Math").putExtra("grid", "7").putExtra("coid", "701");
		ExamDepotListActivity depot = Robolectric.buildActivity(ExamDepotListActivity.class, intent).setup().get();
		tapRow(depot, com.evdeto.exam.info.DepotInfo.class);
		ExamStudentDoPaperActivity doPaper = opened(depot, ExamStudentDoPaperActivity.class);
		String upid = doPaper.getIntent().getStringExtra("upid");
		assertEquals("88", call("stu2", "getUpaper", "upid", upid).getString("psid"));
	}

	/** Job 3: a paper's cover shows it; like it, keep it as a favourite, and comment on it. */
	@Test
	public void openPaperLikeFavouriteComment() throws Exception {
		String ppid = call("teacher3", "putPaper", "name", "Midterm", "intro", "Chapters 1-3", "grid", "7", "coid", "701").getString("ppid");
		signIn("stu3", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamCoverActivity.class).putExtra("ppid", ppid);
		ExamCoverActivity cover = Robolectric.buildActivity(ExamCoverActivity.class, intent).setup().get();
		waitFor(cover, "Midterm");
		cover.findViewById(R.id.lL_like).performClick();
		waitUntil(() -> "1".equals(((TextView) cover.findViewById(R.id.tv_num)).getText().toString()));
		cover.findViewById(R.id.img_collect).performClick();
		waitUntil(() -> call("stu3", "getCollect", "coid", ppid).getJSONArray("list").length() == 1);
		// comment from the comment list
		cover.findViewById(R.id.img_goto_comment).performClick();
		ExamCommentListActivity comments = next(cover, ExamCommentListActivity.class);
		comments.findViewById(R.id.ll_button).performClick();
		ExamCommentActivity write = next(comments, ExamCommentActivity.class);
		((com.zenvitor.library.commom.view.GenEditText) write.findViewById(R.id.get_content)).setText("Fair paper");
		write.findViewById(R.id.title_rightOperation).performClick();
		waitUntil(() -> write.isFinishing());
		// the app sends the text URL-encoded, as the server expects it
		String content = call("stu3", "getCommentList", "ppid", ppid).getJSONArray("list").getJSONObject(0).getString("content");
		assertEquals("Fair paper", java.net.URLDecoder.decode(content, "UTF-8"));
	}

	/** Job 4: start a paper from its cover, answer its true/false question, leave: the answer and the time are saved. */
	@Test
	public void doPaperAndSubmit() throws Exception {
		String ppid = call("teacher4", "putPaper", "name", "Quiz", "grid", "7", "coid", "701",
				"info", "[{\"intro\":\"Part 1\",\"smlsubjectlist\":[{\"psid\":\"601\",\"type\":\"3\",\"serial\":\"1\"}]}]").getString("ppid");
		signIn("stu4", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamCoverActivity.class).putExtra("ppid", ppid);
		ExamCoverActivity cover = Robolectric.buildActivity(ExamCoverActivity.class, intent).setup().get();
		waitFor(cover, "Quiz");
		cover.findViewById(R.id.tv_start_dopaper).performClick();
		ExamStudentDoPaperActivity doPaper = opened(cover, ExamStudentDoPaperActivity.class);
		waitFor(doPaper, "/1");
		doPaper.findViewById(R.id.lL_correct).performClick();
		doPaper.findViewById(R.id.title_leftOperation).performClick();
		waitUntil(() -> call("stu4", "getAnswerPaperInfo", "ppid", ppid).getJSONArray("info").getJSONObject(0)
				.getJSONArray("smlsubjectlist").getJSONObject(0).has("mystable"));
		JSONObject sheet = call("stu4", "getAnswerPaperInfo", "ppid", ppid);
		assertEquals("1", sheet.getJSONArray("info").getJSONObject(0).getJSONArray("smlsubjectlist").getJSONObject(0)
				.getJSONArray("mystable").getString(0));
		assertEquals(1, sheet.getInt("lastcount"));
	}

	/** Job 4b: answer a written question by hand on the board, rewrite the page, hand the paper in: the server holds the page. */
	@Test
	public void writeAnswerOnBoard() throws Exception {
		String ppid = call("teacher6", "putPaper", "name", "Essay", "grid", "7", "coid", "701",
				"info", "[{\"intro\":\"Part 2\",\"smlsubjectlist\":[{\"psid\":\"621\",\"type\":\"4\",\"serial\":\"1\"}]}]").getString("ppid");
		signIn("stu6", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamStudentDoPaperActivity.class).putExtra("ppid", ppid)
				.putExtra("upid", call("stu6", "getExamPaperStart", "ppid", ppid).getString("upid")).putExtra("ispaper", true);
		ExamStudentDoPaperActivity doPaper = Robolectric.buildActivity(ExamStudentDoPaperActivity.class, intent).setup().get();
		waitFor(doPaper, "Part 2");
		doPaper.findViewById(R.id.tv_add_written_answer).performClick();
		ShadowLooper.idleMainLooper();
		// the board opens over the whole screen
		View board = doPaper.findViewById(R.id.gwbv_board);
		Rect seen = new Rect();
		assertTrue(board.getGlobalVisibleRect(seen) && seen.height() == board.getHeight() && seen.height() == doPaper.getWindow().getDecorView().getHeight());
		AdapterView<?> pages = (AdapterView<?>) doPaper.findViewById(R.id.ggv_written_answer);
		String first = write(doPaper, pages);
		// the page opens again on the board; saved, it takes the old page's place
		pages.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, board.getVisibility());
		String second = write(doPaper, pages);
		assertEquals(1, pages.getCount());
		assertTrue(second, !second.equals(first));
		// handing in: leaving the done paper sends the page
		doPaper.findViewById(R.id.title_leftOperation).performClick();
		waitUntil(() -> call("stu6", "getAnswerPaperInfo", "ppid", ppid).getJSONArray("info").getJSONObject(0)
				.getJSONArray("smlsubjectlist").getJSONObject(0).has("mywrite"));
		org.json.JSONArray sent = call("stu6", "getAnswerPaperInfo", "ppid", ppid).getJSONArray("info").getJSONObject(0)
				.getJSONArray("smlsubjectlist").getJSONObject(0).getJSONArray("mywrite");
		assertEquals(1, sent.length());
		assertTrue(sent.getString(0), sent.getString(0).startsWith(server.getUrl()));
		// the page as the board drew it: the slate's width
		assertEquals(doPaper.findViewById(R.id.sbv_board).getWidth(), BitmapFactory.decodeStream(new URL(sent.getString(0)).openStream()).getWidth());
	}

	/** Job 4c: back on a paper whose written page was handed in, the page is listed and opens on the board; the paper counts as done. */
	@Test
	public void handedInPageComesBack() throws Exception {
		String ppid = call("teacher7", "putPaper", "name", "Essay", "grid", "7", "coid", "701",
				"info", "[{\"intro\":\"Part 2\",\"smlsubjectlist\":[{\"psid\":\"631\",\"type\":\"4\",\"serial\":\"1\"}]}]").getString("ppid");
		signIn("stu7", 1);
		Context ctx = RuntimeEnvironment.getApplication();
		String upid = call("stu7", "getExamPaperStart", "ppid", ppid).getString("upid");
		// the page handed in before, as the paper screen sends it
		File page = new File(ctx.getCacheDir(), "page.png");
		writePicture(page, Color.BLUE);
		CategoryInfo written = new CategoryInfo();
		written.setLocalImagePath(page.getPath(), 2001, true);
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("upid", upid);
		answer.put("psid", "631");
		RemoteServer.commitSubjectAnswer(ctx, answer, Arrays.asList(written), null);
		Intent intent = new Intent(ctx, ExamStudentDoPaperActivity.class).putExtra("ppid", ppid).putExtra("upid", upid).putExtra("ispaper", true);
		ExamStudentDoPaperActivity doPaper = Robolectric.buildActivity(ExamStudentDoPaperActivity.class, intent).setup().get();
		AdapterView<?> pages = (AdapterView<?>) doPaper.findViewById(R.id.ggv_written_answer);
		waitUntil(() -> pages.getVisibility() == View.VISIBLE && pages.getCount() == 1);
		String url = ((CategoryInfo) pages.getItemAtPosition(0)).getImageUrl();
		assertEquals(call("stu7", "getAnswerPaperInfo", "ppid", ppid).getJSONArray("info").getJSONObject(0)
				.getJSONArray("smlsubjectlist").getJSONObject(0).getJSONArray("mywrite").getString(0), url);
		// opened on the board, its picture fetched from the server; closed unchanged
		pages.performItemClick(null, 0, 0);
		waitUntil(() -> new File(((CategoryInfo) pages.getItemAtPosition(0)).getImageFilePath()).exists());
		ShadowLooper.idleMainLooper();
		doPaper.findViewById(R.id.btn_save).performClick();
		assertEquals(View.GONE, doPaper.findViewById(R.id.gwbv_board).getVisibility());
		// leaving asks about a correction at once: every question has an answer
		doPaper.findViewById(R.id.title_leftOperation).performClick();
		assertEquals(doPaper.getString(R.string.exit_apply_correct),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
	}

	/** Draws a stroke on the open board and saves it; the saved page's file, once the written-answer grid lists it. */
	private static String write(android.app.Activity doPaper, AdapterView<?> pages) throws Exception {
		View slate = doPaper.findViewById(R.id.sbv_board);
		slate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		slate.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
		slate.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 90, 0));
		doPaper.findViewById(R.id.btn_save).performClick();
		((GenIntroDialog) ShadowDialog.getLatestDialog()).onClickFirstBtn();
		waitUntil(() -> doPaper.findViewById(R.id.gwbv_board).getVisibility() == View.GONE && pages.getVisibility() == View.VISIBLE && pages.getCount() == 1);
		return ((CategoryInfo) pages.getItemAtPosition(0)).getImageFilePath();
	}

	/** Job 5: from a done paper, apply for a correction; the server holds the application of that answer sheet. */
	@Test
	public void applyForCorrection() throws Exception {
		signIn("stu5", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamApplyCorrectListActivity.class)
				.putExtra("id", "4242").putExtra("upid", "77").putExtra("second", "300").putExtra("datatype", 1418);
		ExamApplyCorrectListActivity apply = Robolectric.buildActivity(ExamApplyCorrectListActivity.class, intent).setup().get();
		waitUntil(() -> {
			ShadowLooper.idleMainLooper();
			return apply.findViewById(R.id.btn_apply_correct_no_atten).getVisibility() == View.VISIBLE;
		});
		apply.findViewById(R.id.btn_apply_correct_type_1).performClick();
		confirm();
		waitUntil(() -> call("stu5", "getExamApplyCorrectList", "upid", "77").getJSONArray("list").length() == 1);
		JSONObject application = call("stu5", "getExamApplyCorrectList", "upid", "77").getJSONArray("list").getJSONObject(0);
		assertEquals("4242", application.getString("ppid"));
		assertEquals("300", application.getString("second"));
	}

	/** Job 8: the scholarship lists show a tab per category and the students who won one. */
	@Test
	public void scholarshipLists() throws Exception {
		call("admin", "putScholarshipCategory", "name", "This week", "type", "1");
		signIn("winner1", 1);
		call("winner1", "putScholarship", "ecid", "5", "type", "1", "score", "98", "money", "50");
		signIn("stu8", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.evdeto.scholarship.ScholarshipColumnsActivity.class)
				.putExtra("Ecid", "5");
		android.app.Activity list = Robolectric.buildActivity(com.evdeto.scholarship.ScholarshipColumnsActivity.class, intent).setup().get();
		waitFor(list, "winner1");
	}
}

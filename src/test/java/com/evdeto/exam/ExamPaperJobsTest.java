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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.communication.RemoteServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExamPaperJobsTest extends ExamAreaTestCase {

	/** The exam tab shows the grades, the paper series of the chosen grade and course, and the schools with their papers. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void findPapers() throws Exception {
		call("admin", "putExamPaperTraining", "name", "Weekly drills", "intro", "A drill a week", "ptid", "501", "type", "1", "grid", "7", "coid", "701",
				"list", "[{\"ppid\":\"9001\",\"name\":\"Drill one\"}]");
		String ssid = call("admin", "putSchool", "name", "Riverside School", "seid", "2", "intro", "A school by the river", "levelmsg", "Key schools").getString("ssid");
		call("teacher1", "putPaper", "name", "Riverside midterm", "ssid", ssid, "grid", "7", "coid", "701");
		call("stu1b", "setPaperAcclaimState", "ppid", "9001");
		signIn("stu1", 1);
		final android.app.Activity main = host(new ExamPaperMainFragment());
		waitFor(main, "Weekly drills");
		waitFor(main, "Rivers"); // the strip shows a school's first six letters
		// the series strip's cells give each count its word, as the paper rows do
		assertEquals(main.getString(R.string.exam_done_count) + " 0", ((TextView) main.findViewById(R.id.tv_do_num)).getText().toString());
		assertEquals(main.getString(R.string.exam_likes) + " 1", ((TextView) main.findViewById(R.id.tv_like_num)).getText().toString());
		snap(main, "exam tab");
		// a series paper's top scholarships: who won what on it
		account("winner1", 1);
		call("winner1", "putScholarship", "ppid", "9001", "score", "98", "money", "50");
		call("winner1", "putScholarship", "ppid", "9001", "score", "80", "money", "22");
		tap(main.findViewById(R.id.lL_schalarship_rank));
		String top = loadedPage(opened(main, GenSmartHtmlActivity.class));
		assertTrue(top, top.contains("<td>winner1</td><td>98</td><td>50</td>"));
		// the section chooser opens over the page and its dimmed rest closes it
		tap(main.findViewById(R.id.lL_section));
		assertEquals(View.VISIBLE, main.findViewById(R.id.lL_section_show).getVisibility());
		snap(main, "section chooser");
		tap(main.findViewById(R.id.lL_section_show));
		assertEquals(View.GONE, main.findViewById(R.id.lL_section_show).getVisibility());
		// the school strip's school lists its papers; "my target schools" lists the section's schools
		tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.ghslv_school_list)).getChildAt(0)).getChildAt(0));
		SchoolPaperListActivity school = opened(main, SchoolPaperListActivity.class);
		waitFor(school, "Riverside midterm");
		snap(school, "school papers");
		// its More: the school's page, with its level, intro and papers
		tap(school.findViewById(R.id.tv_more));
		String page = loadedPage(next(school, com.evdeto.GenWebViewActivity.class));
		assertTrue(page, page.contains("Riverside School") && page.contains("Key schools") && page.contains("A school by the river") && page.contains("Riverside midterm"));
		tap(main.findViewById(R.id.lL_set_my_school));
		MyInterestedSchoolListActivity mine = opened(main, MyInterestedSchoolListActivity.class);
		waitFor(mine, "Riverside School");
		// marking it a target school is kept for the student: a new list shows it marked
		View mark = schoolMark(mine);
		assertTrue(!mark.isSelected());
		tap(mark);
		waitUntil(() -> call("stu1", "getSchoolList", "seid", "2").getJSONArray("list").getJSONObject(0).getInt("isfav") == 1);
		assertEquals(1, call("stu1", "getSchoolList", "seid", "2").getJSONArray("list").length());
		MyInterestedSchoolListActivity marked = Robolectric.buildActivity(MyInterestedSchoolListActivity.class, mine.getIntent()).setup().get();
		waitFor(marked, "Riverside School");
		assertTrue(schoolMark(marked).isSelected());
		snap(marked, "target schools");
		call("admin", "putSchool", "name", "Hillside School", "seid", "2"); // a second school of the section: schools with no level listed together
		waitFor(Robolectric.buildActivity(MyInterestedSchoolListActivity.class, mine.getIntent()).setup().get(), "Hillside School");
		assertEquals("Math", ((TextView) main.findViewById(R.id.tv_course)).getText().toString());
		// subscribe to the series from its row
		tap(main.findViewById(R.id.lL_subscribe));
		waitFor(main, main.getString(R.string.already_subscribed));
		assertEquals("501", call("stu1", "getSubscribeList").getJSONArray("list").getJSONObject(0).getString("ptid"));
		// the series' "more" opens its papers
		tap(main.findViewById(R.id.lL_more));
		ShadowLooper.idleMainLooper();
		ExamTrainingMoreActivity more = next(main, ExamTrainingMoreActivity.class);
		waitFor(more, "Drill one");
		// the series' papers carry their counts: one student did the drill and commented on it
		call("stu1b", "getExamPaperStart", "ppid", "9001");
		call("stu1b", "commitExamComment", "ppid", "9001", "content", "Quick drill");
		ExamTrainingMoreActivity counted = Robolectric.buildActivity(ExamTrainingMoreActivity.class, more.getIntent()).setup().get();
		waitFor(counted, "Drill one");
		assertEquals("1", ((TextView) counted.findViewById(R.id.tv_do)).getText().toString());
		assertEquals("1", ((TextView) counted.findViewById(R.id.tv_comment)).getText().toString());
		assertTrue(!shows(counted, "null"));
		snap(counted, "series papers");
		// the drill's scholarships: its row shows the top score, and its rank button opens them
		assertEquals("98", ((TextView) counted.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("50", ((TextView) counted.findViewById(R.id.tv_award)).getText().toString()); // the top one, not 50 and 22 added
		assertTrue(shows(counted, counted.getString(R.string.exam_highest_score)) && shows(counted, counted.getString(R.string.exam_highest_scholarship)));
		tap(counted.findViewById(R.id.btn_rank));
		assertTrue(loadedPage(opened(counted, GenSmartHtmlActivity.class)).contains("<td>winner1</td><td>98</td><td>50</td>"));
		// a paper's row opens its cover
		tap((View) counted.findViewById(R.id.gc_gpv_paper).getParent());
		ShadowLooper.idleMainLooper();
		assertEquals("9001", next(counted, ExamCoverActivity.class).getIntent().getStringExtra("ppid"));
	}

	/** A server with no grades for the city: the exam tab shows its word and asks for the grades once, not over and over. */
	@Test
	public void noGradesAskedForOnce() throws Exception {
		java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
		com.sun.net.httpserver.HttpServer none = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		none.createContext("/", ex -> {
			if (ex.getRequestURI().getPath().endsWith("getGradeCategory"))
				asked.incrementAndGet();
			byte[] body = "{\"errcode\":\"1\",\"msg\":\"No grades for this city yet\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		none.start();
		com.zenvitor.library.util.GenConstant.GC_URL = "http://127.0.0.1:" + none.getAddress().getPort() + "/";
		try {
			signIn("stu3", 1);
			android.app.Activity main = host(new ExamPaperMainFragment());
			waitFor(main, "No grades for this city yet");
			for (int i = 0; i < 30; i++) {
				ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
				Thread.sleep(10);
			}
			assertEquals(1, asked.get());
		} finally {
			com.zenvitor.library.util.GenConstant.GC_URL = server.getUrl();
			none.stop(0);
		}
	}

	/** The target-school mark of the first school that the list shows. */
	private static View schoolMark(android.app.Activity schools) throws Exception {
		waitUntil(() -> {
			ShadowLooper.idleMainLooper();
			return schools.findViewById(R.id.giv_switch) != null;
		});
		return schools.findViewById(R.id.giv_switch);
	}

	/** The question bank lists a teacher's papers; a search finds the question whose topic holds the word; practising it makes an answer sheet and opens it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void practiseFromQuestionBank() throws Exception {
		String year = String.valueOf(java.time.Year.now().getValue()); // the bank opens on this year
		call("teacher1", "putDepot", "grid", "7", "coid", "701", "yid", year, "mid", "1", "tid", "1", "paper", "{\"ppid\":\"76\",\"name\":\"Other paper\"}");
		call("teacher1", "putDepot", "grid", "7", "coid", "701", "yid", year, "mid", "2", "tid", "1", "gcmtid", "70111",
				"paper", "{\"ppid\":\"77\",\"name\":\"Bank paper\"}", "smlsubject", "{\"psid\":\"88\",\"topic\":\"Add 1 and 1\"}");
		String lastYear = String.valueOf(java.time.Year.now().getValue() - 1);
		call("teacher1", "putDepot", "grid", "7", "coid", "701", "yid", lastYear, "mid", "1", "tid", "1", "paper", "{\"ppid\":\"75\",\"name\":\"Last year's paper\"}");
		call("teacher1", "putDepot", "grid", "7", "coid", "701", "yid", year, "mid", "2", "tid", "1",
				"paper", "{\"ppid\":\"78\",\"name\":\"Bank paper\"}", "smlsubject", "{\"psid\":\"89\",\"topic\":\"Divide 6 by 3\"}");
		signIn("stu2", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamDepotListActivity.class);
		intent.putExtra("title", "Grade7Math").putExtra("grid", "7").putExtra("coid", "701");
		ExamDepotListActivity depot = Robolectric.buildActivity(ExamDepotListActivity.class, intent).setup().get();
		waitFor(depot, "Other paper");
		assertTrue(!shows(depot, "null"));
		assertTrue(!shows(depot, "Last year's paper"));
		snap(depot, "question bank");
		// the year chosen: last year's papers only
		choose(depot, R.id.btn_year, 1);
		waitFor(depot, "Last year's paper");
		assertTrue(!shows(depot, "Other paper"));
		// this year's single questions of the course's first knowledge point
		choose(depot, R.id.btn_year, 0);
		waitFor(depot, "Other paper"); // the list reloads under its progress dialog before the next filter can be tapped
		choose(depot, R.id.btn_subject, 1); // the mix: single questions
		waitFor(depot, "Add 1 and 1");
		assertTrue(!shows(depot, "Divide 6 by 3") && !shows(depot, "Other paper"));
		assertEquals("Math unit 1 point 1", ((TextView) depot.findViewById(R.id.btn_type)).getText().toString());
		snap(depot, "question bank, questions of a knowledge point");
		tap(depot.findViewById(R.id.ll_search));
		ExamDepotSearchActivity search = opened(depot, ExamDepotSearchActivity.class);
		// Enter in the box searches too
		((TextView) search.findViewById(R.id.searchbar_actv_input)).setText("Divide");
		search.findViewById(R.id.searchbar_actv_input).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		waitFor(search, "Divide 6 by 3");
		((TextView) search.findViewById(R.id.searchbar_actv_input)).setText("Add 1");
		tap(search.findViewById(R.id.btn_search));
		waitFor(search, "Add 1 and 1");
		snap(search, "question bank search");
		assertTrue(!shows(search, "Divide 6 by 3"));
		tapRow(search, com.evdeto.exam.info.DepotInfo.class);
		ExamStudentDoPaperActivity doPaper = opened(search, ExamStudentDoPaperActivity.class);
		String upid = doPaper.getIntent().getStringExtra("upid");
		assertEquals("88", call("stu2", "getUpaper", "upid", upid).getString("psid"));
	}

	/** Opens the question bank's filter under the button and picks the choice at position. */
	public static void choose(android.app.Activity depot, int button, int position) throws Exception {
		tap(depot.findViewById(button));
		AdapterView<?> choices = (AdapterView<?>) depot.findViewById(R.id.dialog_listview_right);
		waitUntil(() -> choices.getAdapter() != null && choices.getAdapter().getCount() > position);
		click(choices, position);
		ShadowLooper.idleMainLooper();
	}

	/** A paper's cover shows it; like it, keep it as a favourite, and comment on it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void openPaperLikeFavouriteComment() throws Exception {
		String ppid = call("teacher3", "putPaper", "name", "Midterm", "intro", "Chapters 1-3", "grid", "7", "coid", "701", "info", "[{\"intro\":\"Part 1\",\"smlsubjectlist\":"
				+ "[{\"psid\":\"641\",\"type\":\"1\",\"serial\":\"1\",\"count\":\"3\",\"rightstable\":[\"2\"],\"subjecturls\":[\"" + server.getUrl() + "avatar/q641.png\"]}]}]").getString("ppid");
		signIn("stu3", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamCoverActivity.class).putExtra("ppid", ppid);
		ExamCoverActivity cover = Robolectric.buildActivity(ExamCoverActivity.class, intent).setup().get();
		waitFor(cover, "Midterm");
		// its preview: the paper's questions as held; its answers: with the right ones
		tap(cover.findViewById(R.id.img_preview_paper));
		String preview = loadedPage(next(cover, GenSmartHtmlActivity.class));
		assertTrue(preview, preview.contains("Midterm") && preview.contains("Part 1") && preview.contains("avatar/q641.png") && preview.contains("Options: A, B, C") && !preview.contains("Answer"));
		tap(cover.findViewById(R.id.img_prview_answer));
		assertTrue(loadedPage(next(cover, GenSmartHtmlActivity.class)).contains("Answer: B"));
		tap(cover.findViewById(R.id.lL_like));
		waitUntil(() -> "1".equals(((TextView) cover.findViewById(R.id.tv_num)).getText().toString()));
		tap(cover.findViewById(R.id.img_collect));
		waitUntil(() -> call("stu3", "getCollect", "coid", ppid).getJSONArray("list").length() == 1);
		// the answer names the paper kept, and the cover offers to take it back
		waitUntil(() -> {
			ShadowLooper.idleMainLooper();
			return ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Chapters 1-3");
		});
		assertEquals(cover.getString(R.string.cancel_collect), ((TextView) cover.findViewById(R.id.tv_collect)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		snap(cover, "paper cover");
		// in my favourites, taking it back asks first: cancel keeps it, sure takes it away
		com.evdeto.user.MyCollectListActivity mine = Robolectric.buildActivity(com.evdeto.user.MyCollectListActivity.class).setup().get();
		waitUntil(() -> list(mine).getAdapter() != null && rows(list(mine)) == 1);
		tap(shownRow(list(mine), 0).findViewById(R.id.btn_delete));
		waitUntil(() -> {
			ShadowLooper.idleMainLooper();
			return ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您要取消收藏吗？");
		});
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_secound));
		assertEquals(1, call("stu3", "getCollect", "coid", ppid).getJSONArray("list").length());
		tap(shownRow(list(mine), 0).findViewById(R.id.btn_delete));
		confirm();
		waitUntil(() -> rows(list(mine)) == 0);
		// comment from the comment list
		tap(cover.findViewById(R.id.img_goto_comment));
		ExamCommentListActivity comments = next(cover, ExamCommentListActivity.class);
		tap(comments.findViewById(R.id.ll_button));
		ExamCommentActivity write = next(comments, ExamCommentActivity.class);
		assertEquals(3, (int) ((android.widget.RatingBar) write.findViewById(R.id.grb_level)).getRating()); // as its words, "Difficulty 3"
		((android.widget.RatingBar) write.findViewById(R.id.grb_level)).setRating(4);
		((com.zenvitor.library.commom.view.GenEditText) write.findViewById(R.id.get_content)).setText("Clear questions, fair marks");
		// with a photo from the album
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "marks.jpg");
		writePicture(photo, Color.rgb(200, 120, 40));
		Intent picked = new Intent().putStringArrayListExtra("selectedData", new java.util.ArrayList<String>(Arrays.asList(photo.getPath())));
		write.getSupportFragmentManager().findFragmentById(R.id.fl_addpic).onActivityResult(2303, android.app.Activity.RESULT_OK, picked);
		ShadowLooper.idleMainLooper();
		snap(write, "comment with a photo");
		tap(write.findViewById(R.id.title_rightOperation));
		waitUntil(() -> write.isFinishing());
		// the app sends the text URL-encoded; the server keeps it decoded; the photo is uploaded, its url kept
		JSONObject sent = call("stu3", "getCommentList", "type", "1", "id", ppid).getJSONArray("list").getJSONObject(0);
		assertEquals("Clear questions, fair marks", sent.getString("content"));
		assertEquals(1, sent.getJSONArray("imgurls").length());
		assertTrue(BitmapFactory.decodeStream(new URL(sent.getJSONArray("imgurls").getString(0)).openStream()) != null);
		call("stu3", "commitExamComment", "type", "2", "psid", "641", "content", "Question 1 is hard"); // on the paper's question
		ExamCommentListActivity again = Robolectric.buildActivity(ExamCommentListActivity.class, comments.getIntent()).setup().get();
		waitFor(again, "Clear questions, fair marks");
		assertTrue(!shows(again, "Question 1 is hard"));
		View photos = again.findViewById(R.id.ggv_pic); // the comment's photo shows in its row
		assertTrue(photos.isShown() && photos.getHeight() > 0 && ((AdapterView<?>) photos).getCount() == 1);
		snap(again, "comments");
		// the question's list holds only the comment on it
		ExamCommentListActivity onQuestion = Robolectric.buildActivity(ExamCommentListActivity.class, new Intent(comments.getIntent()).putExtra("type", 2).putExtra("id", "641")).setup().get();
		waitFor(onQuestion, "Question 1 is hard");
		assertTrue(!shows(onQuestion, "Clear questions, fair marks"));
		snap(onQuestion, "a question's comments");
	}

	/**
	 * Start a paper from its cover (short of its price in points, the cover offers to buy
	 * them; with them, starting pays), answer its true/false and its choice question, leave: the
	 * answers and the time are saved; started again, it has none of them.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void doPaperAndSubmit() throws Exception {
		String ppid = call("teacher4", "putPaper", "name", "Quiz", "grid", "7", "coid", "701", "point", "5",
				"info", "[{\"intro\":\"Part 1\",\"smlsubjectlist\":[{\"psid\":\"601\",\"type\":\"3\",\"serial\":\"1\"},"
						+ "{\"psid\":\"602\",\"type\":\"1\",\"serial\":\"2\",\"score\":\"4\",\"count\":\"4\",\"rightstable\":[\"3\"]}]}]").getString("ppid");
		String urid = signIn("stu4", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamCoverActivity.class).putExtra("ppid", ppid);
		ExamCoverActivity cover = Robolectric.buildActivity(ExamCoverActivity.class, intent).setup().get();
		waitFor(cover, "Quiz");
		tap(cover.findViewById(R.id.tv_start_dopaper));
		com.evdeto.user.BuyPointActivity buy = opened(cover, com.evdeto.user.BuyPointActivity.class);
		assertEquals(5.0, buy.getIntent().getDoubleExtra("point", 0), 0);
		server.grant(urid, "point", 8, "Bought");
		tap(cover.findViewById(R.id.tv_start_dopaper));
		ExamStudentDoPaperActivity doPaper = opened(cover, ExamStudentDoPaperActivity.class);
		waitFor(doPaper, "/2");
		assertEquals("3", call("stu4", "getUserPoint", "jruid", urid).getString("mypoint"));
		snap(doPaper, "true or false question");
		tap(doPaper.findViewById(R.id.lL_correct));
		tap(doPaper.findViewById(R.id.tv_next_subject));
		AdapterView<?> options = (AdapterView<?>) doPaper.findViewById(R.id.ggv_choose_answer);
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			return options.getVisibility() == View.VISIBLE && options.getCount() == 4;
		});
		options.performItemClick(options.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		// back to the first question, its answer given again: still two of two answered
		tap(doPaper.findViewById(R.id.tv_last_subject));
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			return doPaper.findViewById(R.id.lL_judge_answer).getVisibility() == View.VISIBLE;
		});
		tap(doPaper.findViewById(R.id.lL_correct));
		tap(doPaper.findViewById(R.id.tv_next_subject));
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			return doPaper.findViewById(R.id.lL_choose_answer).getVisibility() == View.VISIBLE;
		});
		assertEquals("2/2", ((TextView) doPaper.findViewById(R.id.tv_complete_num)).getText().toString());
		snap(doPaper, "choice question");
		tap(doPaper.findViewById(R.id.tv_check_answer)); // this question's answer
		assertTrue(loadedPage(next(doPaper, GenSmartHtmlActivity.class)).contains("Answer: C"));
		tap(doPaper.findViewById(R.id.title_leftOperation));
		waitUntil(() -> call("stu4", "getAnswerPaperInfo", "ppid", ppid).getJSONArray("info").getJSONObject(0)
				.getJSONArray("smlsubjectlist").getJSONObject(1).has("mystable"));
		JSONObject sheet = call("stu4", "getAnswerPaperInfo", "ppid", ppid);
		assertEquals("1", sheet.getJSONArray("info").getJSONObject(0).getJSONArray("smlsubjectlist").getJSONObject(0)
				.getJSONArray("mystable").getString(0));
		assertEquals("2", sheet.getJSONArray("info").getJSONObject(0).getJSONArray("smlsubjectlist").getJSONObject(1)
				.getJSONArray("mystable").getString(0));
		assertEquals(2, sheet.getInt("lastcount"));

		// every question answered: from the paper's answer sheet a teacher the student follows is asked to correct it, straight away
		String turid = account("corrector4", 3).getString("urid");
		call("stu4", "attention2Teacher", "turid", turid);
		ExamStudentDoPaperActivity again = Robolectric.buildActivity(ExamStudentDoPaperActivity.class, doPaper.getIntent()).setup().get();
		waitFor(again, "/2");
		tap(again.findViewById(R.id.tv_paper_correct));
		ExamApplyCorrectListActivity teachers = opened(again, ExamApplyCorrectListActivity.class);
		waitFor(teachers, "corrector4");
		snap(teachers, "teachers to ask for a correction");
		View ask = teachers.findViewById(R.id.btn_apply_correct);
		int dialogs = ShadowDialog.getShownDialogs().size();
		tap(ask);
		waitUntil(() -> {
			ShadowLooper.idleMainLooper();
			return ShadowDialog.getShownDialogs().size() > dialogs;
		});
		waitUntil(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "correction applied for"));
		// started again from its cover: none of the earlier answers
		ExamCoverActivity back = Robolectric.buildActivity(ExamCoverActivity.class, intent).setup().get();
		waitFor(back, "Quiz");
		tap(back.findViewById(R.id.tv_start_dopaper));
		waitUntil(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Start the paper again"));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_secound));
		ExamStudentDoPaperActivity anew = opened(back, ExamStudentDoPaperActivity.class);
		waitFor(anew, "0/2");
		snap(anew, "paper started again");
	}

	/** Answer a written question by hand on the board, rewrite the page, hand the paper in: the server holds the page. */
	@Test
	public void writeAnswerOnBoard() throws Exception {
		String ppid = call("teacher6", "putPaper", "name", "Essay", "grid", "7", "coid", "701",
				"info", "[{\"intro\":\"Part 2\",\"smlsubjectlist\":[{\"psid\":\"621\",\"type\":\"4\",\"serial\":\"1\"}]}]").getString("ppid");
		signIn("stu6", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamStudentDoPaperActivity.class).putExtra("ppid", ppid)
				.putExtra("upid", call("stu6", "getExamPaperStart", "ppid", ppid).getString("upid")).putExtra("ispaper", true);
		ExamStudentDoPaperActivity doPaper = Robolectric.buildActivity(ExamStudentDoPaperActivity.class, intent).setup().get();
		waitFor(doPaper, "Part 2");
		tap(doPaper.findViewById(R.id.tv_add_written_answer));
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
		tap(doPaper.findViewById(R.id.title_leftOperation));
		waitUntil(() -> call("stu6", "getAnswerPaperInfo", "ppid", ppid).getJSONArray("info").getJSONObject(0)
				.getJSONArray("smlsubjectlist").getJSONObject(0).has("mywrite"));
		org.json.JSONArray sent = call("stu6", "getAnswerPaperInfo", "ppid", ppid).getJSONArray("info").getJSONObject(0)
				.getJSONArray("smlsubjectlist").getJSONObject(0).getJSONArray("mywrite");
		assertEquals(1, sent.length());
		assertTrue(sent.getString(0), sent.getString(0).startsWith(server.getUrl()));
		// the page as the board drew it: the slate's width
		assertEquals(doPaper.findViewById(R.id.sbv_board).getWidth(), BitmapFactory.decodeStream(new URL(sent.getString(0)).openStream()).getWidth());
	}

	/** Back on a paper whose written page was handed in, the page is listed and opens on the board; the paper counts as done. */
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
		tap(doPaper.findViewById(R.id.btn_save));
		assertEquals(View.GONE, doPaper.findViewById(R.id.gwbv_board).getVisibility());
		// leaving asks about a correction at once: every question has an answer
		tap(doPaper.findViewById(R.id.title_leftOperation));
		assertEquals(doPaper.getString(R.string.exit_apply_correct),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
	}

	/** Draws a stroke on the open board and saves it; the saved page's file, once the written-answer grid lists it. */
	private static String write(android.app.Activity doPaper, AdapterView<?> pages) throws Exception {
		View slate = doPaper.findViewById(R.id.sbv_board);
		slate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		slate.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
		slate.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 90, 0));
		tap(doPaper.findViewById(R.id.btn_save));
		confirm();
		waitUntil(() -> doPaper.findViewById(R.id.gwbv_board).getVisibility() == View.GONE && pages.getVisibility() == View.VISIBLE && pages.getCount() == 1);
		return ((CategoryInfo) pages.getItemAtPosition(0)).getImageFilePath();
	}

	/**
	 * From a done paper, apply for a correction: the teachers followed are offered; the
	 * application to any teacher is held for that answer sheet and reaches the teachers.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void applyForCorrection() throws Exception {
		String turid = signIn("teacher5", 3);
		signIn("teacher5b", 3);
		signIn("stu5", 1);
		call("stu5", "attention2Teacher", "turid", turid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamApplyCorrectListActivity.class)
				.putExtra("id", "4242").putExtra("upid", "77").putExtra("second", "300").putExtra("datatype", 1418);
		ExamApplyCorrectListActivity apply = Robolectric.buildActivity(ExamApplyCorrectListActivity.class, intent).setup().get();
		waitFor(apply, "teacher5");
		assertTrue(!shows(apply, "teacher5b"));
		snap(apply, "apply for correction");
		tap(apply.findViewById(R.id.btn_apply_correct_type_1));
		confirm();
		waitUntil(() -> call("stu5", "getExamApplyCorrectList", "upid", "77").getJSONArray("list").length() == 1);
		JSONObject application = call("stu5", "getExamApplyCorrectList", "upid", "77").getJSONArray("list").getJSONObject(0);
		assertEquals("4242", application.getString("ppid"));
		assertEquals("300", application.getString("second"));
		assertEquals(1, call("teacher5b", "tCenterPaperCorrect", "type", "1").getJSONArray("list").length());
	}

	/** The scholarship lists show a tab per category and, under the category's title, the students who won one and the courses of their grade. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scholarshipLists() throws Exception {
		call("admin", "putScholarshipCategory", "name", "This week", "type", "1");
		signIn("winner1", 1);
		call("winner1", "putScholarship", "ecid", "5", "type", "1", "score", "98", "money", "50", "coid", "801");
		signIn("stu8", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.evdeto.scholarship.ScholarshipColumnsActivity.class)
				.putExtra("Ecid", "5");
		android.app.Activity list = Robolectric.buildActivity(com.evdeto.scholarship.ScholarshipColumnsActivity.class, intent).setup().get();
		waitFor(list, "winner1");
		waitFor(list, "Physics");
		assertEquals("This week", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		snap(list, "scholarships");
	}
}

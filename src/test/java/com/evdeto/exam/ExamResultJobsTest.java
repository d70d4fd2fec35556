package com.evdeto.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.artifex.mupdfdemo.ExamPaperActivity;
import com.evdeto.R;
import com.evdeto.user.AssginPaperToChildActivity;
import com.evdeto.user.ChooseGradeDialog;
import com.evdeto.user.ParentAssginExamColumnsActivity;
import com.evdeto.user.TeacherAssginExamColumnsActivity;
import com.evdeto.user.UploadedPaperDetailActivity;
import com.evdeto.user.ChooseSubjectDialog;
import com.evdeto.user.StudentErrorSubjectListActivity;
import com.evdeto.user.StudentRankColumnActivity;
import com.zenvitor.library.manager.FileManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Exam jobs beside doing a paper: correction results and the error book, uploads, given papers, rankings and the paper viewer. */
@RunWith(RobolectricTestRunner.class)
public class ExamResultJobsTest extends ExamAreaTestCase {

	/**
	 * A teacher's paper with two choice questions (right answers A, as the teacher marks it, and C,
	 * as the paper holds it; 5 points each), answered B and D by the student and marked wrong; the student's id.
	 */
	private static String correctedPaper(String teacher, String student) throws Exception {
		String turid = signIn(teacher, 3);
		String ppid = call(teacher, "putPaper", "name", "Unit test", "grid", "7", "coid", "701", "info",
				"[{\"intro\":\"Part 1\",\"smlsubjectlist\":[{\"psid\":\"611\",\"type\":\"1\",\"serial\":\"1\",\"score\":\"5\",\"intro\":\"Pick one\"},"
						+ "{\"psid\":\"612\",\"type\":\"1\",\"serial\":\"2\",\"score\":\"5\",\"rightstable\":[\"3\"]}]}]")
				.getString("ppid");
		String urid = signIn(student, 1);
		String upid = call(student, "getExamPaperStart", "ppid", ppid).getString("upid");
		call(student, "commitSubjectAnswer", "upid", upid, "psid", "611", "mystable", "[\"2\"]");
		call(student, "commitSubjectAnswer", "upid", upid, "psid", "612", "mystable", "[\"4\"]");
		String upcid = call(student, "getExamApplyCorrect", "id", ppid, "turid", turid, "upid", upid, "second", "60", "datatype", "1420").getString("id");
		// the teacher marks both wrong and sends the correction, as TeacherCorrectPaperActivity does
		call(teacher, "commitSubjectCorrectResult", "upcid", upcid, "psid", "611", "right", "0", "rightstable", "[\"1\"]");
		call(teacher, "commitSubjectCorrectResult", "upcid", upcid, "psid", "612", "right", "0");
		call(teacher, "commitCorrecttedPaper", "upcid", upcid);
		return urid;
	}

	/** My papers show the corrected one; its result lists the teacher's correction and shows my marks, question by question; the error book holds the questions. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void correctionResultsAndErrorBook() throws Exception {
		String urid = correctedPaper("teacher6", "stu6");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySchoolPaperListActivity.class).putExtra("Jurid", urid);
		MySchoolPaperListActivity papers = Robolectric.buildActivity(MySchoolPaperListActivity.class, intent).setup().get();
		waitFor(papers, "Unit test");
		GcPaperView row = (GcPaperView) papers.findViewById(R.id.gc_gpv_paper);
		// the row counts the student who did the paper, and no comment
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_do)).getText().toString());
		assertEquals("0", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
		snap(papers, "my school papers");
		tap(row.getCorrectResultView());
		CheckCorrectResultListActivity results = opened(papers, CheckCorrectResultListActivity.class);
		waitFor(results, "teacher6");
		assertTrue(shows(results, "Unit test"));
		tapCorrection(results);
		CheckCorrectPaperResultActivity result = opened(results, CheckCorrectPaperResultActivity.class);
		waitFor(result, "Part 1");
		assertEquals("B", ((TextView) result.findViewById(R.id.tv_my_answer)).getText().toString());
		assertEquals("A", ((TextView) result.findViewById(R.id.tv_correct_answer)).getText().toString());
		assertEquals("0", ((TextView) result.findViewById(R.id.tv_paper_get_score)).getText().toString());
		snap(result, "correction result");
		// the next question: marked wrong, with the paper's right answer
		tap(result.findViewById(R.id.tv_next_subject));
		ShadowLooper.idleMainLooper();
		assertEquals("D", ((TextView) result.findViewById(R.id.tv_my_answer)).getText().toString());
		assertEquals("C", ((TextView) result.findViewById(R.id.tv_correct_answer)).getText().toString());
		assertEquals(View.VISIBLE, result.findViewById(R.id.lL_right_answer).getVisibility());
		snap(result, "correction result, question 2");

		// the error book holds the question marked wrong; it opens alone, without the paper's score
		intent = new Intent(RuntimeEnvironment.getApplication(), StudentErrorSubjectListActivity.class).putExtra("jurid", urid);
		StudentErrorSubjectListActivity book = Robolectric.buildActivity(StudentErrorSubjectListActivity.class, intent).setup().get();
		tapRow(book, com.evdeto.exam.info.SmlSubjectInfo.class);
		CheckCorrectPaperResultActivity one = opened(book, CheckCorrectPaperResultActivity.class);
		waitFor(one, "Part 1");
		assertEquals("B", ((TextView) one.findViewById(R.id.tv_my_answer)).getText().toString());
		snap(one, "error book question");
	}

	/** Upload a paper: name it, pick its year, area, grade, course and kind, photograph a page, send it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadPaper() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(FileManager.getInRootImagesCachePath()).mkdirs();
		signIn("teacher7", 3);
		call("teacher7", "putPaper", "name", "An old final", "yid", "2019", "grid", "7", "coid", "701");
		signIn("up7", 1);
		ExamUploadActivity up = Robolectric.buildActivity(ExamUploadActivity.class).setup().get();
		waitFor(up, "Take a clear photo");
		((EditText) up.findViewById(R.id.et_name)).setText("Spring quiz, part 1");
		tap(up.findViewById(R.id.gcsv_year));
		pick(up, ChooseSubjectDialog.class, 1); // this year, then the years of the papers held
		// the city screen hands back the region chosen
		tap(up.findViewById(R.id.gcsv_area));
		Intent toCity = Shadows.shadowOf(up).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(up).receiveResult(toCity, Activity.RESULT_OK, new Intent().putExtra("RegionId", "110100").putExtra("RegionName", "Beijing"));
		tap(up.findViewById(R.id.gcsv_grade));
		pick(up, ChooseGradeDialog.class, 0, 0);
		tap(up.findViewById(R.id.gcsv_subject));
		pick(up, ChooseSubjectDialog.class, 1);
		tap(up.findViewById(R.id.gcsv_papertype));
		pick(up, ChooseSubjectDialog.class, 1);
		photographPage(up);
		assertEquals(1, ((AdapterView<?>) up.findViewById(R.id.ggv_paper)).getAdapter().getCount());
		snap(up, "upload a paper");
		tap(up.findViewById(R.id.title_rightOperation));
		waitFor(ShadowDialog.getLatestDialog(), "Paper received");
		JSONObject paper = call("up7", "getMyUploadedPaper").getJSONArray("list").getJSONObject(0);
		assertEquals("Spring quiz, part 1", paper.getString("name"));
		assertEquals("2019", paper.getString("yid"));
		assertEquals("110100", paper.getString("nprid"));
		assertEquals("702", paper.getString("coid")); // English of grade 7
		assertEquals("2", paper.getString("tid"));
		// the page went up as a picture: the paper holds its url
		assertEquals(1, paper.getJSONArray("subjects").length());
		assertTrue(paper.getJSONArray("subjects").getString(0).startsWith(server.getUrl()));
	}

	/** The server can't be reached when an uploaded paper's details open: the screen says so and a tap asks again, not a wait without end. */
	@Test
	public void uploadedPaperDetailUnreached() throws Exception {
		signIn("up8", 1);
		server.stop();
		Activity detail = Robolectric.buildActivity(UploadedPaperDetailActivity.class, new Intent().putExtra("puid", "1")).setup().get();
		waitFor(detail, detail.getString(R.string.click4refresh));
		assertTrue(detail.findViewById(R.id.failview).isClickable());
	}

	/** A parent gives a paper to the child; the child sees it, finished once every question is answered, and the paper a teacher invited it to. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void assignedPapers() throws Exception {
		signIn("teacher9", 3);
		String ppid = call("teacher9", "putPaper", "name", "Homework nine", "grid", "7", "coid", "701",
				"info", "[{\"intro\":\"Part 1\",\"smlsubjectlist\":[{\"psid\":\"901\",\"type\":\"3\",\"serial\":\"1\"}]}]").getString("ppid");
		String child = signIn("stu9", 1);
		call("teacher9", "commitClassInvite", "ppid", ppid, "urids", "[\"" + child + "\"]");
		String parent = signIn("parent9", 2);
		call("parent9", "userFriendsOperate", "id", child, "opt", "1", "searchtype", "1");
		call("stu9", "userFriendsOperate", "id", parent, "opt", "3", "type", "1");

		// the parent ticks the paper and sends it; the only child is already chosen
		AssginPaperToChildActivity give = Robolectric.buildActivity(AssginPaperToChildActivity.class).setup().get();
		waitFor(give, "Homework nine");
		waitFor(give, "stu9");
		tap(give.findViewById(R.id.rL_select));
		ShadowLooper.idleMainLooper();
		assertTrue(give.findViewById(R.id.tv_select).isSelected());
		snap(give, "a paper ticked for the child");
		tap(give.findViewById(R.id.gc_btn_button));
		waitFor(ShadowDialog.getLatestDialog(), "1 papers sent to stu9");

		signIn("stu9", 1);
		android.app.Activity fromParent = Robolectric.buildActivity(ParentAssginExamColumnsActivity.class).setup().get();
		waitFor(fromParent, "Homework nine");
		waitFor(fromParent, "parent9");
		// started, nothing answered: not finished; every question answered: finished
		String upid = call("stu9", "getExamPaperStart", "ppid", ppid).getString("upid");
		assertEquals(false, assignedIn(fromParent, "Finished").contains("Homework nine"));
		assertEquals(true, assignedIn(fromParent, "Not finished").contains("Homework nine"));
		java.util.Map<String, Object> answer = new java.util.HashMap<String, Object>();
		answer.put("upid", upid);
		answer.put("psid", "901");
		answer.put("ppid", ppid);
		answer.put("mystable", "[\"1\"]");
		com.zenvitor.library.communication.RemoteServer.commitSubjectAnswer(RuntimeEnvironment.getApplication(), answer, null, null);
		android.app.Activity again = Robolectric.buildActivity(ParentAssginExamColumnsActivity.class).setup().get();
		waitFor(again, "Homework nine");
		assertEquals(true, assignedIn(again, "Finished").contains("Homework nine"));
		snap(again, "papers given, finished");
		assertEquals(false, assignedIn(again, "Not finished").contains("Homework nine"));
		android.app.Activity fromTeacher = Robolectric.buildActivity(TeacherAssginExamColumnsActivity.class).setup().get();
		waitFor(fromTeacher, "Homework nine");
		waitFor(fromTeacher, "teacher9");
	}

	/** Taps the tab of the given papers and answers what its list shows. */
	private static String assignedIn(android.app.Activity papers, String tab) throws Exception {
		tap(tab(papers.getWindow().getDecorView(), tab));
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end)
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) papers).getSupportFragmentManager().getFragments())
			if (f instanceof com.evdeto.user.ParentAssginExamListFragment && f.getUserVisibleHint() && f.getView() != null)
				return texts(f.getView());
		return "";
	}

	/** A student's centre counts the scholarships won by kind; the rank page has a tab per kind listing them. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rankings() throws Exception {
		call("admin", "putScholarshipCategory", "name", "Olympiad prize", "type", "7");
		String ppid = call("admin", "putPaper", "name", "Spring olympiad").getString("ppid");
		String urid = signIn("rank8", 1);
		call("rank8", "putScholarship", "ecid", "5", "type", "7", "score", "97", "money", "30", "ppid", ppid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentRankColumnActivity.class).putExtra("jurid", urid);
		Activity ranks = Robolectric.buildActivity(StudentRankColumnActivity.class, intent).setup().get();
		waitFor(ranks, "Olympiad prize: score 97");
		waitFor(ranks, "30");
		waitFor(ranks, "Spring olympiad"); // the paper it was won on, by its name
		snap(ranks, "rank column");
		// the student's centre counts the scholarship in its rank grid
		Activity centre = Robolectric.buildActivity(com.evdeto.user.StudentCenterActivity.class).setup().get();
		waitFor(centre, "Olympiad prize");
		AdapterView<?> grid = (AdapterView<?>) centre.findViewById(R.id.ggv_scholarship);
		assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
		assertEquals("30", ((TextView) centre.findViewById(R.id.tv_award_value)).getText().toString()); // the money won is in the scholarship balance
		snap(centre, "student centre");
	}

	/** The paper viewer: practise a paper on its answer card, hand it in, and read the marks on the key. */
	@Test
	public void practiseInPaperViewer() throws Exception {
		signIn("teacher11", 3);
		String epid = call("teacher11", "putPaper", "name", "Mock exam", "grid", "7", "coid", "701", "info",
				"[{\"intro\":\"Part 1\",\"smlsubjectlist\":[{\"psid\":\"811\",\"type\":\"1\",\"serial\":\"1\",\"score\":\"5\",\"rightstable\":[\"2\"]},"
						+ "{\"psid\":\"812\",\"type\":\"1\",\"serial\":\"2\",\"score\":\"5\",\"rightstable\":[\"1\"]}]}]").getString("ppid");
		signIn("stu11", 1);
		// as SimulationListFragment opens a paper to practise
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamPaperActivity.class).setAction(Intent.ACTION_VIEW)
				.putExtra("ExamType", 0).putExtra("epid", epid).putExtra("title", "Mock");
		ExamPaperActivity paper = Robolectric.buildActivity(ExamPaperActivity.class, intent).setup().get();
		waitFor(paper, "Mock exam");
		AdapterView<?> card = (AdapterView<?>) paper.findViewById(R.id.lv_answer_card);
		waitUntil(() -> card.getAdapter().getCount() == 2);
		tap(paper.findViewById(R.id.btn_answer_card));
		card.performItemClick(null, 0, 0);
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1); // B
		tap(paper.findViewById(R.id.btn_commit));
		ExamKeyActivity key = opened(paper, ExamKeyActivity.class);
		waitFor(key, "2.  ");
		// one of two right: 5 points, first and highest of the paper's practices
		assertEquals("5", ((TextView) key.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("1", ((TextView) key.findViewById(R.id.tv_rank)).getText().toString());
		assertEquals("A", ((TextView) ((AdapterView<?>) key.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.tv_right_key)).getText().toString());
	}

	/**
	 * What is not ready is not sent: an upload without a name names the missing field; a paper
	 * handed in with nothing on its card stays open; a paper still waiting for its correction
	 * offers no result.
	 */
	@Test
	public void nothingSentBeforeItIsReady() throws Exception {
		signIn("guard1", 1);
		ExamUploadActivity up = Robolectric.buildActivity(ExamUploadActivity.class).setup().get();
		tap(up.findViewById(R.id.title_rightOperation));
		assertEquals(up.getString(R.string.exam_upload_name_hint), ShadowToast.getTextOfLatestToast());

		String turid = signIn("teacher12", 3);
		String ppid = call("teacher12", "putPaper", "name", "Waiting paper", "grid", "7", "coid", "701", "info",
				"[{\"intro\":\"Part 1\",\"smlsubjectlist\":[{\"psid\":\"911\",\"type\":\"1\",\"serial\":\"1\",\"score\":\"5\"}]}]").getString("ppid");
		String urid = signIn("guard1", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamPaperActivity.class).putExtra("ExamType", 0).putExtra("epid", ppid);
		ExamPaperActivity paper = Robolectric.buildActivity(ExamPaperActivity.class, intent).setup().get();
		waitFor(paper, "Waiting paper");
		int checks = java.util.Collections.frequency(server.calls(), "getAnswerCheck");
		tap(paper.findViewById(R.id.btn_commit));
		assertEquals(paper.getString(R.string.answer_paper_first), ShadowToast.getTextOfLatestToast());
		assertEquals(null, Shadows.shadowOf(paper).getNextStartedActivity());
		assertEquals(checks, java.util.Collections.frequency(server.calls(), "getAnswerCheck"));

		String upid = call("guard1", "getExamPaperStart", "ppid", ppid).getString("upid");
		call("guard1", "getExamApplyCorrect", "id", ppid, "turid", turid, "upid", upid, "second", "60", "datatype", "1420");
		intent = new Intent(RuntimeEnvironment.getApplication(), MySchoolPaperListActivity.class).putExtra("Jurid", urid);
		MySchoolPaperListActivity papers = Robolectric.buildActivity(MySchoolPaperListActivity.class, intent).setup().get();
		waitFor(papers, "Waiting paper");
		assertEquals(View.GONE, ((GcPaperView) papers.findViewById(R.id.gc_gpv_paper)).getCorrectResultView().getVisibility());
	}

	/** A class's test: the student answers its card and hands it in; the reply scores it and the server keeps the answers. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void studentHandsInClassTest() throws Exception {
		signIn("teacher15", 3);
		String clid = call("teacher15", "putClassAdd", "ctid", "1", "grid", "7", "coid", "701", "intro", "Fractions").getString("clid");
		// the test as the teacher's quiz screen sets it: option A of question 1 and B of question 2 right
		call("teacher15", "setTest", "clid", clid, "paper", "[{\"serial\":\"1\",\"question\":\"Q1\",\"option\":[{\"key\":\"A\",\"value\":\"1/2\",\"right\":\"1\"},"
				+ "{\"key\":\"B\",\"value\":\"1/3\",\"right\":\"0\"}]},{\"serial\":\"2\",\"question\":\"Q2\",\"option\":[{\"key\":\"A\",\"value\":\"2\",\"right\":\"0\"},"
				+ "{\"key\":\"B\",\"value\":\"3\",\"right\":\"1\"}]}]");
		String urid = signIn("stu15", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamPaperActivity.class).putExtra("ExamType", 2).putExtra("jurid", urid).putExtra("clid", clid);
		ExamPaperActivity test = Robolectric.buildActivity(ExamPaperActivity.class, intent).setup().get();
		waitFor(test, "Fractions test");
		// its paper shows, one page: the PDF it loaded holds the teacher's questions
		waitUntil(() -> "1/1".equals(((TextView) test.findViewById(R.id.tv_page)).getText().toString()));
		assertEquals(View.GONE, test.findViewById(R.id.tv_fail).getVisibility());
		snap(test, "the student's class test");
		String ppid = call("stu15", "getTest", "jurid", urid, "clid", clid).getJSONObject("paper").getString("ppid");
		File loaded = new File(new com.evdeto.exam.info.PdfLoadInfo("paper_" + ppid + ".pdf", null, false).getFilePath());
		String pdf = new String(java.nio.file.Files.readAllBytes(loaded.toPath()), "UTF-8");
		assertTrue(pdf, pdf.contains("(1. Q1) Tj") && pdf.contains("(    B. 1/3) Tj"));
		tap(test.findViewById(R.id.btn_answer_card));
		AdapterView<?> card = (AdapterView<?>) test.findViewById(R.id.lv_answer_card);
		assertEquals(2, card.getAdapter().getCount());
		// question 1 answered A (right), question 2 left empty
		card.performItemClick(null, 0, 0);
		Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		tap(test.findViewById(R.id.btn_commit));
		waitFor(ShadowDialog.getLatestDialog(), "1 of 2 right");
		JSONObject kept = call("stu15", "getTest", "jurid", urid, "clid", clid).getJSONObject("sheet").getJSONArray("list").getJSONObject(0);
		assertEquals("1", kept.getJSONArray("answer").getString(0));
		// the test stays set for the class: the teacher's aids still show it
		assertEquals(1, call("teacher15", "getAssisList", "clid", clid).getInt("test"));
	}

	/** The viewer's other uses: a paper only to read has no card to answer; a teacher choosing one gets it handed back. */
	@Test
	public void viewerReadsAndChooses() throws Exception {
		signIn("teacher13", 3);
		String epid = call("teacher13", "putPaper", "name", "Reading paper", "grid", "7", "coid", "701", "info",
				"[{\"intro\":\"Part 1\",\"smlsubjectlist\":[{\"psid\":\"931\",\"type\":\"1\",\"serial\":\"1\"}]}]").getString("ppid");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamPaperActivity.class).putExtra("ExamType", 1).putExtra("epid", epid);
		ExamPaperActivity read = Robolectric.buildActivity(ExamPaperActivity.class, intent).setup().get();
		waitFor(read, "Reading paper");
		assertEquals(View.GONE, read.findViewById(R.id.btn_answer_card).getVisibility());
		assertEquals(View.GONE, read.findViewById(R.id.btn_commit).getVisibility());

		// as the teacher's paper list opens it to choose a paper
		intent = new Intent(RuntimeEnvironment.getApplication(), ExamPaperActivity.class).putExtra("ExamType", 3).putExtra("epid", epid).putExtra("title", "Reading");
		ExamPaperActivity choose = Robolectric.buildActivity(ExamPaperActivity.class, intent).setup().get();
		waitFor(choose, "Reading paper");
		tap(choose.findViewById(R.id.btn_commit));
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(choose).getResultCode());
		assertEquals(epid, Shadows.shadowOf(choose).getResultIntent().getStringExtra("Epid"));
		assertEquals("Reading paper", Shadows.shadowOf(choose).getResultIntent().getStringExtra("Name"));
	}

	/** A single question sent for correction shows as a question, and its result has no paper score or paging. */
	@Test
	public void questionCorrectionResult() throws Exception {
		String turid = signIn("teacher14", 3);
		call("teacher14", "putDepot", "grid", "7", "coid", "701", "paper", "{\"ppid\":\"78\",\"name\":\"Origin paper\"}",
				"smlsubject", "{\"psid\":\"8801\",\"topic\":\"2+2=?\",\"type\":\"1\",\"serial\":\"1\",\"score\":\"3\",\"rightstable\":[\"3\"]}");
		String urid = signIn("stu14", 1);
		String upid = call("stu14", "getExamSubjectStart", "psid", "8801").getString("upid");
		call("stu14", "commitSubjectAnswer", "upid", upid, "psid", "8801", "mystable", "[\"3\"]");
		String upcid = call("stu14", "getExamApplyCorrect", "id", "8801", "turid", turid, "upid", upid, "second", "20", "datatype", "1418").getString("id");
		call("teacher14", "commitSubjectCorrectResult", "upcid", upcid, "psid", "8801", "right", "1");
		call("teacher14", "commitCorrecttedPaper", "upcid", upcid);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySchoolPaperListActivity.class).putExtra("Jurid", urid);
		MySchoolPaperListActivity papers = Robolectric.buildActivity(MySchoolPaperListActivity.class, intent).setup().get();
		waitFor(papers, "2+2=?");
		assertTrue(shows(papers, "Origin paper"));
		tap(((GcSubjectView) papers.findViewById(R.id.gc_gpv_subject)).getCorrectResultView());
		CheckCorrectResultListActivity results = opened(papers, CheckCorrectResultListActivity.class);
		assertEquals("8801", results.getIntent().getStringExtra("psid"));
		tapCorrection(results);
		CheckCorrectPaperResultActivity result = opened(results, CheckCorrectPaperResultActivity.class);
		assertEquals(false, result.getIntent().getBooleanExtra("ispaper", true));
		waitFor(result, "C");
		assertEquals("C", ((TextView) result.findViewById(R.id.tv_correct_answer)).getText().toString());
		assertEquals("3", ((TextView) result.findViewById(R.id.tv_get_score)).getText().toString());
		assertEquals(View.GONE, result.findViewById(R.id.lL_bottom).getVisibility());
	}

	/** A page photographed for the upload: the camera writes the picture where the app asked. */
	private static void photographPage(ExamUploadActivity up) throws Exception {
		tap(up.findViewById(R.id.btn_upload_paper));
		listsIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0).performItemClick(null, 0, 0);
		Intent toCamera = Shadows.shadowOf(up).getNextStartedActivityForResult().intent;
		Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.WHITE);
		new File(FileManager.getTempImgPath()).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(FileManager.getTempImgPath())) {
			page.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Shadows.shadowOf(up).receiveResult(toCamera, Activity.RESULT_OK, null);
	}

	/** A photographed page taken back: cancelling the prompt keeps it, confirming removes it and hides the empty grid. */
	@Test
	public void uploadPictureDeleted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(FileManager.getInRootImagesCachePath()).mkdirs();
		signIn("up16", 1);
		ExamUploadActivity up = Robolectric.buildActivity(ExamUploadActivity.class).setup().get();
		photographPage(up);
		AdapterView<?> grid = (AdapterView<?>) up.findViewById(R.id.ggv_paper);
		assertEquals(1, grid.getAdapter().getCount());
		for (boolean confirm : new boolean[] { false, true }) {
			tap(shownRow(grid, 0).findViewById(R.id.btn_delete));
			ShadowLooper.idleMainLooper();
			com.zenvitor.library.commom.component.GenIntroDialog prompt = (com.zenvitor.library.commom.component.GenIntroDialog) ShadowDialog.getLatestDialog();
			assertTrue(prompt.isShowing());
			tap(prompt.findViewById(confirm ? R.id.button_first : R.id.button_secound));
			assertEquals(confirm ? 0 : 1, grid.getAdapter().getCount());
		}
		assertEquals(View.GONE, grid.getVisibility());
	}

	/** Waits for a new shown dialog of this class, taps the given rows of its lists in turn and confirms. */
	private static void pick(Activity a, Class<? extends Dialog> type, int... rows) throws Exception {
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			Dialog d = ShadowDialog.getLatestDialog();
			return type.isInstance(d) && d.isShowing();
		});
		Dialog d = ShadowDialog.getLatestDialog();
		List<AdapterView<?>> lists = listsIn(d.getWindow().getDecorView());
		for (int i = 0; i < rows.length; i++) {
			lists.get(i).performItemClick(null, rows[i], rows[i]);
			ShadowLooper.idleMainLooper();
		}
		tap(d.findViewById(R.id.button_first));
		d.dismiss();
		ShadowLooper.idleMainLooper();
	}

	private static List<AdapterView<?>> listsIn(View v) {
		List<AdapterView<?>> out = new ArrayList<AdapterView<?>>();
		if (v instanceof AdapterView)
			out.add((AdapterView<?>) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(listsIn(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	private static void waitFor(Dialog d, String text) throws Exception {
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			return ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		});
	}

	/** Presses the "view the correction" button of the first correction row. */
	private static void tapCorrection(Activity results) throws Exception {
		waitUntil(() -> {
			ShadowLooper.idleMainLooper();
			return results.findViewById(R.id.btn_correct) != null && results.findViewById(R.id.btn_correct).isEnabled();
		});
		tap(results.findViewById(R.id.btn_correct));
		ShadowLooper.idleMainLooper();
	}
}

package com.evdeto.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.exam.ExamPaperJobsTest;
import com.evdeto.lesson.LessonJobsTest;
import com.evdeto.lesson.UtilBlackboardActivity;
import com.evdeto.tutorship.OTOMainFragmentActivity;
import com.evdeto.user.teacher.SetPaperClassListActivity;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.image.ImageAble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Teacher, tutoring and lesson jobs through screens the other tests leave out: a group's full
 * list of teachers, booking a paper lesson from the one-to-one list, homework on a blackboard.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeachingScreensJobsTest extends TeachingTestCase {

	/** The list shows rows once its data lands. */
	private static AdapterView<?> loaded(android.app.Activity a, final int count) throws Exception {
		final AdapterView<?> list = list(a);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) == count;
			}
		});
		return list;
	}

	/**
	 * On the teachers' tab (its first grade and subject: Grade 7 Math) a student opens all
	 * teachers of a group ("more") and follows one there; a teacher of another grade and subject
	 * is not listed. The tab's subject picker then lists the teachers of the subject picked alone.
	 */
	@Test
	public void followFromAllTeachersOfAGroup() throws Exception {
		long n = System.nanoTime();
		for (int i = 0; i < 4; i++)
			registerTeacher("teach" + i + "x" + n, "1", "7", "8");
		registerTeacher("other" + n, "2", "8");
		loginAsNew(1);
		FragmentActivity tab = host(new TeacherMainFragment());
		AdapterView<?> group = loaded(tab, 3); // the group's first three, with "more"
		View head = shownRow(group, 0);
		assertTrue(shows(head, "Teachers") && shows(head, tab.getString(R.string.more)));
		snap(tab, "teachers tab grade 7 math");
		tap(head.findViewById(R.id.ll_type));
		ShadowLooper.idleMainLooper();
		TeacherMoreListActivity more = next(tab, TeacherMoreListActivity.class);
		final AdapterView<?> all = loaded(more, 4);
		assertTrue(shows(more, "Teachers")); // the group's name as the title
		assertTrue(!shows(more, "other" + n));
		snap(more, "all teachers of the group");
		Button follow = (Button) shownRow(all, 3).findViewById(R.id.btn_attent);
		assertEquals(more.getString(R.string.attent), follow.getText().toString());
		tap(follow);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((Button) row(all, 3).findViewById(R.id.btn_attent)).getText().toString().equals(
						all.getContext().getString(R.string.cancel_attent));
			}
		});
		// the server keeps the follow of that teacher
		com.alibaba.fastjson.JSONArray listed = JSONObject.parseObject(RemoteServer
				.GetFindTeacherMore(more, null, null, "1", "1")).getJSONArray("list");
		assertEquals("teach3x" + n, listed.getJSONObject(3).getJSONObject("user").getString("name"));
		assertEquals(1, listed.getJSONObject(3).optInt("follow"));
		assertEquals(0, listed.getJSONObject(0).optInt("follow"));

		// the tab's subject picker: Grade 7's second subject lists its one teacher, none of Math's
		registerTeacher("science" + n, "2", "7");
		tap(tab.findViewById(R.id.lL_subject));
		AdapterView<?> subjects = (AdapterView<?>) tab.findViewById(R.id.gdv_sort).findViewById(R.id.dialog_listview_right);
		snap(tab, "teachers tab subject picker");
		click(subjects, 1);
		AdapterView<?> second = loaded(tab, 1);
		assertTrue(shows(row(second, 0), "science" + n));
		assertTrue(!shows(row(second, 0), "teach0x" + n));
		snap(tab, "teachers tab grade 7 second subject");
	}

	/**
	 * From the one-to-one teachers' list a student books a paper lesson: the lesson kind in
	 * the type dialog, then the paper from the question bank's list; the booking names that paper.
	 */
	@Test
	public void bookPaperLessonFromOneToOneList() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String teacher = loginAs(registerTeacher("oto" + System.nanoTime(), "1", "7"), 3); // Grade 7 Math, the list's first grade and subject
		final String turid = userId();
		RemoteServer.setOtoSwitch(ctx);
		call("setter", "putDepot", "grid", "7", "coid", "701", "yid", String.valueOf(java.time.Year.now().getValue()), "mid", "1", "tid", "1", // this year's paper, as the bank opens on
				"nprid", "9", "paper", "{\"ppid\":\"77\",\"name\":\"Midterm paper\"}"); // of the stored city (9 unless one is chosen)
		call("setter", "putDepot", "grid", "7", "coid", "701", "yid", String.valueOf(java.time.Year.now().getValue()), "mid", "2", "tid", "1", "gcmtid", "70111", "nprid", "9",
				"paper", "{\"ppid\":\"79\",\"name\":\"Halves drill\"}", "smlsubject", "{\"psid\":\"92\",\"topic\":\"Halve 8\",\"type\":\"1\",\"count\":\"2\",\"rightstable\":[\"1\"]}");
		call("setter", "putDepot", "grid", "7", "coid", "701", "yid", String.valueOf(java.time.Year.now().getValue()), "mid", "2", "tid", "1", "gcmtid", "70111", "nprid", "11",
				"paper", "{\"ppid\":\"76\",\"name\":\"Beijing drill\"}", "smlsubject", "{\"psid\":\"93\",\"topic\":\"Halve 6\"}"); // of another city
		loginAsNew(1);

		OTOMainFragmentActivity teachers = Robolectric
				.buildActivity(OTOMainFragmentActivity.class).setup().get();
		AdapterView<?> list = loaded(teachers, 1);
		snap(teachers, "one-to-one teachers");
		assertEquals("Book: 10 points / 30 minutes", ((TextView) row(list, 0).findViewById(R.id.btn_appoint)).getText().toString());
		openDialog(shownRow(list, 0).findViewById(R.id.btn_appoint));
		choose(1); // the paper lesson
		PublishTutorActivity form = bookingForm(teachers);
		// the teacher's one grade and course, Grade 7 Math, are set without asking
		assertEquals("7", ((GenCellSimpleView) form.findViewById(R.id.gcv_grade)).getIdKey());
		tap(form.findViewById(R.id.gcv_paper));
		SetPaperClassListActivity papers = next(form, SetPaperClassListActivity.class);
		AdapterView<?> bank = loaded(papers, 1);
		assertTrue(shows(row(bank, 0), "Midterm paper"));
		// a row previews its paper; a single question's row, the question without its answer
		click(bank, 0);
		assertTrue(loadedPage(next(papers, GenSmartHtmlActivity.class)).contains("<h1>Midterm paper</h1>"));
		ExamPaperJobsTest.choose(papers, R.id.btn_subject, 1);
		waitUntil(() -> rows(bank) == 1 && shows(row(bank, 0), "Halve 8"));
		assertTrue(!shows(papers, "Halve 6")); // the stored city's questions only
		snap(papers, "choose a paper, the city's questions");
		click(bank, 0);
		String question = loadedPage(next(papers, GenSmartHtmlActivity.class));
		assertTrue(question, question.contains("Halves drill") && question.contains("Halve 8") && question.contains("Options: A, B") && !question.contains("Answer"));
		ExamPaperJobsTest.choose(papers, R.id.btn_subject, 0);
		waitUntil(() -> rows(bank) == 1 && shows(row(bank, 0), "Midterm paper"));
		tap(shownRow(bank, 0).findViewById(R.id.btn_set));
		ShadowLooper.idleMainLooper();
		returnResult(form, papers);
		GenCellSimpleView paper = (GenCellSimpleView) form.findViewById(R.id.gcv_paper);
		assertEquals("Midterm paper", paper.getTextValue());
		assertEquals("77", paper.getIdKey());
		openDialog(form.findViewById(R.id.gcv_during));
		pick(0);
		openDialog(form.findViewById(R.id.gcv_date));
		((android.widget.DatePicker) dialog().findViewById(R.id.general_dp_date)).updateDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, 2, 14);
		confirm();
		((TextView) form.findViewById(R.id.et_content)).setText("Go through it");
		tap(form.findViewById(R.id.btn_commit));
		confirm(); // pay on booking
		final PublishTutorActivity sent = form;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return sent.isFinishing();
			}
		});
		// the teacher's booking is a paper lesson on that paper
		loginAs(teacher, 3);
		JSONObject booked = JSONObject.parseObject(
				RemoteServer.getOtoList(ctx, "1")).getJSONArray("list").getJSONObject(0);
		assertEquals("7", booked.getString("ctid"));
		assertEquals("77", booked.getString("ppid"));
		assertEquals(turid, booked.getString("turid"));
	}

	/**
	 * A class's grid in my classes opens its note, questions and homework; on the note page of a class that is over, a student opens the teacher's homework on
	 * a blackboard, writes the answer on it and hands it in; the server keeps it as the student's,
	 * beside the teacher's sheet.
	 */
	@Test
	public void handInHomeworkOnBlackboard() throws Exception {
		final Context ctx = RuntimeEnvironment.getApplication();
		loginAsNew(3);
		final String clid = LessonJobsTest.addClass("Homework: angles", "1");
		java.io.File sheet = java.io.File.createTempFile("homework", ".png");
		writePicture(sheet, android.graphics.Color.YELLOW);
		ImageAble task = new ImageAble();
		task.setLocalImagePath(sheet.getPath(), 2001, true);
		RemoteServer.setAssis(ctx, clid, 1, task); // the teacher's homework
		RemoteServer.operateLesson(ctx, 1307, clid); // the class ends, its recording uploaded as the recording screen does
		RemoteServer.classUpload(ctx, clid, 100, file("v.xml", EVENTS), null);
		loginAsNew(1);
		RemoteServer.putClassOrder(ctx, clid, 1); // the student takes the class
		// under its row in my classes, the class's grid opens its note, its questions and its homework (no quiz was set)
		AdapterView<?> grid = (AdapterView<?>) shownRow(myClasses(), 0).findViewById(R.id.ggv_buttons);
		android.app.Activity classes = (android.app.Activity) grid.getContext();
		snap(classes, "my classes, the class's grid");
		Object[][] opens = { { 0, "My note", UtilBlackboardActivity.class, 3 }, { 2, "Questions", com.evdeto.lesson.LessonQuestionFragmentActivity.class, 0 },
				{ 3, "Homework", UtilBlackboardActivity.class, 1 } };
		for (Object[] o : opens) {
			assertEquals(o[1], ((TextView) shownRow(grid, (Integer) o[0]).findViewById(R.id.general_textview)).getText().toString());
			click(grid, (Integer) o[0]);
			ShadowLooper.idleMainLooper(); // the tap reaches the list by its handler
			android.content.Intent opened = org.robolectric.Shadows.shadowOf(classes).getNextStartedActivity();
			assertEquals(((Class<?>) o[2]).getName(), opened.getComponent().getClassName());
			assertEquals(clid, opened.getStringExtra("Clid"));
			assertEquals(o[3], opened.getIntExtra("Type", 0));
		}

		final LessonViewPagerActivity lesson = LessonJobsTest.enter(clid);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lesson.findViewById(R.id.btn_homework) != null;
			}
		});
		// swiped to the notes page, left of the class
		((android.support.v4.view.ViewPager) lesson.findViewById(R.id.general_gvp_pager)).setCurrentItem(0, false);
		tap(lesson.findViewById(R.id.btn_homework));
		final UtilBlackboardActivity board = next(lesson, UtilBlackboardActivity.class);
		View slate = board.findViewById(R.id.bv_slate);
		slate.layout(0, 0, 400, 400);
		slate.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		slate.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 90, 60, 0));
		slate.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 90, 60, 0));
		snap(board, "homework board written on");
		tap(board.getSupportFragmentManager().findFragmentById(R.id.general_fl_main).getView().findViewById(R.id.title_rightOperation));
		confirm();
		final String me = userId();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return JSONObject.parseObject(RemoteServer
						.getAssis(ctx, me, clid, 1)).getString("myurl").length() > 0;
			}
		});
		JSONObject mine = JSONObject.parseObject(
				RemoteServer.getAssis(ctx, me, clid, 1));
		String url = mine.getString("myurl");
		assertTrue(url, new java.net.URL(url).openConnection().getContentLength() > 0);
		assertTrue(mine.getString("url"), mine.getString("url").startsWith("http") && !mine.getString("url").equals(url));
		assertTrue(!org.robolectric.shadows.ShadowToast.showedToast(ctx.getString(R.string.lesson_download_fail))); // the class's replay downloaded
	}
}

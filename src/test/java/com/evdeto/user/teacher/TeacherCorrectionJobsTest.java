package com.evdeto.user.teacher;

import static com.evdeto.teacher.TeachingTestCase.list;
import static com.evdeto.teacher.TeachingTestCase.row;
import static com.evdeto.teacher.TeachingTestCase.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.exam.CheckCorrectPaperResultActivity;
import com.evdeto.exam.MyCorrectionColumnsActivity;
import com.evdeto.exam.TeacherCompleteClassListActivity;
import com.evdeto.exam.TeacherCorrectPaperActivity;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.util.GenConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A student asks the teacher to correct a paper; the teacher finds it among the corrections, marks it,
 * sends it, recommends a class to the student, and the student reads the result.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeacherCorrectionJobsTest extends TeacherCentreTestCase {

	@Test
	public void teacherCorrectsStudentsPaper() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String teacherId = loginAs(3);
		String teacher = GenConfigure.getAccount(ctx);
		final String clid = TeacherAidsJobsTest.addClass("Fractions again");
		// a paper with two choice questions of four options and a true-or-false one, with no keys: the teacher decides; a keyed one the server marks
		String ppid = call(teacher, "putPaper", "name", "Fractions test", "grid", "8", "coid", "801", "info",
				"[{\"intro\":\"Part 1\",\"smlsubjectlist\":[{\"psid\":\"711\",\"type\":\"1\",\"serial\":\"1\",\"score\":\"5\",\"count\":\"4\",\"intro\":\"Pick one\",\"resolveurl\":\"\"},"
				+ "{\"psid\":\"712\",\"type\":\"3\",\"serial\":\"2\",\"score\":\"5\",\"intro\":\"True or false\",\"resolveurl\":\"\"},"
				+ "{\"psid\":\"713\",\"type\":\"1\",\"serial\":\"3\",\"score\":\"5\",\"count\":\"4\",\"intro\":\"Pick another\",\"resolveurl\":\"\"},"
				+ "{\"psid\":\"714\",\"type\":\"2\",\"serial\":\"4\",\"score\":\"3\",\"count\":\"4\",\"intro\":\"Pick two\",\"rightstable\":[\"2\",\"4\"],\"resolveurl\":\"\"}]}]")
				.getString("ppid");
		final String studentId = loginAs(1);
		final String student = GenConfigure.getAccount(ctx);
		// the student answers B and asks for the correction, as the paper screen sends them
		String upid = JSONObject.parseObject(RemoteServer.getExamPaperStart(ctx, ppid, "0")).getString("upid");
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("upid", upid);
		answer.put("psid", "711");
		answer.put("mystable", "[\"2\"]");
		RemoteServer.commitSubjectAnswer(ctx, answer, null, null);
		answer.put("psid", "712");
		answer.put("mystable", "[\"1\"]"); // true
		RemoteServer.commitSubjectAnswer(ctx, answer, null, null);
		answer.put("psid", "713");
		answer.put("mystable", "[\"3\"]"); // C
		RemoteServer.commitSubjectAnswer(ctx, answer, null, null);
		answer.put("psid", "714");
		answer.put("mystable", "[\"4\",\"2\"]"); // D and B, the key
		RemoteServer.commitSubjectAnswer(ctx, answer, null, null);
		final String upcid = JSONObject.parseObject(RemoteServer.getExamApplyCorrect(ctx, ppid, teacherId, upid, "60", "", 1420)).getString("id");
		actAs(teacher, teacherId, 3);

		TeacherCenterActivity centre = centre();
		click(centre, R.id.gcsv_correction);
		final MyCorrectionColumnsActivity corrections = next(centre, MyCorrectionColumnsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return corrections.getCurrentFragment() != null && corrections.getCurrentFragment().getView() != null
						&& list(corrections).getAdapter() != null && rows(list(corrections)) == 1;
			}
		});
		// the row names the student (registered with a nickname "Nick<n>")
		org.junit.Assert.assertTrue(((TextView) row(list(corrections), 0).findViewById(R.id.tv_name)).getText().toString().startsWith("Nick"));
		snap(corrections, "papers to correct");
		// the row opens the student's page; its button opens the paper
		tap(shownRow(list(corrections), 0).findViewById(R.id.lL_item));
		ShadowLooper.idleMainLooper();
		assertEquals(studentId, next(corrections, com.evdeto.user.UserDetailActivity.class).getIntent().getStringExtra("Jurid"));
		tap(shownRow(list(corrections), 0).findViewById(R.id.btn_subject));
		ShadowLooper.idleMainLooper();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent started = Shadows.shadowOf(corrections).peekNextStartedActivity();
				return started != null && TeacherCorrectPaperActivity.class.getName().equals(started.getComponent().getClassName());
			}
		});
		Intent open = Shadows.shadowOf(corrections).getNextStartedActivity();
		assertEquals(upcid, open.getStringExtra("upcid"));
		assertEquals(studentId, open.getStringExtra("urid"));
		// the correction has begun: it is no longer new on the server
		assertEquals(1, JSONObject.parseObject(RemoteServer.tCenterPaperCorrect(ctx, "1", "1")).getJSONArray("list").getJSONObject(0).getInt("correct"));

		// the correction screen shows the question and the student's answer
		final TeacherCorrectPaperActivity paper = Robolectric.buildActivity(TeacherCorrectPaperActivity.class, open).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Part 1".equals(((TextView) paper.findViewById(R.id.tv_subject)).getText().toString());
			}
		});
		assertEquals("B", ((TextView) paper.findViewById(R.id.tv_student_choose_answer)).getText().toString());
		snap(paper, "choice question to correct");
		// marked wrong, A chosen as the right option
		tap(paper.findViewById(R.id.lL_error));
		AdapterView<?> options = (AdapterView<?>) paper.findViewById(R.id.ggv_choose_answer);
		options.performItemClick(null, 0, 0);
		snap(paper, "marked wrong, A chosen");
		// the true-or-false question: first right, then wrong after all, false chosen as its answer
		tap(paper.findViewById(R.id.tv_next_subject));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return paper.getString(R.string.yes).equals(((TextView) paper.findViewById(R.id.tv_student_choose_answer)).getText().toString());
			}
		});
		tap(paper.findViewById(R.id.lL_correct));
		assertEquals(View.GONE, paper.findViewById(R.id.lL_judge_answer).getVisibility());
		tap(paper.findViewById(R.id.lL_error));
		tap(paper.findViewById(R.id.lL_yes));
		tap(paper.findViewById(R.id.lL_no));
		snap(paper, "true or false marked wrong, false chosen");
		// the second choice question marked right, no option picked
		tap(paper.findViewById(R.id.tv_next_subject));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "C".equals(((TextView) paper.findViewById(R.id.tv_student_choose_answer)).getText().toString());
			}
		});
		// back on the true-or-false question: the student's answer is still true, false only the key chosen
		tap(paper.findViewById(R.id.tv_previous_subject));
		assertEquals(paper.getString(R.string.yes), ((TextView) paper.findViewById(R.id.tv_student_choose_answer)).getText().toString());
		tap(paper.findViewById(R.id.tv_next_subject));
		assertEquals("C", ((TextView) paper.findViewById(R.id.tv_student_choose_answer)).getText().toString());
		tap(paper.findViewById(R.id.lL_correct));
		// the keyed question, marked by the server: right, its 3 points
		tap(paper.findViewById(R.id.tv_next_subject));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "BD".equals(((TextView) paper.findViewById(R.id.tv_student_answer)).getText().toString());
			}
		});
		View system = paper.findViewById(R.id.lL_system_correct_choose_answer);
		system.requestRectangleOnScreen(new android.graphics.Rect(0, 0, system.getWidth(), system.getHeight()), true); // scrolled up to the answer
		snap(paper, "keyed question marked by the server");
		assertEquals("3" + paper.getString(R.string.score), ((TextView) paper.findViewById(R.id.tv_get_score)).getText().toString());
		// then sent and confirmed: the keyed question counts in the total
		tap(paper.findViewById(R.id.title_rightOperation));
		final GenIntroDialog confirm = shownDialog();
		assertTrue(((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString().startsWith("4 questions marked, 8 points"));
		confirm();
		// the recommend-classes step: the teacher's class sent to the student
		shownDialog();
		confirm();
		final TeacherCompleteClassListActivity classes = next(paper, TeacherCompleteClassListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(classes).getAdapter() != null && rows(list(classes)) == 1;
			}
		});
		snap(classes, "classes to recommend");
		// the list's next page, as its "more" asks for it, holds no second copy of the class
		assertEquals(0, ((com.zenvitor.library.datacenter.ListPageAble) com.evdeto.datacenter.DataProvider.getInstance(ctx)
				.getTutorShipIndexSheetAgent((String) com.zenvitor.library.datacenter.DataRequests.send(1494, "page", "2")).getCurData()).getSize());
		tap(shownRow(list(classes), 0).findViewById(R.id.ll_select));
		ShadowLooper.idleMainLooper();
		snap(classes, "a class ticked");
		click(classes, R.id.gc_btn_button);
		shownDialog();
		assertEquals(clid, JSONObject.parseObject(RemoteServer.getUserClassInvite(ctx, studentId, "1")).getJSONArray("list").getJSONObject(0).getString("clid"));

		// the student reads the result: B marked wrong, A right; C marked right, its 5 points; the keyed BD, its 3: 8 in all
		actAs(student, studentId, 1);
		Intent see = new Intent(ctx, CheckCorrectPaperResultActivity.class).putExtra("jurid", studentId).putExtra("upcid", upcid).putExtra("ispaper", true);
		final CheckCorrectPaperResultActivity result = Robolectric.buildActivity(CheckCorrectPaperResultActivity.class, see).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "A".equals(((TextView) result.findViewById(R.id.tv_correct_answer)).getText().toString());
			}
		});
		snap(result, "the student's result");
		assertEquals("B", ((TextView) result.findViewById(R.id.tv_my_answer)).getText().toString());
		assertEquals("8", ((TextView) result.findViewById(R.id.tv_paper_get_score)).getText().toString());
		tap(result.findViewById(R.id.tv_next_subject));
		tap(result.findViewById(R.id.tv_next_subject));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "C".equals(((TextView) result.findViewById(R.id.tv_my_answer)).getText().toString());
			}
		});
		snap(result, "a keyless choice marked right");
		assertEquals("C", ((TextView) result.findViewById(R.id.tv_correct_answer)).getText().toString());
		assertEquals(result.getResources().getColor(R.color.color_20), ((TextView) result.findViewById(R.id.tv_my_answer)).getCurrentTextColor());
		tap(result.findViewById(R.id.tv_next_subject));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "BD".equals(((TextView) result.findViewById(R.id.tv_my_answer)).getText().toString());
			}
		});
		snap(result, "a keyed choice marked by the server");
		assertEquals("3", ((TextView) result.findViewById(R.id.tv_get_score)).getText().toString());
	}

	/** The teacher marks a student's written answer by hand on the board; the student's result shows the marked picture. */
	@Test
	public void teacherMarksWrittenAnswer() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String teacherId = loginAs(3);
		String teacher = GenConfigure.getAccount(ctx);
		String ppid = call(teacher, "putPaper", "name", "Essay test", "grid", "8", "coid", "801", "info",
				"[{\"intro\":\"Part 2\",\"smlsubjectlist\":[{\"psid\":\"721\",\"type\":\"4\",\"serial\":\"1\",\"score\":\"10\",\"intro\":\"Explain\"},"
				+ "{\"psid\":\"722\",\"type\":\"4\",\"serial\":\"2\",\"score\":\"10\",\"intro\":\"Show it\"}]}]")
				.getString("ppid");
		String studentId = loginAs(1);
		String student = GenConfigure.getAccount(ctx);
		// the student's handwriting, sent as the paper screen sends a written answer
		File page = new File(ctx.getCacheDir(), "answer.png");
		FileOutputStream out = new FileOutputStream(page);
		Bitmap ink = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		ink.eraseColor(0xffcc3333); // a page that shows on the screenshots
		ink.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		CategoryInfo written = new CategoryInfo();
		written.setLocalImagePath(page.getPath(), 2001, true);
		String upid = JSONObject.parseObject(RemoteServer.getExamPaperStart(ctx, ppid, "0")).getString("upid");
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("upid", upid);
		answer.put("psid", "721");
		RemoteServer.commitSubjectAnswer(ctx, answer, Arrays.asList(written), null);
		answer.put("psid", "722"); // answered with a photo only: the paper screen sends no written pages
		RemoteServer.commitSubjectAnswer(ctx, answer, null, Arrays.asList(written));
		String upcid = JSONObject.parseObject(RemoteServer.getExamApplyCorrect(ctx, ppid, teacherId, upid, "60", "", 1420)).getString("id");
		actAs(teacher, teacherId, 3);

		// the teacher opens the paper, taps the answer's picture and writes on the board over it
		Intent open = new Intent(ctx, TeacherCorrectPaperActivity.class).putExtra("upcid", upcid).putExtra("urid", studentId);
		final TeacherCorrectPaperActivity paper = Robolectric.buildActivity(TeacherCorrectPaperActivity.class, open).setup().get();
		final AdapterView<?> pictures = (AdapterView<?>) paper.findViewById(R.id.ggv_photo_answer);
		// the picture shows in its row once downloaded (its file exists from the download's start)
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pictures.getCount() == 1 && pictures.getChildCount() == 1
						&& ((ImageView) shownRow(pictures, 0).findViewById(R.id.giv_exam)).getDrawable() instanceof ImageCache.RecyclingBitmapDrawable;
			}
		});
		final String studentUrl = ((CategoryInfo) pictures.getItemAtPosition(0)).getImageUrl();
		// a tap on the row shown: the grid opens the board once the tap is over
		View shown = shownRow(pictures, 0);
		float x = shown.getLeft() + shown.getWidth() / 2f, y = shown.getTop() + shown.getHeight() / 2f;
		pictures.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		pictures.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View slate = paper.findViewById(R.id.sbv_board);
		slate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		slate.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
		slate.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 90, 0));
		click(paper, R.id.btn_save);
		shownDialog();
		confirm();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return paper.findViewById(R.id.gwbv_board).getVisibility() == View.GONE;
			}
		});
		// the marked picture goes up with the mark; the next question shows its photo and is given a point
		tap(paper.findViewById(R.id.tv_next_subject));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pictures.getCount() == 1 && ((CategoryInfo) pictures.getItemAtPosition(0)).getType() == 10 && pictures.getChildCount() == 1
						&& ((ImageView) shownRow(pictures, 0).findViewById(R.id.giv_exam)).getDrawable() instanceof ImageCache.RecyclingBitmapDrawable;
			}
		});
		pictures.requestRectangleOnScreen(new android.graphics.Rect(0, 0, pictures.getWidth(), pictures.getHeight()), true); // scrolled up to the photo
		snap(paper, "photo-only answer to correct");
		tap(paper.findViewById(R.id.btn_plus));
		// sent and confirmed
		tap(paper.findViewById(R.id.title_rightOperation));
		shownDialog();
		confirm();
		shownDialog();

		// the student's result names the marked picture, uploaded in place of the handwriting
		actAs(student, studentId, 1);
		Intent see = new Intent(ctx, CheckCorrectPaperResultActivity.class).putExtra("jurid", studentId).putExtra("upcid", upcid).putExtra("ispaper", true);
		final CheckCorrectPaperResultActivity result = Robolectric.buildActivity(CheckCorrectPaperResultActivity.class, see).setup().get();
		final AdapterView<?> marked = (AdapterView<?>) result.findViewById(R.id.ggv_photo_answer);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return marked.getCount() == 1;
			}
		});
		String url = ((CategoryInfo) marked.getItemAtPosition(0)).getImageUrl();
		assertTrue(url, url.startsWith(server.getUrl()) && !url.equals(studentUrl));
		assertEquals("1", JSONObject.parseObject(RemoteServer.checkErrorSubject(ctx, studentId, upcid, "722")).getJSONArray("info").getJSONObject(0)
				.getJSONArray("smlsubjectlist").getJSONObject(0).getString("myscore")); // the photo-only answer's point
		// the board's picture of the student's page (200x150), drawn across the board's width
		Bitmap got = BitmapFactory.decodeStream(new URL(url).openStream());
		assertTrue(got.getWidth() + "x" + got.getHeight(), got.getWidth() > 200 && got.getWidth() * 150 == got.getHeight() * 200);
	}

	/** The GenIntroDialog the screen shows next, once the request before it is answered. */
	private static GenIntroDialog shownDialog() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ShadowLooper.idleMainLooper();
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof GenIntroDialog && d.isShowing();
			}
		});
		return (GenIntroDialog) ShadowDialog.getLatestDialog();
	}
}

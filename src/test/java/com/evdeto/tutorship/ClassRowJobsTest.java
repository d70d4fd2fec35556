package com.evdeto.tutorship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.teacher.AreaTenTestCase;
import com.evdeto.teacher.TeacherClassActivity;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Jobs 8 and 10 through the class rows of a teacher's page (GcClassSimpleView) and of the class lists of a grade or a paper (TutorShipHolder). */
@RunWith(RobolectricTestRunner.class)
public class ClassRowJobsTest extends AreaTenTestCase {

	/** The list screen built from the intent (over the main screen, where download jobs keep their state), once its list shows one row. */
	static <T extends Activity> AdapterView<?> shown(Class<T> screen, Intent intent) throws Exception {
		Robolectric.buildActivity(com.evdeto.MainActivity.class).setup();
		final AdapterView<?> list = list(Robolectric.buildActivity(screen, intent).setup().get());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) == 1;
			}
		});
		return list;
	}

	/** The teacher's page (history tab) as the student signed in now sees it. */
	static AdapterView<?> teacherPage(String turid) throws Exception {
		return shown(TeacherClassActivity.class, new Intent().putExtra("turid", turid));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String points() {
		return JSONObject.parseObject(RemoteServer.regetUser(RuntimeEnvironment.getApplication())).getString("point");
	}

	/** Waits until the app's download tables hold the class as done. */
	static void downloaded(final String clid) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ClassDownloadJobsTest.classStatus(clid) == 4;
			}
		});
	}

	/** The class's event and audio files, where the replay looks for them, hold what the teacher uploaded. */
	static void filesKept(TeacherClassInfo cls) throws Exception {
		assertArrayEquals(ClassDownloadJobsTest.EVENTS, Files.readAllBytes(new File(cls.getVectorXml().getFilePath()).toPath()));
		assertArrayEquals(ClassDownloadJobsTest.SOUND, Files.readAllBytes(new File(cls.getAudioList().get(0).getFilePath()).toPath()));
	}

	/**
	 * Job 8 on a teacher's page: the class row's pay button asks the server what the tap does,
	 * pays in points through the pay dialog and opens the class; the page then lists the class
	 * as paid, its button letting the student straight in.
	 */
	@Test
	public void payAndJoinFromTeacherPage() throws Exception {
		loginAsNew(3);
		String turid = userId();
		String clid = TutorshipJobsTest.addClasses("Primes" + System.nanoTime(), 1, 12).get(0);
		loginAsNew(1);
		server.grant(userId(), "point", 20, "bought");

		final AdapterView<?> list = teacherPage(turid);
		final Activity page = (Activity) list.getContext();
		View pay = row(list, 0).findViewById(R.id.btn_2);
		assertEquals("Pay 12 points to attend", ((TextView) pay).getText().toString());
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.btn_1).getVisibility()); // one button: on btn_2
		openDialog(pay);
		pick(0); // points
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return org.robolectric.Shadows.shadowOf(page).peekNextStartedActivity() != null;
			}
		});
		Intent open = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(com.artifex.mupdfdemo.LessonViewPagerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(clid, open.getStringExtra("Clid"));
		assertEquals("8.00", points());
		waitUntil(new Callable<Boolean>() { // the row's refresh reloads the page's list
			public Boolean call() {
				return rows(list) == 1 && "Enter the class".equals(text(row(list, 0), R.id.btn_2));
			}
		});
	}

	/**
	 * Job 10 on a teacher's page: the row of a recorded class offers the download; the student
	 * pays for it through the pay dialog and the class's files download; the row then shows the
	 * class downloaded (no download button, the enter one left).
	 */
	@Test
	public void downloadFromTeacherPage() throws Exception {
		String clid = ClassDownloadJobsTest.recordClass(6);
		String turid = userId();
		loginAsNew(1);
		server.grant(userId(), "point", 10, "bought");

		AdapterView<?> list = teacherPage(turid);
		View row = row(list, 0);
		assertEquals(row.getContext().getString(R.string.start_downloading), text(row, R.id.btn_3));
		assertEquals(View.GONE, row.findViewById(R.id.ll_progress).getVisibility());
		openDialog(row.findViewById(R.id.btn_3));
		pick(0); // points
		downloaded(clid);
		assertEquals("4.00", points());
		row = row(list, 0);
		assertEquals(View.GONE, row.findViewById(R.id.btn_3).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.rl_btn1).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_btn2).getVisibility());
		filesKept(((GcClassSimpleView) row.findViewById(R.id.gc_gcsv_classsimple)).getData());
	}

	/**
	 * Job 10 in the list of all a grade's classes ("more" from the class tab, rows of TutorShipHolder):
	 * the student pays to download a recorded class through the row's button bar and the files
	 * download through the row's own download; the row then shows the class downloaded.
	 */
	@Test
	public void downloadFromClassList() throws Exception {
		String clid = ClassDownloadJobsTest.recordClass(6);
		loginAsNew(1);
		server.grant(userId(), "point", 10, "bought");

		AdapterView<?> list = shown(TutorshipClassmoreActivity.class,
				new Intent().putExtra("grid", "7").putExtra("coid", "701").putExtra("title", "Math"));
		View bar = row(list, 0).findViewById(R.id.gb_btn);
		assertEquals(View.VISIBLE, bar.findViewById(R.id.btn_3).getVisibility());
		openDialog(bar.findViewById(R.id.btn_3));
		pick(0); // points
		downloaded(clid);
		assertEquals("4.00", points());
		View row = row(list, 0);
		Context ctx = row.getContext();
		assertEquals(ctx.getString(R.string.downloaded), text(row, R.id.tv_download_state));
		assertEquals(View.GONE, row.findViewById(R.id.gb_btn).findViewById(R.id.btn_3).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.gb_btn).findViewById(R.id.btn_2).getVisibility());
		filesKept(((GcClassButtonView) row.findViewById(R.id.gb_btn)).getData());
	}

	/**
	 * Job 8 from a paper's cover: its paper classes (the exam class list, rows of TutorShipHolder)
	 * list the class a teacher made from the paper; the student pays through the row and enters
	 * the class, and the row's refresh reloads the list, the class now open to the student.
	 */
	@Test
	public void payAndJoinFromPaperClasses() throws Exception {
		String teacher = loginAsNew(3);
		String ppid = call(teacher, "putPaper", "name", "Midterm", "grid", "7", "coid", "701").getString("ppid");
		java.util.Map<String, Object> args = new java.util.HashMap<String, Object>();
		args.put("name", "Midterm review");
		args.put("point", "12");
		args.put("ppid", ppid); // as the class editor sends the paper it is made from
		String clid = JSONObject.parseObject(RemoteServer.putClassAdd(RuntimeEnvironment.getApplication(), args)).getString("clid");
		loginAsNew(1);
		server.grant(userId(), "point", 20, "bought");

		com.evdeto.exam.ExamCoverActivity cover = Robolectric.buildActivity(com.evdeto.exam.ExamCoverActivity.class,
				new Intent().putExtra("ppid", ppid)).setup().get();
		cover.findViewById(R.id.img_paper_class).performClick();
		final com.evdeto.exam.ExamClassListActivity classes = next(cover, com.evdeto.exam.ExamClassListActivity.class);
		final AdapterView<?> list = list(classes);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) == 1;
			}
		});
		View pay = TutorshipJobsTest.visibleButton(row(list, 0));
		assertEquals("Pay 12 points to attend", ((TextView) pay).getText().toString());
		openDialog(pay);
		pick(0); // points
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return org.robolectric.Shadows.shadowOf(classes).peekNextStartedActivity() != null;
			}
		});
		assertEquals(clid, org.robolectric.Shadows.shadowOf(classes).getNextStartedActivity().getStringExtra("Clid"));
		assertEquals("8.00", points());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 1 && "Enter the class".equals(((TextView) TutorshipJobsTest.visibleButton(row(list, 0))).getText().toString());
			}
		});
	}
}

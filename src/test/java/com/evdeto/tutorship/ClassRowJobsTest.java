package com.evdeto.tutorship;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.teacher.TeachingTestCase;
import com.evdeto.teacher.TeacherClassActivity;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * Paying for and downloading classes through the class rows whose pay and download code is their own: a teacher's page
 * (GcClassSimpleView) and the class lists of a grade or a paper (TutorShipHolder, paying through
 * GcClassButtonView).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ClassRowJobsTest extends TeachingTestCase {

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

	/**
	 * Pays for the class of 12 points (of the student's 20) through the row's pay button and the
	 * pay dialog; the class opens, and the row's refresh reloads the list, the class now open to
	 * the student.
	 */
	static void payToEnter(final AdapterView<?> list, View pay, String clid) throws Exception {
		final Activity screen = (Activity) list.getContext();
		assertEquals("Pay 12 points to attend", ((TextView) pay).getText().toString());
		openDialog(pay);
		pick(0); // points
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		Intent open = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(com.artifex.mupdfdemo.LessonViewPagerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(clid, open.getStringExtra("Clid"));
		assertEquals("8.00", points());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 1 && shows(row(list, 0), "Enter the class") && !shows(row(list, 0), "Pay 12");
			}
		});
	}

	/**
	 * On a teacher's page: the class row's pay button asks the server what the tap does,
	 * pays in points through the pay dialog and opens the class; the page then lists the class
	 * as paid, its button letting the student straight in.
	 */
	@Test
	public void payAndJoinFromTeacherPage() throws Exception {
		loginAsNew(3);
		String turid = userId();
		String clid = addClasses("Primes" + System.nanoTime(), 1, 12).get(0);
		studentWith(20);

		AdapterView<?> list = teacherPage(turid);
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.btn_1).getVisibility()); // one button: on btn_2
		payToEnter(list, shownRow(list, 0).findViewById(R.id.btn_2), clid);
	}

	/**
	 * On a teacher's page: the row of a recorded class offers the download; the student
	 * pays for it through the pay dialog and the class's files download; the row then shows the
	 * class downloaded (no download button, the enter one left).
	 */
	@Test
	public void downloadFromTeacherPage() throws Exception {
		String clid = recordClass(6);
		String turid = userId();
		studentWith(10);

		AdapterView<?> list = teacherPage(turid);
		View row = shownRow(list, 0);
		assertEquals(row.getContext().getString(R.string.start_downloading), text(row, R.id.btn_3));
		assertEquals(View.GONE, row.findViewById(R.id.ll_progress).getVisibility());
		snap((Activity) list.getContext(), "teacher page recorded class");
		payToDownload(row.findViewById(R.id.btn_3), clid);
		row = row(list, 0);
		assertEquals(View.GONE, row.findViewById(R.id.btn_3).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.rl_btn1).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_btn2).getVisibility());
		filesKept(((GcClassSimpleView) row.findViewById(R.id.gc_gcsv_classsimple)).getData());
	}

	/**
	 * In the list of all a grade's classes ("more" from the class tab, rows of TutorShipHolder):
	 * the student pays to download a recorded class through the row's button bar and the files
	 * download through the row's own download; the row then shows the class downloaded.
	 */
	@Test
	public void downloadFromClassList() throws Exception {
		String clid = recordClass(6);
		studentWith(10);

		AdapterView<?> list = shown(TutorshipClassmoreActivity.class,
				new Intent().putExtra("grid", "7").putExtra("coid", "701").putExtra("title", "Math"));
		View bar = shownRow(list, 0).findViewById(R.id.gb_btn);
		assertEquals(View.VISIBLE, bar.findViewById(R.id.btn_3).getVisibility());
		snap((Activity) list.getContext(), "all classes of a grade");
		payToDownload(bar.findViewById(R.id.btn_3), clid);
		View row = row(list, 0);
		assertEquals(row.getContext().getString(R.string.downloaded), text(row, R.id.tv_download_state));
		assertEquals(View.GONE, row.findViewById(R.id.gb_btn).findViewById(R.id.btn_3).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.gb_btn).findViewById(R.id.btn_2).getVisibility());
		filesKept(((GcClassButtonView) row.findViewById(R.id.gb_btn)).getData());
	}

	/** A teacher's recorded class and one whose audio address no longer answers, both paid for by a new student: {done, failed, teacher, student}. */
	private static String[] paidClassesOneFailing() throws Exception {
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close(); // an audio address that no longer answers
		String done = recordClass(6), turid = userId();
		String failed = addClasses("Lost" + System.nanoTime(), 1, 6).get(0);
		RemoteServer.classUpload(RuntimeEnvironment.getApplication(), failed, 100, file("v.xml", EVENTS), "http://127.0.0.1:" + closed.getLocalPort() + "/a.aac");
		String student = studentWith(20);
		for (String clid : new String[] { done, failed })
			assertEquals("0", JSONObject.parseObject(RemoteServer.putClassOrder(RuntimeEnvironment.getApplication(), clid, 1)).getString("errcode"));
		return new String[] { done, failed, turid, student };
	}

	/**
	 * In the footprint's class tab (rows of TutorShipHolder with their download area), a row that
	 * showed a downloaded class, reused for a class whose audio failed to download, shows that
	 * class not downloaded, to download again, with no delete button and no progress.
	 */
	@Test
	public void failedDownloadOnAReusedFootprintRow() throws Exception {
		String[] classes = paidClassesOneFailing();
		String done = classes[0], failed = classes[1], student = classes[3];

		Robolectric.buildActivity(com.evdeto.MainActivity.class).setup();
		final AdapterView<?> list = list(Robolectric.buildActivity(com.evdeto.user.MyFootprintActivity.class, new Intent().putExtra("Jurid", student)).setup().get());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) == 2;
			}
		});
		int d = done.equals(((GcClassButtonView) row(list, 0).findViewById(R.id.gb_btn)).getData().getId()) ? 0 : 1, f = 1 - d;
		tap(shownRow(list, d).findViewById(R.id.btn_3));
		downloaded(done);
		tap(shownRow(list, f).findViewById(R.id.btn_3));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return classStatus(failed) == 11;
			}
		});
		View reused = row(list, d);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.btn_delete).getVisibility());
		reused = list.getAdapter().getView(f + ((android.widget.ListView) list).getHeaderViewsCount(), reused, list);
		assertEquals(reused.getContext().getString(R.string.download_again), text(reused, R.id.btn_3));
		assertEquals(reused.getContext().getString(R.string.no_downloaded), text(reused, R.id.tv_download_state));
		assertEquals(View.GONE, reused.findViewById(R.id.btn_delete).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.ll_progress).getVisibility());
	}

	/**
	 * On a teacher's page (rows of GcClassSimpleView), a row that showed a downloaded class,
	 * reused for a class whose audio failed to download, shows that class's buttons and the one
	 * to download again, with no progress.
	 */
	@Test
	public void failedDownloadOnAReusedTeacherPageRow() throws Exception {
		String[] classes = paidClassesOneFailing();
		String done = classes[0], failed = classes[1], turid = classes[2];

		Robolectric.buildActivity(com.evdeto.MainActivity.class).setup();
		final AdapterView<?> list = list(Robolectric.buildActivity(TeacherClassActivity.class, new Intent().putExtra("turid", turid)).setup().get());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) == 2;
			}
		});
		int h = ((android.widget.ListView) list).getHeaderViewsCount();
		int d = done.equals(((GcClassSimpleView) row(list, 0).findViewById(R.id.gc_gcsv_classsimple)).getData().getId()) ? 0 : 1, f = 1 - d;
		list.setSelection(d + h); // scrolled to the row
		tap(shownRow(list, d).findViewById(R.id.btn_3));
		downloaded(done);
		list.setSelection(f + h);
		tap(shownRow(list, f).findViewById(R.id.btn_3));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return classStatus(failed) == 11;
			}
		});
		View reused = row(list, d);
		assertEquals(View.GONE, reused.findViewById(R.id.rl_btn1).getVisibility());
		reused = list.getAdapter().getView(f + h, reused, list);
		assertEquals(reused.getContext().getString(R.string.download_again), text(reused, R.id.btn_3));
		assertEquals(View.VISIBLE, reused.findViewById(R.id.btn_3).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.rl_btn1).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.ll_progress).getVisibility());
	}

	/**
	 * From a paper's cover: its paper classes (the exam class list, rows of TutorShipHolder)
	 * list the class a teacher made from the paper; the student pays through the row and enters
	 * the class, and the row's refresh reloads the list, the class now open to the student.
	 */
	@Test
	public void payAndJoinFromPaperClasses() throws Exception {
		String teacher = loginAsNew(3);
		String ppid = call(teacher, "putPaper", "name", "Midterm", "grid", "7", "coid", "701").getString("ppid");
		java.util.Map<String, Object> args = new java.util.HashMap<String, Object>();
		args.put("intro", "Midterm review");
		args.put("point", "12");
		args.put("ppid", ppid); // as the class editor sends the paper it is made from
		String clid = JSONObject.parseObject(RemoteServer.putClassAdd(RuntimeEnvironment.getApplication(), args)).getString("clid");
		studentWith(20);

		com.evdeto.exam.ExamCoverActivity cover = Robolectric.buildActivity(com.evdeto.exam.ExamCoverActivity.class,
				new Intent().putExtra("ppid", ppid)).setup().get();
		tap(cover.findViewById(R.id.img_paper_class));
		final AdapterView<?> list = list(next(cover, com.evdeto.exam.ExamClassListActivity.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) == 1;
			}
		});
		payToEnter(list, TutorshipJobsTest.visibleButton(shownRow(list, 0)), clid);
	}
}

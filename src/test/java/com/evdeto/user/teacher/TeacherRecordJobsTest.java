package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.UserDetailActivity;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.util.GenConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** The teaching record: the students who follow the teacher, each leading to the student's page; the classes taught with their income (a recording's orders read so, a coupon's bringing nothing); deleting one moves it to the deleted classes. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeacherRecordJobsTest extends TeacherCentreTestCase {

	@Test
	public void followersAndTaughtClassesAreListed() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String teacherId = loginAs(3);
		String teacher = GenConfigure.getAccount(ctx);
		String clid = recordedClass("Recorded: ratios", "10");
		String studentId = loginAs(1), student = GenConfigure.getAccount(ctx);
		RemoteServer.attention2Teacher(ctx, teacherId);
		server.grant(studentId, "point", 30, "award");
		RemoteServer.putClassOrder(ctx, clid, 1);
		server.grant(loginAs(1), "ccoupons", 1, "a gift"); // and one pays with a coupon, which brings the teacher nothing
		RemoteServer.putClassCcouponsOrder(ctx, clid, 1);
		actAs(teacher, teacherId, 3);

		TeacherCenterActivity centre = centre();
		tap(centre.findViewById(R.id.gcsv_attention));
		final AttentTeacherListActivity followers = next(centre, AttentTeacherListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(followers).getAdapter() != null && rows(list(followers)) == 1;
			}
		});
		click(list(followers), 0);
		Intent page = Shadows.shadowOf(followers).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(studentId, page.getStringExtra("Jurid"));

		// the classes taught, with what each earned and who paid: the orders, then the students
		tap(centre.findViewById(R.id.gcsv_hadclass));
		final MyHistoryClassColumnsActivity taught = next(centre, MyHistoryClassColumnsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return taught.getCurrentFragment() != null && taught.getCurrentFragment().getView() != null
						&& list(taught).getAdapter() != null && rows(list(taught)) == 1;
			}
		});
		snap(taught, "classes taught");
		android.view.View row = shownRow(list(taught), 0);
		assertEquals("10 points", ((TextView) row.findViewById(R.id.tv_income)).getText().toString());
		assertTrue(shows(row, "2 students paid"));
		tap(row.findViewById(R.id.tv_income));
		final MyIncomeDetailListActivity income = next(taught, MyIncomeDetailListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(income).getAdapter() != null && rows(list(income)) == 2;
			}
		});
		snap(income, "the class's orders");
		assertTrue(shows(income, "10 points")); // its title, and the points order's row
		assertTrue(shows(income, "Paid with a class coupon"));
		assertTrue(shows(row(list(income), 0), "Nick"));
		assertEquals(income.getString(R.string.video_lession), ((TextView) row(list(income), 0).findViewById(R.id.tv_type)).getText().toString()); // a recording
		tap(row.findViewById(R.id.tv_statue));
		final PaperStudentListActivity students = next(taught, PaperStudentListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(students).getAdapter() != null && rows(list(students)) == 2;
			}
		});
		snap(students, "students who paid");

		// deleted, after its prompt, the class leaves those taught for the deleted classes
		android.view.View delete = null;
		for (int i = 0; i < list(taught).getChildCount(); i++) // the row on screen
			if (delete == null)
				delete = list(taught).getChildAt(i).findViewById(R.id.btn_3);
		tap(delete);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return d instanceof com.zenvitor.library.commom.component.GenIntroDialog && d.isShowing();
			}
		});
		confirm();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list(taught)) == 0;
			}
		});
		snap(taught, "classes taught after deleting one");
		tap(centre.findViewById(R.id.gcsv_deletedclass));
		final MyHistoryClassColumnsActivity deleted = next(centre, MyHistoryClassColumnsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return deleted.getCurrentFragment() != null && deleted.getCurrentFragment().getView() != null
						&& list(deleted).getAdapter() != null && rows(list(deleted)) == 1;
			}
		});
		assertTrue(shows(row(list(deleted), 0), "Recorded: ratios"));
		snap(deleted, "deleted classes");
		// the student who paid has the 10 points back, from the teacher
		assertEquals("0.00", com.evdeto.teacher.TeachingTestCase.points());
		actAs(student, studentId, 1);
		assertEquals("30.00", com.evdeto.teacher.TeachingTestCase.points());
	}
}

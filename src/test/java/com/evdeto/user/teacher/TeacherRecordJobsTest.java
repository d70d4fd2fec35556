package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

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

/** Job 8: the teaching record: the students who follow the teacher, each leading to the student's page. */
@RunWith(RobolectricTestRunner.class)
public class TeacherRecordJobsTest extends TeacherCentreTestCase {

	@Test
	public void followersAreListedAndOpenTheirPage() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String teacherId = loginAs(3);
		String teacher = GenConfigure.getAccount(ctx);
		String studentId = loginAs(1);
		RemoteServer.attention2Teacher(ctx, teacherId);
		actAs(teacher, teacherId, 3);

		TeacherCenterActivity centre = centre();
		click(centre, R.id.gcsv_attention);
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
	}
}

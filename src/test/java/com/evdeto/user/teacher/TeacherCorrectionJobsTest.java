package com.evdeto.user.teacher;

import static com.evdeto.teacher.AreaTenTestCase.list;
import static com.evdeto.teacher.AreaTenTestCase.row;
import static com.evdeto.teacher.AreaTenTestCase.rows;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.exam.MyCorrectionColumnsActivity;
import com.evdeto.exam.TeacherCorrectPaperActivity;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.util.GenConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Job 9: a student asks the teacher to correct a paper; the teacher finds it among the corrections and begins correcting it. */
@RunWith(RobolectricTestRunner.class)
public class TeacherCorrectionJobsTest extends TeacherCentreTestCase {

	@Test
	public void studentsPaperIsOpenedForCorrection() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String teacherId = loginAs(3);
		String teacher = GenConfigure.getAccount(ctx);
		String ppid = JSONObject.parseObject(RemoteServer.getPaperAdd(ctx, "", "2026", "1101", "8", "801", "1", "Fractions test", "")).getString("ppid");
		final String studentId = loginAs(1);
		// the student's application, as the paper screen's "ask a teacher to correct" sends it
		final String upcid = JSONObject.parseObject(RemoteServer.getExamApplyCorrect(ctx, ppid, teacherId, "", "", "", 1420)).getString("id");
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
		row(list(corrections), 0).findViewById(R.id.btn_subject).performClick();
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
	}
}

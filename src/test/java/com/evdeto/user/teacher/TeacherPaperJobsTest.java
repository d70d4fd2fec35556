package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Job 10: a paper the teacher composed is listed among the teacher's papers, published, and then listed as published. */
@RunWith(RobolectricTestRunner.class)
public class TeacherPaperJobsTest extends TeacherCentreTestCase {

	@Test
	public void composedPaperIsPublished() throws Exception {
		final TeacherCenterActivity centre = openCentre();
		// the paper as the compose screen (SetExamIndexActivity) starts it: year, region, grade, course, type, name
		RemoteServer.getPaperAdd(RuntimeEnvironment.getApplication(), "", "2026", "1101", "8", "801", "1", "Unit test: fractions", "No. 1 School");

		click(centre, R.id.gcsv_setquestion);
		final MySetExamListActivity papers = next(centre, MySetExamListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(papers).getAdapter() != null && rows(list(papers)) == 1;
			}
		});
		assertEquals("Unit test: fractions", ((TextView) row(list(papers), 0).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Math", ((TextView) row(list(papers), 0).findViewById(R.id.tv_course)).getText().toString());
		row(list(papers), 0).findViewById(R.id.btn_publish).performClick();
		ShadowLooper.idleMainLooper();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list(papers)) == 0;
			}
		});

		click(centre, R.id.gcsv_hadquestion);
		final MyPublishedPaperListActivity published = next(centre, MyPublishedPaperListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(published).getAdapter() != null && rows(list(published)) == 1;
			}
		});
	}
}

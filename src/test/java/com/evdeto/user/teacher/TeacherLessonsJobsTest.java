package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Job 4: the teacher's prepared lessons, by class type, and deleting one after the server's prompt. */
@RunWith(RobolectricTestRunner.class)
public class TeacherLessonsJobsTest extends TeacherCentreTestCase {

	@Test
	public void preparedLessonIsListedAndDeleted() throws Exception {
		TeacherCenterActivity centre = openCentre();
		TeacherAidsJobsTest.addClass("Angles and triangles");
		click(centre, R.id.gcsv_prelessons);
		final PreLessionColumnsActivity lessons = next(centre, PreLessionColumnsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lessons.getCurrentFragment() != null && lessons.getCurrentFragment().getView() != null
						&& list(lessons).getAdapter() != null && rows(list(lessons)) == 1;
			}
		});
		final AdapterView<?> list = list(lessons);
		assertEquals("Angles and triangles", ((TextView) row(list, 0).findViewById(R.id.tv_intro_value)).getText().toString());

		row(list, 0).findViewById(R.id.btn_delete).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.button_first).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list(lessons)) == 0;
			}
		});
		// the server lists none of the teacher's classes any more
		assertEquals(0, JSONObject.parseObject(RemoteServer.getPreClassList(RuntimeEnvironment.getApplication(), "1", "1")).getInt("total"));
	}
}

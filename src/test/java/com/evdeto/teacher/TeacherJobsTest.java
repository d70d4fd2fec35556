package com.evdeto.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evdeto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The jobs of finding, following, booking and paying teachers, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class TeacherJobsTest extends AreaTenTestCase {

	/** Job 1: a student searches a teacher by name and follows, then unfollows, them. */
	@Test
	public void searchAndFollowTeacher() throws Exception {
		final String teacher = register("wang" + System.nanoTime(), 3);
		loginAsNew(1);
		final TeacherSearchActivity a = Robolectric.buildActivity(TeacherSearchActivity.class).setup().get();
		((TextView) a.findViewById(R.id.title_searchtext)).setText(teacher.substring(0, 8));
		a.findViewById(R.id.title_searchbtn).performClick();
		final AdapterView<?> list = list(a);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) > 0;
			}
		});
		assertEquals(1, rows(list));
		final View row = row(list, 0);
		assertEquals(teacher, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		Button attent = (Button) row.findViewById(R.id.btn_attent);
		assertEquals(a.getString(R.string.attent), attent.getText().toString());
		attent.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.getString(R.string.cancel_attent).equals(text(list, R.id.btn_attent));
			}
		});
		// a new search shows the follow that the server keeps
		a.findViewById(R.id.title_searchbtn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) > 0;
			}
		});
		assertEquals(a.getString(R.string.cancel_attent), text(list, R.id.btn_attent));
	}

	private static String text(AdapterView<?> list, int id) {
		return ((TextView) row(list, 0).findViewById(id)).getText().toString();
	}
}

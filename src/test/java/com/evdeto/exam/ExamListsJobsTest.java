package com.evdeto.exam;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The exam tab's paper lists that filter by categories: predicted papers and contest papers. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ExamListsJobsTest extends ExamAreaTestCase {

	/** Job: the predicted papers list those of the first year, course and kind; choosing another kind lists its papers. */
	@Test
	public void predictedPapersByKind() throws Exception {
		call("teacher1", "putPaper", "name", "Midterm forecast", "yid", "2026", "coid", "701", "tid", "1");
		call("teacher1", "putPaper", "name", "Final forecast", "yid", "2026", "coid", "701", "tid", "2");
		filterShows("stu1", R.id.lL_bet_senior, ExamBetListActivity.class, R.id.btn_type, "Final", "Midterm forecast", "Final forecast");
	}

	/** Job: the contest papers list those of the first category; choosing another category in the title bar lists its papers. */
	@Test
	public void contestPapersByCategory() throws Exception {
		call("teacher2", "putPaper", "name", "Primes drill", "cid", "1");
		call("teacher2", "putPaper", "name", "Triangles drill", "cid", "2");
		filterShows("stu2", R.id.lL_imo, ExamIMOListActivity.class, R.id.title_rightOperation, "Geometry", "Primes drill", "Triangles drill");
	}

	/**
	 * Signs the student in and opens the exam tab's list behind the entry: it shows the paper first,
	 * not second; choosing the category named choice through the filter button shows second, not first.
	 */
	private void filterShows(String student, int entry, Class<? extends Activity> screen, int filter, String choice,
			String first, String second) throws Exception {
		signIn(student, 1);
		Activity main = host(new ExamPaperMainFragment());
		waitFor(main, "Math");
		tap(main.findViewById(entry));
		Activity list = opened(main, screen);
		waitFor(list, first);
		assertFalse(shows(list, second));
		tap(list.findViewById(filter));
		choose(list, choice);
		waitFor(list, second);
		assertFalse(shows(list, first));
		snap(list, "filtered to " + choice);
	}

	/** Taps the category of this name in the screen's open drop-down. */
	private static void choose(Activity a, String name) throws Exception {
		ShadowLooper.idleMainLooper();
		AdapterView<?> list = listOf(a.getWindow().getDecorView(), CategoryInfo.class);
		for (int p = 0; p < list.getAdapter().getCount(); p++)
			if (list.getAdapter().getItem(p) instanceof CategoryInfo && name.equals(((CategoryInfo) list.getAdapter().getItem(p)).getName())) {
				list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
				return;
			}
		throw new AssertionError("no " + name + " in " + texts(a.getWindow().getDecorView()));
	}
}

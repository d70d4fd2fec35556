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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The teacher's prepared lessons, by class type: editing one opens it as kept; deleting one follows the server's prompt; a student's coupon that bought them as a series comes back once; a class started early stays on the centre's card, where cancelling it is refused. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeacherLessonsJobsTest extends TeacherCentreTestCase {

	private static String cell(android.app.Activity a, int id) {
		return ((com.zenvitor.library.commom.view.GenCellSimpleView) a.findViewById(id)).getTextValue();
	}

	@Test
	public void preparedLessonIsListedAndDeleted() throws Exception {
		TeacherCenterActivity centre = openCentre();
		String teacher = com.zenvitor.library.util.GenConfigure.getAccount(RuntimeEnvironment.getApplication()), teacherId = userId();
		String other = TeacherAidsJobsTest.addClass("Sides of triangles", "6");
		TeacherAidsJobsTest.addClass("Angles and triangles", "6");
		String studentId = loginAs(1), student = com.zenvitor.library.util.GenConfigure.getAccount(RuntimeEnvironment.getApplication());
		server.grant(studentId, "ccoupons", 1, "a gift");
		RemoteServer.putSeriesCcouponsOrder(RuntimeEnvironment.getApplication(), teacherId + "-7-701"); // the two classes, a series, for one coupon
		actAs(teacher, teacherId, 3);
		tap(centre.findViewById(R.id.gcsv_prelessons));
		final PreLessionColumnsActivity lessons = next(centre, PreLessionColumnsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lessons.getCurrentFragment() != null && lessons.getCurrentFragment().getView() != null
						&& list(lessons).getAdapter() != null && rows(list(lessons)) == 2;
			}
		});
		final AdapterView<?> list = list(lessons);
		assertEquals("Angles and triangles", ((TextView) row(list, 0).findViewById(R.id.tv_intro_value)).getText().toString());
		snap(lessons, "prepared lessons");

		// editing it opens the class as it was kept: its type, grade, course and knowledge point
		tap(shownRow(list, 0).findViewById(R.id.btn_edit_publish));
		ShadowLooper.idleMainLooper();
		final ClassEditActivityV3_1 edit = next(lessons, ClassEditActivityV3_1.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cell(edit, R.id.gcsv_knowlodge).length() > 0;
			}
		});
		snap(edit, "prepared lesson opened for editing");
		assertEquals("1", edit.getIntent().getStringExtra("ctid"));
		assertEquals("Grade 7", cell(edit, R.id.gcsv_grade));
		assertEquals("Math", cell(edit, R.id.gcsv_cource));
		assertEquals("Math unit 1 point 1", cell(edit, R.id.gcsv_knowlodge));
		assertEquals("90 minutes", cell(edit, R.id.gcsv_price));
		assertEquals("6", ((TextView) edit.findViewById(R.id.et_point)).getText().toString());

		tap(shownRow(list, 0).findViewById(R.id.btn_delete));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog sure = ShadowDialog.getLatestDialog();
		tap(sure.findViewById(R.id.button_first));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list(lessons)) == 1;
			}
		});
		snap(lessons, "prepared lessons after deleting one");
		RemoteServer.deleteClass(RuntimeEnvironment.getApplication(), other);
		// the server lists none of the teacher's classes any more
		assertEquals(0, JSONObject.parseObject(RemoteServer.getPreClassList(RuntimeEnvironment.getApplication(), "1", "1")).getInt("total"));
		// the student who paid one coupon for both classes has that one coupon back
		actAs(student, studentId, 1);
		assertEquals("1", JSONObject.parseObject(RemoteServer.getUserCenter(RuntimeEnvironment.getApplication(), 1)).getJSONObject("myccoupons").getString("value"));
	}

	@Test
	public void startedClassIsNotCancelled() throws Exception {
		String teacher = register("teacher64", 3), student = register("student64", 1);
		String clid = call(teacher, "putClassAdd", "intro", "Decimals", "ctid", "1", "stime", "2030-01-02 10:00", "point", "9", "ops", "1").getString("clid");
		server.grant(idOf(student), "point", 9, "a gift");
		call(student, "putClassOrder", "clid", clid);
		call(teacher, "operateLesson", "clid", clid, "datatype", "1306"); // before its time
		loginAs(teacher, 3);
		TeacherCenterActivity centre = centre();
		final android.view.View pager = centre.findViewById(R.id.gvp_class);
		waitUntil(() -> pager.findViewById(R.id.btn_delete) != null);
		tap(pager.findViewById(R.id.btn_delete));
		ShadowLooper.idleMainLooper();
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_first));
		waitUntil(() -> "The lesson has started: it can't be cancelled".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		snap(centre, "a started class not cancelled");
		assertEquals("0", call(student, "getUserPoint").getString("mypoint")); // nothing given back, nothing taken from the teacher
		assertEquals("9", call(teacher, "getUserPoint").getString("mypoint"));
	}
}

package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.teacher.TeachingTestCase;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** The teacher opens a class from the centre: picks its type and saves it on the server, at a price within what the professional points (earned by a class taught, listed from the centre) allow. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeacherClassJobsTest extends TeacherCentreTestCase {

	@Test
	public void newClassIsSavedOnTheServer() throws Exception {
		// a class taught earns the teacher professional points, which the centre shows and lists
		loginAs(3);
		java.util.Map<String, Object> taught = new java.util.HashMap<String, Object>();
		taught.put("intro", "Decimals");
		String clid = JSONObject.parseObject(RemoteServer.putClassAdd(RuntimeEnvironment.getApplication(), taught)).getString("clid");
		RemoteServer.operateLesson(RuntimeEnvironment.getApplication(), 1306, clid);
		RemoteServer.operateLesson(RuntimeEnvironment.getApplication(), 1307, clid);
		TeacherCenterActivity centre = centre();
		assertEquals("100", ((android.widget.TextView) centre.findViewById(R.id.tv_profession_integral_value)).getText().toString());
		snap(centre, "teacher centre");
		tap(centre.findViewById(R.id.rl_profession_integral));
		final com.evdeto.exam.ProfessionalIntegralListActivity earned = next(centre, com.evdeto.exam.ProfessionalIntegralListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(earned).getAdapter() != null && rows(list(earned)) == 1;
			}
		});
		assertTrue(shows(row(list(earned), 0), "taught Decimals"));
		assertEquals("100", ((android.widget.TextView) earned.findViewById(R.id.tv_integral)).getText().toString());
		snap(earned, "professional points");
		// the levels' page: nothing until the operator puts it up
		tap(earned.findViewById(R.id.gcsv_goto_detail));
		assertTrue(loadedPage(next(earned, com.zenvitor.library.commom.component.GenSmartHtmlActivity.class)).contains("Nothing has been put up"));
		server.putPointIntro("Levels", "Each class taught earns 100 points");
		tap(earned.findViewById(R.id.gcsv_goto_detail));
		assertTrue(loadedPage(next(earned, com.zenvitor.library.commom.component.GenSmartHtmlActivity.class)).contains("Each class taught earns 100 points"));
		click(centre, R.id.btn_fight);
		final AddNewClassActivity add = next(centre, AddNewClassActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.mClassSheetInfo != null;
			}
		});
		assertEquals(3, rows(list(add)));
		assertEquals("One knowledge point, taught live or recorded", ((android.widget.TextView) row(list(add), 0).findViewById(R.id.tv_intro)).getText().toString());
		snap(add, "class types");
		click(list(add), 0);
		final ClassEditActivityV3_1 edit = next(add, ClassEditActivityV3_1.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return edit.mClassSheetInfo != null;
			}
		});
		assertEquals("Knowledge point class", ((GenCellSimpleView) edit.findViewById(R.id.gcsv_classtype)).getTextValue());
		// the grade, its subject, then a knowledge point of the course's topics: a unit, then its second point
		TeachingTestCase.openDialog(edit.findViewById(R.id.gcsv_grade));
		TeachingTestCase.pick(0); // Grade 7
		TeachingTestCase.openDialog(edit.findViewById(R.id.gcsv_cource));
		TeachingTestCase.pick(0); // Math
		click(edit, R.id.gcsv_knowlodge);
		final ChapterChooseListActivity topics = next(edit, ChapterChooseListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(topics).getAdapter() != null && rows(list(topics)) == 2;
			}
		});
		snap(topics, "units of Grade 7 Math");
		click(list(topics), 0);
		snap(topics, "knowledge points of unit 1");
		topics.onBackPressed(); // back to the units, not out of the picker
		assertTrue(!topics.isFinishing());
		assertEquals(2, rows(list(topics)));
		click(list(topics), 0);
		click(list(topics), 1);
		TeachingTestCase.returnResult(edit, topics);
		assertEquals("Math unit 1 point 2", ((GenCellSimpleView) edit.findViewById(R.id.gcsv_knowlodge)).getTextValue());
		// live, 45 minutes, at most a tenth of the 100 professional points
		TeachingTestCase.openDialog(edit.findViewById(R.id.gcsv_class_method));
		TeachingTestCase.choose(0);
		TeachingTestCase.openDialog(edit.findViewById(R.id.gcsv_price));
		TeachingTestCase.pick(0);
		assertTrue(((android.widget.TextView) edit.findViewById(R.id.tv_point_tip)).getText().toString().contains("0~10.00"));
		((EditText) edit.findViewById(R.id.et_point)).setText("8");
		((EditText) edit.findViewById(R.id.et_intro)).setText("Fractions made easy");
		snap(edit, "knowledge point class filled in");
		click(edit, R.id.btn_left);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
		assertTrue(!(org.robolectric.shadows.ShadowToast.getLatestToast() instanceof com.zenvitor.library.util.AddPointsToast)); // its price is no points earned
		String saved = RemoteServer.getPreClassList(RuntimeEnvironment.getApplication(), "1", "1");
		assertTrue(saved, saved.contains("Fractions made easy"));
		// the class keeps the knowledge point, which its rows name
		assertEquals("Math unit 1 point 2", JSONObject.parseObject(saved).getJSONArray("list").getJSONObject(0).getJSONObject("knowledge").getString("value"));
		assertEquals(8f, JSONObject.parseObject(saved).getJSONArray("list").getJSONObject(0).getFloatValue("point"), 0.001f);
	}

	/** The new-class and pre-lessons buttons, tapped before the centre has loaded, open nothing and don't crash. */
	@Test
	public void centreButtonsWaitForItsLoad() throws Exception {
		loginAs(3);
		synchronized (server) { // the server answers nothing meanwhile
			TeacherCenterActivity centre = org.robolectric.Robolectric.buildActivity(TeacherCenterActivity.class).setup().get();
			click(centre, R.id.btn_fight);
			click(centre, R.id.gcsv_prelessons);
			org.junit.Assert.assertNull(Shadows.shadowOf(centre).getNextStartedActivity());
		}
	}

	/** Publishing (unlike saving) a new class needs its fields, the class method first; nothing is sent without them. */
	@Test
	public void publishingNeedsTheClassMethod() throws Exception {
		loginAs(3);
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), ClassEditActivityV3_1.class);
		intent.putExtra("ctid", "1");
		final ClassEditActivityV3_1 edit = org.robolectric.Robolectric.buildActivity(ClassEditActivityV3_1.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return edit.mClassSheetInfo != null;
			}
		});
		((EditText) edit.findViewById(R.id.et_intro)).setText("Not yet");
		int sent = server.calls().size();
		click(edit, R.id.btn_right);
		assertEquals(edit.getString(R.string.choose_class_medthod_please), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(!server.calls().subList(sent, server.calls().size()).contains("putClassAdd"));
		assertTrue(!edit.isFinishing());
	}
}

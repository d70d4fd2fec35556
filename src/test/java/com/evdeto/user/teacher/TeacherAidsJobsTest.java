package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.lesson.TeachingAssisActivity;
import com.evdeto.user.ProfileJobsTest;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** After publishing a class the teacher sets its in-class quiz, adds photos, orders them, adds courseware, draws a handout and writes the homework among the teaching aids. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeacherAidsJobsTest extends TeacherCentreTestCase {

	/** A class of the logged-in teacher, published (ops 1) as the class edit screen's publish does; its clid. */
	static String addClass(String intro) {
		return addClass(intro, "");
	}

	/** A class priced at point points to attend ("" free). */
	static String addClass(String intro, String point) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ctid", 1);
		map.put("grid", "7");
		map.put("coid", "701");
		map.put("gcmtid", "70111"); // Math unit 1 point 1 (getGradeTopic)
		map.put("islive", "1");
		map.put("durid", "2"); // 90 minutes (getClassType)
		map.put("point", point);
		map.put("intro", intro);
		map.put("ops", "1");
		return JSONObject.parseObject(RemoteServer.putClassAdd(RuntimeEnvironment.getApplication(), map)).getString("clid");
	}

	/** The teaching aids screen as the class edit screen opens it after publishing. */
	static TeachingAssisActivity openAids(String clid) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachingAssisActivity.class);
		intent.putExtra("clid", clid);
		intent.putExtra("ops", 1);
		final TeachingAssisActivity a = Robolectric.buildActivity(TeachingAssisActivity.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return exam(a).getTextValue().length() > 0;
			}
		});
		return a;
	}

	/** Save on the title bar of the board that the screen holds (the screen's own title bar is hidden). */
	static android.view.View save(android.support.v4.app.FragmentActivity board) {
		return board.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.title_rightOperation);
	}

	/** The class's teaching aids as the server holds them. */
	static JSONObject aids(String clid) {
		return JSONObject.parseObject(RemoteServer.getAssisList(RuntimeEnvironment.getApplication(), clid));
	}

	/** Opens the board behind the aids' entry, draws on it and saves it. */
	static void drawAndSave(Activity aids, int entry, Class<? extends android.support.v4.app.FragmentActivity> board, String what) throws Exception {
		tap(aids.findViewById(entry));
		android.support.v4.app.FragmentActivity drawn = next(aids, board);
		com.evdeto.lesson.LessonJobsTest.draw(drawn.findViewById(R.id.bv_slate));
		snap(drawn, what);
		tap(save(drawn));
		confirm();
	}

	static GenCellSimpleView exam(Activity a) {
		return (GenCellSimpleView) a.findViewById(R.id.gcsv_exam);
	}

	@Test
	public void quizOfFiveQuestionsIsSetForTheClass() throws Exception {
		loginAs(3);
		String clid = addClass("Quiz class");
		TeachingAssisActivity aids = openAids(clid);
		assertEquals(aids.getString(R.string.uninput), exam(aids).getTextValue());
		tap(exam(aids));
		final SetExamDetailActivity quiz = next(aids, SetExamDetailActivity.class);
		for (int i = 1; i <= 5; i++) {
			((EditText) quiz.findViewById(R.id.et_title)).setText("Question " + i);
			int[] options = { R.id.et_a, R.id.et_b, R.id.et_c, R.id.et_d };
			for (int o = 0; o < options.length; o++)
				((EditText) quiz.findViewById(options[o])).setText("Option " + o);
			tap(quiz.findViewById(R.id.ll_b));
			if (i == 5) // the last question, before the quiz is saved (here the left button saves)
				snap(quiz, "the quiz's last question");
			tap(quiz.findViewById(i < 5 ? R.id.btn_right : R.id.btn_left));
		}
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return quiz.isFinishing();
			}
		});
		// the class's aids, read again from the server, show the quiz as set, of five questions
		final TeachingAssisActivity again = openAids(clid);
		assertEquals(aids.getString(R.string.has_added), exam(again).getTextValue());
		assertEquals(5, JSONObject.parseObject(RemoteServer.getTest(RuntimeEnvironment.getApplication(), "", clid)).getJSONObject("sheet").getInt("count"));

		// two teaching photos from the album are uploaded and shown among the class's photos
		String picture = ProfileJobsTest.picture();
		for (int n = 1; n <= 2; n++) {
			tap(again.findViewById(R.id.gitvh_add_pic));
			ProfileJobsTest.loadFromAlbum(again, picture);
			final int photos = n;
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) again.findViewById(R.id.ggv_pic);
					return grid.getAdapter() != null && grid.getAdapter().getCount() == photos;
				}
			});
		}
		snap(again, "teaching aids with photos");
		org.json.JSONArray before = new org.json.JSONObject(RemoteServer.getAssisList(RuntimeEnvironment.getApplication(), clid)).getJSONArray("reslist");
		assertTrue(before.getJSONObject(0).getString("imgurl").startsWith(server.getUrl() + "files/"));
		while (org.robolectric.Shadows.shadowOf(again).getNextStartedActivity() != null)
			; // the album screens, answered above

		// the first photo is moved down and the order saved
		tap(again.findViewById(R.id.gcsv_pic));
		final com.evdeto.lesson.ResourceSortListActivity order = next(again, com.evdeto.lesson.ResourceSortListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(order).getAdapter() != null && rows(list(order)) == 2;
			}
		});
		tap(shownRow(list(order), 0).findViewById(R.id.giv_move_next));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		snap(order, "photos reordered");
		tap(order.findViewById(R.id.title_rightOperation));
		final String first = before.getJSONObject(1).getString("id");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return aids(clid).getJSONArray("reslist").getJSONObject(0).getString("id").equals(first);
			}
		});

		// one of the teacher's photos becomes the class's courseware
		tap(again.findViewById(R.id.gitvh_add_pc));
		final com.evdeto.lesson.PcListActivity courseware = next(again, com.evdeto.lesson.PcListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(courseware).getAdapter() != null && rows(list(courseware)) == 2;
			}
		});
		click(list(courseware), 0);
		snap(courseware, "courseware chosen");
		tap(courseware.findViewById(R.id.title_rightOperation));
		waitUntil(() -> aids(clid).getJSONArray("pclist").size() == 1);

		// a handout drawn on a new board and saved among the class's handouts; the pen shows on the page
		drawAndSave(again, R.id.gitvh_add_handout, com.evdeto.lesson.HandoutBlackboardActivity.class, "handout drawn");
		waitUntil(() -> aids(clid).getJSONArray("handoutlist").size() == 1);

		// the homework, written on its board and saved: the aids then show it as set
		drawAndSave(again, R.id.gcsv_homework, com.evdeto.lesson.UtilBlackboardActivity.class, "homework written");
		waitUntil(() -> aids(clid).getInt("homework") == 1);
	}
}

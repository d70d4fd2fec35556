package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.lesson.TeachingAssisActivity;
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

/** Job 3: after publishing a class the teacher sets its in-class quiz among the teaching aids. */
@RunWith(RobolectricTestRunner.class)
public class TeacherAidsJobsTest extends TeacherCentreTestCase {

	/** A class of the logged-in teacher, published (ops 1) as the class edit screen's publish does; its clid. */
	static String addClass(String intro) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ctid", 1);
		map.put("grid", "7");
		map.put("coid", "701");
		map.put("gcmtid", "70111"); // Math unit 1 point 1 (getGradeTopic)
		map.put("islive", "1");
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

	static GenCellSimpleView exam(Activity a) {
		return (GenCellSimpleView) a.findViewById(R.id.gcsv_exam);
	}

	@Test
	public void quizOfFiveQuestionsIsSetForTheClass() throws Exception {
		loginAs(3);
		String clid = addClass("Quiz class");
		TeachingAssisActivity aids = openAids(clid);
		assertEquals(aids.getString(R.string.uninput), exam(aids).getTextValue());
		exam(aids).performClick();
		final SetExamDetailActivity quiz = next(aids, SetExamDetailActivity.class);
		for (int i = 1; i <= 5; i++) {
			((EditText) quiz.findViewById(R.id.et_title)).setText("Question " + i);
			int[] options = { R.id.et_a, R.id.et_b, R.id.et_c, R.id.et_d };
			for (int o = 0; o < options.length; o++)
				((EditText) quiz.findViewById(options[o])).setText("Option " + o);
			click(quiz, R.id.ll_b);
			click(quiz, i < 5 ? R.id.btn_right : R.id.btn_left);
		}
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return quiz.isFinishing();
			}
		});
		// the class's aids, read again from the server, show the quiz as set
		assertEquals(aids.getString(R.string.has_added), exam(openAids(clid)).getTextValue());
	}
}

package com.evdeto.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.teacher.AreaTenTestCase;
import com.evdeto.teacher.TeacherCommentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The jobs of taking part in a class: live, recorded, notes and questions. */
@RunWith(RobolectricTestRunner.class)
public class LessonJobsTest extends AreaTenTestCase {

	/** A teacher's class as the class editor's request makes it (live unless islive 0); returns its clid. */
	static String addClass(String name, String islive) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("name", name);
		args.put("intro", name);
		args.put("grid", "7");
		args.put("coid", "701");
		args.put("ctid", "1");
		args.put("islive", islive);
		args.put("point", "0");
		return JSONObject.parseObject(RemoteServer.putClassAdd(RuntimeEnvironment.getApplication(), args)).getString("clid");
	}

	/** The lesson's dialog about the broken connection (exit or retry), once it shows. */
	static Dialog connectionDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof GenIntroDialog && d.isShowing() && d.getClass().getEnclosingClass() == AbstractLessonFragment.class)
				return d;
		return null;
	}

	/** The lesson screen as a class row opens it for a student. */
	static LessonViewPagerActivity enter(String clid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonViewPagerActivity.class).setAction(Intent.ACTION_VIEW)
				.putExtra("Clid", clid).putExtra("AsRole", 1);
		return Robolectric.buildActivity(LessonViewPagerActivity.class, intent).setup().get();
	}

	/**
	 * Job 9: a student enters a live class; the RTMP client refuses its licence, the screen offers
	 * exit or retry and the student leaves; the teacher is then rated, and the rating is on the
	 * teacher's page.
	 */
	@Test
	public void attendLiveClassThenRateTeacher() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		loginAsNew(3);
		String turid = userId();
		String clid = addClass("Live: probability", "1");
		loginAsNew(1);

		final LessonViewPagerActivity lesson = enter(clid);
		assertTrue(lesson.getSupportFragmentManager().getFragments().toString(), fragment(lesson, StudentLessonFragment.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return connectionDialog() != null;
			}
		});
		connectionDialog().findViewById(R.id.button_first).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lesson.isFinishing();
			}
		});

		// the rating screen, as leaving a class opens it
		final TeacherCommentActivity rate = Robolectric.buildActivity(TeacherCommentActivity.class,
				new Intent().putExtra("Clid", clid)).setup().get();
		rate.findViewById(R.id.btn_normal).performClick();
		((TextView) rate.findViewById(R.id.get_content)).setText("Too fast for me");
		rate.findViewById(R.id.btn_commit).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rate.isFinishing();
			}
		});
		JSONObject page = JSONObject.parseObject(RemoteServer.getTeacherComments(ctx, turid, "1"));
		JSONArray comments = page.getJSONArray("list");
		assertEquals(1, comments.size());
		assertEquals("Too fast for me", comments.getJSONObject(0).getString("content"));
		assertEquals("2", comments.getJSONObject(0).getString("isgood"));
		assertEquals("0%", page.getJSONObject("grate").getString("value"));
	}

	static boolean fragment(LessonViewPagerActivity a, Class<?> type) {
		for (Object f : a.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return true;
		return false;
	}
}

package com.evdeto.user.teacher;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.lesson.AbstractLessonFragment;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.commom.component.GenIntroDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The teacher opens a class from the centre to teach it live, which offers its start; the RTMP client's licence
 * check refuses the connection, and the lesson screen says so and offers to leave, which closes it. Back in the class once
 * started, the back key asks before leaving, saying that leaving ends the class for its students (not to rate oneself);
 * leaving ends it, earns the teacher professional points and takes it from the centre's classes to teach.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeacherLiveJobsTest extends TeacherCentreTestCase {

	/** The lesson's broken-connection dialog (exit or retry) if it shows, else null. */
	static Dialog leaveDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof GenIntroDialog && d.isShowing() && d.getClass().getEnclosingClass() == AbstractLessonFragment.class)
				return d;
		return null;
	}

	@Test
	public void refusedConnectionLetsTheTeacherLeave() throws Exception {
		loginAs(3);
		String clid = TeacherAidsJobsTest.addClass("Live: equations");
		TeacherCenterActivity centre = centre();
		tap(centre.findViewById(R.id.btn_publish));
		ShadowLooper.idleMainLooper();
		final LessonViewPagerActivity lesson = next(centre, LessonViewPagerActivity.class);
		// a class not yet started offers its start
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.widget.Button start = (android.widget.Button) lesson.findViewById(R.id.btn_start);
				return start != null && lesson.getString(R.string.start_lesson).equals(start.getText().toString());
			}
		});
		// its top bar gives the teaching time the class was given: 90 minutes
		org.junit.Assert.assertEquals("90 minutes", ((android.widget.TextView) lesson.findViewById(R.id.tv_during)).getText().toString());
		// the board takes the room under the bar; the teacher picks the pen's colour and it shows on the board
		tap(lesson.findViewById(R.id.ll_colorpalette));
		snap(lesson, "live class, the pen's colours and sizes");
		click((android.widget.AdapterView<?>) lesson.findViewById(R.id.ggv_colorpalette), 4);
		com.evdeto.lesson.LessonJobsTest.draw(lesson.findViewById(R.id.bv_slate));
		snap(lesson, "live class, drawn on the board");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return leaveDialog() != null;
			}
		});
		ShadowLooper.idleMainLooper();
		tap(leaveDialog().findViewById(R.id.button_first));
		ShadowLooper.idleMainLooper();
		assertTrue(lesson.isFinishing());

		// the class started, the teacher's back key in it asks before leaving, which ends the class for its students (no rating of oneself)
		RemoteServer.operateLesson(org.robolectric.RuntimeEnvironment.getApplication(), 1306, clid);
		tap(centre.findViewById(R.id.btn_publish));
		ShadowLooper.idleMainLooper();
		final LessonViewPagerActivity started = next(centre, LessonViewPagerActivity.class);
		// the class loaded, its button says it is in class
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.widget.Button during = (android.widget.Button) started.findViewById(R.id.btn_start);
				return during != null && started.getString(R.string.at_lesson).equals(during.getText().toString());
			}
		});
		snap(started, "started class");
		started.onBackPressed();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return exitMessage() != null;
			}
		});
		org.junit.Assert.assertEquals("Leaving ends the class for its students.", exitMessage());
		// leaving, the teacher ends the class: it earns professional points and is no more among the classes to teach
		Dialog exit = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			exit = d.isShowing() && d.getClass() == GenIntroDialog.class ? d : exit;
		tap(exit.findViewById(R.id.button_first));
		waitUntil(() -> started.isFinishing());
		TeacherCenterActivity after = centre();
		org.junit.Assert.assertEquals("100", ((android.widget.TextView) after.findViewById(R.id.tv_profession_integral_value)).getText().toString());
		org.junit.Assert.assertEquals(android.view.View.GONE, after.findViewById(R.id.ll_class).getVisibility());
		snap(after, "centre after leaving the class");
	}

	/** The words of the exit dialog that the lesson shows on the back key, if it shows, else null. */
	static String exitMessage() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.getClass() == GenIntroDialog.class && d.findViewById(R.id.dialog_message) != null)
				return ((android.widget.TextView) d.findViewById(R.id.dialog_message)).getText().toString();
		return null;
	}
}

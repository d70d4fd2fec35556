package com.evdeto.user.teacher;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.lesson.AbstractLessonFragment;
import com.zenvitor.library.commom.component.GenIntroDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Job 5: the teacher opens a class from the centre to teach it live, which offers its start; the RTMP client's licence
 * check refuses the connection, and the lesson screen says so and offers to leave, which closes it.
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
		TeacherAidsJobsTest.addClass("Live: equations");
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
	}
}

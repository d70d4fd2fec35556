package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The teacher's centre (where the profile opens) and the classes it lists. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeacherInfoJobsTest extends TeacherCentreTestCase {

	/** A class the teacher published shows on the centre's class pages with the time it starts; cancelling it there warns first. */
	@Test
	public void centreListsTheTeachersClass() throws Exception {
		loginAs(3);
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("name", "Fractions");
		args.put("intro", "Halves and quarters");
		args.put("grid", "7");
		args.put("coid", "701");
		args.put("ctid", "1");
		args.put("stime", "2030-01-02 10:00");
		args.put("ops", "1");
		RemoteServer.putClassAdd(RuntimeEnvironment.getApplication(), args);
		TeacherCenterActivity centre = centre();
		final android.view.View pager = centre.findViewById(R.id.gvp_class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.findViewById(R.id.tv_date) != null;
			}
		});
		assertEquals("2030-01-02 10:00", ((TextView) pager.findViewById(R.id.tv_date)).getText().toString());
		snap(centre, "centre with a class");
		android.widget.ScrollView page = find(centre.getWindow().getDecorView(), android.widget.ScrollView.class);
		if (page != null) { // down to the class's card
			int[] at = new int[2];
			centre.findViewById(R.id.ll_class).getLocationInWindow(at);
			page.scrollTo(0, at[1] - 80);
			snap(centre, "the class's card");
		}

		// cancelling it from its card warns first with the server's message, then takes it away
		tap(pager.findViewById(R.id.btn_delete));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		android.app.Dialog sure = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(shows(sure.getWindow().getDecorView(), "Cancel Halves and quarters? 0 students have paid for it."));
		tap(sure.findViewById(R.id.button_first));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return com.alibaba.fastjson.JSONObject.parseObject(RemoteServer.getPreClassList(RuntimeEnvironment.getApplication(), "1", "1")).getInt("total") == 0;
			}
		});
	}
}

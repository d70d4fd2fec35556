package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;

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
public class TeacherInfoJobsTest extends TeacherCentreTestCase {

	/** A class the teacher published shows on the centre's class pages with the time it starts. */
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
		final android.view.View pager = centre().findViewById(R.id.gvp_class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.findViewById(R.id.tv_date) != null;
			}
		});
		assertEquals("2030-01-02 10:00", ((TextView) pager.findViewById(R.id.tv_date)).getText().toString());
	}
}

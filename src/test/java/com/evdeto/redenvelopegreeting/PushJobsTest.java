package com.evdeto.redenvelopegreeting;

import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evdeto.MainActivity;
import com.evdeto.xiaomipush.XiaomiPushTagManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends RedEnvelopeGreetingTestCase {

	/** XiaomiPushTagManager is a process-wide singleton; each test is a fresh process. */
	@Before
	public void freshProcess() throws Exception {
		Field f = XiaomiPushTagManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * The main screen registers for push and subscribes the user's server tags; a message to
	 * a tag becomes a notification, and tapping it opens its screen (go 11: received envelopes).
	 */
	@Test
	public void pushMessageBecomesNotificationThatOpensItsScreen() throws Exception {
		signIn("push_user", 1);
		call("push_user", "putUserEditInfo", "grade", "Grade 7", "grids", "[\"9\"]"); // a new grade, the old one's name sent back
		final Context app = RuntimeEnvironment.getApplication();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return MiPushClient.getAllTopic(app).contains("role_1") && MiPushClient.getAllTopic(app).contains("grade_Grade 9");
			}
		});

		MiPushMessage msg = new MiPushMessage();
		msg.setTopic("role_1");
		msg.setContent("{\"type\":1,\"go\":\"11\",\"jbtitle\":\"A red envelope\",\"jbdesc\":\"Open it now\"}");
		assertTrue(MiPushClient.deliver(app, msg));
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification[] pushed = new Notification[1];
		waitUntil(new Callable<Boolean>() { // the push's, beside any download notice that earlier jobs' downloads left
			public Boolean call() {
				for (Notification n : Shadows.shadowOf(nm).getAllNotifications())
					if ("A red envelope".equals(String.valueOf(Shadows.shadowOf(n).getContentTitle())))
						pushed[0] = n;
				return pushed[0] != null;
			}
		});
		Notification n = pushed[0];

		Intent tap = Shadows.shadowOf(n.contentIntent).getSavedIntent();
		main.newIntent(tap);
		next(main.get(), ReceivedRedEnvelopeListActivity.class);
	}
}

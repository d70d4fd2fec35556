package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.util.GenConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** The teacher invites a student who follows the teacher to a class, from the class in the centre; then the students who paid for the classes taught. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class TeacherInviteJobsTest extends TeacherCentreTestCase {

	@Test
	public void followerIsInvitedToTheClass() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String teacherId = loginAs(3);
		String teacher = GenConfigure.getAccount(ctx);
		String past = recordedClass("Recorded: angles", "5");
		final String clid = TeacherAidsJobsTest.addClass("Probability"); // the newest, which the centre invites to
		String studentId = loginAs(1);
		RemoteServer.attention2Teacher(ctx, teacherId);
		final String pastStudentId = loginAs(1); // paid for the class taught
		server.grant(pastStudentId, "point", 5, "award");
		RemoteServer.putClassOrder(ctx, past, 1);
		actAs(teacher, teacherId, 3);

		TeacherCenterActivity centre = centre();
		tap(centre.findViewById(R.id.btn_invite));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		final InviteStudentActivity invite = next(centre, InviteStudentActivity.class);
		// both lists load first (the tabs show their counts), then the teacher picks the followers
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return invite.mAttentionAgent != null && invite.mFriendAgent != null;
			}
		});
		tap(invite.findViewById(R.id.tv_select_attention));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(invite).getAdapter() != null && rows(list(invite)) == 1;
			}
		});
		final AdapterView<?> students = list(invite);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return students.findViewById(R.id.rL_select) != null;
			}
		});
		snap(invite, "followers to invite");
		tap(students.findViewById(R.id.rL_select));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return invite.findViewById(R.id.btn_ok).isEnabled();
			}
		});
		snap(invite, "a follower chosen");
		tap(invite.findViewById(R.id.btn_ok));
		// the student finds the invitation to the class
		final String jurid = studentId;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return JSONObject.parseObject(RemoteServer.getUserClassInvite(RuntimeEnvironment.getApplication(), jurid, "1")).getInt("total") == 1;
			}
		});
		assertEquals(clid, JSONObject.parseObject(RemoteServer.getUserClassInvite(ctx, jurid, "1")).getJSONArray("list").getJSONObject(0).getString("clid"));

		// the other ways: a text message with the invitation's words (naming the class), WeChat (the
		// words copied to paste there), and the students of the teacher's classes
		tap(invite.findViewById(R.id.lL_message));
		android.content.Intent sms = Shadows.shadowOf(invite).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("my class \"Probability\""));
		System.setProperty(com.tencent.mm.sdk.openapi.WXAppStandIn.INSTALLED_PROPERTY, "true");
		try {
			tap(invite.findViewById(R.id.lL_wechat));
			snap(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "copied for WeChat");
			confirm();
		} finally {
			System.clearProperty(com.tencent.mm.sdk.openapi.WXAppStandIn.INSTALLED_PROPERTY);
		}
		assertEquals("com.tencent.mm", Shadows.shadowOf(invite).getNextStartedActivity().getComponent().getPackageName());
		// the students of the classes taught: all of them picked, who paid for one is invited too
		tap(invite.findViewById(R.id.lL_select_student));
		final SelectClassColumnsActivity classes = next(invite, SelectClassColumnsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return classes.getCurrentFragment() != null && classes.getCurrentFragment().getView() != null
						&& list(classes).getAdapter() != null && rows(list(classes)) == 1;
			}
		});
		tap(classes.findViewById(R.id.rL_select));
		snap(classes, "classes taught, all picked");
		tap(classes.findViewById(R.id.btn_ok));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return JSONObject.parseObject(RemoteServer.getUserClassInvite(RuntimeEnvironment.getApplication(), pastStudentId, "1")).getInt("total") == 1;
			}
		});
		assertEquals(clid, JSONObject.parseObject(RemoteServer.getUserClassInvite(ctx, pastStudentId, "1")).getJSONArray("list").getJSONObject(0).getString("clid"));
		snap(classes, "students invited");
	}

	/** The followers' tab, tapped before the lists have come, is the one shown once they come. */
	@Test
	public void tabTappedEarlyIsShown() throws Exception {
		loginAs(3);
		final InviteStudentActivity invite;
		synchronized (server) { // no list has come yet
			invite = org.robolectric.Robolectric.buildActivity(InviteStudentActivity.class).setup().get();
			tap(invite.findViewById(R.id.tv_select_attention));
		}
		waitUntil(() -> invite.mAttentionAgent != null && invite.mFriendAgent != null);
		assertTrue(invite.findViewById(R.id.tv_select_attention).isSelected());
	}
}

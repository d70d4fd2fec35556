package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evdeto.AppTestCase;
import com.evdeto.user.info.RegistInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.util.GenConfigure;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The teacher's centre tests: a teacher logged in on the server stand-in and helpers to reach screens. */
public abstract class TeacherCentreTestCase extends AppTestCase {

	private static int accounts;

	@org.junit.Before
	public void startApp() {
		// the app as StartupActivity leaves it: the application's request handler set up
		((com.zenvitor.library.BaseApplication) RuntimeEnvironment.getApplication()).globalInit();
		if (System.getenv("AREA11_LOG") != null)
			org.robolectric.shadows.ShadowLog.stream = System.out;
	}

	/** Registers an account of the given role as the app's register request does, and logs this device in as it. */
	protected static String loginAs(int role) {
		Context ctx = RuntimeEnvironment.getApplication();
		UserInfo u = new UserInfo();
		String account = "user" + role + "x" + (++accounts) + "x" + System.nanoTime();
		u.setAccount(account);
		u.setPassword("secret");
		u.setRole(role);
		u.setNickName("Nick" + accounts);
		RegistInfo info = new RegistInfo();
		RegistInfo.parser(RemoteServer.userRegister(ctx, "", u), info);
		if (!"0".equals(info.getErrCode()))
			throw new AssertionError("register failed: " + info.getMsg());
		GenConfigure.setAccount(ctx, account);
		GenConfigure.setUserId(ctx, info.getUserId());
		GenConfigure.setUserRole(ctx, info.getRole());
		GenConfigure.setPassword(ctx, "secret");
		GenConfigure.setIsLogined(ctx, true);
		return info.getUserId();
	}

	/** The teacher's centre of a newly registered teacher, its first load done. */
	protected TeacherCenterActivity openCentre() throws Exception {
		loginAs(3);
		return centre();
	}

	/** Makes this device act as an account registered before (the server keeps it logged in). */
	protected static void actAs(String account, String userId, int role) {
		Context ctx = RuntimeEnvironment.getApplication();
		GenConfigure.setAccount(ctx, account);
		GenConfigure.setUserId(ctx, userId);
		GenConfigure.setUserRole(ctx, role);
	}

	/** The centre of the teacher logged in on this device, its first load done. */
	protected TeacherCenterActivity centre() throws Exception {
		final TeacherCenterActivity a = Robolectric.buildActivity(TeacherCenterActivity.class).setup().get();
		try {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return a.mTeacherSheet != null;
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("centre not loaded; server calls " + server.calls());
		}
		return a;
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null)
			throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
		v.performClick();
	}
}

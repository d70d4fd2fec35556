package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evdeto.AppTestCase;
import com.zenvitor.library.util.GenConfigure;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The teacher's centre tests: a teacher logged in on the server stand-in and helpers to reach screens. */
public abstract class TeacherCentreTestCase extends AppTestCase {

	private static int accounts;

	/** Registers an account of the given role (nickname "Nick<n>") and logs this device in as it; returns its urid. */
	protected static String loginAs(int role) {
		String account = "user" + role + "x" + (++accounts) + "x" + System.nanoTime();
		register(account, "Nick" + accounts, "secret", role, null);
		loginAs(account, role);
		return userId();
	}

	/** Publishes a recorded class of this device's teacher (so one taught), priced at point points; returns its clid. */
	protected static String recordedClass(String intro, String point) {
		java.util.Map<String, Object> map = new java.util.HashMap<String, Object>();
		map.put("ctid", 1);
		map.put("islive", "0"); // recorded, so taught
		map.put("intro", intro);
		map.put("point", point);
		map.put("ops", "1");
		return com.alibaba.fastjson.JSONObject.parseObject(com.zenvitor.library.communication.RemoteServer.putClassAdd(RuntimeEnvironment.getApplication(), map)).getString("clid");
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
		tap(v);
	}
}

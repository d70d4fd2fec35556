package com.evdeto.teacher;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.util.GenConfigure;

import org.robolectric.RuntimeEnvironment;

/** Base of the tests of the teacher, tutoring and lesson jobs: accounts on the server stand-in and list rows. */
public abstract class AreaTenTestCase extends com.evdeto.AppTestCase {

	private static int counter;

	/** The app's start work (StartupActivity's globalInit): the request centre that screens send to. */
	@org.junit.Before
	public void startApp() {
		((com.zenvitor.library.BaseApplication) RuntimeEnvironment.getApplication()).globalInit();
	}

	/** Registers an account of the role on the stand-in (as the register screen's request does); returns its name. */
	public static String register(String name, int role) {
		UserInfo u = new UserInfo();
		u.setAccount(name);
		u.setPassword("secret");
		u.setRole(role);
		u.setNickName(name);
		String json = RemoteServer.userRegister(null, "", u);
		if (!"0".equals(JSONObject.parseObject(json).getString("errcode")))
			throw new AssertionError(json);
		return name;
	}

	/** The urid that the stand-in gave the named account. */
	public static String idOf(String name) {
		JSONObject o = JSONObject.parseObject(RemoteServer.userLogin(null, name, "secret"));
		return o.getString("urid");
	}

	/** Registers a new account of the role and keeps it on this device as the login request does. */
	public static String loginAsNew(int role) {
		return loginAs(register("user" + (++counter) + "x" + System.nanoTime(), role), role);
	}

	/** Keeps the registered account on this device as the login request does; returns its name. */
	public static String loginAs(String name, int role) {
		Context ctx = RuntimeEnvironment.getApplication();
		GenConfigure.setAccount(ctx, name);
		GenConfigure.setUserId(ctx, idOf(name));
		GenConfigure.setUserRole(ctx, role);
		GenConfigure.setPassword(ctx, "secret");
		GenConfigure.setIsLogined(ctx, true);
		return name;
	}

	/** The logged-in user's id as the app keeps it. */
	public static String userId() {
		return GenConfigure.getUserId(RuntimeEnvironment.getApplication());
	}

	/** The list or grid of a list screen (in its general_fl_main), else the first in the activity. */
	public static AdapterView<?> list(Activity a) {
		View main = a.findViewById(com.evdeto.R.id.general_fl_main);
		AdapterView<?> v = main != null ? find(main) : null;
		if (v == null)
			v = find(a.getWindow().getDecorView());
		if (v == null)
			throw new AssertionError("no list in " + a);
		return v;
	}

	private static AdapterView<?> find(View v) {
		if (v instanceof AdapterView)
			return (AdapterView<?>) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> f = find(((ViewGroup) v).getChildAt(i));
				if (f != null)
					return f;
			}
		return null;
	}

	/** Clicks the data item at position as a user's tap on its row does. */
	public static void click(AdapterView<?> list, int position) {
		int offset = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
		list.performItemClick(row(list, position), position + offset, list.getAdapter().getItemId(position + offset));
	}

	/** The dialog shown last. */
	public static android.app.Dialog dialog() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing())
			throw new AssertionError("no dialog on screen");
		return d;
	}

	/** Taps the view until it opens a new dialog (its data may still be on the way); returns the dialog. */
	public static android.app.Dialog openDialog(final View v) throws Exception {
		final android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog now = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				if (now != null && now != before && now.isShowing())
					return true;
				v.performClick();
				return false;
			}
		});
		return dialog();
	}

	/** Taps the row at position in the list of the dialog on screen. */
	public static void choose(int position) {
		AdapterView<?> l = find(dialog().getWindow().getDecorView());
		l.performItemClick(l.getAdapter().getView(position, null, l), position, l.getAdapter().getItemId(position));
	}

	/** Taps the row at position in the dialog on screen, then its confirm button. */
	public static void pick(int position) {
		choose(position);
		confirm();
	}

	/** Taps the first button of the dialog on screen (its confirm). */
	public static void confirm() {
		dialog().findViewById(com.evdeto.R.id.button_first).performClick();
	}

	/** Hands the result that the finished activity set back to the one that started it for a result. */
	public static void returnResult(Activity from, Activity finished) {
		org.robolectric.shadows.ShadowActivity f = org.robolectric.Shadows.shadowOf(finished);
		org.junit.Assert.assertTrue(finished + " still open", finished.isFinishing());
		org.robolectric.Shadows.shadowOf(from).receiveResult(finished.getIntent(), f.getResultCode(), f.getResultIntent());
	}

	/** Rows of the data (headers and footers of a ListView left out). */
	public static int rows(AdapterView<?> list) {
		int n = list.getAdapter().getCount();
		if (list instanceof android.widget.ListView)
			n -= ((android.widget.ListView) list).getHeaderViewsCount() + ((android.widget.ListView) list).getFooterViewsCount();
		return n;
	}

	/** The row view of the data item at position, as the adapter binds it. */
	public static View row(AdapterView<?> list, int position) {
		int offset = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
		return list.getAdapter().getView(position + offset, null, list);
	}
}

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
		String name = register("user" + (++counter) + "x" + System.nanoTime(), role);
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

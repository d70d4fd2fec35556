package com.evdeto.exam;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.AppTestCase;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.util.GenConfigure;

import org.json.JSONObject;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shared help for the exam-area tests: seeding the server stand-in through its own request form
 * (the method as the path, fields as a form), signing a user in, and reading what a screen shows.
 */
public abstract class ExamAreaTestCase extends AppTestCase {

	/** What StartupActivity does first when the program starts: the app's request handling. */
	@org.junit.Before
	public void startApp() {
		((BaseApplication) RuntimeEnvironment.getApplication()).globalInit();
	}

	/** Sends one request to the stand-in as RemoteServer does and returns its JSON answer. */
	protected static JSONObject call(String account, String method, String... fields) throws Exception {
		StringBuilder sb = new StringBuilder("account=" + URLEncoder.encode(account, "UTF-8"));
		for (int i = 0; i + 1 < fields.length; i += 2)
			sb.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + method).openConnection();
		c.setDoOutput(true);
		OutputStream os = c.getOutputStream();
		os.write(sb.toString().getBytes("UTF-8"));
		os.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			bos.write(buf, 0, n);
		return new JSONObject(bos.toString("UTF-8"));
	}

	/** Registers (once) and signs the app in as this account with the given role (1 student, 2 parent, 3 teacher). */
	protected static String signIn(String account, int role) throws Exception {
		JSONObject res = call(account, "userLogin", "passwd", "pw");
		if (!"0".equals(res.optString("errcode")))
			res = call(account, "userRegister", "password", "pw", "role", String.valueOf(role), "nickname", account);
		Context ctx = RuntimeEnvironment.getApplication();
		GenConfigure.setAccount(ctx, account);
		GenConfigure.setUserId(ctx, res.optString("urid"));
		GenConfigure.setDeviceToken(ctx, res.optString("token"));
		GenConfigure.setUserRole(ctx, role);
		GenConfigure.setIsLogined(ctx, true);
		return res.optString("urid");
	}

	/** A main tab's fragment in a plain host, as MainActivity adds it (its layout lacks fl_main yet). */
	protected static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** Whether some shown TextView under the view holds this text. */
	protected static boolean shows(View v, String text) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** The texts a screen shows, for failure messages. */
	protected static String texts(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView)
			sb.append('[').append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The first list on screen that holds an item of this type, or null. */
	protected static android.widget.AdapterView<?> listOf(View v, Class<?> item) {
		if (v instanceof android.widget.AdapterView && v.getVisibility() == View.VISIBLE) {
			android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) v;
			for (int p = 0; av.getAdapter() != null && p < av.getAdapter().getCount(); p++)
				if (item.isInstance(av.getAdapter().getItem(p)))
					return av;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				android.widget.AdapterView<?> av = listOf(((ViewGroup) v).getChildAt(i), item);
				if (av != null)
					return av;
			}
		return null;
	}

	/** Taps the first row of the screen's list that holds an item of this type, once it is there. */
	protected static void tapRow(final Activity a, final Class<?> item) throws Exception {
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			return listOf(a.getWindow().getDecorView(), item) != null;
		});
		android.widget.AdapterView<?> av = listOf(a.getWindow().getDecorView(), item);
		for (int p = 0; p < av.getAdapter().getCount(); p++)
			if (item.isInstance(av.getAdapter().getItem(p))) {
				av.performItemClick(av.getChildAt(p - av.getFirstVisiblePosition()), p, av.getAdapter().getItemId(p));
				ShadowLooper.idleMainLooper();
				return;
			}
	}

	/** Waits until the activity has started another one of this class, and builds it. */
	protected static <T extends Activity> T opened(final Activity from, Class<T> expected) throws Exception {
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			return org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null;
		});
		return next(from, expected);
	}

	/** The view tree, for looking into a failure. */
	protected static void tree(View v, String indent) {
		String id = "";
		try {
			id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		} catch (Exception e) {
		}
		System.out.println("TREE" + indent + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " "
				+ v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				tree(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	/** Waits until the screen shows the text; fails with what it shows instead. */
	protected static void waitFor(final Activity a, final String text) throws Exception {
		try {
			waitUntil(() -> {
				// let the screen draw a frame, as it would between the answers
				ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
				return shows(a, text);
			});
		} catch (AssertionError e) {
			tree(a.getWindow().getDecorView(), " ");
			throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView()));
		}
	}

	protected static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}
}

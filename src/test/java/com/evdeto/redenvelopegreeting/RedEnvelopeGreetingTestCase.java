package com.evdeto.redenvelopegreeting;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.AppTestCase;
import com.zenvitor.library.util.GenConfigure;

import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.util.HardWare;

import org.json.JSONObject;
import org.junit.Before;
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
 * Shared help for the red-envelope, greeting, push, banner and sharing tests: requests to the
 * server stand-in in the app's own form, signing a user in, reading what a screen shows.
 */
public abstract class RedEnvelopeGreetingTestCase extends AppTestCase {

	/**
	 * The app as its start leaves it: StartupActivity's globalInit (the request handling) and the
	 * screen size that the start screens' banners read and HardWare caches.
	 */
	@Before
	public void startedApp() {
		((BaseApplication) RuntimeEnvironment.getApplication()).globalInit();
		HardWare.getScreenWidth(RuntimeEnvironment.getApplication());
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

	/** Registers (once) the account on the stand-in and returns its login answer. */
	protected static JSONObject account(String account, int role) throws Exception {
		JSONObject res = call(account, "userLogin", "passwd", "pw");
		if (!"0".equals(res.optString("errcode")))
			res = call(account, "userRegister", "password", "pw", "role", String.valueOf(role), "nickname", account);
		return res;
	}

	/** Signs the app in as this account (1 student, 2 parent, 3 teacher); returns its urid. */
	protected static String signIn(String account, int role) throws Exception {
		JSONObject res = account(account, role);
		Context ctx = RuntimeEnvironment.getApplication();
		GenConfigure.setAccount(ctx, account);
		GenConfigure.setUserId(ctx, res.optString("urid"));
		GenConfigure.setDeviceToken(ctx, res.optString("token"));
		GenConfigure.setUserRole(ctx, role);
		GenConfigure.setIsLogined(ctx, true);
		return res.optString("urid");
	}

	/** Makes two registered accounts friends as the app does: one asks (opt 1), the other agrees (opt 3). */
	protected static void befriend(String account, String other) throws Exception {
		String me = account(account, 1).optString("urid");
		call(account, "userFriendsOperate", "id", account(other, 1).optString("urid"), "type", "0", "opt", "1");
		call(other, "userFriendsOperate", "id", me, "type", "1", "opt", "3");
	}

	/** A main tab's fragment in a plain host, as MainActivity adds it. */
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

	protected static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}
}

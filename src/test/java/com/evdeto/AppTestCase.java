package com.evdeto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.user.LoginActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Shared by the app's tests: the server stand-in on a free port of this machine with GC_URL
 * pointed at it and the app's start work done, waiting for the app's background work, following
 * an activity to the next, accounts made and signed in as the app makes them, and finding what a
 * screen shows.
 */
public abstract class AppTestCase {

	protected static StandInServer server;

	/** The screens this test opened, which its end closes. */
	private final java.util.List<Activity> open = new java.util.ArrayList<Activity>();

	/**
	 * Each test gets an empty server, so no test sees the records of another; then the app's start
	 * work (StartupActivity's globalInit: the request handling that screens send to).
	 */
	@Before
	public void pointAtServer() throws Exception {
		server = StandInServer.start(0);
		GenConstant.GC_URL = server.getUrl();
		// the app's data folder as a device has it (ANDROID_DATA points into the build), with room to keep files
		new java.io.File(android.os.Environment.getDataDirectory(), "data/com.evdeto/files").mkdirs();
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 50000, 50000);
		// as in a new process, the network counts as down until this start's own check reaches the server,
		// so that the check of a test before, ending on its stopped server, can't mark it down later
		com.zenvitor.library.util.HardWare.setNetworkAvailable(false);
		((com.zenvitor.library.BaseApplication) RuntimeEnvironment.getApplication()).globalInit();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, android.os.Bundle state) { open.add(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, android.os.Bundle state) {}
			public void onActivityDestroyed(Activity a) {}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return com.zenvitor.library.util.HardWare.isNetworkAvailable(RuntimeEnvironment.getApplication());
			}
		});
	}

	/**
	 * Also closes the screens the test left open, as leaving them would, so that their timers stop
	 * posting list refreshes; stops the image downloader that each test's start work leaves looping
	 * on a pool thread, and ends the app's message hub as a process's end would, so that no screen of
	 * this test hears the broadcasts of the next one. Then it waits until the app's pools have no
	 * request or image load under way, so that none of this test's answers reaches the main looper of
	 * the next one (whose start runs it). Only then it ends the chat sign-in, so that the next test's
	 * chat signs in afresh, and the messaging service's accounts, which the app's server makes, go with
	 * that server: a start's chat sign-in still under way on a pool would else keep an account whose
	 * id the next server gives again with another password. Last it stops the server: stopped first,
	 * it could leave a request it had taken unanswered until the app's read timeout.
	 */
	@After
	public void stopServer() throws Exception {
		for (Activity a : open)
			if (!a.isDestroyed())
				org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
		ImagesManager.getInstance().destroy();
		com.zenvitor.library.util.HardWare.getInstance(RuntimeEnvironment.getApplication()).Destroy(RuntimeEnvironment.getApplication());
		long end = System.currentTimeMillis() + 15000;
		for (java.lang.reflect.Field f : com.zenvitor.library.manager.AsyncTaskManager.class.getDeclaredFields()) {
			f.setAccessible(true);
			java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) f.get(null);
			while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("the app's work still runs at the test's end: " + f.getName());
				Thread.sleep(10);
			}
		}
		com.evdeto.chat.ChatHXSDKHelper.getInstance().logout(null);
		com.easemob.chat.EMChatService.getInstance().reset();
		server.stop();
	}

	/** Runs the main looper until the condition holds; the app's requests run on their own threads. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** The activity that the given one started last, built and resumed as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getName() + " but started " + intent);
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Sends one request to the stand-in as RemoteServer does (the method as the path, fields as a form); its JSON answer. */
	public static JSONObject call(String account, String method, String... fields) throws Exception {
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

	/** Registers (once) and signs the app in as this account (1 student, 2 parent, 3 teacher); returns its urid. */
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

	/** The first view of the type in the tree under root (root itself included), or null. */
	@SuppressWarnings("unchecked")
	public static <T> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return (T) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The page that a web screen's WebView loads, as the stand-in serves it. */
	public static String loadedPage(Activity web) throws Exception {
		String url = Shadows.shadowOf(find(web.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl();
		return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
	}

	private static int accounts;

	/** Registers an account on the stand-in as RegistActivity's request makes it (RemoteServer.userRegister); its urid. */
	public static String register(String account, String nickname, String password, int role, String phone) {
		UserInfo u = new UserInfo();
		u.setAccount(account);
		u.setPassword(password);
		u.setRole(role);
		u.setNickName(nickname);
		u.setPhone(phone);
		UserInfo answer = new UserInfo();
		UserInfo.parser(RemoteServer.userRegister(null, "", u), answer);
		if (!"0".equals(answer.getErrCode()))
			throw new AssertionError("register " + account + " failed: " + answer.getMsg());
		return answer.getUserId();
	}

	/** Registers the named account of the role (password "secret", the name as its nickname); returns its name. */
	public static String register(String name, int role) {
		register(name, name, "secret", role, null);
		return name;
	}

	/** A new account on the stand-in with this password (its nickname "nick" + account); returns its name. */
	public static String seedAccount(String password, int role) {
		return seedAccount(password, role, null);
	}

	public static String seedAccount(String password, int role, String phone) {
		String account = "acct" + System.nanoTime() % 1000000 + (accounts++);
		register(account, "nick" + account, password, role, phone);
		return account;
	}

	/** The urid that the stand-in gave the named account (password "secret"). */
	public static String idOf(String name) {
		return com.alibaba.fastjson.JSONObject.parseObject(RemoteServer.userLogin(null, name, "secret")).getString("urid");
	}

	/** Registers a new account of the role and keeps it on this device as the login request does; returns its name. */
	public static String loginAsNew(int role) {
		return loginAs(register("user" + (++accounts) + "x" + System.nanoTime(), role), role);
	}

	/** Keeps the account registered with password "secret" on this device as the login request does; returns its name. */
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

	/** Logs in through the login screen as a user does; the screen closes when it succeeds. */
	public static LoginActivity logIn(String account, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((android.widget.EditText) a.findViewById(R.id.et_account)).setText(account);
		((android.widget.EditText) a.findViewById(R.id.et_pwd)).setText(password);
		tap(a.findViewById(R.id.btn_login));
		// the screen waits half a second for the chat logout before it sends the login
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return a;
	}

	/** The list or grid of a list screen (in its general_fl_main), else the first in the activity. */
	public static android.widget.AdapterView<?> list(Activity a) {
		View main = a.findViewById(R.id.general_fl_main);
		android.widget.AdapterView<?> v = main != null ? find(main, android.widget.AdapterView.class) : null;
		if (v == null)
			v = find(a.getWindow().getDecorView(), android.widget.AdapterView.class);
		if (v == null)
			throw new AssertionError("no list in " + a);
		return v;
	}

	/** Taps the first button (its confirm) of the dialog shown last. */
	public static void confirm() {
		ShadowLooper.idleMainLooper();
		tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_first));
	}

	/**
	 * Taps the view as a user does: scrolled into sight where a scroll view holds it, it must be shown and
	 * enabled, with a width and a height, inside its window; only then does its click run.
	 */
	public static void tap(View v) {
		ShadowLooper.idleMainLooper();
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		ShadowLooper.idleMainLooper();
		android.graphics.Rect seen = new android.graphics.Rect();
		if (!v.isShown() || !v.isEnabled() || v.getWidth() <= 0 || v.getHeight() <= 0 || !v.getGlobalVisibleRect(seen))
			throw new AssertionError((v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId()))
					+ " can't be tapped: " + (!v.isShown() ? "not shown" : !v.isEnabled() ? "not enabled" : v.getWidth() + "x" + v.getHeight() + " px, on screen " + seen));
		v.performClick();
	}

	/** Pulls the view down from its top as a finger does. */
	public static void pull(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 30)
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Types the text in the search screen's title bar and taps its search button; returns the screen once its list has rows. */
	public static <T extends Activity> T search(Class<T> screen, String text) throws Exception {
		T a = Robolectric.buildActivity(screen).setup().get();
		((TextView) a.findViewById(R.id.title_searchtext)).setText(text);
		tap(a.findViewById(R.id.title_searchbtn));
		final android.widget.AdapterView<?> found = list(a);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return found.getAdapter() != null && rows(found) > 0;
			}
		});
		return a;
	}

	/** Clicks the data item at position as a user's tap on its row does. */
	public static void click(android.widget.AdapterView<?> list, int position) {
		int offset = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
		list.performItemClick(row(list, position), position + offset, list.getAdapter().getItemId(position + offset));
	}

	/** Rows of the data (headers and footers of a ListView left out). */
	public static int rows(android.widget.AdapterView<?> list) {
		int n = list.getAdapter().getCount();
		if (list instanceof android.widget.ListView)
			n -= ((android.widget.ListView) list).getHeaderViewsCount() + ((android.widget.ListView) list).getFooterViewsCount();
		return n;
	}

	/** The row view of the data item at position, as the adapter binds it. */
	public static View row(android.widget.AdapterView<?> list, int position) {
		int offset = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
		return list.getAdapter().getView(position + offset, null, list);
	}

	/** The row of the data item at position as the list shows it in its window, so that a control in it can be tapped. */
	public static View shownRow(android.widget.AdapterView<?> list, int position) {
		ShadowLooper.idleMainLooper();
		int offset = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
		View v = list.getChildAt(position + offset - list.getFirstVisiblePosition());
		if (v == null)
			throw new AssertionError("row " + position + " is not on screen");
		return v;
	}

	private static int shots;

	/**
	 * Saves what the activity shows as a PNG in the build's screens/ folder (as ProgramRun does), so that a
	 * person can look at the screens a job passes through; it draws only under @GraphicsMode(NATIVE).
	 */
	public static java.io.File snap(Activity a, String what) throws Exception {
		return snap(a.getWindow(), a.getClass().getSimpleName(), what);
	}

	/** Saves what the dialog shows, as snap does a screen. */
	public static java.io.File snap(android.app.Dialog d, String what) throws Exception {
		return snap(d.getWindow(), d.getClass().getSimpleName(), what);
	}

	private static java.io.File snap(android.view.Window window, String name, String what) throws Exception {
		java.util.Properties p = new java.util.Properties();
		InputStream in = AppTestCase.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties");
		try {
			p.load(in);
		} finally {
			in.close();
		}
		java.io.File dir = new java.io.File(new java.io.File(p.getProperty("android_resource_apk")).getParentFile(), "screens");
		dir.mkdirs();
		View root = window.getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 360, h = root.getHeight() > 0 ? root.getHeight() : 640;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bm));
		java.io.File f = new java.io.File(dir, String.format("%03d-%s-%s.png", ++shots, name, what.replaceAll("\\W+", "_")));
		java.io.FileOutputStream o = new java.io.FileOutputStream(f);
		try {
			bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
		} finally {
			o.close();
		}
		System.out.println("[screen] " + what + " -> " + f);
		return f;
	}

	/** A small picture of one colour in the file (PNG or JPEG by its name), as a camera or download leaves it. */
	public static void writePicture(java.io.File file, int color) throws Exception {
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		bmp.compress(file.getName().endsWith(".png") ? android.graphics.Bitmap.CompressFormat.PNG : android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}

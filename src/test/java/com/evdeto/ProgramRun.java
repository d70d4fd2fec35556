package com.evdeto;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.evdeto.banner.GenBannerBar;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.util.GenConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Runs the program as a user starts it, under Robolectric: the server stand-in on this machine, then
 * the manifest's launcher activity (the app's BaseApplication is created by Robolectric from the
 * manifest). Follows StartupActivity to the help pages on a first start and on to MainActivity,
 * takes the account that the exam tab offers on first use (the boot log-in), opens each tab, then starts the app a second time, in the zh-CN locale the app is made for
 * (robolectric.properties; the screen size here adds to it). Prints each screen and saves it as a PNG in
 * the build directory's screens/. Not a test: surefire's default includes skip it; run it with
 * mvn -B test -Dtest=ProgramRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-mdpi")
public class ProgramRun {

	private static final int W = 360, H = 640;
	private StandInServer server;

	@Test
	public void run() throws Exception {
		server = startServer();
		Application app = RuntimeEnvironment.getApplication();
		say("application " + app.getClass().getName() + ", server " + server.getUrl() + ", GC_URL setting "
				+ (GenConstant.GC_URL.isEmpty() ? "from gc.properties" : GenConstant.GC_URL));

		say("--- first start");
		Activity main = launch(app);
		firstUse((MainActivity) main);
		showTabs((MainActivity) main);

		say("--- second start");
		launch(app);
		say("requests the server got: " + server.calls());
		server.stop();
	}

	/** The stand-in on gc.properties' port 8765 if free (GC_URL then comes from the setting), else on a free port. */
	private StandInServer startServer() throws IOException {
		GenConstant.GC_URL = "";
		try {
			new ServerSocket(StandInServer.DEFAULT_PORT).close();
			return StandInServer.start(StandInServer.DEFAULT_PORT);
		} catch (IOException busy) {
			StandInServer s = StandInServer.start(0);
			GenConstant.GC_URL = s.getUrl();
			return s;
		}
	}

	/** Starts the launcher activity and follows the screens it opens until MainActivity is up. */
	private Activity launch(Application app) throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity a = build(launch);
		while (!(a instanceof MainActivity)) {
			final Activity cur = a;
			if (a instanceof HelpActivity)
				goThroughHelp((HelpActivity) a);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return Shadows.shadowOf(cur).peekNextStartedActivity() != null;
				}
			});
			a = build(Shadows.shadowOf(cur).getNextStartedActivity());
		}
		return a;
	}

	/** First use: the exam tab offers this device, with no account, one on the boot log-in; registers with it as a student and goes back. */
	private void firstUse(MainActivity main) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		Intent offer = Shadows.shadowOf(main).getNextStartedActivity();
		final Activity boot = build(offer);
		say("tap 'register and start' with the account offered");
		AppTestCase.tap(boot.findViewById(R.id.btn_goto_main));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return boot.isFinishing();
			}
		});
		Shadows.shadowOf(main).receiveResult(offer, Shadows.shadowOf(boot).getResultCode(), null);
		idle();
	}

	/** Swipes left through the help pages, then taps the last one. */
	private void goThroughHelp(HelpActivity help) throws Exception {
		GenBannerBar bar = (GenBannerBar) help.findViewById(R.id.fullscreen_bannerbar);
		ViewFlipper flipper = (ViewFlipper) bar.findViewById(R.id.banner_flipper);
		int pages = flipper.getChildCount();
		for (int i = 1; i < pages; i++) {
			swipeLeft(bar);
			idle();
			snap(help, "help page " + (flipper.getDisplayedChild() + 1) + " of " + pages);
		}
		say("tap on the last help page");
		AppTestCase.tap(flipper.getCurrentView());
		idle();
	}

	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		float y = H / 2f, x0 = W * 0.9f, x1 = W * 0.1f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y, 0));
	}

	/** Builds and resumes the activity that an intent names, as Android would, and shows it. */
	private Activity build(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		Activity a = c.get();
		snap(a, a instanceof HelpActivity ? "help page 1" : null);
		return a;
	}

	/** Opens each tab by its button and waits for its fragment's first request. */
	private void showTabs(final MainActivity main) throws Exception {
		int[] buttons = { R.id.gitv_main_1, R.id.gitv_main_2, R.id.gitv_main_3, R.id.gitv_main_4, R.id.gitv_main_5 };
		for (int i = 0; i < buttons.length; i++) {
			final int before = server.calls().size();
			if (i > 0)
				AppTestCase.tap(main.findViewById(buttons[i]));
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return visibleFragment(main) != null && visibleFragment(main).getView() != null;
				}
			});
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end)
				idle();
			List<String> calls = server.calls();
			say("requests: " + calls.subList(i == 0 ? 0 : before, calls.size()));
			snap(main, null);
		}
	}

	private static Fragment visibleFragment(FragmentActivity a) {
		List<Fragment> all = a.getSupportFragmentManager().getFragments();
		if (all != null)
			for (Fragment f : all)
				if (f != null && f.isAdded() && !f.isHidden())
					return f;
		return null;
	}

	private static String tabName(Activity a) {
		int[] buttons = { R.id.gitv_main_1, R.id.gitv_main_2, R.id.gitv_main_3, R.id.gitv_main_4, R.id.gitv_main_5 };
		for (int id : buttons) {
			View b = a.findViewById(id);
			if (b != null && b.isSelected())
				return "'" + ((GenImageTextView) b).getText() + "'";
		}
		return "none";
	}

	private void snap(Activity a, String what) throws Exception {
		String name = a.getClass().getSimpleName();
		if (what == null && a instanceof MainActivity) {
			Fragment f = visibleFragment((FragmentActivity) a);
			what = "tab " + tabName(a) + " showing " + (f == null ? "nothing" : f.getClass().getSimpleName());
		}
		File f = AppTestCase.snap(a, what == null ? "" : what);
		say("on screen: " + name + (what == null ? "" : ", " + what) + "  -> " + f.getPath());
	}

	private static void say(String s) {
		System.out.println("[run] " + s);
	}

	private static void idle() throws InterruptedException {
		ShadowLooper.idleMainLooper();
		Thread.sleep(10);
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			idle();
		}
	}
}

package com.evdeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evdeto.banner.GenBannerBar;
import com.evdeto.exam.ExamPaperMainFragment;
import com.evdeto.question.QuestionMainFragment;
import com.evdeto.redenvelopegreeting.RedEnvelopeGreetingMainFragment;
import com.evdeto.teacher.TeacherMainFragment;
import com.evdeto.tutorship.TutorshipMainFragment;
import com.evdeto.user.NewBootLoginActivity;
import com.zenvitor.library.util.GenConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** The start: StartupActivity's timer, the help pages on a first start, MainActivity and its tabs, the boot log-in on first use. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTestCase {

	/** HelpImageManager is a process-wide singleton; each test is a fresh install and process. */
	@Before
	public void freshProcess() throws Exception {
		// Clears the static "instance" field by reflection so each test builds its own; if the
		// field is renamed, getDeclaredField throws NoSuchFieldException.
		Field f = HelpImageManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void firstStartShowsTheHelpPagesThenMain() throws Exception {
		// Seeds one training paper as "admin" before the app starts, so the exam tab's later
		// getExamPaperList has "Weekly drills" to show.
		call("admin", "putExamPaperTraining", "name", "Weekly drills", "intro", "A drill a week", "ptid", "501", "type", "1", "grid", "7", "coid", "701",
				"list", "[{\"ppid\":\"9001\",\"name\":\"Drill one\"}]");
		StartupActivity startup = startApp();
		HelpActivity help = next(startup, HelpActivity.class);
		GenBannerBar bar = (GenBannerBar) help.findViewById(R.id.fullscreen_bannerbar);
		final ViewFlipper pages = (ViewFlipper) bar.findViewById(R.id.banner_flipper);
		// Five pages means four swipes; after each one the loop waits until the flipper shows page
		// i, so a swipe that doesn't take ends in the wait's timeout.
		assertEquals(5, pages.getChildCount());
		for (int i = 1; i < pages.getChildCount(); i++) {
			swipeLeft(bar);
			final int page = i;
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return pages.getDisplayedChild() == page;
				}
			});
		}
		snap(help, "last help page");
		tap(pages.getCurrentView()); // a tap on the last page leaves
		MainActivity main = next(help, MainActivity.class);
		// Holds only once both StartupActivity and HelpActivity are finishing; if either stays
		// open, the wait times out.
		waitUntil(() -> help.isFinishing() && startup.isFinishing());
		assertEquals(ExamPaperMainFragment.class, shownFragment(main).getClass());

		// a device with no account, asking for papers, is offered one: the boot log-in, the account filled in
		waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
		// Peeks rather than takes the intent, because next() consumes it; the same intent is
		// passed back later to receiveResult as the boot screen's request.
		Intent offer = Shadows.shadowOf(main).peekNextStartedActivity();
		NewBootLoginActivity boot = next(main, NewBootLoginActivity.class);
		String account = ((EditText) boot.findViewById(R.id.et_account)).getText().toString();
		assertTrue(account.startsWith("user"));
		// Only the length of the offered password is checked, not its content.
		assertEquals(6, ((EditText) boot.findViewById(R.id.et_psw)).getText().length());
		assertTrue(((TextView) boot.findViewById(R.id.tv_tip)).getText().toString().startsWith("Welcome"));
		snap(boot, "first use: an account offered");
		tap(boot.findViewById(R.id.iv_parent)); // who I am
		tap(boot.findViewById(R.id.btn_goto_main));
		waitUntil(boot::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(boot).getResultCode());
		// back on the exam tab, signed in as a parent with the offered account, the papers load
		int before = server.calls().size();
		// The boot screen's result is handed to MainActivity here with the peeked intent; before
		// marks where the requests this result causes begin in the server's log.
		Shadows.shadowOf(main).receiveResult(offer, Activity.RESULT_OK, null);
		waitUntil(() -> server.calls().subList(before, server.calls().size()).contains("getExamPaperList"));
		assertEquals(account, GenConfigure.getAccount(main));
		// Role 2 is a parent, matching the tap on iv_parent above (signIn's roles: 1 student, 2
		// parent, 3 teacher).
		assertEquals(2, GenConfigure.getUserRole(main));
		waitUntil(() -> shows(main, "Weekly drills"));
		snap(main, "exam tab, signed in");
		// no classes yet: the tutoring tab says so
		tap(main.findViewById(R.id.gitv_main_3));
		waitUntil(() -> shows(main, "No classes for this grade and course yet"));
		snap(main, "tutoring tab, no classes yet");
	}

	@Test
	public void laterStartGoesToMainWhereEachTabAsksForItsFirstPage() throws Exception {
		// With the help flagged as shown, StartupActivity's timer starts MainActivity directly.
		GenConfigure.setStartupUIShow(RuntimeEnvironment.getApplication(), false); // the help was shown once
		StartupActivity startup = startApp();
		final MainActivity main = next(startup, MainActivity.class);
		assertTrue(startup.isFinishing());

		int[] buttons = { R.id.gitv_main_1, R.id.gitv_main_2, R.id.gitv_main_3, R.id.gitv_main_4, R.id.gitv_main_5 };
		Class<?>[] fragments = { ExamPaperMainFragment.class, TeacherMainFragment.class, TutorshipMainFragment.class,
				QuestionMainFragment.class, RedEnvelopeGreetingMainFragment.class };
		String[] firstPages = { "getExamPaperList", "getTeacherTypeIndex", "getTutorShipIndexV4D9", "getQustionIndex", "getRedenvGreetIndex" };
		for (int i = 0; i < buttons.length; i++) {
			final String firstPage = firstPages[i];
			// The first tab counts from 0 because its request may be sent at MainActivity's
			// creation, before the tap; later tabs count only calls after their tap, so an earlier
			// tab's request can't satisfy the wait.
			final int before = i == 0 ? 0 : server.calls().size();
			final View button = main.findViewById(buttons[i]);
			tap(button);
			waitUntil(() -> server.calls().subList(before, server.calls().size()).contains(firstPage));
			assertEquals(fragments[i], shownFragment(main).getClass());
			assertTrue(button.isSelected());
		}
	}

	/** Starts the launcher activity and waits for its timer to start the next screen. */
	private static StartupActivity startApp() throws Exception {
		final StartupActivity a = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// The timer posts to the main looper; waitUntil idles it until a started intent is queued,
		// which next() then takes.
		waitUntil(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
		return a;
	}

	private static Fragment shownFragment(MainActivity main) {
		Fragment shown = null;
		List<Fragment> all = main.getSupportFragmentManager().getFragments();
		for (Fragment f : all)
			if (f != null && f.isAdded() && !f.isHidden()) {
				// Fails when more than one fragment is added and not hidden, so each call also
				// checks that the tabs hide each other.
				assertTrue("one fragment shown", shown == null);
				shown = f;
			}
		return shown;
	}

	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		// Fixed coordinates: a drag from x 300 to 30 at height 300, in four moves of 67.5 px each,
		// 10 ms apart, with the up event 50 ms after the down.
		float y = 300, x0 = 300, x1 = 30;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y, 0));
	}
}

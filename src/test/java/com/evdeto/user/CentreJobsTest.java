/*
 * Drives the student's and the parent's centre screens against the test server and checks where
 * each tappable row leads. The opens helper taps a view, reads the activity the centre started,
 * compares its class, then builds that screen from the same intent, so a screen that crashes on
 * opening fails the test too. Each test logs in a freshly seeded account, builds the centre and
 * waits for its first load before reading rows. Balances are granted on the server before the
 * centre is built, so its first load shows them.
 */
package com.evdeto.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.AppTestCase;
import com.evdeto.R;
import com.evdeto.exam.MyIntegralListActivity;
import com.evdeto.exam.MySchoolPaperListActivity;
import com.evdeto.redenvelopegreeting.MyRedEnvGreetingActivity;
import com.evdeto.tutorship.OTOMainFragmentActivity;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.util.GenConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** The student's and the parent's centre load, and each row opens its screen. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CentreJobsTest extends AppTestCase {

	/** Clicks the view and checks that the screen it opens is the expected one, and that it opens. */
	@SuppressWarnings("unchecked")
	static Intent opens(Activity from, View row, Class<?> screen) {
		tap(row);
		// Runs the click's posted work so the start request is recorded before it is read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		// The assertion message names the view by its resource entry, or "row" when it has no id
		// (View.NO_ID is -1), so a failure says which tap went astray.
		String name = row.getId() > 0 ? from.getResources().getResourceEntryName(row.getId()) : "row";
		// A tap that starts nothing gives null here and fails with that name instead of throwing
		// on getComponent.
		assertEquals(name, screen.getName(), next == null ? null : next.getComponent().getClassName());
		// Setting the screen up from the very intent shows it opens with the extras the centre put
		// in; the intent is returned so callers can check those extras.
		Robolectric.buildActivity((Class<Activity>) screen, next).setup();
		return next;
	}

	@Test
	public void studentCentreRowsOpenTheirScreens() throws Exception {
		String account = seedAccount("secret1", 1);
		FriendJobsTest.logInAs(account);
		// Granted before the centre is built, so its first load already carries 12 points and 2
		// coupons.
		server.grant(GenConfigure.getUserId(RuntimeEnvironment.getApplication()), "point", 12, "award");
		server.grant(GenConfigure.getUserId(RuntimeEnvironment.getApplication()), "ccoupons", 2, "a gift");
		final StudentCenterActivity a = Robolectric.buildActivity(StudentCenterActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The centre's list holds a single item, whose row carries the points, coupons and
				// study-file views used below.
				return a.mlistAdapter.getCount() == 1;
			}
		});
		assertEquals("nick" + account, a.tv_name.getText().toString());
		// Lays the list out so getChildAt(0) returns that row rather than null.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		View me = a.glv_aboutuser.getChildAt(0);
		snap(a, "student centre");
		assertEquals("12", ((TextView) me.findViewById(R.id.tv_point_value)).getText().toString());
		assertEquals("2", ((TextView) me.findViewById(R.id.tv_myccoupons_value)).getText().toString());

		// One list screen serves both rows, told apart only by TargetRole: 2 for those followed, 0
		// for friends.
		assertEquals(2, opens(a, a.gcsv_attention, MyUserListActivity.class).getIntExtra("TargetRole", -1));
		assertEquals(0, opens(a, a.gcsv_friends, MyUserListActivity.class).getIntExtra("TargetRole", -1));
		opens(a, a.gcsv_collect, MyCollectListActivity.class);
		opens(a, a.gcsv_message, MyMessageListActivity.class);
		opens(a, a.btn_left, OTOMainFragmentActivity.class);
		opens(a, a.btn_right, MyMessageListActivity.class);
		opens(a, a.ll_user, UserInfomationActivity.class);
		opens(a, ((GenTitleBar) a.findViewById(R.id.tb_titlebar)).findViewById(R.id.title_rightOperation), SettingsActivity.class);

		opens(a, me.findViewById(R.id.rl_point), MyPointColumnsActivity.class);
		// The award row opens the same points screen as the point row, marked by FromType 1.
		assertEquals(1, opens(a, me.findViewById(R.id.rl_award), MyPointColumnsActivity.class).getIntExtra("FromType", -1));
		opens(a, me.findViewById(R.id.rl_integral), MyIntegralListActivity.class);
		opens(a, me.findViewById(R.id.ll_redenv_greeting), MyRedEnvGreetingActivity.class);
		// the coupons screen lists the two that the centre counts, one spent on a class, which it names
		String clid = call(register("t" + System.nanoTime(), 3), "putClassAdd", "name", "Fractions", "intro", "Halves and thirds").getString("clid");
		assertEquals("0", call(account, "putClassCcouponsOrder", "clid", clid).getString("errcode"));
		// opens already built this screen once; it is built again from the returned intent to keep
		// a handle on it and wait for its list.
		final Activity coupons = Robolectric.buildActivity(MyCcouponsListActivity.class, opens(a, me.findViewById(R.id.ll_myccoupons), MyCcouponsListActivity.class)).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(coupons).getAdapter() != null && rows(list(coupons)) == 2;
			}
		});
		// Row 0 is the spent coupon, described by the class intro, and the hint counts only what
		// is left: 2 granted minus 1 used.
		assertEquals("Class coupon", ((TextView) row(list(coupons), 0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("Used: paid for Halves and thirds", ((TextView) row(list(coupons), 0).findViewById(R.id.tv_intro)).getText().toString());
		assertEquals("You have 1 class coupon", ((TextView) coupons.findViewById(R.id.tv_hint)).getText().toString());
		snap(coupons, "my coupons");

		// the study files, by type
		Class<?>[] files = { MyClassColumnsActivity.class, MySchoolPaperListActivity.class, MyQuestionActivity.class,
				MyClassRoomListActivity.class, MyTeacherListActivity.class, MyHadNotClassListActivity.class,
				TeacherInviteMeClassListActivity.class, TeacherAssginExamColumnsActivity.class,
				ParentAssginExamColumnsActivity.class, StudentErrorSubjectListActivity.class };
		AdapterView<?> archives = (AdapterView<?>) me.findViewById(R.id.glv_archives);
		// The array follows the adapter's order: position i must open files[i].
		for (int i = 0; i < files.length; i++) {
			// Each click takes a fresh row view from the adapter and passes i as both position and
			// id.
			archives.performItemClick(archives.getAdapter().getView(i, null, (ViewGroup) archives), i, i);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			Intent next = Shadows.shadowOf(a).getNextStartedActivity();
			assertEquals(files[i].getName(), next.getComponent().getClassName());
		}
	}

	/** The rank grid has a cell per scholarship kind, here more kinds than study files; the last cell opens the ranks at its kind. */
	@Test
	public void lastScholarshipKindOpensItsRanks() throws Exception {
		// Eleven kinds with types 1 to 11, one more than the ten study files above.
		for (int t = 1; t <= 11; t++)
			call("admin", "putScholarshipCategory", "name", "Prize " + t, "type", String.valueOf(t));
		FriendJobsTest.logInAs(seedAccount("secret1", 1));
		final StudentCenterActivity a = Robolectric.buildActivity(StudentCenterActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.mlistAdapter.getCount() == 1;
			}
		});
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		AdapterView<?> grid = (AdapterView<?>) a.glv_aboutuser.getChildAt(0).findViewById(R.id.ggv_scholarship);
		// Position 10 is the last of 11 cells, and the ranks screen receives that position as
		// curIndex, so the kind is picked by index, not by its type of 11.
		assertEquals(11, grid.getCount());
		grid.performItemClick(grid.getAdapter().getView(10, null, (ViewGroup) grid), 10, 10);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(StudentRankColumnActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(10, next.getIntExtra("curIndex", -1));
	}

	@Test
	public void parentCentreRowsOpenTheirScreens() throws Exception {
		FriendJobsTest.logInAs(seedAccount("secret1", 2));
		final ParentsCenterActivity a = Robolectric.buildActivity(ParentsCenterActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The parent centre has no list to count, so its loaded user sheet marks the first
				// answer.
				return a.mUserSheet != null;
			}
		});
		snap(a, "parent centre");
		// The parent's followed list opens with TargetRole 1, where the student's opens with 2.
		assertEquals(1, opens(a, a.gcsv_attention, MyUserListActivity.class).getIntExtra("TargetRole", -1));
		opens(a, a.gcsv_teacher, MyTeacherListActivity.class);
		opens(a, a.findViewById(R.id.rl_point), MyPointColumnsActivity.class);
		// the experience screen heads its records with the parent's experience
		server.grant(userId(), "exp", 120, "helped with homework");
		final ParentExpActivity exp = Robolectric.buildActivity(ParentExpActivity.class, opens(a, a.findViewById(R.id.rl_exp), ParentExpActivity.class)).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Experience:120".equals(exp.tv_exp.getText().toString()) && shows(exp, "helped with homework");
			}
		});
		opens(a, a.findViewById(R.id.rl_integral), MyIntegralListActivity.class);
		opens(a, a.findViewById(R.id.ll_myccoupons), MyCcouponsListActivity.class);
		// without a child, assigning a paper only says so
		tap(a.btn_middle_parent);
		// A freshly seeded parent has no child, so the tap starts nothing and raises the notice
		// dialog instead.
		assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.add_child_msg),
				((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
	}

	/** The parent taps "my teachers" while the centre still loads: nothing opens yet, and the screen stays. */
	@Test
	public void parentTapsTeachersBeforeTheCentreLoads() throws Exception {
		FriendJobsTest.logInAs(seedAccount("secret1", 2));
		synchronized (server) { // the server answers nothing meanwhile
			ParentsCenterActivity a = Robolectric.buildActivity(ParentsCenterActivity.class).setup().get();
			tap(a.gcsv_teacher);
			// Checked inside the block, before the lock is released and any answer can reach the
			// centre.
			assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
		}
	}
}

/*
 * Checks that a newly registered teacher's centre shows the account and a zero coupon count. It
 * then taps each row in turn, asserting which activity the row starts and building that activity
 * from the started intent. It ends by following the title bar's settings to the terms page put up
 * on the server.
 */
package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.MyCorrectionColumnsActivity;
import com.evdeto.exam.ProfessionalIntegralListActivity;
import com.evdeto.teacher.TeacherCommentListActivity;
import com.evdeto.user.MyClassRoomListActivity;
import com.zenvitor.library.util.GenConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The teacher's centre loads and each of its rows opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class TeacherCentreRowsTest extends TeacherCentreTestCase {

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void eachRowOpensItsScreen() throws Exception {
		// openCentre registers a fresh teacher and waits for the centre's first load, so the
		// values read below belong to that new account.
		TeacherCenterActivity a = openCentre();
		String account = GenConfigure.getAccount(RuntimeEnvironment.getApplication());
		// endsWith lets the label carry text before the account itself.
		assertTrue(((TextView) a.findViewById(R.id.tv_account)).getText().toString().endsWith(account));
		assertEquals("0", ((TextView) a.findViewById(R.id.tv_myccoupons_value)).getText().toString());

		// The two arrays pair by index, for example rows[5] btn_fight with screens[5]
		// AddNewClassActivity; a row added or moved without its screen shifts every later match.
		int[] rows = { R.id.ll_infomation, R.id.rl_upload, R.id.rl_profession_integral, R.id.rl_comments, R.id.rl_mytutor,
				R.id.btn_fight, R.id.gcsv_prelessons, R.id.gcsv_correction, R.id.gcsv_setquestion, R.id.gcsv_setmytutor,
				R.id.gcsv_hadclass, R.id.gcsv_deletedclass, R.id.gcsv_myclass, R.id.gcsv_hadquestion, R.id.gcsv_attention,
				R.id.ll_redenv_greeting, R.id.ll_myccoupons };
		// Two rows, had-class and deleted-class, open MyHistoryClassColumnsActivity; only the type
		// extra checked below tells the deleted one apart.
		Class<?>[] screens = { TeacherInfomationActivity.class, CertificateGridActivity.class, ProfessionalIntegralListActivity.class,
				TeacherCommentListActivity.class, MyTutorsListActivity.class, AddNewClassActivity.class, PreLessionColumnsActivity.class,
				MyCorrectionColumnsActivity.class, MySetExamListActivity.class, MyTutorsSettingsActivity.class,
				MyHistoryClassColumnsActivity.class, MyHistoryClassColumnsActivity.class, MyClassRoomListActivity.class,
				MyPublishedPaperListActivity.class, AttentTeacherListActivity.class,
				com.evdeto.redenvelopegreeting.MyRedEnvGreetingActivity.class, com.evdeto.user.MyCcouponsListActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(a, rows[i]);
			// getNextStartedActivity takes the intent off the queue, so each click's intent is
			// read before the next click.
			android.content.Intent next = Shadows.shadowOf(a).getNextStartedActivity();
			// The row's resource name is the failure message, so a mismatch names the row that
			// opened the wrong screen.
			assertEquals(a.getResources().getResourceEntryName(rows[i]), screens[i].getName(), next.getComponent().getClassName());
			if (rows[i] == R.id.gcsv_deletedclass)
				assertEquals("2", next.getStringExtra("type"));
			@SuppressWarnings("unchecked")
			Class<android.app.Activity> c = (Class<android.app.Activity>) screens[i];
			// Building the screen from the very intent the row sent checks that it sets up with
			// what the row passed.
			android.app.Activity screen = org.robolectric.Robolectric.buildActivity(c, next).setup().get();
			// Indexes 10 to 13 are gcsv_hadclass, gcsv_deletedclass, gcsv_myclass and
			// gcsv_hadquestion; reordering the arrays changes which rows this title check covers.
			if (i >= 10 && i <= 13) // the bottom rows read as the screens they open are titled
				assertTrue(shows(a.findViewById(rows[i]), ((com.zenvitor.library.commom.view.GenTitleBar) screen.findViewById(R.id.tb_titlebar)).getTitle()));
		}
		snap(a, "the centre's coupons and red envelopes");
		// the title bar's Settings shows a teacher the terms, and they open the page put up for them
		server.putWebPage(2401, "Terms", "Keep the papers of your students private");
		// The button is looked up inside tb_titlebar, so it is the centre's own title bar button
		// that is tapped.
		tap(a.findViewById(R.id.tb_titlebar).findViewById(R.id.title_rightOperation));
		com.evdeto.user.SettingsActivity settings = next(a, com.evdeto.user.SettingsActivity.class);
		tap(settings.findViewById(R.id.gcsv_terms));
		snap(settings, "a teacher's settings");
		com.evdeto.user.TermsWebActivity terms = next(settings, com.evdeto.user.TermsWebActivity.class);
		// The terms page was put up before the tap, so the loaded page must contain its text.
		assertTrue(loadedPage(terms).contains("Keep the papers of your students private"));
	}
}

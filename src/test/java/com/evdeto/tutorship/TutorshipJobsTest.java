package com.evdeto.tutorship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.MainActivity;
import com.evdeto.R;
import com.evdeto.teacher.TeachingTestCase;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The jobs of browsing, searching, buying and joining classes and class series. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TutorshipJobsTest extends TeachingTestCase {

	/** The texts of a view id in each data row of the list. */
	static List<String> texts(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			View t = row(list, i).findViewById(id);
			out.add(t instanceof TextView ? ((TextView) t).getText().toString() : "");
		}
		return out;
	}

	/** The class tab lists the latest classes of the chosen grade and course, "more" lists them all, and search finds classes and series. */
	@Test
	public void browseAndSearchClasses() throws Exception {
		String tag = "Ratios" + System.nanoTime();
		loginAsNew(3);
		addClasses(tag, 4, 10);
		loginAsNew(1);

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.gitv_main_3));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AdapterView<?> l = homeList(main);
				return l != null && l.getAdapter() != null && rows(l) > 0;
			}
		});
		final AdapterView<?> home = homeList(main);
		snap(main, "class tab");
		List<String> shown = texts(home, R.id.tv_class_livename);
		assertEquals(tag + " 4", shown.get(0)); // newest first, three of the four
		assertEquals(tag + " 2", shown.get(2));
		assertTrue(shown.toString(), !shown.contains(tag + " 1"));
		View first = shownRow(home, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_tutorship_more).getVisibility());
		tap(first.findViewById(R.id.tv_tutorship_more));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		TutorshipClassmoreActivity more = next(main, TutorshipClassmoreActivity.class);
		final AdapterView<?> all = list(more);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return all.getAdapter() != null && rows(all) >= 4;
			}
		});
		assertTrue(texts(all, R.id.tv_class_livename).contains(tag + " 1"));

		final TutorshipSearchActivity search = Robolectric.buildActivity(TutorshipSearchActivity.class).setup().get();
		((TextView) search.findViewById(R.id.title_searchtext)).setText(tag);
		tap(search.findViewById(R.id.title_searchbtn));
		final AdapterView<?> found = list(search);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return found.getAdapter() != null && rows(found) > 0;
			}
		});
		assertTrue(texts(found, R.id.tv_class_livename).contains(tag + " 3"));
		snap(search, "classes found by search");
		assertTrue(shows(search, "Series price: 32")); // the series' row: four classes of 10 points at 80%
	}

	/** The list of the class tab's fragment, once it shows. */
	static AdapterView<?> homeList(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof TutorshipMainFragment && f.getView() != null)
				return listIn(f.getView().findViewById(R.id.fL_main));
		return null;
	}

	/** A student buys a teacher's series of two classes at its price; too few points first get the server's refusal. */
	@Test
	public void buyClassSeries() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String tag = "Angles" + System.nanoTime();
		String teacher = loginAsNew(3);
		String rsid = userId() + "-7-701";
		List<String> clids = addClasses(tag, 2, 10);
		RemoteServer.operateLesson(ctx, 1307, clids.get(0)); // one class is over: its row offers its download
		loginAsNew(1);
		server.grant(userId(), "point", 10, "bought");

		final TutorshipClassSeriesActivity series = Robolectric.buildActivity(TutorshipClassSeriesActivity.class,
				new android.content.Intent().putExtra("rsid", rsid).putExtra("title", tag).putExtra("type", 1)).setup().get();
		final android.widget.Button buy = (android.widget.Button) series.findViewById(R.id.btn_buy);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return buy.getVisibility() == View.VISIBLE && rows(list(series)) == 2;
			}
		});
		assertEquals("16", ((TextView) series.findViewById(R.id.tv_cprice)).getText().toString());
		assertEquals(View.GONE, series.findViewById(R.id.tv_cprice_jie).getVisibility()); // the whole series' price, not " a class"
		assertEquals("原价 Bought one by one: 20", ((TextView) series.findViewById(R.id.tv_oprice)).getText().toString());
		assertEquals("20% off", ((TextView) series.findViewById(R.id.tv_discount)).getText().toString());
		assertTrue(shows(series, "'s series: Part 2 of " + tag + " and more")); // named after the class editor's intro
		snap(series, "series with an ended class");
		assertTrue(texts(list(series), R.id.btn_3).contains(series.getString(R.string.start_downloading)));
		openDialog(buy);
		pick(0); // points: 16 needed, 10 held
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return d instanceof com.zenvitor.library.commom.component.GenIntroDialog && d.isShowing();
			}
		});
		assertEquals("Not enough points", ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString());
		confirm();

		server.grant(userId(), "point", 10, "bought");
		openDialog(buy);
		pick(0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !buy.isEnabled();
			}
		});
		assertEquals(series.getString(R.string.buyed), buy.getText().toString());
		assertEquals("4.00", points());
		final com.evdeto.user.MyPointColumnsActivity ledger = Robolectric.buildActivity(com.evdeto.user.MyPointColumnsActivity.class).setup().get();
		waitUntil(() -> shows(ledger, "'s series: Part 2 of " + tag + " and more")); // the points list names the series bought
		snap(ledger, "points after buying a series");
		for (String clid : clids)
			assertEquals("already paid", JSONObject.parseObject(RemoteServer.classPreorder(ctx, clid)).getString("msg"));
		String student = com.zenvitor.library.util.GenConfigure.getAccount(ctx);
		loginAs(teacher, 3);
		RemoteServer.operateLesson(ctx, 1308, clids.get(1)); // cancelled, the class's share of the series comes back
		loginAs(student, 1);
		assertEquals("12.00", points());
	}

	/** After paying for a class and following its teacher, a student finds it under my classes (its course's tab) and classes not yet taken, and the teacher under my teachers. */
	@Test
	public void myClassesAndTeachers() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String teacher = loginAsNew(3);
		String turid = userId();
		String clid = addClasses("Series" + System.nanoTime(), 1, 5).get(0);
		loginAsNew(1);
		server.grant(userId(), "point", 5, "bought");
		assertEquals("0", JSONObject.parseObject(RemoteServer.putClassOrder(ctx, clid, 1)).getString("errcode"));
		RemoteServer.attention2Teacher(ctx, turid);

		final com.evdeto.user.MyClassColumnsActivity classes = Robolectric.buildActivity(com.evdeto.user.MyClassColumnsActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowsInAnyList(classes.getWindow().getDecorView()) == 1;
			}
		});
		final com.evdeto.user.MyHadNotClassListActivity waiting = Robolectric.buildActivity(com.evdeto.user.MyHadNotClassListActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowsInAnyList(waiting.getWindow().getDecorView()) == 1;
			}
		});
		assertTrue(shows(waiting, teacher)); // the row names its teacher
		snap(waiting, "classes not yet taken");
		final com.evdeto.user.MyTeacherListActivity mine = Robolectric.buildActivity(com.evdeto.user.MyTeacherListActivity.class).setup().get();
		final AdapterView<?> followed = list(mine);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return followed.getAdapter() != null && rows(followed) == 1;
			}
		});
		assertEquals(teacher, ((TextView) row(followed, 0).findViewById(R.id.tv_name)).getText().toString());
	}

	/** A teacher invites a student to a class; the student's invitations list it under the teacher, whose head opens the teacher's page. */
	@Test
	public void invitationsFromTeachers() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String teacher = loginAsNew(3);
		String turid = userId();
		String clid = addClasses("Invite" + System.nanoTime(), 1, 0).get(0);
		String student = register("pupil" + System.nanoTime(), 1);
		assertEquals("0", JSONObject.parseObject(RemoteServer.commitClassInvite(ctx, "[\"" + clid + "\"]", null,
				"[\"" + idOf(student) + "\"]", null)).getString("errcode"));
		loginAs(student, 1);

		final com.evdeto.user.TeacherInviteMeClassListActivity invites = Robolectric.buildActivity(com.evdeto.user.TeacherInviteMeClassListActivity.class,
				new android.content.Intent().putExtra("jurid", userId())).setup().get();
		final AdapterView<?> list = list(invites);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) == 1;
			}
		});
		View row = shownRow(list, 0);
		assertEquals(teacher, ((TextView) row.findViewById(R.id.tv_teacher_name)).getText().toString());
		// the class's start (here when it was added) as the row's time
		assertTrue(((TextView) row.findViewById(R.id.tv_class_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		snap(invites, "invitations from teachers");
		tap(row.findViewById(R.id.gicv_head));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		com.evdeto.teacher.TeacherClassActivity page = next(invites, com.evdeto.teacher.TeacherClassActivity.class);
		assertEquals(turid, page.getIntent().getStringExtra("turid"));
	}

	/** The shown button of a class row's button bar. */
	static View visibleButton(View row) {
		for (int id : new int[] { R.id.btn_1, R.id.btn_2 }) {
			View b = row.findViewById(R.id.gb_btn).findViewById(id);
			if (b.getVisibility() == View.VISIBLE)
				return b;
		}
		throw new AssertionError("no button shown");
	}

	/** The data rows of all the lists under the view (a column screen keeps a list per page). */
	static int rowsInAnyList(View v) {
		if (v instanceof AdapterView)
			return ((AdapterView<?>) v).getAdapter() == null ? 0 : rows((AdapterView<?>) v);
		int n = 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				n += rowsInAnyList(((ViewGroup) v).getChildAt(i));
		return n;
	}

	static AdapterView<?> listIn(View v) {
		if (v instanceof AdapterView)
			return (AdapterView<?>) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> f = listIn(((ViewGroup) v).getChildAt(i));
				if (f != null)
					return f;
			}
		return null;
	}
}

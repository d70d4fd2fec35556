/*
 * Drives the teacher's one-to-one booking flow through Robolectric screens against the test
 * server: setting bookable hours, a student's booking, and the teacher accepting or refusing it.
 * Each test starts as the teacher, switches to a student with loginAs to book or pay, then returns
 * with actAs using the account and id it saved, so server calls between those two run as the
 * student. Screens fill from server answers after they open, so each step polls with waitUntil
 * before reading views. The helpers book, chosen and requests wrap the booking call, reading a
 * selected hour and opening the request list.
 */
package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.util.GenConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The teacher opens one-to-one bookings and sets a slot's hours and days, a student books, and the teacher accepts the request. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeacherTutorJobsTest extends TeacherCentreTestCase {

	@Test
	public void bookingRequestIsAccepted() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		TeacherCenterActivity centre = openCentre();
		// Saved before any loginAs replaces the stored account, so actAs can switch back to the
		// teacher later.
		String teacher = GenConfigure.getAccount(ctx), teacherId = GenConfigure.getUserId(ctx);

		// Stored before the settings screen opens, so the afternoon hours it reopens with (checked
		// at 211) come from this call, not from the screen.
		RemoteServer.setOtoInfo(ctx, "2", "13:00", "15:00", "[\"6\",\"7\"]"); // afternoons were set earlier: 13:00~15:00 at weekends
		click(centre, R.id.gcsv_setmytutor);
		final MyTutorsSettingsActivity settings = next(centre, MyTutorsSettingsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The detail section is hidden while bookings are off; the time text being filled
				// shows the server's settings have arrived.
				return settings.findViewById(R.id.rl_oto_detail).getVisibility() == View.GONE
						&& ((TextView) settings.findViewById(R.id.tv_time)).getText().length() > 0;
			}
		});
		snap(settings, "one-to-one lessons off");
		// Tapping the row switches bookings on; the wait reads the selected state of btn_allow
		// rather than the row itself.
		click(settings, R.id.rl_allow);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return settings.findViewById(R.id.btn_allow).isSelected();
			}
		});
		// mornings are taken, from 8:00 on weekdays only
		click(settings, R.id.btn_mornning);
		// btn_mornning marks the morning slot (still selected at 204); rl_mornning opens its hours
		// screen.
		click(settings, R.id.rl_mornning);
		final TutorsTimeSettingsActivity hours = next(settings, TutorsTimeSettingsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Seven rows, one per weekday, which positions 5 and 6 below index as Saturday and
				// Sunday.
				return list(hours).getAdapter() != null && rows(list(hours)) == 7;
			}
		});
		android.widget.AdapterView<?> starts = (android.widget.AdapterView<?>) hours.findViewById(R.id.glv_start);
		starts.performItemClick(null, 1, 1); // 8:00
		click(list(hours), 5); // not Saturday
		click(list(hours), 6); // nor Sunday
		// Runs the posted list updates so the snapshot shows the new choices.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		snap(hours, "morning hours and days");
		// The title's right action saves and finishes the hours screen; Robolectric does not
		// deliver a finished activity's result on its own, hence the helper call after the wait.
		click(hours, R.id.title_rightOperation);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hours.isFinishing();
			}
		});
		com.evdeto.teacher.TeachingTestCase.returnResult(settings, hours);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Five weekdays remain after unticking positions 5 and 6; this is a wait rather
				// than an assert because the text may update only after the result is handled.
				return ((TextView) settings.findViewById(R.id.tv_mornning_data)).getText().toString().equals("Mon, Tue, Wed, Thu, Fri");
			}
		});
		// Only the start hour was clicked; the end hour 12:00 comes from the screen.
		assertTrue(((TextView) settings.findViewById(R.id.tv_mornning)).getText().toString().endsWith("8:00~12:00"));
		assertTrue(settings.findViewById(R.id.btn_mornning).isSelected());
		snap(settings, "one-to-one settings kept");
		// the afternoons reopen with the hours they were set to
		click(settings, R.id.btn_afternoon);
		click(settings, R.id.rl_afternoon);
		final TutorsTimeSettingsActivity afternoon = next(settings, TutorsTimeSettingsActivity.class);
		waitUntil(() -> list(afternoon).getAdapter() != null && rows(list(afternoon)) == 7);
		// chosen reads the selected start and end items; with nothing selected either half would
		// read "null" and fail here.
		assertEquals("13:00~15:00", chosen(afternoon, R.id.glv_start) + "~" + chosen(afternoon, R.id.glv_end));
		snap(afternoon, "afternoon hours reopened");

		// a student books a lesson on a topic with the teacher
		final String clid = book(teacher, teacherId, "Help with fractions", "2030-01-01 08:00");
		// requests waits for exactly one row, so the booking just made must be the teacher's only
		// request.
		final MyTutorsListActivity requests = requests(centre);
		View request = shownRow(list(requests), 0);
		assertEquals("2030-01-01 08:00", ((TextView) request.findViewById(R.id.tv_time)).getText().toString());
		// The row shows this knowledge-point label, not the topic text passed to book.
		assertEquals("Math unit 1 point 2", ((TextView) request.findViewById(R.id.tv_konwledage_val)).getText().toString());
		snap(requests, "one-to-one request");
		assertEquals(View.VISIBLE, request.findViewById(R.id.btn_accept).getVisibility());
		tap(request.findViewById(R.id.btn_accept));
		// Accepting asks first; confirm answers the prompt, after which the row's status button
		// reads the received string.
		confirm();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) row(list(requests), 0).findViewById(R.id.btn_otherstatus)).getText().toString()
						.equals(requests.getString(R.string.received));
			}
		});
		// the student sees the booking accepted
		String detail = RemoteServer.getTutorialDetail(ctx, clid);
		// The detail text is also the assertion message, so a failure prints the whole answer.
		assertTrue(detail, detail.contains("accepted"));
		// the accepted tutorial is the teacher's to teach: its card on the centre opens it with its start, not a charge
		final TeacherCenterActivity after = centre();
		// A fresh centre lists the accepted tutorial in gvp_class once its start time appears.
		waitUntil(() -> shows(after.findViewById(R.id.gvp_class), "2030-01-01 08:00"));
		int[] at = new int[2];
		after.findViewById(R.id.ll_class).getLocationInWindow(at);
		// Scrolls so ll_class sits 80 px below the window top; this affects only the snapshot.
		find(after.getWindow().getDecorView(), android.widget.ScrollView.class).scrollTo(0, at[1] - 80);
		snap(after, "centre with the accepted tutorial");
		// The card's button opens the lesson pager; idling runs the posted start.
		tap(after.findViewById(R.id.btn_publish));
		ShadowLooper.idleMainLooper();
		final com.artifex.mupdfdemo.LessonViewPagerActivity lesson = next(after, com.artifex.mupdfdemo.LessonViewPagerActivity.class);
		// The button's start_lesson text shows the tutorial opens to be taught, not to be paid.
		waitUntil(() -> lesson.findViewById(R.id.btn_start) != null && lesson.getString(R.string.start_lesson).equals(((android.widget.Button) lesson.findViewById(R.id.btn_start)).getText().toString()));
		snap(lesson, "teacher in the accepted tutorial");
	}

	@Test
	public void refusalKeepsTheChosenReason() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		TeacherCenterActivity centre = openCentre();
		String teacher = GenConfigure.getAccount(ctx), teacherId = GenConfigure.getUserId(ctx);
		// Turns bookings on directly, without the settings screen.
		RemoteServer.setOtoSwitch(ctx);
		// the student pays 10 of 30 points while the booking waits
		String studentId = loginAs(1), student = GenConfigure.getAccount(ctx);
		server.grant(studentId, "point", 30, "bought");
		// Same arguments as in book, written inline so the student stays logged in to pay at 257.
		String clid = JSONObject.parseObject(RemoteServer.OTOsubscribe(ctx, "3", "", teacherId, "801", "8", "80112", "", "", "", "Help with graphs", "2030-01-02 08:00", "1")).getString("clid");
		// errcode "0" means the order went through; the same call after refusal answers "1" at
		// 290.
		assertEquals("0", JSONObject.parseObject(RemoteServer.putClassOrder(ctx, clid, 1)).getString("errcode"));
		actAs(teacher, teacherId, 3);
		final MyTutorsListActivity requests = requests(centre);
		tap(shownRow(list(requests), 0).findViewById(R.id.btn_refuse));
		ShadowLooper.idleMainLooper();
		// the server's reasons are offered; the teacher picks the second
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof com.evdeto.user.ChooseSubjectDialog;
			}
		});
		android.app.Dialog reasons = ShadowDialog.getLatestDialog();
		android.widget.AdapterView<?> choices = find(reasons.getWindow().getDecorView(), android.widget.AdapterView.class);
		// Exactly two reasons come from the server; position 1 is picked, and its text appears at
		// 288.
		assertEquals(2, choices.getAdapter().getCount());
		choices.performItemClick(null, 1, 1);
		// button_first confirms the chosen reason and sends the refusal.
		tap(reasons.findViewById(R.id.button_first));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) row(list(requests), 0).findViewById(R.id.btn_otherstatus)).getText().toString()
						.equals(requests.getString(R.string.refused));
			}
		});
		// The refused booking keeps the chosen reason as crid "2".
		assertEquals("2", JSONObject.parseObject(RemoteServer.getTutorialDetail(ctx, clid)).getString("crid"));
		// Still the teacher here; the balance is 0.00 once the 10 points go back.
		assertEquals("0.00", com.evdeto.teacher.TeachingTestCase.points()); // the teacher gives the 10 points back
		// the student has them again; the booking's details say it was refused, and it can't be paid
		actAs(student, studentId, 1);
		assertEquals("30.00", com.evdeto.teacher.TeachingTestCase.points());
		// Built directly with the Clid extra, as the student now logged in.
		final com.evdeto.teacher.TutorDetailActivity detail = org.robolectric.Robolectric.buildActivity(com.evdeto.teacher.TutorDetailActivity.class,
				new android.content.Intent().putExtra("Clid", clid)).setup().get();
		waitUntil(() -> ((android.view.ViewGroup) detail.findViewById(R.id.ll_content)).getChildCount() > 0);
		snap(detail, "refused booking's details");
		assertEquals("The teacher refused it: The topic is not mine", ((TextView) detail.findViewById(R.id.tv_submsg)).getText().toString());
		// The pay button is disabled for a refused booking.
		assertTrue(!detail.findViewById(R.id.btn_paynow).isEnabled());
		assertEquals("1", JSONObject.parseObject(RemoteServer.putClassOrder(ctx, clid, 1)).getString("errcode"));
	}

	/** A new student books a lesson on the topic with the teacher (as the booking screen sends it); the teacher acts again. Its clid. */
	private static String book(String teacher, String teacherId, String topic, String time) {
		loginAs(1);
		// The answer is JSON whose clid names the booking.
		String booked = RemoteServer.OTOsubscribe(RuntimeEnvironment.getApplication(), "3", "", teacherId, "801", "8", "80112", "", "", "", topic, time, "1");
		// Back to the teacher before returning, so callers go on as the teacher.
		actAs(teacher, teacherId, 3);
		return JSONObject.parseObject(booked).getString("clid");
	}

	/** The hour chosen in the list id of the hours screen. */
	private static String chosen(TutorsTimeSettingsActivity hours, int id) {
		android.widget.Adapter times = ((android.widget.AdapterView<?>) hours.findViewById(id)).getAdapter();
		// Returns the name of the first item marked selected; 307 gives null when none is.
		for (int i = 0; i < times.getCount(); i++)
			if (((com.evdeto.gclass.info.CategoryInfo) times.getItem(i)).isSel())
				return ((com.evdeto.gclass.info.CategoryInfo) times.getItem(i)).getName();
		return null;
	}

	/** The teacher's list of booking requests, opened from the centre once it shows the one request. */
	private static MyTutorsListActivity requests(TeacherCenterActivity centre) throws Exception {
		click(centre, R.id.rl_mytutor);
		final MyTutorsListActivity requests = next(centre, MyTutorsListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly one row, so callers can read row 0 as their booking.
				return list(requests).getAdapter() != null && rows(list(requests)) == 1;
			}
		});
		return requests;
	}
}

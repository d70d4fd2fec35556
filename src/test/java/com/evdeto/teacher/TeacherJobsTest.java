package com.evdeto.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The jobs of finding, following, booking and paying teachers, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeacherJobsTest extends TeachingTestCase {

	/** A student searches a teacher by name and follows, then unfollows, them. */
	@Test
	public void searchAndFollowTeacher() throws Exception {
		final String teacher = register("wang" + System.nanoTime(), 3);
		loginAsNew(1);
		final TeacherSearchActivity a = search(TeacherSearchActivity.class, teacher.substring(0, 8));
		final AdapterView<?> list = list(a);
		assertEquals(1, rows(list));
		final View row = shownRow(list, 0);
		assertEquals(teacher, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		Button attent = (Button) row.findViewById(R.id.btn_attent);
		assertEquals(a.getString(R.string.attent), attent.getText().toString());
		tap(attent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.getString(R.string.cancel_attent).equals(text(list, R.id.btn_attent));
			}
		});
		// a new search shows the follow that the server keeps
		tap(a.findViewById(R.id.title_searchbtn));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) > 0;
			}
		});
		assertEquals(a.getString(R.string.cancel_attent), text(list, R.id.btn_attent));
	}

	/** A teacher's page from the search list, then the reviews that students left on the teacher's class. */
	@Test
	public void teacherPageAndReviews() throws Exception {
		android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		final String teacher = loginAs(register("li" + System.nanoTime(), 3), 3);
		Map<String, Object> cls = new HashMap<String, Object>();
		cls.put("name", "Algebra basics");
		String clid = JSONObject.parseObject(
				RemoteServer.putClassAdd(ctx, cls)).getString("clid");
		loginAsNew(1);
		Map<String, Object> scores = new HashMap<String, Object>();
		scores.put("tscore", 5);
		RemoteServer.putTeacherComment(ctx, clid, 1, scores, "Clear and patient", 0);
		loginAsNew(1);

		TeacherSearchActivity s = search(TeacherSearchActivity.class, teacher);
		final AdapterView<?> found = list(s);
		click(found, 0);
		final TeacherClassActivity page = next(s, TeacherClassActivity.class);
		assertEquals(teacher, ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
		final Button reviews = (Button) page.findViewById(R.id.btn_comment);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return reviews.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("老师评价(1)", reviews.getText().toString());
		// the teacher's class is on the page
		final AdapterView<?> classes = list(page);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return classes.getAdapter() != null && rows(classes) == 1;
			}
		});

		tap(reviews);
		TeacherCommentListActivity c = next(page, TeacherCommentListActivity.class);
		final AdapterView<?> comments = list(c);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getAdapter() != null && rows(comments) > 0;
			}
		});
		assertEquals(1, rows(comments));
		assertEquals("Clear and patient", ((TextView) row(comments, 0).findViewById(R.id.tv_content)).getText().toString());
		assertEquals("100%", ((TextView) c.findViewById(R.id.tv_percent)).getText().toString());
		assertEquals("1", ((TextView) c.findViewById(R.id.tv_snum)).getText().toString());

		// this student rates the class too: the page's button counts two
		final TeacherCommentActivity rate = Robolectric.buildActivity(TeacherCommentActivity.class,
				new android.content.Intent().putExtra("Clid", clid)).setup().get();
		tap(rate.findViewById(R.id.btn_commit));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rate.isFinishing();
			}
		});
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("老师评价(2)", reviews.getText().toString());
	}

	/** A student books a one-to-one textbook lesson from the teacher's page, among the kinds of lesson each said. */
	@Test
	public void bookOneToOneLesson() throws Exception {
		android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		String teacher = loginAs(register("zhao" + System.nanoTime(), 3), 3);
		final String turid = userId();
		RemoteServer.setOtoSwitch(ctx); // the teacher takes bookings
		// the textbooks held: two of Grade 8 Math, one of Grade 7
		call("admin", "putMaterial", "name", "People's Edition", "grid", "8", "coid", "801");
		call("admin", "putMaterial", "name", "Normal University Edition", "grid", "8", "coid", "801");
		call("admin", "putMaterial", "name", "Grade 7 Reader", "grid", "7", "coid", "701");
		loginAsNew(1);

		final TeacherClassActivity page = Robolectric.buildActivity(TeacherClassActivity.class,
				new android.content.Intent().putExtra("turid", turid)).setup().get();
		final View apply = page.findViewById(R.id.btn_apply);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return apply.isEnabled() && server.calls().contains("getOTOChoice");
			}
		});
		// the kinds of lesson, each row with what it is
		android.app.Dialog kinds = openDialog(apply);
		assertTrue(shows(kinds.getWindow().getDecorView(), "Textbook lesson: the teacher teaches a lesson of your textbook"));
		assertTrue(shows(kinds.getWindow().getDecorView(), "Topic lesson: "));
		choose(2); // the textbook lesson
		final PublishTutorActivity form = bookingForm(page);
		final GenCellSimpleView grade = (GenCellSimpleView) form.findViewById(R.id.gcv_grade);
		final GenCellSimpleView during = (GenCellSimpleView) form.findViewById(R.id.gcv_during);
		openDialog(grade);
		pick(1); // Grade 8
		assertEquals("8", grade.getIdKey());
		openDialog(form.findViewById(R.id.gcv_subject));
		pick(0); // Math
		openDialog(form.findViewById(R.id.gcv_material));
		assertTrue(!shows(dialog().getWindow().getDecorView(), "Grade 7 Reader"));
		pick(1); // the first held: the list is newest first
		assertEquals("People's Edition", ((GenCellSimpleView) form.findViewById(R.id.gcv_material)).getTextValue());
		tap(form.findViewById(R.id.gcv_unit));
		SelectChapterActivity chapters = next(form, SelectChapterActivity.class);
		final AdapterView<?> units = list(chapters);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return units.getAdapter() != null && units.getAdapter().getCount() == 2;
			}
		});
		click(units, 1); // Unit 2, then its first lesson
		click(units, 0);
		returnResult(form, chapters);
		assertEquals("Unit 2 lesson 1", ((GenCellSimpleView) form.findViewById(R.id.gcv_unit)).getTextValue());

		openDialog(during);
		pick(1); // 60 minutes: twice the teacher's 10 points
		assertEquals("20 points", ((GenCellSimpleView) form.findViewById(R.id.gcv_point)).getTextValue());
		openDialog(form.findViewById(R.id.gcv_date));
		android.widget.DatePicker day = (android.widget.DatePicker) dialog().findViewById(R.id.general_dp_date);
		day.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 2, 14); // a day after the 12th, in the zh-CN order of the pickers
		confirm();
		assertTrue(((GenCellSimpleView) form.findViewById(R.id.gcv_date)).getTextValue().contains("-03-14"));
		((TextView) form.findViewById(R.id.et_content)).setText("Fractions, please");
		snap(form, "booking form filled");
		tap(form.findViewById(R.id.btn_commit));
		confirm(); // pay on booking
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		// the teacher sees the request
		loginAs(teacher, 3);
		JSONObject oto = JSONObject.parseObject(RemoteServer.getOtoList(ctx, "1"));
		assertEquals(1, oto.getJSONArray("list").size());
		JSONObject booked = oto.getJSONArray("list").getJSONObject(0);
		assertEquals("Fractions, please", booked.getString("intro"));
		assertEquals("10", booked.getString("ctid"));
		assertEquals("2", booked.getString("durid"));
		assertEquals(turid, booked.getString("turid"));
	}

	/**
	 * A student opens a booked lesson from my classes (its course's tab lists the booking),
	 * pays for it (no coupon; then points) and cancels it, getting the points back.
	 */
	@Test
	public void payAndCancelTutorial() throws Exception {
		android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		String teacher = loginAsNew(3);
		String turid = userId();
		RemoteServer.setOtoSwitch(ctx);
		loginAsNew(1);
		String clid = JSONObject.parseObject(RemoteServer.OTOsubscribe(ctx, "3", userId(), turid, "1", "7", "12", "", "", "",
				"Equations", "2099-01-05 10:00", "1")).getString("clid");
		server.grant(userId(), "point", 50, "bought");

		AdapterView<?> mine = myClasses();
		View row = shownRow(mine, 0);
		assertTrue(shows(row, "Equations"));
		final android.app.Activity classes = (android.app.Activity) mine.getContext();
		View open = row.findViewById(R.id.btn_2);
		assertEquals("Booking details", ((TextView) open).getText().toString());
		snap(classes, "my classes with the booking");
		tap(open);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return org.robolectric.Shadows.shadowOf(classes).peekNextStartedActivity() != null;
			}
		});
		final TutorDetailActivity detail = next(classes, TutorDetailActivity.class);
		assertEquals(clid, detail.getIntent().getStringExtra("Clid"));
		final Button pay = (Button) detail.findViewById(R.id.btn_paynow);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pay.isEnabled() && ((android.view.ViewGroup) detail.findViewById(R.id.ll_content)).getChildCount() > 0;
			}
		});
		assertEquals("Equations", ((TextView) detail.findViewById(R.id.tv_desc_value)).getText().toString());
		snap(detail, "booking details");
		assertEquals("1", JSONObject.parseObject(RemoteServer.preFetchLesson(ctx, clid)).getString("free")); // its student pays to enter
		// a coupon: there is none, the dialog says so and nothing is paid
		openDialog(pay);
		pick(1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return d instanceof com.zenvitor.library.commom.component.GenIntroDialog && d.isShowing();
			}
		});
		assertEquals("You have no class coupons", ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString());
		confirm();
		// points: 10 of the 50 go to the teacher
		openDialog(pay);
		pick(0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !pay.isEnabled();
			}
		});
		assertEquals(detail.getString(R.string.payed), pay.getText().toString());
		assertEquals("40.00", points());

		tap(detail.findViewById(R.id.btn_cancel));
		confirm();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals("50.00", points());
		assertEquals("1", JSONObject.parseObject(RemoteServer.getTutorialDetail(ctx, clid)).getString("errcode"));
		loginAs(teacher, 3);
		assertEquals("0.00", points()); // and the teacher has given them back
	}

	/**
	 * A tutorial that the teacher accepted runs in the teachers' tab's marquee, beside the
	 * booking entry; a third user taps the marquee, finds it among the running tutorials and
	 * opens it to sit in: pays, is in the lesson and its group, and finds it among the class groups;
	 * a running topic tutorial tells that user to book one's own.
	 */
	@Test
	public void sitInOnRunningTutorial() throws Exception {
		android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		String teacher = loginAsNew(3);
		String turid = userId();
		RemoteServer.setOtoSwitch(ctx);
		String student = loginAsNew(1);
		final String intro = "Circles " + System.nanoTime();
		// a textbook lesson (ctid 10) on a chapter (unit 2 lesson 1) and no topic, as the form books it, which one who sits in pays for
		String book = call("admin", "putMaterial", "name", "Grade 7 Reader", "grid", "7", "coid", "701").getString("id");
		String clid = JSONObject.parseObject(RemoteServer.OTOsubscribe(ctx, "10", userId(), turid, "1", "7", "", book + "21", "", "",
				intro, "2099-01-05 10:00", "1")).getString("clid");
		String waiting = "Not accepted " + System.nanoTime();
		String topic = JSONObject.parseObject(RemoteServer.OTOsubscribe(ctx, "3", userId(), turid, "1", "7", "12", "", "", "", waiting, "2099-01-06 10:00", "1")).getString("clid");
		loginAs(teacher, 3);
		assertEquals("0", JSONObject.parseObject(RemoteServer.setOtoOps(ctx, clid, 1, "")).getString("errcode"));
		loginAsNew(1);

		final com.evdeto.MainActivity tab = Robolectric.buildActivity(com.evdeto.MainActivity.class).setup().get();
		tap(tab.findViewById(R.id.gitv_main_2)); // the teachers' tab
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tab.findViewById(R.id.tv_marquee) != null;
			}
		});
		final TextView marquee = (TextView) tab.findViewById(R.id.tv_marquee);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return marquee.getText().toString().contains(intro);
			}
		});
		assertTrue(!marquee.getText().toString().contains(waiting));
		assertEquals("Book a one-to-one lesson", ((Button) tab.findViewById(R.id.btn_tutorial)).getText().toString());
		snap(tab, "teachers tab with running tutorials");
		tap(marquee);
		final TutorListActivity running = next(tab, TutorListActivity.class);
		final AdapterView<?> list = list(running);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) > 0;
			}
		});
		int at = -1;
		for (int i = 0; i < rows(list); i++) {
			String text = ((TextView) row(list, i).findViewById(R.id.tv_name)).getText().toString();
			assertTrue(text, !text.contains(waiting));
			if (text.equals(teacher + " teaches " + student + ": " + intro))
				at = i;
		}
		assertTrue("the accepted tutorial is listed", at >= 0);
		snap(running, "running tutorials");
		click(list, at);
		android.content.Intent open = org.robolectric.Shadows.shadowOf(running).getNextStartedActivity();
		assertEquals(com.artifex.mupdfdemo.LessonViewPagerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(clid, open.getStringExtra("Clid"));
		assertEquals(1, open.getIntExtra("AsRole", 0));

		// to sit in, the third user pays the lesson's price, and is then in its group; with no points, the app leads to buying them
		final com.artifex.mupdfdemo.LessonViewPagerActivity unpaid = payDialogOver(open);
		pick(0); // points
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.zenvitor.library.commom.component.GenIntroDialog);
		assertEquals(View.GONE, unpaid.findViewById(R.id.general_itv_failview).getVisibility()); // not in the group yet: no fail view
		snap(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "sitting in: short of points");
		confirm();
		next(unpaid, com.evdeto.user.BuyPointActivity.class);
		server.grant(userId(), "point", 20, "bought");
		final com.artifex.mupdfdemo.LessonViewPagerActivity lesson = payDialogOver(open);
		snap(lesson, "sitting in: behind the pay dialog");
		pick(0); // points
		waitUntil(() -> lesson.findViewById(R.id.tb_titlebar).getVisibility() == View.GONE); // the lesson, paid
		snap(lesson, "sitting in after paying");
		tap(lesson.findViewById(R.id.giv_left)); // the note page: the tutorial's group, then its teacher
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(intro + "     " + teacher, ((TextView) lesson.findViewById(R.id.tv_class_teacher)).getText().toString());
		assertEquals("Math Unit 2 lesson 1", ((TextView) lesson.findViewById(R.id.tv_topic)).getText().toString()); // the chapter's name, not its id
		snap(lesson, "sitting in: the note page");
		// entering again, the one who paid is in the lesson's group
		final com.artifex.mupdfdemo.LessonViewPagerActivity again = Robolectric.buildActivity(com.artifex.mupdfdemo.LessonViewPagerActivity.class, open).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return java.util.Collections.frequency(server.calls(), "getChatUser") > 2;
			}
		});
		for (int i = 0; i < 30; i++) { // its answer on the way back
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(View.GONE, again.findViewById(R.id.general_itv_failview).getVisibility());
		snap(again, "sitting in again");
		// the tutorial's group is among the class groups of the one who paid
		final com.evdeto.user.MyClassRoomListActivity rooms = Robolectric.buildActivity(com.evdeto.user.MyClassRoomListActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(rooms).getAdapter() != null && rows(list(rooms)) == 1;
			}
		});
		assertTrue(shows(row(list(rooms), 0), "One-to-one with " + teacher));
		snap(rooms, "class groups of the one sitting in");
		// a topic tutorial (ctid 3), once accepted, tells one sitting in to book a one-to-one lesson of one's own
		call(teacher, "setOtoOps", "clid", topic, "type", "1");
		final com.artifex.mupdfdemo.LessonViewPagerActivity other = Robolectric.buildActivity(com.artifex.mupdfdemo.LessonViewPagerActivity.class,
				new android.content.Intent(open).putExtra("Clid", topic)).setup().get();
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
				&& shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message), "1对1辅导课"));
		snap(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "sitting in on a topic tutorial");
		confirm();
		assertTrue(other.isFinishing());
		// once its teacher starts it, its booker can't cancel it for a refund
		call(teacher, "operateLesson", "clid", clid, "datatype", "1306");
		loginAs(student, 1);
		final TutorDetailActivity detail = Robolectric.buildActivity(TutorDetailActivity.class, new android.content.Intent().putExtra("Clid", clid)).setup().get();
		waitUntil(() -> ((android.view.ViewGroup) detail.findViewById(R.id.ll_content)).getChildCount() > 0);
		snap(detail, "a started tutorial's details");
		assertTrue(!detail.findViewById(R.id.btn_cancel).isEnabled());
		assertEquals("1", call(student, "cancelTutorial", "clid", clid).getString("errcode"));
	}

	/** The lesson screen opened to sit in, once its pay dialog shows. */
	private static com.artifex.mupdfdemo.LessonViewPagerActivity payDialogOver(android.content.Intent open) throws Exception {
		com.artifex.mupdfdemo.LessonViewPagerActivity lesson = Robolectric.buildActivity(com.artifex.mupdfdemo.LessonViewPagerActivity.class, open).setup().get();
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof PayTypeDialog && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		return lesson;
	}

	private static String text(AdapterView<?> list, int id) {
		return ((TextView) row(list, 0).findViewById(id)).getText().toString();
	}
}

package com.evdeto.teacher;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/** Base of the tests of the teacher, tutoring and lesson jobs: dialogs and their lists, and results handed back. */
public abstract class TeachingTestCase extends com.evdeto.AppTestCase {

	/** The app's class download records (its database outlives a test) start empty, as each test's server does. */
	@org.junit.Before
	public void clearDownloadRecords() {
		android.database.sqlite.SQLiteDatabase db = com.zenvitor.library.database.DataBaseHelper
				.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.delete("downloadjobstatus", null, null);
		db.delete("downloadclassstatus", null, null);
	}

	/** A teacher adds classes of Grade 7 Math (grid 7, coid 701 in the catalogue) as the class editor's request does; returns their clids. */
	public static java.util.List<String> addClasses(String tag, int count, int point) {
		java.util.List<String> clids = new java.util.ArrayList<String>();
		for (int i = 1; i <= count; i++) {
			java.util.Map<String, Object> args = new java.util.HashMap<String, Object>();
			args.put("name", tag + " " + i);
			args.put("intro", "Part " + i + " of " + tag);
			args.put("grid", "7");
			args.put("coid", "701");
			args.put("ctid", "1");
			args.put("point", String.valueOf(point));
			clids.add(com.alibaba.fastjson.JSONObject.parseObject(com.zenvitor.library.communication.RemoteServer.putClassAdd(
					org.robolectric.RuntimeEnvironment.getApplication(), args)).getString("clid"));
		}
		return clids;
	}

	/** A recorded class's event file as the recording screen writes it (the class start, a scroll of the board, the class end), and its audio. */
	public static final byte[] EVENTS = lessonEvents();
	public static final byte[] SOUND = "not really aac, but bytes to keep".getBytes();

	private static byte[] lessonEvents() {
		StringBuilder xml = new StringBuilder(com.zenvitor.library.util.XMLFileEditor.XML_LESSON_ROOT_HEAD);
		for (int i = 1; i <= 3; i++) {
			com.evdeto.lesson.info.LessonEventInfo e = new com.evdeto.lesson.info.LessonEventInfo(i * 1000, i == 2 ? 1 : 2);
			if (i == 2) {
				e.setBlackboardEvent(new com.evdeto.lesson.info.BlackboardEventInfo(7, e.getTimeStamp()));
				e.getBlackboardEvent().setScrolly(0.5f);
			} else
				e.setUserEvent(new com.evdeto.lesson.info.UserEventInfo(i == 1 ? 1 : 2));
			xml.append("<STR name=\"").append(e.getTimeStamp()).append("\">").append(e.toJsonObject().toJSONString()).append("</STR>");
		}
		try {
			return xml.append("</MAP>").toString().getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	/** A local file of these bytes, as a recording leaves one; its path. */
	public static String file(String name, byte[] bytes) throws Exception {
		java.io.File file = java.io.File.createTempFile("recorded", name);
		file.deleteOnExit();
		java.nio.file.Files.write(file.toPath(), bytes);
		return file.getPath();
	}

	/** A new teacher's recorded class at the price (its events and audio sent by classUpload), the teacher signed in; its clid. */
	public static String recordClass(int point) throws Exception {
		loginAsNew(3);
		String clid = addClasses("Recorded" + System.nanoTime(), 1, point).get(0);
		com.zenvitor.library.communication.RemoteServer.classUpload(org.robolectric.RuntimeEnvironment.getApplication(), clid, 100,
				file("v.xml", EVENTS), file("a.aac", SOUND));
		return clid;
	}

	/** Signs in a new student holding these points; its urid. */
	public static String studentWith(float points) {
		loginAsNew(1);
		server.grant(userId(), "point", points, "bought");
		return userId();
	}

	/** The signed-in user's points as the points screen's answer gives them. */
	public static String points() {
		return String.format(java.util.Locale.US, "%.2f", Double.parseDouble(com.alibaba.fastjson.JSONObject.parseObject(
				com.zenvitor.library.communication.RemoteServer.getUserPoint(org.robolectric.RuntimeEnvironment.getApplication(), "", "1")).getString("mypoint")));
	}

	public static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	/** The class's download state in the app's tables (4 done, 3 loading, 1 paused). */
	public static int classStatus(String clid) {
		return com.zenvitor.library.database.DataBaseHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getDownloadClassStatus(clid);
	}

	/** Waits until the app's download tables hold the class as done. */
	public static void downloaded(final String clid) throws Exception {
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return classStatus(clid) == 4;
			}
		});
	}

	/** Taps a row's download button of a class at 6 points, pays in points (of the student's 10) and waits for the files. */
	public static void payToDownload(View button, String clid) throws Exception {
		openDialog(button);
		pick(0); // points
		downloaded(clid);
		org.junit.Assert.assertEquals("4.00", points());
	}

	/** The class's event and audio files, where the replay looks for them, hold what the teacher uploaded. */
	public static void filesKept(com.evdeto.gclass.info.TeacherClassInfo cls) throws Exception {
		org.junit.Assert.assertArrayEquals(EVENTS, java.nio.file.Files.readAllBytes(new java.io.File(cls.getVectorXml().getFilePath()).toPath()));
		org.junit.Assert.assertArrayEquals(SOUND, java.nio.file.Files.readAllBytes(new java.io.File(cls.getAudioList().get(0).getFilePath()).toPath()));
	}

	/** The student's class list (my classes, rows of GcClassView) under the view, once it shows a class. */
	public static AdapterView<?> myClassList(View v) {
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null && rows((AdapterView<?>) v) > 0
				&& row((AdapterView<?>) v, 0).findViewById(com.evdeto.R.id.gcv_class) != null)
			return (AdapterView<?>) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> l = myClassList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** The class list of the student's my classes screen, once it shows. */
	public static AdapterView<?> myClasses() throws Exception {
		final Activity classes = org.robolectric.Robolectric.buildActivity(com.evdeto.user.MyClassColumnsActivity.class).setup().get();
		final AdapterView<?>[] list = new AdapterView<?>[1];
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				list[0] = myClassList(classes.getWindow().getDecorView());
				return list[0] != null;
			}
		});
		return list[0];
	}

	/** Registers a teacher (password "secret") of the grades (ids) and subject (1 Math, 2 English, 3 Physics) as the registration form sends them; returns the name. */
	public static String registerTeacher(String name, String subject, String... grades) {
		com.evdeto.user.info.UserInfo u = new com.evdeto.user.info.UserInfo();
		u.setAccount(name);
		u.setNickName(name);
		u.setPassword("secret");
		u.setRole(3);
		u.setGrids(new org.json.JSONArray(java.util.Arrays.asList(grades)).toString());
		u.setCoid(subject);
		com.zenvitor.library.communication.RemoteServer.userRegister(null, "", u);
		return name;
	}

	/** The dialog shown last. */
	public static android.app.Dialog dialog() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing())
			throw new AssertionError("no dialog on screen");
		return d;
	}

	/** Taps the view, again each second, until it opens a new dialog (its data may still be on the way); returns the dialog. */
	public static android.app.Dialog openDialog(final View v) throws Exception {
		final android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		final long[] tapped = { 0 };
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog now = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				if (now != null && now != before && now.isShowing())
					return true;
				if (System.currentTimeMillis() - tapped[0] > 1000) {
					tap(v);
					tapped[0] = System.currentTimeMillis();
				}
				return false;
			}
		});
		return dialog();
	}

	/**
	 * The booking form the given screen opened, once it shows the teacher's times (its prefetch
	 * answered) and the tips it shows by itself on first use are up and closed again, so that they
	 * can't stand in for the next dialog a test opens.
	 */
	public static com.evdeto.teacher.PublishTutorActivity bookingForm(Activity from) throws Exception {
		final com.evdeto.teacher.PublishTutorActivity form = next(from, com.evdeto.teacher.PublishTutorActivity.class);
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return d instanceof com.zenvitor.library.commom.component.GenIntroDialog && d.isShowing()
						&& form.findViewById(com.evdeto.R.id.lv_teacher_time).getVisibility() == View.VISIBLE;
			}
		});
		dialog().dismiss();
		return form;
	}

	/** Taps the row at position in the list of the dialog on screen (once a dialog with a list is up). */
	public static void choose(int position) throws Exception {
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return dialog() != null && dialog().isShowing() && find(dialog().getWindow().getDecorView(), AdapterView.class) != null;
			}
		});
		AdapterView<?> l = find(dialog().getWindow().getDecorView(), AdapterView.class);
		l.performItemClick(l.getAdapter().getView(position, null, l), position, l.getAdapter().getItemId(position));
	}

	/** Taps the row at position in the dialog on screen, then its confirm button. */
	public static void pick(int position) throws Exception {
		choose(position);
		confirm();
	}

	/** Hands the result that the finished activity set back to the one that started it for a result. */
	public static void returnResult(Activity from, Activity finished) {
		org.robolectric.shadows.ShadowActivity f = org.robolectric.Shadows.shadowOf(finished);
		org.junit.Assert.assertTrue(finished + " still open", finished.isFinishing());
		org.robolectric.Shadows.shadowOf(from).receiveResult(finished.getIntent(), f.getResultCode(), f.getResultIntent());
	}
}

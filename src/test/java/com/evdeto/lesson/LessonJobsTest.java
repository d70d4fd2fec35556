package com.evdeto.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.teacher.TeachingTestCase;
import com.evdeto.teacher.TeacherCommentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StandInServer;

/** The jobs of taking part in a class: live, recorded, notes and questions. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LessonJobsTest extends TeachingTestCase {

	/** A teacher's class as the class editor's request makes it (live unless islive 0); returns its clid. */
	public static String addClass(String name, String islive) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("name", name);
		args.put("intro", name);
		args.put("grid", "7");
		args.put("coid", "701");
		args.put("ctid", "1");
		args.put("islive", islive);
		args.put("point", "0");
		return JSONObject.parseObject(RemoteServer.putClassAdd(RuntimeEnvironment.getApplication(), args)).getString("clid");
	}

	/**
	 * Draws a stroke across the part of the board that shows, as a finger does (the board must be shown
	 * with a width and a height inside its window); the stroke must show on the board: its pixels differ
	 * clearly from what the board showed there before.
	 */
	public static void draw(android.view.View board) {
		android.graphics.Rect seen = new android.graphics.Rect();
		if (!board.isShown() || board.getWidth() <= 0 || board.getHeight() <= 0 || !board.getLocalVisibleRect(seen) || seen.height() < 40)
			throw new AssertionError("the board can't be drawn on: " + board.getWidth() + "x" + board.getHeight() + " px, on screen " + seen);
		int y = seen.top + seen.height() / 3, x0 = seen.left + seen.width() / 4, x1 = seen.right - seen.width() / 4;
		int before = pixel(board, (x0 + x1) / 2, y);
		board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int x = x0 + 10; x < x1; x += 10)
			board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, x1, y, 0));
		int after = pixel(board, (x0 + x1) / 2, y);
		int contrast = Math.abs(android.graphics.Color.red(after) - android.graphics.Color.red(before))
				+ Math.abs(android.graphics.Color.green(after) - android.graphics.Color.green(before))
				+ Math.abs(android.graphics.Color.blue(after) - android.graphics.Color.blue(before));
		assertTrue("the stroke doesn't show: #" + Integer.toHexString(after) + " on #" + Integer.toHexString(before), contrast > 150);
	}

	/** The colour the view draws at the point. */
	static int pixel(android.view.View v, int x, int y) {
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(bm));
		return bm.getPixel(x, y);
	}

	/** The lesson's dialog about the broken connection (exit or retry), once it shows. */
	static Dialog connectionDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof GenIntroDialog && d.isShowing() && d.getClass().getEnclosingClass() == AbstractLessonFragment.class)
				return d;
		return null;
	}

	/** The lesson screen as a class row opens it for a student. */
	public static LessonViewPagerActivity enter(String clid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonViewPagerActivity.class).setAction(Intent.ACTION_VIEW)
				.putExtra("Clid", clid).putExtra("AsRole", 1);
		return Robolectric.buildActivity(LessonViewPagerActivity.class, intent).setup().get();
	}

	/**
	 * A student enters a live class; the RTMP client refuses its licence, the screen offers
	 * exit or retry and the student leaves; the teacher is then rated, and the rating is on the
	 * teacher's page.
	 */
	@Test
	public void attendLiveClassThenRateTeacher() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		loginAsNew(3);
		String turid = userId();
		String clid = addClass("Live: probability", "1");
		RemoteServer.operateLesson(ctx, 1306, clid); // the teacher starts the class
		loginAsNew(1);
		RemoteServer.putClassOrder(ctx, clid, 1); // the student signs up for it

		final LessonViewPagerActivity lesson = enter(clid);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return fragment(lesson, StudentLessonFragment.class) != null && connectionDialog() != null;
			}
		});
		snap(lesson, "student in a live class, connection refused");
		tap(connectionDialog().findViewById(R.id.button_first));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lesson.isFinishing();
			}
		});

		// the rating screen, as leaving a class opens it
		final TeacherCommentActivity rate = Robolectric.buildActivity(TeacherCommentActivity.class,
				new Intent().putExtra("Clid", clid)).setup().get();
		tap(rate.findViewById(R.id.btn_normal));
		((com.zenvitor.library.commom.view.GenEditText) rate.findViewById(R.id.get_content)).setText("Too fast for me");
		snap(rate, "rating the teacher");
		tap(rate.findViewById(R.id.btn_commit));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rate.isFinishing();
			}
		});
		JSONObject page = JSONObject.parseObject(RemoteServer.getTeacherComments(ctx, turid, "1"));
		JSONArray comments = page.getJSONArray("list");
		assertEquals(1, comments.size());
		assertEquals("Too fast for me", comments.getJSONObject(0).getString("content"));
		assertEquals("2", comments.getJSONObject(0).getString("isgood"));
		assertEquals("0%", page.getJSONObject("grate").getString("value"));
	}

	/** A student opens a video class; its recording plays in the shared player, its address kept for the refresh; full screen and back. */
	@Test
	public void watchVideoClass() throws Exception {
		final Context ctx = RuntimeEnvironment.getApplication();
		loginAsNew(3);
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("name", "Video: mirrors");
		args.put("grid", "7");
		args.put("coid", "701");
		args.put("ctid", "11");
		args.put("islive", "0");
		args.put("point", "0");
		final String video = server.getUrl() + "video/mirrors.m3u8";
		args.put("videourl", video);
		String clid = JSONObject.parseObject(RemoteServer.putClassAdd(ctx, args)).getString("clid");
		loginAsNew(1);

		final LessonViewPagerActivity lesson = enter(clid);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return fragment(lesson, VideoLessonPlayFragment.class) != null
						&& com.zenvitor.library.BaseApplication.playView != null
						&& com.zenvitor.library.BaseApplication.playView.getParent() != null;
			}
		});
		android.widget.VideoView player = find(com.zenvitor.library.BaseApplication.playView, android.widget.VideoView.class);
		assertEquals(video, org.robolectric.Shadows.shadowOf(player).getVideoPath());
		assertEquals(video, com.zenvitor.library.util.GenConfigure.getLessonVedioUrl(ctx));
		// what the screen's five-minute refresh asks
		assertEquals(video, JSONObject.parseObject(RemoteServer.getLessonVedioUrl(ctx, clid)).getString("url"));

		// full screen: the class screen goes behind and the shared player moves to the landscape screen, then back
		android.view.View playView = com.zenvitor.library.BaseApplication.playView;
		tap(playView.findViewById(R.id.btn_full_screen));
		android.app.Instrumentation steps = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
		steps.callActivityOnPause(lesson);
		com.evdeto.video.TestVideoActivity full = next(lesson, com.evdeto.video.TestVideoActivity.class);
		assertEquals(full.findViewById(R.id.general_main), playView.getParent());
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, full.getRequestedOrientation());
		steps.callActivityOnPause(full);
		steps.callActivityOnResume(lesson);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the class screen's fragments resume
		assertEquals(lesson.findViewById(R.id.fl_video), playView.getParent());
	}

	/**
	 * In a class that is over, a student sees a classmate's shared note on the note page
	 * and opens the classmates' notes.
	 */
	@Test
	public void classNotes() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		loginAsNew(3);
		final String clid = addClass("Notes: triangles", "1");
		RemoteServer.operateLesson(ctx, 1307, clid); // the teacher ends the class
		String mate = loginAsNew(1);
		com.zenvitor.library.image.ImageAble img = new com.zenvitor.library.image.ImageAble();
		img.setImageUrl(server.getUrl() + "avatar/note.png", true);
		RemoteServer.saveNote(ctx, clid, true, "0", img);
		loginAsNew(1);
		RemoteServer.putClassOrder(ctx, clid, 1);

		final LessonViewPagerActivity lesson = enter(clid);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.widget.AdapterView<?> notes = (android.widget.AdapterView<?>) lesson.findViewById(R.id.ggv_students);
				return notes != null && notes.getAdapter() != null && notes.getAdapter().getCount() == 1;
			}
		});
		tap(lesson.findViewById(R.id.giv_left)); // the page before the board: the note's
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		snap(lesson, "the note page with a classmate's note");
		tap(lesson.findViewById(R.id.ll_student));
		com.evdeto.user.FriendsNoteGridActivity friends = next(lesson, com.evdeto.user.FriendsNoteGridActivity.class);
		final android.widget.AdapterView<?> grid = list(friends);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && rows(grid) == 1;
			}
		});

		assertEquals(mate, ((TextView) row(grid, 0).findViewById(R.id.tv_name)).getText().toString());
	}

	/**
	 * A student replays a recorded class: its event file (the class start, a scroll of the
	 * board, the class end, as the recording teacher's screen writes and uploads it) is fetched,
	 * and the replay runs from the class start to its end.
	 */
	@Test
	public void replayRecordedClass() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		loginAsNew(3);
		String clid = addClass("Recorded: angles", "0");
		RemoteServer.classUpload(ctx, clid, 100, file("v.xml", EVENTS), null); // as the recording teacher's screen sends its file
		loginAsNew(1);
		RemoteServer.putClassOrder(ctx, clid, 1);

		final LessonViewPagerActivity lesson = enter(clid);
		final StudentVideoLessonFragment[] replay = new StudentVideoLessonFragment[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				StudentVideoLessonFragment f = fragment(lesson, StudentVideoLessonFragment.class);
				replay[0] = f != null && f.isPlaying() ? f : null;
				return replay[0] != null;
			}
		});
		assertEquals(1, replay[0].mLessonSheet.size());
		snap(lesson, "recorded class replaying");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); // the replay's clock runs on
				return !replay[0].isPlaying();
			}
		});
	}

	/**
	 * A student draws a note on the blackboard of one of their classes and saves it; the
	 * drawing reaches the server as an uploaded file, which the note then names.
	 */
	@Test
	public void saveOwnNote() throws Exception {
		final Context ctx = RuntimeEnvironment.getApplication();
		loginAsNew(3);
		final String clid = addClass("Notes: circles", "1");
		loginAsNew(1);
		final String me = userId();
		final UtilBlackboardActivity board = Robolectric.buildActivity(UtilBlackboardActivity.class, new Intent()
				.putExtra("Jurid", me).putExtra("Clid", clid).putExtra("Type", 3).putExtra("AsRole", 1)).setup().get();
		draw(board.findViewById(R.id.bv_slate));
		snap(board, "own note drawn");
		tap(board.mFragment.getView().findViewById(R.id.title_rightOperation));
		confirm();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(JSONObject.parseObject(RemoteServer.getNoteDetail(ctx, me, clid)).getString("errcode"));
			}
		});
		String url = JSONObject.parseObject(RemoteServer.getNoteDetail(ctx, me, clid)).getJSONObject("note").getString("otimgurl");
		assertTrue(url, url.startsWith("http"));
		assertTrue(url, new java.net.URL(url).openConnection().getContentLength() > 0);
	}

	/** A student asks the teacher a question inside a class, then reads the classmates' questions; the teacher answers one. */
	@Test
	public void questionsInClass() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String teacher = loginAsNew(3);
		String clid = addClass("Questions: powers", "1");
		String mate = loginAsNew(1);
		com.evdeto.question.info.QuestionDescInfo asked = new com.evdeto.question.info.QuestionDescInfo();
		asked.setId(clid);
		asked.setContent("Why is x^0 one?");
		RemoteServer.putQuestionAndAnswer(ctx, asked, null, null, null, 1198, null, null, null, null);
		loginAsNew(1);

		final LessonQuestionFragmentActivity room = Robolectric.buildActivity(LessonQuestionFragmentActivity.class,
				new Intent().putExtra("Clid", clid).putExtra("AsRole", 1)).setup().get();
		((TextView) room.findViewById(R.id.softkeyboard_et_input)).setText("Is 0^0 one too?");
		tap(room.findViewById(R.id.softkeyboard_btn_send));
		final Context c = ctx;
		final String cl = clid;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return JSONObject.parseObject(RemoteServer.getStudentQuestionList(c, cl, 1088)).getJSONArray("list").size() == 1;
			}
		});
		assertEquals("Is 0^0 one too?", JSONObject.parseObject(RemoteServer.getStudentQuestionList(ctx, clid, 1088))
				.getJSONArray("list").getJSONObject(0).getString("content"));

		tap(room.findViewById(R.id.pullrefresh_itv_failview)); // "tap to refresh" lists the question asked
		final android.widget.AdapterView<?> mine = list(room);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return mine.getAdapter() != null && rows(mine) == 1;
			}
		});
		snap(room, "asking in class");
		tap(room.findViewById(R.id.lL_friends_question));
		FriendsQuestionListActivity friends = next(room, FriendsQuestionListActivity.class);
		final android.widget.AdapterView<?> list = list(friends);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) > 0;
			}
		});
		assertEquals(1, rows(list));
		snap(friends, "classmates questions");
		assertTrue("the classmate's question is shown", shows(row(list, 0), mate));
		assertTrue(shows(row(list, 0), "Why is x^0 one?"));

		// the teacher answers a question from the class's questions
		loginAs(teacher, 3);
		final LessonQuestionFragmentActivity desk = Robolectric.buildActivity(LessonQuestionFragmentActivity.class,
				new Intent().putExtra("Clid", clid).putExtra("AsRole", 3)).setup().get();
		final android.widget.AdapterView<?> questions = list(desk);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return questions.getAdapter() != null && rows(questions) == 2;
			}
		});
		snap(desk, "the class's questions, for the teacher");
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		android.view.View answer = null;
		for (int i = 0; answer == null && i < questions.getChildCount(); i++) {
			android.view.View b = questions.getChildAt(i).findViewById(R.id.btn_button);
			answer = b != null && b.isShown() ? b : null;
		}
		assertTrue("no question on screen offers its answer", answer != null);
		tap(answer);
		((TextView) desk.findViewById(R.id.softkeyboard_et_input)).setText("By the rule of powers");
		tap(desk.findViewById(R.id.softkeyboard_btn_send));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return JSONObject.parseObject(RemoteServer.getStudentQuestionList(c, cl, 1089)).toJSONString().contains("By the rule of powers");
			}
		});
		waitUntil(() -> shows(desk, "By the rule of powers")); // the list, fetched again, shows it under its question
		snap(desk, "the teacher's answer");
	}

	/**
	 * A student's questions with pictures, and the teacher's answers: a question or an answer with four
	 * pictures shows them three to a row across the list, also in a row that showed one picture before.
	 */
	@Test
	public void questionPicturesInClass() throws Exception {
		String teacher = loginAsNew(3);
		String clid = addClass("Questions: squares", "1");
		String me = loginAsNew(1), pic = "\"" + server.getUrl() + "avatar/" + userId() + ".png\"", four = "[" + pic + "," + pic + "," + pic + "," + pic + "]";
		for (int i = 0; i < 8; i++) // four with four pictures, then four newer, listed first, with one
			call(me, "putQuestionAndAnswer", "content", (i < 4 ? "Which are squares? " : "Is this a square? ") + i, "id", clid, "type", "1198", "imgurls", i < 4 ? four : "[" + pic + "]");
		String cqid = JSONObject.parseObject(RemoteServer.getStudentQuestionList(RuntimeEnvironment.getApplication(), clid, 1088)).getJSONArray("list").getJSONObject(0).getString("id");
		call(teacher, "putQuestionAndAnswer", "content", "This one", "id", clid, "cqid", cqid, "type", "1199", "imgurls", "[" + pic + "]");
		call(teacher, "putQuestionAndAnswer", "content", "These are squares", "id", clid, "cqid", cqid, "type", "1199", "imgurls", four);
		final LessonQuestionFragmentActivity room = Robolectric.buildActivity(LessonQuestionFragmentActivity.class,
				new Intent().putExtra("Clid", clid).putExtra("AsRole", 1)).setup().get();
		final android.widget.ListView questions = (android.widget.ListView) list(room);
		waitUntil(() -> questions.getAdapter() != null && rows(questions) == 8);
		android.widget.ListView answers = (android.widget.ListView) shownRow(questions, 0).findViewById(R.id.glv_answer_list_left);
		assertTrue(shows(answers.getChildAt(0), "These are squares"));
		assertEquals(3, ((android.widget.GridView) answers.getChildAt(0).findViewById(R.id.ggv_list)).getNumColumns());
		snap(room, "an answer with four pictures");
		for (int t = 0; t < 20 && questions.getLastVisiblePosition() < questions.getCount() - 1; t++) { // a finger swipes up the list
			questions.dispatchTouchEvent(android.view.MotionEvent.obtain(t * 1000, t * 1000, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
			for (int y = 380; y >= 100; y -= 20)
				questions.dispatchTouchEvent(android.view.MotionEvent.obtain(t * 1000, t * 1000 + 500 - y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
			questions.dispatchTouchEvent(android.view.MotionEvent.obtain(t * 1000, t * 1000 + 500, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
		int seen = 0;
		for (int i = 0; i < questions.getChildCount(); i++)
			if (shows(questions.getChildAt(i), "Which are squares?")) {
				android.widget.GridView grid = (android.widget.GridView) questions.getChildAt(i).findViewById(R.id.lay_right).findViewById(R.id.ggv_list);
				assertEquals(3, grid.getNumColumns());
				assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, grid.getLayoutParams().width);
				seen++;
			}
		assertTrue(seen > 0);
		snap(room, "questions with four pictures");
	}

	/** In a one-to-one tutorial: the question its student asks in its lesson is on the student's list and its teacher's. */
	@Test
	public void questionsInTutorial() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String teacher = loginAsNew(3), turid = userId();
		RemoteServer.setOtoSwitch(ctx);
		String student = loginAsNew(1);
		String clid = JSONObject.parseObject(RemoteServer.OTOsubscribe(ctx, "3", userId(), turid, "1", "7", "12", "", "", "", "Roots", "2099-01-05 10:00", "1")).getString("clid");
		loginAs(teacher, 3);
		RemoteServer.setOtoOps(ctx, clid, 1, "");
		loginAs(student, 1);
		final LessonQuestionFragmentActivity room = Robolectric.buildActivity(LessonQuestionFragmentActivity.class,
				new Intent().putExtra("Clid", clid).putExtra("AsRole", 1)).setup().get();
		((TextView) room.findViewById(R.id.softkeyboard_et_input)).setText("Is the root of 4 two?");
		tap(room.findViewById(R.id.softkeyboard_btn_send));
		waitUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null); // the question is filed
		tap(room.findViewById(R.id.pullrefresh_itv_failview));
		waitUntil(() -> list(room).getAdapter() != null && rows(list(room)) == 1);
		snap(room, "asking in a tutorial");
		loginAs(teacher, 3);
		RemoteServer.operateLesson(ctx, 1307, clid); // ended, the tutorial is among the classes taught, with its questions
		final com.evdeto.user.teacher.MyHistoryClassColumnsActivity taught = Robolectric.buildActivity(com.evdeto.user.teacher.MyHistoryClassColumnsActivity.class,
				new Intent().putExtra("type", "1")).setup().get();
		waitUntil(() -> taught.getCurrentFragment() != null && taught.getCurrentFragment().getView() != null && list(taught).getAdapter() != null && rows(list(taught)) == 1);
		snap(taught, "a tutorial among the classes taught");
		tap(shownRow(list(taught), 0).findViewById(R.id.btn_2));
		final LessonQuestionFragmentActivity desk = next(taught, LessonQuestionFragmentActivity.class);
		waitUntil(() -> list(desk).getAdapter() != null && rows(list(desk)) == 1);
		assertTrue(shows(row(list(desk), 0), "Is the root of 4 two?"));
		snap(desk, "the tutorial's questions, for the teacher");
		tap(shownRow(list(taught), 0).findViewById(R.id.btn_3)); // deleted as a class is
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.zenvitor.library.commom.component.GenIntroDialog);
		confirm();
		waitUntil(() -> rows(list(taught)) == 0);
		snap(taught, "the tutorial deleted");
	}

	/** A teacher pulls a class's teaching aids while the server can't be reached, then again once it is back: the second pull asks for them. */
	@Test
	public void teachingAidsPulledAgainAfterAFailedPull() throws Exception {
		loginAsNew(3);
		String clid = addClass("Aids: vectors", "1");
		int port = server.getPort();
		server.stop(); // the server can't be reached
		TeachingAssisActivity aids = Robolectric.buildActivity(TeachingAssisActivity.class, new Intent().putExtra("clid", clid)).setup().get();
		android.view.View scroll = aids.findViewById(R.id.scrollview);
		pull(scroll);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the pull's request has failed
		server = StandInServer.start(port); // back on the same address
		pull(scroll);
		waitUntil(() -> server.calls().contains("getAssisList"));
	}

	/** The lesson's fragment of the type, or null: the screen adds its fragments once the class's answer is in. */
	@SuppressWarnings("unchecked")
	static <T> T fragment(LessonViewPagerActivity a, Class<T> type) {
		java.util.List<?> all = a.getSupportFragmentManager().getFragments();
		if (all != null)
			for (Object f : all)
				if (type.isInstance(f))
					return (T) f;
		return null;
	}
}

package com.evdeto.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evdeto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The question area: photo search, browsing, asking and answering questions. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class QuestionJobsTest extends QuestionAreaTestCase {

	/** A picture of a written sum on a white page, as the camera would hand it over. */
	private static Bitmap picture(String sum) {
		Bitmap b = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888); // a phone camera's size, larger than the cut screen shows it
		Canvas c = new Canvas(b);
		c.drawColor(Color.WHITE);
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		p.setTextSize(200);
		c.drawText(sum, 150, 600, p);
		return b;
	}

	/** A photo taken and cut, sent to the search screen; returns it once the server's answer is shown. */
	private static AnswerSearchingAndResultActivity photoSearch() throws Exception {
		return photoSearch(Robolectric.buildActivity(PhotoSearchAnswerActivity.class).setup().get(), "12 + 30 = ?");
	}

	/** A photo of the sum taken on the camera screen and cut, sent to the search screen; returns it once the server's answer is shown. */
	private static AnswerSearchingAndResultActivity photoSearch(PhotoSearchAnswerActivity camera, String sum) throws Exception {
		// what the camera preview reports once the shutter's picture is taken
		camera.onOtherCallback(113, 0, 0, picture(sum));
		PhotoCutActivity cut = next(camera, PhotoCutActivity.class);
		snap(cut, "photo to cut");
		tap(cut.findViewById(R.id.iv_done));
		final AnswerSearchingAndResultActivity result = next(cut, AnswerSearchingAndResultActivity.class);
		waitUntil(() -> result.findViewById(R.id.ll_searching).getVisibility() == View.GONE);
		return result;
	}

	/**
	 * From the question tab's camera: a photo that matches nothing offers the no-result view, and the search is reported; once the
	 * question bank holds the same question with its picture, the photo finds it with its right answer;
	 * both searches are in the history. Another sum on the same page, once asked with its photo, is found by its photo alone,
	 * a sum not held by none; the asked question's result shares and is saved as a favourite under its words.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "+w360dp-h640dp") // a phone's width, where one answer tab wraps
	public void searchAnswerByPhoto() throws Exception {
		signIn("photo1", 1);
		// the question tab's camera
		final com.evdeto.MainActivity main = Robolectric.buildActivity(com.evdeto.MainActivity.class).setup().get();
		tap(main.findViewById(R.id.gitv_main_4));
		waitUntil(() -> main.findViewById(R.id.iv_photo_answer) != null && main.findViewById(R.id.iv_photo_answer).isShown());
		snap(main, "question tab");
		tap(main.findViewById(R.id.iv_photo_answer));
		final AnswerSearchingAndResultActivity result = photoSearch(next(main, PhotoSearchAnswerActivity.class), "12 + 30 = ?");
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_no_result).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.ll_results).getVisibility());
		snap(result, "no answer found");
		tap(result.findViewById(R.id.ll_error_report));
		waitUntil(() -> !result.findViewById(R.id.ll_error_report).isEnabled());
		assertEquals("1", call("photo1", "getPhotoSearchList", "page", "1").getJSONArray("list").getJSONObject(0).optString("reported"));

		// a teacher, whom the searcher follows, puts the reported question into the question bank, with its picture and answer
		String picture = call("photo1", "getPhotoSearchList", "page", "1").getJSONArray("list").getJSONObject(0).getString("imgurl");
		String turid = account("teacher10", 3).optString("urid");
		call("photo1", "attention2Teacher", "turid", turid);
		call("teacher10", "putDepot", "grid", "7", "coid", "701", "paper", "{\"ppid\":\"70\",\"name\":\"Sums drill\"}",
				"smlsubject", "{\"psid\":\"71\",\"type\":1,\"score\":\"5\",\"subjecturls\":[\"" + picture + "\"],\"rightstable\":[\"2\"]}");
		// a student hands in an answer to it, which the teacher marks
		markedAnswer("pupil10", turid);
		call("teacher10", "putClassAdd", "name", "Sums explained", "intro", "Adding tens", "ppid", "70"); // a class on the question's paper
		AnswerSearchingAndResultActivity found = photoSearch();
		assertEquals(View.VISIBLE, found.findViewById(R.id.ll_results).getVisibility());
		assertTrue(shows(found, "Sums drill"));
		// the question's classes are those on its paper
		tap(found.findViewById(R.id.tv_explain));
		com.evdeto.exam.ExamClassListActivity classes = next(found, com.evdeto.exam.ExamClassListActivity.class);
		waitFor(classes, "Sums explained");
		assertTrue(shows(classes, "teacher10")); // each class row names its teacher
		snap(classes, "classes that explain the question");
		assertTrue(((android.widget.TextView) found.findViewById(R.id.tv_sta_right_answer)).getText().toString().endsWith("B"));
		// the students' tab lists the marked answer with its score, and the right answer
		tap(found.findViewById(R.id.rbt_students_answer));
		waitUntil(() -> shows(found.findViewById(R.id.ggv_choose), "1: B (5 points)"));
		assertTrue(((android.widget.TextView) found.findViewById(R.id.tv_stu_right_answer)).getText().toString().endsWith("B"));
		// the chosen cell of the number strip is padded apart from its neighbours and coloured as chosen
		android.widget.TextView cell = find(found.findViewById(R.id.gslv_stu_num), android.widget.TextView.class);
		assertTrue(cell.isSelected() && cell.getPaddingLeft() > 0 && cell.getCurrentTextColor() != cell.getTextColors().getDefaultColor());
		snap(found, "the students' answers");
		// the searches are in the history, with their pictures
		PhotoSearchHistoryListActivity history = Robolectric.buildActivity(PhotoSearchHistoryListActivity.class).setup().get();
		org.json.JSONArray searches = call("photo1", "getPhotoSearchList", "page", "1").getJSONArray("list");
		assertEquals(2, searches.length());
		waitFor(history, searches.getJSONObject(0).getString("value"));
		byte[] jpeg = fetch(searches.getJSONObject(0).getString("imgurl"));
		assertTrue((jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);

		// another one-line sum on the same white page, asked as a question with its photo: each photo finds its own alone
		photoSearch(Robolectric.buildActivity(PhotoSearchAnswerActivity.class).setup().get(), "7 x 8 = ?");
		String times = call("photo1", "getPhotoSearchList", "page", "1").getJSONArray("list").getJSONObject(0).getString("imgurl");
		account("asker10", 1);
		call("asker10", "putQuestionAndAnswer", "content", "What is 7 times 8?", "id", "7", "coid", "701", "type", "1201", "questiontype", "1",
				"imgurls", "[\"" + times + "\"]");
		final AnswerSearchingAndResultActivity asked = photoSearch(Robolectric.buildActivity(PhotoSearchAnswerActivity.class).setup().get(), "7 x 8 = ?");
		assertTrue(shows(asked, "What is 7 times 8?"));
		assertTrue(!shows(asked, "Sums drill"));
		snap(asked, "the asked question found by its photo");
		// the answer tabs show their words and count whole, also where one tab's words wrap and the other's don't
		for (int id : new int[] { R.id.rbt_standard_answer, R.id.rbt_students_answer }) {
			android.widget.TextView tab = (android.widget.TextView) asked.findViewById(id);
			assertTrue(tab.getLayout().getHeight() <= tab.getHeight() - tab.getTotalPaddingTop() - tab.getTotalPaddingBottom()
					&& tab.getBottom() <= ((View) tab.getParent()).getHeight());
		}
		AnswerSearchingAndResultActivity sums = photoSearch();
		assertTrue(shows(sums, "Sums drill"));
		assertTrue(!shows(sums, "What is 7 times 8?"));
		// a sum not held finds nothing
		AnswerSearchingAndResultActivity none = photoSearch(Robolectric.buildActivity(PhotoSearchAnswerActivity.class).setup().get(), "x - 5 = 0");
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_no_result).getVisibility());
		snap(none, "a sum not held");

		// the asked question's result shares and goes into the favourites, named by its words
		tap(asked.findViewById(R.id.tv_share));
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.evdeto.exam.ShareGridDialog
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!"nothing to share here".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		tap(asked.findViewById(R.id.tv_collect));
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.zenvitor.library.commom.component.GenIntroDialog
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		android.app.Dialog saved = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(shows(saved.getWindow().getDecorView(), "What is 7 times 8?"));

		// with two students' answers marked, their tab offers the explanation again after the standard tab (one answer) took it away
		markedAnswer("pupil11", turid);
		AnswerSearchingAndResultActivity two = photoSearch();
		for (int tab : new int[] { R.id.rbt_students_answer, R.id.rbt_standard_answer, R.id.rbt_students_answer })
			tap(two.findViewById(tab));
		assertTrue(two.findViewById(R.id.tv_explain).isEnabled());
	}

	/** From a photo that found no answer: forwarded as a question to a grade and course, it lands in that column. */
	@Test
	public void forwardPhotoAsQuestion() throws Exception {
		signIn("forward12", 1);
		AnswerSearchingAndResultActivity result = photoSearch();
		tap(result.findViewById(R.id.btn_forward_question));
		final ForwardQuestionActivity forward = next(result, ForwardQuestionActivity.class);
		waitFor(forward, "Grade 8");
		click(forward.findViewById(R.id.lL_grade), "Grade 8");
		click(forward.findViewById(R.id.lL_course), "Physics");
		waitUntil(() -> server.calls().contains("preQuestion"));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		snap(forward, "grade and course chosen");
		tap(forward.findViewById(R.id.btn_goto));
		waitUntil(forward::isFinishing);
		android.content.Intent column = org.robolectric.Shadows.shadowOf(forward).getNextStartedActivity();
		assertEquals(QuestionColumnsActivity.class.getName(), column.getComponent().getClassName());
		assertEquals("8", column.getStringExtra("Qcid"));
		assertEquals("Grade 8 questions", column.getStringExtra("name"));
		org.json.JSONObject q = call("forward12", "getQuestionList", "grid", "8", "coid", "803").getJSONArray("list").getJSONObject(0);
		assertEquals(1, q.getJSONArray("imgurls").length());
		// the column shows the photo-only question's row whole, and the asker opens it
		final QuestionColumnsActivity opened = Robolectric.buildActivity(QuestionColumnsActivity.class, column).setup().get();
		waitFor(opened, "forward12");
		assertTrue(((android.widget.TextView) row(list(opened), 0).findViewById(R.id.tv_count)).getText().toString().startsWith("0/"));
		click(list(opened), 0);
		QuestionDetailListActivity detail = next(opened, QuestionDetailListActivity.class);
		waitUntil(() -> server.calls().contains("getQuestionDetail"));
		snap(detail, "forwarded photo question opened");
	}

	/** A new student of this name answers question 71, asks the teacher to correct it, and teacher10 marks it right. */
	private static void markedAnswer(String pupil, String turid) throws Exception {
		account(pupil, 1);
		String upid = call(pupil, "getExamSubjectStart", "psid", "71").getString("upid");
		call(pupil, "commitSubjectAnswer", "upid", upid, "psid", "71", "mystable", "[\"2\"]");
		String upcid = call(pupil, "getExamApplyCorrect", "id", "71", "turid", turid, "upid", upid, "second", "20", "datatype", "1418").getString("id");
		call("teacher10", "commitSubjectCorrectResult", "upcid", upcid, "psid", "71", "right", "1");
		call("teacher10", "commitCorrecttedPaper", "upcid", upcid);
	}

	/** Clicks the shown TextView under the view that holds this text. */
	private static void click(View v, String text) {
		if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
			tap(v);
			return;
		}
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				click(((android.view.ViewGroup) v).getChildAt(i), text);
	}

	/** A question as QuestionPublishActivity sends it (putQuestionAndAnswer), by another user. */
	private static void seedQuestion(String account, String grid, String coid, String content) throws Exception {
		signIn(account, 1);
		call(account, "putQuestionAndAnswer", "content", content, "id", grid, "coid", coid, "type", "1201", "questiontype", "1");
	}

	/** A grade's column lists its questions of the course, and has its group chat; a search by a word finds one; the asker's own list has them. */
	@Test
	public void browseAndSearchQuestions() throws Exception {
		seedQuestion("asker11", "8", "801", "Why does ice float on water");
		seedQuestion("asker11", "9", "901", "What is a prime number");
		signIn("reader11", 1);
		// the question tab of the home screen: a column per grade
		android.support.v4.app.FragmentActivity home = host(new QuestionMainFragment());
		waitFor(home, "Grade 8");
		android.widget.GridView grid = (android.widget.GridView) home.findViewById(R.id.ggv_list);
		snap(home, "question tab");
		assertTrue(grid.getChildAt(1).getGlobalVisibleRect(new android.graphics.Rect()));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		QuestionColumnsActivity column = next(home, QuestionColumnsActivity.class);
		waitFor(column, "Why does ice float on water");
		snap(column, "grade 8 column");
		assertTrue(!shows(column, "What is a prime number"));
		// beside its questions the column has its group chat, open to a reader: the column signs into chat
		waitFor(column, "Group chat");
		waitUntil(() -> com.evdeto.chat.ChatHXSDKHelper.getInstance().isLogined());
		View chatTab = tab(column.getWindow().getDecorView(), "Group chat");
		tap(chatTab);
		waitUntil(() -> com.easemob.chat.EMGroupManager.getInstance().getGroup("column8") != null);
		tap(tab(column.getWindow().getDecorView(), "Questions"));

		tap(column.findViewById(R.id.title_rightOperation));
		QuestionSearchActivity search = next(column, QuestionSearchActivity.class);
		android.widget.EditText box = ((com.zenvitor.library.commom.view.GenTitleBar) search.findViewById(R.id.tb_titlebar)).getEditTextView();
		box.setText("wh");
		box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		waitFor(search, "Why does ice float on water");
		// the search keeps to the column: grade 9's question has the word too
		assertTrue(!shows(search, "What is a prime number"));
		// a reader opens it from the results: theirs to keep, not to delete
		click(list(search), 0);
		QuestionDetailListActivity read = next(search, QuestionDetailListActivity.class);
		waitUntil(() -> server.calls().contains("getQuestionDetail"));
		snap(read, "question read");
		assertEquals(read.getString(R.string.collect), ((com.zenvitor.library.commom.view.GenTitleBar) read.findViewById(R.id.tb_titlebar)).getRightString());

		// its asker opens it from the column: seen once, theirs to delete
		signIn("asker11", 1);
		QuestionColumnsActivity own = column("8");
		waitFor(own, "Why does ice float on water");
		assertEquals("1/", ((android.widget.TextView) row(list(own), 0).findViewById(R.id.tv_count)).getText().toString().substring(0, 2));
		click(list(own), 0);
		QuestionDetailListActivity opened = next(own, QuestionDetailListActivity.class);
		assertEquals(opened.getString(R.string.delete), ((com.zenvitor.library.commom.view.GenTitleBar) opened.findViewById(R.id.tb_titlebar)).getRightString());

		// the asker finds both questions among their own
		com.evdeto.user.MyQuestionActivity mine = Robolectric.buildActivity(com.evdeto.user.MyQuestionActivity.class).setup().get();
		waitFor(mine, "What is a prime number");
		assertTrue(shows(mine, "Why does ice float on water"));
	}

	/** The phone's memory card is in, with room (the recordings are kept there). */
	private static void cardWithRoom() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	/**
	 * A microphone that gives a tone at the pace of real sound (16-bit samples at the rate the
	 * recorder asks), so a second of recording is a second of samples.
	 */
	private static void microphone() {
		org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = offset; i + 1 < offset + size; i += 2)
					data[i + 1] = (byte) ((i / 16) % 2 == 0 ? 0x20 : -0x20);
				try {
					Thread.sleep(size * 1000L / (2L * record.getSampleRate()));
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
	}

	/** The bytes that the server serves at the url. */
	private static byte[] fetch(String url) throws Exception {
		java.io.InputStream in = new java.net.URL(url).openStream();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** A column of grade 7 opened by the signed-in user, its list loaded. */
	private static QuestionColumnsActivity column(String qcid) throws Exception {
		android.content.Intent in = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), QuestionColumnsActivity.class);
		in.putExtra("Qcid", qcid);
		in.putExtra("name", "Grade " + qcid);
		final QuestionColumnsActivity column = Robolectric.buildActivity(QuestionColumnsActivity.class, in).setup().get();
		waitUntil(() -> server.calls().contains("getQuestionList"));
		return column;
	}

	/** A question with text, a picture from the album and a recorded voice goes to the server and into the column. */
	@Test
	public void askQuestionWithTextPhotoAndVoice() throws Exception {
		signIn("asker12", 1);
		QuestionColumnsActivity col = column("7");
		snap(col, "column to ask in");
		tap(col.findViewById(R.id.btn_publish));
		final QuestionPublishActivity publish = next(col, QuestionPublishActivity.class);
		waitFor(publish, "Math");

		((android.widget.EditText) publish.findViewById(R.id.edittext_et_edit)).setText("How do I factor x^2 - 9");
		// the album hands back the picture that the user picked
		java.io.File pic = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "sum.jpg");
		java.io.FileOutputStream out = new java.io.FileOutputStream(pic);
		picture("12 + 30 = ?").compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		cardWithRoom();
		tap(publish.findViewById(R.id.btn_add));
		com.evdeto.user.ProfileJobsTest.loadFromAlbum(publish, pic.getPath());
		// a voice note: start and stop the recorder in the record dialog
		microphone();
		snap(publish, "question written");
		tap(publish.findViewById(R.id.audiorecordbar_ll_add));
		android.app.Dialog rec = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		tap(rec.findViewById(R.id.audiorecordbar_btn_switch));
		// speak until the dialog's counter shows one second
		waitUntil(() -> "1S".equals(((android.widget.TextView) rec.findViewById(R.id.audiorecordbar_tv_count)).getText().toString()));
		tap(rec.findViewById(R.id.audiorecordbar_btn_switch));
		waitUntil(() -> ((com.zenvitor.library.commom.view.GenAudioRecordBar) publish.findViewById(R.id.garb_audio)).getAudio() != null);
		snap(publish, "question with voice");
		tap(publish.findViewById(R.id.btn_publish));
		waitUntil(publish::isFinishing);
		org.json.JSONObject q = call("asker12", "getQuestionList", "grid", "7", "coid", "701").getJSONArray("list").getJSONObject(0);
		assertEquals("How do I factor x^2 - 9", q.optString("content"));
		// the picture went up as a JPEG, the voice with its length
		assertEquals(1, q.getJSONArray("imgurls").length());
		byte[] jpeg = fetch(q.getJSONArray("imgurls").getString(0));
		assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
		assertTrue(fetch(q.getString("mediaurl")).length > 0);
		assertTrue(q.getInt("mediasec") >= 1);
	}

	/** A question whose picture fails to go up (the network drops on the upload) is not sent: the screen keeps it, sent again it goes with its picture. */
	@Test
	public void askQuestionWhosePictureFailsToUpload() throws Exception {
		signIn("asker14", 1);
		QuestionColumnsActivity col = column("7");
		tap(col.findViewById(R.id.btn_publish));
		final QuestionPublishActivity publish = next(col, QuestionPublishActivity.class);
		waitFor(publish, "Math");
		((android.widget.EditText) publish.findViewById(R.id.edittext_et_edit)).setText("Why is the sky blue");
		java.io.File pic = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "sky.jpg");
		writePicture(pic, Color.BLUE);
		cardWithRoom();
		tap(publish.findViewById(R.id.btn_add));
		com.evdeto.user.ProfileJobsTest.loadFromAlbum(publish, pic.getPath());
		// the upload alone goes through an address that no longer answers
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		java.net.ProxySelector was = java.net.ProxySelector.getDefault();
		java.util.concurrent.atomic.AtomicBoolean failed = new java.util.concurrent.atomic.AtomicBoolean();
		java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
			public java.util.List<java.net.Proxy> select(java.net.URI uri) {
				return java.util.Collections.singletonList(!uri.getPath().endsWith("uploadFile") ? java.net.Proxy.NO_PROXY
						: new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", closed.getLocalPort())));
			}
			public void connectFailed(java.net.URI uri, java.net.SocketAddress sa, java.io.IOException e) {
				failed.set(true);
			}
		});
		try {
			tap(publish.findViewById(R.id.btn_publish));
			waitUntil(failed::get);
		} finally {
			java.net.ProxySelector.setDefault(was);
		}
		tap(publish.findViewById(R.id.btn_publish));
		waitUntil(publish::isFinishing);
		org.json.JSONArray asked = call("asker14", "getQuestionList", "grid", "7", "coid", "701").getJSONArray("list");
		assertEquals(1, asked.length());
		assertEquals(1, asked.getJSONObject(0).getJSONArray("imgurls").length());
	}

	/** The question's page as a user opens it from a list (by its id). */
	private static QuestionDetailListActivity detail(String qqid, String shows) throws Exception {
		android.content.Intent in = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), QuestionDetailListActivity.class);
		in.putExtra("Qqid", qqid);
		QuestionDetailListActivity d = Robolectric.buildActivity(QuestionDetailListActivity.class, in).setup().get();
		waitFor(d, shows);
		return d;
	}

	/** A teacher answers and favourites a question; its asker accepts the answer, replays a blackboard answer, then deletes the question. */
	@Test
	public void answerAcceptFavouriteAndDeleteQuestion() throws Exception {
		signIn("asker13", 1);
		String qqid = call("asker13", "putQuestionAndAnswer", "content", "What is the area of a circle", "id", "7", "coid", "701",
				"type", "1201", "questiontype", "1").optString("qqid");

		signIn("teacher13", 3);
		final QuestionDetailListActivity t = detail(qqid, "What is the area of a circle");
		((android.widget.EditText) t.findViewById(R.id.softkeyboard_et_input)).setText("Pi times the radius squared");
		tap(t.findViewById(R.id.softkeyboard_btn_send));
		waitFor(t, "Pi times the radius squared");
		snap(t, "answered");
		com.zenvitor.library.commom.view.GenTitleBar bar = (com.zenvitor.library.commom.view.GenTitleBar) t.findViewById(R.id.tb_titlebar);
		assertEquals(t.getString(R.string.collect), bar.getRightString());
		tap(t.findViewById(R.id.title_rightOperation));
		waitUntil(() -> t.getString(R.string.collected).equals(bar.getRightString()));

		signIn("asker13", 1);
		final QuestionDetailListActivity a = detail(qqid, "Pi times the radius squared");
		waitUntil(() -> a.findViewById(R.id.btn_satify).isShown());
		snap(a, "asker sees the answer");
		tap(a.findViewById(R.id.btn_satify));
		confirm();
		waitUntil(() -> a.findViewById(R.id.watermark_satify) != null && a.findViewById(R.id.watermark_satify).getVisibility() == View.VISIBLE);
		a.finish();

		// a blackboard answer: the teacher opens the board from the keyboard, speaks, and finishes it with Sure
		signIn("teacher13", 3);
		cardWithRoom();
		microphone();
		final QuestionDetailListActivity board = detail(qqid, "What is the area of a circle");
		tap(board.findViewById(R.id.softkeyboard_btn_other));
		assertTrue(board.findViewById(R.id.softkeyboard_rl_backboard).isShown());
		tap(board.findViewById(R.id.softkeyboard_rl_backboard));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		final android.widget.TextView recording = board.findViewById(R.id.tv_timer);
		waitUntil(() -> recording.getText().toString().matches("00:00:0[1-9]"));
		tap(board.findViewById(R.id.btn_back));
		confirm();
		waitUntil(() -> call("teacher13", "getQuestionDetail", "qqid", qqid).toString().contains("blackboard"));
		signIn("asker13", 1);
		final QuestionDetailListActivity b = detail(qqid, "Pi times the radius squared");
		waitUntil(() -> b.findViewById(R.id.rl_blackboard) != null && b.findViewById(R.id.rl_blackboard).isShown());
		snap(b, "blackboard answer");
		// the device's player takes the voice as a 3 s recording
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
		tap(b.findViewById(R.id.rl_blackboard));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		com.evdeto.lesson.PlayBlackBoardActivity play = next(b, com.evdeto.lesson.PlayBlackBoardActivity.class);
		// the board's strokes are a whole document (the recorder closed it before Sure went on), the voice is there
		String vector = new String(fetch(play.getIntent().getStringExtra("vectorurl")), "UTF-8");
		assertTrue(vector, vector.startsWith("<MAP") && vector.trim().endsWith("</MAP>"));
		assertTrue(fetch(play.getIntent().getStringExtra("audiourl")).length > 0);
		// the voice plays: the replay's clock counts its seconds
		final android.widget.TextView clock = play.findViewById(R.id.tv_timer);
		waitUntil(() -> {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			return clock.getText().toString().matches("[12]''");
		});

		tap(b.findViewById(R.id.title_rightOperation));
		confirm();
		waitUntil(b::isFinishing);
		assertTrue(!call("asker13", "getQuestionList", "grid", "7", "coid", "701").toString().contains("What is the area of a circle"));
	}
}

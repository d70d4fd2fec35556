package com.evdeto.lesson;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdfdemo.ExamLessonFragment;
import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.lesson.info.LessonEventInfo;
import com.evdeto.lesson.info.PdfEventInfo;
import com.evdeto.teacher.TeachingTestCase;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The paper page of an exam class (type 4): the class's paper PDF, moved by the teacher's page changes. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ExamClassPaperJobsTest extends TeachingTestCase {

	/** A PDF of the given number of blank pages, as a paper file is uploaded. */
	static byte[] pdf(int pages) throws Exception {
		StringBuilder kids = new StringBuilder();
		java.util.List<String> objs = new java.util.ArrayList<String>();
		objs.add("<< /Type /Catalog /Pages 2 0 R >>");
		for (int i = 0; i < pages; i++)
			kids.append(3 + i).append(" 0 R ");
		objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		for (int i = 0; i < pages; i++)
			objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >>");
		StringBuilder out = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objs.size(); i++) {
			xref.append(String.format("%010d 00000 n \n", out.length()));
			out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
		}
		int at = out.length();
		out.append(xref).append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
		return out.toString().getBytes("US-ASCII");
	}

	/**
	 * A student enters an exam class made from a teacher's paper; its paper page loads the
	 * paper's PDF (page 1 of 3), and the teacher's page change, as the lesson's connection
	 * delivers it, turns the student's paper to that page.
	 */
	@Test
	public void examClassPaperFollowsTeacher() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		loginAsNew(3);
		String ppid = JSONObject.parseObject(RemoteServer.getPaperAdd(ctx, "", "2026", "1101", "8", "801", "1", "Exam: fractions", "No. 1 School")).getString("ppid");
		java.io.File file = java.io.File.createTempFile("paper", ".pdf");
		java.nio.file.Files.write(file.toPath(), pdf(3));
		byte[] header = ("\r\n--" + com.zenvitor.library.manager.FileManager.BOUNDARY
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"paper.pdf\"\r\nContent-Type: application/pdf\r\n\r\n").getBytes("UTF-8");
		String url = JSONObject.parseObject(com.zenvitor.library.manager.FileManager.UploadFile((java.net.HttpURLConnection)
				new java.net.URL(server.getUrl() + "uploadFile").openConnection(), new com.zenvitor.library.util.GenParameters(), file.getPath(), header)).getString("url");
		RemoteServer.saveLibraryPaper(ctx, ppid, url);
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("name", "Exam: fractions");
		args.put("grid", "8");
		args.put("coid", "801");
		args.put("ctid", "4");
		args.put("ppid", ppid);
		args.put("islive", "1");
		args.put("point", "0");
		String clid = JSONObject.parseObject(RemoteServer.putClassAdd(ctx, args)).getString("clid");
		RemoteServer.operateLesson(ctx, 1306, clid); // the teacher starts the class
		loginAsNew(1);
		RemoteServer.putClassOrder(ctx, clid, 1); // the student signs up for it

		final LessonViewPagerActivity lesson = LessonJobsTest.enter(clid);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return LessonJobsTest.fragment(lesson, ExamLessonFragment.class) != null;
			}
		});
		final ExamLessonFragment exam = LessonJobsTest.fragment(lesson, ExamLessonFragment.class);
		tap(lesson.findViewById(R.id.giv_right)); // the page after the board: the paper's
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		final TextView page = (TextView) exam.getView().findViewById(R.id.tv_page);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page.getText().length() > 0;
			}
		});
		assertEquals("Exam: fractions", ((TextView) exam.getView().findViewById(R.id.tv_title)).getText().toString());
		assertEquals("1/3", page.getText().toString());

		// the teacher turns to the third page: the PDF event as the teacher's screen makes it, posted to
		// the student's lesson as its connection's listener posts what arrives
		LessonEventInfo sent = new LessonEventInfo(5000, 3);
		PdfEventInfo turn = new PdfEventInfo(1);
		turn.setPage(2);
		sent.setPdfEvent(turn);
		LessonEventInfo received = new LessonEventInfo(5000);
		LessonEventInfo.parser(sent.toJsonObject().toJSONString(), received);
		android.os.Handler handler = ReflectionHelpers.getField(LessonJobsTest.fragment(lesson, StudentLessonFragment.class), "mHandler");
		Message.obtain(handler, 3, 1299, -1, received).sendToTarget();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("3/3", page.getText().toString());
		snap(lesson, "exam class, the paper turned by the teacher");
		assertEquals(2, ((ViewPager) exam.getView().findViewById(R.id.vp_paper)).getCurrentItem());
	}
}

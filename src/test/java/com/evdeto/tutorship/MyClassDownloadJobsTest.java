package com.evdeto.tutorship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.teacher.TeachingTestCase;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * A recorded class downloaded for offline use from the student's own class
 * lists (my classes, rows of GcClassView; the student centre, rows of StudentAppointClassHolder),
 * and deleted again.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MyClassDownloadJobsTest extends TeachingTestCase {

	/** A teacher's recorded class that a new student, signed in now, paid for; its clid. */
	static String paidRecordedClass() throws Exception {
		String clid = recordClass(5);
		studentWith(5);
		assertEquals("0", JSONObject.parseObject(RemoteServer.putClassOrder(RuntimeEnvironment.getApplication(), clid, 1)).getString("errcode"));
		Robolectric.buildActivity(com.evdeto.MainActivity.class).setup(); // the main screen, under the centre: download jobs keep their state through it
		return clid;
	}

	/**
	 * A student downloads a paid recorded class from their class list; its files are kept
	 * and the row shows it downloaded; the row then deletes the files through its confirm dialog
	 * and offers the download again.
	 */
	@Test
	public void downloadAndDeleteRecordedClass() throws Exception {
		String clid = paidRecordedClass();
		AdapterView<?> list = myClasses();
		View row = row(list, 0);
		assertEquals(row.getContext().getString(R.string.start_downloading), text(row, R.id.btn_3));
		tap(ClassDownloadJobsTest.shownIn(list, R.id.btn_3));
		downloaded(clid);
		list = myClasses(); // opened again
		snap(ClassDownloadJobsTest.activity(list), "my classes opened again, recorded class downloaded");
		TeacherClassInfo cls = ((GcClassView) row(list, 0).findViewById(R.id.gcv_class)).mData.getTeacherClassInfo();
		filesKept(cls);
		row = shownRow(list, 0);
		assertEquals(row.getContext().getString(R.string.downloaded), text(row, R.id.tv_download_state));
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_delete).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.btn_3).getVisibility());

		View downloaded = row.findViewById(R.id.ll_download);
		assertTrue(downloaded.isEnabled());
		openDialog(downloaded);
		confirm();
		assertFalse(new File(cls.getVectorXml().getFilePath()).exists());
		for (AudioInfo a : cls.getAudioList())
			assertFalse(new File(a.getFilePath()).exists());
		row = row(list, 0);
		assertEquals(row.getContext().getString(R.string.start_downloading), text(row, R.id.btn_3));
		assertEquals(View.GONE, row.findViewById(R.id.btn_delete).getVisibility());
	}

	/** The student centre opened, its paid class as the centre's class pager shows it. */
	private static View centreClass() throws Exception {
		final android.app.Activity screen = Robolectric.buildActivity(com.evdeto.user.StudentCenterActivity.class).setup().get();
		final AdapterView<?> centre = (AdapterView<?>) screen.findViewById(R.id.general_glv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(centre) == 1;
			}
		});
		return ((android.view.ViewGroup) shownRow(centre, 0).findViewById(R.id.gvp_class)).getChildAt(0);
	}

	/** The student centre's own classes (rows of type 218) download a paid recorded class too; the row then shows it done. */
	@Test
	public void downloadFromCentreClasses() throws Exception {
		String clid = paidRecordedClass();
		View row = centreClass();
		snap(ClassDownloadJobsTest.activity(row), "student centre, its paid class");
		assertEquals("Download", text(row, R.id.btn_3));
		tap(row.findViewById(R.id.btn_3));
		downloaded(clid);
		row = centreClass(); // opened again
		assertEquals(View.GONE, row.findViewById(R.id.btn_3).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.ll_progress).getVisibility());
		snap(ClassDownloadJobsTest.activity(row), "student centre opened again, its class downloaded");
	}
}

package com.evdeto.tutorship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.teacher.AreaTenTestCase;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Job 10 (second half): a recorded class downloaded for offline use from the student's own class list, and deleted again. */
@RunWith(RobolectricTestRunner.class)
public class MyClassDownloadJobsTest extends AreaTenTestCase {

	/** A teacher's recorded class (its event file and audio uploaded) that a new student, signed in now, paid for; its clid. */
	static String paidRecordedClass() throws Exception {
		String clid = ClassDownloadJobsTest.recordClass(5);
		loginAsNew(1);
		server.grant(userId(), "point", 5, "bought");
		assertEquals("0", JSONObject.parseObject(RemoteServer.putClassOrder(RuntimeEnvironment.getApplication(), clid, 1)).getString("errcode"));
		Robolectric.buildActivity(com.evdeto.MainActivity.class).setup(); // the main screen, under the centre: download jobs keep their state through it
		return clid;
	}

	/** Taps the row's download button and waits until the app's download tables hold the class as done. */
	static void download(View row, final String clid) throws Exception {
		row.findViewById(R.id.btn_3).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDownloadClassStatus(clid) == 4;
			}
		});
	}

	/** A paid recorded class downloaded from the student's class list (my classes) through its row; returns the list. */
	static AdapterView<?> downloadedClass() throws Exception {
		String clid = paidRecordedClass();
		final com.evdeto.user.MyClassColumnsActivity classes = Robolectric.buildActivity(com.evdeto.user.MyClassColumnsActivity.class).setup().get();
		final AdapterView<?>[] list = new AdapterView<?>[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				list[0] = classList(classes.getWindow().getDecorView());
				return list[0] != null;
			}
		});
		View row = row(list[0], 0);
		assertEquals(row.getContext().getString(R.string.start_downloading), text(row, R.id.btn_3));
		download(row, clid);
		return list[0];
	}

	/** Job 10: a student downloads a paid recorded class from their class list; its files are kept, and the row shows it downloaded. */
	@Test
	public void downloadRecordedClass() throws Exception {
		AdapterView<?> list = downloadedClass();
		TeacherClassInfo cls = ((GcClassView) row(list, 0).findViewById(R.id.gcv_class)).mData.getTeacherClassInfo();
		assertArrayEquals(ClassDownloadJobsTest.EVENTS, Files.readAllBytes(new File(cls.getVectorXml().getFilePath()).toPath()));
		assertArrayEquals(ClassDownloadJobsTest.SOUND, Files.readAllBytes(new File(cls.getAudioList().get(0).getFilePath()).toPath()));
		View row = row(list, 0);
		assertEquals(row.getContext().getString(R.string.downloaded), text(row, R.id.tv_download_state));
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_delete).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.btn_3).getVisibility());
	}

	/** Job 10: the downloaded class's row deletes its files through its confirm dialog; the row offers the download again. */
	@Test
	public void deleteDownloadedClass() throws Exception {
		AdapterView<?> list = downloadedClass();
		TeacherClassInfo cls = ((GcClassView) row(list, 0).findViewById(R.id.gcv_class)).mData.getTeacherClassInfo();
		View downloaded = row(list, 0).findViewById(R.id.ll_download);
		assertTrue(downloaded.isEnabled());
		openDialog(downloaded);
		confirm();
		assertFalse(new File(cls.getVectorXml().getFilePath()).exists());
		for (AudioInfo a : cls.getAudioList())
			assertFalse(new File(a.getFilePath()).exists());
		View row = row(list, 0);
		assertEquals(row.getContext().getString(R.string.start_downloading), text(row, R.id.btn_3));
		assertEquals(View.GONE, row.findViewById(R.id.btn_delete).getVisibility());
	}

	/** Job 10: the student centre's own classes (rows of type 218) download a paid recorded class too; the row then shows it done. */
	@Test
	public void downloadFromCentreClasses() throws Exception {
		String clid = paidRecordedClass();
		final AdapterView<?> centre = (AdapterView<?>) Robolectric.buildActivity(com.evdeto.user.StudentCenterActivity.class).setup().get()
				.findViewById(R.id.general_glv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(centre) == 1;
			}
		});
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) row(centre, 0).findViewById(R.id.gvp_class);
		View row = (View) pager.getAdapter().instantiateItem(pager, 0);
		assertEquals("Download", text(row, R.id.btn_3));
		download(row, clid);
		row = (View) pager.getAdapter().instantiateItem(pager, 0);
		assertEquals(View.GONE, row.findViewById(R.id.btn_3).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.ll_progress).getVisibility());
	}

	/** The student's class list once it shows its one class. */
	static AdapterView<?> classList(View v) {
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null && rows((AdapterView<?>) v) > 0
				&& row((AdapterView<?>) v, 0).findViewById(R.id.gcv_class) != null)
			return (AdapterView<?>) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> l = classList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

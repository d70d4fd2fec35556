package com.evdeto.tutorship;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.MainActivity;
import com.evdeto.R;
import com.evdeto.teacher.TeachingTestCase;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** Downloading a recorded class from the class tab's list (rows of TutorShipIndexMainHolder) for use offline. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ClassDownloadJobsTest extends TeachingTestCase {

	/** The class tab of the main screen as a student sees it, once its list shows the class. */
	static AdapterView<?> classTab() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.gitv_main_3));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AdapterView<?> l = TutorshipJobsTest.homeList(main);
				return l != null && l.getAdapter() != null && rows(l) > 0;
			}
		});
		return TutorshipJobsTest.homeList(main);
	}

	/** The view of the id in the first row that the list shows on screen, as a user sees it. */
	static View shownIn(AdapterView<?> list, int id) {
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null && v.isShown())
				return v;
		}
		throw new AssertionError("no row on screen shows " + list.getResources().getResourceEntryName(id));
	}

	/** The screen that shows the view. */
	static android.app.Activity activity(View v) {
		android.content.Context c = v.getContext();
		while (!(c instanceof android.app.Activity))
			c = ((android.content.ContextWrapper) c).getBaseContext();
		return (android.app.Activity) c;
	}

	/**
	 * A student taps a recorded class's download button on the class tab, pays for it and
	 * the event and audio files download; the row on screen shows the class downloaded, and the
	 * class's files, as the replay looks for them, are there and whole.
	 */
	@Test
	public void downloadRecordedClass() throws Exception {
		String clid = recordClass(6);
		studentWith(10);

		final AdapterView<?> list = classTab();
		View btn3 = shownIn(list, R.id.btn_3);
		assertEquals(View.VISIBLE, btn3.getVisibility());
		payToDownload(btn3, clid);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shownRow(list, 0).findViewById(R.id.btn_3).getVisibility() == View.GONE;
			}
		});
		snap(activity(list), "class tab, recorded class downloaded");
		View row = shownRow(list, 0);
		assertEquals(row.getContext().getString(R.string.downloaded), text(row, R.id.tv_download_state));
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_2).getVisibility());
		filesKept(((GcClassButtonView) row.findViewById(R.id.gb_btn)).getData());
	}

	/**
	 * A student who paid to attend downloads without paying again; tapping the download button
	 * while the audio still loads pauses the class, and the row then offers to continue.
	 */
	@Test
	public void pauseDownload() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ServerSocket stall = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")); // takes the audio's request, never answers
		try {
			loginAsNew(3);
			final String clid = addClasses("Recorded" + System.nanoTime(), 1, 6).get(0);
			RemoteServer.classUpload(ctx, clid, 100, file("v.xml", EVENTS), "http://127.0.0.1:" + stall.getLocalPort() + "/a.aac");
			studentWith(10);
			assertEquals("0", JSONObject.parseObject(RemoteServer.putClassOrder(ctx, clid, 1)).getString("errcode"));

			final AdapterView<?> list = classTab();
			tap(shownIn(list, R.id.btn_3));
			final DataBaseHelper db = DataBaseHelper.getInstance(ctx);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return db.getDownloadJobStatus("/a.aac") == 2 && classStatus(clid) == 3; // the events are in, the audio connecting
				}
			});
			final String pause = ctx.getString(R.string.pause), continue1 = ctx.getString(R.string.continue1);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return pause.equals(((TextView) shownIn(list, R.id.btn_3)).getText().toString());
				}
			});
			snap(activity(list), "class tab, its download loading");
			tap(shownIn(list, R.id.btn_3));
			assertEquals(1, classStatus(clid));
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return continue1.equals(((TextView) shownIn(list, R.id.btn_3)).getText().toString());
				}
			});
			assertEquals("4.00", points()); // paid once
			snap(activity(list), "class tab, its download paused");
			stall.close();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return db.getDownloadJobStatus("/a.aac") == 11; // the stalled request ends before the next test
				}
			});
		} finally {
			stall.close();
		}
	}
}

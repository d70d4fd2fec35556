/*
 * Covers the app's update flow from the settings screen against the base case's `server`. One test
 * publishes a release with `server.releaseApp` and checks `UpdateVersionDialog`. It then wires a
 * directly built `DownloadService` into binding so `DownLoadManageActivity` fetches the package,
 * and verifies the bytes, the install choice and the stored job. The other test runs the check
 * with no release and checks its OK button. The `@After` method withdraws any release, so each
 * test starts without one.
 */
package com.evdeto.redenvelopegreeting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.evdeto.R;
import com.evdeto.download.DownLoadManageActivity;
import com.evdeto.download.DownloadService;
import com.evdeto.download.IDownload;
import com.evdeto.user.SettingsActivity;
import com.zenvitor.library.UpdateVersionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Native graphics let the `snap` captures draw real pixels.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest extends RedEnvelopeGreetingTestCase {

	/**
	 * Runs after each test, so a release left by one test never reaches the next.
	 */
	@After
	public void withdrawRelease() {
		// Null version, notes and package remove the release.
		server.releaseApp(null, null, null);
	}

	/**
	 * A newer release on the server: checking for updates shows it in UpdateVersionDialog,
	 * "update now" opens DownLoadManageActivity, whose DownloadService fetches the package.
	 */
	@Test
	public void newerReleaseIsOfferedAndDownloaded() throws Exception {
		// Bytes follow `i * 31` truncated to a byte, so they vary through the file and the
		// byte-for-byte comparison can catch misplaced data.
		final byte[] apk = new byte[20000];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 31);
		// The version and notes set here are what the dialog must show.
		server.releaseApp("5.1.0", "Faster papers", apk);

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		tap(settings.findViewById(R.id.gcsv_check));
		final UpdateVersionDialog dialog = (UpdateVersionDialog) ShadowDialog.getLatestDialog();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shows(dialog.getWindow().getDecorView(), "5.1.0");
			}
		});
		assertTrue(shows(dialog.getWindow().getDecorView(), "Faster papers"));
		// The second button starts the download screen; its intent carries the target directory
		// and file name.
		dialog.onClickSecondBtn();
		Intent job = Shadows.shadowOf(settings).getNextStartedActivity();
		assertEquals(DownLoadManageActivity.class.getName(), job.getComponent().getClassName());
		final File target = new File(job.getStringExtra("rootdir"), job.getStringExtra("filename"));

		// The service is built directly, and its binder is registered for `bindService`, so the
		// activity talks to this very loader.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		final IDownload loader = (IDownload) service.onBind(job);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), loader.asBinder());
		DownLoadManageActivity downloads = Robolectric.buildActivity(DownLoadManageActivity.class, job).setup().get();
		// Waits on both the full length and the finished mark.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// the file is whole before the download thread marks its job finished
				return target.length() == apk.length && loader.getJobs().get(0).isSetupAble();
			}
		});
		snap(downloads, "the update downloaded");
		// The saved file must match the published package exactly.
		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
		// the job's row offers to install it, and installing hands the package to the system's installer
		android.widget.ListView jobs = (android.widget.ListView) downloads.findViewById(R.id.downloadjob_list);
		shownRow(jobs, 0);
		click(jobs, 0);
		android.widget.ListView choices = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
		// The first choice in the job's dialog is the install entry checked here.
		assertEquals("安装", ((android.widget.TextView) shownRow(choices, 0)).getText().toString());
		snap(ShadowDialog.getLatestDialog(), "install the update");
		click(choices, 0);
		Intent install = Shadows.shadowOf(downloads).getNextStartedActivity();
		// Installing starts an activity with the Android package MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the job is stored: the downloads page, opened afresh, reads it back
		assertEquals(1, ((android.widget.ListView) Robolectric.buildActivity(DownLoadManageActivity.class).setup().get().findViewById(R.id.downloadjob_list)).getCount());
	}

	/** Already up to date: the check says so, and its OK keeps the automatic update offers on. */
	@Test
	public void upToDateOkKeepsAutoUpdate() throws Exception {
		// With no release published, the check reports up to date.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		tap(settings.findViewById(R.id.gcsv_check));
		final UpdateVersionDialog dialog = (UpdateVersionDialog) ShadowDialog.getLatestDialog();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shows(dialog.getWindow().getDecorView(), "Up to date");
			}
		});
		tap(dialog.findViewById(R.id.button_first));
		// Pressing the first button leaves the automatic update setting on.
		assertTrue(com.zenvitor.library.util.GenConfigure.getAutoUpdate(settings));
	}
}

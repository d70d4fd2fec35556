package com.evdeto.redenvelopegreeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncJobsTest extends RedEnvelopeGreetingTestCase {

	static Callable<Boolean> network(final boolean up) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return HardWare.isNetworkAvailable(RuntimeEnvironment.getApplication()) == up;
			}
		};
	}

	static void networkChanged() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * The start checks the server and syncs (regions, red points); a network change checks the
	 * server again through CheckNetReceiver: unreachable marks the network down, reachable up again.
	 */
	@Test
	public void networkChangeRechecksTheServer() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.calls().contains("getRegion") && server.calls().contains("getRedPoint");
			}
		});
		assertTrue(HardWare.isNetworkAvailable(RuntimeEnvironment.getApplication()));

		ServerSocket free = new ServerSocket(0);
		String gone = "http://127.0.0.1:" + free.getLocalPort() + "/";
		free.close();
		GenConstant.GC_URL = gone;
		networkChanged();
		waitUntil(network(false));

		GenConstant.GC_URL = server.getUrl();
		int checks = java.util.Collections.frequency(server.calls(), "startIndex");
		networkChanged();
		waitUntil(network(true));
		assertTrue(java.util.Collections.frequency(server.calls(), "startIndex") > checks);
	}

	/**
	 * Statistics: only the developer screen JsonTestActivity (its row 12) adds reports, through
	 * ReportManager.addReport as below; they wait in the report table until BaseApplication's report
	 * timer, started once the start's server check passes, has ReportManager send them as one
	 * sendStatisticsReport and drop what the server accepted.
	 */
	@Test
	public void startTimerSendsStoredStatistics() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		com.zenvitor.library.manager.ReportManager.getInstance(app).addReport(app, "activity.show", "", "");
		final com.zenvitor.library.database.DataBaseHelper db = com.zenvitor.library.database.DataBaseHelper.getInstance(app);
		assertEquals(1, db.getReportCount());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return db.getReportCount() == 0;
			}
		});
		assertTrue(server.calls().contains("sendStatisticsReport"));
		assertTrue(call("", "getStatistics").toString().contains("activity.show"));
	}
}

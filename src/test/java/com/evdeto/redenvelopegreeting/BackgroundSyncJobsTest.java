package com.evdeto.redenvelopegreeting;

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
	 * Job 6: the start checks the server and syncs (regions, red points); a network change checks the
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
}

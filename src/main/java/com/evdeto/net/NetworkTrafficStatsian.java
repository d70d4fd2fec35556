package com.evdeto.net;

import android.net.TrafficStats;
import android.os.Process;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug counts of the network traffic of this app, per tag (a request kind or a part of the
 * app). TrafficStart takes the app's received and sent byte counts, TrafficStop adds the bytes
 * since then to the tag's totals and logs them.
 */
public class NetworkTrafficStatsian {

	private static final String TAG = "NetworkTraffic";

	private static class Counter {
		long startRx = -1;
		long startTx = -1;
		long totalRx;
		long totalTx;
		int times;
	}

	private static final Map<String, Counter> sCounters = new HashMap<String, Counter>();

	/** The tag that requests of a data type are counted under. */
	public static String getTagByDataType(int dataType) {
		return "DataType_" + dataType;
	}

	/** Makes a counter for tag if it has none. */
	public static synchronized void registerTrafficStatic(String tag) {
		if (tag != null && !sCounters.containsKey(tag))
			sCounters.put(tag, new Counter());
	}

	public static synchronized void TrafficStart(String tag) {
		Counter c = tag != null ? sCounters.get(tag) : null;
		if (c == null)
			return;
		c.startRx = rx();
		c.startTx = tx();
	}

	public static synchronized void TrafficStop(String tag) {
		Counter c = tag != null ? sCounters.get(tag) : null;
		if (c == null || c.startRx < 0)
			return;
		long drx = Math.max(0, rx() - c.startRx);
		long dtx = Math.max(0, tx() - c.startTx);
		c.totalRx += drx;
		c.totalTx += dtx;
		c.times++;
		c.startRx = -1;
		c.startTx = -1;
		Log.d(TAG, tag + ": received " + drx + " B, sent " + dtx + " B; in all " + c.times + " times, "
				+ c.totalRx + " B received, " + c.totalTx + " B sent");
	}

	private static long rx() {
		long v = TrafficStats.getUidRxBytes(Process.myUid());
		return v == TrafficStats.UNSUPPORTED ? 0 : v;
	}

	private static long tx() {
		long v = TrafficStats.getUidTxBytes(Process.myUid());
		return v == TrafficStats.UNSUPPORTED ? 0 : v;
	}
}

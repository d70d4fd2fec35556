package com.zenvitor.library.datacenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test help for the library's tests: sends a request the way the screens do
 * (HardWare.sendMessage(BaseApplication.getHandler(), 73, mapArgs) with a Callback handler) and
 * returns what the callback gets for it.
 */
public final class DataRequests {

	private DataRequests() {}

	/** keysAndValues alternate name and value (a "MapKey" among them replaces the default); the answer is the object of the callback's message 3. */
	public static Object send(int dataType, Object... keysAndValues) throws Exception {
		// StartupActivity's first step, which makes the handler that message 73 goes to.
		((BaseApplication) RuntimeEnvironment.getApplication()).globalInit();
		final Object[] got = new Object[1];
		final boolean[] done = new boolean[1];
		final int type = dataType;
		Handler callback = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 3 && msg.arg1 == type) {
					got[0] = msg.obj;
					done[0] = true;
				}
				return true;
			}
		});
		MapCache mapArgs = new MapCache();
		// MapCache keeps the first value put under a key, so the caller's come first.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			mapArgs.put((String) keysAndValues[i], keysAndValues[i + 1]);
		mapArgs.put("MapKey", "DataRequests@" + dataType + "@" + System.nanoTime());
		mapArgs.put("DataType", dataType);
		mapArgs.put("Callback", callback);
		HardWare.sendMessage(BaseApplication.getHandler(), 73, mapArgs);
		long end = System.currentTimeMillis() + 15000;
		while (!done[0]) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no answer for data type " + dataType);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		return got[0];
	}
}

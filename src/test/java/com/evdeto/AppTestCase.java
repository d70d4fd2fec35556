package com.evdeto;

import android.app.Activity;
import android.content.Intent;

import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.util.GenConstant;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Shared by the app's tests: the server stand-in on a free port of this machine with GC_URL
 * pointed at it, waiting for the app's background work, and following an activity to the next.
 */
public abstract class AppTestCase {

	protected static StandInServer server;

	/** Each test gets an empty server, so no test sees the records of another. */
	@Before
	public void pointAtServer() throws Exception {
		server = StandInServer.start(0);
		GenConstant.GC_URL = server.getUrl();
	}

	/** Also stops the image downloader that each test's start work leaves looping on a pool thread. */
	@After
	public void stopServer() {
		server.stop();
		ImagesManager.getInstance().destroy();
	}

	/** Runs the main looper until the condition holds; the app's requests run on their own threads. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** The activity that the given one started last, built and resumed as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getName() + " but started " + intent);
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}

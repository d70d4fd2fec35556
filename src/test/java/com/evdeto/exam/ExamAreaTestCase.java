package com.evdeto.exam;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.AppTestCase;

import org.robolectric.shadows.ShadowLooper;

/** Shared help for the exam-area tests: finding and reading what a screen shows. */
public abstract class ExamAreaTestCase extends AppTestCase {

	/** The texts a screen shows, for failure messages. */
	protected static String texts(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView)
			sb.append('[').append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The first list on screen that holds an item of this type, or null. */
	protected static android.widget.AdapterView<?> listOf(View v, Class<?> item) {
		if (v instanceof android.widget.AdapterView && v.getVisibility() == View.VISIBLE) {
			android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) v;
			for (int p = 0; av.getAdapter() != null && p < av.getAdapter().getCount(); p++)
				if (item.isInstance(av.getAdapter().getItem(p)))
					return av;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				android.widget.AdapterView<?> av = listOf(((ViewGroup) v).getChildAt(i), item);
				if (av != null)
					return av;
			}
		return null;
	}

	/** Taps the first row of the screen's list that holds an item of this type, once it is there. */
	protected static void tapRow(final Activity a, final Class<?> item) throws Exception {
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			return listOf(a.getWindow().getDecorView(), item) != null;
		});
		android.widget.AdapterView<?> av = listOf(a.getWindow().getDecorView(), item);
		for (int p = 0; p < av.getAdapter().getCount(); p++)
			if (item.isInstance(av.getAdapter().getItem(p))) {
				av.performItemClick(av.getChildAt(p - av.getFirstVisiblePosition()), p, av.getAdapter().getItemId(p));
				ShadowLooper.idleMainLooper();
				return;
			}
	}

	/** The tab under the view whose word is this text (the view that a tap on it reaches), or null. */
	protected static View tab(View v, String text) {
		if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()) && v.getParent() instanceof View
				&& ((View) v.getParent()).hasOnClickListeners())
			return (View) v.getParent();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = tab(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Waits until the activity has started another one of this class, and builds it. */
	protected static <T extends Activity> T opened(final Activity from, Class<T> expected) throws Exception {
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			return org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null;
		});
		return next(from, expected);
	}

	/** Waits until the screen shows the text; fails with what it shows instead. */
	protected static void waitFor(final Activity a, final String text) throws Exception {
		try {
			waitUntil(() -> {
				// let the screen draw a frame, as it would between the answers
				ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
				return shows(a, text);
			});
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView()));
		}
	}
}

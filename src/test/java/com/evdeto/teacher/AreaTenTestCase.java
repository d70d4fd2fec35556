package com.evdeto.teacher;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/** Base of the tests of the teacher, tutoring and lesson jobs: dialogs and their lists, and results handed back. */
public abstract class AreaTenTestCase extends com.evdeto.AppTestCase {

	/** The app's class download records (its database outlives a test) start empty, as each test's server does. */
	@org.junit.Before
	public void clearDownloadRecords() {
		android.database.sqlite.SQLiteDatabase db = com.zenvitor.library.database.DataBaseHelper
				.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.delete("downloadjobstatus", null, null);
		db.delete("downloadclassstatus", null, null);
	}

	/** The dialog shown last. */
	public static android.app.Dialog dialog() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing())
			throw new AssertionError("no dialog on screen");
		return d;
	}

	/** Taps the view until it opens a new dialog (its data may still be on the way); returns the dialog. */
	public static android.app.Dialog openDialog(final View v) throws Exception {
		final android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog now = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				if (now != null && now != before && now.isShowing())
					return true;
				v.performClick();
				return false;
			}
		});
		return dialog();
	}

	/**
	 * The booking form the given screen opened, once the tips it shows by itself on first use are
	 * up and closed again, so that they can't stand in for the next dialog a test opens.
	 */
	public static com.evdeto.teacher.PublishTutorActivity bookingForm(Activity from) throws Exception {
		com.evdeto.teacher.PublishTutorActivity form = next(from, com.evdeto.teacher.PublishTutorActivity.class);
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return dialog() instanceof com.zenvitor.library.commom.component.GenIntroDialog && dialog().isShowing();
			}
		});
		dialog().dismiss();
		return form;
	}

	/** Taps the row at position in the list of the dialog on screen (once a dialog with a list is up). */
	public static void choose(int position) throws Exception {
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return dialog() != null && dialog().isShowing() && find(dialog().getWindow().getDecorView(), AdapterView.class) != null;
			}
		});
		AdapterView<?> l = find(dialog().getWindow().getDecorView(), AdapterView.class);
		l.performItemClick(l.getAdapter().getView(position, null, l), position, l.getAdapter().getItemId(position));
	}

	/** Taps the row at position in the dialog on screen, then its confirm button. */
	public static void pick(int position) throws Exception {
		choose(position);
		confirm();
	}

	/** Hands the result that the finished activity set back to the one that started it for a result. */
	public static void returnResult(Activity from, Activity finished) {
		org.robolectric.shadows.ShadowActivity f = org.robolectric.Shadows.shadowOf(finished);
		org.junit.Assert.assertTrue(finished + " still open", finished.isFinishing());
		org.robolectric.Shadows.shadowOf(from).receiveResult(finished.getIntent(), f.getResultCode(), f.getResultIntent());
	}
}

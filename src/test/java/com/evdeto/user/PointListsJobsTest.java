/*
 * Drives one teacher's points through the app against the test server. Points are granted on the
 * server, and the points screen is polled until it shows them. A withdrawal is then made through
 * the helper shared with PointJobsTest. Finally, the withdrawal history opened from the points tab
 * is checked against the sum taken out.
 */
package com.evdeto.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdeto.AppTestCase;
import com.evdeto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The teacher's points: the balance and its records, a withdrawal, and the history of withdrawals. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PointListsJobsTest extends AppTestCase {

	@Test
	public void teacherWithdrawsPointsAndFindsThemInTheHistory() throws Exception {
		// The checks on 100 and later 50 rely on the account holding nothing but the grant below,
		// which a newly registered account gives.
		loginAsNew(3);
		server.grant(userId(), "point", 100, "class income");
		final MyPointColumnsActivity columns = Robolectric.buildActivity(MyPointColumnsActivity.class).setup().get();
		// The label and the amount are joined with no separator, so the text sought is the
		// resource string followed directly by 100.
		final String remaining = columns.getString(R.string.gpoint_remaining_) + "100";
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The fragment must exist before it is cast; mMaxMoney of 10 with 100 points held
				// fits the rate at which 5 withdrawn costs 50 points.
				return shows(columns, remaining) && shows(columns, "+100") && columns.getCurrentFragment() != null
						&& "10".equals(((MyPointListFragment) columns.getCurrentFragment()).mMaxMoney);
			}
		});

		// 5 yuan (50 points) to Alipay
		PointJobsTest.withdrawToAlipay(columns, (MyPointListFragment) columns.getCurrentFragment(), "5");

		// the history, from the tab made anew, lists it under the sum withdrawn
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// 100 granted minus 50 withdrawn leaves 50; the history cell must be shown before
				// it is tapped.
				return shows(columns, columns.getString(R.string.gpoint_remaining_) + "50") && columns.getCurrentFragment() != null
						&& ((MyPointListFragment) columns.getCurrentFragment()).gcsv_2point.isShown();
			}
		});
		tap(((MyPointListFragment) columns.getCurrentFragment()).gcsv_2point);
		final Change2CardListActivity history = next(columns, Change2CardListActivity.class);
		// The history screen fills its count after its own load, so the snapshot and assertions
		// wait for it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "50".equals(((TextView) history.findViewById(R.id.tv_count)).getText().toString());
			}
		});
		snap(history, "points withdrawn");
		assertEquals("Points withdrawn", ((com.zenvitor.library.commom.view.GenTitleBar) history.findViewById(R.id.tb_titlebar)).getTitle());
		assertEquals("50", ((TextView) history.findViewById(R.id.tv_count)).getText().toString());
		// A single withdrawal yields exactly one row, shown as a debit of -50.
		assertEquals(1, rows(list(history)));
		assertTrue(shows(row(list(history), 0), "-50"));
	}
}

package com.zenvitor.library.commom.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.teacher.TeacherSearchActivity;
import com.evdeto.user.teacher.PreLessionColumnsActivity;
import com.zenvitor.library.commom.view.GenViewPager;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The library's shared screens at work: a column screen's tab bar and pager, a pull list's paging. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreenJobsTest extends com.evdeto.AppTestCase {

	/**
	 * A column screen shows the server's categories as tabs; a tab click turns the pager to its page,
	 * whose list loads.
	 */
	@Test
	public void columnScreenTabsSwitchPages() throws Exception {
		loginAsNew(3);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreLessionColumnsActivity.class);
		intent.putExtra("jurid", userId());
		final PreLessionColumnsActivity a = Robolectric.buildActivity(PreLessionColumnsActivity.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.hscrolltabbar_layout_tab_container) != null
						&& ((ViewGroup) a.findViewById(R.id.hscrolltabbar_layout_tab_container)).getChildCount() > 0;
			}
		});
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.hscrolltabbar_layout_tab_container);
		assertEquals(4, bar.getChildCount());
		assertEquals("Paper", ((TextView) bar.getChildAt(1).findViewById(R.id.tv_tab)).getText().toString());
		GenViewPager pager = (GenViewPager) a.findViewById(R.id.viewpagewhithhstabbar_viewpager);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(bar.getChildAt(0).isSelected());
		tap(bar.getChildAt(2));
		assertEquals(2, pager.getCurrentItem());
		assertTrue(bar.getChildAt(2).isSelected());
		assertTrue(!bar.getChildAt(0).isSelected());
		// the page lists the server's classes of its tab; with none (its list, built with page size 0,
		// takes an empty first page) it has no pages to show
		final GenListFragment page = (GenListFragment) a.getCurrentFragment();
		final int classes = JSONObject.parseObject(RemoteServer.getPreClassList(a, "6", "1")).getJSONArray("list").size();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(page.pl_list) == classes && (classes > 0 || page.pl_list.getPageNum() == 0);
			}
		});
	}

	/** A pull list shows the first page; pulling up past its foot loads and appends the next page. */
	@Test
	public void pullListLoadsNextPage() throws Exception {
		String name = "pg" + System.nanoTime();
		for (int i = 0; i < 25; i++)
			register(name + "t" + i, 3);
		final AdapterView<?> list = list(search(TeacherSearchActivity.class, name));
		assertEquals(20, rows(list));
		// at the end of the list the finger goes down on a row, drags up (the list takes the drag
		// from the row), goes on 200 px (past the foot's 120) and lifts
		list.setSelection(list.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 370, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 350, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 150, 0));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) > 20;
			}
		});
		assertEquals(25, rows(list));
		assertEquals(name + "t24", ((TextView) row(list, 24).findViewById(R.id.tv_name)).getText().toString());
	}
}

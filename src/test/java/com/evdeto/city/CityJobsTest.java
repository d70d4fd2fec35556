/*
 * Walks CitySettingsActivity through its three ways to choose a region: stepping through province,
 * city and district, searching by name, and tapping the located city. A @Before step waits until
 * the stored region version reads 1, so each list has data; pick then finds an entry by name in
 * the list hosted in fl_contents and clicks it. Each test waits for the activity to finish and
 * reads the region id, and where checked the full name and type, from the result intent.
 */
package com.evdeto.city;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evdeto.AppTestCase;
import com.evdeto.R;
import com.evdeto.city.info.RegionInfo;
import com.zenvitor.library.util.GenConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** Choosing the city: province, city, district, and search, on the region data the app syncs. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CityJobsTest extends AppTestCase {

	/**
	 * Runs before each test and holds until the start work has stored region version 1.
	 */
	@Before
	public void regionsSynced() throws Exception {
		// the start syncs the server's region table into CityDataHelper
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GenConfigure.getCityRv(RuntimeEnvironment.getApplication()) == 1;
			}
		});
	}

	private static ListView regions(Activity a) {
		FrameLayout fl = (FrameLayout) a.findViewById(R.id.fl_contents);
		// The current level's list is the first child of fl_contents; null while nothing is shown
		// yet.
		return fl.getChildCount() == 0 ? null : (ListView) fl.getChildAt(0);
	}

	/** Waits until the list shows the given entry first after "all" (if any), then taps it. */
	private static void pick(final Activity a, final String name) throws Exception {
		// An array, so the anonymous Callable can write the found index back to the method.
		final int[] at = { -1 };
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = regions(a);
				if (l == null || l.getAdapter() == null)
					return false;
				// The loop does not break, so with duplicate names the last match is the one
				// tapped.
				for (int i = 0; i < l.getAdapter().getCount(); i++)
					if (name.equals(((RegionInfo) l.getAdapter().getItem(i)).getName()))
						at[0] = i;
				return at[0] >= 0;
			}
		});
		ListView l = regions(a);
		// getChildAt takes the adapter index as a child index, which matches only while the list
		// shows from its top.
		l.performItemClick(l.getChildAt(at[0]), at[0], at[0]);
	}

	@Test
	public void chooseProvinceCityDistrict() throws Exception {
		final CitySettingsActivity a = Robolectric.buildActivity(CitySettingsActivity.class).setup().get();
		pick(a, "Guangdong");
		pick(a, "Shenzhen");
		pick(a, "Nanshan");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		Intent result = Shadows.shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
		// The result carries the district's id, the three names joined by spaces, and the type 2
		// the activity gives this pick.
		assertEquals("440305", result.getStringExtra("RegionId"));
		assertEquals("Guangdong Shenzhen Nanshan", result.getStringExtra("TotalName"));
		assertEquals(2, result.getIntExtra("RegionType", -1));
	}

	@Test
	public void searchFindsCityAndReturnsIt() throws Exception {
		// EndType 1 makes the chooser return at city level, so picking Guangzhou finishes it
		// without a district step.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CitySettingsActivity.class).putExtra("EndType", 1);
		final CitySettingsActivity a = Robolectric.buildActivity(CitySettingsActivity.class, in).setup().get();
		((android.widget.TextView) a.findViewById(R.id.et_input_key)).setText("Guang");
		tap(a.findViewById(R.id.tv_search));
		pick(a, "Guangzhou");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals("4401", Shadows.shadowOf(a).getResultIntent().getStringExtra("RegionId"));
	}

	@Test
	public void placeFoundByLocationIsChosenWithATap() throws Exception {
		final CitySettingsActivity a = Robolectric.buildActivity(CitySettingsActivity.class).setup().get();
		final com.zenvitor.library.commom.view.GenCellView gps = (com.zenvitor.library.commom.view.GenCellView) a.findViewById(R.id.gcv_gps);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the located city name and the list, since they load separately.
				return "Beijing".equals(gps.getTextKey()) && regions(a) != null;
			}
		});
		snap(a, "city with location");
		// the located city, then one of its districts
		tap(gps);
		pick(a, "Dongcheng");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
		assertEquals("110101", Shadows.shadowOf(a).getResultIntent().getStringExtra("RegionId"));
	}
}

package com.evdeto;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTestCase {
	@Test
	public void firstStartShowsHelp() throws Exception {
		StartupActivity a = Robolectric.buildActivity(StartupActivity.class).setup().get();
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
	}
}

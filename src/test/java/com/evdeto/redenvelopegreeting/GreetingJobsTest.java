package com.evdeto.redenvelopegreeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenIntroDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GreetingJobsTest extends RedEnvelopeGreetingTestCase {

	/** Rows that the first list view under the view holds (0 if none). */
	static int rows(View v) {
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null)
			return ((AdapterView<?>) v).getAdapter().getCount();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				int n = rows(((ViewGroup) v).getChildAt(i));
				if (n > 0)
					return n;
			}
		return 0;
	}

	static Callable<Boolean> started(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(a).peekNextStartedActivity() != null;
			}
		};
	}

	/** Job 1: write a greeting card and send it to in-app friends; it shows among the sent greetings. */
	@Test
	public void sendGreetingCardToFriends() throws Exception {
		befriend("gf_friend", "gf_sender");
		signIn("gf_sender", 1);

		final SendGreetingActivity send = Robolectric.buildActivity(SendGreetingActivity.class).setup().get();
		send.findViewById(R.id.btn_gcfriend).performClick();
		waitUntil(started(send));
		Intent pick = Shadows.shadowOf(send).getNextStartedActivity();
		assertEquals(GreetingFriendsListActivity.class.getName(), pick.getComponent().getClassName());

		final GreetingFriendsListActivity friends = Robolectric.buildActivity(GreetingFriendsListActivity.class, pick).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(friends.findViewById(R.id.glv_friend)) == 1;
			}
		});
		friends.findViewById(R.id.rL_select).performClick();
		friends.findViewById(R.id.btn_ok).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((GenIntroDialog) d).onClickFirstBtn();
		waitUntil(started(friends));
		final ReceiveSendGreetingListActivity sent = next(friends, ReceiveSendGreetingListActivity.class);
		assertTrue(friends.isFinishing());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(sent.getWindow().getDecorView()) > 0;
			}
		});
	}
}

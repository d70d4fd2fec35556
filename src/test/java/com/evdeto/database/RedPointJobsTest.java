package com.evdeto.database;

import static org.junit.Assert.assertEquals;

import com.evdeto.AppTestCase;
import com.evdeto.datacenter.DataProvider;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The red points that the app's start work fetches (getRedPoint) and keeps in its red point table. */
@RunWith(RobolectricTestRunner.class)
public class RedPointJobsTest extends AppTestCase {

	@Test
	public void aFriendRequestWaitingGivesTheFriendRedPointAtStart() throws Exception {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		String me = signIn("rp_me", 1);
		signIn("rp_asker", 1);
		RemoteServer.userFriendsOperate(ctx, me, 0, 1, 0);
		signIn("rp_me", 1);

		// the first screen runs the start work, which checks the server and syncs the red points
		Robolectric.buildActivity(com.evdeto.user.LoginActivity.class).setup();
		waitUntil(() -> DataProvider.getReneweal(ctx, "friend") == 1);
		assertEquals(0, DataProvider.getReneweal(ctx, "redenv"));
	}
}

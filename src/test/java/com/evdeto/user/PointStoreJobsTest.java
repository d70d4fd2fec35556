package com.evdeto.user;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.teacher.TutorDetailActivity;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One store of points: what the points screens show is what the orders spend and pay. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PointStoreJobsTest extends com.evdeto.teacher.TeachingTestCase {

	@Test
	public void pointsGivenToAStudentPayATutorialThatShowsOnTheTeachersPointsScreen() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String teacher = loginAsNew(3);
		String turid = userId();
		RemoteServer.setOtoSwitch(ctx);
		loginAsNew(1);
		String clid = JSONObject.parseObject(RemoteServer.OTOsubscribe(ctx, "3", userId(), turid, "1", "7", "12", "", "", "",
				"Equations", "2099-01-05 10:00", "1")).getString("clid");
		// points a parent gave, kept with every other point the user holds
		server.grant(userId(), "point", 30, "given by a parent");

		final TutorDetailActivity detail = Robolectric.buildActivity(TutorDetailActivity.class,
				new android.content.Intent().putExtra("Clid", clid).putExtra("point", "10")).setup().get();
		final Button pay = (Button) detail.findViewById(R.id.btn_paynow);
		waitUntil(() -> pay.isEnabled() && ((android.view.ViewGroup) detail.findViewById(R.id.ll_content)).getChildCount() > 0);
		openDialog(pay);
		choose(0);
		snap(dialog(), "ways to pay");
		confirm();
		waitUntil(() -> !pay.isEnabled());
		assertEquals("20", new org.json.JSONObject(RemoteServer.getUserPoint(ctx, "", "1")).getString("mypoint"));

		// the teacher's points tab shows the 10 points earned (with their unit, which the title leaves out)
		loginAs(teacher, 3);
		final MyPointColumnsActivity columns = Robolectric.buildActivity(MyPointColumnsActivity.class).setup().get();
		waitUntil(() -> columns.getCurrentFragment() != null
				&& "10pt".equals(((MyPointListFragment) columns.getCurrentFragment()).gcsv_2card.getTextValue()));
	}
}

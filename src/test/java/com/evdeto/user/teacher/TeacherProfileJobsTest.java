package com.evdeto.user.teacher;


import com.evdeto.R;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenCellView;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The teacher edits the profile from the centre and the server keeps it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeacherProfileJobsTest extends TeacherCentreTestCase {

	@Test
	public void profileEditIsSavedOnTheServer() throws Exception {
		TeacherCenterActivity centre = openCentre();
		click(centre, R.id.ll_infomation);
		final TeacherInfomationActivity info = next(centre, TeacherInfomationActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((com.zenvitor.library.commom.view.GenCellSimpleView) info.findViewById(R.id.gcsv_account)).getTextValue().length() > 0;
			}
		});
		// typed, as a user types them
		((GenCellView) info.findViewById(R.id.gcv_graduschool)).getEditText().setText("Normal University");
		((GenCellView) info.findViewById(R.id.gcv_teachage)).getEditText().setText("12");
		// the school is picked from the server's list
		com.evdeto.user.AccountJobsTest.pickSecond(info, R.id.gcsv_teachschool);
		org.junit.Assert.assertEquals("Experimental Middle School", ((com.zenvitor.library.commom.view.GenCellSimpleView) info.findViewById(R.id.gcsv_teachschool)).getTextValue());
		snap(info, "teacher profile");
		click(info, R.id.title_rightOperation);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Normal University".equals(serverProfile().getGraduation());
			}
		});
		waitUntil(() -> "saved".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); // the server's word on the save
		// the teaching age sits in the profile's nested teacher details
		org.junit.Assert.assertEquals("12", serverProfile().getTeacherInfo().getSeniority());
		org.junit.Assert.assertEquals("Experimental Middle School", serverProfile().getTeacherInfo().getSchool());
	}

	/** The teacher's profile as the app reads it back from the server. */
	static UserInfo serverProfile() {
		UserInfo u = new UserInfo();
		UserInfo.parser(RemoteServer.getUserEditInfo(RuntimeEnvironment.getApplication(), 3), u);
		return u;
	}
}

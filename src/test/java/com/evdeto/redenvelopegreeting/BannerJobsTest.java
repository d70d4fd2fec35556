package com.evdeto.redenvelopegreeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.evdeto.GenWebViewActivity;
import com.evdeto.R;
import com.evdeto.banner.GenBannerBar;
import com.evdeto.user.ParentsCenterActivity;
import com.evdeto.user.StudentCenterActivity;
import com.evdeto.user.teacher.TeacherCenterActivity;
import com.zenvitor.library.commom.component.BaseFragment;
import com.zenvitor.library.util.GenConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BannerJobsTest extends RedEnvelopeGreetingTestCase {

	/**
	 * The red envelope tab shows the server's banners; a banner of a local kind (go 10)
	 * opens its screen, one with a URL opens the web page. The other tabs and the consult hub show
	 * the same banners.
	 */
	@Test
	public void bannersOpenTheirScreenOrPage() throws Exception {
		account("bn_admin", 1);
		call("bn_admin", "putBanner", "type", "1", "go", "10", "jbtitle", "Greetings", "imgurl", server.getUrl() + "avatar/b1.png");
		call("bn_admin", "putBanner", "type", "2", "url", server.getUrl() + "getAboutUsUrl", "jbtitle", "About", "imgurl", server.getUrl() + "avatar/b2.png");
		signIn("bn_user", 1);

		Activity main = host(new RedEnvelopeGreetingMainFragment());
		final GenBannerBar bar = (GenBannerBar) main.findViewById(R.id.banner_greeting);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bar.getBannerChildCount() == 2;
			}
		});
		// newest first: the web page, then, once the banner is turned, the greetings list
		tap(bar.getBannerChild(0));
		Intent web = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(GenWebViewActivity.class.getName(), web.getComponent().getClassName());
		bar.next(); // as a swipe turns it
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		tap(bar.getBannerChild(1));
		Intent local = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(ReceiveSendGreetingListActivity.class.getName(), local.getComponent().getClassName());
		assertEquals(1, local.getIntExtra("greetingType", 0));

		Object[][] tabs = { { new com.evdeto.exam.ExamPaperMainFragment(), R.id.banner_paper }, { new com.evdeto.teacher.TeacherMainFragment(), R.id.banner_teacher },
				{ new com.evdeto.tutorship.TutorshipMainFragment(), R.id.banner_tutorship }, { new com.evdeto.question.QuestionMainFragment(), R.id.banner_question } };
		for (Object[] tab : tabs) {
			Activity shown = host((android.support.v4.app.Fragment) tab[0]);
			final GenBannerBar other = (GenBannerBar) shown.findViewById((Integer) tab[1]);
			waitUntil(() -> other.getBannerChildCount() == 2);
		}
		Activity hub = org.robolectric.Robolectric.buildActivity(com.evdeto.consult.ConsultMainListActivity.class).setup().get();
		final GenBannerBar consult = (GenBannerBar) hub.findViewById(R.id.banner_consult);
		waitUntil(() -> consult.getBannerChildCount() == 2);
	}

	/** A banner whose picture is a web page shows that page in its slide. */
	@Test
	public void webBannerShowsItsPage() throws Exception {
		account("bn_admin", 1);
		String page = server.getUrl() + "promo.html";
		call("bn_admin", "putBanner", "type", "0", "jbtitle", "Promo", "imgurl", page);
		signIn("bn_user", 1);
		Activity main = host(new RedEnvelopeGreetingMainFragment());
		final GenBannerBar bar = (GenBannerBar) main.findViewById(R.id.banner_greeting);
		waitUntil(() -> bar.getBannerChildCount() == 1);
		assertEquals(page, Shadows.shadowOf((android.webkit.WebView) bar.getBannerChild(0)).getLastLoadedUrl());
	}

	/** A user-centre link (go 5) opens the centre of the user's role, or the banner's role for a guest; unknown kinds open nothing. */
	@Test
	public void userCentreLinkFollowsTheRole() throws Exception {
		android.content.Context c = RuntimeEnvironment.getApplication();
		GenConfigure.setUserRole(c, 3);
		assertEquals(TeacherCenterActivity.class.getName(), BaseFragment.MakeAdvActionIntent(c, 5, null, 1, null).getComponent().getClassName());
		GenConfigure.setUserRole(c, 0);
		assertEquals(ParentsCenterActivity.class.getName(), BaseFragment.MakeAdvActionIntent(c, 5, null, 2, null).getComponent().getClassName());
		assertEquals(StudentCenterActivity.class.getName(), BaseFragment.MakeAdvActionIntent(c, 5, null, 0, null).getComponent().getClassName());
		assertNull(BaseFragment.MakeAdvActionIntent(c, 9, "1", 0, null));
	}
}

package com.evdeto.redenvelopegreeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.evdeto.GenWebViewActivity;
import com.evdeto.R;
import com.evdeto.exam.ShareGridDialog;
import com.evdeto.wxapi.WXEntryActivity;
import com.evdeto.wxapi.WXShare;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAppStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends RedEnvelopeGreetingTestCase {

	/** WXShare is a process-wide singleton; each test is a fresh process, with the chat app installed. */
	@Before
	public void freshProcessWithChatApp() throws Exception {
		Field f = WXShare.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		PackageInfo chat = new PackageInfo();
		chat.packageName = WXAppStandIn.CHAT_APP_PACKAGE;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
	}

	/**
	 * Job 9: a web page shared to a WeChat friend from its share button: the chat app gets the
	 * page's link, and its answer comes back through WXEntryActivity, which says so and closes.
	 */
	@Test
	public void shareWebPageToWeChatFriend() throws Exception {
		String url = server.getUrl() + "getAboutUsUrl";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GenWebViewActivity.class)
				.putExtra("webview_url", url).putExtra("isshareurl", true).putExtra("webview_title", "About us");
		GenWebViewActivity page = Robolectric.buildActivity(GenWebViewActivity.class, open).setup().get();
		int sentBefore = WXAppStandIn.sentRequests().size();
		page.findViewById(R.id.webview_share).performClick();
		ShareGridDialog dialog = (ShareGridDialog) ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.general_ggv);
		grid.performItemClick(null, 0, 0); // WeChat friend

		List<BaseReq> sent = WXAppStandIn.sentRequests();
		assertEquals(sentBefore + 1, sent.size());
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(sent.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("About us", req.message.title);

		Intent answer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(entry.isFinishing());
		assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Job 9, microblog: with the platform's token kept from authorizing, WeiboSendActivity posts the
	 * text and closes; the same text again is refused as a repeat and the screen stays.
	 */
	@Test
	public void postToMicroblogOnceOnly() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("tencent_token_info", android.content.Context.MODE_PRIVATE).edit()
				.putString("tencent_access_token", "t0k").putString("tencent_openid", "o1").putString("tencent_openkey", "k1").commit();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), com.evdeto.WeiboSendActivity.class)
				.putExtra("weibo_platform", "tencent").putExtra("share_content", "A paper worth doing " + System.nanoTime());
		final com.evdeto.WeiboSendActivity first = Robolectric.buildActivity(com.evdeto.WeiboSendActivity.class, open).setup().get();
		String text = ((android.widget.EditText) first.findViewById(R.id.Edit)).getText().toString();
		first.findViewById(R.id.title_rightOperation).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return first.isFinishing();
			}
		});
		assertTrue(server.weiboPosts().contains(text));

		final com.evdeto.WeiboSendActivity again = Robolectric.buildActivity(com.evdeto.WeiboSendActivity.class, open).setup().get();
		again.findViewById(R.id.title_rightOperation).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "微博分享失败,请不要重复发送!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(!again.isFinishing());
	}
}

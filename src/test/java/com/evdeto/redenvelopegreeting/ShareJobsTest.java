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
	 * A web page shared to a WeChat friend from its share button: the chat app gets the
	 * page's link, and its answer comes back through WXEntryActivity, which says so and closes.
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void shareWebPageToWeChatFriend() throws Exception {
		String url = server.getUrl() + "getAboutUsUrl";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GenWebViewActivity.class)
				.putExtra("webview_url", url).putExtra("isshareurl", true).putExtra("webview_title", "About us");
		GenWebViewActivity page = Robolectric.buildActivity(GenWebViewActivity.class, open).setup().get();
		int sentBefore = WXAppStandIn.sentRequests().size();
		tap(page.findViewById(R.id.webview_share));
		ShareGridDialog dialog = (ShareGridDialog) ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.general_ggv);
		snap(dialog, "share targets");
		shownRow(grid, 0);
		click(grid, 0); // WeChat friend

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

		// the app itself, shared from the settings: what the operator put up on the server; before that, nothing to share
		com.evdeto.user.SettingsActivity settings = Robolectric.buildActivity(com.evdeto.user.SettingsActivity.class).setup().get();
		tap(settings.findViewById(R.id.gcsv_share));
		waitUntil(() -> "Nothing has been put up to share yet".equals(ShadowToast.getTextOfLatestToast()));
		java.util.Map<String, String> app = new java.util.LinkedHashMap<String, String>();
		app.put("title", "Study together");
		app.put("content", "Papers, questions and classes for pupils");
		app.put("link", server.getUrl() + "download/");
		server.putAppShare(app);
		tap(settings.findViewById(R.id.gcsv_share));
		waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.general_ggv)).performItemClick(null, 0, 0);
		sent = WXAppStandIn.sentRequests();
		assertEquals(sentBefore + 2, sent.size());
		SendMessageToWX.Req shared = (SendMessageToWX.Req) sent.get(sent.size() - 1);
		assertEquals(server.getUrl() + "download/", ((WXWebpageObject) shared.message.mediaObject).webpageUrl);
		assertEquals("Study together", shared.message.title);
		assertEquals("Papers, questions and classes for pupils", shared.message.description);
	}

	/**
	 * Microblog: with the platform's token kept from authorizing, WeiboSendActivity posts the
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
		tap(first.findViewById(R.id.title_rightOperation));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return first.isFinishing();
			}
		});
		assertTrue(server.weiboPosts().contains(text));

		final com.evdeto.WeiboSendActivity again = Robolectric.buildActivity(com.evdeto.WeiboSendActivity.class, open).setup().get();
		tap(again.findViewById(R.id.title_rightOperation));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "微博分享失败,请不要重复发送!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(!again.isFinishing());
	}

	/** Microblog with the screen's picture (ShareGridDialog's screenshot share): the picture shows under the text. */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void microblogShowsTheScreenshot() throws Exception {
		java.io.File shot = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
		writePicture(shot, 0xff3366cc);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), com.evdeto.WeiboSendActivity.class).putExtra("weibo_platform", "tencent")
				.putExtra("share_content", "My result").putExtra("isScreenShot", true).putExtra("imgPath", shot.getPath());
		com.evdeto.WeiboSendActivity a = Robolectric.buildActivity(com.evdeto.WeiboSendActivity.class, open).setup().get();
		snap(a, "microblog with the screenshot");
		android.graphics.drawable.Drawable shown = ((android.widget.ImageView) a.findViewById(R.id.img_screenshots)).getDrawable();
		assertTrue(!((android.graphics.drawable.BitmapDrawable) shown).getBitmap().isRecycled());
	}

	/**
	 * SMS, e-mail and the Tencent microblog ("QQ"): no screen offers them in ShareGridDialog
	 * (its callers pass only the chat app's items), so they are reached from a web page's links:
	 * sms: and mailto: start the system's composer with the text, and a wsns: share link offers
	 * the microblogs, whose Tencent entry without a kept token opens its authorization page.
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void webPageLinksShareBySmsMailAndTencentMicroblog() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GenWebViewActivity.class)
				.putExtra("webview_url", server.getUrl() + "getAboutUsUrl");
		GenWebViewActivity page = Robolectric.buildActivity(GenWebViewActivity.class, open).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.webview);
		android.webkit.WebViewClient client = Shadows.shadowOf(web).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(web, "smsto:10086?body=Read%20this"));
		Intent sms = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("Read this", sms.getStringExtra("sms_body"));

		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:friend@mail.example"));
		Intent mail = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:friend@mail.example", mail.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(web, "wsns://share?target=all&body=Read%20this"));
		android.widget.ListView items = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
		assertEquals("腾讯微博分享", ((android.widget.TextView) shownRow(items, 1)).getText().toString());
		android.graphics.Bitmap choices = android.graphics.BitmapFactory.decodeFile(snap(ShadowDialog.getLatestDialog(), "share choices").getPath());
		assertEquals(255, android.graphics.Color.alpha(choices.getPixel(choices.getWidth() / 2, choices.getHeight() - 1))); // on the dialog's own ground
		click(items, 1); // Tencent microblog
		Intent auth = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(GenWebViewActivity.class.getName(), auth.getComponent().getClassName());
		assertEquals("tencent", auth.getStringExtra("weibo_platform"));
		assertEquals("Read this", auth.getStringExtra("share_content"));
		assertTrue(auth.getStringExtra("webview_url").contains("open.t.qq.com"));
	}

	/**
	 * The chat app asks apps to register again when it starts; AppRegister answers from the
	 * manifest with the app's id.
	 */
	@Test
	public void chatAppStartGetsTheAppRegistered() throws Exception {
		WXAppStandIn.start(RuntimeEnvironment.getApplication());
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(java.util.Arrays.asList(WXShare.APP_ID), WXAppStandIn.registeredApps());
	}
}

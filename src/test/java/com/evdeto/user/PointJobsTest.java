/*
 * Exercises the money side of an account: buying points by each pay way, changing scholarship into
 * points, withdrawing scholarship to Alipay or a bank card, a parent giving points to a child, and
 * changing credits into points. Every test starts logged in as a fresh account from loggedIn.
 * Balances are set with server.grant and then checked by calling the server directly, through
 * RemoteServer or orders, rather than through the screens. A screen opened for a result is built
 * from the recorded intent and its answer is handed back by hand, as pickSecondRow does for the
 * bank and certificate lists.
 */
package com.evdeto.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evdeto.AppTestCase;
import com.evdeto.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import com.unionpay.uppay.PayActivity;
import com.zenvitor.library.commom.component.ZhifubaoHtmlActivity;
import com.zenvitor.library.util.GenConfigure;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Buying points, and the points, credits and coupons screens with their conversions.
 * Drawn natively, as a device does: the parent's points screen must settle (no layout asked for on
 * every frame).
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PointJobsTest extends AppTestCase {

	@Before
	public void loggedIn() throws Exception {
		// Runs before each test, so every test starts logged in as its own new account with no
		// balances.
		FriendJobsTest.logInAs(seedAccount("secret1", 1));
	}

	@org.junit.After
	public void noChatApp() {
		// Cleared after each test so a property one test sets does not carry into the next.
		System.clearProperty(WXAppStandIn.INSTALLED_PROPERTY);
	}

	/** The point orders that the server holds for the logged-in user. */
	static JSONArray orders() throws Exception {
		String account = GenConfigure.getAccount(RuntimeEnvironment.getApplication());
		// Asks the server directly, using the account saved at log-in.
		InputStream in = new URL(server.getUrl() + "getMyPointOrderList?account=" + account).openStream();
		// The \A delimiter makes Scanner return the whole body as a single token.
		String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(json).getJSONArray("list");
	}

	@Test
	public void buyPointsEachWayMakesAnUnpaidOrder() throws Exception {
		// Set before the buy screen is built, since the WeChat tap below relies on it.
		System.setProperty(WXAppStandIn.INSTALLED_PROPERTY, "true");
		final BuyPointActivity buy = Robolectric.buildActivity(BuyPointActivity.class).setup().get();
		final View alipay = buy.findViewById(R.id.btn_zhifubao);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the screen's load to reveal the pay buttons before the prices are
				// read.
				return alipay.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("Alipay", ((android.widget.TextView) alipay).getText().toString());
		assertEquals(buy.getString(R.string.rmb) + "1.00", ((android.widget.TextView) buy.findViewById(R.id.tv_price)).getText().toString()); // 10 points, ten points a yuan
		assertEquals(buy.getString(R.string.rmb) + "0.10", buy.mPayFragment.tv_amount.getText().toString()); // one point
		snap(buy, "buying points");

		// Alipay: its page opens on the server's pay address
		tap(alipay);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each tap makes one order on the server, so the count goes 1, 2, 3 across the
				// three ways.
				return orders().length() == 1;
			}
		});
		final ShadowActivity shadow = Shadows.shadowOf(buy);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the start queued, so getNextStartedActivityForResult below can still
				// take it.
				return shadow.peekNextStartedActivityForResult() != null;
			}
		});
		Intent page = shadow.getNextStartedActivityForResult().intent;
		assertEquals(ZhifubaoHtmlActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("PayUrl").startsWith(server.getUrl()));

		// WeChat: the pay request goes to the chat app, which answers unpaid
		tap(buy.findViewById(R.id.btn_weixin));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return orders().length() == 2;
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<?> sent = WXAppStandIn.sentRequests();
				// Only the last request sent counts, and it must be a pay request.
				return !sent.isEmpty() && sent.get(sent.size() - 1) instanceof PayReq;
			}
		});
		PayReq req = (PayReq) WXAppStandIn.sentRequests().get(WXAppStandIn.sentRequests().size() - 1);
		// Index 0 of the order list is taken as the order the WeChat tap just made, and the prepay
		// id is built from that order's id.
		assertEquals("prepay" + orders().getJSONObject(0).getString("id"), req.prepayId);
		// The WeChat answer arrives as an activity started on the application; building
		// WXEntryActivity from it delivers the answer, and its toast text is checked next.
		Intent answer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Robolectric.buildActivity(com.evdeto.wxapi.WXEntryActivity.class, answer).setup();
		assertEquals("一般错误", ShadowToast.getTextOfLatestToast());

		// UnionPay: its payment screen answers "fail" and the buy screen closes
		while (shadow.getNextStartedActivityForResult() != null)
			;
		// The empty loop above drains the queued for-result starts, so the wait below sees the
		// UnionPay screen's start and not an older one.
		tap(buy.findViewById(R.id.btn_union));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadow.peekNextStartedActivityForResult() != null;
			}
		});
		ShadowActivity.IntentForResult toBank = shadow.getNextStartedActivityForResult();
		// The payment screen sets its result while it is built, here with RESULT_KEY set to fail.
		PayActivity bank = Robolectric.buildActivity(PayActivity.class, toBank.intent).setup().get();
		assertEquals("fail", Shadows.shadowOf(bank).getResultIntent().getStringExtra(PayActivity.RESULT_KEY));
		// That result reaches the buy screen only when handed back by hand; the buy screen then
		// closes.
		shadow.receiveResult(toBank.intent, Activity.RESULT_OK, Shadows.shadowOf(bank).getResultIntent());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return buy.isFinishing();
			}
		});
		JSONArray all = orders();
		// None of the three orders is paid, and index 0 carries paytype 2 from the UnionPay tap.
		assertEquals(3, all.length());
		for (int i = 0; i < 3; i++) {
			assertEquals("0", all.getJSONObject(i).getString("paystatus"));
			assertEquals("1", all.getJSONObject(i).getString("group"));
		}
		assertEquals("2", all.getJSONObject(0).getString("paytype"));
	}

	@Test
	public void scholarshipBecomesPointsAndIsWithdrawnToAlipay() throws Exception {
		final android.content.Context ctx = RuntimeEnvironment.getApplication();
		// 50 yuan of scholarship, granted before the points screen loads its two tabs.
		server.grant(GenConfigure.getUserId(ctx), "scholarship", 50, "monthly award");
		final MyPointColumnsActivity columns = Robolectric.buildActivity(MyPointColumnsActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return columns.mCategorysheet != null && columns.mCategorysheet.size() == 2;
			}
		});
		// Each tab name carries its balance after a line break, so item 1 shows the scholarship of
		// 50.
		assertEquals("Scholarship\n50", columns.mCategorysheet.getItem(1).getName());

		// the scholarship tab: change 5 yuan into points
		find(columns.getWindow().getDecorView(), com.zenvitor.library.commom.view.GenViewPager.class).setCurrentItem(1, false);
		// Switching pages without smooth scrolling and then idling attaches the tab's fragment
		// before it is read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		MyPointListFragment tab = (MyPointListFragment) columns.getCurrentFragment();
		// The tab's balance and its ratio must both be in before the change screen is opened.
		waitUntil(scholarship(tab, "50"));
		tap(tab.gcsv_2point);
		final Change2PointActivity change = next(columns, Change2PointActivity.class);
		change.et_money.setText("5");
		// At ten points a yuan, 5 yuan shows as 50 points before anything is sent.
		assertEquals(change.getString(R.string.change2point_count_) + "50", change.tv_count.getText().toString());
		tap(change.btn_change);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return change.isFinishing();
			}
		});
		// the points screen reloads its tabs with the new balances
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The tabs are rebuilt after the change, so this waits for the new names: 0 points
				// plus 5 × 10 gives 50.
				return "Points\n50".equals(columns.mCategorysheet.getItem(0).getName());
			}
		});

		// withdraw 20 yuan of the rest to Alipay, from the tab made anew
		find(columns.getWindow().getDecorView(), com.zenvitor.library.commom.view.GenViewPager.class).setCurrentItem(1, false);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// The fragment read earlier belonged to the old tabs, so the current one is fetched again.
		tab = (MyPointListFragment) columns.getCurrentFragment();
		// 50 − 5 leaves 45.
		waitUntil(scholarship(tab, "45"));
		withdrawToAlipay(columns, tab, "20");
		// 45 − 20 leaves 25, read back from the server.
		assertEquals("25", new JSONObject(com.zenvitor.library.communication.RemoteServer.getUserScholarship(ctx, "", "1")).getString("scholarship"));
	}

	/** Withdraws yuan to Alipay from the tab, through its dialog and the withdraw screen, until that screen closes. */
	static void withdrawToAlipay(MyPointColumnsActivity columns, MyPointListFragment tab, String yuan) throws Exception {
		snap(columns, "the scholarship tab");
		tap(tab.gcsv_2card);
		// Idling lets the dialog of withdrawal ways appear before it is fetched.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		android.app.Dialog ways = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		snap(ways, "ways to withdraw");
		tap(ways.findViewById(R.id.dialog_ll_alipay));
		final Change2CardActivity withdraw = next(columns, Change2CardActivity.class);
		withdraw.et_money.setText(yuan);
		withdraw.et_alipay_num.setText("me@example.com");
		withdraw.et_alipay_name.setText("Me");
		withdraw.et_phone.setText("13912345678");
		tap(withdraw.btn_identifying);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A disabled button whose label ends in "s" is counting down, which means the code
				// has been sent.
				return !withdraw.btn_identifying.isEnabled() && withdraw.btn_identifying.getText().toString().endsWith("s");
			}
		});
		// The code is read back from the server for the same phone number that was entered.
		withdraw.et_identifying.setText(server.codeOf("13912345678"));
		snap(withdraw, "withdrawing to Alipay");
		tap(withdraw.btn_change);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return withdraw.isFinishing();
			}
		});
	}

	static Callable<Boolean> scholarship(final MyPointListFragment tab, final String amount) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Both must hold, the expected balance text and a positive ratio; the change
				// screen takes both as extras, as changingMoreThanTheMaximumOrTheBalanceIsRefused
				// shows.
				return amount.equals(tab.mMaxMoney) && tab.mM2pratio > 0;
			}
		};
	}

	@Test
	public void parentGivesPointsToAChildAndChangesCredits() throws Exception {
		final android.content.Context ctx = RuntimeEnvironment.getApplication();
		// The child is the account that loggedIn made; the parent is a new account.
		String child = GenConfigure.getAccount(ctx);
		String childUrid = GenConfigure.getUserId(ctx);
		String parent = seedAccount("secret1", 2);
		// the child asks the parent to be its parent, and the parent agrees, as their screens do
		JSONObject found = new JSONObject(com.zenvitor.library.communication.RemoteServer.searchUserFriends(ctx, "2", parent, "1"));
		String parentUrid = found.getJSONArray("list").getJSONObject(0).getString("urid");
		com.zenvitor.library.communication.RemoteServer.userFriendsOperate(ctx, parentUrid, 0, 1, 2);
		FriendJobsTest.logInAs(parent);
		// This call runs after the parent's log-in, so it makes the parent's side of the link.
		com.zenvitor.library.communication.RemoteServer.userFriendsOperate(ctx, childUrid, 1, 3, 1);
		// Granted to the parent: 100 points and 250 credits.
		server.grant(parentUrid, "point", 100, "bought");
		server.grant(parentUrid, "integral", 250, "signed in");

		// the parent's points tab lists the child; 30 points go to it
		final MyPointColumnsActivity columns = Robolectric.buildActivity(MyPointColumnsActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The tab, its child adapter and the one child row arrive in turn, so each is
				// checked before the next is read.
				return columns.getCurrentFragment() != null
						&& ((MyPointListFragment) columns.getCurrentFragment()).mChange2ChildAdapter != null
						&& ((MyPointListFragment) columns.getCurrentFragment()).mChange2ChildAdapter.getCount() == 1;
			}
		});
		MyPointListFragment tab = (MyPointListFragment) columns.getCurrentFragment();
		// Runs 100 ms of frames; a layout still requested after that would mean the screen asks
		// for one on every frame.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(!columns.getWindow().getDecorView().isLayoutRequested());
		snap(columns, "parent's points with the child");
		// The click passes a null view, and the listener opens the give screen for position 0.
		tab.listview_change2child.performItemClick(null, 0, 0);
		final Change2ChildActivity give = next(columns, Change2ChildActivity.class);
		((android.widget.EditText) give.findViewById(R.id.et_count)).setText("30");
		tap(give.findViewById(R.id.btn_commit));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return give.isFinishing();
			}
		});
		assertEquals("30", new JSONObject(com.zenvitor.library.communication.RemoteServer.getUserPoint(ctx, childUrid, "1")).getString("mypoint"));

		// 250 credits: two hundreds become two points
		final com.evdeto.exam.MyIntegralListActivity credits = Robolectric.buildActivity(com.evdeto.exam.MyIntegralListActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "250".equals(((android.widget.TextView) credits.findViewById(R.id.tv_integral)).getText().toString())
						&& shows(credits, "signed in") && shows(credits, "+250");
			}
		});
		snap(credits, "credits with their record");
		tap(credits.findViewById(R.id.gcsv_change));
		final com.evdeto.exam.Integral2PointActivity change = next(credits, com.evdeto.exam.Integral2PointActivity.class);
		tap(change.findViewById(R.id.btn_plus));
		tap(change.findViewById(R.id.btn_plus));
		tap(change.findViewById(R.id.btn_plus));
		// The third tap still shows 200, because 250 credits hold only two whole hundreds.
		assertEquals("200", ((android.widget.TextView) change.findViewById(R.id.tv_count)).getText().toString());
		tap(change.findViewById(R.id.btn_change));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return change.isFinishing();
			}
		});
		// The parent's points: 100 − 30 + 2 = 72.
		assertEquals("72", new JSONObject(com.zenvitor.library.communication.RemoteServer.getUserPoint(ctx, "", "1")).getString("mypoint"));
	}

	@Test
	public void changingMoreThanTheMaximumOrTheBalanceIsRefused() throws Exception {
		// Built directly with the extras the scholarship tab passes: a maximum of 10 yuan and 10
		// points a yuan.
		android.content.Intent in = new android.content.Intent(RuntimeEnvironment.getApplication(), Change2PointActivity.class)
				.putExtra("MaxMoney", "10").putExtra("M2pratio", 10.0);
		final Change2PointActivity change = Robolectric.buildActivity(Change2PointActivity.class, in).setup().get();
		// above the screen's maximum: a notice, and nothing is sent
		change.et_money.setText("11");
		tap(change.btn_change);
		assertEquals(change.getString(R.string.beyond_can_exchange_money),
				((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		// The refusal happens on the screen before any request, so the server never logs
		// ChangeToPoint.
		assertTrue(!server.calls().contains("ChangeToPoint"));
		// within it, but more than the server holds: the server's answer is shown and the screen stays
		change.et_money.setText("10");
		tap(change.btn_change);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "not enough scholarship".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(!change.isFinishing());
	}

	@Test
	public void scholarshipIsWithdrawnToABankCardPickedFromTheLists() throws Exception {
		final android.content.Context ctx = RuntimeEnvironment.getApplication();
		// 45 yuan, matching the maxmoney extra below.
		server.grant(GenConfigure.getUserId(ctx), "scholarship", 45, "monthly award");
		// as the scholarship tab opens it for a card
		android.content.Intent in = new android.content.Intent(ctx, Change2CardActivity.class).putExtra("changetype", 2)
				.putExtra("maxmoney", "45").putExtra("change_type", Change2CardActivity.ChangeWay.Card);
		final Change2CardActivity card = Robolectric.buildActivity(Change2CardActivity.class, in).setup().get();
		ShadowActivity shadow = Shadows.shadowOf(card);
		tap(card.rl_bank);
		// The bank list holds one row more than the certificate list; the second row's name is
		// read back onto the card screen.
		pickSecondRow(card, BankListActivity.class);
		assertEquals("Construction Bank", card.tv_bank.getText().toString());
		tap(card.rl_cert);
		pickSecondRow(card, CertListActivity.class);
		assertEquals("Passport", card.tv_cert.getText().toString());
		// the branch's city as the city screen answers it
		tap(card.rl_city);
		// The city screen is never built; its answer, a region id and a full name, is handed back
		// directly.
		ShadowActivity.IntentForResult toCity = shadow.getNextStartedActivityForResult();
		assertEquals(1, toCity.intent.getIntExtra("EndType", 0));
		shadow.receiveResult(toCity.intent, Activity.RESULT_OK, new Intent().putExtra("RegionId", "4401").putExtra("TotalName", "Guangzhou"));

		card.et_cardnum.setText("6217000000000000");
		card.et_cardname.setText("Me");
		card.et_cardaob.setText("Tianhe branch");
		card.et_certnum.setText("G12345678");
		card.et_phone.setText("13912345678");
		tap(card.btn_identifying);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// apiCaptcha in the server's calls shows the code was requested, and the countdown
				// shows the screen took the answer.
				return server.calls().contains("apiCaptcha") && !card.btn_identifying.isEnabled() && card.btn_identifying.getText().toString().endsWith("s");
			}
		});
		// a code not sent is refused, and the screen stays; the code sent lets it through
		card.et_identifying.setText("5151".equals(server.codeOf("13912345678")) ? "5152" : "5151");
		// The wrong code above is whichever of 5151 and 5152 the server did not send: if it sent
		// 5151, 5152 is entered.
		card.et_money.setText("20");
		tap(card.btn_change);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "wrong code".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The refused code leaves the screen open, so the same screen is retried with the code
		// that was sent.
		assertTrue(!card.isFinishing());
		card.et_identifying.setText(server.codeOf("13912345678"));
		tap(card.btn_change);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return card.isFinishing();
			}
		});
		// 45 − 20 = 25.
		assertEquals("25", new JSONObject(com.zenvitor.library.communication.RemoteServer.getUserScholarship(ctx, "", "1")).getString("scholarship"));
		// the card is kept for the next time
		assertTrue(GenConfigure.getBankCardInfomation(ctx).contains("6217000000000000"));
	}

	/** Opens the list screen that the activity started, taps its second row, and hands its answer back. */
	@SuppressWarnings("unchecked")
	static void pickSecondRow(Activity host, Class<? extends Activity> screen) throws Exception {
		ShadowActivity.IntentForResult started = Shadows.shadowOf(host).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		Activity list = Robolectric.buildActivity((Class<Activity>) screen, started.intent).setup().get();
		// The bank list is waited on for 3 rows and the certificate list for 2; row 1, the second,
		// is then clicked.
		android.widget.ListView rows = FriendJobsTest.rowsShown(list, 2 + ((screen == BankListActivity.class) ? 1 : 0));
		click(rows, 1);
		// Picking a row closes the list at once.
		assertTrue(list.isFinishing());
		// The list's result code and intent go back to the host as the answer to the start taken
		// at the top.
		Shadows.shadowOf(host).receiveResult(started.intent, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
	}
}

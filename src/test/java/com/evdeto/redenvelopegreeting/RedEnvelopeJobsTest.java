/*
 * Drives the red-envelope and greeting screens end to end under Robolectric against the base
 * case's `server`. Each test first sets up accounts, friendships, point grants and envelopes
 * through `call` and the server's own helpers, then signs in and taps through the activities and
 * dialogs. It then checks the outcome again through server requests such as `redenvPresave` and
 * `getReceivedRedEnvelopeList`. The static helpers `showing`, `hasRowView` and `latestDialog` wrap
 * view checks as `Callable`s for `waitUntil`, so each check is read again on every call. `rowView`
 * and `findList` locate list rows inside a screen's view tree.
 */
package com.evdeto.redenvelopegreeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenIntroDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Native graphics mode lets views draw real pixels, which the `snap` calls in each test capture.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeJobsTest extends RedEnvelopeGreetingTestCase {

	/**
	 * Builds the `Callable` for `waitUntil`; `shows` runs again on each `call`, so text that
	 * appears after an asynchronous load is still seen.
	 */
	static Callable<Boolean> showing(final Activity a, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return shows(a, text);
			}
		};
	}

	/**
	 * A lucky envelope of 1.50 in 3 shares, paid with points (ten a yuan), sent to a friend: the
	 * points go down by 15 and the friend has it among the received envelopes, with the card's picture.
	 */
	@Test
	public void sendLuckyRedEnvelopeToFriend() throws Exception {
		// The friendship must exist before the sender packs, so the friend appears in the friends
		// list opened later.
		befriend("rb_friend", "rb_sender");
		// `signIn` returns the user id that `server.grant` credits; 20 points is two yuan, enough
		// for the 1.50 envelope.
		String me = signIn("rb_sender", 1);
		server.grant(me, "point", 20, "bought");

		// The main fragment is hosted in an activity, and its entry rows are tapped like a user's.
		Activity main = host(new RedEnvelopeGreetingMainFragment());
		waitUntil(showing(main, "Send red envelopes to friends"));
		tap(main.findViewById(R.id.rL_redenvelope));
		// Tapping the send entry opens a dialog of envelope kinds; its lucky row leads to
		// `SendMonyActivity` with the random-share layout.
		Dialog kinds = ShadowDialog.getLatestDialog();
		tap(kinds.findViewById(R.id.lL_luck));
		final SendMonyActivity money = next(main, SendMonyActivity.class);
		waitUntil(showing(money, "random share"));
		((EditText) money.findViewById(R.id.et_num)).setText("3");
		((EditText) money.findViewById(R.id.et_amount)).setText("1.50");
		// The amounts are typed before packing: 3 shares sharing 1.50 in all, which costs 15
		// points at ten a yuan.
		snap(money, "lucky envelope");
		tap(money.findViewById(R.id.btn_packet));
		// The payment dialog must show the 20-point balance granted above before a way is chosen.
		assertTrue(shows(latestDialog(RedenvolopeChoosePayDialog.class).getWindow().getDecorView(), "Balance 20 points"));
		// Index 0 is the points way; paying with it opens the card screen and closes the amount
		// screen.
		pay(0);
		SendRedenvelopeActivity send = next(money, SendRedenvelopeActivity.class);
		// The amount screen finishes once paid, so back from the card does not return to it.
		assertTrue(money.isFinishing());

		// From the card screen the sender chooses friends to send the packed envelope to.
		snap(send, "envelope card");
		tap(send.findViewById(R.id.btn_gcfriend));
		// `GreetingJobsTest.started` waits until the screen has started its next activity, which
		// `next` then takes.
		waitUntil(GreetingJobsTest.started(send));
		final GreetingFriendsListActivity friends = next(send, GreetingFriendsListActivity.class);
		// The friends list loads from the server, so the row is waited on before it is chosen.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shows(friends.findViewById(R.id.glv_friend), "rb_friend");
			}
		});
		// The select control in the bottom bar picks the listed friend before OK sends.
		tap(friends.findViewById(R.id.lL_bottom).findViewById(R.id.rL_select));
		snap(friends, "friends chosen");
		tap(friends.findViewById(R.id.btn_ok));
		// `confirm` accepts the send prompt; the sent-envelopes list then opens.
		confirm();
		waitUntil(GreetingJobsTest.started(friends));
		next(friends, SendRedEnvelopeListActivity.class);

		// Trace: 20 points granted minus 15 paid leaves 5 points, which the server reports in yuan
		// as 0.50.
		JSONObject left = call("rb_sender", "redenvPresave", "tid", "2");
		assertEquals("0.50", left.getJSONObject("point_info").getString("point")); // 5 points left, in yuan
		JSONArray got = call("rb_friend", "getReceivedRedEnvelopeList").getJSONArray("list");
		// The friend holds exactly one unopened envelope from the sender.
		assertEquals(1, got.length());
		assertEquals(0, got.getJSONObject(0).getInt("is_open"));
		assertEquals("rb_sender", got.getJSONObject(0).getJSONObject("user").getString("name"));
		// The card's picture is stored under the server's `files/` path.
		assertTrue(got.getJSONObject(0).getString("imgurl").startsWith(server.getUrl() + "files/"));
	}

	/**
	 * Paying rules: a normal envelope costs count x amount; the envelope balance that does not cover
	 * it cannot be chosen, and points short of it (15 points, 1.50 yuan) lead to buying points instead of packing.
	 */
	@Test
	public void shortOfPointsOffersBuyingPoints() throws Exception {
		// The 15-point grant is 1.50 yuan, less than the 2.0 the envelope costs.
		server.grant(signIn("rs_sender", 1), "point", 15, "bought");
		// Extra `tid` 1 gives the normal kind, whose screen labels the same amount per share.
		Intent normal = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SendMonyActivity.class).putExtra("tid", 1);
		final SendMonyActivity money = Robolectric.buildActivity(SendMonyActivity.class, normal).setup().get();
		waitUntil(showing(money, "same amount"));
		((EditText) money.findViewById(R.id.et_num)).setText("2");
		((EditText) money.findViewById(R.id.et_amount)).setText("1");
		// The total follows count x amount: 2 x 1 = 2.0.
		assertTrue(shows(money, "2.0"));
		tap(money.findViewById(R.id.btn_packet));
		assertEquals(false, pay(1)); // the empty envelope balance
		pay(0); // 15 points, 1.50 yuan
		// Being short of points brings up a `GenIntroDialog`; confirming it opens buying points
		// instead of packing.
		latestDialog(GenIntroDialog.class);
		confirm();
		next(money, com.evdeto.user.BuyPointActivity.class);
		// Nothing was charged, so the balance is still 15 points, 1.50 yuan.
		assertEquals("1.50", call("rs_sender", "redenvPresave", "tid", "1").getJSONObject("point_info").getString("point"));
	}

	/** The sender packs an envelope (paid with points) and sends it to the friend, as the app's requests do; returns its rbid. */
	static String sendEnvelope(String sender, String friend, String tid, String number, String amount) throws Exception {
		befriend(friend, sender);
		// The sender gets ten points per yuan of `amount`; for "3.00" that is 30 points.
		server.grant(account(sender, 1).optString("urid"), "point", Double.parseDouble(amount) * 10, "bought"); // ten points a yuan
		// `redenvSave` packs the envelope and its `id` is the rbid used to send, open and draw
		// codes.
		String rbid = call(sender, "redenvSave", "zsto", "1", "number", number, "zsfrom", "1", "amount", amount, "tid", tid).getString("id");
		String to = new JSONArray().put(account(friend, 1).optString("urid")).toString();
		// An `errcode` of "0" marks a successful send to the one friend.
		assertEquals("0", call(sender, "redEnvGreetSend", "rbid", rbid, "urids", to).getString("errcode"));
		return rbid;
	}

	/**
	 * From tab 5's received envelopes, open one with the code its picture shows; the detail
	 * shows the share, the balance holds it, and the opened envelope's row opens its details again.
	 */
	@Test
	public void openReceivedRedEnvelopeWithCode() throws Exception {
		// `sendEnvelope` prepares the envelope through requests, so only the receiver's side is
		// driven through screens.
		final String rbid = sendEnvelope("ro_sender", "ro_friend", "1", "2", "3.00");
		// The signed-in id `me` is needed by `server.captchaOf` to read the code drawn for this
		// user.
		final String me = signIn("ro_friend", 1);

		Activity main = host(new RedEnvelopeGreetingMainFragment());
		waitUntil(showing(main, "Send red envelopes to friends"));
		snap(main, "tab 5");
		tap(main.findViewById(R.id.rL_redenvelope_receive));
		final ReceivedRedEnvelopeListActivity list = next(main, ReceivedRedEnvelopeListActivity.class);
		// The list loads asynchronously; its take button marks an unopened envelope's row.
		waitUntil(hasRowView(list, R.id.btn_take_money));
		snap(list, "received envelopes");
		tap(rowView(list, R.id.btn_take_money));
		Dialog open = latestDialog(com.zenvitor.library.commom.component.OpenRedEnvelopeDialog.class);
		snap(open, "an envelope to open");
		// Opening asks the server for a code, then shows the code dialog.
		tap(open.findViewById(R.id.tv_open));
		Dialog code = latestDialog(RedEnvelopeIndentifyCodeDialog.class);
		((EditText) code.findViewById(R.id.edit_code)).setText(server.captchaOf(rbid, me));
		snap(code, "its code");
		tap(code.findViewById(R.id.btn_confirm));
		waitUntil(GreetingJobsTest.started(list));
		// A correct code opens the envelope and starts its detail screen.
		final RedEnvelopeDetailActivity detail = next(list, RedEnvelopeDetailActivity.class);
		// The detail shows the receiver's 1.50 share, and the sender's name checked next.
		waitUntil(showing(detail, "1.50"));
		assertTrue(shows(detail, "ro_sender"));
		snap(detail, "my share");

		JSONObject got = call("ro_friend", "getReceivedRedEnvelopeList");
		// The received balance `redenv` now holds the 1.50 share, and the row is marked opened.
		assertEquals("1.50", got.getString("redenv"));
		assertEquals(1, got.getJSONArray("list").getJSONObject(0).getInt("is_open"));

		// back on the list, reloaded, the opened envelope's row opens its details again
		waitUntil(hasRowView(list, R.id.tv_view));
		// An opened row shows `tv_view` in place of the take button; tapping the whole row opens
		// the detail again.
		snap(list, "an opened envelope");
		tap(rowView(list, R.id.ll_red_envelope_item));
		waitUntil(GreetingJobsTest.started(list));
		next(list, RedEnvelopeDetailActivity.class);
	}

	/** The first shown row view under the screen's list that holds this view id, or null. */
	static android.view.View rowView(Activity a, int id) {
		// `rowView` takes the first list found depth-first in the decor view, then that list's
		// first view with the id.
		ListView l = findList(a.getWindow().getDecorView());
		android.view.View v = l == null ? null : l.findViewById(id);
		// A view that exists but is not shown counts as absent, so `hasRowView` stays false until
		// the row is displayed.
		return v != null && v.isShown() ? v : null;
	}

	/**
	 * Wraps `rowView` for `waitUntil`, rechecked on each call.
	 */
	static Callable<Boolean> hasRowView(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rowView(a, id) != null;
			}
		};
	}

	/** The received list of the signed-in user, once its first row's take button shows. */
	static ReceivedRedEnvelopeListActivity receivedList() throws Exception {
		// `setup()` runs the activity's creation through resume, which starts loading the
		// signed-in user's envelopes.
		ReceivedRedEnvelopeListActivity list = Robolectric.buildActivity(ReceivedRedEnvelopeListActivity.class).setup().get();
		waitUntil(hasRowView(list, R.id.btn_take_money));
		return list;
	}

	/**
	 * Waits only on the dialog's type, so a latest dialog of the same type left by an earlier step
	 * satisfies it at once.
	 */
	static <T> T latestDialog(final Class<T> type) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(ShadowDialog.getLatestDialog());
			}
		});
		// The cast cannot fail, since the wait above ended on `isInstance`.
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/**
	 * Opening rules: a wrong code is refused and a new one is drawn; once the only share is taken,
	 * another friend's envelope opens as finished.
	 */
	@Test
	public void wrongCodeThenFinishedEnvelope() throws Exception {
		// One share of 1.00 lets the first friend's opening finish the envelope.
		final String rbid = sendEnvelope("rw_sender", "rw_first", "1", "1", "1.00");
		befriend("rw_second", "rw_sender");
		String second = account("rw_second", 1).optString("urid");
		// The same rbid is sent to a second friend as well, who will find no share left.
		call("rw_sender", "redEnvGreetSend", "rbid", rbid, "urids", new JSONArray().put(second).toString());
		final String me = signIn("rw_first", 1);

		ReceivedRedEnvelopeListActivity list = receivedList();
		tap(rowView(list, R.id.btn_take_money));
		tap(latestDialog(com.zenvitor.library.commom.component.OpenRedEnvelopeDialog.class).findViewById(R.id.tv_open));
		Dialog code = latestDialog(RedEnvelopeIndentifyCodeDialog.class);
		final String first = server.captchaOf(rbid, me);
		((EditText) code.findViewById(R.id.edit_code)).setText("0000".equals(first) ? "1111" : "0000");
		tap(code.findViewById(R.id.btn_confirm));
		// A refused code makes the app draw a new one, so `getIdentifyCode` reaches two calls and
		// the server holds a fresh code.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return java.util.Collections.frequency(server.calls(), "getIdentifyCode") >= 2 && server.captchaOf(rbid, me) != null;
			}
		});
		// No activity started means the wrong code did not open the envelope.
		assertEquals(null, Shadows.shadowOf(list).peekNextStartedActivity());
		((EditText) code.findViewById(R.id.edit_code)).setText(server.captchaOf(rbid, me));
		tap(code.findViewById(R.id.btn_confirm));
		waitUntil(GreetingJobsTest.started(list));
		// The right code opens the one share, leaving nothing for the second friend.
		next(list, RedEnvelopeDetailActivity.class);

		signIn("rw_second", 1);
		ReceivedRedEnvelopeListActivity theirs = receivedList();
		// Tapping take on a finished envelope shows the open dialog saying all shares are taken,
		// with no code dialog.
		tap(rowView(theirs, R.id.btn_take_money));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof com.zenvitor.library.commom.component.OpenRedEnvelopeDialog && shows(d.getWindow().getDecorView(), "All shares are taken");
			}
		});
		// The second friend's envelope is still unopened on the server.
		assertEquals("0", call("rw_second", "getReceivedRedEnvelopeList").getJSONArray("list").getJSONObject(0).getString("is_open"));
	}

	/**
	 * A received greeting is read and answered with a red envelope to its sender; the envelope
	 * shows among the sent ones, opens its detail, and reaches the greeting's sender.
	 */
	@Test
	public void answerReceivedGreetingWithRedEnvelope() throws Exception {
		befriend("gr_sender", "gr_friend");
		// `greetSave` packs a greeting whose `id` is sent as `gbid`, so the friend receives a
		// greeting rather than an envelope.
		String gbid = call("gr_sender", "greetSave", "zsto", "1").getString("id");
		String to = new JSONArray().put(account("gr_friend", 1).optString("urid")).toString();
		call("gr_sender", "redEnvGreetSend", "gbid", gbid, "urids", to);
		// The 20 points pay for the answering envelope of 2.
		server.grant(signIn("gr_friend", 1), "point", 20, "bought");

		Activity main = host(new RedEnvelopeGreetingMainFragment());
		waitUntil(showing(main, "Write a card"));
		tap(main.findViewById(R.id.rL_greeting_receive));
		ReceiveSendGreetingListActivity got = next(main, ReceiveSendGreetingListActivity.class);
		waitUntil(hasRowView(got, R.id.btn_review));
		assertTrue(shows(got, "gr_sender"));
		snap(got, "greetings received");
		tap(rowView(got, R.id.btn_review));
		GreetingDetailActivity card = next(got, GreetingDetailActivity.class);
		snap(card, "the greeting");
		// Answering from the greeting's detail opens the envelope screen addressed to its sender.
		tap(card.findViewById(R.id.btn_back_redenvlop));
		final SendRedenvelopeActivity back = next(card, SendRedenvelopeActivity.class);
		waitUntil(new Callable<Boolean>() { // the amount is checked against the limits that the screen's start loads
			public Boolean call() {
				return org.robolectric.util.ReflectionHelpers.getField(back, "mGreetMateriaInfo") != null;
			}
		});
		((EditText) back.findViewById(R.id.et_money)).setText("2");
		// The packet button becomes enabled only once the typed amount is accepted.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return back.findViewById(R.id.btn_packet).isEnabled();
			}
		});
		snap(back, "the answering envelope");
		tap(back.findViewById(R.id.btn_packet));
		pay(0);
		// After paying, a `GenIntroDialog` prompt appears; confirming it opens the sent list.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof GenIntroDialog;
			}
		});
		confirm();
		waitUntil(GreetingJobsTest.started(back));
		final SendRedEnvelopeListActivity sent = next(back, SendRedEnvelopeListActivity.class);
		waitUntil(showing(sent, "Normal envelope"));
		snap(sent, "envelopes sent");
		assertEquals(null, rowView(sent, R.id.tv_view)); // no status line while its share is left
		ListView rows = findList(sent.getWindow().getDecorView());
		// Row views cover only the visible rows, so the adapter position is the first visible
		// position plus the child index.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (shows(rows.getChildAt(i), "Normal envelope"))
				rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
		next(sent, RedEnvelopeDetailActivity.class);

		// The answer reached the greeting's sender as a received envelope from the friend.
		JSONArray theirs = call("gr_sender", "getReceivedRedEnvelopeList").getJSONArray("list");
		assertEquals(1, theirs.length());
		assertEquals("gr_friend", theirs.getJSONObject(0).getJSONObject("user").getString("name"));
	}

	/**
	 * From the my-envelopes screen, part of an opened envelope's balance is withdrawn to
	 * Alipay and the rest changed to points.
	 */
	@Test
	public void withdrawRedEnvelopeBalanceAndChangeTheRestToPoints() throws Exception {
		// A single share of 2.50 goes wholly to the friend once opened.
		String rbid = sendEnvelope("rc_sender", "rc_friend", "1", "1", "2.50");
		String me = signIn("rc_friend", 1);
		// A code is drawn first, so `captchaOf` has one for the opening request.
		call("rc_friend", "getIdentifyCode", "rbid", rbid);
		assertEquals("0", call("rc_friend", "openRedEnvelope", "rbid", rbid, "captcha", server.captchaOf(rbid, me)).getString("errcode"));

		final MyRedEnvGreetingActivity mine = Robolectric.buildActivity(MyRedEnvGreetingActivity.class).setup().get();
		final android.widget.GridView tiles = (android.widget.GridView) mine.findViewById(R.id.ggv_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The grid's six tiles are loaded before tiles 4 and 5 are clicked.
				return tiles.getAdapter() != null && tiles.getAdapter().getCount() == 6;
			}
		});
		// The opened share makes the balance 2.50.
		waitUntil(showing(mine, "Change to points, balance 2.50"));
		assertTrue(shows(mine, "Envelopes received: 1"));
		snap(mine, "my envelopes and greetings");
		// Tile 4 opens the withdrawal ways dialog, which holds the Alipay row.
		click(tiles, 4);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.findViewById(R.id.dialog_ll_alipay) != null;
			}
		});
		Dialog ways = ShadowDialog.getLatestDialog();
		snap(ways, "ways to withdraw");
		tap(ways.findViewById(R.id.dialog_ll_alipay));
		final com.evdeto.user.Change2CardActivity withdraw = next(mine, com.evdeto.user.Change2CardActivity.class);
		((EditText) withdraw.findViewById(R.id.et_alipay_money)).setText("0.50");
		((EditText) withdraw.findViewById(R.id.et_alipay_num)).setText("me@example.com");
		((EditText) withdraw.findViewById(R.id.et_alipay_name)).setText("Me");
		((EditText) withdraw.findViewById(R.id.et_phone)).setText("13912345678");
		// The SMS code for the phone is requested, then read back from the server once sent.
		tap(withdraw.findViewById(R.id.btn_identifying));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.codeOf("13912345678") != null;
			}
		});
		((EditText) withdraw.findViewById(R.id.et_identifying)).setText(server.codeOf("13912345678"));
		snap(withdraw, "withdrawing to Alipay");
		tap(withdraw.findViewById(R.id.btn_change));
		// The withdrawal screen finishes once the request succeeds.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return withdraw.isFinishing();
			}
		});

		// Tile 5 opens changing to points.
		click(tiles, 5);
		waitUntil(GreetingJobsTest.started(mine));
		final com.evdeto.user.Change2PointActivity change = next(mine, com.evdeto.user.Change2PointActivity.class);
		// Trace: 2.50 minus the 0.50 withdrawn leaves 2.00, shown as the amount that can change.
		assertTrue(shows(change, "2.00"));
		((EditText) change.findViewById(R.id.et_money)).setText("2");
		// 2 yuan at ten points a yuan shows 20 points.
		assertTrue(shows(change, "20"));
		tap(change.findViewById(R.id.btn_change));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return change.isFinishing();
			}
		});
		// After the withdrawal and the change, nothing of the envelope balance is left.
		JSONObject left = call("rc_friend", "preChangeRedEnvelope");
		assertEquals("0.00", left.getString("redenv"));
		assertEquals("2.00", call("rc_friend", "redenvPresave", "tid", "1").getJSONObject("point_info").getString("point")); // 20 points
		// The first point record must be the change from red envelopes.
		assertEquals("changed from red envelopes", call("rc_friend", "getUserPoint").getJSONArray("list").getJSONObject(0).getString("cause"));
	}

	/**
	 * Searches depth-first and returns the first `ListView`; a list is returned before its
	 * children are searched, and null when there is none.
	 */
	static ListView findList(android.view.View v) {
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}
}

package com.evdeto.redenvelopegreeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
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

	/** Opens the card's list of the materials under the button and picks the row at position. */
	static void choose(AbstractSendActivity card, int button, int position) throws Exception {
		tap(card.findViewById(button));
		android.widget.ListView rows = (android.widget.ListView) card.findViewById(R.id.glv_choose);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		snap(card, "choosing " + card.getResources().getResourceEntryName(button));
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
	}

	/**
	 * Write a greeting card from the server's template, words and voice greetings and send it
	 * to in-app friends; it shows among the sent greetings, and the friend's card has its picture
	 * and voice.
	 */
	@Test
	public void sendGreetingCardToFriends() throws Exception {
		befriend("gf_friend", "gf_sender");
		signIn("gf_sender", 1);
		// the voice greetings are one-second tones, as the player measures them
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));

		Activity main = host(new RedEnvelopeGreetingMainFragment());
		waitUntil(RedEnvelopeJobsTest.showing(main, "Write a card"));
		tap(main.findViewById(R.id.rL_greeting));
		final SendGreetingActivity send = next(main, SendGreetingActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return send.mAdapterTemplate != null && send.mAdapterTemplate.getCount() == 2;
			}
		});
		choose(send, R.id.btn_choose_template, 1);
		choose(send, R.id.btn_choose_word, 0);
		choose(send, R.id.btn_choose_audio, 1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return send.findViewById(R.id.ll_play).isShown();
			}
		});
		snap(send, "card made");
		// the chosen voice plays and is stopped again; its player is let go
		tap(send.findViewById(R.id.ll_play));
		java.lang.reflect.Field player = com.evdeto.audio.info.AudioInfo.class.getDeclaredField("mMediaPlayer");
		player.setAccessible(true);
		android.media.MediaPlayer playing = (android.media.MediaPlayer) player.get(send.mAudio);
		assertTrue(send.mAudio.isPlaying());
		tap(send.findViewById(R.id.ll_play));
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, Shadows.shadowOf(playing).getState());
		tap(send.findViewById(R.id.btn_gcfriend));
		waitUntil(started(send));
		Intent pick = Shadows.shadowOf(send).getNextStartedActivity();
		assertEquals(GreetingFriendsListActivity.class.getName(), pick.getComponent().getClassName());

		final GreetingFriendsListActivity friends = Robolectric.buildActivity(GreetingFriendsListActivity.class, pick).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shows(friends.findViewById(R.id.glv_friend), "gf_friend");
			}
		});
		tap(friends.findViewById(R.id.lL_bottom).findViewById(R.id.rL_select));
		snap(friends, "friends chosen");
		tap(friends.findViewById(R.id.btn_ok));
		confirm();
		waitUntil(started(friends));
		final ReceiveSendGreetingListActivity sent = next(friends, ReceiveSendGreetingListActivity.class);
		assertTrue(friends.isFinishing());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shows(sent, "gf_friend"); // the row names whom it went to
			}
		});
		snap(sent, "sent greetings");
		org.json.JSONObject card = call("gf_friend", "receiveGreetingList").getJSONArray("list").getJSONObject(0);
		assertTrue(card.getString("imgurl").startsWith(server.getUrl() + "files/"));
		assertTrue(card.getString("audiourl").startsWith(server.getUrl() + "files/"));
	}

	/**
	 * Forwarding: a received greeting, opened from the received list, is forwarded to
	 * another friend, who then has it from the forwarder; the forwarder's sent list shows it.
	 */
	@Test
	public void forwardReceivedGreetingToFriend() throws Exception {
		befriend("gw_sender", "gw_me");
		befriend("gw_other", "gw_me");
		String gbid = call("gw_sender", "greetSave", "zsto", "1").getString("id");
		call("gw_sender", "redEnvGreetSend", "gbid", gbid, "urids", new org.json.JSONArray().put(account("gw_me", 1).optString("urid")).toString());
		signIn("gw_me", 1);

		Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReceiveSendGreetingListActivity.class).putExtra("greetingType", 1);
		ReceiveSendGreetingListActivity got = Robolectric.buildActivity(ReceiveSendGreetingListActivity.class, open).setup().get();
		waitUntil(RedEnvelopeJobsTest.hasRowView(got, R.id.btn_review));
		tap(RedEnvelopeJobsTest.rowView(got, R.id.btn_review));
		final GreetingDetailActivity card = next(got, GreetingDetailActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.calls().contains("getGreetingDetail");
			}
		});
		tap(card.findViewById(R.id.btn_forward));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gcfirend));
		waitUntil(started(card));
		final GreetingFriendsListActivity friends = next(card, GreetingFriendsListActivity.class);
		// each of the screen's list answers (teachers, parents, classes, friends) sets the friends' rows anew,
		// so a row is tapped once the last answer is in (the screen's own count of those outstanding)
		final java.lang.reflect.Field outstanding = GreetingFriendsListActivity.class.getDeclaredField("requestNow");
		outstanding.setAccessible(true);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return shows(friends.findViewById(R.id.glv_friend), "gw_sender") && shows(friends.findViewById(R.id.glv_friend), "gw_other")
						&& outstanding.getInt(friends) == 0;
			}
		});
		android.widget.ListView l = (android.widget.ListView) friends.findViewById(R.id.glv_friend);
		for (int i = 0; i < l.getChildCount(); i++)
			if (shows(l.getChildAt(i), "gw_other"))
				tap(l.getChildAt(i).findViewById(R.id.rL_select));
		tap(friends.findViewById(R.id.btn_ok));
		RedEnvelopeJobsTest.latestDialog(GenIntroDialog.class);
		confirm();
		waitUntil(started(friends));
		final ReceiveSendGreetingListActivity sent = next(friends, ReceiveSendGreetingListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(sent.getWindow().getDecorView()) > 0;
			}
		});
		org.json.JSONArray theirs = call("gw_other", "receiveGreetingList").getJSONArray("list");
		assertEquals(1, theirs.length());
		assertEquals("gw_me", theirs.getJSONObject(0).getJSONObject("user").getString("name"));
	}
}

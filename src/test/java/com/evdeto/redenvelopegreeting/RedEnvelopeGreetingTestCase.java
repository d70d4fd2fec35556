package com.evdeto.redenvelopegreeting;

import com.evdeto.AppTestCase;
import com.zenvitor.library.util.HardWare;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared help for the red-envelope, greeting, push, banner and sharing tests: the screen size as
 * the app's start leaves it, friends made as the app makes them, and the envelope's pay dialog.
 */
public abstract class RedEnvelopeGreetingTestCase extends AppTestCase {

	/** The screen size that the start screens' banners read and HardWare caches, as the app's start leaves it. */
	@Before
	public void startedApp() {
		HardWare.getScreenWidth(RuntimeEnvironment.getApplication());
	}

	/** Makes two registered accounts friends as the app does: one asks (opt 1), the other agrees (opt 3). */
	protected static void befriend(String account, String other) throws Exception {
		String me = account(account, 1).optString("urid");
		call(account, "userFriendsOperate", "id", account(other, 1).optString("urid"), "type", "0", "opt", "1");
		call(other, "userFriendsOperate", "id", me, "type", "1", "opt", "3");
	}

	/**
	 * In the red-envelope pay dialog, once it shows, picks the way to pay (0 points, 1 the envelope
	 * balance) and taps its confirm; whether the dialog took it (and closed).
	 */
	protected static boolean pay(final int option) throws Exception {
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof RedenvolopeChoosePayDialog;
			}
		});
		RedenvolopeChoosePayDialog dialog = (RedenvolopeChoosePayDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.ListView options = find(dialog.getWindow().getDecorView(), android.widget.ListView.class);
		options.performItemClick(options.getChildAt(option), option, option);
		snap(dialog, "paying");
		tap(dialog.findViewById(com.evdeto.R.id.button_first));
		return !dialog.isShowing();
	}
}

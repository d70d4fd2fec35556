/*
 * Checks two viewer screens. In `ShowBigImageActivity`, pictures served by the base case's
 * `server` are shown in a gallery with a counter, a tap toggles the title bar, and its back button
 * closes the screen. In `GenWebViewActivity`, the given address is loaded and the given title is
 * shown, including an address with an embedded https address in its query.
 */
package com.evdeto.redenvelopegreeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.GenWebViewActivity;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.zenvitor.library.image.ImageAble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ViewingJobsTest extends RedEnvelopeGreetingTestCase {

	/**
	 * Pictures full screen: the picture loads from the server, the counter follows the
	 * chosen picture, a tap hides the title row and the back button closes the screen.
	 */
	@Test
	public void showPicturesFullScreen() throws Exception {
		// Two pictures, `big1` and `big2`, are served from the server's avatar path.
		ArrayList<ImageAble> pics = new ArrayList<ImageAble>();
		for (int i = 1; i <= 2; i++) {
			ImageAble p = new ImageAble();
			p.setImageUrl(server.getUrl() + "avatar/big" + i + ".png", 2001, true);
			pics.add(p);
		}
		// Extra `cur_pos` 1 selects the second picture, so the counter starts at "2/2".
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowBigImageActivity.class)
				.putParcelableArrayListExtra("images", pics).putExtra("cur_pos", 1);
		ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class, open).setup().get();
		final Gallery gallery = (Gallery) big.findViewById(R.id.gengallery);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View shown = gallery.getSelectedView();
				ImageView img = shown == null ? null : (ImageView) shown.findViewById(R.id.img_zoom);
				// Waits until the selected view's image has loaded a drawable 48 pixels wide.
				return img != null && img.getDrawable() != null && img.getDrawable().getIntrinsicWidth() == 48;
			}
		});
		assertEquals("2/2", ((TextView) big.findViewById(R.id.tv_num)).getText().toString());
		// The selection change is handled through the main looper, so it is idled before the
		// counter is read as "1/2".
		gallery.setSelection(0);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("1/2", ((TextView) big.findViewById(R.id.tv_num)).getText().toString());
		// One tap on the shown picture hides the title row.
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		assertEquals(View.GONE, big.findViewById(R.id.rL_title).getVisibility());
		// a second tap brings the title bar back, with its back button
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		tap(big.findViewById(R.id.tv_back));
		assertTrue(big.isFinishing());
	}

	/** A web page opens in GenWebViewActivity with its title, loading the page's address. */
	@Test
	public void showWebPage() throws Exception {
		// The web screen loads the address from the `webview_url` extra.
		String url = server.getUrl() + "getAboutUsUrl";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GenWebViewActivity.class)
				.putExtra("webview_url", url).putExtra("webview_title", "About us");
		GenWebViewActivity page = Robolectric.buildActivity(GenWebViewActivity.class, open).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(shows(page, "About us"));
		// an address whose query carries an https address loads here too
		String back = url + "?back=https://127.0.0.1/";
		// The same intent is reused with only the address changed; the screen loads it and does
		// not finish.
		page = Robolectric.buildActivity(GenWebViewActivity.class, open.putExtra("webview_url", back)).setup().get();
		assertEquals(back, Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertFalse(page.isFinishing());
	}
}

package com.zenvitor.library.commom.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdeto.GenWebViewActivity;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;

import java.util.Locale;

/**
 * Plain WebViewClient for views that show app HTML (GenHtmlTextView). tel:, mailto: and sms:
 * links go to the system; other links stay in the view unless setJumpOutWithOtherWebView(true),
 * which opens them in GenWebViewActivity instead.
 *
 * titleResId is the string id of the opened page's title (0: none). requestCode >= 0 opens it
 * with startActivityForResult when the context is an Activity; -1 opens it plainly.
 */
public class GenSimpleWebViewClient extends WebViewClient {
	private static final String TAG = "GenSimpleWebViewClient";

	private final Context mContext;
	private final int mTitleResId;
	private final int mRequestCode;
	private boolean mJumpOutWithOtherWebView = false;

	public GenSimpleWebViewClient(Context context, int titleResId, int requestCode) {
		mContext = context;
		mTitleResId = titleResId;
		mRequestCode = requestCode;
	}

	public void setJumpOutWithOtherWebView(boolean jumpOut) {
		mJumpOutWithOtherWebView = jumpOut;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "shouldOverrideUrlLoading url=" + url);
		}
		if (!Validator.isEffective(url)) {
			return true;
		}
		String scheme = "";
		int end = url.indexOf(':');
		if (end > 0) {
			scheme = url.substring(0, end).toLowerCase(Locale.ENGLISH);
		}
		try {
			if ("tel".equals(scheme)) {
				mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url))
						.addFlags(mContext instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			} else if ("mailto".equals(scheme) || "sms".equals(scheme) || "smsto".equals(scheme)) {
				mContext.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url))
						.addFlags(mContext instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		// the page's own file (loadContent) is shown in place
		if (mJumpOutWithOtherWebView && !"file".equals(scheme)) {
			Intent intent = new Intent(mContext, GenWebViewActivity.class);
			intent.putExtra("webview_url", url);
			if (mTitleResId != 0) {
				intent.putExtra("webview_title", mContext.getString(mTitleResId));
			}
			try {
				if (mRequestCode >= 0 && mContext instanceof Activity) {
					((Activity) mContext).startActivityForResult(intent, mRequestCode);
				} else {
					if (!(mContext instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
}

package com.zenvitor.library.commom.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.evdeto.R;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.GenConstant;

public class GenHtmlTextView extends WebView {

	private final String TAG = "HtmlTextView";
	private Context mContext;
	private ProgressBar pb_progress;

	public GenHtmlTextView(Context context) {
		super(context);
		mContext = context;
		getSettings().setDefaultTextEncodingName("utf-8");
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		GenSimpleWebViewClient webViewClient = new GenSimpleWebViewClient(context, 0, -1);
		webViewClient.setJumpOutWithOtherWebView(true);
		setWebViewClient(webViewClient);
		setListener();
	}

	public GenHtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		getSettings().setDefaultTextEncodingName("utf-8");
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		GenSimpleWebViewClient webViewClient = new GenSimpleWebViewClient(context, 0, -1);
		webViewClient.setJumpOutWithOtherWebView(true);
		setWebViewClient(webViewClient);
		setListener();
	}


	public void loadContent(String description) {
		super.loadUrl(getDescriptionUri(description, ""));
	}

	/**
	 * Content loaded under the same file_tag overwrites the same temporary file, so the earlier
	 * page for that tag is replaced.
	 */
	public void loadContent(String description, String file_tag) {
		super.loadUrl(getDescriptionUri(description, file_tag));
	}

	/**
	 * Names the file with the tag from UniqueTag.makeUniqueTag() rather than the empty name that
	 * loadContent(String) uses.
	 */
	public void loadContentUnique(String description) {
		super.loadUrl(getDescriptionUri(description, getUniqueTag()));
	}

	private String getUniqueTag() {
		return UniqueTag.getInstance().makeUniqueTag();
	}

	// Writes the content into a temporary html file and returns its file uri
	private String getDescriptionUri(String description, String name) {
		if (GenConstant.DEBUG)
			Log.i(TAG, "getDescriptionUri :: description = " + description + 
					", tag = " + name);
		
		// Sets the layout width to the device width and turns off pinch zoom for the fragment.
		String viewMeta = "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" />";
		
			FileManager.wOverride(FileManager.getTempHtmlPath(name), 
					viewMeta + description);
					
		// The write and this uri both take their path from getTempHtmlPath with the same name,
		// which is what points the load at the file just written.
		return "file://" + FileManager.getTempHtmlPath(name);
	}

	private void setListener() {
		WebChromeClient client = new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				try {
					// Every JsResult must be confirmed or cancelled. When the activity is
					// finishing, no dialog is shown and the alert is cancelled at once. If
					// mContext is not an Activity, the cast throws and the catch below cancels the
					// alert.
					if (((Activity) mContext).isFinishing()) {
						result.cancel();
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								mContext);
						dialog.setTitle(mContext.getString(R.string.alert));
						dialog.setMessage(message);
						dialog.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								});
						// The dialog is not cancelable, so its only exit is the OK button, which
						// confirms the result.
						dialog.setCancelable(false);
						dialog.create();
						dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					result.cancel();
				}
				// Returning true tells the WebView the alert has been handled, so it does not show
				// its own dialog.
				return true;
			}


			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Does nothing until setProgressBar is called. At 100 the bar is hidden; below
				// that it is shown with the current value.
				if (pb_progress != null) {
					if (newProgress == 100) {
						pb_progress.setVisibility(View.GONE);
					} else {
						pb_progress.setVisibility(View.VISIBLE);
						pb_progress.setProgress(newProgress);
					}
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		setWebChromeClient(client);
	}

	public void setProgressBar(ProgressBar progress_bar) {
		pb_progress = progress_bar;
	}
}

/*
 * A WebView that enables JavaScript, zoom and wide-viewport layout, then steers navigation through
 * the inner MbWebViewClient. Dial, mail and SMS links become system intents, a wsns scheme opens a
 * share-choice dialog, and https pages other than two OAuth authorize pages go to an external
 * browser. When an OAuth redirect carrying a code starts loading, a worker Runnable exchanges the
 * code through RemoteServer and posts the reply to the Handler built in init. That Handler stores
 * the token fields in SharedPreferences and starts WeiboSendActivity with the share settings. The
 * activity, context and share setters must be called before these flows run.
 */
package com.zenvitor.library.commom.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.WeiboSendActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenAlertDialogBuilder;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.net.URLDecoder;
import java.util.Locale;

public class GenWebView extends WebView {
	private String TAG = "MbWebView";

	private ProgressBar pBar;

	private Context context;
	private Handler handler;
	private Activity activity;

	/**
	 * Request body for startLoadUrl; while it passes Validator.isEffective the URL is loaded with
	 * postUrl instead of a GET.
	 */
	private String strPostdata = "";

	/**
	 * Share settings are only read when a token arrives, and are forwarded as intent extras to
	 * WeiboSendActivity.
	 */
	private String shareContent = "";
	// 宝宝微博 参数
	private SharedPreferences spSina;
	/**
	 * Both preference files are opened in onPageStarted when their callback URL appears, so they
	 * stay null until that happens and the handler writes to them afterwards.
	 */
	private SharedPreferences spTencent;
	private String weiboPlatform = "";
	private boolean isScreenShot = false;
	private String imgPath;

	/**
	 * Message codes that the token Runnables send to handler; success calls pass the server reply,
	 * which handleMessage casts to String, and failure calls pass only the code.
	 */
	private final int GetTencentWeiboTokenSuccess = 101;
	private final int GetTencentWeiboTokenFail = 102;

	private final int GetSinaWeiboTokenSuccess = 201;
	private final int GetSinaWeiboTokenFail = 202;

	/**
	 * Settings and the WebViewClient are applied in init, then the download listener and the
	 * chrome client are applied in setListeners.
	 */
	public GenWebView(Context con) {
		super(con);
		init(con);
		setListeners();
	}

	public GenWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		setListeners();
	}

	private void init(Context con) {
		context = con;
		this.requestFocus();
		this.getSettings().setDefaultTextEncodingName("utf-8");
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setSupportZoom(true);
		this.getSettings().setBuiltInZoomControls(true);//是否显示缩放按钮，默认false  
		this.setWebViewClient(new MbWebViewClient());
		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		this.setHorizontalScrollBarEnabled(true);
		this.setVerticalScrollBarEnabled(true);
		this.getSettings().setUseWideViewPort(true);
		this.getSettings().setLoadWithOverviewMode(true);

		// Inverse of the current scale in percent: a scale of 2.0 gives setInitialScale(50), and
		// 1.0 gives 100.
		float scale = getScale();
		if (GenConstant.DEBUG) {
			Log.e(TAG, "scale:" + scale);
		}

		this.setInitialScale((int) (100 / scale));

		// The no-argument Handler binds to the looper of the thread that builds the view, so token
		// results from the worker threads are handled on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception here, such as a null spTencent or spSina, is swallowed and the
				// message is dropped.
				try {
					switch (msg.what) {
					case GetTencentWeiboTokenSuccess:
						String str_tencent_code = (String) msg.obj;
						if (!Validator.isEffective(str_tencent_code)) {
							HardWare.ToastShort(context, "微博授权失败,请重试!");
						} else {
							try {
								if (GenConstant.DEBUG) {
									Log.e(TAG, "str_tencent_code:" + str_tencent_code);
								}
								// The reply is parsed as query pairs:
								// "access_token=abc&expires_in=3600" stores abc under
								// tencent_access_token and 3600 under tencent_expires_in, and
								// unknown keys are ignored. A pair without '=' throws on temp[1],
								// the inner catch absorbs it, and keys stored before it are kept.
								String[] strs  = str_tencent_code.split("&");
								for(int i = 0; i < strs.length; i++) {
									String[] temp  = strs[i].split("=");
									if("access_token".equals(temp[0])) {
										spTencent.edit().putString("tencent_access_token", temp[1]).commit();
									} else if("expires_in".equals(temp[0])) {
										spTencent.edit().putString("tencent_expires_in", temp[1]).commit();
									} else if("refresh_token".equals(temp[0])) {
										spTencent.edit().putString("tencent_refresh_token", temp[1]).commit();
									} else if("name".equals(temp[0])) {
										spTencent.edit().putString("tencent_name", temp[1]).commit();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The timestamp is written and the send screen is started even when
							// parsing stopped part way.
							spTencent.edit().putLong("tencent_time_old", System.currentTimeMillis()).commit();
							Intent intent = new Intent(context, WeiboSendActivity.class);
							intent.putExtra("share_content", shareContent);
							intent.putExtra("weibo_platform", weiboPlatform);
							intent.putExtra("isScreenShot", isScreenShot);
							intent.putExtra("imgPath", imgPath);
							startActivity(intent);
							finishActivity();
						}
						break;
					case GetTencentWeiboTokenFail:
						HardWare.ToastShort(context, "微博授权失败,请重试!");
						break;
					case GetSinaWeiboTokenSuccess:
						String str_sina_code = (String) msg.obj;
						if(GenConstant.DEBUG) {
							Log.d(TAG, "get sina string:" + str_sina_code);
						}
						if (!Validator.isEffective(str_sina_code)) {
							HardWare.ToastShort(context, "微博授权失败,请重试!");
						} else {
							try {
								// The reply is parsed as JSON; each field that is present is
								// copied under a sina_ key, and a parse failure skips all of them
								// but still reaches the timestamp below.
								JSONObject obj = JSONObject.parseObject(str_sina_code);
								if (obj.has("access_token")) {
									spSina.edit().putString("sina_access_token", obj.optString("access_token")).commit();
								}
								if (obj.has("remind_in")) {
									spSina.edit().putString("sina_remind_in", obj.optString("remind_in")).commit();
								}
								if (obj.has("expires_in")) {
									Log.d(TAG, "expires_in:" + obj.optString("expires_in"));
									spSina.edit().putString("sina_expires_in", obj.optString("expires_in")).commit();
								}
								if (obj.has("uid")) {
									spSina.edit().putString("sina_uid", obj.optString("uid")).commit();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							spSina.edit().putLong("sina_time_old", System.currentTimeMillis()).commit();
							Intent intent = new Intent(context, WeiboSendActivity.class);
							intent.putExtra("share_content", shareContent);
							intent.putExtra("weibo_platform", weiboPlatform);
							intent.putExtra("isScreenShot", isScreenShot);
							intent.putExtra("imgPath", imgPath);
							startActivity(intent);
							finishActivity();
						}
						break;
					case GetSinaWeiboTokenFail:
						HardWare.ToastShort(context, "微博授权失败,请重试!");
						break;
					}
				} catch (Exception e) {

				}
			}
		};
	}
	private OnGestureListener mOnGestureListener;

	private void setListeners() {
		// Downloads are not run in the view: the URL is handed to an ACTION_VIEW intent and the
		// host activity is finished.
		this.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				try {
					startBrowser(url);
					finishActivity();
					HardWare.ToastShort(context, "启动第三方浏览器进行下载, 请稍候!");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		this.setWebChromeClient(new WebChromeClient() {
			// Returning true tells WebView the alert is handled here. OK confirms the JsResult,
			// and the dialog can't be cancelled. If activity is null, isFinishing throws and the
			// catch cancels the result.
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				try {
					if (activity.isFinishing()) {
						result.cancel();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("提示对话框");
						builder.setMessage(message);
						builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
						builder.setCancelable(false);
						builder.create();
						builder.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					result.cancel();
				}
				return true;
			};

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (pBar != null) {
					// At 100 the bar is hidden without being set, so it only shows values below
					// 100.
					if (newProgress == 100) {
						pBar.setVisibility(GONE);
					} else {
						pBar.setVisibility(VISIBLE);
						pBar.setProgress(newProgress);
					}
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
	}

	/**
	 * context is used for intents, dialogs and toasts, and the wsns branch casts it to Activity,
	 * so it should be one there.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Required by the JS alert, both OAuth callbacks and the token Runnables; while it is null,
	 * finishActivity does nothing.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setPostData(String postData) {
		strPostdata = postData;
	}

	public void setProgressBar(ProgressBar bar) {
		pBar = bar;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setPlatform(String platform) {
		this.weiboPlatform = platform;
	}

	public void setIsScreenShot(boolean isScreenShot) {
		this.isScreenShot = isScreenShot;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	/**
	 * Does nothing while context is null, so intents built in this class are dropped silently in
	 * that state.
	 */
	private void startActivity(Intent intent) {
		if (context != null) {
			context.startActivity(intent);
		}
	}

	private void finishActivity() {
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 返回到首页
	 */
	public void backToHomePage() {
		if (this.canGoBack()) {
			WebBackForwardList mWebBackForwardList = this.copyBackForwardList();
			// Jumps straight to history entry 0: with a current index of 3, goBackOrForward(-3)
			// lands on the first page loaded, and index 0 means that page is already shown.
			int currentIndex = mWebBackForwardList.getCurrentIndex();
			if (GenConstant.DEBUG) {
				Log.e(TAG, "currentIndex: " + currentIndex);
			}
			if (currentIndex > 0) {
				this.goBackOrForward(-currentIndex);
			}
		}
	}

	/**
	 * 启动页面跳转
	 * 
	 * @param url
	 */
	public void startLoadUrl(final String url) {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "url:" + url);
		}
		if (url != null) {
			// https pages open in the external browser and the host activity finishes. Only the
			// two OAuth authorize addresses stay in the view, so their redirects reach
			// onPageStarted.
			if (url.startsWith("https://") && !url.contains("api.weibo.com/oauth2/authorize?client_id") && !url.contains("open.t.qq.com/cgi-bin/oauth2/")) {
				startBrowser(url);
				finishActivity();
			} else { // 在webview内部加载
				post(new Runnable() {
					@Override
					public void run() {
						try {
							if (Validator.isEffective(strPostdata)) {
								postUrl(url, strPostdata.getBytes());
							} else if (url.contains("://")) {
								loadUrl(url);
							} else {
								loadUrl("http://" + url);
							}
						} catch (Exception ex) {

						}
					}
				});
			}
		}
	}

	/**
	 * 调用外部浏览器打开url
	 * 
	 * @param url
	 */
	private void startBrowser(String url) {
		// A null url is ignored; parse or start failures are only printed.
		if (url != null) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class MbWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			if (GenConstant.DEBUG) {
				Log.e(TAG, "shouldOverrideUrlLoading, url=" + url);
			}
			if (url.contains("wtai://wp/mc;")) {
				url = url.replace("wtai://wp/mc;", "tel:");
			}
			// A page signals a tap by navigating to this sentinel; setOnGestureListener must have
			// been called, or the dereference throws.
			if ("http://PassOnClickEvent/".equals(url)) {
				mOnGestureListener.onSingleTapUp();
				return true;
			}

			// The scheme is the lowercase text before the first colon: "MailTo:a@b" gives
			// "mailto", and a URL with no colon gives an empty ref.
			int end = url.indexOf(":");
			String ref = "";
			if (end != -1) {
				ref = url.substring(0, end).toLowerCase(Locale.ENGLISH);
			}

			if (ref.equals("tel")) {
				try {
					Intent i = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url.toLowerCase(Locale.ENGLISH)));
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if (ref.equals("mailto")) {
				try {
					Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if (ref.equals("sms") || ref.equals("smsto")) {
				try {
					Intent i = null;
					// For "sms:123?body=Hi%20there", splitting on '=' gives "Hi%20there" at index
					// 1, which is decoded to "Hi there". Only the text between the first and
					// second '=' is used, so a body containing '=' is cut there.
					String[] strSMS = url.split("\\=");
					if (url.contains("body")) {
						String putsms = URLDecoder.decode(strSMS[1].toString());
						i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
						i.putExtra("sms_body", putsms);
					} else {
						i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
						i.putExtra("sms_body", "");
					}

					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
					// If building or starting the SMS intent throws, the messaging app is opened
					// by its MIME type with no number or body.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setType("vnd.android-dir/mms-sms");
					startActivity(intent);
				}
				return true;
			} else if (ref.contains("wsns")) {
				if (url.contains("target") && url.contains("body")) {
					try {
						CharSequence[] chooseitems = { "新浪微博分享",
								"腾讯微博分享" };

						// The body is everything after the last '=', e.g.
						// "...target=x&body=Hello%21" gives "Hello!" after decoding. The
						// (Activity) cast throws if context is not an Activity, and the catch
						// below absorbs it.
						int t1 = url.lastIndexOf("=");
						int t2 = url.length();
						String body = url.substring(t1 + 1, t2);
						GenAlertDialogBuilder bulider = new GenAlertDialogBuilder(
								(Activity) context, chooseitems, "请选择分享方式",
								URLDecoder.decode(body), null);

						bulider.setHandler(new GenAlertDialogBuilder.ItemHandler() {
							@Override
							public void itemOnClick(GenAlertDialogBuilder obj,
									int which) {
								// Item 0 runs sinaWeiboShare and item 1 runs qqWeiboShare; other
								// indexes do nothing.
								switch (which) {
								case 0:
									obj.sinaWeiboShare();
									break;
								case 1:
									obj.qqWeiboShare();
									break;
								}
							}
						});
						
						final AlertDialog dialog = bulider.getDialog();
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// Only the first back press is acted on: it dismisses the dialog
								// unless the activity is finishing, and the key is consumed either
								// way.
								if (keyCode == KeyEvent.KEYCODE_BACK
										&& event.getRepeatCount() == 0) {
									if (GenConstant.DEBUG) {
										Log.e(TAG,
												"MbAlertDialogBuilder KeyEvent.KEYCODE_BACK");
									}
									if (context != null
											&& !((Activity) context)
													.isFinishing()) {
										dialog.dismiss();
									}
									return true;
								}
								return false;
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Any wsns URL is consumed even without target and body, so the view never
				// navigates to it.
				return true;
			} else if (ref.equals("")) {
				return super.shouldOverrideUrlLoading(view, "http://" + url);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "onPageFinished:" + url);
			}
			// For the two callback pages the default onPageFinished is skipped; every other URL
			// falls through to super.
			if (url.contains("http://www.app.example/weibo/callback#access_token=")) {
			} else if(url.contains("http://www.app.example/tencent/callback?code=")) {
			} else {
				super.onPageFinished(view, url);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "onPageStarted:" + url);
			}
			// The sentinel load is undone with goBack so the page stays put, then the tap is
			// relayed.
			if ("http://PassOnClickEvent/".equals(url)) {
				view.goBack();
				if (GenConstant.DEBUG) {
					Log.i(TAG, "onPageStarted: canGoBack = " + view.canGoBack());
				}
				mOnGestureListener.onSingleTapUp();
			} else if (url
					.contains("https://api.weibo.com/oauth2/default.html?code=")) {
				// Loading stops and the code is cut out: after '?' becomes '&', element 1 is the
				// first query pair, so "...default.html?code=abc&x=1" gives "code=abc" and
				// str_code "abc". str_code takes temp[1] whatever the key is.
				view.stopLoading();
				String str_tokeninfo = url;

				spSina = activity.getSharedPreferences("sina_token_info", Context.MODE_PRIVATE);
				str_tokeninfo = str_tokeninfo.replace("?", "&");
				str_tokeninfo = str_tokeninfo.split("&")[1];
				String[] temp = str_tokeninfo.split("=");
				String str_code = temp[1];
				if ("code".equals(temp[0])) {
					str_code = temp[1];
				}
				// The exchange runs on a new thread and its result returns through handler; this
				// callback then sleeps two seconds on its own thread before returning.
				new Thread(new GetSinaWeiboToken(str_code)).start();
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(url.contains("http://www.callback.example/?code=")) {
				view.stopLoading();
				if (GenConstant.DEBUG) {
					Log.e(TAG, "-------" + url);
				}
				String str_codeinfo = url;

				String str_code = "";
				spTencent = activity.getSharedPreferences("tencent_token_info",
						Context.MODE_PRIVATE);
				str_codeinfo = str_codeinfo.replace("?", "&");
				String[] newstr = str_codeinfo.split("&");
				try {
					// Pairs are read from index 1, past the URL head. code is kept for the
					// exchange, openid and openkey are stored at once, and without a code pair the
					// exchange still starts with "".
					for (int i = 1; i < newstr.length; i++) {
						String[] temp = newstr[i].split("=");
						if ("code".equals(temp[0])) {
							str_code = temp[1];
						} else if ("openid".equals(temp[0])) {
							spTencent.edit().putString("tencent_openid", temp[1]).commit();
						} else if ("openkey".equals(temp[0])) {
							spTencent.edit().putString("tencent_openkey", temp[1]).commit();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				new Thread(new GetTencentWeiboToken(str_code)).start();
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (url.contains("http://www.app.example/weibo/callback#error_uri=")){
				// The error redirect closes the host activity without loading the page.
				finishActivity();
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			if (GenConstant.DEBUG) {
				Log.e(TAG, " onReceivedSslError: " + error + ", url: "
						+ view.getUrl());
			}
			// Every SSL error cancels the load, so no page with a certificate error is shown.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "errcode: " + errorCode + " desc: " + description);
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "oldScale:" + oldScale);
			}
			if (GenConstant.DEBUG) {
				Log.e(TAG, "newScale:" + newScale);
			}
			super.onScaleChanged(view, oldScale, newScale);
		}
		
		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "onReceivedHttpAuthRequest");
			}
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}
	
	public void setOnGestureListener(OnGestureListener l) {
        mOnGestureListener = l;
    }

    public interface OnGestureListener {
        void onSingleTapUp();
    }
	
	/**
	 * Runs on a worker thread. Any exception, including one from a null activity, sends the fail
	 * code. Otherwise the raw reply is sent as the success payload, and handler checks it with
	 * Validator.isEffective.
	 */
	private class GetSinaWeiboToken implements Runnable {
		String code = "";
		
		public GetSinaWeiboToken(String code) {
			this.code = code;
		}
		@Override
		public void run() {
			try {
				String result;
				result = RemoteServer
						.commitSinaWeiboGetToken((BaseApplication) activity.getApplication(), code);
				HardWare.sendMessage(handler, GetSinaWeiboTokenSuccess, result);
			} catch (Exception e) {
				HardWare.sendMessage(handler, GetSinaWeiboTokenFail);
			}
		}
	}

	/**
	 * Same flow as GetSinaWeiboToken, with the tencent message codes and the tencent exchange
	 * call.
	 */
	private class GetTencentWeiboToken implements Runnable {
		String code = "";
		
		public GetTencentWeiboToken(String code) {
			this.code = code;
		}
		
		@Override
		public void run() {
			try {
				String result;
				result = RemoteServer
						.commitTencentWeiboGetToken((BaseApplication) activity.getApplication(),
								code);
				HardWare.sendMessage(handler, GetTencentWeiboTokenSuccess,
						result);
			} catch (Exception e) {
				HardWare.sendMessage(handler, GetTencentWeiboTokenFail);
			}
		}
	}
}

/*
 * Shows a web page named by fragment arguments inside a title bar with back, close and optional
 * share buttons and a progress bar. onCreate registers a Handler with HardWare under this
 * fragment's hashCode and reads the arguments. onCreateView then uses those arguments to configure
 * the views and start loading, and onDestroy stops loading and unregisters the same key. Key-down
 * messages act like the back button, and finishing the host activity is allowed only when
 * showClose is true.
 */
package com.zenvitor.library.commom.component;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenWebView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class GenWebViewFragment extends BaseFragment {

	private String TAG = "MbWebViewFragment";

	private boolean showClose = true;
	private boolean showBack = true;
	private String str_share_content = "";
	private String str_weibo_platform = "";

	private GenWebView web;
	private ProgressBar mPb;
	private TextView head;
	private String url, strTitle;
	private GenImageView headlogo;
	private Button quit, close, share;
	private RelativeLayout rl_title;
	private String imgPath;
	private boolean isScreenShot = false;
	private boolean isShowTitle = true;
	private boolean isshareurl = false;
	ShareInfo shareinfo;

	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "onCreateView");
		// Without a container no view is built, so web and the buttons stay null; onDestroy checks
		// web and the handler swallows the resulting errors.
		if (container == null) {
			return null;
		}

		View view = inflater.inflate(R.layout.webview, container, false);
		findViews(view);
		setListeners();
		// Loading starts only after findViews has passed the arguments and progress bar to web
		// through initMbWebView.
		web.startLoadUrl(url);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (GenConstant.DEBUG)
			Log.e(TAG, "....MODEL:" + Build.MODEL);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Errors are caught so teardown still completes; web is null when no view was created.
		try {
			if (web != null) {
				web.stopLoading();
			}
			// Uses the same hashCode key that init registered the handler under.
			HardWare.getInstance(context).UnRegisterHandler(hashCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (GenConstant.DEBUG)
			Log.d(TAG, "onDestroy");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		activity = getActivity();
		// init runs before getArgumentsData, so the handler is registered even when
		// getArgumentsData goes on to finish the activity.
		this.init();

		getArgumentsData();
	}

	private Context context;
	private Handler handler;

	private void init() {
		((BaseApplication) activity.getApplication()).globalInit();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// Any exception, such as quit still being null before the view exists or a
					// non-String obj, is swallowed.
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.OnKeyDown:
						// Reuses the back button's behaviour rather than duplicating it.
						quit.performClick();
						break;
					case MessageConstant.MainMessage.FinishActivity:
						String info = (String) msg.obj;
						// Only a FinishActivity message carrying exactly this marker string
						// finishes; others are ignored.
						if ("Mbwebview_finish".equals(info)) {
							finishActivity();
						}
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		((BaseApplication) activity.getApplication()).getHardware()
				.RegisterHandler(handler, hashCode());
	}

	/**
	 * 获取参数
	 */
	private void getArgumentsData() {
		Bundle bundle = getArguments();
		// Without a bundle every field keeps its default and url stays null.
		if (bundle != null) {
			url = bundle.getString("webview_url");
			strTitle = bundle.getString("webview_title");
			showClose = bundle.getBoolean("showClose", true);
			showBack = bundle.getBoolean("showBack", true);
			str_share_content = bundle.getString("share_content");
			str_weibo_platform = bundle.getString("weibo_platform");
			isScreenShot = bundle.getBoolean("isScreenShot", false);
			isShowTitle = bundle.getBoolean("show_title", true);
			imgPath = bundle.getString("imgPath");
			isshareurl = bundle.getBoolean("isshareurl", false);
			// An unusable url finishes the activity only when showClose is true; otherwise the
			// fragment goes on and loads it anyway.
			if (!Validator.isEffective(url)) {
				finishActivity();
			}
		}
	}

	private void findViews(View view) {
		rl_title = (RelativeLayout) view.findViewById(R.id.mainTitle);
		quit = (Button) view.findViewById(R.id.webview_quit);
		close = (Button) view.findViewById(R.id.webview_close);
		share = (Button) view.findViewById(R.id.webview_share);

		if (showClose) {
			close.setVisibility(View.VISIBLE);
		} else {
			close.setVisibility(View.INVISIBLE);
		}
		if (showBack) {
			quit.setVisibility(View.VISIBLE);
		} else {
			quit.setVisibility(View.INVISIBLE);
		}
		// Share mode hides close even when showClose is true and builds the share payload from the
		// title and url; shareinfo stays null otherwise, which the share listener checks.
		if (isshareurl) {
			close.setVisibility(View.INVISIBLE);
			share.setVisibility(View.VISIBLE);

			shareinfo = new ShareInfo();
			shareinfo.setTitle(strTitle);
			shareinfo.setImageUrl(
					"http://www.sample-school.example/img/smllogo.png", 2002,
					false);
			shareinfo.setLink(url);
			String content = "【学习助手】点击 " + url + " 查看详情";
			shareinfo.setContent(content);
		} else {
			share.setVisibility(View.GONE);
		}

		head = (TextView) view.findViewById(R.id.webviewTitle);
		headlogo = (GenImageView) view.findViewById(R.id.imgLogo);
		mPb = (ProgressBar) view.findViewById(R.id.ProgressBar);
		mPb.setProgress(0);

		web = (GenWebView) view.findViewById(R.id.webview);

		// Must follow the lookups of web and mPb, since it hands mPb to the web view.
		initMbWebView();

		// Without a usable title the layout's default text and logo stay shown.
		if (Validator.isEffective(strTitle)) {
			head.setText(strTitle);
			headlogo.setVisibility(View.GONE);
		}
		if (isShowTitle) {
			rl_title.setVisibility(View.VISIBLE);
		} else {
			rl_title.setVisibility(View.GONE);
		}

	}

	private void setListeners() {
		quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back walks the page history first and falls back to finishActivity only at the
				// first page.
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finishActivity();
				}
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareinfo != null) {
					HardWare.showShareDialog(context, null, shareinfo, 0, null);
				}
			}
		});
	}

	private void initMbWebView() {
		web.setActivity(activity);
		web.setContext(context);
		web.setShareContent(str_share_content);
		web.setPlatform(str_weibo_platform);
		web.setIsScreenShot(isScreenShot);
		web.setImgPath(imgPath);
		web.setProgressBar(mPb);
	}
	
	/**
	 * Exposes the handler so other code can post OnKeyDown or FinishActivity messages to this
	 * fragment.
	 */
	public Handler getHandler() {
		return handler;
	}

	private void finishActivity() {
		// showClose doubles as permission to finish: when it is false the close button is hidden,
		// quit does nothing at the first page and finish messages have no effect.
		if (showClose) {
			activity.finish();
		}
	}

}

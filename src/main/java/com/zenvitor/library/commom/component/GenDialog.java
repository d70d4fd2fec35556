/*
 * Base for the app's dialogs on the general_dialog layout: a full-size root holding the dialog
 * body, with a title, a message area, a frame for a subclass main view and a frame for an optional
 * bottom view. onCreate wires these views, then calls the subclass hooks in the order
 * inflaterMainView, inflaterBottomView, setListener, init, so init can rely on every view field.
 * Messages reach subclasses through a Handler, which forwards search results to onSearchFinished
 * and image updates to the notifier. The public setters touch view fields that exist only after
 * onCreate, so they belong in init or after show().
 */
package com.zenvitor.library.commom.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenScrollView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

/**
 * Base dialog on layout general_dialog. Subclasses supply the main and bottom views. The handler
 * is registered with HardWare under hashCode() in onCreate and onStart and removed under the
 * same key in onStop.
 */
public abstract class GenDialog extends Dialog {

	/**
	 * Used both for mCallback and mTouchOutside. Inside this class only the touch-outside path is
	 * invoked, with isOk true and mInfo.
	 */
	public interface OnGenDialogCallback {

		/**
		 * @param object
		 *            由子类返回类型进行转换
		 */
		public void onDialogCallback(boolean isOk, Object object);
	}

	protected OnGenDialogCallback mCallback;
	protected OnGenDialogCallback mTouchOutside;
	protected RelativeLayout root;
	protected FrameLayout fl_bottom;
	protected FrameLayout fl_frame;
	protected View v_dialog;// 主题view

	protected View v_message_line;// 消息线
	protected View v_message_bottom;// 消息底部
	protected View v_title_line;// 标题线
	protected TextView tv_title;// 标题
	protected TextView tv_message;// 消息
	protected GenScrollView scrollview;// 消息滚动区
	protected TextView tv_message_in_scrollview;// 滚动区内消息
	protected Context mContext;
	protected int mGravity;

	/**
	 * Payload from the constructor or setData, handed back to the touch-outside callback.
	 */
	protected Object mInfo;

	/**
	 * Static, so each construction overwrites it for all dialogs with the newest dialog's runtime
	 * class name.
	 */
	protected static String TAG = "GenDialog";

	protected Handler mHandler;
	protected ImagesNotifyer mImagesNotifyer;

	public GenDialog(Context context, int theme, int gravity, Object info) {
		super(context, theme);
		// getClass() is dispatched dynamically even through super, so this yields the concrete
		// subclass's name.
		TAG = super.getClass().getName();
		// The context must be an Activity. Any other Context fails this cast before the dialog is
		// built.
		setOwnerActivity((Activity) context);
		if (GenConstant.DEBUG)
			Log.d(TAG, "GenDialog");

		mContext = context;
		mInfo = info;
		mGravity = gravity;

		mImagesNotifyer = new ImagesNotifyer();
	}

	public GenDialog(Context context, int theme, Object info) {
		// Defaults to bottom-aligned placement.
		this(context, theme, Gravity.BOTTOM, info);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.general_dialog);
		// Created on the thread running onCreate, normally the main thread, so handleMessage runs
		// there and may touch views. An exception from a hook is printed and does not propagate
		// out of handleMessage.
		mHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						onSearchFinished(msg.arg1, msg.arg2, msg.obj);
						break;

					case MessageConstant.ImageChanged:
						// ImageChanged must carry a String in obj. Any other type throws
						// ClassCastException, which the catch absorbs.
						mImagesNotifyer.UpdateView((String) msg.obj);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		if (GenConstant.DEBUG)
			Log.d(TAG, "onCreate");
		root = (RelativeLayout) findViewById(R.id.dialog_root);
		// The root fills the window and its gravity places the body; for example, Gravity.BOTTOM
		// pins the body to the bottom edge.
		root.setGravity(mGravity);
		if (Gravity.CENTER == mGravity) {// 如果在中间，则需要相关处理
			// Only centered dialogs get 10 dp, converted by HardWare.dip2px, on all four sides.
			// Other gravities keep the layout's padding.
			int padingDp = HardWare.dip2px(mContext, 10);
			root.setPadding(padingDp, padingDp, padingDp, padingDp);
		}
		v_dialog = findViewById(R.id.dialog_dialog);

		v_title_line = findViewById(R.id.dialog_title_line);
		tv_title = (TextView) findViewById(R.id.dialog_title);

		v_message_line = findViewById(R.id.dialog_message_line);
		v_message_bottom = findViewById(R.id.dialog_message_bottom);
		tv_message = (TextView) findViewById(R.id.dialog_message);
		scrollview = (GenScrollView) findViewById(R.id.scrollview);
		tv_message_in_scrollview = (TextView) findViewById(R.id.tv_message_in_scrollview);
		fl_frame = (FrameLayout) findViewById(R.id.dialog_frame);
		fl_bottom = (FrameLayout) findViewById(R.id.dialog_bottom);

		// 当mainview未空时，默认显示messageview
		View mainView = inflaterMainView(LayoutInflater.from(mContext));
		// A non-null main view replaces whatever the frame held. A null one leaves the frame as
		// laid out and reveals the plain message text instead.
		if (null != mainView) {
			fl_frame.removeAllViewsInLayout();
			fl_frame.addView(mainView);
		} else {
			tv_message.setVisibility(View.VISIBLE);
		}

		View bottomView = inflaterBottomView(LayoutInflater.from(mContext));
		// A null bottom view keeps the frame as the layout defines it.
		if (bottomView != null) {
			fl_bottom.removeAllViewsInLayout();
			fl_bottom.addView(bottomView);
		}

		// A tap that reaches the root lies outside the body, because v_dialog consumes its own
		// clicks. Without an outside callback the dialog simply dismisses.
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTouchOutside != null)
					mTouchOutside.onDialogCallback(true, mInfo);
				else
					dismiss();
			}
		});

		// 拦截点击，避免点击对话框内部时关闭
		v_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// The hooks run only after every view field above is assigned. Registering before init
		// means HardWare already knows the handler when init runs.
		setListener();
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
		init();
	};

	protected abstract void setListener();

	protected abstract void init();

	/**
	 * Ignores results by default. Subclasses override it to receive arg1, arg2 and obj from a
	 * SearchFinished message.
	 */
	protected void onSearchFinished(int arg1, int arg2, Object msgObj) {

	};

	@Override
	protected void onStart() {
		super.onStart();
		// Dialog.show calls onStart on every show, including later shows after a dismissal, so the
		// handler is registered each time the dialog appears. It is removed in onStop when the
		// dialog is dismissed.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
	}

	@Override
	protected void onStop() {
		super.onStop();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}

	/**
	 * @param info
	 *            传给子类，转换为真实类型
	 */
	public void setData(Object info) {
		// Replaces only the stored payload; no view is refreshed.
		mInfo = info;
	}

	public Object getData() {
		return mInfo;
	}

	/**
	 * Like every view setter here, this needs onCreate to have run, because before the first
	 * show() the view fields are null.
	 */
	public void setTitleStr(CharSequence str) {
		tv_title.setText(str);
	}

	public String getTitle() {
		return tv_title.getText().toString();
	}

	public void setTitlePadding(int left, int top, int right, int bottom) {
		tv_title.setPadding(left, top, right, bottom);
	}

	public void setDialogBackground(int resid) {
		// Makes the title, frame and bottom backgrounds transparent so the single resource on the
		// body shows behind them.
		v_dialog.setBackgroundResource(resid);
		tv_title.setBackgroundResource(R.color.color_transparent);
		fl_frame.setBackgroundResource(R.color.color_transparent);
		fl_bottom.setBackgroundResource(R.color.color_transparent);
	}

	/**
	 *
	 * @param backgroundResID
	 *            标题背景
	 * @param fontColor
	 *            标题字体颜色
	 * @param fontSize
	 *            标题大小,Dp(与分辨率无关)
	 * @param gravity
	 *            标题位置
	 * @param show
	 *            true：显示；false：隐藏
	 */
	public void initTitle(int backgroundResID, int fontColor, int fontSize, int gravity, boolean show) {
		setTitleBackground(backgroundResID);
		setTitleColor(fontColor);
		setTitleSize(fontSize);
		setTitleGravity(gravity);
		// show toggles only the divider line under the title, not the title text.
		View v = findViewById(R.id.dialog_title_line);
		v.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param textSizeDp
	 *            标题大小,Dp(与分辨率无关)
	 */
	public void setTitleSize(int textSizeDp) {
		tv_title.setTextSize(textSizeDp);
	}

	/**
	 * @param fontColor
	 *            标题字体颜色
	 */
	public void setTitleColor(int fontColor) {
		tv_title.setTextColor(fontColor);
	}

	/**
	 * @param backgroundResId
	 *            标题背景
	 */
	public void setTitleBackground(int backgroundResId) {
		tv_title.setBackgroundResource(backgroundResId);
	}

	public void setTitleGravity(int gravity) {
		tv_title.setGravity(gravity);
	}

	public void setMessage(CharSequence str) {
		tv_message.setText(str);
		// Forces the message visible, whether or not a main view was inflated.
		tv_message.setVisibility(View.VISIBLE);
	}

	/**
	 * @param gravity
	 *            (Gravity.CENTER,Gravity.TOP,Gravity.LEFT,...)
	 */
	public void setMessageGravity(int gravity) {
		tv_message.setGravity(gravity);
	}

	public String getMessage() {
		return tv_message.getText().toString();
	}

	/**
	 * @param textSizeDp
	 *            消息大小,Dp(与分辨率无关)
	 */
	public void setMessageSize(int textSizeDp) {
		tv_message.setTextSize(textSizeDp);
	}

	/**
	 * @param fontColor
	 *            消息字体颜色
	 */
	public void setMessageColor(int fontColor) {
		tv_message.setTextColor(fontColor);
	}

	public void setMessageBackground(int backgroundResId) {
		tv_message.setBackgroundResource(backgroundResId);
	}

	public void setMessageInScrollView(CharSequence str) {
		// Swaps the plain message for the scrollable one. A later setMessage call makes tv_message
		// visible again.
		tv_message.setVisibility(View.GONE);
		scrollview.setVisibility(View.VISIBLE);
		tv_message_in_scrollview.setText(str);
	}

	public void setDialogPading(int left, int top, int right, int bottom) {
		left = HardWare.dip2px(mContext, left);
		top = HardWare.dip2px(mContext, top);
		right = HardWare.dip2px(mContext, right);
		bottom = HardWare.dip2px(mContext, bottom);
		v_dialog.setPadding(left, top, right, bottom);
	}

	/**
	 * Applied as padding on the full-size root, which keeps the body that far from the window
	 * edges. It replaces the 10 dp inset set for centered dialogs.
	 */
	public void setDialogMarging(int left, int top, int right, int bottom) {
		left = HardWare.dip2px(mContext, left);
		top = HardWare.dip2px(mContext, top);
		right = HardWare.dip2px(mContext, right);
		bottom = HardWare.dip2px(mContext, bottom);
		root.setPadding(left, top, right, bottom);
	}

	public void setMainViewHeight(int heightDp) {
		// Only the existing layout params object is changed. The width is forced to match the
		// parent along with the converted dp height.
		v_dialog.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
		v_dialog.getLayoutParams().height = HardWare.dip2px(mContext, heightDp);
	}

	public void setMainViewHeightWrapContent() {
		v_dialog.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
		v_dialog.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
	}

	public void setMainViewSize(int widthDp, int heightDp) {
		v_dialog.getLayoutParams().width = HardWare.dip2px(mContext, widthDp);
		v_dialog.getLayoutParams().height = HardWare.dip2px(mContext, heightDp);
	}

	protected abstract View inflaterBottomView(LayoutInflater inflater);

	protected abstract View inflaterMainView(LayoutInflater inflater);

	public void setOnDialogCallback(OnGenDialogCallback callback) {
		mCallback = callback;
	}

	public void setOnTouchOutsideCallback(OnGenDialogCallback callback) {
		// When set, outside taps call this with true and mInfo instead of dismissing, so the
		// callback must dismiss if that is wanted.
		mTouchOutside = callback;
	}
}

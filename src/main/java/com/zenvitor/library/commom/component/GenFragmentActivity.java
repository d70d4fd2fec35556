/*
 * Base activity that builds its screen through subclass hooks, keeps one cancelable progress
 * dialog, and routes messages from its Handler to subclass callbacks. onCreate calls the hooks in
 * a fixed order: getLayoutResID, getIntentData, findViews, setListener and then init. The Handler
 * is registered with HardWare under this instance's hashCode and unregistered with the same key in
 * onDestroy. onDestroy also frees the DataProvider agent keyed by mKey and releases the last
 * BaseInfo received, unless setRecycle(false) was called.
 */
package com.zenvitor.library.commom.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

public abstract class GenFragmentActivity extends BaseFragmentActivity {

	/**
	 * TAG is static, so every instance shares it and each onCreate overwrites it.
	 */
	protected static String TAG = "GenFragmentActivity";

	private ProgressDialog pd_dialog;
	protected Handler mHandler;
	protected String mKey;
	protected Context mContext = this;
	protected ImagesNotifyer mImagesNotifyer;
	protected GenTitleBar tb_titlebar;
	private BaseInfo mInfo;
	/**
	 * Set from the Bundle passed to onCreate, so it is true only when the activity is being
	 * recreated from saved state.
	 */
	private boolean mIsSavedInstanceStateNotNull = true;

	/**
	 * When false, onDestroy leaves the last received BaseInfo unreleased.
	 */
	boolean mIsRecycle = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIsSavedInstanceStateNull(savedInstanceState);
		// super.getClass() still returns the runtime subclass, so TAG becomes the concrete
		// activity's class name. The most recently created activity's name wins for all instances.
		TAG = super.getClass().getName();
		// A value of 0 or less skips setContentView, and the title bar is then looked up in the
		// view returned by findViews.
		int layouId = getLayoutResID();
		if (layouId > 0) {
			setContentView(layouId);
		}

		if (GenConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		mContext = this;
		// The hash code as a decimal string is the key whose DataProvider agent is freed in
		// onDestroy.
		mKey = "" + hashCode();
		mImagesNotifyer = new ImagesNotifyer();

		pd_dialog = new ProgressDialog(this);
		pd_dialog.setMessage(HardWare.getString(mContext, R.string.waiting_));
		// Back cancels the dialog and finishes the activity, but a touch outside the dialog does
		// not cancel it.
		pd_dialog.setCancelable(true);
		pd_dialog.setCanceledOnTouchOutside(false);
		pd_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				GenFragmentActivity.this.finish();
			}
		});
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (GenConstant.DEBUG) {
					Log.d(TAG, "handleMessage what : " + msg.what
							+ " arg1 :" + msg.arg1 + " arg2 : " + msg.arg2
							+ " obj : " + msg.obj);
				}
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only BaseInfo results are checked for an error code. onSearchFinised
						// runs afterwards in every case, even when a Login or BuyPoint screen was
						// just started.
						if (msg.obj instanceof BaseInfo) {
							mInfo = (BaseInfo) msg.obj;
							if ("200"
									.equals(mInfo.getErrCode())) {
								Intent intent = new Intent(mContext,
										LoginActivity.class);
								mContext.startActivity(intent);
							} else if ("202"
									.equals(mInfo.getErrCode())) {
								Intent intent = new Intent(mContext,
										BuyPointActivity.class);
								// The point string is converted with DataConverter.parseDouble and
								// passed as the "point" extra.
								intent.putExtra("point",
										DataConverter.parseDouble(mInfo
												.getPoint()));
								mContext.startActivity(intent);
							} else if ("1".equals(mInfo.getErrCode())) {
								showFailView(false, true, false,
										R.drawable.bg_zanwuxinxi, mInfo.getMsg());
							} else if ("0".equals(mInfo.getErrCode())) {
								
							} else if ("205".equals(mInfo.getErrCode())) {
								showFailView(false, true, false,
										R.drawable.bg_zanwuxinxi, mInfo.getMsg());
							}else if ("208".equals(mInfo.getErrCode())) {
								
							}

						}
						onSearchFinised(msg.arg1, msg.arg2, msg.obj);
						break;
					case MessageConstant.ImageChanged:
						mImagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						// The subclass decides through showDialog(msg), and the dialog is shown
						// only if it is not already showing.
						if (showDialog(msg)) {
							if (pd_dialog != null && !pd_dialog.isShowing()) {
								pd_dialog.show();
							}
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						// The title bar's progress bar is hidden even when closeDialog(msg)
						// returns false.
						if (closeDialog(msg)) {
							pd_dialog.dismiss();
						}

						if (tb_titlebar != null) {
							tb_titlebar.hideProgressBar();
						}

						break;
					default:
						onOtherCallback(msg.what, msg.arg1, msg.arg2, msg.obj);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		// The key must match the hashCode passed to UnRegisterHandler in onDestroy.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
		// Intent data is read before views are found, so findViews, setListener and init can all
		// use it.
		getIntentData(getIntent());
		View view = findViews();
		if (layouId > 0) {
			tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		} else if (view != null) {
			// If the returned view has no such id or holds a different type, tb_titlebar stays
			// null.
			try {
				tb_titlebar = (GenTitleBar) view
						.findViewById(R.id.tb_titlebar);
			} catch (Exception e) {
				if (GenConstant.DEBUG) {
					Log.d(TAG, "these is not titlebar");
				}
			}
		}

		if (tb_titlebar != null) {
			tb_titlebar.setCurActivity(this);
		}

		setListener();
		init();
	}

	private void setIsSavedInstanceStateNull(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mIsSavedInstanceStateNotNull = true;
		} else {
			mIsSavedInstanceStateNotNull = false;
		}
	}

	public boolean getIsSavedInstanceStateNotNull() {
		return mIsSavedInstanceStateNotNull;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (GenConstant.DEBUG) {
			Log.e(TAG, "onStart");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (GenConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (GenConstant.DEBUG) {
			Log.e(TAG, "onPause");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (GenConstant.DEBUG) {
			Log.e(TAG, "onStop");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (GenConstant.DEBUG) {
			Log.e(TAG, "onDestroy");
		}
		// The dialog is dismissed so that it does not outlive the activity's window.
		if (pd_dialog != null) {
			pd_dialog.dismiss();
		}
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		DataProvider.getInstance(mContext).freeAgent(mKey);
		// Only the most recent BaseInfo from SearchFinished is held, so earlier results are not
		// released here.
		if (mInfo != null && mIsRecycle) {
			mInfo.Release();
		}
	}
	
	public void setRecycle(boolean isRecycle){
		mIsRecycle = isRecycle;
	}

	/**
	 * 
	 * @param dataType
	 *            消息的参数1
	 * @param arg2
	 *            消息的参数2
	 * @param result
	 *            BaseInfo的子类或其它
	 */
	protected abstract void onSearchFinised(int dataType, int arg2,
			Object result);

	/**
	 * 其它消息的响应处理
	 * 
	 * @param what
	 *            消息的what值
	 * @param arg1
	 *            消息的参数1
	 * @param arg2
	 *            消息的参数2
	 * @param result
	 *            BaseInfo的子类或其它
	 */
	protected abstract void onOtherCallback(int what, int arg1, int arg2,
			Object result);

	/**
	 * 返回需要显示在界面上的Layout ResourceId none > 0
	 */
	protected abstract int getLayoutResID();

	/**
	 * 控制显示在页面上的具体View实例 也可能View在Layout中，这个化 直接返回View null
	 */
	protected abstract View findViews();

	/**
	 * 根据显示的View 实例化这个View中的内容
	 */
	protected abstract void init();

	/**
	 * 使用Intent中的数据
	 */
	protected abstract void getIntentData(Intent intent);

	/**
	 * 为View中显示的具体View 设置各种事件触发
	 */
	protected abstract void setListener();

	/**
	 * show dialog
	 */
	protected abstract boolean showDialog(Message msg);

	/**
	 * close dialog
	 */
	protected abstract boolean closeDialog(Message msg);

	/**
	 * These public variants skip the message hooks. closeDialog hides rather than dismisses, so
	 * the same dialog can be shown again.
	 */
	public void showDialog() {
		if (pd_dialog != null && !pd_dialog.isShowing()) {
			pd_dialog.show();
		}
	}

	public void closeDialog() {
		if (pd_dialog != null) {
			pd_dialog.hide();
		}
	}
}

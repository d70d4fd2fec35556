/*
 * Base fragment that supplies a progress dialog, an optional title bar, and a Handler registered
 * with HardWare from onCreate until onDestroy. Subclasses build views in findViews, wire them in
 * setListener and fill them in init, called in that order across onCreateView and onViewCreated.
 * Incoming messages are sorted by type: search results are checked for error codes and may show a
 * failure view before onSearchFinised, dialog messages show or close the progress dialog when the
 * subclass agrees, and any other type goes to onOtherCallback. onDestroy unregisters the handler,
 * frees the data agent under the fragment's key and may release the last result.
 */
package com.zenvitor.library.commom.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

public abstract class GenFragment extends BaseFragment {

	protected ImagesNotifyer mImagesNotifyer;
	protected ProgressDialog pd_dialog;
	protected Context mContext;
	/**
	 * The hash code as a string. It keys this fragment's entry for DataProvider.freeAgent in
	 * onDestroy.
	 */
	protected String mKey;
	protected GenTitleBar tb_titlebar;
	protected Handler mHandler;
	/**
	 * Latest BaseInfo received in a SearchFinished message. It is released in onDestroy when
	 * mIsRecycle is set.
	 */
	private BaseInfo mInfo;
	private View v_root;
	/**
	 * Defaults to true, so the result is released on destroy unless setRecycle(false) is called.
	 */
	protected boolean mIsRecycle = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (GenConstant.DEBUG)
			Log.e(TAG, "onCreate");
		mContext = getActivity();
		mKey = "" + hashCode();

		mImagesNotifyer = new ImagesNotifyer();

		// The subclass reads its incoming data before the dialog and handler are built.
		getIntentData();

		pd_dialog = new ProgressDialog(mContext);
		pd_dialog.setMessage(HardWare.getString(mContext, R.string.waiting_));
		pd_dialog.setCancelable(true);
		pd_dialog.setCanceledOnTouchOutside(false);
		// Outside taps are disabled, but any other cancel of the progress dialog finishes the
		// whole host activity.
		pd_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				((Activity) mContext).finish();
			}
		});

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (GenConstant.DEBUG)
					Log.d(GenFragment.TAG, "what : " + msg.what + " arg1 : " + msg.arg1 + " arg2 : " + msg.arg2 + " obj : " + msg.obj);
				try {
					switch (msg.what) {

					case MessageConstant.SearchFinished:
						// Error codes: "0" and "208" show nothing, while "1" and "205" show the
						// no-information view with the server message. Any other code, null
						// included, shows the network-error view with its third flag true; for
						// example, "500" takes that last branch.
						if (msg.obj instanceof BaseInfo) {
							mInfo = (BaseInfo) msg.obj;
							if ("1".equals(mInfo.getErrCode())) {
								showFailView(false, true, false, R.drawable.bg_zanwuxinxi, mInfo.getMsg());
							} else if (!"0".equals(mInfo.getErrCode())) {

								if ("205".equals(mInfo.getErrCode())) {
									showFailView(false, true, false, R.drawable.bg_zanwuxinxi, mInfo.getMsg());
								} else if (!"208".equals(mInfo.getErrCode()))
									showFailView(false, true, true, R.drawable.bg_wangluoyichang, getString(R.string.NetWorkException));
							}
						}
						// The subclass gets every SearchFinished message, even after a failure
						// view was shown or when obj is not a BaseInfo.
						onSearchFinised(msg.arg1, msg.arg2, msg.obj);
						break;
					case MessageConstant.ImageChanged:
						mImagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						// The subclass decides per message whether the dialog appears. A dialog
						// already showing is left alone.
						if (showDialog(msg)) {
							if (pd_dialog != null && !pd_dialog.isShowing())
								pd_dialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (closeDialog(msg))
							pd_dialog.dismiss();

						// The title bar's progress is hidden on every close message, whatever
						// closeDialog returned.
						if (tb_titlebar != null)
							tb_titlebar.hideProgressBar();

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
		// Registered once here and removed only in onDestroy, so messages keep arriving between
		// onDestroyView and a recreated view.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so the debug logs from onCreate onward use this tag.
		TAG = "GenFragment";
		if (GenConstant.DEBUG)
			Log.e(TAG, "onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (GenConstant.DEBUG)
			Log.e(TAG, "onCreateView");

		// The returned root is kept for setBackgroundColor, which fails if called before this
		// point.
		v_root = findViews(inflater);
		try {
			// The title bar is optional. In a layout without it, findViewById returns null, the
			// next call throws, the exception is caught, and tb_titlebar stays null.
			tb_titlebar = (GenTitleBar) v_root.findViewById(R.id.tb_titlebar);
			tb_titlebar.setCurActivity(getActivity());
		} catch (Exception e) {
			if (GenConstant.DEBUG) {
				Log.d(TAG, "these is not titlebar");
			}
		}
		setListener();
		return v_root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (GenConstant.DEBUG)
			Log.e(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// init runs once the view exists, after findViews and setListener.
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (GenConstant.DEBUG)
			Log.e(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (GenConstant.DEBUG)
			Log.e(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (GenConstant.DEBUG)
			Log.e(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (GenConstant.DEBUG)
			Log.e(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (GenConstant.DEBUG)
			Log.e(TAG, "onViewCreated");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (GenConstant.DEBUG)
			Log.e(TAG, "onDetach");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		if (pd_dialog != null) {
			pd_dialog.dismiss();
		}
		// Uses the same key set in onCreate.
		DataProvider.getInstance(mContext).freeAgent(mKey);
		if (mInfo != null && mIsRecycle) {
			mInfo.Release();
		}
		if (GenConstant.DEBUG)
			Log.e(TAG, "onDestroy");
	}

	public void setBackgroundColor(int color) {
		v_root.setBackgroundColor(color);
	}

	/**
	 * @param isRecycle
	 *            是否是活动最后一次显示,如果是,在onDestroy中释放掉缓存占用的空间.默认都释放
	 */
	public void setRecycle(boolean isRecycle) {
		this.mIsRecycle = isRecycle;
	}

	public void showDialog() {
		// Skipped while already showing, so repeated calls open a single dialog.
		if (pd_dialog != null && !pd_dialog.isShowing()) {
			pd_dialog.show();
		}
	}

	public void closeDialog() {
		if (pd_dialog != null) {
			// hide keeps the dialog instance for later showDialog calls; onDestroy dismisses it.
			pd_dialog.hide();
		}
	}

	protected abstract boolean showDialog(Message msg);

	protected abstract boolean closeDialog(Message msg);

	protected abstract View findViews(LayoutInflater inflater);

	protected abstract void setListener();

	protected abstract void onSearchFinised(int arg1, int arg2, Object msg);

	protected abstract void onOtherCallback(int what, int arg1, int arg2, Object msg);

	protected abstract void getIntentData();

	protected abstract void init();

}

package com.zenvitor.library.commom.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.banner.info.BannerInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

/**
 * Base of the app's fragment activities (twin of BaseFragment): owns the empty/fail view that a
 * screen hands over with setFailView and shows or hides with the showFailView family.
 */
public class BaseFragmentActivity extends FragmentActivity {
	private static final String TAG = "BaseFragmentActivity";

	protected GenImageTextView failview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app's start work (request handling, images, timers) runs once, when the first screen opens.
		((BaseApplication) getApplication()).globalInit();
		if (GenConstant.DEBUG)
			Log.d(TAG, "onCreate " + getClass().getName());
	}

	/**
	 * Reuses the existing view. The click listener is always replaced, and a null callback clears
	 * it.
	 */
	protected GenImageTextView makeFailView(View.OnClickListener updatecallback) {
		if (failview == null)
			failview = new GenImageTextView(this, true);
		failview.setOnClickListener(updatecallback);
		failview.setVisibility(View.GONE);
		return failview;
	}

	/**
	 * A null callback keeps the view's listener; a null view is replaced by a new one.
	 */
	protected GenImageTextView setFailView(GenImageTextView view, View.OnClickListener updatecallback) {
		failview = view;
		if (failview == null) {
			failview = new GenImageTextView(this, true);
		}
		if (updatecallback != null)
			failview.setOnClickListener(updatecallback);
		failview.setVisibility(View.GONE);
		return failview;
	}

	protected void showFailView(boolean FailLoad) {
		showFailView(true, FailLoad, false, "");
	}

	protected void showFailView(boolean FailLoad, String content) {
		showFailView(true, FailLoad, false, content);
	}

	protected void showFailView(boolean toast, boolean FailLoad, String content) {
		showFailView(toast, FailLoad, false, content);
	}

	protected void showFailViewNoToast(boolean FailLoad) {
		showFailView(false, FailLoad, false, HardWare.getString(this, R.string.click4refresh));
	}

	protected void showFailViewNoToast(boolean FailLoad, String content) {
		showFailView(false, FailLoad, false, content);
	}

	protected void showFailViewNoToast(boolean FailLoad, boolean isClickAble, String content) {
		showFailView(false, FailLoad, isClickAble, content);
	}

	/**
	 * Toasts only when toast is set and there is no network. A failed load shows drawableId and
	 * makes the view clickable for a retry; otherwise only the text is shown.
	 */
	protected void showFailView(boolean toast, boolean FailLoad, boolean isClickAble,
			int drawableId, String content) {
		if (toast && !HardWare.isNetworkAvailable(this)) {
			HardWare.ToastShort(this, HardWare.getString(this, R.string.netserver_exeception));
		}
		if (failview != null) {
			failview.getImageView().clearAnimation();
			if (FailLoad || isClickAble) {
				TextView failText = failview.getTextView();
				failText.setGravity(Gravity.CENTER);
				failText.setTextColor(getResources().getColor(R.color.color_7));
			} else {
				failview.setClickable(false);
			}
			failview.setText(Validator.isEffective(content) ? content
					: HardWare.getString(this, R.string.click4refresh));
			if (FailLoad) {
				failview.getImageView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				failview.getImageView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				try {
					failview.setImageResource(drawableId);
				} catch (Exception e) {
				}
				failview.setClickable(true);
			} else {
				failview.hideImage();
			}
			failview.setVisibility(View.VISIBLE);
		}
	}

	protected void showFailView(boolean toast, boolean FailLoad, boolean isClickAble, String content) {
		if (FailLoad) {
			showFailView(toast, true, isClickAble, R.drawable.bg_zanwuxinxi, content);
		} else {
			showFailView(toast, false, isClickAble, 0, content);
			if (failview != null) {
				failview.setClickable(isClickAble);
			}
		}
	}

	/**
	 * Taps are disabled while loading. An AnimationDrawable resource starts animating right away.
	 */
	protected void showWaitingView(Context context, int resId) {
		if (failview != null) {
			failview.setText(HardWare.getString(this, R.string.loading_));
			failview.setImageResource(resId);
			failview.getImageView().clearAnimation();
			if (failview.getImageView().getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) failview.getImageView().getDrawable()).start();
			}
			failview.setClickable(false);
			failview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Lets the fail text take the whole width, for long server messages.
	 */
	protected void setFailViewTextWidthFill() {
		if (failview != null) {
			TextView failText = failview.getTextView();
			ViewGroup.LayoutParams lp = failText.getLayoutParams();
			if (lp != null) {
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				failText.setLayoutParams(lp);
			}
			failText.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Opens what a banner or push item points at, as BaseFragment.onBannerBarClick does.
	 */
	public static void onBannerBarClick(Context context, BannerInfo info, int advType) {
		BaseFragment.onBannerBarClick(context, info, advType);
	}

	protected void hideFailView() {
		if (failview != null) {
			failview.setVisibility(View.GONE);
		}
	}
}

/*
 * Converts a money amount into points. The user enters an amount up to the MaxMoney extra, sees a
 * live preview of the points at the M2pratio extra rate, and submits it. The changetype extra, a
 * ChangeType code, is passed through to the request unchanged. A valid submit sends an
 * asynchronous request through the application handler. onSearchFinised shows the reply's message
 * and closes the screen when its error code is "0", while an amount above the limit opens a
 * one-button dialog instead of sending.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

/**
 * 积分充值
 * 
 */
public class Change2PointActivity extends GenFragmentActivity {

	/**
	 * Codes sent as changetype with the request; Scholarship2Point is also the default when the
	 * intent carries no changetype extra.
	 */
	public interface ChangeType {
		public static final int Scholarship2Point = 0;// 学币转积分
		public static final int RedEnvelope2Point = 1;// 红包转积分
	}

	TextView tv_total;
	EditText et_money;
	TextView tv_count;
	Button btn_change;

	String mMaxMoney;
	/**
	 * Points per unit of money; it defaults to 1, so without an M2pratio extra the preview equals
	 * the amount typed.
	 */
	double mM2pratio = 1;
	int mChangeType = ChangeType.Scholarship2Point;

	@Override
	protected int getLayoutResID() {
		return R.layout.user_change2point;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mMaxMoney = intent.getStringExtra("MaxMoney");
		mM2pratio = intent.getDoubleExtra("M2pratio", 1);
		mChangeType = intent.getIntExtra("changetype",
				ChangeType.Scholarship2Point);
	}

	@Override
	protected View findViews() {
		tv_total = (TextView) findViewById(R.id.tv_total);
		et_money = (EditText) findViewById(R.id.et_money);
		tv_count = (TextView) findViewById(R.id.tv_count);
		btn_change = (Button) findViewById(R.id.btn_change);
		tv_total.setText(HardWare.getString(mContext, R.string.max_point_can_change)
				+ mMaxMoney+HardWare.getString(mContext, R.string.yuan));
		return null;
	}

	@Override
	protected void setListener() {
		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit; a blank field leaves result empty, so the label then shows
				// only its prefix.
				String strpoint = s.toString().trim();
				String result = "";
				if (Validator.isEffective(strpoint)) {
					double point = DataConverter.parseDouble(strpoint);
					// Worked example: typing 12.5 with a ratio of 2 gives 25.0, which is passed
					// through PriceDecimalFormat and then RemoveZeroAndDot before display.
					point = point * mM2pratio;
					result = DataConverter.RemoveZeroAndDot(DataConverter
							.PriceDecimalFormat("" + point));
				}

				// The preview is display only; the request later carries the money amount and
				// change type, not this computed point count.
				tv_count.setText(getString(R.string.change2point_count_)
						+ result);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btn_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String money = et_money.getText().toString().trim();
				// Blank input after trimming shows a prompt toast and sends nothing.
				if (!Validator.isEffective(money)) {
					HardWare.ToastShort(mContext,
							R.string.input_class_scholarship_count);
				} else {
					// Amounts strictly above the limit open the dialog; an equal amount, e.g. 100
					// against a limit of 100, is submitted.
					if(DataConverter.parseDouble(money) > DataConverter.parseDouble(mMaxMoney)){
						GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen,
							Gravity.CENTER, null);
						// The dialog is shown first and configured afterwards; only its first
						// button is made visible, labelled with the confirm text, and the title is
						// hidden.
						dialog.show();
						dialog.setMessage(HardWare.getString(mContext, R.string.beyond_can_exchange_money));
						dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
						dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
						dialog.hideTitle();
					}else
						changeToPoint(money);
				}
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.change2point));
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.ChangeToPoint == dataType) {
			BaseInfo base = (BaseInfo) result;
			HardWare.ToastShortAndJump(mContext, base);
			// Error code "0" means success, so a message is sent and the screen closes; any other
			// code leaves it open after the toast.
			if ("0".equals(base.getErrCode())) {
				HardWare.getInstance(mContext).sendMessage(
						24,
						10000, 0, null);
				finish();
			}
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	/**
	 * scholarship to point
	 * 
	 * @param scholarship
	 */
	private void changeToPoint(String scholarship) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "changeScholarship2Point start");
		MapCache mapArgs = new MapCache();
		// MapKey joins this activity's mKey and a fixed suffix with '@'; the typed amount goes
		// under the key "scholarship" whatever mChangeType is.
		mapArgs.put(
				"MapKey",
				String.valueOf(mKey)	+ "@"
						+ 1314);
		mapArgs.put("DataType",	Constant.DataType.ChangeToPoint);
		mapArgs.put("scholarship", scholarship);
		mapArgs.put("changetype", mChangeType);
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}

/*
 * Submits a point amount for the record named by the Surid extra, limited by the MaxPoint extra.
 * findViews shows the limit inside a sentence built from two string resources. On commit, the
 * typed value is parsed and compared with the limit, and only a non-blank value not above it goes
 * out as an asynchronous request through the application handler. The reply reaches
 * onSearchFinised, which shows its message. When the error code is "0", it also sends a message
 * through HardWare and closes the screen.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class Change2ChildActivity extends GenFragmentActivity {

	TextView tv_total;
	EditText et_count;
	Button btn_commit;

	/**
	 * Both fields come from the launching intent as strings; mMaxPoint is parsed again on every
	 * commit press.
	 */
	String mMaxPoint;
	String surid;

	@Override
	protected int getLayoutResID() {
		return R.layout.user_change2child;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// The keys must match the ones the launching screen puts; a missing extra yields null.
		surid = intent.getStringExtra("Surid");
		mMaxPoint = intent.getStringExtra("MaxPoint");
	}

	@Override
	protected View findViews() {
		tv_total = (TextView) findViewById(R.id.tv_total);
		et_count = (EditText) findViewById(R.id.et_count);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		// The raw MaxPoint string is shown unformatted between the two resource strings.
		tv_total.setText(HardWare.getString(mContext, R.string.can_change2point_)
				+ mMaxPoint
				+ HardWare.getString(mContext, R.string.class_point));
		return null;
	}

	@Override
	protected void setListener() {
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty and shows the prompt
				// instead of submitting.
				String point = et_count.getText().toString().trim();
				if (Validator.isEffective(point)) {
					double p = DataConverter.parseDouble(point);
					double maxpoint = DataConverter.parseDouble(mMaxPoint);
					// Only strictly greater values are rejected, so an amount equal to the limit,
					// e.g. 50 against a limit of 50, is submitted.
					if (p > maxpoint) {
						HardWare.ToastShort(mContext,
								getResources()
										.getString(
												R.string.input_change_point_too_large));
					} else
						changePoint2Child(surid, point);
				} else {
					HardWare.ToastShort(mContext, 
							getResources().getString(R.string.input_class_point_count));
				}
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.change_2));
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
		if (Constant.DataType.ChangePoint2Child == dataType) {
			BaseInfo base = (BaseInfo) result;
			HardWare.ToastShortAndJump(mContext, base);
			// Only error code "0" counts as success; on any other code the screen stays open after
			// the toast.
			if ("0".equals(base.getErrCode())) {
				// Sent through the shared HardWare instance before finish(), so other screens can
				// react after this one closes.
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

	private void changePoint2Child(String surid, String point) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "changePoint2Child start");
		MapCache mapArgs = new MapCache();
		// The trimmed text, not the parsed double, is sent, so the request carries exactly what
		// was typed.
		mapArgs.put("MapKey",
				String.valueOf(mKey) + "@"
						+ 1312);
		mapArgs.put("DataType", Constant.DataType.ChangePoint2Child);
		mapArgs.put("surid", surid);
		mapArgs.put("point", point);
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}

/*
 * Stand-in for a bank card payment SDK's payment screen (outside code that no registry serves).
 * There is no bank behind it on this machine, so it answers every order at once as unpaid: the
 * result is RESULT_OK with "pay_result" "fail" (and "pay_reason" saying why), or "cancel" when
 * no order came.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

	public static final String RESULT_KEY = "pay_result";
	public static final String REASON_KEY = "pay_reason";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String order = getIntent() == null ? null : getIntent().getStringExtra(UPPayAssistEx.EXTRA_ORDER);
		Intent data = new Intent();
		if (order == null || order.length() == 0) {
			data.putExtra(RESULT_KEY, "cancel");
			data.putExtra(REASON_KEY, "no order");
		} else {
			data.putExtra(RESULT_KEY, "fail");
			data.putExtra(REASON_KEY, "order " + order + " unpaid: no bank service on this machine");
		}
		setResult(RESULT_OK, data);
		finish();
	}
}

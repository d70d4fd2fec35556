/*
 * Stand-in for a bank card payment SDK's entry (outside code that no registry serves), written
 * from the app's calls. It opens the payment screen for the order, for a result with request
 * code 10, which the app reads as "pay_result". Its payment screen (uppay.PayActivity) has no
 * bank behind it, so every order comes back unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public final class UPPayAssistEx {

	/** Request code of the payment screen's result. */
	public static final int REQUEST_CODE = 10;
	/** Intent extras of the payment screen. */
	public static final String EXTRA_ORDER = "uppay_order";
	public static final String EXTRA_MODE = "uppay_mode";
	public static final String EXTRA_SP_ID = "uppay_sp_id";
	public static final String EXTRA_SYS_PROVIDER = "uppay_sys_provider";
	/** Mode of the live system; "01" is the test system. */
	public static final String MODE_PRODUCTION = "00";
	public static final String MODE_TEST = "01";

	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;

	private UPPayAssistEx() {
	}

	/**
	 * Opens the payment screen for the order (the server's trade number). Returns PLUGIN_VALID
	 * when it was opened, PLUGIN_NOT_FOUND without an activity, a screen or an order.
	 */
	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String orderInfo, String mode) {
		if (activity == null || payActivity == null || orderInfo == null || orderInfo.length() == 0) {
			return PLUGIN_NOT_FOUND;
		}
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra(EXTRA_ORDER, orderInfo);
		intent.putExtra(EXTRA_MODE, MODE_TEST.equals(mode) ? MODE_TEST : MODE_PRODUCTION);
		intent.putExtra(EXTRA_SP_ID, spId);
		intent.putExtra(EXTRA_SYS_PROVIDER, sysProvider);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return PLUGIN_VALID;
	}
}

/*
 * A GenHtmlActivity that takes its URL from the "PayUrl" intent extra and uses the app name as its
 * title. It uses web type 0 and returns false from the progress-bar and dialog hooks.
 */
package com.zenvitor.library.commom.component;

import android.content.Intent;
import android.os.Message;

import com.evdeto.R;

/**
 * 支付宝支付的界面
 * 
 */
public class ZhifubaoHtmlActivity extends GenHtmlActivity{

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		// Runs after super, so it replaces whatever the base call left in mUrl.
		mUrl = intent.getStringExtra("PayUrl");
	}
	
	@Override
	protected String getTitleStr() {
		return getString(R.string.app_name);
	}
	
	protected int getWebType(){
		return 0;
	}
	
	@Override
	protected boolean willShowProgressBar() {
		return false;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}
	
	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

}

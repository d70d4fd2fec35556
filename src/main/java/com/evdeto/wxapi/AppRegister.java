/*
 * Registers the app with WeChat whenever this receiver gets a broadcast, by creating an SDK API
 * handle from the incoming context and calling registerApp.
 */
package com.evdeto.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信收到消息后的注册
 */
public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		api.registerApp("WX_APP_ID_PLACEHOLDER");
	}
}

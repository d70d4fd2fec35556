/*
 * Part of the stand-in for a chat app's sharing and payment SDK (outside code that no registry
 * serves). It plays the chat app itself, on this machine:
 * - it counts as installed when the package manager knows the chat app's package
 *   (com.tencent.mm), or when the system property "wxapi.installed" is "true";
 * - when it starts (start()) it forgets the apps registered with it and broadcasts
 *   ConstantsAPI.ACTION_REFRESH_WXAPP so that apps register again (registeredApps());
 * - a share request that checks out is kept in its outbox (sentRequests()) and answered ERR_OK;
 * - a payment request is answered ERR_COMM, unpaid, since no payment service is behind it;
 * - answers go to the app's entry activity (<package>.wxapi.WXPayEntryActivity for payments if
 *   the app has one, else <package>.wxapi.WXEntryActivity), whose handleIntent() hands them on.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAppStandIn implements IWXAPI {

	public static final String CHAT_APP_PACKAGE = "com.tencent.mm";
	public static final String INSTALLED_PROPERTY = "wxapi.installed";

	private static final List<BaseReq> OUTBOX = Collections.synchronizedList(new ArrayList<BaseReq>());
	/** App ids registered with the chat app since it last started. */
	private static final List<String> REGISTERED = Collections.synchronizedList(new ArrayList<String>());

	private final Context context;
	private String appId;
	private boolean registered;
	private boolean detached;

	WXAppStandIn(Context context, String appId) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.appId = appId;
	}

	/** Requests the chat app took, oldest first. */
	public static List<BaseReq> sentRequests() {
		synchronized (OUTBOX) {
			return new ArrayList<BaseReq>(OUTBOX);
		}
	}

	/** App ids registered since the chat app last started, oldest first. */
	public static List<String> registeredApps() {
		synchronized (REGISTERED) {
			return new ArrayList<String>(REGISTERED);
		}
	}

	/** The chat app starts on this device: it forgets registrations and asks apps to register. */
	public static void start(Context context) {
		REGISTERED.clear();
		context.sendBroadcast(new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP));
	}

	@Override
	public boolean registerApp(String id) {
		if (id != null && id.length() > 0) {
			appId = id;
		}
		registered = !detached && appId != null && appId.length() > 0 && isWXAppInstalled();
		if (registered && !REGISTERED.contains(appId)) {
			REGISTERED.add(appId);
		}
		return registered;
	}

	@Override
	public void unregisterApp() {
		registered = false;
	}

	@Override
	public boolean isWXAppInstalled() {
		if ("true".equalsIgnoreCase(System.getProperty(INSTALLED_PROPERTY))) {
			return true;
		}
		try {
			context.getPackageManager().getPackageInfo(CHAT_APP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (detached || req == null || !isWXAppInstalled()) {
			return false;
		}
		if (!registered && !registerApp(null)) {
			return false;
		}
		if (!req.checkArgs()) {
			return false;
		}
		OUTBOX.add(req);
		BaseResp resp;
		String entry = context.getPackageName() + ".wxapi.WXEntryActivity";
		if (req instanceof PayReq) {
			PayResp payResp = new PayResp();
			payResp.errCode = BaseResp.ErrCode.ERR_COMM;
			payResp.errStr = "unpaid: no payment service on this machine";
			payResp.prepayId = ((PayReq) req).prepayId;
			payResp.extData = ((PayReq) req).extData;
			resp = payResp;
			String payEntry = context.getPackageName() + ".wxapi.WXPayEntryActivity";
			if (resolves(payEntry)) {
				entry = payEntry;
			}
		} else if (req instanceof SendMessageToWX.Req) {
			resp = new SendMessageToWX.Resp();
			resp.errCode = BaseResp.ErrCode.ERR_OK;
		} else {
			return false;
		}
		resp.transaction = req.transaction;
		resp.openId = req.openId;
		if (resolves(entry)) {
			Bundle bundle = new Bundle();
			resp.toBundle(bundle);
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), entry);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return true;
	}

	private boolean resolves(String className) {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), className);
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || intent.getExtras() == null) {
			return false;
		}
		Bundle bundle = intent.getExtras();
		if (!bundle.containsKey(ConstantsAPI.EXTRA_COMMAND_TYPE)) {
			return false;
		}
		int type = bundle.getInt(ConstantsAPI.EXTRA_COMMAND_TYPE);
		if (bundle.getBoolean(ConstantsAPI.EXTRA_IS_RESPONSE)) {
			BaseResp resp;
			if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
				resp = new PayResp();
			} else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				resp = new SendMessageToWX.Resp();
			} else {
				return false;
			}
			resp.fromBundle(bundle);
			handler.onResp(resp);
			return true;
		}
		BaseReq req;
		if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
			req = new ShowMessageFromWX.Req();
		} else if (type == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
			req = new PlainReq(type);
		} else {
			return false;
		}
		req.fromBundle(bundle);
		handler.onReq(req);
		return true;
	}

	@Override
	public void detach() {
		detached = true;
		registered = false;
	}

	/** A request that carries nothing but its type. */
	private static final class PlainReq extends BaseReq {
		private final int type;

		PlainReq(int type) {
			this.type = type;
		}

		@Override
		public int getType() {
			return type;
		}

		@Override
		public boolean checkArgs() {
			return true;
		}
	}
}

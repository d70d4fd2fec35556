/*
 * Part of the stand-in for a chat app's sharing and payment SDK (outside code that no registry
 * serves), written from the app's calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** Registers the app under its id with the chat app; false when that cannot be done. */
	boolean registerApp(String appId);

	void unregisterApp();

	boolean isWXAppInstalled();

	/** Sends a request to the chat app; false when it cannot be sent. */
	boolean sendReq(BaseReq req);

	/** Hands a request or response that the chat app sent in an intent to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	void detach();
}

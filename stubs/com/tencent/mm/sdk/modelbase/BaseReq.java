/*
 * Part of the stand-in for a chat app's sharing and payment SDK (outside code that no registry
 * serves), written from the app's calls: a request between the app and the chat app.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;

public abstract class BaseReq {

	public String transaction;
	public String openId;

	public abstract int getType();

	/** Whether the request has what it needs to be sent. */
	public abstract boolean checkArgs();

	public void toBundle(Bundle bundle) {
		bundle.putInt(ConstantsAPI.EXTRA_COMMAND_TYPE, getType());
		bundle.putBoolean(ConstantsAPI.EXTRA_IS_RESPONSE, false);
		bundle.putString(ConstantsAPI.EXTRA_TRANSACTION, transaction);
		bundle.putString(ConstantsAPI.EXTRA_OPEN_ID, openId);
	}

	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString(ConstantsAPI.EXTRA_TRANSACTION);
		openId = bundle.getString(ConstantsAPI.EXTRA_OPEN_ID);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[type=" + getType() + ", transaction=" + transaction + "]";
	}
}

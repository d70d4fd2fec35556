/*
 * Part of the stand-in for a chat app's sharing and payment SDK (outside code that no registry
 * serves): the request and response types, as the app's WXEntryActivity numbers them.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_UNKNOWN = 0;
	int COMMAND_SENDMESSAGE_TO_WX = 2;
	int COMMAND_GETMESSAGE_FROM_WX = 3;
	int COMMAND_SHOWMESSAGE_FROM_WX = 4;
	int COMMAND_PAY_BY_WX = 5;

	/** Intent extra keys of a request or response handed to the app. */
	String EXTRA_COMMAND_TYPE = "wxapi_command_type";
	String EXTRA_IS_RESPONSE = "wxapi_is_response";
	String EXTRA_TRANSACTION = "wxapi_transaction";
	String EXTRA_OPEN_ID = "wxapi_open_id";
	String EXTRA_ERR_CODE = "wxapi_err_code";
	String EXTRA_ERR_STR = "wxapi_err_str";

	/** Broadcast by the chat app when it starts, asking apps to register again (registerApp). */
	String ACTION_REFRESH_WXAPP = "com.tencent.mm.standin.ACTION_REFRESH_APPS";
}

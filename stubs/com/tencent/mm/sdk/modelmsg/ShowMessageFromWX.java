/*
 * Part of the stand-in for a chat app's sharing and payment SDK (outside code that no registry
 * serves), written from the app's calls: the chat app asking the app to show a shared message.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {

	private ShowMessageFromWX() {
	}

	public static class Req extends BaseReq {
		private static final String EXTRA_TITLE = "wxapi_show_title";
		private static final String EXTRA_DESCRIPTION = "wxapi_show_description";
		private static final String EXTRA_EXT_INFO = "wxapi_show_ext_info";
		private static final String EXTRA_FILE_PATH = "wxapi_show_file_path";

		public WXMediaMessage message;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX;
		}

		@Override
		public boolean checkArgs() {
			return message != null;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			if (message != null) {
				bundle.putString(EXTRA_TITLE, message.title);
				bundle.putString(EXTRA_DESCRIPTION, message.description);
				if (message.mediaObject instanceof WXAppExtendObject) {
					WXAppExtendObject obj = (WXAppExtendObject) message.mediaObject;
					bundle.putString(EXTRA_EXT_INFO, obj.extInfo);
					bundle.putString(EXTRA_FILE_PATH, obj.filePath);
				}
			}
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			message = new WXMediaMessage(new WXAppExtendObject(bundle.getString(EXTRA_EXT_INFO), bundle.getString(EXTRA_FILE_PATH)));
			message.title = bundle.getString(EXTRA_TITLE);
			message.description = bundle.getString(EXTRA_DESCRIPTION);
		}
	}
}

package com.evdeto.chat.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evdeto.R;

/**
 * Helpers for showing chat messages outside the chat itself.
 */
public class CommonUtils {

	/**
	 * A one-line digest of a message: its text for a text message, else a label for its kind,
	 * such as "[picture]".
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		if (message == null) {
			return "";
		}
		switch (message.getType()) {
		case TXT:
			if (message.getBody() instanceof TextMessageBody) {
				return ((TextMessageBody) message.getBody()).getMessage();
			}
			return "";
		case IMAGE:
			return context.getString(R.string.chat_digest_picture);
		case VOICE:
			return context.getString(R.string.chat_digest_voice);
		case VIDEO:
			return context.getString(R.string.chat_digest_video);
		case LOCATION:
			return context.getString(R.string.chat_digest_location);
		case FILE:
			return context.getString(R.string.chat_digest_file);
		default:
			return "";
		}
	}
}

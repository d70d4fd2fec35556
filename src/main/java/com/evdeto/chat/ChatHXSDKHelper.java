package com.evdeto.chat;

import com.easemob.chat.EMMessage;
import com.zenvitor.library.util.Validator;

/**
 * The app's chat helper (HXSDKHelper.getInstance() returns the same object). Stamps each message
 * it sends with the sender's name and head image, which the receivers' lists show.
 */
public class ChatHXSDKHelper extends HXSDKHelper {

	public static final String ATTR_NICKNAME = "nickname";
	public static final String ATTR_AVATAR = "avatar";

	private static ChatHXSDKHelper instance;

	public static synchronized ChatHXSDKHelper getInstance() {
		if (instance == null) {
			instance = new ChatHXSDKHelper();
		}
		return instance;
	}

	/** Adds the current user's name and head image to a message about to be sent. */
	public void setUserAttributes(EMMessage message) {
		if (Validator.isEffective(getCurNickName())) {
			message.setAttribute(ATTR_NICKNAME, getCurNickName());
		}
		if (Validator.isEffective(getCurAvatar())) {
			message.setAttribute(ATTR_AVATAR, getCurAvatar());
		}
	}
}

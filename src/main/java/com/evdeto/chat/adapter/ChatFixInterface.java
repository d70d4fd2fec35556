package com.evdeto.chat.adapter;

/**
 * Implemented by the activity hosting a chat: it remembers which message is being played, so a
 * second chat page on the same screen does not play another at the same time.
 */
public interface ChatFixInterface {
	void setPlayMsgId(String msgId);

	String getPlayMsgId();
}

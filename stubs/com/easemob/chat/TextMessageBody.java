package com.easemob.chat;

/**
 * Stand-in for the messaging service's client library: the text of a TXT message.
 */
public class TextMessageBody extends MessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message == null ? "" : message;
	}

	public String getMessage() {
		return message;
	}
}

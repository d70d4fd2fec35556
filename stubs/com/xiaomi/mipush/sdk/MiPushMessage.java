/*
 * Part of the stand-in for a phone maker's push service (outside code that no registry serves),
 * written from the app's calls: one pushed message.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId;
	private String content;
	private String topic;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** The topic it was sent to, or null for one sent to every device. */
	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	@Override
	public String toString() {
		return "MiPushMessage{messageId=" + messageId + ", topic=" + topic + ", content=" + content + "}";
	}
}

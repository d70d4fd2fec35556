/*
 * Part of the stand-in for a chat app's sharing and payment SDK (outside code that no registry
 * serves), written from the app's calls: a message to share, with its content object.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** Largest thumbnail accepted, in bytes. */
	public static final int THUMB_LIMIT = 32 * 1024;

	/** Content of a message. */
	public interface IMediaObject {
		boolean checkArgs();
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public boolean checkArgs() {
		if (thumbData != null && thumbData.length > THUMB_LIMIT) {
			return false;
		}
		if (title != null && title.length() > 512) {
			return false;
		}
		if (description != null && description.length() > 1024) {
			return false;
		}
		return mediaObject != null && mediaObject.checkArgs();
	}
}

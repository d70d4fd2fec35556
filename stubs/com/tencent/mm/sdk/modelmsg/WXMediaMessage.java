/*
 * Part of the stand-in for a chat app's sharing and payment SDK (outside code that no registry
 * serves), written from the app's calls: a message to share, with its content object.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

	/** Largest thumbnail accepted, in bytes. */
	public static final int THUMB_LIMIT = 32 * 1024;

	/** Content of a message. */
	public interface IMediaObject {
		int TYPE_UNKNOWN = 0;
		int TYPE_TEXT = 1;
		int TYPE_IMAGE = 2;
		int TYPE_URL = 5;
		int TYPE_APPDATA = 7;

		int type();

		boolean checkArgs();
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** Sets the thumbnail as JPEG bytes. */
	public void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}

	public int getType() {
		return mediaObject == null ? IMediaObject.TYPE_UNKNOWN : mediaObject.type();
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

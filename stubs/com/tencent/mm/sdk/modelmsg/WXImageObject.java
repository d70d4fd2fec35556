/*
 * Part of the stand-in for a chat app's sharing and payment SDK (outside code that no registry
 * serves), written from the app's calls: a picture to share, as JPEG bytes or a file path.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	/** Largest picture accepted, in bytes. */
	public static final int CONTENT_LIMIT = 10 * 1024 * 1024;

	public byte[] imageData;
	public String imagePath;

	public WXImageObject() {
	}

	public WXImageObject(byte[] imageData) {
		this.imageData = imageData;
	}

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}

	@Override
	public boolean checkArgs() {
		if (imageData != null) {
			return imageData.length > 0 && imageData.length <= CONTENT_LIMIT;
		}
		return imagePath != null && new File(imagePath).isFile() && new File(imagePath).length() <= CONTENT_LIMIT;
	}
}

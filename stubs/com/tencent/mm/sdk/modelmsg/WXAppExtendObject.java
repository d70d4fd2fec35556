/*
 * Part of the stand-in for a chat app's sharing and payment SDK (outside code that no registry
 * serves), written from the app's calls: app data carried in a message (extra info, a file).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
	public String filePath;
	public byte[] fileData;

	public WXAppExtendObject() {
	}

	public WXAppExtendObject(String extInfo, String filePath) {
		this.extInfo = extInfo;
		this.filePath = filePath;
	}

	@Override
	public boolean checkArgs() {
		return (extInfo != null && extInfo.length() > 0) || (filePath != null && filePath.length() > 0) || (fileData != null && fileData.length > 0);
	}
}

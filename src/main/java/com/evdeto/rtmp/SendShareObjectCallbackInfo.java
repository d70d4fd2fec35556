/*
 * Holds a key, a shared-object send callback and two long times, with plain getters and setters.
 * Nothing in this class reads, compares or checks the times itself.
 */
package com.evdeto.rtmp;

public class SendShareObjectCallbackInfo {
	String key;
	ExConnectRemoteSharedObject.OnSendShareObjectCallback callback;
	long startTime;
	long outTime;
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public ExConnectRemoteSharedObject.OnSendShareObjectCallback getCallback() {
		return callback;
	}

	public void setCallback(ExConnectRemoteSharedObject.OnSendShareObjectCallback callback) {
		this.callback = callback;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getOutTime() {
		return outTime;
	}

	public void setOutTime(long outTime) {
		this.outTime = outTime;
	}
	
}

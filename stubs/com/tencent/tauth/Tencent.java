/*
 * Stand-in for a chat service's open platform entry (outside code that no registry serves),
 * written from the app's calls: an instance per app id. No session can be opened on this
 * machine, so there is never a valid one.
 */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		if (appId == null || appId.length() == 0 || context == null) {
			return null;
		}
		return new Tencent(appId, context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public String getAppId() {
		return appId;
	}

	public boolean isSessionValid() {
		return false;
	}

	public void logout(Context context) {
	}
}

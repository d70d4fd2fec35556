package com.easemob.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Stand-in for the messaging service's client library: whether this app's process is the one in
 * the foreground.
 */
public class EasyUtils {

	public static boolean isAppRunningForeground(Context context) {
		if (context == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String name = context.getApplicationInfo().processName;
		for (ActivityManager.RunningAppProcessInfo p : processes) {
			if (p.processName != null && p.processName.equals(name)) {
				return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}

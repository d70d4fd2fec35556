package com.evdeto.rtmp;

import android.util.Log;

/**
 * LogHelper is used for log tracking when debug. You can disable it by setting
 * a variable.
 */
public class LogHelper {
	private static final String TAG = "SayHi";

    private static boolean isDebug = true;

    /**
     * Logs under "SayHi.<subTAG>", with msg first. Returns 0 without logging when isDebug is
     * false.
     */
    public static int d(String msg, String subTAG) {
        return isDebug ? Log.d(TAG + "." + subTAG, msg) : 0;
    }
}

package com.evdeto.chat.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * It is called SDK16 because posting on a view's animation frame is only
 * possible in SDK 16 and above. This class is for those devices.
 */
@TargetApi(16)
public class SDK16 {
    /**
     * Callers must check the platform level first, because View.postOnAnimation does not exist
     * below API 16.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}

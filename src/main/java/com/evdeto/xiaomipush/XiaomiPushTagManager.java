/*
 * Replaces the subscribed push topic that shares a tag's key, where the key is the tag up to its
 * last underscore. A singleton holds the Context used by the MiPushClient calls.
 */
package com.evdeto.xiaomipush;

import android.content.Context;
import android.util.Log;

import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class XiaomiPushTagManager {

    public static final String TAG = "XiaomiPushTagManager";

    static XiaomiPushTagManager instance = null;

    /**
     * Lazily created and not synchronized. The Context from the first call is kept for the life of
     * the process, and later contexts are ignored.
     */
    public static XiaomiPushTagManager getInstance(Context context) {
        if (instance == null) {
            instance = new XiaomiPushTagManager(context);
        }
        return instance;
    }

    private Context mContext;

    private XiaomiPushTagManager(Context context) {
        mContext = context;
    }

    public void setTag(String tag) {
        if (Validator.isEffective(tag)) {
            // The tag must contain an underscore. Otherwise lastIndexOf returns -1 and
            // substring(0, -1) throws. For example, city_12 gives the key city.
            String key = tag.substring(0, tag.lastIndexOf("_"));
            if (GenConstant.DEBUG) {
                Log.d(TAG, "key : " + key);
            }
            List<String> oldTag = MiPushClient.getAllTopic(mContext);
            for (int i = 0; i < oldTag.size(); i++) {
                String unTag = oldTag.get(i);
                // Matching is by substring, so the key city also matches an existing topic such as
                // mycity_3. Only the first match is handled, and the method returns whether that
                // topic was swapped or was already equal.
                if (unTag.contains(key)) {
                    if (!unTag.equals(tag)) {
                        MiPushClient.unsubscribe(mContext, unTag, null);
                        MiPushClient.subscribe(mContext, tag, null);
                    } else {
                        if (GenConstant.DEBUG) {
                            Log.v(TAG, "old tag are the same " + tag + " ,not need to set!");
                        }
                    }
                    return;
                }
            }
            // Reached only when no existing topic contains the key.
            MiPushClient.subscribe(mContext, tag, null);
        }
    }

    @SuppressWarnings("unused")
    private String getVersion() {
        String version = "4.9.0";
        String[] temArray = version.replace(".", "_").split("_");
        try {
            version = new StringBuilder(temArray[0]).append(".").append(temArray[1]).toString();
        } catch (Exception ex) {
        }
        return version;
    }

}

/*
 * Holds the Xiaomi push app ID, app key, and the JSON key for message bodies as shared constants.
 */
package com.evdeto.xiaomipush;

public class XiaomiPushUtils {
    public static final String APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";

    //消息体中json数据的key
    public static final String PushKey = "PushMessage";
}

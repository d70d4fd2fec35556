/*
 * Handles push callbacks. Message payloads become system notifications that open MainActivity, and
 * command results are logged; a successful registration also stores its id and tells
 * MainActivity's handler. onReceiveMessage parses the content as a BannerInfo and builds a
 * notification along the path that suits the API level. It posts the notification under the parsed
 * object's hash code. onCommandResult dispatches on the command string, and only the register
 * branch does more than debug logging.
 */
package com.evdeto.xiaomipush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.evdeto.MainActivity;
import com.evdeto.R;
import com.evdeto.banner.info.BannerInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaomiPushMessageReceiver";

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        if (GenConstant.DEBUG) {
            Log.v(TAG, "onReceiveMessage is called. " + message.toString());
        }
        String myMessage = message.getContent();
        if (GenConstant.DEBUG) {
            Log.e(TAG, "onMessage message : " + message);
        }
        // When notifications are turned off in GenConfigure, the message is dropped silently,
        // without being parsed.
        if (GenConfigure.getIsNotificationReceivable(context)) {
            BannerInfo data = new BannerInfo();
            // This call fills data from the message content, and only a true result leads to a
            // notification.
            boolean ret = BannerInfo.parserAdvMeida(myMessage, data, 2001);

            if (ret) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent3 = new Intent(context, MainActivity.class);

                intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A time-based data URI makes this intent differ per millisecond under
                // Intent.filterEquals. As a result, FLAG_UPDATE_CURRENT does not rewrite the
                // extras of a pending intent that an older notification still holds.
                intent3.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                // MainActivity receives the raw message string, not the parsed BannerInfo, and
                // must parse it again.
                intent3.putExtra(XiaomiPushUtils.PushKey, myMessage);
                // data.hashCode() is used both as the pending-intent request code and as the
                // notification id below, so the two stay paired for one message.
                PendingIntent penA = PendingIntent.getActivity(context, data.hashCode(), intent3, PendingIntent.FLAG_UPDATE_CURRENT);

                android.app.Notification n = null;
                // Notification.Builder exists from Honeycomb (API 11). Older devices use the
                // notification constructor plus setLatestEventInfo with the same title, text and
                // intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    android.app.Notification.Builder builder = new android.app.Notification.Builder(context);
                    builder.setSmallIcon(R.drawable.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_launcher))
                            .setTicker(HardWare.getString(context, R.string.push_alert))
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(data.getTitle())
                            .setContentText(data.getDescription())

                            .setContentIntent(penA);
                    // getNotification is the pre-Jelly-Bean name of build().
                    n = builder.getNotification();
                } else {
                    n = new android.app.Notification(R.drawable.ic_launcher,
                            HardWare.getString(context, R.string.push_alert),
                            System.currentTimeMillis());
                    n.setLatestEventInfo(context, data.getTitle(), data.getDescription(), penA);
                }
                // Assigning rather than OR-ing leaves auto-cancel as the only flag, so tapping the
                // notification removes it.
                n.flags = android.app.Notification.FLAG_AUTO_CANCEL;
                mNotificationManager.notify(data.hashCode(), n);

            } else {
                if (GenConstant.DEBUG) {
                    Log.e(TAG, "receive a push message, but parser failed");
                }
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        if (GenConstant.DEBUG) {
            Log.v(TAG, "onCommandResult is called. " + message.toString());
        }
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments yield null instead of an index exception. For register, the first
        // argument is the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Every command branch here treats a result code of 0 as success.
            if (message.getResultCode() == 0L) {
                if (GenConstant.DEBUG) {
                    Log.v(TAG, "regist push success regId : " + cmdArg1);
                }
                // The id is persisted through GenConfigure before the BindSuccessed message is
                // posted to MainActivity's handler.
                GenConfigure.setBaiduPushUserId(context, cmdArg1);
                HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.XiaomiPushMessage.BindSuccessed);
            } else {
                if (GenConstant.DEBUG) {
                    Log.v(TAG, "regist push fail!");
                }
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                if (GenConstant.DEBUG) {
                    Log.v(TAG, "set alias push success!");
                }
            } else {
                if (GenConstant.DEBUG) {
                    Log.v(TAG, "set alias  push fail!");
                }
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                if (GenConstant.DEBUG) {
                    Log.v(TAG, "unset alias push success!");
                }
            } else {
                if (GenConstant.DEBUG) {
                    Log.v(TAG, "unset alias push fail!");
                }
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                if (GenConstant.DEBUG) {
                    Log.v(TAG, "set tag push success!");
                }
            } else {
                if (GenConstant.DEBUG) {
                    Log.v(TAG, "set tag push fail!");
                }
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                if (GenConstant.DEBUG) {
                    Log.v(TAG, "unset tag push success!");
                }
            } else {
                if (GenConstant.DEBUG) {
                    Log.v(TAG, "unset tag push fail!");
                }
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
            } else {
            }
        }
    }

    /**
     * 将时间转为：MM-dd hh:mm:ss 格式
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate() {
        // hh is a 12-hour clock with no AM/PM marker, so 14:05:09 prints as 02:05:09. The text
        // follows the default locale.
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }
}

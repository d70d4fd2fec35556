/*
 * Base for chat fragments. On creation it gets the notification service and hands the stored user
 * nickname to ChatHXSDKHelper, and on resume it tells EMChatManager the screen is active.
 * Subclasses call notifyNewMessage to flash a notification for an incoming message.
 */
package com.evdeto.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.easemob.util.EasyUtils;
import com.evdeto.MainActivity;
import com.evdeto.chat.utils.CommonUtils;
import com.zenvitor.library.commom.component.GenFragment;
import com.zenvitor.library.util.GenConfigure;

public abstract class ChatBaseFragment extends GenFragment {

	private static final int notifiId = 11;
	protected NotificationManager notificationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// notificationManager stays null until this line, so notifyNewMessage needs onCreate to
		// have run first.
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		ChatHXSDKHelper.getInstance().setCurNickName(GenConfigure.getUserNickName(mContext));
	}

	@Override
	public void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Acts only while the app is in the foreground. The notification is posted and then cancelled
	 * at once under the same id, so it shows its ticker without staying in the notification list.
	 */
	protected void notifyNewMessage(EMMessage message) {
		// notify new message
		if (!EasyUtils.isAppRunningForeground(mContext)) {
			return;
		}

		Notification notification = null;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext).setSmallIcon(mContext.getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		
		String digest = CommonUtils.getMessageDigest(message, (mContext));
		if (message.getType() == EMMessage.Type.TXT) { 
			// Bracketed tokens of two or three characters become a fixed placeholder, so "hi[ab]"
			// turns into "hi[表情]".
			digest = digest.replaceAll("\\[.{2,3}\\]", "[表情]");
		}

		mBuilder.setTicker(message.getFrom() + ": " + digest);

		Intent intent = new Intent(mContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// FLAG_ONE_SHOT lets the pending intent fire only once; tapping the notification opens
		// MainActivity in a new task.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notifiId, intent, PendingIntent.FLAG_ONE_SHOT);

		mBuilder.setContentIntent(pendingIntent);

		notification = mBuilder.build();
		notificationManager.notify(notifiId, notification);
		notificationManager.cancel(notifiId);

	}

	/**
	 * mContext must be an Activity here, or the cast throws.
	 */
	public void back(View view) {
		((Activity) mContext).finish();
	}

}

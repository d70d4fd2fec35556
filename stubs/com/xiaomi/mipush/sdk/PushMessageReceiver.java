/*
 * Part of the stand-in for a phone maker's push service (outside code that no registry serves),
 * written from the app's calls: the app's receiver extends it. MiPushClient sends it messages
 * and command results as broadcasts to the app's own package; onReceive() hands each to the
 * method for it. The app's manifest registers the subclass for the two actions.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (MiPushClient.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
			Object message = intent.getSerializableExtra(MiPushClient.EXTRA_MESSAGE);
			if (message instanceof MiPushMessage) {
				onReceiveMessage(context, (MiPushMessage) message);
			}
		} else if (MiPushClient.ACTION_COMMAND_RESULT.equals(intent.getAction())) {
			Object message = intent.getSerializableExtra(MiPushClient.EXTRA_COMMAND);
			if (message instanceof MiPushCommandMessage) {
				onCommandResult(context, (MiPushCommandMessage) message);
			}
		}
	}

	/** A pushed message. */
	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	/** The result of a command the app gave. */
	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}

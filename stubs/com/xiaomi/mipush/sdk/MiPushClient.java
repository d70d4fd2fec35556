/*
 * Stand-in for a phone maker's push service client (outside code that no registry serves),
 * written from the app's calls. It plays the push service on this machine: registering gives a
 * registration id kept for the app id; topics (tags) subscribed are kept in the app's
 * preferences; each command's result, and each message the service delivers, goes as a broadcast
 * to the app's own package, which its PushMessageReceiver subclass gets (actions
 * ACTION_COMMAND_RESULT and ACTION_RECEIVE_MESSAGE). deliver() is the service's sending side: a
 * message reaches the app when the app is registered and the message is for everyone or for a
 * topic the app subscribed.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class MiPushClient {

	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";
	public static final String EXTRA_MESSAGE = "mipush_message";
	public static final String EXTRA_COMMAND = "mipush_command";

	// Command names, as the app's receiver reads them
	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";

	private static final String PREFS = "mipush_stand_in";
	private static final String KEY_APP_ID = "app_id";
	private static final String KEY_REG_ID = "reg_id";
	private static final String KEY_TOPICS = "topics";

	private MiPushClient() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Registers the app; the result, with the registration id, comes as a command result. */
	public static void registerPush(Context context, String appId, String appKey) {
		if (appId == null || appId.length() == 0 || appKey == null || appKey.length() == 0) {
			sendCommandResult(context, COMMAND_REGISTER, null, 1, "app id and key are needed", null);
			return;
		}
		SharedPreferences p = prefs(context);
		String regId = p.getString(KEY_REG_ID, null);
		if (regId == null || !appId.equals(p.getString(KEY_APP_ID, null))) {
			regId = UUID.randomUUID().toString().replace("-", "");
			p.edit().putString(KEY_APP_ID, appId).putString(KEY_REG_ID, regId).commit();
		}
		sendCommandResult(context, COMMAND_REGISTER, Collections.singletonList(regId), 0, null, null);
	}

	/** The registration id, or null before registering. */
	private static String getRegId(Context context) {
		return prefs(context).getString(KEY_REG_ID, null);
	}

	public static void subscribe(Context context, String topic, String category) {
		changeSet(context, KEY_TOPICS, topic, true, COMMAND_SUBSCRIBE_TOPIC, category);
	}

	public static void unsubscribe(Context context, String topic, String category) {
		changeSet(context, KEY_TOPICS, topic, false, COMMAND_UNSUBSCRIBE_TOPIC, category);
	}

	public static List<String> getAllTopic(Context context) {
		return sorted(prefs(context).getStringSet(KEY_TOPICS, null));
	}

	/**
	 * The service sends a message. Returns whether it was for this app (then it is broadcast to
	 * the app's receiver).
	 */
	public static boolean deliver(Context context, MiPushMessage message) {
		if (message == null || getRegId(context) == null) {
			return false;
		}
		if (message.getTopic() != null && !getAllTopic(context).contains(message.getTopic())) {
			return false;
		}
		if (message.getMessageId() == null) {
			message.setMessageId(UUID.randomUUID().toString());
		}
		Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
		return true;
	}

	private static void changeSet(Context context, String key, String value, boolean add, String command, String category) {
		if (value == null || value.trim().length() == 0) {
			sendCommandResult(context, command, Arrays.asList(value), 1, "empty value", category);
			return;
		}
		if (getRegId(context) == null) {
			sendCommandResult(context, command, Arrays.asList(value), 1, "not registered", category);
			return;
		}
		SharedPreferences p = prefs(context);
		Set<String> set = new HashSet<String>(p.getStringSet(key, new HashSet<String>()));
		if (add) {
			set.add(value);
		} else {
			set.remove(value);
		}
		p.edit().putStringSet(key, set).commit();
		sendCommandResult(context, command, Arrays.asList(value), 0, null, category);
	}

	private static List<String> sorted(Set<String> set) {
		List<String> list = set == null ? new ArrayList<String>() : new ArrayList<String>(set);
		Collections.sort(list);
		return list;
	}

	private static void sendCommandResult(Context context, String command, List<String> arguments, long resultCode, String reason, String category) {
		Intent intent = new Intent(ACTION_COMMAND_RESULT);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_COMMAND, new MiPushCommandMessage(command, arguments, resultCode, reason, category));
		context.sendBroadcast(intent);
	}
}

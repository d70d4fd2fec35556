package com.evdeto.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

/**
 * Joins the app to the chat service: sets it up once at start (onInit), keeps the user's chat
 * settings (getModel) and the current user's name and head image that go with each sent
 * message, and signs out. ChatHXSDKHelper is the app's one instance.
 */
public abstract class HXSDKHelper {

	private static HXSDKHelper me;

	protected Context appContext;
	protected HXSDKModel hxModel;
	private boolean sdkInited;
	private String curAvatar = "";
	private String curNickName = "";

	protected HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me != null ? me : ChatHXSDKHelper.getInstance();
	}

	/**
	 * Sets the chat client up from the saved settings. Runs once;
	 * later calls only return true.
	 */
	public synchronized boolean onInit(Context context) {
		if (sdkInited) {
			return true;
		}
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		hxModel = createModel();
		initHXOptions();
		sdkInited = true;
		return true;
	}

	protected HXSDKModel createModel() {
		return new HXSDKModel(appContext);
	}

	/** The chat client's notification options follow the saved settings. */
	protected void initHXOptions() {
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotificationEnable(hxModel.getSettingMsgNotification());
		options.setNoticeBySound(hxModel.getSettingMsgSound());
		options.setNoticedByVibrate(hxModel.getSettingMsgVibrate());
		options.setUseSpeaker(hxModel.getSettingMsgSpeaker());
		EMChatManager.getInstance().setChatOptions(options);
	}

	public HXSDKModel getModel() {
		if (hxModel == null) {
			hxModel = createModel();
		}
		return hxModel;
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().isConnected();
	}

	/** Signs out of chat; callback may be null. */
	public void logout(final EMCallBack callback) {
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}

	public String getCurAvatar() {
		return curAvatar;
	}

	public void setCurAvatar(String avatar) {
		curAvatar = avatar == null ? "" : avatar;
	}

	public String getCurNickName() {
		return curNickName;
	}

	public void setCurNickName(String nickName) {
		curNickName = nickName == null ? "" : nickName;
	}

	/**
	 * The user's chat settings, kept in the app's preferences (in memory only when there is no
	 * context yet). Each is on until turned off.
	 */
	public static class HXSDKModel {
		private static final String PREFS = "chat_settings";
		private static final String NOTIFICATION = "msg_notification";
		private static final String SOUND = "msg_sound";
		private static final String VIBRATE = "msg_vibrate";
		private static final String SPEAKER = "msg_speaker";

		private final SharedPreferences prefs;
		private boolean notification = true, sound = true, vibrate = true, speaker = true;

		public HXSDKModel(Context context) {
			prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		}

		private boolean get(String key, boolean memory) {
			return prefs == null ? memory : prefs.getBoolean(key, true);
		}

		private void put(String key, boolean value) {
			if (prefs != null) {
				prefs.edit().putBoolean(key, value).commit();
			}
		}

		public boolean getSettingMsgNotification() {
			return get(NOTIFICATION, notification);
		}

		public void setSettingMsgNotification(boolean on) {
			notification = on;
			put(NOTIFICATION, on);
		}

		public boolean getSettingMsgSound() {
			return get(SOUND, sound);
		}

		public void setSettingMsgSound(boolean on) {
			sound = on;
			put(SOUND, on);
		}

		public boolean getSettingMsgVibrate() {
			return get(VIBRATE, vibrate);
		}

		public void setSettingMsgVibrate(boolean on) {
			vibrate = on;
			put(VIBRATE, on);
		}

		public boolean getSettingMsgSpeaker() {
			return get(SPEAKER, speaker);
		}

		public void setSettingMsgSpeaker(boolean on) {
			speaker = on;
			put(SPEAKER, on);
		}
	}
}

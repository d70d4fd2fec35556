/*
 * Shows and edits four chat notification switches: message notification, sound, vibration and
 * speaker. init reads the current EMChatOptions from EMChatManager and copies each option into the
 * selected state of its switch image. From then on, the selected state records what the switch
 * shows. Each switch click writes the opposite value into the shared chatOptions object, pushes
 * the whole object back to EMChatManager, stores the same value through the HXSDKHelper model, and
 * only then flips the image. Because chatOptions is fetched in init, the four switch handlers rely
 * on init having run before any click.
 */
package com.evdeto.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.evdeto.R;
import com.evdeto.chat.HXSDKHelper;
import com.zenvitor.library.commom.component.GenFragmentActivity;

public class ChatSettingsActivity extends GenFragmentActivity {
	private RelativeLayout rl_switch_notification;
	private RelativeLayout rl_switch_sound;
	private RelativeLayout rl_switch_vibrate;
	private RelativeLayout rl_switch_speaker;
	private LinearLayout blacklistContainer;
	private LinearLayout llDiagnose;

	/**
	 * A selected image means the option is on; the handlers read this state to choose the new
	 * value.
	 */
	private ImageView iv_switch_open_notification;
	private ImageView iv_switch_open_sound;
	private ImageView iv_switch_open_vibrate;
	private ImageView iv_switch_open_speaker;

	/**
	 * Options object kept from init; each switch handler edits it in place and resubmits all of
	 * it, so the four settings are sent together on every change.
	 */
	private EMChatOptions chatOptions;
	
	@Override
	public void onSaveInstanceState(Bundle save){
		super.onSaveInstanceState(save);
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.user_center_chatsettings;
	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	protected View findViews() {
		rl_switch_notification = (RelativeLayout) findViewById(R.id.rl_switch_notification);
		rl_switch_sound = (RelativeLayout) findViewById(R.id.rl_switch_sound);
		rl_switch_vibrate = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);
		rl_switch_speaker = (RelativeLayout) findViewById(R.id.rl_switch_speaker);

		iv_switch_open_notification = (ImageView) findViewById(R.id.iv_switch_open_notification);
		iv_switch_open_sound = (ImageView) findViewById(R.id.iv_switch_open_sound);
		iv_switch_open_vibrate = (ImageView) findViewById(R.id.iv_switch_open_vibrate);
		iv_switch_open_speaker = (ImageView) findViewById(R.id.iv_switch_open_speaker);
		blacklistContainer = (LinearLayout) findViewById(R.id.ll_black_list);
		llDiagnose = (LinearLayout) findViewById(R.id.ll_diagnose);
		return null;
	}

	@Override
	protected void setListener() {
		blacklistContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		rl_switch_notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The selected state holds the old value. If it is on, the option is turned off,
				// otherwise on; e.g. with notifications on at start, a click writes false to both
				// stores and deselects the image.
				if (iv_switch_open_notification.isSelected()) {
					chatOptions.setNotificationEnable(false);
					// The edited object is handed back to EMChatManager after each change, and the
					// same value is also written to the HXSDKHelper model.
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel()
							.setSettingMsgNotification(false);
				} else {
					chatOptions.setNotificationEnable(true);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel()
							.setSettingMsgNotification(true);
				}

				// Flipped last, after both stores are updated; flipping earlier would invert the
				// value written.
				iv_switch_open_notification.setSelected(!iv_switch_open_notification.isSelected());
			}
		});
		
		rl_switch_sound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same toggle pattern for sound; the setter here is setNoticeBySound, while init
				// reads getNoticedBySound.
				if (iv_switch_open_sound.isSelected()) {
					chatOptions.setNoticeBySound(false);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel().setSettingMsgSound(false);
				} else {
					chatOptions.setNoticeBySound(true);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel().setSettingMsgSound(true);
				}
				
				iv_switch_open_sound.setSelected(!iv_switch_open_sound.isSelected());
			}
		});
		
		rl_switch_vibrate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same toggle pattern for vibration, stored through setSettingMsgVibrate.
				if (iv_switch_open_vibrate.isSelected()) {
					chatOptions.setNoticedByVibrate(false);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(false);
				} else {
					chatOptions.setNoticedByVibrate(true);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(true);
				}
				
				iv_switch_open_vibrate.setSelected(!iv_switch_open_vibrate.isSelected());
			}
		});
		
		rl_switch_speaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same toggle pattern for the speaker option, stored through setSettingMsgSpeaker.
				if (iv_switch_open_speaker.isSelected()) {
					chatOptions.setUseSpeaker(false);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel().setSettingMsgSpeaker(false);
				} else {
					chatOptions.setUseSpeaker(true);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel().setSettingMsgSpeaker(true);
				}
				
				iv_switch_open_speaker.setSelected(!iv_switch_open_speaker.isSelected());
			}
		});
		
		llDiagnose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.new_message_notify));
		
		// The returned object is kept in chatOptions and reused by every switch handler instead of
		// being fetched again per click.
		chatOptions = EMChatManager.getInstance().getChatOptions();
		
		// The only place where the images are synced from the library options; after this, each
		// image changes only through its own click handler.
		iv_switch_open_notification.setSelected(chatOptions.getNotificationEnable());
		iv_switch_open_sound.setSelected(chatOptions.getNoticedBySound());
		iv_switch_open_vibrate.setSelected(chatOptions.getNoticedByVibrate());
		iv_switch_open_speaker.setSelected(chatOptions.getUseSpeaker());
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	void logout() {
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setMessage("正在退出登陆..");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		HXSDKHelper.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {

	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

	}
}

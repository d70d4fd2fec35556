/*
 * Settings screen. It toggles two push notification switches on the server, shows and clears local
 * cache space, and offers share, help, about, terms, update check and logout entries. Every server
 * action packs its arguments into a MapCache and sends it as RequireData to the application
 * handler, with mHandler as the callback. onSearchFinised later tells the replies apart by
 * DataType and updates the matching view. Cache sizing and cache clearing run on plain background
 * threads and report back through mHandler. findViews must run before setListener and init,
 * because both use the views it binds.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.evdeto.R;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.user.info.SettingSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.UpdateVersionDialog;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.database.DataCacheSqliteHelper;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class SettingsActivity extends GenFragmentActivity {
	/**
	 * 消息提醒
	 */
	RelativeLayout rl_class, rl_repost;
	CheckBox cb_class, cb_repost;
	/**
	 * 消息设置
	 */
	GenCellSimpleView gcsv_message;
	/**
	 * 分享
	 */
	GenCellSimpleView gcsv_share;
	/**
	 * 关于
	 */
	GenCellSimpleView gcsv_help,gcsv_about;
	/**
	 * 注销
	 */
	Button btn_logout;

	GenCellSimpleView gcsv_clear, gcsv_check,gcsv_version, gcsv_back;

	private GenCellSimpleView gcsv_terms;

	/**
	 * Comes from the "role" extra and defaults to 0. It only decides whether the terms cell is
	 * visible.
	 */
	private int role = 0;

	@Override
	protected int getLayoutResID() {
		return R.layout.user_setting;
	}

	@Override
	protected void getIntentData(Intent intent) {
		role = intent.getIntExtra("role", 0);
	}
	
	@Override
	protected View findViews() {
		rl_class = (RelativeLayout) findViewById(R.id.rl_classnotify);
		cb_class = (CheckBox) findViewById(R.id.cb_class);
		rl_repost = (RelativeLayout) findViewById(R.id.rl_repostnotify);
		cb_repost = (CheckBox) findViewById(R.id.cb_repost);

		gcsv_message = (GenCellSimpleView) findViewById(R.id.gcsv_message);
		gcsv_share = (GenCellSimpleView) findViewById(R.id.gcsv_share);
		gcsv_clear = (GenCellSimpleView) findViewById(R.id.gcsv_clear);
		gcsv_check = (GenCellSimpleView) findViewById(R.id.gcsv_check);
		gcsv_version = (GenCellSimpleView) findViewById(R.id.gcsv_version);
		gcsv_back = (GenCellSimpleView) findViewById(R.id.gcsv_back);
		gcsv_help = (GenCellSimpleView) findViewById(R.id.gcsv_help);
		gcsv_about = (GenCellSimpleView) findViewById(R.id.gcsv_about);
		gcsv_terms = (GenCellSimpleView) findViewById(R.id.gcsv_terms);
		btn_logout = (Button) findViewById(R.id.btn_logout);

		// The version cell is display only, so its arrow is hidden. Its value is "V" followed by
		// the URL-encoded version string.
		gcsv_version.hideArrowImage();
		gcsv_version.setTextValue("V" + DataConverter.urlEncode("4.9.0"));
		
		// The terms entry is shown only when the caller passed the Teacher role.
		if(UserInfo.Role.Teacher == role) {
			gcsv_terms.setVisibility(View.VISIBLE);
		}else {
			gcsv_terms.setVisibility(View.GONE);
		}
		
		return null;
	}

	@Override
	protected void setListener() {
		rl_class.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The box is flipped at once, before the server replies. Example: cb_class is
				// checked and the row is tapped, so the box becomes unchecked and a request of
				// type 1 is sent. A reply with errCode "0" then sets the box from the server's
				// notifystatus. Any other reply flips the box back and shows a toast.
				cb_class.setChecked(!cb_class.isChecked());
				setSettingNotify(1);
			}
		});

		rl_repost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				cb_repost.setChecked(!cb_repost.isChecked());
				setSettingNotify(2);
			}
		});

		gcsv_message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, ChatSettingsActivity.class);
				startActivity(intent);
			}
		});

		gcsv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				commitShare();
			}
		});
		gcsv_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// Each tap starts a new thread running ClearCacheRunnable. The click handler
					// itself never waits for the deletion.
					new Thread(ClearCacheRunnable).start();
				} catch (Exception e) {
				}
			}
		});
		gcsv_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				UpdateVersionDialog updateDialog =new UpdateVersionDialog(mContext, R.style.Dialog_Fullscreen,
						17, null);
				updateDialog.show();
			}
		});
		gcsv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		
		gcsv_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, HelpWebActivity.class);
				startActivity(intent);
			}
		});
		
		gcsv_about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, AboutUsActivity.class);
				startActivity(intent);
			}
		});
		
		gcsv_terms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,TermsWebActivity.class);
				startActivity(intent);
			}
		});

		btn_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				userLogout();
			}
		});

	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.settings));
		// The back cell is hidden here even though setListener gave it a listener.
		gcsv_back.setVisibility(View.GONE);
		try {
			// The size is measured off the main thread. The string is then posted to mHandler as a
			// SearchFinished message with data type 1001.
			new Thread(new Runnable() {

				@Override
				public void run() {
					HardWare.sendMessage(mHandler,
							MessageConstant.SearchFinished,
							1001, -1,
							getCacheSize());
				}
			}).start();
		} catch (Exception e) {
		}
		// Signed-out users see neither the notification rows nor the logout button. The settings
		// request below is still sent.
		if (!GenConfigure.getIsLogined(mContext)) {
			rl_class.setVisibility(View.GONE);
			rl_repost.setVisibility(View.GONE);
			btn_logout.setVisibility(View.GONE);
		}
		
		getUserSetting();
	}

	@Override
	protected void onSearchFinised(int dataType, int arg, Object obj) {
		// An InitData reply carries a ready-made size string, which becomes the value of the
		// clear-cache cell.
		if (Constant.DataType.InitData == dataType) {
			gcsv_clear.setTextValue((String) obj);
		} else if(Constant.DataType.GetUserSetting == dataType){
			SettingSheetInfo settingInfo = (SettingSheetInfo)obj;
			if("0".equals(settingInfo.getErrCode())){
				// Only push types 1 and 2 are read; any other entries are skipped. A status of 1
				// means checked, and any other value means unchecked.
				for(int i=0;i!=settingInfo.size();++i){
					BaseArrayInfo notifyInfo = settingInfo.getItem(i);
					if(1 == notifyInfo.getPush_type()){
						//消息通知
						cb_class.setChecked(1 == notifyInfo.getPush_status());
					}else if(2 == notifyInfo.getPush_type()){
						//晒文章
						cb_repost.setChecked(1 == notifyInfo.getPush_status());
					}
				}
			}else{
				HardWare.ToastShortAndJump(mContext, settingInfo);
			}
		} else if (Constant.DataType.SetSettingNotify == dataType) {
			BaseInfo baseInfo = (BaseInfo) obj;
			// The reply's result is cast to Integer and picks which box to update. Value 1 is the
			// class row and 2 is the repost row, matching the types setSettingNotify sends.
			switch ((Integer) baseInfo.getResult()) {
			case 1:
				if ("0".equals(baseInfo.getErrCode())) {
					cb_class.setChecked(1 == baseInfo.getNotifystatus());
				} else {
					// Undoes the optimistic flip made in the row's click listener, so the box
					// shows its state from before the tap.
					cb_class.setChecked(!cb_class.isChecked());
					HardWare.ToastShortAndJump(mContext, baseInfo);
				}
				break;
			case 2:
				if ("0".equals(baseInfo.getErrCode())) {
					cb_repost.setChecked(1 == baseInfo.getNotifystatus());
				} else {
					cb_repost.setChecked(!cb_repost.isChecked());
					HardWare.ToastShortAndJump(mContext, baseInfo);
				}
				break;
			}
		
		}else if (Constant.DataType.UserLogout == dataType) {
			BaseInfo baseInfo = (BaseInfo) obj;
			// The stored chat id, chat password and user role are reset before the error code is
			// looked at. This means every logout reply clears them, whether or not it reports
			// success.
			GenConfigure.setChatId(mContext, "");
			GenConfigure.setChatPassword(mContext, "");
			GenConfigure.setUserRole(mContext, 0);
			
			try {
				ChatHXSDKHelper.getInstance().logout(null);
				if(GenConstant.DEBUG){
					Log.e(TAG, "bbb -- ChatHXSDKHelper.getInstance().logout(null)");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(GenConstant.DEBUG){
					Log.e(TAG, "ccc -- ChatHXSDKHelper.getInstance().logout(null)");
				}
			}
			try {
				// After the first logout attempt, the chat session is checked again and logged out
				// a second time if it is still active. Each attempt catches its own exceptions, so
				// a failure in either one does not stop the toast below.
				if(ChatHXSDKHelper.getInstance().isLogined()){
					ChatHXSDKHelper.getInstance().logout(null);
					if(GenConstant.DEBUG){
						Log.e(TAG, "aaa -- ChatHXSDKHelper.getInstance().logout(null);");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(GenConstant.DEBUG)
			Log.e(TAG, "ChatHXSDKHelper.getInstance().logout(null);");
			// When the error code is "203", a 3002 message is sent through the HardWare instance
			// before the toast appears.
			if ("203".equals(baseInfo.getErrCode())) {
				HardWare.getInstance(mContext).sendMessage(
						3002);
			}
			HardWare.ToastShortAndJump(mContext, baseInfo);
		} else if(Constant.DataType.GetShareIndex ==dataType){
			ShareInfo shareInfo = (ShareInfo)obj;
			// The share dialog opens only when the error code is "0". Otherwise the reply is shown
			// as a toast.
			if(shareInfo.getErrCode().equals("0")){
				HardWare.showShareDialog(mContext, null, shareInfo, 0, null);
			}else{
				HardWare.ToastShortAndJump(mContext, shareInfo);
			}
		}
	}

	@Override
	protected void onOtherCallback(int dataType, int arg1, int arg2, Object obj) {
		// Runs after a clearing pass succeeds. The size is measured again on this thread so the
		// cell reflects what remains.
		if (MessageConstant.ClearCacheFinished == dataType) {
			HardWare.ToastShort(mContext, R.string.seccess);
			gcsv_clear.setTextValue(getCacheSize());
		} else if(121 ==dataType){
			Intent intent = new Intent();
			intent.putExtra("DataType",dataType);
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	/**
	 * Runs on a worker thread started by the clear cell. It talks to the UI only through mHandler
	 * messages.
	 */
	private Runnable ClearCacheRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// The dialog message is posted before any deletion starts. Both the success path
				// and the failure path post CLOSE_DIALOG, so the dialog is dismissed either way.
				HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG);
				FileManager.deleteWebCache();
				FileManager.deleteInnerImageFiles(0);
				FileManager.deleteUserProfiles();
				FileManager.deleteOldImageFiles(0);
				FileManager.deleteFilesInDir(FileManager.getInImagesPath());
				FileManager.deleteFilesInDir(FileManager.getExCacheRoot());
				FileManager.deleteFilesInDir(FileManager.getExTmpXmlDirPath());
				FileManager.deleteFilesInDir(FileManager.getExTmpPdfDirPath());
				FileManager.deleteTmpAudios();

				// After the files are deleted, the database cache is cleared and the image manager
				// is released.
				DataCacheSqliteHelper.getInstance(mContext).clearCache();
				ImagesManager.getInstance().release();
				ImagesManager.getInstance().release();
				HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
				HardWare.sendMessage(mHandler, MessageConstant.ClearCacheFinished);
			} catch (Exception ep) {
				ep.printStackTrace();
				HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
			}
		}
	};

	/**
	 * 缓存大小
	 */
	private String getCacheSize() {
		// Adds up only the internal images directory and the external cache root, even though the
		// clearing pass deletes more locations than these two.
		long cacheSize = 0;

		cacheSize += FileManager.getAutoFileOrFilesSize(FileManager
				.getInImagesPath());
		cacheSize += FileManager.getAutoFileOrFilesSize(FileManager
				.getExCacheRoot());

		// The total is treated as bytes and converted with integer division, so any remainder is
		// dropped. Example: 5,767,168 becomes 5,632 and then 5, giving "5MB". Anything under
		// 1,048,576 shows as "0MB".
		return (cacheSize / 1024 / 1024) + "MB";
	}

	/**
	 * 获取推送消息开关状态
	 */
	private void getUserSetting() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getUserSetting start");
		// The request pattern shared by every server call here. The MapKey is mKey joined by "@"
		// to a per-request suffix, DataType names the reply branch in onSearchFinised, and
		// Callback routes the reply to this screen's handler.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey)
				.append("@").append(1255)
				.toString());
		mapArgs.put("DataType",
				Constant.DataType.GetUserSetting);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 提交推送消息开关
	 */
	private void setSettingNotify(int type) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "SetSettingNotify start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey)
				.append("@").append(1250)
				.toString());
		mapArgs.put("DataType",
				Constant.DataType.SetSettingNotify);
		// Type 1 is sent from the class row and type 2 from the repost row. The reply's result is
		// read to choose which box to update.
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 注销
	 */
	private void userLogout() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "userLogout start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey)
				.append("@").append(1057).toString());
		mapArgs.put("DataType", Constant.DataType.UserLogout);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	private void commitShare() {
		MapCache mapArgs = new MapCache();
		// This key uses a text suffix instead of a number. It asks for the "share.default" column,
		// and the reply comes back under GetShareIndex.
		mapArgs.put("MapKey", new StringBuilder().append(mKey)
				.append("@").append("CommitShare").toString());
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType",Constant.DataType.GetShareIndex);
		mapArgs.put("column", "share.default");
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}

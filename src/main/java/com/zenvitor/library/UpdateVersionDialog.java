/*
 * Shows an app update dialog from a VersionInfo, fetching one first when none was passed in. init
 * styles two buttons and then either renders the given version or posts a GetMoreRenew request to
 * the application handler; onSearchFinished renders the reply. The first button defers or
 * acknowledges, and the second starts DownLoadManageActivity with the download job. When the
 * version demands a forced download, every dismissal path finishes the host activity and posts
 * close messages.
 */
package com.zenvitor.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.download.DownLoadManageActivity;
import com.zenvitor.library.commom.component.GenButtonDialog;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.info.VersionInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class UpdateVersionDialog extends GenButtonDialog {

	TextView tv_version;
	TextView tv_dec;

	VersionInfo mVersion;
	public UpdateVersionDialog(Context context, int gravity, int animStyle,Object params) {
		super(context, gravity, animStyle,params);
		// params must be a VersionInfo or null, or the cast throws. A null value makes init fetch
		// the version.
		mVersion = (VersionInfo)params;
	}

	@Override
	public boolean onClickFirstBtn() {
		dismissDialog();
		// Auto-update is switched off only when no version is known or when a successful check
		// found a newer version. An up-to-date result keeps the setting.
		if (mVersion == null || ("0".equals(mVersion.getErrCode()) && mVersion.getIsNewest() != 2)) {
			GenConfigure.setAutoUpdate(mContext, false);
		}
		
		return true;
	}

	@Override
	public boolean onClickSecondBtn() {
		//立即升级
		if(mVersion != null){
			Intent downloadIntent = new Intent(mContext, DownLoadManageActivity.class);
			// The job name and file name both embed the version id. For example, id 50 gives the
			// update file prefix followed by 50.apk.
			downloadIntent.putExtra("jobname", "com.mengbaby_V"+mVersion.getVersionID());
			downloadIntent.putExtra("joburl", mVersion.getDownloadUrl());
			downloadIntent.putExtra("md5", "");
			downloadIntent.putExtra("type", 1);
			downloadIntent.putExtra("ForceDown", mVersion.getIsNeedForceDown());
			// External storage is chosen only when at least 15 × 1024 × 1024 = 15,728,640 bytes
			// are free; otherwise the internal root is used.
			if (HardWare.isSDCardEnoughSpace(15L * 1024 * 1024)) {
				downloadIntent.putExtra("rootdir", FileManager.getExRoot());
			} else {
				downloadIntent.putExtra("rootdir", FileManager.getInRoot());
			}
			downloadIntent.putExtra("filename", new StringBuilder(String.valueOf(FileManager.getUpdateFilePrefix())).append(mVersion.getVersionID()).append(".apk").toString());
			downloadIntent.putExtra("immediate", true);
			downloadIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			// The same intent is posted to the download activity's handler and then used to start
			// that activity. mContext must be an Activity both here and for finish in
			// dismissDialog.
			HardWare.sendMessage(DownLoadManageActivity.getHandler(), MessageConstant.IntentJobData, downloadIntent);
			((Activity)mContext).startActivity(downloadIntent);
		}
		return true;
	}

	@Override
	public boolean onClickThirdBtn() {
		// The third button is hidden by init, so this handler reports that it did nothing.
		return false;
	}

	@Override
	protected View inflaterMainView(LayoutInflater mInflater) {
		View mView = mInflater.inflate(R.layout.general_update, null);
		tv_version =(TextView)mView.findViewById(R.id.update_tv_version);
		tv_dec = (TextView)mView.findViewById(R.id.update_tv_dec);
		return mView;
	}

	@Override
	public void onBackPressed() {
		// A forced-update shutdown runs before the normal back handling.
		dismissDialog();
		super.onBackPressed();
	}

	@Override
	protected void setListener() {
		// Touching outside the dialog runs the same forced-update check. For an optional update,
		// this callback does nothing.
		this.setOnTouchOutsideCallback(new GenDialog.OnGenDialogCallback() {

			@Override
			public void onDialogCallback(boolean hasDoing, Object objData) {
				dismissDialog();
			}
		});
	}

	//如果是 强制升级，点击 返回或外在 要结束当前程序
	private void dismissDialog(){
		// Acts only for a forced update. It posts ACTIVITY_CLOSE, then APPLICATION_CLOSE, finishes
		// the host activity and finally dismisses the dialog. Otherwise nothing happens.
		if(mVersion != null && mVersion.getIsNeedForceDown()){
			HardWare.getInstance(mContext).sendMessage(MessageConstant.ACTIVITY_CLOSE);
			HardWare.getInstance(mContext).sendMessage(MessageConstant.APPLICATION_CLOSE);
			((Activity)mContext).finish();
			dismiss();
		}
	}
	
	@Override
	protected void init() {

		setDialogBackground(R.drawable.shape_re_r10_c11);
		setDialogPading(0, 10, 0, 10);
		initTitle(R.color.color_transparent,mContext.getResources().getColor(R.color.color_9),17,17,false);
		setTitleStr(HardWare.getString(mContext, R.string.update_Version_title));
		v_title_line.setVisibility(View.GONE);
		v_message_line.setVisibility(View.GONE);

		setMessageColor(mContext.getResources().getColor(R.color.color_9));
		setMessageSize(14);

		// By default there are two buttons, later and now. handleVersion collapses them to a
		// single confirm button for the up-to-date and error cases.
		setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
		setFirstBackgrounResId(R.drawable.bg_r5_cts6_c6);
		setFirstText(mContext.getString(R.string.update_later));

		ColorStateList mColorStateList = mContext.getResources().getColorStateList(R.color.tx_c6_c11);
		this.setFirstTextColorStateList(mColorStateList);

		setSecoundBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
		setSecoundText(mContext.getString(R.string.update_now));
		setSecoundTextColorResId(R.color.color_11);

		if(null != mVersion){
			handleVersion(mVersion);
		}else{
			getMoreRenew();
		}
	}

	@Override
	protected void onSearchFinished(int requestID, int netReturnCode, Object objData) {
		super.onSearchFinished(requestID, netReturnCode, objData);
		// Only GetMoreRenew replies are handled. The reply replaces mVersion, so the button
		// handlers then act on it.
		if (Constant.DataType.GetMoreRenew == requestID) {
			mVersion = (VersionInfo)objData;
			handleVersion(mVersion);		
		}
	}
	
	private void handleVersion(VersionInfo mVersion){
		// errcode "0" with isNewest 2 means up to date and shows the fixed version string. Any
		// other isNewest shows the new version id and description. A non-zero errcode shows the
		// server message.
		if ("0".equals(mVersion.getErrCode())) {
			if (mVersion.getIsNewest() == 2) {//已是最新版本
				tv_version.setText(new StringBuilder(String.valueOf(HardWare.getString(mContext, R.string.no_new_version))).append("4.9.0").toString());
				tv_dec.setVisibility(View.GONE);
				setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
				setFirstBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
				setFirstText(HardWare.getString(mContext, R.string.sure));
				setFirstTextColorResId(R.color.color_11);
			}else{
				tv_version.setText(new StringBuilder(String.valueOf(HardWare.getString(mContext, R.string.has_new_version))).append(mVersion.getVersionID()).toString());
				tv_dec.setText(mVersion.getDescription());
			}
		}else{//errcode 非0，显示错误信息
			tv_version.setText(mVersion.getMsg());
			tv_dec.setVisibility(View.GONE);
			setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
			setFirstBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
			setFirstText(HardWare.getString(mContext, R.string.sure));
			setFirstTextColorResId(R.color.color_11);
		}

	}

	private void getMoreRenew() {
		if(GenConstant.DEBUG){
			Log.d(TAG, "getMoreRenew start");
		}
		MapCache mapArgs = new MapCache();
		// The map key joins this dialog's hash code and the request type with "@". For example,
		// hash 1234 gives 1234@ followed by the GetMoreRenew value, which ties the request to this
		// instance. mHandler is passed as the callback.
		mapArgs.put("MapKey", new StringBuilder(String.valueOf(this.hashCode())).append("@").append(Constant.DataType.GetMoreRenew).toString());
		mapArgs.put("DataType", Constant.DataType.GetMoreRenew);
		mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}


}

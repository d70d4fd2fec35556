/*
 * Shows a rank screen whose pager pages are StudentRankListFragment instances, one per category,
 * each given the intent's jurid and the category's type. On init it sets the title, adds a right
 * title-bar button and requests dialog tips of type 4. The reply arrives in onSearchFinised, which
 * builds mIntroDialog once and shows it when the button asked for it or when the stored first-show
 * flag is set. The button shows a cached dialog whose errCode is "0" and otherwise requests the
 * tips again. mIntroDialog and mShowTipsOnResult carry state between the click and the
 * asynchronous reply.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenColumnActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.Map;

public class StudentRankColumnActivity extends GenColumnActivity {
	
	/**
	 * Read from the "jurid" extra and copied into every fragment's arguments; null if the extra is
	 * absent.
	 */
	private String mJurid;
	GenIntroDialog mIntroDialog;
	/**
	 * Set before a tips request made by the button, so the next successful reply shows the dialog
	 * even after the first-show flag was cleared; reset to false once it is shown.
	 */
	private boolean mShowTipsOnResult;
	
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		mJurid = intent.getStringExtra("jurid");
	}

	@Override
	protected View inflateTopView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected boolean isPagerCanScroll() {
		return true;
	}

	@Override
	protected int getCategoryDataType() {
		return 1180;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		return null;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet) {
	}
	
	@Override
	protected int getTabLayoutResId() {
		return 0;
	}

	@Override
	protected int getTabTextViewResId() {
		return 0;
	}

	@Override
	protected int getTabType() {
		return 0;
	}

	@Override
	protected Fragment createFragment(CategoryInfo category) {
		// Built per category; the fragment reads "jurid" and "Type" back in its getIntentData, so
		// these keys must match there.
		StudentRankListFragment fragment = new StudentRankListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("jurid", mJurid);
		bundle.putInt("Type",category.getType());
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected void onViewPageSelected(Fragment curFragment, CategoryInfo curCategory, int curIndex) {

	}

	@Override
	protected void onViewPageUnselected(Fragment lastFragment, CategoryInfo lastCategory, int lastIndex) {

	}
	
	@Override
	protected void setListener() {
	}
	
	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.rank_detail));
		tb_titlebar.setRightOperation("", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// If the stored info's errCode is not "0", nothing is shown now; a fresh request
				// is sent instead, and its reply opens the dialog.
				if(mIntroDialog!=null) {
					DialogTipsInfo info = (DialogTipsInfo) mIntroDialog.getData();
					if("0".equals(info.getErrCode())) {
						showDialogTips(info);
					}
					else {
						mShowTipsOnResult = true;
						getDialogTips(4);
					}
				}
				else {
					mShowTipsOnResult = true;
					getDialogTips(4);
				}
			}
		}, R.drawable.icon_wenhao);
		getDialogTips(4);
	}
	
	/**
	 * Needs a non-null mIntroDialog, which both callers guarantee: the click by its null check and
	 * the result handler by creating it just before. The title and intro are parsed as HTML, and
	 * the message is left-aligned.
	 */
	private void showDialogTips(DialogTipsInfo info) {
		mIntroDialog.show();
		mIntroDialog.setTitleStr(Html.fromHtml(info.getTitle()));
		if(GenConstant.DEBUG) Log.d(TAG, "title : "+info.getTitle());
		mIntroDialog.setMessageInScrollView(Html.fromHtml(info.getIntro()));
		mIntroDialog.setMessageGravity(Gravity.LEFT);
	}
	
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		super.onSearchFinised(dataType, arg2, result);
		// Only the dialog-tips reply is handled here; other data types are left to the superclass
		// call above. The dialog is created with the first successful reply and reused afterwards,
		// while showDialogTips fills its title and text from the newest reply.
		if(Constant.DataType.GetDialogTips==dataType) {
			DialogTipsInfo dialogInfo = (DialogTipsInfo) result;
			if("0".equals(dialogInfo.getErrCode())) {
				if(mIntroDialog==null) {
					mIntroDialog = new GenIntroDialog(mContext,R.style.Dialog_Fullscreen,Gravity.CENTER,dialogInfo);
				}
				if(mShowTipsOnResult || GenConfigure.getIsRankDetailFirstShow(mContext)) {
					mShowTipsOnResult = false;
					showDialogTips(dialogInfo);
					GenConfigure.setRankDetailFirstShow(mContext,false);
				}
			}
		}
	};
	
	protected void onOtherCallback(int what, int arg1, int arg2,
			Object result) {
	}
	
	protected boolean showDialog(Message msg) {
		return false;
	}

	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	/**
	 * Sends the request asynchronously to the application handler; the reply comes back through
	 * mHandler to onSearchFinised with the GetDialogTips data type. The map key joins this
	 * screen's mKey with a fixed number.
	 */
	private void getDialogTips(int type) {
		if(GenConstant.DEBUG) Log.d(TAG, "getDialogTips start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey+"@"+1007);
		mapArgs.put("DataType", Constant.DataType.GetDialogTips);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}

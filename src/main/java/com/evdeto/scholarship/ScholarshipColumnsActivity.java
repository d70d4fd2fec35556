/*
 * Shows the scholarship columns of one exam, whose id comes in the Intent as Ecid. The ecid is
 * sent with the category request, and each returned category becomes a ScholarshipListFragment
 * page that gets the same ecid and the category's type. The page titles and any extra views are
 * left out, and swiping between pages is turned off. A help button on the title bar opens an intro
 * dialog. The tips for that dialog are fetched at startup and come back through onSearchFinised,
 * which builds the dialog only once.
 */
package com.evdeto.scholarship;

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

import java.util.HashMap;
import java.util.Map;

public class ScholarshipColumnsActivity extends GenColumnActivity {
	GenIntroDialog mIntroDialog;
	private boolean mShowTipsOnResult;
	
	/**
	 * Exam id read from the launching Intent. It is null if the Intent had no Ecid extra, and that
	 * null is still sent on.
	 */
	String mEcid;
	
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		mEcid = intent.getStringExtra("Ecid");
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
		return false;
	}

	@Override
	protected int getCategoryDataType() {
		return 1180;
	}

	/**
	 * Extra argument added to the category request. The same mEcid is also passed to every page in
	 * createFragment.
	 */
	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("ecid", mEcid);
		return args;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo cateSheetInfo) {
		tb_titlebar.setTitle(cateSheetInfo.getTitle());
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

	/**
	 * ScholarshipListFragment reads Ecid and Type back from these arguments in its getIntentData.
	 */
	@Override
	protected Fragment createFragment(CategoryInfo category) {
		Fragment fragment = new ScholarshipListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("Ecid", mEcid);
		bundle.putInt("Type", category.getType());
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected void onViewPageSelected(Fragment fragment, CategoryInfo category, int index) {
		
	}
	
	@Override
	protected void onViewPageUnselected(Fragment fragment, CategoryInfo category, int index) {
		
	}
	
	@Override
	protected void setListener() {
		
	}

	@Override
	protected void init() {
		// If a dialog exists and its data has error code "0", the cached tips are shown at once.
		// If a dialog exists with any other code, the tips are only fetched again. If there is no
		// dialog yet, mShowTipsOnResult is set before fetching, so the reply opens it.
		tb_titlebar.setRightOperation("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIntroDialog != null) {
					DialogTipsInfo tipsInfo = (DialogTipsInfo)mIntroDialog.getData();
					if ("0".equals(tipsInfo.getErrCode())) {
						showDialogTips(tipsInfo);
					} else {
						getDialogTips(3);
					}
				} else {
					mShowTipsOnResult = true;
					getDialogTips(3);
				}
			}
		}, R.drawable.icon_wenhao); 
		// Prefetches the tips at startup, so a later click usually finds the dialog ready.
		getDialogTips(3);
	}
	
	@Override
	protected void onSearchFinised(int dataType, int extra, Object obj) {
		super.onSearchFinised(dataType, extra, obj);
		if (Constant.DataType.GetDialogTips == dataType) {
			DialogTipsInfo tipsInfo = (DialogTipsInfo)obj;
			if ("0".equals(tipsInfo.getErrCode())) {
				// The first successful reply builds the dialog. Later replies reuse it, and only
				// the title and message set in showDialogTips change.
				if (mIntroDialog == null) {
					mIntroDialog = new GenIntroDialog(mContext,
							R.style.Dialog_Fullscreen, Gravity.CENTER,
							tipsInfo);
				}
				// Opens the tips when the help button asked for them, and by itself only while the
				// first-show flag is set. The flag is cleared right after showing.
				if (mShowTipsOnResult || GenConfigure.getIsScholarshipTipsFirstShow(mContext)) {
					mShowTipsOnResult = false;
					showDialogTips(tipsInfo);
					GenConfigure.setScholarshipTipsFirstShow(mContext, false);
				}
			}
		}
	}
	
	/**
	 * Requires mIntroDialog to be non-null. Both callers reach this only after it has been
	 * created. The title and intro are HTML, rendered through Html.fromHtml.
	 */
	private void showDialogTips(DialogTipsInfo tipsInfo) {
		mIntroDialog.show();
		mIntroDialog.setTitleStr(Html.fromHtml(tipsInfo.getTitle()));
		if (GenConstant.DEBUG)Log.d(TAG,"title : " + tipsInfo.getTitle());
		mIntroDialog.setMessage(Html.fromHtml(tipsInfo.getIntro()));
	}
	
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {

	}
	
	@Override
	protected boolean showDialog(Message msg) {
		switch (msg.arg1) {
		default:
			return false;
		}
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	/**
	 * Sends RequireData to the application handler with mHandler as the callback, keyed by mKey
	 * plus a fixed suffix. The result is handled in onSearchFinised under GetDialogTips.
	 */
	private void getDialogTips(int type) {
		if (GenConstant.DEBUG)Log.d(TAG,"getDialogTips start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1007);
		mapArgs.put("DataType",
				Constant.DataType.GetDialogTips);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}

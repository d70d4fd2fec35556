/*
 * Lists the papers the teacher has published, ten a page with refresh and load-more, and handles
 * deleting them. A row operation of type 4 opens a delete confirmation whose callback sends a
 * delete request. When that reply (1455) has error code "0", the list reloads from page "1"; a
 * toast reports the outcome either way. When opened with both "papername" and "ppid" extras, the
 * next onResume shows one dialog offering to hand the paper out through InviteStudentActivity.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.PublishedPaperSheetAgent;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class MyPublishedPaperListActivity extends GenListActivity {
	
	/**
	 * Name and id of a just-published paper from the intent; used only by the invite dialog.
	 */
	private String mPapperName;
	private String mPpid;
	/**
	 * Set in getIntentData when both extras are present and cleared once the dialog is shown, so
	 * later resumes do not show it again.
	 */
	private boolean mShowInviteDialog = false;
	
	@Override
	public int getListType() {
		return 0;
	}
	@Override
	public int getHolderType() {
		return 56;
	}
	@Override
	public boolean isShowImage() {
		return false;
	}
	@Override
	public int getEachPageSize() {
		return 10;
	}
	@Override
	public boolean canRefresh() {
		return true;
	}
	@Override
	public boolean canGetMore() {
		return true;
	}
	@Override
	public int getListDividerHeightDp() {
		return 10;
	}
	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}
	@Override
	public int getGridColumnNum() {
		return 0;
	}
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}
	@Override
	public boolean canTopViewScroll() {
		return false;
	}
	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}
	@Override
	protected View inflateOtherView(LayoutInflater inflater,
			View tmpContentView) {
		return null;
	}
	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		
	}
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}
	@Override
	public void getList(String page) {
		getPublishedPaperList(page);
	}
	@Override
	protected void setListener() {
		super.setListener();
	
	}
	
	private void showPreInviteDialog(String paperName, final String ppid) {
		// The dialog callback opens InviteStudentActivity with the paper id and dismisses the
		// dialog; the third button is hidden, and the message is the paper name, the published
		// text, a line break and the hand-out text.
		final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
		dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
			
			@Override
			public void onDialogCallback(boolean hasDoing, Object object) {
				Intent intent = new Intent(mContext, InviteStudentActivity.class);
				intent.putExtra("ppid", ppid);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setButtonVisiable(0, 0, View.GONE);
		dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
		dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
		dialog.hideTitle();
		dialog.setMessage(paperName
				+ HardWare.getString(mContext, R.string.published)
				+ "\n"
				+ HardWare.getString(mContext,
						R.string.handout_paper_now));
	}
	
	private void showPreDeleteDialog(final String ppid) {
		// The callback only sends the delete request; its reply is handled in onSearchFinised
		// under 1455.
		GenIntroDialog dialog = new GenIntroDialog(mContext,
				R.style.Dialog_Fullscreen, Gravity.CENTER, null);
		dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
			
			@Override
			public void onDialogCallback(boolean hasDoing, Object object) {
				delPublishedPaper(ppid);
			}
		});
		dialog.show();
		dialog.setButtonVisiable(0, 0, View.GONE);
		dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
		dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
		dialog.hideTitle();
		dialog.setMessage(HardWare.getString(mContext,
				R.string.delete_commit));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume; clearing the flag right after showing means the prompt appears
		// once per intent.
		if (mShowInviteDialog) {
			showPreInviteDialog(mPapperName, mPpid);
			mShowInviteDialog = false;
		}
	}
	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// result is cast to String before the switch, so every operate type must deliver a String
		// or null here; for type 4 it is the paper id.
		String ppid = (String) result;
		switch (operateType) {
		case 4:
			showPreDeleteDialog(ppid);
			break;
		}
		
	}
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2,
			Object result) {
		
	}
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		
	}
	@Override
	protected void getIntentData(Intent intent) {
		mPapperName = intent.getStringExtra("papername");
		mPpid = intent.getStringExtra("ppid");
		// A freshly published paper offers to hand it out on resume
		if (Validator.isEffective(mPapperName)
				&& Validator.isEffective(mPpid)) {
			mShowInviteDialog = true;
		}
	}
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		switch(dataType){
		case 1456:
			DataProvider dataProvider = DataProvider.getInstance(mContext);
			// The reply is raw text parsed by the agent; its current data is shown, with hasError
			// passed along.
			PublishedPaperSheetAgent agent = dataProvider.getPublishedPaperSheetAgent((String) result);
			ListPageAble<?> sheet = (ListPageAble<?>) agent.getCurData();
			showContents(sheet, agent.hasError());
			break;
		case 1455:
			BaseInfo baseinfo = (BaseInfo) result;
			// Only a successful delete reloads the list, from page "1"; ToastShortAndJump receives
			// the reply in every case.
			if ("0".equals(baseinfo.getErrCode())) {
				getList("1");
			}
			HardWare.ToastShortAndJump(mContext, baseinfo);
			break;
		}
	}
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.i_had_setquestion));
	}
	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}
	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	private void getPublishedPaperList(String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getPublishedPaperList start");
		}
		MapCache mapArgs = new MapCache();
		// The suffix 1456 matches the list case in onSearchFinised; deletes use 1455.
		mapArgs.put("MapKey", mKey + "@"
				+ 1456);
		mapArgs.put("DataType",
				Constant.DataType.GetPublishedPaperList);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	private void delPublishedPaper(String ppid) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1455);
		mapArgs.put("DataType", Constant.DataType.DelPublishedPaper);
		// The paper id is the only request-specific argument; mHandler is passed as the Callback.
		mapArgs.put("ppid", ppid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}

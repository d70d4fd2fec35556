/*
 * Lists one course's not-yet-learned classes inside the column screen. It sends request 1448 with
 * the section id as ctid, plus the Jurid and type from its arguments. showContents receives the
 * TutorshipSheetInfo with an error flag. A one-minute timer redraws the rows, and the parent
 * triggers a reload through setCurCourse.
 */
package com.evdeto.user;

import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.Timer;
import java.util.TimerTask;

public class MyHadNotClassListFragment extends GenListFragment{
	
	/**
	 * Read from the fragment arguments. mType stays null when the argument has no "type" key.
	 */
	private String  mJurid, mType;
	private Timer 	mTimer;

	@Override
	public int getHolderType() {
		return 226;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	public int getListDividerHeightDp() {
		return 10;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// The section id from the base fragment is used as the course id, so each page asks only
		// for its own category.
		getMyHadNotClass(getSectionId(), mJurid, page);
	}

	@Override
	public void onListItemOperate(int action, int index, Object obj) {
	}

	@Override
	public void onListOtherCallback(int what, int total, int curnum, Object result) {
		// Timer ticks and UI updates only redraw the existing rows; no new request is sent.
		if(MessageConstant.TimerCount == what || MessageConstant.UpdataUI == what){
			if (mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> data) {
	}

	@Override
	public int getEachPageSize() {
		return 0;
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
	protected void init(){
		super.init();
		tb_titlebar.setVisibility(View.GONE);
		// The timer is created only if none exists, and each init adds a task that posts
		// TimerCount with no initial delay.
		if(mTimer == null){
			mTimer = new Timer();
		}
		// refresh the list once per minute
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
			}
		}, 0, 60000);
	}

	@Override
	protected void getIntentData() {
		// With no arguments, both fields stay null and are sent that way in the request.
		if(getArguments() != null){
			mJurid = getArguments().getString("Jurid");
			mType = getArguments().getString("type");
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

	@Override
	protected void onSearchFinised(int what, int total, Object result) {
		if(1448 == what){
			TutorshipSheetInfo info = (TutorshipSheetInfo) result;
			// Any error code other than "0" is treated as an error, including a null code.
			showContents(info, !"0".equals(info.getErrCode()));
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancelling stops minute ticks from reaching mHandler after the fragment is gone.
		if(mTimer != null)
			mTimer.cancel();
		mTimer = null;
	}
	
	/**
	 * The category is ignored; selecting the page simply reloads from the first page.
	 */
	public void setCurCourse(CategoryInfo info){
		getList("1");
	}
	private void getMyHadNotClass(String ctid, String jurid, String page){
		if(GenConstant.DEBUG)
			Log.d(TAG, "getMyHadNotClass start");
		MapCache mapArgs = new MapCache();
		// The suffix 1448 matches the what code that onSearchFinised handles.
		mapArgs.put("MapKey", mKey + "@"+ 1448);
		mapArgs.put("DataType", Constant.DataType.GetMyHadNotClassList);
		mapArgs.put("ctid", ctid);
		mapArgs.put("jurid", jurid);
		mapArgs.put("page", page);
		mapArgs.put("type", mType);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}

/*
 * Paged list of the user's exams, hosted by MyExamColumnsActivity, which supplies the "Jurid"
 * argument. getList builds a request keyed by this fragment, sends it to the application handler
 * with mHandler as the reply target, and onSearchFinised later fetches the resulting sheet from
 * DataProvider and shows its current page. Tapping an item, or item operation 3, opens the class
 * list for that exam paper. Operation 2 opens the paper viewer in one of two modes, chosen by
 * whether the paper can be scored.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.artifex.mupdfdemo.ExamPaperActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UserExamSheetAgent;
import com.evdeto.exam.ExamClassListActivity;
import com.evdeto.exam.info.DepotTopicInfo;
import com.evdeto.exam.info.ExamPaperInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class MyExamListFragment extends GenListFragment {
	String mJurid;

	@Override
	protected void getIntentData() {
		// Requires an arguments Bundle, as MyExamColumnsActivity.createFragment sets; without one
		// getArguments() returns null and this line throws.
		mJurid=getArguments().getString("Jurid");
	}

	@Override
	public int getHolderType(){
		return 24;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}

	@Override
	public int getEachPageSize() {
		// Requests ten items per page; refresh and load-more are both enabled below.
		return 10;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore(){
		return true;
	}

	@Override
	public int getListDividerHeightDp() {
		return 10;
	}
	
	@Override
	public boolean canTopViewScroll() {
		return false;
	}
	

	@Override
	public View inflateTopView(LayoutInflater inflater, View container) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View container) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View container) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		// Assumes every list item is a DepotTopicInfo with a non-null exam paper info.
		DepotTopicInfo item=(DepotTopicInfo) info;
		Intent intent = new Intent(mContext, ExamClassListActivity.class);
		intent.putExtra("Epid", item.getEpinfo().getId());
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// getSectionId() from the base class is sent as "coid", so each tab can request its own
		// section with the shared jurid.
		getUserExam(mJurid, getSectionId(), page);
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// 2: open the exam paper, 3: show the class scores
		if (2 == operateType) {
			DepotTopicInfo item=(DepotTopicInfo) result;
			ExamPaperInfo epinfo=item.getEpinfo();
			Intent intent = new Intent(mContext, ExamPaperActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			// A scorable paper opens with ExamType 0, any other with ExamType 1.
			if(epinfo.isCanScore()){
				intent.putExtra("ExamType",0);
			}else{
				intent.putExtra("ExamType",1);
			}
			// The viewer reads the id under lowercase "epid", while ExamClassListActivity expects
			// "Epid"; keep each key's case as it is.
			intent.putExtra("epid",item.getEpinfo().getId());
			intent.putExtra("title", item.getEpinfo().getName());
			this.startActivity(intent);
		}else if(3==operateType){
			DepotTopicInfo item=(DepotTopicInfo) result;
			Intent intent = new Intent(mContext, ExamClassListActivity.class);
			intent.putExtra("Epid", item.getEpinfo().getId());
			startActivity(intent);
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Replies with any other data type are ignored.
		if (Constant.DataType.GetUserExam == dataType) {
			// The result is cast to String and used as the lookup key for the cached sheet.
			UserExamSheetAgent sheet = DataProvider.getInstance(mContext).getUserExam((String) result);
			// Passes only the current page plus the sheet's error flag to the base list.
			showContents(sheet.getCurData(), sheet.hasError());
		}
	}

	@Override
	protected void init() {
		super.init();
		// Hidden because the hosting column activity shows its own titled bar.
		tb_titlebar.setVisibility(View.GONE);
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	private void getUserExam(String jurid, String coid, String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getUserExam start");
		}
		MapCache mapArgs = new MapCache();
		// Joins this fragment's key and 1227 with "@", so an mKey of "abc" gives "abc@1227".
		mapArgs.put("MapKey", mKey + "@" + 1227);
		mapArgs.put("DataType", Constant.DataType.GetUserExam);
		mapArgs.put("coid", coid);
		mapArgs.put("jurid", jurid);
		mapArgs.put("page", page);
		// The reply is routed to this fragment's handler, which leads to onSearchFinised.
		mapArgs.put("Callback", mHandler);
		// Goes out as a RequireData message rather than a direct call, so this method returns
		// without any data.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}

/*
 * Lists paged practice topics for one depot sub-category, given by the Ecid and Gcmtid extras.
 * getList requests each page from the application handler, and onSearchFinised shows the sheet
 * that DataProvider returns. Each topic offers a practice action, which opens the exam paper
 * viewer, and an explain action, which opens the class list for that paper.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.artifex.mupdfdemo.ExamPaperActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.DepotTopicSheetAgent;
import com.evdeto.exam.info.DepotTopicInfo;
import com.evdeto.exam.info.ExamPaperInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class DepotListActivity extends GenListActivity {

	String mEcid;
	String mName;
	String mGcmtid;

	/**
	 * onListItemOperate matches these codes; ClickItem has no branch there, so plain item clicks
	 * do nothing here.
	 */
	public interface DLItemOperate {
		public static final int ClickItem = 1;
		public static final int ClickPractice = 2;
		public static final int ClickExplain = 3;
	}

	@Override
	public int getHolderType() {
		return 24;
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
	public int getListType() {
		return 0;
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
	public int getListDividerHeightDp() {
		return 10;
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
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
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
		// Ecid and Gcmtid come from getIntentData and are sent with every page request.
		getDepotTopic(mEcid, mGcmtid, page);
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// Both actions read the topic's exam paper through getEpinfo(), so each topic must carry
		// one.
		if (DLItemOperate.ClickPractice == operateType) {
			DepotTopicInfo info = (DepotTopicInfo) result;
			ExamPaperInfo paper = info.getEpinfo();
			Intent intent = new Intent(mContext, ExamPaperActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			// ExamType 1 is passed along with the paper id and name, which the viewer uses as its
			// title.
			intent.putExtra("ExamType", 1);
			intent.putExtra("epid", paper.getId());
			intent.putExtra("title", paper.getName());
			startActivity(intent);
		} else if (DLItemOperate.ClickExplain == operateType) {
			DepotTopicInfo depot = (DepotTopicInfo) result;
			Intent intent = new Intent(mContext, ExamClassListActivity.class);
			// The explain screen receives only the paper id, under the key Epid.
			intent.putExtra("Epid", depot.getEpinfo().getId());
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
	protected void getIntentData(Intent intent) {
		// Missing extras read as null; Name becomes the title bar text in init.
		mEcid = intent.getStringExtra("Ecid");
		mGcmtid = intent.getStringExtra("Gcmtid");
		mName = intent.getStringExtra("Name");
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Only GetDepotTopic results are handled; the result string is the key used to look up the
		// agent in DataProvider.
		if (Constant.DataType.GetDepotTopic == dataType) {
			DepotTopicSheetAgent agent = DataProvider.getInstance(mContext)
					.getDepotTopicSheetAgent((String) result);
			showContents((ListPageAble<?>) agent.getCurData(),
					agent.hasError());
		}
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(mName);
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	private void getDepotTopic(String ecid, String gcmtid, String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getDepotIndex start");
		}
		MapCache mapArgs = new MapCache();
		// The MapKey joins this instance's key with a fixed number, and the page string is sent
		// with ecid and gcmtid.
		mapArgs.put("MapKey", mKey + "@" + 1177);
		mapArgs.put("DataType", Constant.DataType.GetDepotTopic);
		mapArgs.put("ecid", ecid);
		mapArgs.put("gcmtid", gcmtid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		// Ask the application handler to fetch the list; the result comes back to mHandler
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}

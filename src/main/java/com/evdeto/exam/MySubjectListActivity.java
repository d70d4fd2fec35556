/*
 * Shows a list of depot items for the jurid given in the intent, thirty per page, with loading
 * more allowed but no pull-to-refresh. getList calls getSubject, which sends the same DataType and
 * 1422-based MapKey as the school-paper list screen. The reply is therefore read in
 * onSearchFinised through the depot sheet agent and shown as it is. Taps and item operations start
 * no other screen.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.DepotSheetAgent;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.DepotSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class MySubjectListActivity extends GenListActivity{
	/**
	 * Read from the lowercase "jurid" extra and sent unchanged with every page request; it is null
	 * if the extra is missing.
	 */
	String jurid;
	
	@Override
	public int getListType() {
		return 0;
	}
	@Override
	public int getHolderType() {
		return 220;
	}
	@Override
	public boolean isShowImage() {
		return false;
	}
	@Override
	public int getEachPageSize() {
		return 30;
	}

	@Override
	public boolean canRefresh() {
		return false;
	}
	@Override
	public boolean canGetMore() {
		return true;
	}
	@Override
	public int getListDividerHeightDp() {
		return 1;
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
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		// Only DepotInfo items are looked at, and the tap opens nothing. Any exception is printed
		// and swallowed.
		try{
			if(info instanceof DepotInfo){
				DepotInfo depot = (DepotInfo) info;
				depot.getSmlSubject();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}
	
	@Override
	public void getList(String page) {
		getSubject(page);
	}
	
	@Override
	public void onListItemOperate(int operateType, int extra, Object subInfo) {
	}
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
	}
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_schoolpaper));
	}
	@Override
	protected void getIntentData(Intent intent) {
		jurid = intent.getStringExtra("jurid");
	}
	@Override
	protected void onSearchFinised(int dataType, int dataCount, Object result) {
		// Any other dataType is ignored. The result string is the key DataProvider uses to find
		// the agent that holds the parsed sheet and its error state.
		if(Constant.DataType.ExamMySchoolPaperList == dataType){
			DataProvider dp = DataProvider.getInstance(mContext);
			DepotSheetAgent agent = dp.getDepotSheetAgent((String) result);
			DepotSheetInfo sheet = (DepotSheetInfo) agent.getCurData();
			showContents(sheet, agent.hasError());
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
	
	/**
	 * Builds the request map, with page as the page number string. Putting mHandler as the
	 * Callback is how the reply reaches onSearchFinised.
	 */
	private void getSubject(String page){
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1422);
		mapArgs.put("DataType", Constant.DataType.ExamMySchoolPaperList);
		mapArgs.put("jurid", jurid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}

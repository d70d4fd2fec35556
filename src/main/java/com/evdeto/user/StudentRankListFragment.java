/*
 * Lists student ranks for one category page of StudentRankColumnActivity. getIntentData reads
 * jurid and Type from the fragment arguments, and getList sends an asynchronous request with them
 * plus the page. onSearchFinised turns the returned key into a StudentRankSheetAgent, whose
 * current data and error flag feed showContents. The fragment's own title bar is hidden, so the
 * only title shown is the host activity's.
 */
package com.evdeto.user;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.StudentRankSheetAgent;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class StudentRankListFragment extends GenListFragment {
	
	/**
	 * Category type from the "Type" argument, sent as "type" with every page request.
	 */
	int mType;
	String mEcid;
	String mJurid;
	TextView tv_title;
	@Override
	public int getHolderType() {
		return 58;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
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
		getStudentRank(mType,page);
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2,
			Object result) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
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
	protected void getIntentData() {
		// getArguments() must be non-null. The column activity sets "jurid" and "Type" but no
		// "ecid", so mEcid is null for fragments it creates.
		mEcid = getArguments().getString("ecid");
		mJurid = getArguments().getString("jurid");
		mType = getArguments().getInt("Type");
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if(Constant.DataType.GetStudentRankList==dataType) {
			// result is the string key under which the data layer stored the sheet; the agent
			// looked up by it supplies the page data and whether the request failed.
			StudentRankSheetAgent agent = DataProvider.getInstance(mContext).getStudentRankSheetAgent((String)result);
			showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
		} 
	};
	
	@Override
	protected void setListener() {
		super.setListener();
	}
	
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setVisibility(View.GONE);
	}
	
	protected boolean showDialog(Message msg) {
		return false;
	}

	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	/**
	 * The page string comes from the list base class through getList; the reply returns via
	 * mHandler to onSearchFinised with the GetStudentRankList data type.
	 */
	private void getStudentRank(int type,String page) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey+"@"+1263);
		mapArgs.put("DataType", Constant.DataType.GetStudentRankList);
		mapArgs.put("jurid", mJurid);
		mapArgs.put("page", page);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}

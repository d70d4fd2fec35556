/*
 * Pages through papers for one tab of TeacherAssginExamColumnsActivity. getList sends an
 * asynchronous request with jurid, the page and getSectionId() as the type. The reply key is
 * resolved to a DepotSheetAgent, whose data is shown. After the first resume, every resume reloads
 * page "1", which refreshes the list when the user returns to this screen.
 */
package com.evdeto.user;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.DepotSheetAgent;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class TeacherAssginExamListFragment extends GenListFragment {

	/**
	 * Read from the "jurid" argument set by the column activity.
	 */
	String mJurid;
	
	@Override
	public int getHolderType() {
		return 235;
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
		// getSectionId() comes from the base class and is sent as the request's "type" field.
		getUserPaperInvite(getSectionId(),page);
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
		mJurid = getArguments().getString("jurid");
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if(Constant.DataType.GetUserPaperInvite == dataType) {
			// result is the key under which the data layer stored the sheet; the agent yields the
			// current page and its error state for showContents.
			DepotSheetAgent depotAgent = DataProvider.getInstance(mContext).getDepotSheetAgent((String)result);
			showContents((ListPageAble<?>) depotAgent.getCurData(), depotAgent.hasError());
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
	 * Asynchronous: the reply returns through mHandler to onSearchFinised with the
	 * GetUserPaperInvite data type. The map key joins mKey with a fixed number.
	 */
	private void getUserPaperInvite(String type, String page) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey+"@"+1467);
		mapArgs.put("DataType", Constant.DataType.GetUserPaperInvite);
		mapArgs.put("jurid", mJurid);
		mapArgs.put("page", page);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Becomes false after the first onResume, so that resume is skipped and later ones trigger a
	 * reload.
	 */
	boolean isfirst=true;
	@Override
	public void onResume() {
		super.onResume();
		// Example: opening the fragment triggers no reload here. After leaving and coming back,
		// isfirst is false, so page "1" is requested again.
		if(!isfirst) {
			getList("1");
		}
		isfirst=false;
	}
}

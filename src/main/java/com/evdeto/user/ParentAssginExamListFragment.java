/*
 * One page of assigned exams inside the tabbed exam screen. getList sends a GetParentAssginMePaper
 * request with the page and getSectionId() as "type". The reply key is resolved through
 * DataProvider into a DepotSheetAgent whose current data fills the list. The fragment's own title
 * bar is hidden. isfirst makes onResume reload page "1" on every resume except the first.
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

public class ParentAssginExamListFragment extends GenListFragment {

	/**
	 * true until the first onResume. That first resume skips the reload, while later resumes, such
	 * as returning from another screen, refresh the list.
	 */
	boolean isfirst = true;

	@Override
	public int getHolderType() {
		return 235;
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
		// The section id from the base class is sent as the category "type" together with the
		// requested page.
		getParentAssginMePaper(getSectionId(), page);
	}

	@Override
	public void onListItemOperate(int operateType, int position, Object info) {
	}

	@Override
	public void onListOtherCallback(int requestType, int arg1, int arg2,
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

	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result) {
		if (Constant.DataType.GetParentAssginMePaper == dataType) {
			DepotSheetAgent agent = DataProvider.getInstance(mContext)
					.getDepotSheetAgent((String) result);
			// The result is a key string. DataProvider maps it to the parsed sheet, and
			// showContents receives that sheet plus the error flag.
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	protected void init() {
		super.init();
		// 隐藏标题栏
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

	@Override
	public void onResume() {
		super.onResume();
		// Checked before isfirst is cleared, so the first resume never reloads and every later one
		// does.
		if (!isfirst) {
			getList("1");
		}
		isfirst = false;
	}

	// ========================================================================
	// 网络访问
	// ========================================================================
	private void getParentAssginMePaper(String categoryId, String page) {
		MapCache mapCache = new MapCache();
		// The key ends in 1513, which separates this request's key from those of other requests
		// that share mKey.
		mapCache.put("MapKey", mKey + "@"
				+ 1513);
		mapCache.put("DataType", Constant.DataType.GetParentAssginMePaper);
		mapCache.put("page", page);
		mapCache.put("type", categoryId);
		mapCache.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}
}

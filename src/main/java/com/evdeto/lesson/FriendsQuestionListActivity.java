/*
 * Shows a paged list of question entries for the class id passed in the launching intent, with
 * refresh and load-more enabled. Each load calls getList, which remembers the scroll position and
 * posts a data request to the application handler. The result comes back through onSearchFinised,
 * which looks up the agent by the returned key, shows its rows and restores the saved position.
 * Item clicks, long clicks and the other list callbacks do nothing here.
 */
package com.evdeto.lesson;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.MyQuestionSheetAgent;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class FriendsQuestionListActivity extends GenListActivity {

	private String mClid;
	protected int mFirstVisiblePosition = 0;
	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 78;
	}

	@Override
	public boolean isShowImage() {
		return true;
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
	public View inflateTopView(LayoutInflater mInflater) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater mInflater) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater mInflater, View view) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {

	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent,
			View view, int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String key) {
		try {
			// The first visible row is saved before the request so a refresh does not jump back to
			// the top; any exception here, such as a failed cast of pl_list, is swallowed and the
			// previous value is kept.
			mFirstVisiblePosition = ((ListView)pl_list).getFirstVisiblePosition();
		} catch (Exception e) {
		}
		getTeacherQuestionList();
	}

	@Override
	public void onListItemOperate(int operateType, int arg1, Object result) {

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listPager) {
	}

	@Override
	protected void getIntentData(Intent intent) {
		mClid = intent.getStringExtra("clid");
	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result) {
		if (Constant.DataType.GetTeacherQuestionList == dataType) {
			// 更新数据
			MyQuestionSheetAgent agent = DataProvider.getInstance(mContext).getMyQuestionSheetAgent((String) result);
			showContents(agent.getCurData(), agent.hasError());
			try {
				// The saved row is restored only if it still exists in the new data; for example,
				// with 10 rows and a saved position of 12, no selection is made.
				if (mFirstVisiblePosition < agent.getCurData().getDatas().size()) {
					((ListView) pl_list).setSelection(mFirstVisiblePosition);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.friends_question));

	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	private void getTeacherQuestionList() {
		// The request map carries a cache key built from mKey and a fixed number, the data type
		// that onSearchFinised later matches, the class id, and mHandler as the target that
		// receives the result.
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1089);
		map.put("DataType", Constant.DataType.GetTeacherQuestionList);
		map.put("clid", mClid);
		map.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, map);
	}
	
}

/*
 * Lets the user drill down a category tree and returns the chosen leaf. Depending on mCtid,
 * getList asks for either the grade topics or the material chapters. A grade-topic reply is a
 * string that an agent parses into a top-level sheet. A material-chapter reply is a single
 * CategoryInfo whose children are shown. mStack holds the nodes whose children are on screen, with
 * the last one current: taps on nodes with children push onto it and back pops from it. Tapping a
 * node with no children returns ctid, id and name with RESULT_OK.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.List;

public class ChapterChooseListActivity extends GenListActivity {

	/*
	 * data area
	 */
	String mTitle;
	int mCtid; // 1-课程知识点 8 - 资料章节
	String mGrid; // 年级id
	String mCoid; // 分类id
	String mMaid; // 版本id

	/**
	 * Path of opened nodes. The list shows the last entry's children, except when the root sheet
	 * is shown with the stack empty.
	 */
	private List<CategoryInfo> mStack = new ArrayList<CategoryInfo>();
	private String mOldId;
	/**
	 * The top-level sheet of the 1064 reply, which has no root node on the stack.
	 */
	private CategorySheetInfo mRootSheet;

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 222;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}

	@Override
	public int getEachPageSize() {
		return 200;
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public boolean canGetMore() {
		return false;
	}

	@Override
	public int getListDividerHeightDp() {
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
	public View inflateTopView(LayoutInflater layoutInflater) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater layoutInflater) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater layoutInflater,
			View contentView) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int pos,
			long id, Object info) {
		CategoryInfo categoryinfo = (CategoryInfo) info;
		List<CategoryInfo> list = categoryinfo.getSubList();
		// A node with children opens in place with no new request. The adapter is given the
		// children directly instead of going through showContents.
		if (null != list && list.size() > 0) {
			mListAdapter.setData(list);
			mListAdapter.notifyDataSetChanged();
			mStack.add(categoryinfo);
			if (GenConstant.DEBUG)
				Log.d(TAG, "add name : " + categoryinfo.getName());
		} else {
			// A node whose child list is null or empty counts as the choice and ends the screen.
			Intent intent = new Intent();
			intent.putExtra("ctid", mCtid);
			intent.putExtra("id", categoryinfo.getId());
			intent.putExtra("name", categoryinfo.getName());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int pos, long id, Object info) {
		return false;
	}

	@Override
	public void onBackPressed() {
		// With one entry left under a top-level sheet, back shows that sheet again. With one entry
		// or none left otherwise, back leaves the screen. Otherwise it drops the current
		// level and shows its parent's children again.
		if (mStack.size() == 1 && null != mRootSheet) {
			mStack.clear();
			showContents(mRootSheet, false);
		} else if (mStack.size() <= 1) {
			super.onBackPressed();
		} else {
			// Example: after opening topic A and then B, the stack is [A, B]. Back removes B and
			// shows A's children. Back again, with [A] left and a root sheet present, clears the
			// stack and shows the sheet. A third back leaves the screen.
			mStack.remove(mStack.size() - 1);
			CategoryInfo cinfo = mStack.get(mStack.size() - 1);
			if (GenConstant.DEBUG)
				Log.d(TAG, "show name : " + cinfo.getName());
			mListAdapter.setData(cinfo.getSubList());
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getList(String page) {
		// Any ctid other than 1 or 8 sends no request, so the list stays empty.
		switch (mCtid) {
		case 1:
			getGradeTopic(mGrid, mCoid);
			break;
		case 8:
			getMaterialChapter(mGrid, mCoid, mMaid);
			break;
		default:
			break;
		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		mTitle = intent.getStringExtra("title");
		// A missing ctid defaults to 1, the grade-topic request.
		mCtid = intent.getIntExtra("ctid", 1);
		mGrid = intent.getStringExtra("grid");
		mCoid = intent.getStringExtra("coid");
		mMaid = intent.getStringExtra("maid");
		mOldId = intent.getStringExtra("oldid");
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(mTitle);
	}

	@Override
	protected void onSearchFinised(int dataType, int errorCode, Object result) {
		CategoryInfo info;
		CategorySheetInfo sheetInfo;
		CategorySheetAgent agent;
		if (Constant.DataType.GetGradeTopic == dataType) {
			agent = DataProvider.getInstance(mContext).getCategorySheetAgent(
					(String) result);
			sheetInfo = (CategorySheetInfo) agent.getCurData();
			// Only a good reply becomes the root sheet that back returns to.
			if (!agent.hasError())
				mRootSheet = sheetInfo;
			showContents(sheetInfo, agent.hasError());
		} else if (Constant.DataType.GetMaterialChapter == dataType) {
			// The chapter reply is one root node, so its children are wrapped in a new sheet that
			// carries the root's error code.
			info = (CategoryInfo) result;
			sheetInfo = new CategorySheetInfo();
			sheetInfo.setErrCode(info.getErrCode());
			sheetInfo.setObjects(info.getSubList());
			if ("0".equals(info.getErrCode())) {
				// On success the stack restarts with that root. mRootSheet is not set on this
				// path, so back from the first chapter level leaves the screen.
				mStack.clear();
				mStack.add(info);
				if (GenConstant.DEBUG)
					Log.d(TAG, "add name : " + info.getName());
			}
			showContents(sheetInfo, !"0".equals(sheetInfo.getErrCode()));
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

	@Override
	public void showBeyondListContent(ListPageAble<?> data) {
	}

	@Override
	public void onListItemOperate(int operateType, int pos, Object result) {
	}

	@Override
	public void onListOtherCallback(int occasion, int notify, int errorcode,
			Object msg) {
	}

	private void getGradeTopic(String grid, String coid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getGradeTopic start");
		MapCache mapArgs = new MapCache();
		// MapKey joins this screen's key with 1064, and grid and coid select the topic tree.
		mapArgs.put("MapKey", mKey + "@"
				+ 1064);
		mapArgs.put("DataType", Constant.DataType.GetGradeTopic);
		mapArgs.put("grid", grid);
		mapArgs.put("coid", coid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void getMaterialChapter(String grid, String coid, String maid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getMaterialChapter start");
		MapCache mapArgs = new MapCache();
		// The chapter request uses 1436 and also sends maid beside grid and coid.
		mapArgs.put("MapKey", mKey + "@"
				+ 1436);
		mapArgs.put("DataType", Constant.DataType.GetMaterialChapter);
		mapArgs.put("grid", grid);
		mapArgs.put("coid", coid);
		mapArgs.put("maid", maid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}

/*
 * Shows an index of question-depot entries for one exam category, where the category is chosen by
 * the Type and Ecid fragment arguments. The list loads in a single non-paged request, and the
 * title from the returned sheet goes into a header view. Tapping an entry expands it and collapses
 * the rest. A sub-entry click, reported as an item operation, opens either the paper library (when
 * the fragment was opened to set a paper) or the topic list of that sub-category.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.DepotIndexSheetAgent;
import com.evdeto.exam.info.DepotIndexInfo;
import com.evdeto.exam.info.DepotIndexSheetInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.teacher.PaperLibFragmentActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.List;

public class DepotExpandListFragment extends GenListFragment {

	/**
	 * Assigned in inflateTopView and used later by init and showBeyondListContent.
	 */
	TextView tv_title;
	String mEcid;
	String mGrid;
	String mCoid;
	int mType;
	/**
	 * Chooses the target screen for sub-entry clicks and decides whether the header title is
	 * shown.
	 */
	boolean mIsSetPaper;

	/**
	 * Holds the operate code that onListItemOperate matches for a click on a sub-entry.
	 */
	public interface DEItemOperater {
		public static final int ClickSubListItem = 1;
	}

	@Override
	public int getHolderType() {
		return 22;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View root) {
		View head = inflater.inflate(R.layout.exam_simulation_list_top, null);
		tv_title = (TextView) head.findViewById(R.id.tv_title);
		return head;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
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
		// Only one entry can be expanded at a time. For example, tapping position 2 sets it
		// selected and clears all others, and tapping position 2 again deselects it, so nothing
		// stays expanded.
		List<Object> list = mListAdapter.getData();
		if (null != list) {
			// Toggle the clicked entry and collapse all others
			DepotIndexInfo dep;
			for (int i = 0; i < list.size(); i++) {
				dep = (DepotIndexInfo) list.get(i);
				if (i == position) {
					dep.setSel(!dep.isSel());
				}else{
					dep.setSel(false);
				}
			}
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// The page argument is ignored because canGetMore is false; every load asks for the whole
		// index by type and ecid.
		getDepotIndex(mType, mEcid);
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		if (DEItemOperater.ClickSubListItem == operateType) {
			// Both branches cast result to CategoryInfo and pass its id and name on. The
			// paper-library branch also passes Type, Grid and Coid so that screen keeps the full
			// context.
			if (mIsSetPaper) {
				CategoryInfo cate = (CategoryInfo) result;
				Intent intent = new Intent(mContext,
						PaperLibFragmentActivity.class);
				intent.putExtra("Ecid", mEcid);
				intent.putExtra("Gcmtid", cate.getId());
				intent.putExtra("Name", cate.getName());
				intent.putExtra("Type", mType);
				intent.putExtra("Grid", mGrid);
				intent.putExtra("Coid", mCoid);
				mContext.startActivity(intent);
			} else {
				CategoryInfo cate = (CategoryInfo) result;
				Intent intent = new Intent(mContext, DepotListActivity.class);
				intent.putExtra("Ecid", mEcid);
				intent.putExtra("Gcmtid", cate.getId());
				intent.putExtra("Name", cate.getName());
				mContext.startActivity(intent);
			}
		}

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		// The sheet must be a DepotIndexSheetInfo, and its title fills the header.
		DepotIndexSheetInfo sheetInfo = (DepotIndexSheetInfo) sheet;
		tv_title.setText(sheetInfo.getTitle());
	}

	@Override
	public int getEachPageSize() {
		// Twelve is the declared page size, but loading more is disabled, so only one request is
		// made.
		return 12;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		return false;
	}

	@Override
	protected void getIntentData() {
		// getArguments() must be non-null. Missing keys give 0 for Type, false for IsSetPaper and
		// null for the strings.
		mType = this.getArguments().getInt("Type");
		mEcid = this.getArguments().getString("Ecid");
		mIsSetPaper = this.getArguments().getBoolean("IsSetPaper");
		mGrid = this.getArguments().getString("Grid");
		mCoid = this.getArguments().getString("Coid");
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Only GetDepotIndex results are handled. The result string is the key DataProvider uses
		// to look up the agent.
		if (Constant.DataType.GetDepotIndex == dataType) {
			DepotIndexSheetAgent agent = DataProvider.getInstance(mContext)
					.getDepotIndexSheetAgent((String) result);
			showContents((ListPageAble<?>) agent.getCurData(),
					agent.hasError());
		}
	}

	@Override
	protected void init() {
		super.init();
		// The fragment hides its own title bar and relies on the header instead; when setting a
		// paper the header title is hidden too.
		tb_titlebar.setVisibility(View.GONE);
		tv_title.setVisibility(mIsSetPaper?View.GONE:View.VISIBLE);
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	private void getDepotIndex(int type, String ecid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getDepotIndex start");
		}
		MapCache mapArgs = new MapCache();
		// The MapKey joins this instance's key with a fixed number, just as the other list screens
		// do.
		mapArgs.put("MapKey", mKey + "@" + 1176);
		mapArgs.put("DataType", Constant.DataType.GetDepotIndex);
		mapArgs.put("type", type);
		mapArgs.put("ecid", ecid);
		mapArgs.put("Callback", mHandler);
		// Ask the application handler to fetch the list; the result comes back to mHandler
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}

/*
 * Shows the exam topics as a list that can refresh but never loads more pages. getList posts a
 * RequireData message to the application handler and names this fragment's handler as the
 * callback. The answer returns through onSearchFinised, which looks up the agent by the returned
 * key and shows its current sheet. A tap on a grid item in a row reaches onListItemOperate as
 * ClickItem. It opens the forecast or the simulation column screen for that category.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ExamCategorySheetAgent;
import com.evdeto.exam.info.ExamCategoryInfo;
import com.evdeto.exam.info.ExamCategorySheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

/**
 * @brief 专题列表
 */
public class ExamMainFragment extends GenListFragment {

	public static interface EMItemOperate {
		/**
		 * ExamHomeHolder sends operate code 1 with ListItemOperate, so it must stay equal to this
		 * value.
		 */
		public final static int ClickItem = 1;
	}

	@Override
	public int getHolderType() {
		return 17;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View bodyView) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View bodyView) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View bodyView) {
		return null;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	protected void setListener() {
		super.setListener();
		tb_titlebar.setTitle(HardWare.getString(mContext, R.string.exam_simulation));
		// The left title-bar button opens the user center.
		tb_titlebar.setLeftOperation("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpMananger.getInstance(mContext).jump2UserCenter(true);
			}
		}, R.drawable.btn_usercenter);
	}

	@Override
	public void onListItemClick(AdapterView<?> arg0, View target, int arg2,
			long arg3, Object item) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> arg0, View target,
			int arg2, long arg3, Object item) {
		return false;
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// 1170 must match the DataType that getExamCategory sends; results for any other type are
		// ignored.
		if (1170 == dataType) {
			// The result is the key string under which the data center stored the agent for this
			// request.
			ExamCategorySheetAgent agent = DataProvider.getInstance(mContext)
					.getExamCategorySheetAgent((String) result);
			ExamCategorySheetInfo sheet = (ExamCategorySheetInfo) agent.getCurData();
			// The agent's error flag goes along so that showContents can show a failure state
			// instead of the rows.
			showContents(sheet, agent.hasError());
		}
	}

	@Override
	public void getList(String onSuccessRefreshTimeMsg) {
		getExamCategory();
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
	public void onListItemOperate(int operate, int arg2, Object result) {
		switch (operate) {
		case EMItemOperate.ClickItem:
			ExamCategoryInfo info = (ExamCategoryInfo) result;
			// Only type Forcast (1) opens ForcastColumnsActivity. Exam (2) or any other value
			// opens SimulationColumnsActivity. Both receive the category id as "Ecid" and its name
			// as "Name".
			if (ExamCategoryInfo.ExamType.Forcast == info.getType()) {
				Intent intent = new Intent(mContext, ForcastColumnsActivity.class);
				intent.putExtra("Ecid", info.getId());
				intent.putExtra("Name", info.getName());
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, SimulationColumnsActivity.class);
				intent.putExtra("Ecid", info.getId());
				intent.putExtra("Name", info.getName());
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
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
		// Together with page size 0, this makes the list a single fetch that is replaced on
		// refresh.
		return false;
	}

	private void getExamCategory() {
		MapCache mapArgs = new MapCache();
		// MapKey joins this fragment's mKey and the data type, for example "abc@1170", so that
		// each fragment's request has its own key.
		mapArgs.put("MapKey", mKey + "@" + 1170);
		mapArgs.put("DataType", 1170);
		// mHandler receives the finished search that comes back as onSearchFinised.
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

}

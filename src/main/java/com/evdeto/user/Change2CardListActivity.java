/*
 * Shows a refreshable list of point-to-card change history, ten rows per page, with a header strip
 * that can show a total. getList posts an asynchronous data request to the application handler,
 * carrying the page, the data type and this activity's mHandler. When the reply arrives,
 * onSearchFinised resolves the result through DataProvider into a sheet and passes it to the
 * inherited showContents. It then shows or hides the total strip, depending on whether the sheet
 * supplies a total label. The header views are captured in inflateTopView and then updated in
 * onSearchFinised.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UserPointGroupSheetAgent;
import com.evdeto.user.info.PointGroupSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

/**
 * 教师端积分变更记录列表
 * 
 */
public class Change2CardListActivity extends GenListActivity {

	/**
	 * Header views assigned in inflateTopView; they stay null until the header has been inflated.
	 */
	TextView tv_count;
	TextView tv_total_text;
	/**
	 * Row holding the total label and count; it is hidden by default and shown only when a reply
	 * carries a total label.
	 */
	LinearLayout lL_sub_title;
	
	@Override
	public int getListType() {
		return 0;
	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	public boolean isShowImage() {
		return false;
	}

	@Override
	public int getHolderType() {
		return 46;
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
	public View inflateTopView(LayoutInflater inflater) {
		// Inflated without a parent; the returned view is handed back to the base class as the
		// list's top view.
		View topView = inflater.inflate(R.layout.user_point_list_teacher_top, null);
		tv_count = (TextView) topView.findViewById(R.id.tv_count);
		tv_total_text = (TextView) topView.findViewById(R.id.tv_total_text);
		lL_sub_title = (LinearLayout) topView.findViewById(R.id.lL_sub_title);
		// Starts hidden so no empty total strip appears before the first reply arrives.
		lL_sub_title.setVisibility(View.GONE);
		return topView;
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
	protected View inflateOtherView(LayoutInflater inflater, View base) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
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
	public void getList(String page) {
		// The page arrives as a string from the base list logic and is passed on unchanged; the
		// reply comes back later through mHandler to onSearchFinised.
		MapCache mapArgs = new MapCache();
		// MapKey joins this activity's mKey and a fixed suffix with '@'.
		mapArgs.put("MapKey",
				String.valueOf(mKey) + "@" + 1336);
		mapArgs.put("DataType",	Constant.DataType.Point2CardHistorylist);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
		return false;
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {

	}
	
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.Point2CardHistorylist == dataType) {
			// The result is cast to a string and resolved by DataProvider into an agent that holds
			// the loaded sheet and an error flag.
			UserPointGroupSheetAgent agent = DataProvider.getInstance(mContext).getUserPoint((String) result);
			PointGroupSheetInfo sheet = (PointGroupSheetInfo) agent.getCurData();
			// showContents receives the agent's error flag along with the sheet.
			showContents(sheet, agent.hasError());
			// When no total label is present the strip is hidden again, so a later page without a
			// total clears one shown earlier.
			if(Validator.isEffective(sheet.getTotalkey())) {
				tv_total_text.setText(sheet.getTotalkey());
				tv_count.setText(sheet.getTotalvalue());
				lL_sub_title.setVisibility(View.VISIBLE);
			} else {
				lL_sub_title.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void init() {
		// The base list setup runs before the title is changed.
		super.init();
		tb_titlebar.setTitle(getString(R.string.changed_2_point));
	}

}

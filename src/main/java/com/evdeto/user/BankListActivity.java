/*
 * Shows a pageable list of banks and hands the one the user taps back to the activity that started
 * it. The list base class calls getList to ask for data, and the request is posted to the
 * application handler with this screen's key and mHandler as its callback. The reply is handled in
 * onSearchFinised, which parses it and passes it to showContents. A tap on a row puts that bank's
 * name and id into the result and closes the screen.
 */
package com.evdeto.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.BankListSheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.teacher.info.BankInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class BankListActivity extends GenListActivity {
	TextView tv_count;

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 71;
	}


	@Override
	public boolean isShowImage() {
		return false;
	}


	@Override
	public int getEachPageSize() {
		// Rows are requested ten per page, and both pull-to-refresh and get-more are enabled
		// below, so the base list may call getList several times.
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
	public View inflateTopView(LayoutInflater inflate) {
		return inflate.inflate(R.layout.general_layout_line_hor_c2_h10, null);
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflate) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflate, View parent) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id, Object item) {
		// The cast relies on every row object being a BankInfo; a row of any other type would
		// throw ClassCastException here.
		BankInfo bankinfo = (BankInfo) item;
		Intent intent = new Intent();
		intent.putExtra("bankname", bankinfo.getName());
		intent.putExtra("bankid", bankinfo.getBaid());
		// The caller reads the choice from the "bankname" and "bankid" extras; finishing right
		// after setResult delivers that result as the screen closes.
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> l, View v, int position, long id, Object item) {
		return false;
	}

	@Override
	public void getList(String page) {
		// The work is posted to the application-wide handler rather than done here, and the reply
		// is expected back through mHandler under the GetBankList data type.
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1315);
		map.put("DataType", Constant.DataType.GetBankList);
		map.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}

	@Override
	public void onListItemOperate(int position, int operate, Object item) {

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listPage) {

	}

	@Override
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Replies of any other data type are ignored here.
		if (Constant.DataType.GetBankList == dataType) {
			// The result string is parsed by the DataProvider's bank-list agent, and showContents
			// gets the parsed rows together with the agent's error flag.
			BankListSheetAgent agent = DataProvider.getInstance(mContext).getBankListSheetAgent(
					(String) result);
			showContents(agent.getCurData(), agent.hasError());
		}
	}

	@Override
	protected void init() {
		super.init();
		// super.init runs first so the base list setup is in place before the title is set to the
		// select-bank text.
		tb_titlebar.setTitle(this.getString(R.string.select_bank));
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
}

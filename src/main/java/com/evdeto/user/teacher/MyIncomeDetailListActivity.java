/*
 * Shows a paged list of income entries for one class, ten rows a page, with refresh and load-more
 * enabled. Each getList(page) call sends a request carrying the page and the "clid" extra to the
 * application handler. The reply for 1243 is a raw string that DataProvider turns into a sheet
 * agent, and the agent's current data is shown. The title bar shows the "totalincome" extra as
 * given.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UserTeacherIncomeSheetAgent;
import com.evdeto.user.info.UserTeacherIncomeSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class MyIncomeDetailListActivity extends GenListActivity {
	/**
	 * Class id sent with every page request; read from the "clid" extra.
	 */
	private String  mClid;
	/**
	 * Title text; getIntentData overwrites the "" default, with null if the extra is absent, since
	 * getStringExtra returns null for a missing key.
	 */
	private String mTotalIncome = "";
	@Override
	public int getListType() {
		return 0;
	}
	@Override
	public int getHolderType() {
		return 59;
	}
	@Override
	public boolean isShowImage() {
		return false;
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
		return inflater.inflate(R.layout.general_layout_line_hor_c2_h10, null);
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
	protected View inflateOtherView(LayoutInflater inflater,
			View tmpContentView) {
		return null;
	}
	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		
	}
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}
	@Override
	public void getList(String page) {
		// Forwards the page string unchanged; getIncomeList puts it into the request.
		getIncomeList(page);
	}
	@Override
	protected void setListener() {
		super.setListener();
		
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
	protected void getIntentData(Intent intent) {
		mClid = intent.getStringExtra("clid");
		mTotalIncome = intent.getStringExtra("totalincome");
	}
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		switch(dataType){
		case 1243:
			DataProvider dataProvider = DataProvider.getInstance(mContext);
			// The result is the raw reply text; the agent parses it, and the parsed sheet goes to
			// showContents together with the agent's hasError flag.
			UserTeacherIncomeSheetAgent agent = dataProvider.getTeacherClassIncome((String) result);
			UserTeacherIncomeSheetInfo sheet =(UserTeacherIncomeSheetInfo) agent.getCurData();
			showContents(sheet, agent.hasError());
			break;
		}
	}
	@Override
	protected void init() {
		super.init();
		// The title is the total passed in by the caller, not a fixed string.
		tb_titlebar.setTitle(mTotalIncome);
	}
	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}
	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	private void getIncomeList(String page){
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getForcastIndex start");
		}
		MapCache mapArgs = new MapCache();
		// The MapKey suffix is the same number matched in onSearchFinised; page and clid are the
		// request-specific arguments.
		mapArgs.put("MapKey", mKey + "@" + 1243);
		mapArgs.put("DataType", Constant.DataType.GetTeacherClassIncome);
		mapArgs.put("page", page);
		mapArgs.put("clid", mClid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData,
				mapArgs);
	}
	
}

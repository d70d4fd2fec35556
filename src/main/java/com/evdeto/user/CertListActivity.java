/*
 * Shows a refreshable, pageable list of certificates, ten per page, for the user to pick one.
 * getList asks the application handler for the certificate list, with the reply routed to
 * mHandler. onSearchFinised parses the returned string through DataProvider's cert-list agent and
 * passes the current page and error flag to showContents. Tapping a row hands the certificate's
 * name and ccid back to the caller with RESULT_OK and closes the screen.
 */
package com.evdeto.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.CertListSheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.teacher.info.CertInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class CertListActivity extends GenListActivity {

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 72;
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
	public View inflateTopView(LayoutInflater inflater) {		
		// A horizontal line view placed above the list, which scrolls with it.
		return inflater.inflate(R.layout.general_layout_line_hor_c2_h10, null);
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view,int position, long id,Object info) {
		// The caller reads the result from the "certname" and "certid" extras.
		CertInfo certinfo = (CertInfo) info;
		Intent intent = new Intent();
		intent.putExtra("certname", certinfo.getName());
		intent.putExtra("certid", certinfo.getCcid());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// Sends the same request whatever page value it is given.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1316);
		mapArgs.put("DataType", Constant.DataType.GetCertList);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,mapArgs);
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
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if(Constant.DataType.GetCertList==dataType){
			// The reply arrives as a String, which the agent parses. hasError tells showContents
			// whether loading failed.
			CertListSheetAgent agent = DataProvider.getInstance(mContext).getCertListSheetAgent((String)result);
			showContents((ListPageAble<CertInfo>) agent.getCurData(),agent.hasError());
		}
	}

	@Override
	protected void init() {
		// Runs the base setup first, then sets the title.
		super.init();
		tb_titlebar.setTitle(getString(R.string.select_cert));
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

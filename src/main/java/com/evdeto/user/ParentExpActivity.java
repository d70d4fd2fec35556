/*
 * Shows a parent's points as a list, under a header line that reads "key:value" from the sheet's
 * mark info. getList sends a GetParentExp request with the page. The reply is resolved through
 * DataProvider into a PointGroupSheetInfo that fills both the header and the list. A question-mark
 * button in the title bar opens an HTML help dialog, which also opens by itself once while a
 * GenConfigure first-show flag is set.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UserPointGroupSheetAgent;
import com.evdeto.user.info.PointGroupSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.SmartHtmlDialog;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class ParentExpActivity extends GenListActivity {

	/**
	 * Set in inflateTopView. showHeadView writes into it whenever a result arrives.
	 */
	TextView tv_exp;
	/**
	 * Created in init at most once. The title-bar listener only dereferences it on a click.
	 */
	SmartHtmlDialog mHtmlDialog;

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 46;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}

	@Override
	public int getEachPageSize() {
		// Thirty rows per page.
		return 30;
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
		View headView = inflater.inflate(R.layout.user_center_parent_exp_top,
				null);
		tv_exp = (TextView) headView.findViewById(R.id.tv_exp);
		return headView;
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
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> adapterView, View view,
			int position, long id, Object info) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// 取积分列表
		MapCache mapArgs = new MapCache();
		// The key ends in 1311. The page string is sent as given, so "1" reloads from the start.
		mapArgs.put("MapKey", mKey + "@"
				+ 1311);
		mapArgs.put("DataType", Constant.DataType.GetParentExp);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onListItemOperate(int operateType, int position, Object info) {
	}

	@Override
	public void onListOtherCallback(int requestType, int arg1, int arg2,
			Object result) {
		// nothing to do
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		// nothing to do
	}

	@Override
	protected void getIntentData(Intent intent) {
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
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.good_parents));
		tb_titlebar.setRightOperation("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHtmlDialog.show();
			}
		}, R.drawable.icon_wenhao);
		// The null check keeps a single dialog if init runs again.
		if (null == mHtmlDialog) {
			mHtmlDialog = new SmartHtmlDialog(mContext,
					2403);
		}
		// The flag is cleared right after the dialog shows, so the tips open automatically only
		// once.
		if (GenConfigure.getIsParentExpTipsFirstShow(mContext)) {
			mHtmlDialog.show();
			GenConfigure.setParentExpTipsFirstShow(mContext, false);
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result) {
		if (Constant.DataType.GetParentExp == dataType) {
			UserPointGroupSheetAgent agent = DataProvider.getInstance(mContext)
					.getUserPoint((String) result);
			// The same sheet feeds both the header and the list. A reply of another type would
			// throw at this cast.
			PointGroupSheetInfo userinfo = (PointGroupSheetInfo) agent
					.getCurData();
			showHeadView(userinfo);
			showContents(userinfo, agent.hasError());
		}
	}

	private void showHeadView(PointGroupSheetInfo userinfo) {
		BaseArrayInfo markinfo = userinfo.getMarkInfo();
		// Without mark info the header keeps its previous text, for example "" on the first load.
		if (null != markinfo) {
			tv_exp.setText(markinfo.getKey() + ":" + markinfo.getValue());
		}
	}
}

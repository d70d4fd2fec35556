/*
 * Lists the user's coupons 10 per page in a single-column list, under a scrolling header that
 * shows a hint from the server. getList sends a page request to the application handler with
 * mHandler as the callback. The result is handled in onSearchFinised under data type 1517, where
 * the key string is resolved through DataProvider to the sheet agent and its current page is
 * shown, with an empty-state view when the page has no items. showBeyondListContent fills the
 * header hint from the same sheet, or hides the header when there is no hint.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.CouponsSheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.user.info.CouponsSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

/**
 * 我的代金券列表
 */
public class MyCcouponsListActivity extends GenListActivity {

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 273;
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

	/**
	 * headView and tv_hint are set in inflateTopView, and showBeyondListContent uses both, so that
	 * method depends on the top view having been inflated.
	 */
	View headView;
	private TextView tv_hint;
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		headView = inflater.inflate(R.layout.user_center_myccoupons_top, null);
		tv_hint = (TextView)headView.findViewById(R.id.tv_hint);
		return headView;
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
	protected View inflateOtherView(LayoutInflater inflater, View rootView) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object result) {

	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object result) {
		return false;
	}

	@Override
	public void getList(String page) {
		getMyCcoupons(page);
	}
	
	@Override
	public void onListItemOperate(int operation, int arg1, Object result) {

	}

	@Override
	public void onListOtherCallback(int operation, int arg1, int arg2,
			Object extraData) {

	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		// A null sheet leaves the header untouched; the cast assumes the sheet is a
		// CouponsSheetInfo, and the hint is rendered as HTML.
		if(null != sheet){
			CouponsSheetInfo info = (CouponsSheetInfo)sheet;
			if(Validator.isEffective(info.getHint())){
				tv_hint.setText(Html.fromHtml(info.getHint()));
			}else{
				// Without a usable hint the whole header is hidden, not just the text.
				headView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		// The title bar is looked up here and its title is set before the list is used.
		tb_titlebar = (GenTitleBar)findViewById(R.id.tb_titlebar);
		tb_titlebar.setTitle(getString(R.string.my_ccoupons));
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object object) {
		switch (dataType) {
		case 1517:
			CouponsSheetAgent agent = DataProvider.getInstance(mContext).getMyCcouponsSheetAgent((String) object);
			showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
			// An empty page shows the no-information view with the server's message, padded 35dp
			// at the top.
			if(((ListPageAble<?>) agent.getCurData()).getSize() == 0){
				showFailView(false, true, false, R.drawable.bg_wuxinxi, ((ListPageAble<?>) agent.getCurData()).getMsg());
				failview.setPadding(0, HardWare.dip2px(mContext, 35.0F), 0, 0);
			}
			break;
		}
	}

	@Override
	protected boolean showDialog(Message what) {
		// Neither opens nor closes a progress dialog for any message.
		return false;
	}

	@Override
	protected boolean closeDialog(Message what) {
		return false;
	}

	public void getMyCcoupons(String page) {
		MapCache map_arg = new MapCache();
		map_arg.put("MapKey", mKey + "@" + 1517);
		map_arg.put("DataType", Constant.DataType.GetMyCcoupons);
		map_arg.put("page", page);
		map_arg.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map_arg);
	}
}

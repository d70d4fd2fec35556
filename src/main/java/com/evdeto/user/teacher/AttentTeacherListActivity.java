/*
 * Shows a paged list of users from the teacher-follow request, ten per page, with both refresh and
 * load-more on. Tapping an entry opens that user's detail screen. getList passes its page string
 * into a request keyed 1238. The string reply is turned into a list page by the DataProvider agent
 * and shown together with the agent's error flag.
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
import com.evdeto.datacenter.UserTeacherFollowSheetAgent;
import com.evdeto.user.UserDetailActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class AttentTeacherListActivity extends GenListActivity {

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 48;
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
		// List items are expected to be UserInfo, and the user id is passed on as Jurid.
		UserInfo teacherinfo = (UserInfo) info;
		Intent intent = new Intent(mContext, UserDetailActivity.class);
		intent.putExtra("Jurid", teacherinfo.getUserId());
		intent.putExtra("TargetRole", 0);
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int pos, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// Both refresh and load-more come through here with the page string chosen by the base
		// list class.
		getUserTeacherFollow(page);
	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.attent_me_peaple));
	}

	@Override
	protected void onSearchFinised(int dataType, int errorCode, Object result) {
		if (Constant.DataType.GetTeacherFollowList == dataType) {
			// The reply arrives as a raw string that the agent parses. Other data types are
			// ignored by this screen.
			UserTeacherFollowSheetAgent agent = DataProvider.getInstance(
					mContext).getUserTeacherFollow((String) result);
			ListPageAble info = (ListPageAble) agent.getCurData();
			// The agent's error flag decides whether showContents treats the page as a failure.
			showContents(info, agent.hasError());
		}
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
	public void onListItemOperate(int operateType, int pos, Object annex) {

	}

	@Override
	public void onListOtherCallback(int occasion, int notify, int errorcode,
			Object msg) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> data) {

	}

	private void getUserTeacherFollow(String page) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getTeacherFollowList start");
		MapCache mapArgs = new MapCache();
		// MapKey joins this screen's key with 1238, and page is sent as given.
		mapArgs.put("MapKey", mKey + "@"
				+ 1238);
		mapArgs.put("DataType", Constant.DataType.GetTeacherFollowList);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}

/*
 * Shows a paged list of users tied either to a paper (epid) or to a class (clid), with refresh and
 * load-more enabled. getList picks the source on each page: epid wins if present, otherwise clid,
 * and with neither no request is sent. Class requests use the data type passed in the intent,
 * adding havepay only for attend-lesson lists. onSearchFinised handles replies for three data
 * types and shows either an empty-state view or the page. Tapping a user opens a teacher or user
 * detail screen.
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
import com.evdeto.datacenter.StudentAppointSheetAgent;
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
import com.zenvitor.library.util.Validator;

public class PaperStudentListActivity extends GenListActivity {
	String mTitle;
	String mEpid;
	String mClid;
	String mHavepay;

	/**
	 * Request type for class lists; the intent's "datatype" extra overrides it, with the same
	 * default.
	 */
	int datatype=1197;
	
	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 57;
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
		return null;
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
	protected View inflateOtherView(LayoutInflater inflater, View content) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		UserInfo user = (UserInfo)info;
		// Device-role users do nothing on tap. Teachers open TeacherDetailActivity with "Turid",
		// and every other role opens UserDetailActivity with "Jurid" and TargetRole 0.
		if(user.getRole()!=UserInfo.Role.Device){
			if(UserInfo.Role.Teacher == user.getRole()){
				Intent intent = new Intent(mContext, TeacherDetailActivity.class);
				intent.putExtra("Turid", user.getUserId());
				mContext.startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, UserDetailActivity.class);
				intent.putExtra("Jurid", user.getUserId());
				intent.putExtra("TargetRole", 0);
				mContext.startActivity(intent);
			}
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// The same source is chosen for every page, so a screen opened with both ids always lists
		// the paper's users.
		if(Validator.isEffective(mEpid)){
			getPaperAppointList(mEpid, page);
		}else if(Validator.isEffective(mClid)){
			getClassAppointList(mClid, page);
		}
	}

	@Override
	public void onListItemOperate(final int operateType, final int arg2, final Object result) {
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}

	@Override
	protected void getIntentData(Intent intent) {
		mEpid = intent.getStringExtra("epid");
		mClid = intent.getStringExtra("clid");
		mTitle = intent.getStringExtra("title");
		mHavepay = intent.getStringExtra("havepay");
		datatype = intent.getIntExtra("datatype", 1197);
	}

	@Override
	protected void onSearchFinised(final int dataType, final int arg1, final Object result) {
		// Replies for these three types share one sheet agent looked up by the result key; when
		// the agent has no data, nothing on screen changes.
		if(Constant.DataType.GetAppointList == dataType||Constant.DataType.GetClassAppointList == dataType
				||Constant.DataType.GetAttendLessonList == dataType) {
			StudentAppointSheetAgent agent = DataProvider.getInstance(mContext).getStudentAppointSheetAgent((String)result);
			ListPageAble<UserInfo> sheet = (ListPageAble<UserInfo>)agent.getCurData();
			if(agent.getCurData()!= null) {
				// errCode "255" shows the empty-state image with the sheet's own message; any
				// other code, errors included, goes to showContents together with the agent's
				// error flag.
				if("255".equals(((ListPageAble<?>)agent.getCurData()).getErrCode())){
					showFailView(false, true, false, R.drawable.bg_zanwuxinxi, sheet.getMsg());
				}else {
					showContents((ListPageAble<?>)agent.getCurData(), agent.hasError());		
				}
			}
		}
	}

	@Override
	protected void init() {
		super.init();
		// The title comes from the "title" extra when it is usable, otherwise from the default
		// appointment-list string.
		if(Validator.isEffective(mTitle)){
			tb_titlebar.setTitle(mTitle);
		}else{
			tb_titlebar.setTitle(getString(R.string.appoint_list));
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
	
	private void getPaperAppointList(String epid, String page) {
		if(GenConstant.DEBUG) Log.d(TAG, "getDepotIndex start");
		MapCache mapArgs = new MapCache();
		// Paper lists always use GetAppointList with a fixed key suffix, whatever datatype holds.
		mapArgs.put("MapKey", mKey+"@"+1195);
		mapArgs.put("DataType", Constant.DataType.GetAppointList);
		mapArgs.put("epid", epid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void getClassAppointList(String clid, String page) {
		if(GenConstant.DEBUG) Log.d(TAG, "getDepotIndex start");
		MapCache mapArgs = new MapCache();
		// datatype serves as both the key suffix and the request type, so the reply carries the
		// type the caller chose. For example, havepay is sent only when datatype equals
		// GetAttendLessonList and the extra is usable; it is dropped for any other type.
		mapArgs.put("MapKey", mKey+"@"+datatype);
		mapArgs.put("DataType", datatype);
		mapArgs.put("clid", clid);
		if(Constant.DataType.GetAttendLessonList == datatype && Validator.isEffective(mHavepay)){
			mapArgs.put("havepay", mHavepay);
		}
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}

/*
 * Runs a keyword search for users whose kind is set by the "TargetRole" intent extra, and shows
 * the matches in the paged list the search base class provides. Typing only records nothing;
 * submitting stores the keyword and asks for page "1". getList builds each page request and posts
 * it to the application handler with mHandler as the callback. The reply comes back through
 * onSearchFinised, which loads the result from DataProvider and hands it to showContents. Tapping
 * a row opens a detail screen chosen by that user's role.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UserFriendsSheetAgent;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.TeacherDetailActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenSearchActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class SearchUserListActivity extends GenSearchActivity {

	/**
	 * Role of the users being searched. It is read once in getIntentData, sent as "type" with
	 * every search request, and passed on to UserDetailActivity.
	 */
	int mTargetRole = 0;

	/**
	 * Last submitted keyword, kept so later pages requested through getList reuse the same search.
	 */
	String mKeyWord;

	@Override
	protected String getHint() {
		String hint = "";
		// Roles 0 to 3 all map to the class_account string; any other value leaves the hint empty.
		switch (mTargetRole) {
		case 0:
			hint = getString(R.string.class_account);
			break;
		case 1:
			hint = getString(R.string.class_account);
			break;
		case 2:
			hint = getString(R.string.class_account);
			break;
		case 3:
			hint = getString(R.string.class_account);
			break;
		}
		return hint;
	}

	@Override
	protected void onSearchTextChange(View inputView, CharSequence word) {
	}

	@Override
	protected void onSearchStart(View inpuView, String keyWord) {
		// Store the keyword before getList runs, because getList reads the field rather than a
		// parameter, and a new search always restarts at page "1".
		mKeyWord = keyWord;
		getList("1");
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
	public View inflateTopView(LayoutInflater inflater) {
		return inflater.inflate(
				R.layout.general_layout_line_hor_c2_h10, null);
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
	public void onListItemClick(AdapterView<?> list, View view, int pos, long id, Object obj) {
		// The row object is cast straight to UserInfo, so the list must only hold UserInfo items.
		// Device rows do nothing, teachers go to TeacherDetailActivity, and every other role goes
		// to UserDetailActivity.
		UserInfo userInfo = (UserInfo) obj;
		if(userInfo.getRole() == UserInfo.Role.Device) {
			return;
		}else if(UserInfo.Role.Teacher == userInfo.getRole()){
			Intent intent = new Intent(mContext,TeacherDetailActivity.class);
			intent.putExtra("Turid", userInfo.getUserId());
			startActivity(intent);
			return;
		}
		Intent intent = new Intent(mContext, UserDetailActivity.class);
		intent.putExtra("TargetRole",mTargetRole);
		intent.putExtra("Jurid",userInfo.getUserId());
		startActivity(intent);
	}
	
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object obj) {
		return false;
	}

	@Override
	public void getList(String page) {
		// When Validator.isEffective rejects the keyword, the field itself is overwritten with
		// "default_search_key". That value then stays in place for later pages until the next
		// onSearchStart.
		if(!Validator.isEffective(mKeyWord)){
			mKeyWord = "default_search_key";
		}
		searchUserFriends(mKeyWord, mTargetRole, page);
	}

	@Override
	public void onListItemOperate(int type, int arg, Object obj) {

	}

	@Override
	public void onListOtherCallback(int dataType, int type, int arg, Object obj) {

	}

	@Override
	public void showBeyondListContent(ListPageAble<?> object) {

	}

	@Override
	protected void getIntentData(Intent intent) {
		// Defaults to 0 when the extra is absent.
		mTargetRole = intent.getIntExtra("TargetRole",
				0);
	}

	@Override
	protected void onSearchFinised(int dataType, int arg, Object obj) {
		// For this data type, obj is the key that DataProvider uses to find the
		// UserFriendsSheetAgent holding the page. Replies of other types are ignored.
		if (Constant.DataType.SearchUserFriends == dataType) {
			UserFriendsSheetAgent agent = DataProvider.getInstance(mContext)
					.getUserFriends((String) obj);
			showContents(agent.getCurData(),agent.hasError());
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

	private void searchUserFriends(String keyString, int type, String page) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getUserFriends start");
		// The MapKey is mKey joined by "@" to a fixed number. The other entries carry the data
		// type, page, role, keyword and the handler that should receive the reply.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder()
				.append(mKey).append("@")
				.append(1234).toString());
		mapArgs.put("DataType", Constant.DataType.SearchUserFriends);
		mapArgs.put("page", page);
		mapArgs.put("type", type);
		mapArgs.put("key", keyString);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}

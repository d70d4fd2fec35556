/*
 * Shows a pageable list of pending friend entries for the role given in the launching intent, and
 * lets the user open a user's detail screen, agree, add, or delete one by long press. Every list
 * load and every friend operation goes out as a RequireData message to the application handler
 * with this activity's mHandler as callback, and the replies come back through onSearchFinised. A
 * reply with error code "0" to an operation reloads the list from page "1". An OK result from a
 * detail screen also reloads it. mTargetRole stays 0 until getIntentData sets it.
 */
package com.evdeto.user;

import android.app.Activity;
import android.content.Context;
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
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.GenTextDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class NewUserListActivity extends GenListActivity {

	/**
	 * Role filter read from the "TargetRole" extra. init uses it to pick the title for roles 0 to
	 * 3, and both requests send it as "searchtype".
	 */
	int mTargetRole;

	/**
	 * Operation codes that list items pass to onListItemOperate as its type argument.
	 */
	public interface NewUserListOperater extends GenListActivity.GenListItemOperater {
		int ClickAgree = 11;

		int ClickReject = 12;

		int ClickAddFriend = 12;
	}

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 50;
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
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> adapterView, View view,
			int position, long id, final Object info) {
		// info is cast without a check, so a list item that is not a UserInfo throws
		// ClassCastException. Device users open nothing. Teachers open TeacherDetailActivity with
		// the id under "Turid", and everyone else opens UserDetailActivity under "Jurid". Both use
		// the Refresh request code so onActivityResult can reload.
		final UserInfo user = (UserInfo) info;
		// role 0: unknown, role 3: teacher
		if (user.getRole() != UserInfo.Role.Device) {
			if(UserInfo.Role.Teacher == user.getRole()){
				Intent intent = new Intent(mContext, TeacherDetailActivity.class);
				intent.putExtra("Turid", user.getUserId());
				startActivityForResult(intent, Constant.CommonIntent.Refresh);
			}else {
				Intent intent = new Intent(mContext, UserDetailActivity.class);
				intent.putExtra("Jurid", user.getUserId());
				// UserDetailActivity always receives role 0 here, whatever mTargetRole is.
				intent.putExtra("TargetRole",
						0);
				startActivityForResult(intent, Constant.CommonIntent.Refresh);
			}
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id, final Object info) {
		final UserInfo user = (UserInfo) info;
		// Confirming the dialog sends a delete as type 0, operate 2. Returning false reports the
		// long click as not consumed.
		DeleteAlertDialog dialog = new DeleteAlertDialog(mContext);
		dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

			@Override
			public void onDialogCallback(boolean hasdoing, Object result) {
				userFriendsOperate(user.getUserId(),
						0, 2, mTargetRole);
			}
		});
		dialog.show();
		dialog.setTitleStr(getString(R.string.alert));
		dialog.setMessage(getString(R.string.delete_friend_alert));
		return false;
	}

	@Override
	public void getList(final String page) {
		// The page argument is ignored, so refresh and get-more both repeat the same request with
		// type 2.
		getUserFriends(2, mTargetRole);
	}

	@Override
	public void onListItemOperate(int type, int position, Object info) {
		// Agree sends type 1, operate 3 and sets RESULT_OK right away, before the server replies.
		// The caller therefore sees a change when this screen closes.
		if (NewUserListOperater.ClickAgree == type) {
			UserInfo user = (UserInfo) info;
			userFriendsOperate(user.getUserId(),
					1, 3, mTargetRole);
			this.setResult(Activity.RESULT_OK);
		} else if (NewUserListOperater.ClickAddFriend == type) {
			UserInfo user = (UserInfo) info;
			userFriendsOperate(user.getUserId(),
					2, 3, mTargetRole);
		}
	}

	@Override
	public void onListOtherCallback(int dataType, int arg1, int arg2, Object result) {
		// nothing do
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		// nothing do
	}

	@Override
	protected void getIntentData(Intent intent) {
		// A missing extra gives 0, which selects the new-friend title in init.
		mTargetRole = intent.getIntExtra("TargetRole",
				0);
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
	protected void onSearchFinised(int dataType, int arg1, Object result) {
		// The result is a key string. DataProvider turns it into the parsed friend sheet, which is
		// shown together with its error flag.
		if (Constant.DataType.GetUserFriends == dataType) {
			UserFriendsSheetAgent agent = DataProvider.getInstance(mContext)
					.getUserFriends((String) result);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		} else if (Constant.DataType.UserFriendsOperate == dataType) {
			// An operation reply is a BaseInfo. Only error code "0" reloads page "1", but the
			// toast is shown for every reply.
			BaseInfo base = (BaseInfo) result;
			if ("0".equals(base.getErrCode())) {
				getList("1");
			}
			HardWare.ToastShortAndJump(mContext, base);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from a Refresh request reloads the list. A cancelled detail screen
		// leaves it as it is.
		if (Constant.CommonIntent.Refresh == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				getList("1");
			}
		}
	}

	@Override
	protected void init() {
		super.init();
		// Roles outside 0 to 3 keep whatever title the base init set.
		switch (mTargetRole) {
		case 0:
			tb_titlebar.setTitle(getString(R.string.new_friend));
			break;
		case 1:
			tb_titlebar.setTitle(getString(R.string.new_children));
			break;
		case 2:
			tb_titlebar.setTitle(getString(R.string.new_parents));
			break;
		case 3:
			tb_titlebar.setTitle(getString(R.string.new_teacher));
			break;
		default:
			break;
		}
	}

	// ========================================================================
	// 以下为网络请求
	// ========================================================================
	private void getUserFriends(int type, int searchType) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getUserFriends start");
		}
		MapCache mapArgs = new MapCache();
		// This key ends in 1233 and the operation request's key ends in 1235, so the two kinds of
		// request carry different keys.
		mapArgs.put("MapKey", mKey + "@"
				+ 1233);
		mapArgs.put("DataType", Constant.DataType.GetUserFriends);
		mapArgs.put("type", type);
		mapArgs.put("searchtype", searchType);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void userFriendsOperate(String urid, int type, int operate,
			int searchType) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getUserFriends start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1235);
		mapArgs.put("DataType", Constant.DataType.UserFriendsOperate);
		// The caller chooses type and opt: delete passes (0, 2), agree (1, 3) and add (2, 3).
		mapArgs.put("id", urid);
		mapArgs.put("type", type);
		mapArgs.put("searchtype", searchType);
		mapArgs.put("opt", operate);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Confirmation dialog. Only the first ("sure") button is overridden to call the callback, with
	 * true and an empty string.
	 */
	class DeleteAlertDialog extends GenTextDialog {

		public DeleteAlertDialog(Context context) {
			super(context);
		}

		@Override
		protected void init() {
			super.init();
			setButtonVisiable(0, 0, View.GONE);
			setFirstText(HardWare.getString(mContext, R.string.sure));
			setSecoundText(HardWare.getString(mContext, R.string.cancel));
		}

		@Override
		public boolean onClickFirstBtn() {
			// The callback may be unset, in which case confirming just closes through the base
			// handler.
			if (null != mCallback) {
				mCallback.onDialogCallback(true, "");
			}
			return super.onClickFirstBtn();
		}
	}
}

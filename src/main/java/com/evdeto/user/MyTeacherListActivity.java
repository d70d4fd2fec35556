/*
 * Shows a paged list of the user's teachers with a two-tab header, and lets the user follow or
 * unfollow a teacher from a list item. Each load, whether from onResume, a tab tap or paging, goes
 * through getList into getUserTeacher. That method posts a RequireData request to the application
 * handler, carrying the page, mJurid, the current mDataType and mHandler as the callback. Replies
 * arrive in onSearchFinised, which either fills the list or, for a follow request, flips the
 * item's follow flag. mDataType is the shared state that ties the selected tab to both the
 * outgoing request and the reply filter.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UserTeacherSheetAgent;
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class MyTeacherListActivity extends GenListActivity{
	
	/**
	 * Tab buttons taken from the header in inflateTopView; their selected state marks which list
	 * is shown, and they stay null until that header has been inflated.
	 */
	Button btn_attent;
	Button btn_had;
	
	// 1231: followed teachers, 1232: teachers already learnt from
	int mDataType = 1231;
	/**
	 * Read from the intent's "Jurid" extra and sent as the jurid argument of every list request;
	 * null when the extra is absent.
	 */
	String mJurid;
	/**
	 * Intent "title" extra; when Validator accepts it, init builds the title bar text from it
	 * instead of the default.
	 */
	String mTitle;
	
	@Override
	public int getHolderType() {
		// Holder type used for every role except Parents.
		int ret = 8;
		// user role 2 uses a different list item holder
		if (GenConfigure.getUserRole(mContext) == UserInfo.Role.Parents) {
			ret = 216;
		}
		return ret;
	}

	@Override
	public int getListType() {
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
		return 10;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		View headView = inflater.inflate(R.layout.user_tab2, null);
		btn_attent = (Button)headView.findViewById(R.id.btn_left);
		btn_had = (Button)headView.findViewById(R.id.btn_right);

		btn_attent.setText(getString(R.string.i_attent_teacher));
		btn_had.setText(getString(R.string.i_learnd_teacher));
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
	protected View inflateOtherView(LayoutInflater inflater, View containerView) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
		TeacherIndexInfo index = (TeacherIndexInfo) info;
		UserInfo teacher = index.getUserInfo();
		Intent intent = new Intent(mContext, TeacherClassActivity.class);
		intent.putExtra("Turid", teacher.getUserId());
		intent.putExtra("TeacherIndexInfo", index);
		intent.putExtra("classtype", index.getClassTab());
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	protected void setListener() {
		// Both listeners dereference btn_attent and btn_had, so this relies on inflateTopView
		// having run first.
		super.setListener();
		btn_attent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the tab already selected does nothing, so it neither resets paging nor
				// sends a duplicate request; switching sets mDataType before getList so the
				// request and the reply filter both use the new tab.
				if (!btn_attent.isSelected()) {
					btn_had.setSelected(false);
					btn_attent.setSelected(true);
					mDataType = 1231;
					getList("1");
				}	
			}
		});
		btn_had.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!btn_had.isSelected()) {
					btn_attent.setSelected(false);
					btn_had.setSelected(true);
					mDataType = 1232;
					getList("1");
				}
				
			}
		});
	}

	@Override
	public void getList(String page) {
		// Every page request uses the tab selected at call time, e.g. after tapping the second
		// tab, page "2" is requested with type 1232.
		getUserTeacher(page, mJurid, mDataType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is refetched from page 1 every time the activity resumes, including right after
		// it first starts.
		getList("1");
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// 12: follow / unfollow the teacher
		if (12 == operateType) {
			TeacherIndexInfo index = (TeacherIndexInfo)result;
			UserInfo teacher = index.getUserInfo();
			// attention2Teacher reads the teacher's id, so the request is only sent when the item
			// carries a UserInfo.
			if (teacher != null) {
				attention2Teacher(index);
			}
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	private void getUserTeacher(String page, String jurid, int type) {
		if (GenConstant.DEBUG) Log.d(TAG, "getUserTeacher start");
		MapCache mapArgs = new MapCache();
		// MapKey joins the activity key with the data type, e.g. key@1231 or key@1232, so the two
		// tabs' requests carry distinct keys.
		mapArgs.put("MapKey", this.mKey + "@" + type);
		mapArgs.put("DataType", type);
		mapArgs.put("page", page);
		mapArgs.put("jurid", jurid);
		mapArgs.put("Callback", this.mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		
	}

	@Override
	protected void getIntentData(Intent intent) {
		mJurid = intent.getStringExtra("Jurid");
		mTitle = intent.getStringExtra("title");
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// A reply is used only if it is a teacher-list type and equals mDataType, so a late reply
		// for the tab the user has left is dropped instead of overwriting the current list.
		if ((Constant.DataType.GetUserTFollow == dataType
				|| Constant.DataType.GetUserTClass == dataType) && dataType == mDataType){
			DataProvider dataProvider = DataProvider.getInstance(mContext);
			UserTeacherSheetAgent userTeacherSheetAgent = dataProvider
					.getUserTeacher((String) result);
			// The fail view is hidden only for a non-null page whose error code is "0";
			// showContents still runs in every case and gets the agent's error flag.
			if (userTeacherSheetAgent.getCurData() != null && "0".equals(((ListPageAble<?>) userTeacherSheetAgent.getCurData()).getErrCode())) {
				hideFailView();
			}
			showContents((ListPageAble<?>) userTeacherSheetAgent.getCurData(), userTeacherSheetAgent.hasError());
		} else if (Constant.DataType.Attention2Teacher == dataType) {
			BaseInfo base = (BaseInfo)result;
			// On success the follow flag of the item returned in the result is toggled and the
			// adapter notified, updating rows without a new request; the toast is shown whatever
			// the error code.
			if ("0".equals(base.getErrCode())) {
				TeacherIndexInfo teacherIndexInfo = 
						(TeacherIndexInfo)base.getResult();
				teacherIndexInfo.setFollow(!teacherIndexInfo.isFollow());
				mListAdapter.notifyDataSetChanged();
			}
			HardWare.ToastShortAndJump(mContext, base);
		}
	}

	@Override
	protected void init() {
		super.init();
		// Title becomes mTitle followed by the and_teacher text when Validator accepts mTitle,
		// otherwise the my_teacher text.
		if (Validator.isEffective(mTitle)) {
			tb_titlebar.setTitle(mTitle + getString(R.string.and_teacher));
		} else {
			tb_titlebar.setTitle(getString(R.string.my_teacher));
		}
		// Marks the first tab selected to match mDataType's initial value 1231, so its listener
		// ignores the first tap on it.
		btn_attent.setSelected(true);
	}
	
	private void attention2Teacher(TeacherIndexInfo index) {
		if (GenConstant.DEBUG) Log.d(TAG, "attention2Teacher start");
		MapCache mapArgs = new MapCache();
		// The MapKey suffix is a fixed number here rather than being built from the DataType put
		// below.
		mapArgs.put("MapKey", this.mKey + "@"
				+ 1081);
		mapArgs.put("DataType", Constant.DataType.Attention2Teacher);
		mapArgs.put("turid", index.getUserInfo().getUserId());
		mapArgs.put("index", index);
		mapArgs.put("Callback", this.mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}

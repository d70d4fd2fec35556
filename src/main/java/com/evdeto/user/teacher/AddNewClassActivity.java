/*
 * Shows the class types a teacher can open, under a fixed header that shows the points and level
 * passed in by the caller. getIntentData reads the caller's extras and init shows them. When a
 * type is tapped, the extras are passed on unchanged to ClassEditActivityV3_1. The type list comes
 * from one data request, and its reply (type 1300) both fills the list and sets the header's HTML
 * hint in onSearchFinised. When the edit screen reports RESULT_OK, this screen returns RESULT_OK
 * to its own caller with ops and ctid, then closes.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.evdeto.gclass.info.ClassTypeSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.SmartLevelView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.List;

public class AddNewClassActivity extends GenListActivity {

	/*
	 * UI AREA
	 */

	TextView tv_integral, tv_level, tv_tip;
	SmartLevelView slv_level;
	GenCellSimpleView gcsv_check;

	/*
	 * DATA AREA
	 */

	private String mUtlid; // 积分项id
	private int mlPoint; // 积分
	private int mLevel;
	private String mLevelStr; // 等级

	/**
	 * Grade list and course from the caller. This screen only forwards them to the edit screen.
	 */
	List<CategoryInfo> mGradelist;
	CategoryInfo mCourse;

	/**
	 * Last reply of the class-type request, handed to showContents as the list data.
	 */
	ClassTypeSheetInfo mClassSheetInfo;

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 52;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		return 100;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		// getList also ignores its page argument, so only one page of types is ever requested.
		return false;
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
	public View inflateTopView(LayoutInflater layoutInflater) {
		View v = layoutInflater
				.inflate(R.layout.user_center_addclass_top, null);
		// init and onSearchFinised write to these views, so they stay null until this method has
		// run.
		tv_integral = (TextView) v.findViewById(R.id.tv_integral);
		slv_level = (SmartLevelView) v.findViewById(R.id.slv_level);
		tv_level = (TextView) v.findViewById(R.id.tv_level);
		tv_tip = (TextView) v.findViewById(R.id.tv_tip); // 积分设置控制提示
		gcsv_check = (GenCellSimpleView) v.findViewById(R.id.gcsv_check); // 点击查看等级详情和积分获取明细
		gcsv_check.setVisibility(View.VISIBLE);
		return v;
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
	protected void setListener() {
		super.setListener();

		// 点击查看等级详情和积分获取明细
		gcsv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the points introduction page in the generic HTML screen, titled with the
				// professional_detail string.
				String url = RemoteServer.getLPointIntroUrl(mContext);
				Intent intent = new Intent(mContext, GenSmartHtmlActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", HardWare.getString(mContext, R.string.professional_detail));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int pos,
			long id, Object info) {
		ClassTypeInfo item = (ClassTypeInfo) info;
		// The numeric type is only logged. Every type leads to the same edit screen, which
		// receives the raw id as ctid.
		int type = DataConverter.parseInt(item.getId());
		if (GenConstant.DEBUG)
			Log.d(TAG, "type : " + type);
		Intent intent = new Intent();

		// 全部转向V3.1版直播添加页
		intent.setClass(mContext, ClassEditActivityV3_1.class);
		intent.putExtra("ctid", item.getId());
		intent.putExtra("utlid", mUtlid); // 积分项id
		intent.putExtra("lpoint", mlPoint); // 积分
		intent.putExtra("level", mLevel);
		intent.putExtra("levelStr", mLevelStr);
		// getParcelableArrayListExtra produced this list as an ArrayList, so the cast holds, and a
		// null list passes through as null.
		intent.putParcelableArrayListExtra("gradelist",
				(ArrayList<? extends Parcelable>) mGradelist);
		intent.putExtra("course", mCourse);
		// onActivityResult checks the AddClass request code to pass a successful result back up.
		startActivityForResult(intent, Constant.CommonIntent.AddClass);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Constant.CommonIntent.AddClass == requestCode
				&& RESULT_OK == resultCode) {
			// 开课成功
			Intent intent = new Intent();
			if (null != data) {
				// Defaults are 0 for ops and 1 for ctid. If no data comes back, the caller still
				// gets RESULT_OK, only with no extras.
				int ops = data.getIntExtra("ops", 0);
				intent.putExtra("ops", ops);
				int ctid = data.getIntExtra("ctid", 1);
				intent.putExtra("ctid", ctid);
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int pos, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// Each refresh asks again for the full type list, whatever page is asked for.
		getClassAddView();
	}

	@Override
	protected void getIntentData(Intent intent) {
		mUtlid = intent.getStringExtra("utlid"); // 积分项id
		mlPoint = intent.getIntExtra("lpoint", 0); // 积分
		mLevel = intent.getIntExtra("level", 0);
		mLevelStr = intent.getStringExtra("levelStr");
		mGradelist = intent.getParcelableArrayListExtra("gradelist");
		mCourse = (CategoryInfo) intent.getParcelableExtra("course");
	}

	@Override
	protected void onSearchFinised(int dataType, int errorCode, Object result) {
		switch (dataType) {
		case 1300:
			mClassSheetInfo = (ClassTypeSheetInfo) result;
			// The hint is set only for error code "0". For any other code the sheet is still
			// passed on, flagged as an error.
			if ("0".equals(mClassSheetInfo.getErrCode())) {
				tv_tip.setText(Html.fromHtml(mClassSheetInfo.getHint()));
			}
			showContents(mClassSheetInfo,
					!"0".equals(mClassSheetInfo.getErrCode()));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onOtherCallback(int notify, int dataType, int errorCode,
			Object result) {
		super.onOtherCallback(notify, dataType, errorCode, result);
		switch (notify) {
		// A close notice from the message layer also ends this screen.
		case MessageConstant.ACTIVITY_CLOSE:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.i_want_open_class));

		// Joining the int to an empty string makes it text, so setText takes it as a CharSequence
		// rather than as a resource id.
		tv_integral.setText("" + mlPoint); // 积分数
		slv_level.setScore(mLevel);
		tv_level.setText(mLevelStr); // 等级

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

	public void getClassAddView() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "GetClassAddView start");
		MapCache mapArgs = new MapCache();
		// MapKey joins this screen's key with 1300, the same number that onSearchFinised switches
		// on.
		mapArgs.put("MapKey", mKey + "@"
				+ 1300);
		mapArgs.put("DataType", Constant.DataType.GetClassAddView);
		mapArgs.put("Callback", mHandler);
		// The request goes to the application handler, and the reply is sent back through
		// mHandler, which leads to onSearchFinised.
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}

/*
 * Loads and shows a paged list of class entries, 10 per page, with the title picked from the
 * "datatype" extra. getList posts a RequireData request to the application handler, keyed by "id"
 * when that extra is usable and by "epid" otherwise. onSearchFinised reads the result from the
 * sheet agent named by the returned key and passes it to showContents. A row tap opens
 * TeacherClassActivity for that entry's teacher. A Timer started in init posts TimerCount every
 * second to redraw the rows, and onDestroy cancels it.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ExamClassSheetAgent;
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.Timer;
import java.util.TimerTask;

public class ExamClassListActivity extends GenListActivity {

	/**
	 * When mId is usable it takes precedence over mEpid in getList.
	 */
	String mEpid, mId;
	/**
	 * Data-type code from the intent, defaulting to 1174; it picks the title, is sent as DataType,
	 * and forms the MapKey suffix.
	 */
	private int mDataType;
	/**
	 * Created in init and cancelled and cleared in onDestroy.
	 */
	Timer mTimer;

	@Override
	public int getHolderType() {
		return 13;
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
	protected View inflateOtherView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> adapterview, View view, int pos,
			long id, Object obj) {
		// The adapter's rows are expected to be TutorshipIndexInfo with teacher and user info
		// filled in; any other object throws ClassCastException here.
		TutorshipIndexInfo mbi = (TutorshipIndexInfo) obj;
		TeacherIndexInfo teacher_info = mbi.getTeacherInfo();
		UserInfo userinfo = teacher_info.getUserInfo();
		Intent intent = new Intent(mContext, TeacherClassActivity.class);
		intent.putExtra("Turid", userinfo.getUserId());
		intent.putExtra("TeacherIndexInfo", teacher_info);
		intent.putExtra("classtype", teacher_info.getClassTab());
		// 显示教师提供的课程信息
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> adapterview, View view,
			int pos, long id, Object obj) {
		return false;
	}

	@Override
	public void getList(String pagenum) {
		// Chooses the request parameter: a usable id sends "id", otherwise "epid" is sent as it
		// stands, even if null.
		if (Validator.isEffective(mId)) {
			getPaperClass(mId, pagenum);
		} else {
			getExamClass(mEpid, pagenum);
		}
	}

	@Override
	public void onListItemOperate(int operateid, int pos, Object obj) {
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object outter) {
		// Both the one-second tick and UpdataUI only redraw the current rows with no refetch;
		// nothing is drawn while mListAdapter is still null.
		if (MessageConstant.TimerCount == what || MessageConstant.UpdataUI == what) {
			if (null != mListAdapter) {
				mListAdapter.notifyDataSetChanged();
			}

		} else if (MessageConstant.UpdateData == what) {
			// A data update reloads from the first page.
			getList("1");
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheetInfo) {
	}

	@Override
	protected void getIntentData(Intent intent) {
		mEpid = intent.getStringExtra("Epid");
		mId = intent.getStringExtra("id");
		// Without the extra, 1174 is used, which falls to the default title in init.
		mDataType = intent.getIntExtra("datatype",
				1174);
	}

	@Override
	protected void init() {
		super.init();
		// 1414 and 1417 share the rcmd_class title; any value not listed, including the 1174
		// default, gets explain_class.
		if (1413 == mDataType) {
			tb_titlebar.setTitle(getString(R.string.paper_class));
		} else if (1414 == mDataType) {
			tb_titlebar.setTitle(getString(R.string.rcmd_class));
		} else if (1416 == mDataType) {
			tb_titlebar.setTitle(getString(R.string.subject_explain_lesson));
		} else if (1417 == mDataType) {
			tb_titlebar.setTitle(getString(R.string.rcmd_class));
		} else {
			tb_titlebar.setTitle(getString(R.string.explain_class));
		}

		// 每秒刷新一次列表
		if (null == mTimer) {
			mTimer = new Timer();
		}
		// TimerTask.run executes on the Timer's own thread, so it only posts TimerCount to
		// mHandler and the view work happens in onListOtherCallback; delay 0 and period 1000 ms
		// give an immediate tick, then one per second.
		mTimer.schedule(new TimerTask() {
			public void run() {
				HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
			}
		}, 0, 1000);
	}

	@Override
	protected void onSearchFinised(int type, int errcode, Object outter) {
		// Responses for any other type are ignored; 1096 is accepted here although init gives it
		// no title of its own.
		if (1174 == type
				|| 1096 == type
				|| 1413 == type
				|| 1414 == type
				|| 1416 == type
				|| 1417 == type) {
			DataProvider dp = DataProvider.getInstance(mContext);
			// outter carries the MapKey string, which names the agent holding this request's
			// result.
			ExamClassSheetAgent agent = dp.getExamClassSheetAgent((String) outter);
			TutorshipSheetInfo SheetInfo = (TutorshipSheetInfo) agent.getCurData();
			showContents(SheetInfo, agent.hasError());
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
	public void onDestroy() {
		super.onDestroy();
		if (null != mTimer) {
			// Cancelling stops the timer thread so no tick is posted to a destroyed activity;
			// clearing the field lets the null check in init create a fresh Timer.
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void getExamClass(String epid, String pagenum) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getExamClass start");
		MapCache params = new MapCache();
		// The key joins mKey and the data type, so mKey "abc" with type 1413 gives "abc@1413".
		params.put("MapKey", mKey + "@" + mDataType);
		params.put("DataType", mDataType);
		params.put("epid", epid);
		params.put("page", pagenum);
		params.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, params);
	}

	/**
	 * Same request as getExamClass, but it sends "id" instead of "epid"; the debug log text is
	 * shared.
	 */
	private void getPaperClass(String id, String pagenum) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getExamClass start");
		MapCache params = new MapCache();
		params.put("MapKey", mKey + "@" + mDataType);
		params.put("DataType", mDataType);
		params.put("id", id);
		params.put("page", pagenum);
		params.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, params);
	}
	
}

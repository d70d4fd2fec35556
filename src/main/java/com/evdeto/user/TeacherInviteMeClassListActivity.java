/*
 * Lists teacher class invitations for the jurid from the intent, 10 per page. Each
 * GetUserClassInvite reply is shown and then drives a one-second Timer that posts TimerCount to
 * mHandler. onListOtherCallback answers each tick by redrawing the adapter, and onDestroy cancels
 * the timer. An item operation of type 13 opens TeacherClassActivity for the chosen teacher. Later
 * resumes, or a NotifyDataSetChanged with arg1 10007, reload page "1".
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
import com.evdeto.datacenter.TeacherClassSheetAgent;
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.Timer;
import java.util.TimerTask;

public class TeacherInviteMeClassListActivity extends GenListActivity {
	
	/**
	 * Skips the reload on the first onResume; every later resume requests page "1".
	 */
	boolean isfirst=true;
	String mJurid;
	/**
	 * Created lazily by the first reply and cancelled with the activity. Its thread only posts
	 * messages, so the adapter is touched from the handler, not from the timer thread.
	 */
	Timer mTimer;
	@Override
	public int getHolderType() {
		return 218;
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
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	protected void setListener() {
		super.setListener();
	}
	
	@Override
	public void getList(String page) {
		getUserClassInvite(page,mJurid);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!isfirst)
		getList("1");
		isfirst=false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops all scheduled repeating tasks, so TimerCount messages stop once the
		// activity is gone.
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// Operation 13 carries a UserInfo as result; its user id goes to TeacherClassActivity as
		// the "turid" extra.
		if(13==operateType) {
			UserInfo teacher = (UserInfo)result;
			Intent teacherclassIntent = new Intent(mContext,TeacherClassActivity.class);
			teacherclassIntent.putExtra("turid", teacher.getUserId());
			startActivity(teacherclassIntent);
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2,
			Object result) {
		switch(what) {
		case MessageConstant.NotifyDataSetChanged:
			// No break follows this case. After a 10007 reload, control also runs the TimerCount
			// branch and redraws the adapter; other arg1 values only redraw.
			if(10007==arg1) {
				getList("1");
			}
		case MessageConstant.TimerCount:
			// mListAdapter can still be null if a tick arrives before the list is set up, so it is
			// checked first.
			if(mListAdapter!=null)
				mListAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}

	@Override
	protected void getIntentData(Intent intent) {
		mJurid = intent.getStringExtra("jurid");
	}
	
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if(Constant.DataType.GetUserClassInvite==dataType) {
			TeacherClassSheetAgent agent = DataProvider.getInstance(mContext).getTeacherClassSheetAgent((String)result);
			showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
			// The timer is reused across replies, and every reply schedules one more task on it
			// with delay 0 and a 1000 ms period.
			if(mTimer==null)
				mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
				}
			}, 0, 1000);
		} 
	}
	
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.teacher_invite_me_class));
    }
	
	protected boolean showDialog(Message msg) {
		return true;
	}

	protected boolean closeDialog(Message msg) {
		return true;
	}
	
	/**
	 * 获取课程列表
	 */
	private void getUserClassInvite(String page,String jurid){
		// Asynchronous: the reply reaches onSearchFinised through mHandler with the
		// GetUserClassInvite data type. The map key joins mKey with a fixed number.
		if(GenConstant.DEBUG) Log.d(TAG, "getUserClassInvite start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey+"@"+1466);
		mapArgs.put("DataType", Constant.DataType.GetUserClassInvite);
		mapArgs.put("page", page);
		mapArgs.put("jurid", jurid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
    }
}

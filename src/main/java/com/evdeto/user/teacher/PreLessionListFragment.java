/*
 * Shows the teacher's lesson list for one section and lets the teacher delete or edit a lesson.
 * Each request packs its arguments into a MapCache and posts it to the application handler, with
 * this fragment's mHandler as the callback. Replies come back through onSearchFinised, split by
 * data type. Deleting takes two requests: operate type 4 first asks for a prompt text, and only
 * when the user confirms the dialog is PreClassOperate sent. A zero error code then reloads page
 * "1". Edit-publish opens an edit activity and forwards the arguments read in getIntentData.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.TeacherClassSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.commom.component.GenTextDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.List;

public class PreLessionListFragment extends GenListFragment {

	/**
	 * Adds operate code 11 for the edit/publish action to the codes of the parent item-operater
	 * interface.
	 */
	public interface PLLListOperate extends GenListActivity.GenListItemOperater {
		static int ClickEditPublish = 11;
	}

	/**
	 * The fields down to mCourse are filled from the fragment arguments in getIntentData and are
	 * only forwarded into the edit Intent.
	 */
	private String mUtlid;
	private int mlPoint;

	private int mLevel;
	private String mLevelStr;
	List<CategoryInfo> mGradelist;
	CategoryInfo mCourse;
	/**
	 * mOperateType and info hold the item waiting to be deleted, between the prompt request and
	 * the dialog confirmation. A second delete click before confirming overwrites them.
	 */
	int mOperateType;
	TeacherClassInfo info;

	@Override
	public int getHolderType() {
		return 67;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public int getListDividerHeightDp() {
		return 10;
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
	public void getList(String page) {
		// The section id is sent as the ctid of the lesson-list request.
		getPreClassList(getSectionId(), page);
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		if (4 == operateType) {
			// The item and type are kept on fields because the confirm button runs later, inside
			// the dialog built in onSearchFinised.
			info = (TeacherClassInfo) result;
			mOperateType = operateType;

			// fetch the delete prompt first; the actual operation runs after confirmation
			getClassDelMessage(info.getId());
		} else if(PLLListOperate.ClickEditPublish == operateType){
			// This local info shadows the field, so opening the editor leaves any pending delete
			// target untouched.
			TeacherClassInfo info = (TeacherClassInfo) result;
			int type = info.getType();
			if (GenConstant.DEBUG)
				Log.d(TAG, "type : " + type);
			Intent intent = new Intent(mContext, ClassEditActivityV3_1.class);
			// The lesson type goes out as a string; type 3, for example, becomes "3".
			intent.putExtra("ctid", "" + type);
			intent.putExtra("clid", info.getId());
			intent.putExtra("utlid", mUtlid);
			intent.putExtra("lpoint", mlPoint);

			intent.putExtra("level", mLevel);
			intent.putExtra("levelStr", mLevelStr);
			// mGradelist came from getParcelableArrayList, which returns an ArrayList, so this
			// cast matches.
			intent.putParcelableArrayListExtra("gradelist",
					(ArrayList<? extends Parcelable>) mGradelist);
			intent.putExtra("course", mCourse);
			// The activity starts the editor, so the result is delivered to the host activity's
			// onActivityResult, not to this fragment.
			getActivity().startActivityForResult(intent, Constant.CommonIntent.AddClass);
		}
	}
	
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		// Timer ticks and UI-update messages only redraw the current rows; ACTIVITY_CLOSE reloads
		// from the first page.
		if(MessageConstant.TimerCount == what || MessageConstant.UpdataUI == what){
			if(mListAdapter != null)
				mListAdapter.notifyDataSetChanged();
		}else if (MessageConstant.ACTIVITY_CLOSE == what) {
			getList("1");
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}

	@Override
	public int getEachPageSize() {
		return 0;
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
	protected void init() {
		super.init();
		tb_titlebar.setVisibility(View.GONE);
	}

	@Override
	protected void getIntentData() {
		mUtlid = getArguments().getString("utlid");
		// lpoint and level default to 0 when absent; the string and parcelable values stay null.
		mlPoint = getArguments().getInt("lpoint", 0);
		mLevel = getArguments().getInt("level", 0);
		mLevelStr = getArguments().getString("levelStr");
		mGradelist = getArguments().getParcelableArrayList("gradelist");
		mCourse = getArguments().getParcelable("course");
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetPreClassList == dataType) {
			TeacherClassSheetAgent agent = DataProvider.getInstance(mContext)
					.getTeacherClassSheetAgent((String) result);
			// The result string is the key used to look up the sheet agent that holds the parsed
			// page.
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		} else if (Constant.DataType.PreClassOperate == dataType) {
			BaseInfo base = (BaseInfo) result;
			// Only error code "0" reloads the list. The toast runs whatever the outcome.
			if ("0".equals(base.getErrCode())) {
				getList("1");
			}
			HardWare.ToastShortAndJump(mContext, base);
		} else if (Constant.DataType.ClassDelMsg == dataType) {
			final CategoryInfo categoryInfo = (CategoryInfo) result;
			// The confirm dialog appears only when the prompt request succeeds; any other error
			// code does nothing.
			if("0".equals(categoryInfo.getErrCode())){
				GenTextDialog dialog = new GenTextDialog(mContext){

					@Override
					public boolean onClickFirstBtn() {
						// Uses the type and item saved when delete was clicked, not anything taken
						// from this reply.
						putPreClassOperate(mOperateType, info.getId());
						dismiss();
						return false;
					}
					
				};
				dialog.show();
				dialog.setTitleStr(HardWare.getString(mContext, R.string.delete_lesson));
				dialog.setMessage(categoryInfo.getIntro());
				dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
				dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
				dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
			}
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
	}

	private void getPreClassList(String ctid, String page) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "GetPreClassList start");
		MapCache mapArgs = new MapCache();
		// MapKey joins mKey and a fixed request code with "@"; an mKey of "k" gives "k@1301".
		mapArgs.put("MapKey", "" + mKey + "@"
				+ 1301);
		mapArgs.put("DataType", Constant.DataType.GetPreClassList);
		mapArgs.put("ctid", ctid);
		mapArgs.put("page", page);
		// Putting mHandler under Callback sends the reply to this fragment's handler.
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void putPreClassOperate(int operateType, String clid){
		if (GenConstant.DEBUG)
			Log.d(TAG, "PreClassOperate start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", "" + mKey + "@"
				+ 1304);
		mapArgs.put("DataType", Constant.DataType.PreClassOperate);
		mapArgs.put("operatetype", operateType);
		mapArgs.put("clid", clid);

		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Only the lesson id is sent here; the operate type goes with the later PreClassOperate
	 * request.
	 */
	private void getClassDelMessage(String clid){
		if (GenConstant.DEBUG)
			Log.d(TAG, "CancelLessonMessage start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", "" + mKey + "@"
				+ 1520);
		mapArgs.put("DataType", Constant.DataType.ClassDelMsg);

		mapArgs.put("Callback", mHandler);
		mapArgs.put("clid", clid);

		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}

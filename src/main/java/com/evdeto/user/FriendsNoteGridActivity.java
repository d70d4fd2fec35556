/*
 * Shows the notes for the Jurid and Clid from the intent in a two-column grid, ten items per page,
 * with pull-to-refresh and load-more. The GenListActivity base calls getList with a page, and
 * getNoteList posts the request. onSearchFinised uses the returned string to fetch the note sheet
 * from DataProvider and hands it to showContents. showBeyondListContent fills a fixed header from
 * the sheet. Tapping a note opens that author's blackboard, and list operation 2 opens the
 * author's profile page.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.NoteSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.UtilBlackboardActivity;
import com.evdeto.lesson.info.NoteInfo;
import com.evdeto.lesson.info.NoteSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.TeacherDetailActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class FriendsNoteGridActivity extends GenListActivity {
	String mJurid;//学生userid
	String mClid;//班级
	/**
	 * topView and its text views are set in inflateTopView. showBeyondListContent writes to them,
	 * so they must exist before the first page arrives.
	 */
	View topView;
	TextView tv_date;
	TextView tv_class_teacher;
	TextView tv_topic;

	@Override
	public int getListType() {
		return 1;
	}

	@Override
	public int getHolderType() {
		return 60;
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
	public int getGridHorizontalSpacingDp() {
		return 14;
	}
	@Override
	public int getGridColumnNum() {
		return 2;
	}
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		topView = inflater.inflate(R.layout.user_center_students_friendnote_top,
				null);

		tv_date = (TextView) topView.findViewById(R.id.tv_date);
		tv_class_teacher = (TextView) topView
				.findViewById(R.id.tv_class_teacher);
		tv_topic = (TextView) topView.findViewById(R.id.tv_topic);
		return topView;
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
	protected View inflateOtherView(LayoutInflater inflater,
			View parentView) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
		// Both Jurid and Rurid are set to the note author's user id. Clid is taken from this
		// screen's own intent.
		NoteInfo note = (NoteInfo) info;
		
		Intent intent = new Intent(mContext, UtilBlackboardActivity.class);
		intent.putExtra("Jurid", note.getUser().getUserId());
		intent.putExtra("Clid", mClid);
		intent.putExtra("Rurid", note.getUser().getUserId());
		intent.putExtra("Type", 3);
		intent.putExtra("User", note.getUser());
		intent.putExtra("AsRole", 1);
		intent.putExtra("UserRole", note.getUser().getRole());
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {

		return false;
	}

	@Override
	public void getList(String page) {
		// Each page request reuses the student and class ids read in getIntentData.
		getNoteList(mJurid, mClid, page);
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// Only operation type 2 is handled. Device users open nothing. Teachers open
		// TeacherDetailActivity with Turid, and all other users open UserDetailActivity with
		// Jurid.
		if (2 == operateType) {
			NoteInfo note = (NoteInfo) result;
			UserInfo user = note.getUser();
			if (user.getRole() != UserInfo.Role.Device) {
				Intent intent;
				if (UserInfo.Role.Teacher == user.getRole()) {
					intent = new Intent(mContext, TeacherDetailActivity.class);
					intent.putExtra("Turid", user.getUserId());
					mContext.startActivity(intent);
				} else {
					intent = new Intent(mContext, UserDetailActivity.class);
					intent.putExtra("Jurid", user.getUserId());
					mContext.startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		NoteSheetInfo info = (NoteSheetInfo) sheet;
		// The header starts hidden and is shown if any of the date, class or topic is present.
		// With none of them it stays gone.
		topView.setVisibility(View.GONE);
		TeacherClassInfo classInfo = info.getClassInfo();
		CategoryInfo course = info.getCourse();
		CategoryInfo topic = info.getTopic();

		if (Validator.isEffective(info.getTimeZone())) {
			tv_date.setText(info.getTimeZone());
			topView.setVisibility(View.VISIBLE);
		}
		if (classInfo != null) {
			tv_class_teacher.setText(classInfo.getGroup());
			topView.setVisibility(View.VISIBLE);
		}
		// The topic line is written only when both course and topic are present, in the form
		// "course topic".
		if (topic != null && course != null) {
			tv_topic.setText(course.getName() + " " + topic.getName());
			topView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		mJurid = intent.getStringExtra("Jurid");
		mClid = intent.getStringExtra("Clid");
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
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.friends_note));
	}
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetNoteList == dataType) {
			// The result is a string used to look up the note sheet agent. Its current data and
			// error flag go to showContents.
			NoteSheetAgent agent = DataProvider.getInstance(mContext)
					.getNoteSheetAgent((String) result);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		}
	}

	/**
	 * The request's reply comes back to onSearchFinised with DataType GetNoteList.
	 */
	public void getNoteList(String jurid, String clid, String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetNoteList start");
		}

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1261);
		mapArgs.put("DataType", Constant.DataType.GetNoteList);
		mapArgs.put("Callback", mHandler);

		mapArgs.put("jurid", jurid);
		mapArgs.put("clid", clid);
		mapArgs.put("page", page);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}

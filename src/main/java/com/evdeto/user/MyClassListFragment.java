/*
 * Shows the signed-in user's classes as a paged list and turns taps on those rows into screens or
 * server requests. Each data request is a MapCache posted to the application handler with a
 * DataType and this fragment's mHandler as Callback, and every answer is handled by DataType in
 * onSearchFinised. Deleting is two-step: fetch a confirmation text, show a dialog, then send one
 * of two delete requests. Uploading reads the lesson from the local database and sends it with the
 * request. A one-second timer started in init keeps redrawing the rows until onDestroy cancels it.
 */
package com.evdeto.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.artifex.mupdfdemo.ExamPaperActivity;
import com.evdeto.R;
import com.evdeto.database.ClassDataHelper;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UserClassSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassBtnInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.LessonQuestionFragmentActivity;
import com.evdeto.lesson.UtilBlackboardActivity;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.InviteStudentActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyClassListFragment extends GenListFragment {

	/**
	 * Read from the "type" argument; it is sent with every list request and also picks the row
	 * holder type.
	 */
	private String mType;
	boolean mIsTeacher;
	/**
	 * Defaults to true and may be switched off by the "ItemCanClick" argument, which stops row
	 * taps from opening the teacher screen.
	 */
	boolean mItemCanClick = true;
	String mJurid;
	/**
	 * For non-teacher users the list is only requested once a course is set here.
	 */
	CategoryInfo mCurCourse;
	Timer mTimer;
	/**
	 * info and tclass are saved by the delete click and read later, when the confirmation answer
	 * arrives and inside the dialog; a second delete click before then overwrites them.
	 */
	TutorshipIndexInfo info;
	TeacherClassInfo tclass;

	/**
	 * Adds codes 11 to 13 to the operation codes of the parent interface; ClickDelete and
	 * UpdataList used below come from there.
	 */
	public static interface MCListItemOperate extends
			GenListActivity.GenListItemOperater {
		public static final int ClickGridItem = 11;
		public static final int ClickUpload = 12;
		public static final int ClickInvite = 13;
	}

	/**
	 * Picks one of three holder types: teacher with type "2", any other teacher, or non-teacher.
	 */
	@Override
	public int getHolderType() {
		return mIsTeacher ? ("2".equals(mType) ? 87
				: 77)
				: 14;

	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View convertTopView) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View convertBottomView) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View otherView) {
		return null;
	}

	@Override
	public int getListDividerHeightDp() {
		return 10;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		// The row object must be a TutorshipIndexInfo whose teacher info and user info are not
		// null, or the casts and getters below throw.
		if (mItemCanClick) {
			TutorshipIndexInfo index = (TutorshipIndexInfo) info;
			TeacherIndexInfo teacherIndex = index.getTeacherInfo();
			UserInfo teacher = teacherIndex.getUserInfo();
			Intent intent = new Intent(mContext, TeacherClassActivity.class);
			intent.putExtra("Turid", teacher.getUserId());
			intent.putExtra("TeacherIndexInfo", teacherIndex);
			intent.putExtra("classtype", teacherIndex.getClassTab());
			startActivity(intent);

		}

	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// Teachers list all classes with an empty course id; students need mCurCourse, and without
		// it nothing is requested.
		if (mIsTeacher) {
			getUserClass(getSectionId(), "", mJurid, page);
		} else {
			if (mCurCourse != null) {
				getUserClass(getSectionId(), mCurCourse.getId(), mJurid, page);
			}
		}
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {

		if (MCListItemOperate.ClickGridItem == operateType) {
			TutorshipIndexInfo info = (TutorshipIndexInfo) result;
			List<ClassBtnInfo> list = info.getClassBtnInfoList();
			TeacherClassInfo classInfo = info.getTeacherClassInfo();
			// arg2 is the index of the tapped grid button in the row's button list, and the button
			// id picks the target screen.
			ClassBtnInfo btn = list.get(arg2);
			Intent intent = new Intent();
			// Ids 1, 5 and 6 open the same blackboard screen and differ only in the Type extra (3,
			// 1, 2). An id outside 1 to 6 leaves the intent without a target, and the try below
			// only logs what startActivity throws.
			switch (btn.getBtnid()) {
			case 1:
				intent.setClass(mContext, UtilBlackboardActivity.class);
				intent.putExtra("Jurid", mJurid);
				intent.putExtra("Clid", info.getTeacherClassInfo().getId());
				intent.putExtra("Type", 3);
				intent.putExtra("AsRole", 1);
				break;
			case 2:
				intent.setClass(mContext, FriendsNoteGridActivity.class);
				intent.putExtra("Jurid", mJurid);
				intent.putExtra("Clid", info.getTeacherClassInfo().getId());
				break;
			case 3:
				intent.setClass(mContext,
						LessonQuestionFragmentActivity.class);
				intent.putExtra("AsRole", 1);
				intent.putExtra("Jurid", mJurid);
				intent.putExtra("Clid", info.getTeacherClassInfo().getId());
				break;
			case 4:
				intent.setClass(mContext, ExamPaperActivity.class);
				// This case uses lower-case "jurid" and "clid" extra keys, unlike the other cases,
				// and adds the topic name as title only when a topic exists.
				intent.putExtra("ExamType", 2);
				intent.putExtra("jurid", mJurid);
				intent.putExtra("clid", classInfo.getId());
				CategoryInfo topic = classInfo.getKnowledge();
				if (topic != null)
					intent.putExtra("title", topic.getName());
				intent.setAction("android.intent.action.VIEW");
				break;
			case 5:
				intent.setClass(mContext, UtilBlackboardActivity.class);
				intent.putExtra("Jurid", mJurid);
				intent.putExtra("Clid", info.getTeacherClassInfo().getId());
				intent.putExtra("Type", 1);
				intent.putExtra("AsRole", 1);
				break;
			case 6:
				intent.setClass(mContext, UtilBlackboardActivity.class);
				intent.putExtra("Jurid", mJurid);
				intent.putExtra("Clid", info.getTeacherClassInfo().getId());
				intent.putExtra("Type", 2);
				intent.putExtra("AsRole", 1);
				break;
			}
			try {
				mContext.startActivity(intent);
			} catch (Exception e) {
				if (GenConstant.DEBUG)
					Log.e(TAG, "jump exception : " + e.toString());
			}

		} else if (MCListItemOperate.ClickDelete == operateType) {
			// Kept in fields rather than locals because onSearchFinised and the dialog callback
			// need them after the answer arrives.
			info = (TutorshipIndexInfo) result;
			tclass = info.getTeacherClassInfo();
			getClassDelMessage(tclass.getId());
		} else if (MCListItemOperate.UpdataList == operateType) {
			((Activity) mContext).setResult(Activity.RESULT_OK);
			getList("1");
		} else if (MCListItemOperate.ClickUpload == operateType) {
			TutorshipIndexInfo info = (TutorshipIndexInfo) result;
			final String clid = info.getTeacherClassInfo().getId();
			if (GenConstant.DEBUG)
				Log.d(TAG, "ClickUpload clid : " + clid);
			/* get lesson by clid */
			LessonInfo lesson = new LessonInfo();
			// Fills the empty LessonInfo from the local database by clid; the lesson object itself
			// goes with the request so the ClassUpload answer can update its status.
			ClassDataHelper.getInstance(mContext).getLessonByClid(clid, lesson);
			classUpload(clid, lesson.getDur(), lesson.getVector(),
					lesson.getAudio(), lesson);
			// The row gets upload status 3 at once and is redrawn before the server answers; the
			// reload after the answer replaces it.
			info.setUploadStatus(3);
			mListAdapter.notifyDataSetChanged();
		} else if (MCListItemOperate.ClickInvite == operateType) {
			TutorshipIndexInfo info = (TutorshipIndexInfo) result;
			if (info != null) {
				TeacherClassInfo classInfo = info.getTeacherClassInfo();
				if (classInfo != null) {
					Intent intent = new Intent(mContext,
							InviteStudentActivity.class);
					intent.putExtra("clid", classInfo.getId());
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2,
			Object result) {
		// Timer ticks and UpdataUI only redraw the current rows; no data is fetched.
		if (MessageConstant.TimerCount == what
				|| MessageConstant.UpdataUI == what) {
			if (mListAdapter != null)
				mListAdapter.notifyDataSetChanged();
			if (GenConstant.DEBUG)
				Log.e(TAG, "MessageConstant.TimerCount---onListOtherCallback");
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
		if (GenConstant.DEBUG)
			Log.e(TAG, "--aaa--init");
		tb_titlebar.setVisibility(View.GONE);// hidden title bar
		if (mTimer == null)
			mTimer = new Timer();
		// Starts at once and repeats every 1000 ms on the timer thread, posting TimerCount to
		// mHandler so the redraw runs on the handler's thread. If init runs again the same Timer
		// gets a second task.
		mTimer.schedule(new TimerTask() {
			public void run() {
				HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
				if (GenConstant.DEBUG)
					Log.e(TAG, "mTimer.schedule--run");
			}
		}, 0, 1000);

	}

	@Override
	protected void getIntentData() {
		// Without arguments the fields keep their defaults: not a teacher, null Jurid and type,
		// rows clickable.
		if (getArguments() != null) {
			mJurid = getArguments().getString("Jurid");
			mIsTeacher = getArguments().getBoolean("IsTeacher");
			mItemCanClick = getArguments().getBoolean("ItemCanClick", true);
			mType = getArguments().getString("type");
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetUserClass == dataType) {
			// For GetUserClass the result is a key string; the agent from DataProvider holds the
			// parsed sheet and its error flag.
			UserClassSheetAgent agent = DataProvider.getInstance(mContext)
					.getUserClassSheetAgent((String) result);
			TutorshipSheetInfo sheet = (TutorshipSheetInfo) agent.getCurData();
			showContents(sheet, agent.hasError());
		} else if (Constant.DataType.DeleteClass == dataType
				|| Constant.DataType.PreClassOperate == dataType) {
			// Both delete answers show the server message and reload page 1.
			BaseInfo base = (BaseInfo) result;
			HardWare.ToastShortAndJump(mContext, base);
			getList("1");
		} else if (Constant.DataType.ClassUpload == dataType) {
			BaseInfo base = (BaseInfo) result;
			LessonInfo lesson = (LessonInfo) base.getResult();
			// Error code "0" or "2" counts as success and sets status 2; any other code sets 1.
			// For example, errCode "5" gives status 1 and the fail icon stays.
			if (!"0".equals(base.getErrCode())
					&& !"2".equals(base.getErrCode())) {
				lesson.setStatus(1);
			} else {
				lesson.setStatus(2);
				// 隐藏失败提示图标
				hideFailView();
			}
			// Writes the new status to the local lesson row as a string under the "status" key, so
			// the upload result survives a reload.
			ClassDataHelper.getInstance(mContext).updateLessonByKey(
					lesson.getId(), "status",
					"" + lesson.getStatus());
			HardWare.ToastShortAndJump(mContext, base);
			getList("1");

		} else if (Constant.DataType.ClassDelMsg == dataType) {
			CategoryInfo categoryInfo = (CategoryInfo) result;
			// The dialog only appears when the answer has error code "0" and the class saved at
			// click time has an id.
			if ("0".equals(categoryInfo.getErrCode())
					&& Validator.isEffective(tclass.getId())) {
				GenIntroDialog dialog = new GenIntroDialog(mContext,
						R.style.Dialog_Fullscreen, 17,
						null) {
					@Override
					public boolean onClickFirstBtn() {
						// Upload status 2 selects deleteClass; any other status selects
						// deletePreClass.
						if (2 == info
								.getUploadStatus()) {
							deleteClass(tclass.getId());
						} else {
							deletePreClass(tclass.getId());
						}
						return true;
					}

					@Override
					public boolean onClickSecondBtn() {
						return true;
					}
				};
				// The dialog is shown first and then configured: first and second buttons visible,
				// third hidden, title set only when non-empty, intro always set as HTML.
				dialog.show();
				dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
				dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
				dialog.setSecoundText(HardWare.getString(mContext,
						R.string.cancel));
				if (Validator.isEffective(categoryInfo.getTitle())) {
					dialog.setTitleStr(Html.fromHtml(categoryInfo.getTitle()));
				}
				dialog.setMessage(Html.fromHtml(categoryInfo.getIntro()));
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
		// Cancelling stops further TimerCount messages after the fragment is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void setCurCourse(CategoryInfo course) {
		mCurCourse = course;
		// Changing the course reloads from page 1 at once.
		getList("1");
	}

	public CategoryInfo getCurCourse() {
		return mCurCourse;
	}

	/* ======================data logic=============================== */
	/**
	 * 获取个人课程列表
	 * 
	 * @param ctid
	 *            课程节点ID
	 * @param coid
	 *            课程子节点ID
	 * @param jurid
	 *            用户的身份ID
	 * @param page
	 *            分页参数
	 */
	private void getUserClass(String ctid, String coid, String jurid,
			String page) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getUserClass start");
		MapCache mapArgs = new MapCache();
		// Each request method adds its own fixed number to mKey, giving each request kind its own
		// map key.
		mapArgs.put("MapKey", mKey + "@"
				+ 1224);
		mapArgs.put("DataType",
				Constant.DataType.GetUserClass);
		mapArgs.put("ctid", ctid);
		mapArgs.put("coid", coid);
		mapArgs.put("jurid", jurid);
		mapArgs.put("page", page);
		mapArgs.put("type", mType);
		// The answer is delivered to this fragment's handler, which leads into onSearchFinised.
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 删除课程 (正式课程)
	 */
	private void deleteClass(String clid) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1351);
		mapArgs.put("DataType", Constant.DataType.DeleteClass);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 删除课程 (预支课程)
	 */
	private void deletePreClass(String clid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "PreClassOperate start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1304);
		mapArgs.put("DataType", Constant.DataType.PreClassOperate);
		// A fixed operation type 4 goes with the clid in the pre-class request.
		mapArgs.put("operatetype", 4);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 课程上传接口
	 */
	private void classUpload(String clid, long dur, String vector,
			String audio, LessonInfo lesson) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "ClassUpload start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1464);
		mapArgs.put("DataType", Constant.DataType.ClassUpload);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("clid", clid);
		// dur is the long duration read from the local lesson.
		mapArgs.put("dur", dur);
		mapArgs.put("vector", vector);
		mapArgs.put("audio", audio);
		mapArgs.put("lesson", lesson);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Asks the server for the title and intro of the delete confirmation; the ClassDelMsg answer
	 * builds the dialog.
	 */
	private void getClassDelMessage(String clid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "CancelLessonMessage start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1520);
		mapArgs.put("DataType", Constant.DataType.ClassDelMsg);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("clid", clid);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}

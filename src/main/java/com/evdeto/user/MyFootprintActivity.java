/*
 * Shows one list under two header tabs: classes the user has taken, and the user's school exam
 * papers. Clicking a tab clears the adapter, sets mDataType and reloads page "1". getList then
 * picks the request from mDataType and, for classes, from the user role. Each request goes to the
 * application handler as a MapCache message with mHandler as its callback, and onSearchFinised
 * handles the what codes that match each MapKey suffix. Item clicks and item operations open other
 * screens, and a one-second timer refreshes the class tab.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.artifex.mupdfdemo.ExamPaperActivity;
import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.DepotSheetAgent;
import com.evdeto.datacenter.UserClassSheetAgent;
import com.evdeto.exam.CheckCorrectResultListActivity;
import com.evdeto.exam.ExamCoverActivity;
import com.evdeto.exam.ExamStudentDoPaperActivity;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.DepotSheetInfo;
import com.evdeto.exam.info.DepotTopicInfo;
import com.evdeto.exam.info.ExamPaperInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.PaperStartInfo;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassBtnInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.LessonQuestionFragmentActivity;
import com.evdeto.lesson.UtilBlackboardActivity;
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyFootprintActivity extends GenListActivity{
	
	Button btn_class, btn_exam;
	/**
	 * Selects the active tab: 1224 for classes, 1422 for school papers. It also decides the holder
	 * type, the branch taken in getList, whether action 5 is handled and whether timer ticks
	 * refresh the adapter.
	 */
	int mDataType = 1224;
	Timer 	mTimer;
	/**
	 * Set after an exam cover or do-paper screen is launched, so that onResume refetches the paper
	 * list once when the user comes back.
	 */
	boolean needGetNewData = false;
	/**
	 * mJurid comes from the "Jurid" extra and is sent with every request. mPsid keeps the subject
	 * id from the click that sent ExamSubjectStart until the 1426 result needs it.
	 */
	String mJurid, mPsid;
	@Override
	public int getHolderType() {
		// Holder type 13 is used for class rows and 199 for any other mDataType value, so it has
		// to follow the tab switch.
		return mDataType == 1224?13:199;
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
		// Requests carry only a page string, and the base list class is given 12 rows per page
		// here.
		return 12;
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
		// The header is inflated without a parent. Its left and right buttons are stored here
		// because setListener and init dereference these fields.
		View headView = inflater.inflate(R.layout.user_tab2, null);
		btn_class = (Button)headView.findViewById(R.id.btn_left);
		btn_exam = (Button)headView.findViewById(R.id.btn_right);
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
	protected View inflateOtherView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	protected void setListener() {
		super.setListener();
		btn_class.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clicking the tab that is already selected does nothing, which avoids clearing
				// the list and sending a duplicate request.
				if (btn_class.isSelected()) return;
				btn_class.setSelected(true);
				btn_exam.setSelected(false);
				// The old rows are cleared before mDataType changes, so rows built for the other
				// holder type are not left in the adapter.
				mListAdapter.clearData();
				mDataType = 1224;
				getList("1");
				
			}
			
		});
		btn_exam.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (btn_exam.isSelected()) return;
				btn_exam.setSelected(true);
				btn_class.setSelected(false);
				mListAdapter.clearData();
				mDataType = 1422;
				getList("1");
			}
			
		});
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_footprint));
		btn_class.setText(getString(R.string.i_heared_download_class));
		btn_exam.setText(getString(R.string.my_schoolpaper));
		btn_class.setSelected(true);
		// The timer is created only if none exists. Each init schedules a task with no delay that
		// posts TimerCount to mHandler.
		if(mTimer == null){
			mTimer = new Timer();
		}
		// refresh the list once per second
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
			}
		}, 0, 1000);
	}

	/**
	 * The branch follows the runtime type of the row object. A TutorshipIndexInfo opens the
	 * teacher's class page. A DepotTopicInfo opens the paper viewer with ExamType 0 when the paper
	 * can be scored and 1 otherwise. A DepotInfo either starts a subject or opens the exam cover.
	 */
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
		if (info instanceof TutorshipIndexInfo){
			TutorshipIndexInfo index = (TutorshipIndexInfo)info;
			TeacherIndexInfo teacherIndex = index.getTeacherInfo();
			UserInfo teacher = teacherIndex.getUserInfo();
			Intent intent = new Intent(mContext, TeacherClassActivity.class);
			intent.putExtra("Turid", teacher.getUserId());
			intent.putExtra("TeacherIndexInfo", teacherIndex);
			intent.putExtra("classtype", teacherIndex.getClassTab());
			startActivity(intent);
		}else if (info instanceof DepotTopicInfo){
			DepotTopicInfo depot = (DepotTopicInfo)info;
			ExamPaperInfo paper = depot.getEpinfo();
			Intent intent = new Intent(mContext, ExamPaperActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			if(paper.isCanScore()){
				intent.putExtra("ExamType", 0);
			}else{
				intent.putExtra("ExamType", 1);
			}
			intent.putExtra("epid", paper.getId());
			intent.putExtra("title", paper.getName());
			startActivity(intent);
		}else if(info instanceof DepotInfo){
			DepotInfo depot = (DepotInfo)info;
			SmlSubjectInfo subject = depot.getSmlSubject();
			
			// For a subject, no screen opens yet. The start request is sent, and navigation waits
			// for the 1426 result in onSearchFinised, which reads mPsid.
			if(subject != null){
				mPsid = depot.getSmlSubject().getId();
				ExamSubjectStart(depot.getPaper().getPpid(), mPsid);
			}else{
				PaperInfo paper = depot.getPaper();
				Intent intent = new Intent(mContext, ExamCoverActivity.class);
				intent.putExtra("ppid", paper.getPpid());
				startActivity(intent);
				needGetNewData = true;
			}
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// Class data comes from two requests: teachers get taught classes (key 1219) and every
		// other role gets user classes (key 1224). Both pass empty ctid and coid.
		if(1224 == mDataType){
			if(GenConfigure.getUserRole(mContext) == UserInfo.Role.Teacher){
				getTeachedClass("", "", mJurid, page);
			}else{
				getUserClass("", "", mJurid, page);
			}
		}else if(1422 == mDataType){
			getMySchoolPaper(mJurid, page);
		}
	}

	@Override
	public void onListItemOperate(int action, int index, Object obj) {
		// Action 2 repeats the DepotTopicInfo click: ExamType 0 if the paper can be scored,
		// otherwise 1.
		if(2 == action){
			DepotTopicInfo info = (DepotTopicInfo)obj;
			ExamPaperInfo paper = info.getEpinfo();
			Intent intent = new Intent(mContext, ExamPaperActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			if(paper.isCanScore()){
				intent.putExtra("ExamType", 0);
			}else{
				intent.putExtra("ExamType", 1);
			}
			intent.putExtra("epid", paper.getId());
			intent.putExtra("title", paper.getName());
			startActivity(intent);
        }else if(5 == action && 1422 == mDataType){
			// A wrong object type or a missing paper or subject ends up here and is only printed.
			try {
				DepotInfo info = (DepotInfo)obj;
				PaperInfo paper = info.getPaper();
				SmlSubjectInfo smlSubject = info.getSmlSubject();
				Intent intent = new Intent(mContext, CheckCorrectResultListActivity.class);
				intent.putExtra("jurid", mJurid);
				if(smlSubject != null){
					intent.putExtra("ppid", smlSubject.getOriginPaper().getPpid());
					intent.putExtra("psid", smlSubject.getId());
					intent.putExtra("papertype", HardWare.getString(mContext, R.string.papertype_subject));
					intent.putExtra("papername", smlSubject.getOriginPaper().getName());
				}else{
					intent.putExtra("ppid", paper.getPpid());
					intent.putExtra("papertype", HardWare.getString(mContext, R.string.papertype_paper));
					intent.putExtra("papername", paper.getName());
				}
				startActivity(intent);
			}catch (Exception e) {
				e.printStackTrace();
			}
        }else if(11 == action){
        	try{
        		TutorshipIndexInfo info = (TutorshipIndexInfo)obj;
        		List<ClassBtnInfo> list = info.getClassBtnInfoList();
        		TeacherClassInfo classInfo = info.getTeacherClassInfo();
        		ClassBtnInfo btn = list.get(index);
        		Intent intent = new Intent();
        		// Buttons 1, 5 and 6 all open UtilBlackboardActivity and differ only in Type (3, 1
        		// and 2). Button 4 opens the paper viewer with ExamType 2, and adds a title only
        		// when the class has a knowledge category.
        		switch(btn.getBtnid()){
        		case 1://公告作业
        			intent.setClass(mContext, UtilBlackboardActivity.class);
        			intent.putExtra("Jurid", mJurid);
        			intent.putExtra("Clid", info.getTeacherClassInfo().getId());
        			intent.putExtra("Type", 3);
        			intent.putExtra("AsRole", 1);
        			break;
        		case 2://好友笔记
        			intent.setClass(mContext, FriendsNoteGridActivity.class);
        			intent.putExtra("Jurid", mJurid);
        			intent.putExtra("Clid", info.getTeacherClassInfo().getId());
        			break;
        		case 4://自动报告
        			intent.setClass(mContext, ExamPaperActivity.class);
        			intent.putExtra("ExamType", 2);
        			intent.putExtra("jurid", mJurid);
        			intent.putExtra("clid", classInfo.getId());
        			CategoryInfo topic = classInfo.getKnowledge();
        			if(topic != null){
        				intent.putExtra("title", topic.getName());
        			}
        			intent.setAction(Intent.ACTION_VIEW);
        			break;
        		case 5://公告
        			intent.setClass(mContext, UtilBlackboardActivity.class);
        			intent.putExtra("Jurid", mJurid);
        			intent.putExtra("Clid", info.getTeacherClassInfo().getId());
        			intent.putExtra("Type", 1);
        			intent.putExtra("AsRole", 1);
        			break;
        		case 6://作业
        			intent.setClass(mContext, UtilBlackboardActivity.class);
        			intent.putExtra("Jurid", mJurid);
        			intent.putExtra("Clid", info.getTeacherClassInfo().getId());
        			intent.putExtra("Type", 2);
        			intent.putExtra("AsRole", 1);
        			break;
        		case 3://提问
        			intent.setClass(mContext, LessonQuestionFragmentActivity.class);
        			intent.putExtra("AsRole", 1);
        			intent.putExtra("Jurid", mJurid);
        			intent.putExtra("Clid", info.getTeacherClassInfo().getId());
        			break;
        		}
        		mContext.startActivity(intent);
        	} catch (Exception e) {
				if(GenConstant.DEBUG)
					Log.e(TAG, "jump exception : "+e.toString());
			}
        }
		
	}

	@Override
	public void onListOtherCallback(int what, int total, int curnum, Object result) {
		// Timer ticks and UI updates redraw rows only while the class tab is active; the paper tab
		// ignores them.
		if(1224 == mDataType && (MessageConstant.TimerCount == what || MessageConstant.UpdataUI == what)){
			if (mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> data) {
	}

	@Override
	protected void getIntentData(Intent intent) {
		mJurid = intent.getStringExtra("Jurid");
	}

	@Override
	protected void onSearchFinised(int what, int total, Object result) {
		// Both class requests (1224 for students and 1219 for teachers) are read through
		// UserClassSheetAgent. Here result is the key string that looks up the agent, not the data
		// itself.
		if(1224 == what || 1219 == what){
			UserClassSheetAgent agent = DataProvider.getInstance(mContext).getUserClassSheetAgent((String)result);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		}else if(1422 == what){
			DepotSheetAgent agent = DataProvider.getInstance(mContext).getDepotSheetAgent((String)result);
			DepotSheetInfo sheet = (DepotSheetInfo) agent.getCurData();
			showContents(sheet, agent.hasError());
		}else if(1426 == what){
			PaperStartInfo info = (PaperStartInfo)result;
			// Only error code "0" opens the do-paper screen, with the mPsid saved at click time
			// and ispaper false. Any other code shows nothing.
			if("0".equals(info.getErrCode())){
				Intent intent = new Intent(mContext, ExamStudentDoPaperActivity.class);
				intent.putExtra("psid", mPsid);
				intent.putExtra("upid", info.getUpid());
				intent.putExtra("ispaper", false);
				startActivity(intent);
				needGetNewData = true;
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
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the check, so a return while the class tab is active drops
		// the pending paper refresh.
		if(needGetNewData){
			needGetNewData = false;
			if(1422 == mDataType){
				getList("1");
			}
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancelling stops further TimerCount posts to mHandler after the activity is destroyed.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void getUserClass(String ctid, String coid, String jurid, String page){
		if(GenConstant.DEBUG)
			Log.d(TAG, "getUserClass start");
		MapCache mapArgs = new MapCache();
		// The suffix after "@" matches the what code handled in onSearchFinised. For example, if
		// mKey is "k", MapKey is "k@1224".
		mapArgs.put("MapKey", mKey + "@" + 1224);
		mapArgs.put("DataType", Constant.DataType.GetUserClass);
		mapArgs.put("ctid", ctid);
		mapArgs.put("coid", coid);
		mapArgs.put("jurid", jurid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void getTeachedClass(String ctid, String coid, String jurid, String page){
		if(GenConstant.DEBUG)
			Log.d(TAG, "GetTeachedClass start");
		MapCache mapArgs = new MapCache();
		// Uses suffix 1219, which onSearchFinised handles with the same branch as 1224.
		mapArgs.put("MapKey", mKey + "@" + 1219);
		mapArgs.put("DataType", Constant.DataType.GetTeachedClass);
		mapArgs.put("ctid", ctid);
		mapArgs.put("coid", coid);
		mapArgs.put("jurid", jurid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void getMySchoolPaper(String jurid, String page){
		if(GenConstant.DEBUG)
			Log.d(TAG, "getExamClass start");
		MapCache mapArgs = new MapCache();
		// Uses suffix 1422, which onSearchFinised reads through DepotSheetAgent.
		mapArgs.put("MapKey", mKey + "@" + 1422);
		mapArgs.put("DataType", Constant.DataType.ExamMySchoolPaperList);
		mapArgs.put("jurid", jurid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * The reply comes back as code 1426, whose PaperStartInfo supplies the upid for the do-paper
	 * screen.
	 */
	private void ExamSubjectStart(String ppid, String psid){
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1426);
		mapArgs.put("DataType", Constant.DataType.ExamSubjectStart);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("psid", psid);
		mapArgs.put("ppid", ppid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}

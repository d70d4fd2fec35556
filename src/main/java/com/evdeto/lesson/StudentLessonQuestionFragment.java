/*
 * Shows the student's own questions for a lesson, lets them send a new question from the soft
 * keyboard, and can refresh the list on a timer. Fetch and submit requests are posted as maps to
 * the application handler with mHandler as callback, and replies come back through
 * onSearchFinised. A fetched list is redrawn only when the question count or an answer count has
 * changed, so a timed fetch that finds nothing new leaves the list as it is. The timer is started
 * in onPreFetcheLesson from the lesson's refresh interval.
 */
package com.evdeto.lesson;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.MyQuestionSheetAgent;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenSoftkeyBoard;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;
import java.util.TimerTask;

/** 学员课堂问题列表Fragment */
public class StudentLessonQuestionFragment extends AbstractLessionQuestionFragment{

	@Override
	public int getHolderType() {
		return 37;
	}
	@Override
	public void getList(String page){
		super.getList(page);
		getStudentQuestionList();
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
	public void onListItemOperate(int operateType, int arg2, Object result) {
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	public int getEachPageSize() {
		return 0;
	}
	
	@Override
	public void onPreFetcheLesson(LessonInfo lesson) {
		super.onPreFetcheLesson(lesson);
		// The interval is in seconds, and zero or less turns the timer off. With 30 the first
		// fetch runs after 30000 ms and then every 30000 ms, and only while the host activity's
		// current fragment is a StudentLessonQuestionFragment; the host must be a
		// LessonViewPagerActivity for the cast to hold.
		int time = mLesson.getQaRefresh();
		if (time <= 0) {
			return;
		}
		mGetDataTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(((LessonViewPagerActivity)mContext).getCurFragment() instanceof StudentLessonQuestionFragment){
					getList("1");
				}
			}
		}, (time * 1000), (time * 1000));
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		gsb_keyboard.setOnEditCallback(new GenSoftkeyBoard.OnEditCallback() {
			@Override
			public boolean onClickSendBtn(GenSoftkeyBoard.EditInfo edit) {
				// The question carries the class id plus the keyboard's text, pictures and audio;
				// coid and gcmtid are left empty.
				QuestionDescInfo desc = new QuestionDescInfo();
				desc.setId(mClid);
				desc.setContent(edit.getMessage());
				desc.setPicList(edit.getPicList());
				desc.setAudioInfo(edit.getAudio());
				putQuestionAndAnswer(desc, "", "", 1198);
				return true;
			}
		});
		// 跳到其他人的问答列表
		lL_friends_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FriendsQuestionListActivity.class);
				intent.putExtra("clid", mClid);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void init() {
		super.init();
		// A single page always shows the default hint; otherwise the default is used only when no
		// effective hint text is already set.
		if(mSinglePage){
			tv_intro.setText("您可以提问，老师会在本课结束后尽快回答您的问题，请课后及时查看您的个人中心。课堂上您可以举手提问。");
		}else{
			String intro = tv_intro.getText().toString();
			if(!Validator.isEffective(intro)){
				tv_intro.setText("您可以提问，老师会在本课结束后尽快回答您的问题，请课后及时查看您的个人中心。课堂上您可以举手提问。");	
			}
		}
	}
	
	/** 提交帮助提问*/
	private void putQuestionAndAnswer(QuestionDescInfo info,String coid,String gcmtid,int type){
		if(GenConstant.DEBUG){
			Log.d(TAG, "putQuestionAndAnswer start");
		}
		MapCache mapArgs = new MapCache();
		// The same number serves as DataType and as the map key suffix.
		mapArgs.put("MapKey", mKey+"@"+type);
		mapArgs.put("DataType", type);
		mapArgs.put("info", info);
		mapArgs.put("coid", coid);
		mapArgs.put("gcmtid", gcmtid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		super.onSearchFinised(dataType, arg2, result);
		if (Constant.DataType.GetStudentQuestionList == dataType) {
			MyQuestionSheetAgent agent = DataProvider.getInstance(mContext).getMyQuestionSheetAgent((String) result);
			// Redraw when either list is null, when the old list is empty or the sizes differ, or
			// when any question at the same index has a different answer count. For example,
			// answer counts [1,0,2] against [1,1,2] redraw at index 1. Any exception during the
			// compare also forces a redraw.
			boolean isNeedRefresh = false;
			try {
				List<Object> olddata = mListAdapter.getData();
				List<QuestionDescInfo> newdata = ((ListPageAble<QuestionDescInfo>)agent.getCurData()).getDatas();
				if(olddata!=null&&newdata!=null){
					if(olddata.size()>0&&olddata.size()==newdata.size()){
						for(int i=0;i<olddata.size();i++){
							QuestionDescInfo oldinfo = (QuestionDescInfo) olddata.get(i);
							QuestionDescInfo newinfo = newdata.get(i);
							if(oldinfo.getAnswerList().size()!=newinfo.getAnswerList().size()){
								isNeedRefresh = true;
								break;
							}
						}
					}else{
						isNeedRefresh = true;
					}
				}else{
					isNeedRefresh = true;
				}
			} catch (Exception e) {
				isNeedRefresh = true;
			}
			if(isNeedRefresh){
				showContents((ListPageAble<?>) agent.getCurData(),agent.hasError());
				try {
					// After a redraw the keyboard audio follows the lesson setting, and the
					// earlier scroll position is restored if it is not past the number of
					// questions; failures here are ignored.
					gsb_keyboard.setAudioEnable(mLesson.isEnableChatVoice(mContext));
					if (mFirstVisiblePosition <= ((ListPageAble<QuestionDescInfo>) agent.getCurData()).getDatas().size()) {
						pl_list.setSelection(mFirstVisiblePosition);
					}
				} catch (Exception e) {}
			}
		}else if (Constant.DataType.PutStudentQuestion == dataType) {
			BaseInfo base = (BaseInfo) result;
			// A PutStudentQuestion reply is passed to ToastShortAndJump with the returned info.
			HardWare.ToastShortAndJump(mContext, base);
		}
	}
	/** 获取个人提问列表*/
	private void getStudentQuestionList() {
		MapCache mapArgs = new MapCache();
		// clid selects the lesson's questions, and the reply is handled under
		// GetStudentQuestionList in onSearchFinised.
		mapArgs.put("MapKey", mKey+"@"+1088);
		mapArgs.put("DataType", Constant.DataType.GetStudentQuestionList);
		mapArgs.put("clid", mClid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
}

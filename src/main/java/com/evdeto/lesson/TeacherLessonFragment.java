/*
 * Runs the teacher's side of a live lesson. It builds the teacher's top bar and a
 * question-navigation strip on top of the shared blackboard. Each local stroke, scroll, page flip
 * and placed image becomes a LessonEventInfo sent over the RTMP shared object, and the fragment
 * reacts to student events such as joining, leaving, raising a hand or being chosen to ask.
 * Starting and ending the lesson go out as request maps to the application handler; the answers
 * come back through onSearchFinised, which opens the publishing audio stream and, for class types
 * 3, 7, 9 and 10, a player for student audio. The page buttons, image placement and the
 * page-change listener all read and write the inherited mCurPage, mBlackMap and mMaxYMap, so they
 * must stay consistent with each other. Phone calls pause all three connections, and they are
 * reopened when the call goes idle.
 */
package com.evdeto.lesson;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.brushes.SimpleBlackBoradView;
import com.evdeto.exam.info.AnswerPaperInfo;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.SmlSubjectAnswertInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.gclass.info.UserSheetInfo;
import com.evdeto.lesson.info.BlackboardEventInfo;
import com.evdeto.lesson.info.BlackboardEventInfo.BlackboardAction;
import com.evdeto.lesson.info.DrawEventInfo;
import com.evdeto.lesson.info.LessonEventInfo;
import com.evdeto.lesson.info.LessonEventInfo.LessonEventType;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.info.LessonInfo.LessonStatue;
import com.evdeto.lesson.info.PdfEventInfo;
import com.evdeto.lesson.info.PenEventInfo;
import com.evdeto.lesson.info.ScreenInfo;
import com.evdeto.lesson.info.UserEventInfo;
import com.evdeto.lesson.info.UserEventInfo.UserEventAction;
import com.evdeto.rtmp.ExConnectRemoteSharedObject;
import com.evdeto.rtmp.RtmpClient;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.VerticalSeekBar.VerticalSeekBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;
import com.smaxe.uv.client.rtmp.INetConnection;
import com.smaxe.uv.client.rtmp.ISharedObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TeacherLessonFragment extends AbstractLessonFragment {
	
	/**
	 * Copied into the inherited TAG in onAttach, so log lines written by the base class carry this
	 * name too.
	 */
	private static final String MYTAG = "TeacherLessonFragment";

	/**
	 * Adds one more arg1 value to the base UI message kinds; onOtherCallback matches
	 * UpdataStartBtnStr, sets the start button label from the message object and recomputes
	 * whether the button is enabled.
	 */
	protected interface TeacherUpdataUI extends UpdateUIType{
		int UpdataStartBtnStr = 11;
	};
	
	TextView tv_date, tv_during;
	Button btn_start;
	TextView tv_timer;
	protected LinearLayout ll_student;
	TextView tv_students;
	GenGridView ggv_students;
	
	/*************depot view****************/
	TextView tv_depot_infomation;//试题信息
	View v_bottom;//布局
	ImageView iv_num_left, iv_num_right;//左右点击按钮
	TextView tv_num;//题目号
	Button btn_load_subject, btn_load_answer;//确定并加载题目、答案
	/**************************/
	
	List<UserInfo> mStudentList = new ArrayList<UserInfo>();
	/**
	 * Created on first use in showStudentDialog and then reused. onUserEvent adds and removes
	 * students in it while it is showing, so its list stays in step with mStudentList.
	 */
	StudentGridDialog mDialog;
	
	/**
	 * Read from the "IsRecordNow" fragment argument in getIntentData. When it is true, the student
	 * row is hidden and tv_students shows the lesson intro instead of the online count.
	 */
	private boolean mIsRecordNow;
	/**
	 * Created the first time the teacher confirms ending the lesson. Its 10 second task ends the
	 * lesson, and the EndLesson result cancels the timer and sets the field back to null.
	 */
	private Timer mEndClassTimer;
	/**
	 * Lesson key time stamp of the last Scroll event sent. The seek bar listener uses it so that
	 * at most one scroll event goes out per 100 units of that clock, while local scrolling still
	 * follows every move.
	 */
	private long mLastScrollTime;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here because onAttach runs before any view or lesson callback, so every later log
		// already uses the teacher tag.
		TAG = MYTAG;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View root) {
		View view = inflater.inflate(R.layout.lession_teacher_top, null);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_during = (TextView) view.findViewById(R.id.tv_during);
		btn_start = (Button) view.findViewById(R.id.btn_start);
		tv_timer = (TextView) view.findViewById(R.id.tv_timer);
		ll_student = (LinearLayout) view.findViewById(R.id.ll_student);
		tv_students = (TextView) view.findViewById(R.id.tv_students);
		ggv_students = (GenGridView) view.findViewById(R.id.ggv_students);
		return view;
	}
	
	@Override
	protected View inflateBlackboard(LayoutInflater inflater){
		// Lets the base class build the board first, then places the question strip inside the
		// board's fl_buttom container.
		View blackboardView = super.inflateBlackboard(inflater);
		tv_depot_infomation = (TextView) blackboardView.findViewById(R.id.tv_depot_infomation);
		v_bottom = inflater.inflate(R.layout.lession_depot_bottom,null);
		iv_num_left = (ImageView) v_bottom.findViewById(R.id.iv_num_left);
		// Both arrows start disabled. They are enabled only once a paper is loaded, by the
		// GetPaperSubject result and afterwards by changeSubjectNum.
		iv_num_left.setEnabled(false);
		iv_num_right = (ImageView) v_bottom.findViewById(R.id.iv_num_right);
		iv_num_right.setEnabled(false);
		tv_num = (TextView) v_bottom.findViewById(R.id.tv_num);
		btn_load_subject = (Button) v_bottom.findViewById(R.id.btn_load_subject);
		btn_load_answer = (Button) v_bottom.findViewById(R.id.btn_load_answer);
		((ViewGroup)blackboardView.findViewById(R.id.fl_buttom)).addView(v_bottom);
		// Stays hidden unless onPreFetcheLesson finds a class type of 5, 6, 7 or 9, which are the
		// only types that fetch a paper.
		v_bottom.setVisibility(View.GONE);
		return blackboardView;
	}
	
	@Override
	public int getBottomHeight() {
		// While the question strip is shown, its measured height is reported in place of the base
		// bottom height, so layout that depends on the bottom height accounts for the strip.
		// Before the first layout pass getHeight() is 0.
		return v_bottom.getVisibility()==View.VISIBLE?v_bottom.getHeight():super.getBottomHeight();
	}
	
	@Override
	public View inflateBottomView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		// The left title action goes through the host activity's own back handling. mContext must
		// be a LessonViewPagerActivity, or the cast fails.
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View view) {
				((LessonViewPagerActivity) mContext).onBackPressed();				
			}
		});
		
		// The right title action moves the host pager to page index 2.
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((LessonViewPagerActivity)mContext).slideTo(2);
			}
		});
		
		btn_start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Disabled at once so a second tap cannot send a second start request. It is
				// enabled again by a failed StartLesson or EndLesson result, by the cancel paths
				// of the exit dialog, or by the UpdataStartBtnStr message.
				btn_start.setEnabled(false);
				if(GenConstant.DEBUG)Log.d(MYTAG, "btn click staue : " + mLesson.getLessonSatueCn(mContext));
				// Only CanStart and CanEnd do anything. In any other status the button stays
				// disabled and only its label is refreshed.
				switch(mLesson.getLessonStatue()){
				case LessonStatue.CanStart:
					startLesson(mClid);
					break;
				case LessonStatue.CanEnd:
					showExtiAlertDialog();
					break;
				}
				// The label is read straight away, before the server has answered, so it still
				// shows the current status. The later UpdataStartBtnStr message replaces it.
				btn_start.setText(mLesson.getLessonSatueCn(mContext));
			}
		});
		
		ggv_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid and the whole row open the same dialog, and only once mLesson has been
				// loaded.
				if(mLesson != null){
					showStudentDialog();
				}
			}
		});
		
		ll_student.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mLesson != null){
					showStudentDialog();
				}
			}
		});
		
		/**************************************bottom operation******************************/
		
		gitv_pc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled until the 500 ms timer below posts UpdataUI with arg1 3 and arg2 1 for
				// this view. This stops repeated taps from loading the same resource twice.
				gitv_pc.setEnabled(false);
				// The saved position has the form "<class id>_<index>". A value saved for another
				// class is replaced with "<id>_-1", so for class 42 the first tap loads index -1 +
				// 1 = 0.
				String posStr = GenConfigure.getBlackPCPosistion(mContext);
				TeacherClassInfo tclass = mLesson.getTclass();
				if(GenConstant.DEBUG)Log.d(MYTAG, "posStr : " + posStr + " clid : " + tclass.getId());
				if(!posStr.startsWith(tclass.getId() + "_")){
					posStr = tclass.getId() + "_" + -1;
					GenConfigure.setBlackPCPosistion(mContext, posStr);
				}
				// Turns "_" into "@" and splits on it. For "42_3" element 1 is "3", and the next
				// load asks for 4. The split only works when the class id itself contains no "_"
				// or "@".
				int pos = DataConverter.parseInt(posStr.replace("_", "@").split("@")[1]);
				((LessonViewPagerActivity)mContext).loadLessonRes2Blackboard(3, pos + 1);
				// Each tap creates a one-shot Timer that cancels itself after it fires, which ends
				// the timer thread. The view change goes through mHandler rather than happening on
				// that thread.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, gitv_pc);
						timer.cancel();
					}
				}, 500);
			}
		});
		
		gitv_handout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same "<class id>_<index>" scheme as the PC button, but with the handout
				// slot in GenConfigure and resource kind 2.
				gitv_handout.setEnabled(false);
				String posStr = GenConfigure.getBlackHandoutPosistion(mContext);
				TeacherClassInfo tclass = mLesson.getTclass();
				if(GenConstant.DEBUG)Log.d(MYTAG, "posStr : " + posStr + " clid : " + tclass.getId());
				if(!posStr.startsWith(tclass.getId() + "_")){
					posStr = tclass.getId() + "_" + -1;
					GenConfigure.setBlackHandoutPosistion(mContext, posStr);
				}
				int pos = DataConverter.parseInt(posStr.replace("_", "@").split("@")[1]);
				((LessonViewPagerActivity)mContext).loadLessonRes2Blackboard(2, pos + 1);
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, gitv_handout);
						timer.cancel();
					}
				}, 500);
			}
		});
		
		gitv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same position scheme again, with the image slot and resource kind 1.
				gitv_image.setEnabled(false);
				String posStr = GenConfigure.getBlackImagePosistion(mContext);
				TeacherClassInfo tclass = mLesson.getTclass();
				if(!posStr.startsWith(tclass.getId() + "_")){
					posStr = tclass.getId() + "_" + -1;
					GenConfigure.setBlackImagePosistion(mContext, posStr);
				}
				String[] strs = posStr.replace("_", "@").split("@");
				int pos = DataConverter.parseInt(strs[1]);
				((LessonViewPagerActivity) mContext).loadLessonRes2Blackboard(1, pos + 1);
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, gitv_image);
						timer.cancel();
					}
				}, 500);
			}
		});
		
		bv_slate.setOnWriteListener(new SimpleBlackBoradView.OnWriteListener() {
			// Called for each point the board draws. isHistoryData marks strokes replayed from the
			// shared object history; those are drawn locally but never sent again.
			@Override
			public void onWrite(boolean isHistoryData, DrawEventInfo event, int realX, int realY) {
				if(!isHistoryData){
					LessonEventInfo info = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
					BlackboardEventInfo balckboard = new BlackboardEventInfo(BlackboardAction.Write);
					balckboard.setDraw(event);
					info.setBlackboardEvent(balckboard);
					// Each motion point goes out as its own Write event. Only the ACTION_UP point
					// is recorded with putStep, so one finished stroke is one step. Without a
					// shared object client the stroke is drawn but neither sent nor recorded.
					if(mShareObjectClient != null){
						mShareObjectClient.sendShareObject(info);
						if(MotionEvent.ACTION_UP == event.getActionMasked()){
							putStep(balckboard);
						}
					}
					// Writing on the board closes the open colour/size panel and the accessory
					// panel, and resets their toggles.
					if(lay_color_size.getVisibility() == View.VISIBLE){
						ll_colorpalette.setSelected(false);
						lay_color_size.setVisibility(View.GONE);
					}
					if(lay_accessory.getVisibility() == View.VISIBLE){
						lay_accessory.setVisibility(View.GONE);
						btn_accessory.setSelected(lay_accessory.getVisibility() == View.VISIBLE);
					}
				}
				if(GenConstant.DEBUG)Log.d(MYTAG, "mMaxYMap : " + mMaxYMap + " mCurPage : " + mCurPage);
				try{
					// Keeps the lowest y reached on the current page. checkCanvas reads it to
					// place new images below the last stroke. Pages not yet in the map are skipped
					// here; onPageChange gives them an entry of 0.
					if(mMaxYMap != null){
						if(mMaxYMap.containsKey(mCurPage)){
							int curY = mMaxYMap.get(mCurPage);
							if(curY < realY){
								mMaxYMap.put(mCurPage, realY);
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		svsb_bar.setOnSeekBarListiener(new VerticalSeekBar.OnSeekBarListiener() {
			
			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
				// Maps the progress onto the scrollable range. For example, progress 50 of 100
				// with a board 2000 high in an 800-high view scrolls to 600.
				float scale = (float)progress / seekBar.getMax();
				gsv_slate.scrollTo(0, (int) ((bv_slate.getHeight() - gsv_slate.getHeight()) * scale));
				long timeStamp = mLesson.getLessonKeyTimeStamp();
				// The first move is always sent, and after that only when more than 100 has passed
				// on the lesson key clock. The event carries the fraction rather than pixels, so
				// receivers can apply it to boards of any height.
				if(mLastScrollTime <= 0 || (timeStamp - mLastScrollTime) > 100){
					LessonEventInfo info = new LessonEventInfo(timeStamp, LessonEventType.BlackboardEvent);
					BlackboardEventInfo balckboard = new BlackboardEventInfo(BlackboardAction.Scroll);
					balckboard.setScrolly((float)progress / seekBar.getMax());
					info.setBlackboardEvent(balckboard);
					mShareObjectClient.sendShareObject(info);
					mLastScrollTime = timeStamp;
				}
			}

			@Override
			public void onTouchUp(VerticalSeekBar seekBar) {
				float progress = seekBar.getProgress();
				float max = seekBar.getMax();
				if(GenConstant.DEBUG)Log.d(MYTAG, "progress : " + progress + " max : " + max);
			}

			@Override
			public void onTouchDown(VerticalSeekBar seekBar) {
				
			}
		});
		
		btn_last_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both page buttons stay disabled until the send callback answers, so flips cannot
				// overlap. mLastPage keeps the page being left.
				btn_last_page.setEnabled(false);
				btn_next_page.setEnabled(false);
				mLastPage = mCurPage;
				
				LessonEventInfo lesson = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
				BlackboardEventInfo black = new BlackboardEventInfo(BlackboardAction.Page);
				// mCurPage is decremented before sending, and onSendFail increments it again. On
				// success a Scroll event with 0 follows, so receivers start the new page at its
				// top.
				black.setPage(--mCurPage);
				lesson.setBlackboardEvent(black);
				// Opens the 1341 progress dialog. Both send callbacks post the matching
				// CLOSE_DIALOG 1342.
				HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1341, -1);
				mShareObjectClient.sendShareObject(lesson, new ExConnectRemoteSharedObject.OnSendShareObjectCallback() {
					@Override
					public void onSendSuccessed() {
						//画黑板位置
						LessonEventInfo info = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
						BlackboardEventInfo balckboard = new BlackboardEventInfo(BlackboardAction.Scroll);
						balckboard.setScrolly(0);
						info.setBlackboardEvent(balckboard);
						mShareObjectClient.sendShareObject(info);
						
						HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
						// The previous-page button gets arg2 1 only when a page before the current
						// one exists. On page 0 it gets 2, while the next-page button always gets
						// 1.
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, mCurPage > 0?1: 2, btn_last_page);
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, btn_next_page);
					}
					@Override
					public void onSendFail(long timeOut) {
						mCurPage++;
						HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
						
						// A failed send shows the connection-problem dialog with arguments 1 and
						// 0, the same ones the image page flips in checkCanvas use.
						showFixExctionDialog(1, 0);
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, mCurPage > 0?1: 2, btn_last_page);
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, btn_next_page);
					}
				});
			}
		});
		
		btn_next_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_last_page.setEnabled(false);
				btn_next_page.setEnabled(false);
				mLastPage = mCurPage;
				
				LessonEventInfo lesson = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
				BlackboardEventInfo black = new BlackboardEventInfo(BlackboardAction.Page);
				// Increments with no upper bound, so this can open a page past those already in
				// mBlackMap. onPageChange then records that page.
				black.setPage(++mCurPage);
				lesson.setBlackboardEvent(black);
				HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1341, -1);
				mShareObjectClient.sendShareObject(lesson, new ExConnectRemoteSharedObject.OnSendShareObjectCallback() {
					@Override
					public void onSendSuccessed() {
						//画黑板位置
						LessonEventInfo info = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
						BlackboardEventInfo balckboard = new BlackboardEventInfo(BlackboardAction.Scroll);
						balckboard.setScrolly(0);
						info.setBlackboardEvent(balckboard);
						mShareObjectClient.sendShareObject(info);
						
						HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
						// After a successful forward flip there is always an earlier page, so both
						// buttons get 1.
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, btn_last_page);
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, btn_next_page);
					}
					@Override
					public void onSendFail(long timeOut) {
						mCurPage--;
						HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
						
						showFixExctionDialog(1, 0);
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, mCurPage > 0?1: 2, btn_last_page);
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, btn_next_page);
					}
				});
			}
		});
		
		bv_slate.setOnBlackboardPageChangeListener(new SimpleBlackBoradView.OnBlackboardPageChangeListener() {
			// Runs when the board switches page. isControler is true on the side that drives the
			// page; only then are the page's saved paths stored in mBlackMap and a zero mMaxYMap
			// entry added for a page not seen before.
			@Override
			public void onPageChange(SimpleBlackBoradView view, Canvas canvas, List<Object> savePath, boolean isControler) {
				if(GenConstant.DEBUG)Log.d(MYTAG, "onPageChange curPage : " + mCurPage + " isControler : " + isControler);
				if(isControler){
					mBlackMap.put(mCurPage, savePath);
					if(!mMaxYMap.containsKey(mCurPage)){
						mMaxYMap.put(mCurPage, 0);
					}
				}
				// Shows the 1-based current page over the number of pages known. For example,
				// index 2 with four mMaxYMap entries shows "3/4".
				tv_page.setText((mCurPage + 1) +"/" + mMaxYMap.size());
				// The buttons are enabled again 500 ms later through mHandler, using the same rule
				// as the page callbacks: 2 for the previous-page button on the first page, 1
				// otherwise.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, mCurPage > 0?1: 2, btn_last_page);
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, btn_next_page);
						timer.cancel();
					}
				}, 500);
			}
		});
		
		/**************************DEPOT OPERATION****************************/
		iv_num_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// The arrows move the shown 1-based number by one, and changeSubjectNum saves it
				// and re-enables the arrows. No range check is made here because changeSubjectNum
				// disables each arrow at its end of the list.
				AnswerPaperInfo paper = mLesson.getPaperInfo();
				if(paper != null){
					List<SmlSubjectAnswertInfo> list = paper.getSubjectAnswerList();
					if(list != null && list.size() > 0){
						int lastNum = DataConverter.parseInt(tv_num.getText().toString());
						int nextNum = lastNum - 1;
						changeSubjectNum(nextNum, list);
					}
				}
			}
		});
		
		iv_num_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				AnswerPaperInfo paper = mLesson.getPaperInfo();
				if(paper != null){
					List<SmlSubjectAnswertInfo> list = paper.getSubjectAnswerList();
					if(list != null && list.size() > 0){
						int lastNum = DataConverter.parseInt(tv_num.getText().toString());
						int nextNum = lastNum + 1;
						changeSubjectNum(nextNum, list);
					}
				}
			}
		});
		
		btn_load_subject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				AnswerPaperInfo paper = mLesson.getPaperInfo();
				if(paper != null){
					final List<SmlSubjectAnswertInfo> list = paper.getSubjectAnswerList();
					if(list != null && list.size() > 0){
						// tv_num holds a 1-based number, so 1 selects list index 0.
						int num = DataConverter.parseInt(tv_num.getText().toString());
						final SmlSubjectAnswertInfo subject = list.get(num - 1);
						final List<CategoryInfo> subjectImages = subject.getSubjectImageList();
						// A background thread loads the question's images one at a time. It sets
						// mLoadingBitmap before each load and spins until the flag is cleared
						// elsewhere, so each image is placed only after the previous one and below
						// it.
						Thread thead = new Thread(new Runnable() {
							@Override
							public void run() {
								for(CategoryInfo subjectimage: subjectImages){
									mLoadingBitmap = true;
									// Questions and answers are both placed with action type 10,
									// and the question hint is passed as the caption text.
									loadImage2BlackBoard(10, subjectimage, subject.getHint(), true, null, false);
									//wait until the image has been drawn
									while(mLoadingBitmap){
										
									}
								}
							}
						});
						thead.start();
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, btn_load_subject);
								timer.cancel();
							}
						}, 500);
					}
				}
			}
		});
		
		btn_load_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				AnswerPaperInfo paper = mLesson.getPaperInfo();
				if(paper != null){
					final List<SmlSubjectAnswertInfo> list = paper.getSubjectAnswerList();
					if(list != null && list.size() > 0){
						SmlSubjectAnswertInfo subject = null;
						int nextNum = 0;
						// A one-question paper always uses its only entry and never renumbers.
						// Otherwise the shown number selects the entry, falling back to the one
						// before it when the number is past the end.
						if(list.size() == 1){
							subject = list.get(0);
						}else{
							int num = DataConverter.parseInt(tv_num.getText().toString());
							if(num <= list.size()){
								subject = list.get(num-1);
								nextNum = num;
							}else{
								subject = list.get(num - 1 - 1);
								nextNum = num - 1;
							}
							// nextNum moves one past the question just used unless that was the
							// last. For 5 questions, showing 2 moves to 3, while showing 5 stays
							// at 5; showing 6 falls back to entry 5 and also stays at 5.
							if(nextNum < list.size()){
								nextNum = nextNum+1;
							}
						}
						// Counts as answered only when the resolve list exists and is non-empty.
						// Either way the number still advances.
						boolean hasAnswer = false;
						if(subject != null){
							List<CategoryInfo> answers = subject.getSubjectResolveList();
							if(answers != null && answers.size() > 0){
								hasAnswer = true;
							}
						}
						
						if(hasAnswer){
							final SmlSubjectAnswertInfo loadSubject = subject;
							// Uses the same one-at-a-time loading as the question button, but with
							// the resolve images. loadSubject is a final copy so the thread can
							// read it.
							Thread thead = new Thread(new Runnable() {
								@Override
								public void run() {
									for(CategoryInfo subjectimage: loadSubject.getSubjectResolveList()){
										mLoadingBitmap = true;
										loadImage2BlackBoard(10, subjectimage, loadSubject.getHint(), true, null, false);
										//wait until the image has been drawn
										while(mLoadingBitmap){
											
										}
									}
								}
							});
							thead.start();
							// Renumbering happens on the UI thread straight away, while the
							// background thread may still be placing images.
							if(list.size() != 1){
								changeSubjectNum(nextNum, list);
							}
						}else{
							// Without an answer a toast is shown, and the number advances one
							// second later through mHandler.
							HardWare.ToastShort(mContext, R.string.no_answer);
							if(list.size() != 1){
								final int finalNextNum = nextNum;
								final List<SmlSubjectAnswertInfo> finalList = list;
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run(){
										changeSubjectNum(finalNextNum, finalList);
									}
								}, 1000);
							}
						}
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, btn_load_subject);
								timer.cancel();
							}
						}, 500);
					}
				}
			}
		});
		
		/******************OTHER********************************/
		setOnBaseBlackboardEventListener(new AbstractLessonFragment.OnBaseBlackboardEventListener() {
			@Override
			public void onBaseBlackboardEventOccur(LessonEventInfo event) {
				// Blackboard events raised by the base class are sent unchanged over the shared
				// object. They are dropped when there is no client yet or the event is null.
				if(mShareObjectClient != null && event != null){
					mShareObjectClient.sendShareObject(event);
				}
			}
		});
	}
	
	/**
	 * Shows a 1-based question number and enables the arrows only inside 1..size. The position is
	 * stored 0-based as "<class id>@<index>", so nextNum 3 is saved as "...@2".
	 */
	private void changeSubjectNum(int nextNum, List<SmlSubjectAnswertInfo> list){
		tv_num.setText(new StringBuilder().append(nextNum).toString());
		iv_num_left.setEnabled(nextNum > 1);
		iv_num_right.setEnabled(nextNum < list.size());
		// The question position uses "@" as its separator, unlike the "_" of the resource
		// positions. The GetPaperSubject result reads it back by splitting on "@".
		GenConfigure.setBlackSubjectPosistion(mContext, new StringBuilder().append(mLesson.getTclass().getId()).append("@").append(nextNum - 1).toString());
	}
	
	private void showExtiAlertDialog(){
		// Counts students whose hand is up, so the message can say how many are still waiting.
		int handupSize = 0;
		for(int i = 0; i < mStudentList.size(); i++){
			UserInfo user = mStudentList.get(i);
			if(user.isHandup()){
				handupSize++;
			}
		}
		final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null){
			@Override
			public boolean onClickFirstBtn() {
				/****发送给学生，可以下课了****/
				LessonEventInfo infoCanEnd = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.UserEvent);
				UserEventInfo userCanEnd = new UserEventInfo(UserEventAction.End);
				infoCanEnd.setUserEvent(userCanEnd);
				mShareObjectClient.sendShareObject(infoCanEnd);
				// An existing timer is reused. The EndLesson result cancels it and sets it to
				// null, so a later end starts with a fresh Timer.
				if(mEndClassTimer == null){
					mEndClassTimer = new Timer();
				}
				mEndClassTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						disAllConnection();
						endLesson(mClid);
						HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
					}
				}, 10 * 1000);
				HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1341, -1);
				return true;
			}
			@Override
			public boolean onClickSecondBtn() {
				// Choosing to stay, touching outside the dialog, or cancelling it all enable the
				// start button again. The button was disabled by the tap that opened the dialog.
				btn_start.setEnabled(true);
				return true;
			}
		};
		dialog.setOnTouchOutsideCallback(new GenDialog.OnGenDialogCallback() {
			@Override
			public void onDialogCallback(boolean hasDoing, Object object) {
				btn_start.setEnabled(true);
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				btn_start.setEnabled(true);
			}
		});
		dialog.show();
		dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
		dialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
		dialog.setFirstText(HardWare.getString(mContext, R.string.lesson_end));
		dialog.setSecoundText(HardWare.getString(mContext, R.string.stay_lesson));
		dialog.setMessage(HardWare.getString(mContext, R.string.now_has) +handupSize + HardWare.getString(mContext, R.string.student_ask_exit_repeat));
	}

	/**
	 * Sends an event on the same shared object from outside this fragment. mShareObjectClient must
	 * already exist.
	 */
	public void sendLessonEvent2Rtmp(LessonEventInfo info){
		mShareObjectClient.sendShareObject(info);
	}
	
	private void showStudentDialog(){
		int i;
		// hasHandup becomes true if any student has a raised hand or is currently asking, and it
		// decides both the list shown and the title below.
		boolean hasHandup = false;
		for(i = 0; i < mStudentList.size(); i++){
			UserInfo student = mStudentList.get(i);
			if(student.isHandup() || student.isAsking()){
				hasHandup = true;
				break;
			}
		}
		// The dialog is reused, but its callback is replaced on every call so it always sees the
		// hasHandup value from this call.
		if(mDialog == null){
			mDialog = new StudentGridDialog(mContext, null);
		}
		final boolean tmpHasHandup = hasHandup;
		mDialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
			@Override
			public void onDialogCallback(boolean hasDoing, Object object) {
				//点击某个学生进行发言
				int classType = mLesson.getClassType();
				// Tapping does nothing when no hand is up, or for class types 3, 7, 9 and 10,
				// where the dialog only lists the students online.
				if(!tmpHasHandup || 3 == classType ||
						9 == classType || 7 == classType ||
						10 == classType){
					return;
				}
				UserInfo selectedUser = (UserInfo) object;
				// Tapping the student who is already asking sends nothing.
				if(selectedUser.isAsking()){
					return;
				}
				
				String askUrid = "";
				if(mStudentList != null && mStudentList.size() > 0){
					for(int i = 0; i < mStudentList.size(); i++){
						UserInfo user = mStudentList.get(i);
						if(user.isAsking()){
							askUrid = user.getUserId();
							break;
						}
					}
				}
				if(GenConstant.DEBUG)Log.d(MYTAG, "askUrid : " + askUrid);
				//如果上一个正在提问，则先让他结束
				if(Validator.isEffective(askUrid)){
					// The AskOver event for the previous asker is stamped one below the WhoAsk
					// event, so it sorts before the new selection.
					LessonEventInfo overInfo = new LessonEventInfo(mLesson.getLessonKeyTimeStamp() - 1, LessonEventType.UserEvent);
					UserEventInfo overUser = new UserEventInfo(UserEventAction.AskOver);
					overUser.setUrid(askUrid);
					overInfo.setUserEvent(overUser);
					mShareObjectClient.sendShareObject(overInfo);
				}
				// WhoAsk carries the chosen student's id. Every client, this one included, handles
				// it in onUserEvent, which switches the audio player to that student.
				LessonEventInfo info = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.UserEvent);
				UserEventInfo user = new UserEventInfo(UserEventAction.WhoAsk);
				user.setUrid(selectedUser.getUserId());
				info.setUserEvent(user);
				mShareObjectClient.sendShareObject(info);
			}
		});
		mDialog.show();
		
		int classType = mLesson.getClassType();
		// With hands up in an allowed class type, only students whose hand is up or who are asking
		// are listed. Otherwise every online student is.
		if(hasHandup && 3 != classType && 7 != classType &&
				9 != classType && 10 != classType){
			List<UserInfo> list = new ArrayList<UserInfo>();
			for(i = 0; i < mStudentList.size(); i++){
				UserInfo user = mStudentList.get(i);
				if(user.isHandup() || user.isAsking()){
					list.add(user);
				}
			}
			mDialog.setData(list);
			if(GenConstant.DEBUG){
				Log.d(MYTAG, "studentList handup size : " + list.size());
				for(i = 0; i < list.size(); i++){
					UserInfo user = list.get(i);
					Log.d(MYTAG, "studentList handup name : " + user.getNickName() + " url : " + user.getImageUrl());
				}
			}
		}else{
			if(GenConstant.DEBUG){
				Log.d(MYTAG, "studentList size : " + mStudentList.size());
				for(i = 0; i < mStudentList.size(); i++){
					UserInfo user = mStudentList.get(i);
					Log.d(MYTAG, "studentList handup name : " + user.getNickName() + " url : " + user.getImageUrl());
				}
			}
			mDialog.setData(mStudentList);
		}
		// Two buttons and the hand-up title only in the selectable case; otherwise one button and
		// the online title.
		if(hasHandup && 3 != mLesson.getClassType() && 
				7 != mLesson.getClassType() && 
				9 != mLesson.getClassType() &&
				10 != mLesson.getClassType()){
			mDialog.setTitleStr(HardWare.getString(mContext, R.string.student_handup4ask));
			mDialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
		}else{
			mDialog.setTitleStr(HardWare.getString(mContext, R.string.student_online));
			mDialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
		}
	}
	
	@Override
	protected void init() {
		super.init();
		// The right title action gets the question label. onPreFetcheLesson clears it again for
		// paper-based classes.
		tb_titlebar.setRightOperation(getString(R.string.lesson_question));
		// The grid adapter uses the HandupStudentItem holder. onUserEvent later fills it with up
		// to four students whose hand is up.
		GenListAdapter adapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.HandupStudentItem, true, mContext);
		// The start button stays disabled until onPreFetcheLesson knows the lesson status.
		btn_start.setEnabled(false);
		btn_accessory.setVisibility(View.VISIBLE);
		
		// Restores the saved pen colour index into the palette icon, the selected swatch and the
		// board's pen colour.
		mCurPenIndex = GenConfigure.getPenColorPosition(mContext);
		giv_colorpalette.setBackgroundResource(BlackgroundUtils.PenOvalColors[mCurPenIndex]);
		setSelectedPenColor(mCurPenIndex);
		int colorValue = getResources().getColor(BlackgroundUtils.PenColors[mCurPenIndex]);
		bv_slate.setPenColor(colorValue);

		// The stored size goes to the board, while the size selector and its label are set from
		// the inherited mPenSize.
		int penSize = GenConfigure.getBlackPenSize(mContext);
		setPenSize(mPenSize);
		setSelectedPenSize(new StringBuilder().append(mPenSize).toString());
		String penname = getPenSizeName(new StringBuilder().append(mPenSize).toString());
		tv_pensize.setText(penname);
		bv_slate.setPenSize(penSize, penSize);
		ggv_students.setAdapter(adapter);
		tv_page.setVisibility(View.VISIBLE);
		// Hides the student row while recording.
		ll_student.setVisibility(mIsRecordNow?View.GONE: View.VISIBLE);
		
		// Listens for phone-state changes and outgoing calls so a call can pause the lesson.
		// onDestroy unregisters the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		mContext.registerReceiver(mPhoneReceiver, filter);
	}
	
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		super.onSearchFinised(dataType, arg2, result);
		if(Constant.DataType.StartLesson == dataType){
			LessonInfo base = (LessonInfo) result;
			// An error code of "0" means success. On success the real start time is stored and the
			// publishing audio connection opens as kind 3 with the teacher's id. On failure the
			// start button is enabled again and the error is shown.
			if("0".equals(base.getErrCode())){
				mLesson.setRealStartTime(base.getRealStartTime());
				
				/*******ready publish rtmp connection***********/
				connect2RtmpAsPublish(new RtmpClient.OnRtmpAudioListener() {
					@Override
					public void onStreamPublishStart(String code) {
					}
					
					@Override
					public void onStreamPublishEnd(String code) {
					}
					
					@Override
					public void onStreamPlayStart(String code) {
					}
					
					@Override
					public void onStreamPlayEnd(String code) {
					}
					
					@Override
					public void onDisConnectionByException(INetConnection source, String code, Object object) {
						mLesson.setCounting(false);
						mLesson.setJoinHalfWay(false);
						showFixExctionDialog(2, 0);
					}
					
					@Override
					public void onConnectSuccess() {
						// Publishing starts on every successful connect, and any open
						// connection-problem dialog is dismissed.
						mPublishRtmpClient.publish();
						if(mFixExctionDialog != null && mFixExctionDialog.isShowing()){
							mFixExctionDialog.dismiss();
						}
						// Only on the first connection does it relabel the button, announce Start
						// with this screen's width and height, and, once per lesson, send
						// Wait4Hand. Reconnects only close the 1346 dialog.
						if(mPublishRtmpClient.isFirstTimeConnect()){
							// Start uses a fixed time stamp, and Wait4Hand uses that value plus
							// one, so Wait4Hand always sorts right after Start.
							HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, TeacherUpdataUI.UpdataStartBtnStr, -1, mLesson.getLessonSatueCn(mContext));
							/*****发送宽高****/
							LessonEventInfo info = new LessonEventInfo(5000000000000L, LessonEventType.UserEvent);
							ScreenInfo screen = new ScreenInfo(HardWare.getScreenWidth(mContext), HardWare.getScreenHeight(mContext));
							UserEventInfo user = new UserEventInfo(UserEventAction.Start);
							user.setScreen(screen);
							info.setUserEvent(user);
							mShareObjectClient.sendShareObject(info);
							// setClickHandup(true) right after this means Wait4Hand is sent at
							// most once, even if the first connection repeats.
							if(!mLesson.isTeacherClickHandup()){
								/****点击屏幕操作****/
								LessonEventInfo handInfo = new LessonEventInfo(info.getTimeStamp() + 1, LessonEventType.UserEvent);
								UserEventInfo handUser = new UserEventInfo(UserEventAction.Wait4Hand);
								handInfo.setUserEvent(handUser);
								mShareObjectClient.sendShareObject(handInfo);
							}
							mLesson.setClickHandup(true);
						}else{
							HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1346, -1);
						}
					}
					
					@Override
					public void onConnectFail() {
						mLesson.setJoinHalfWay(false);
					}
					
					@Override
					public void onConnectClosed(INetConnection source, String code, Object object) {
					}
				}, 3, mLesson.getTuser().getUserId());
				
				
				int classType = mLesson.getTclass().getType();
				if(GenConstant.DEBUG)Log.d(MYTAG, "connect2RtmpShareObject onConnectSuccess classType : " + classType);
				// Class types 3, 7, 9 and 10 also open a player for the student's audio, as kind 1
				// with the student user's id.
				if(3 == mLesson.getClassType() || 7 == mLesson.getClassType()
				|| 9 == mLesson.getClassType() ||
						10 == mLesson.getClassType()){
					/***ready play audio****/
					connect2RtmpAsPlayer(new RtmpClient.OnRtmpAudioListener() {
						@Override
						public void onStreamPublishStart(String code) {
						}
						
						@Override
						public void onStreamPublishEnd(String code) {
						}
						
						@Override
						public void onStreamPlayStart(String code) {
						}
						
						@Override
						public void onStreamPlayEnd(String code) {
						}
						
						@Override
						public void onDisConnectionByException(INetConnection source, String code, Object object) {
							// A dropped student audio link shows the problem dialog with arguments
							// 3 and 1, unlike the 2 and 0 used for the publishing link.
							showFixExctionDialog(3, 1);
						}
						
						@Override
						public void onConnectSuccess() {
							mStudentAudioClient.play();
							if(mFixExctionDialog != null && mFixExctionDialog.isShowing()){
								mFixExctionDialog.dismiss();
							}
						}
						
						@Override
						public void onConnectFail() {
							
						}
						
						@Override
						public void onConnectClosed(INetConnection source, String code, Object object) {
							
						}
					}, 1, mLesson.getSuser().getUserId());
				}
			}else{
				btn_start.setEnabled(true);
				HardWare.ToastShortAndJump(mContext, base);
			}
		}else if(Constant.DataType.EndLesson == dataType) {
			BaseInfo base = (BaseInfo) result;
			// The result is shown either way, and the start button is enabled again only on
			// failure. The activity still finishes with RESULT_OK afterwards.
			HardWare.ToastShortAndJump(mContext, base);
			if(!"0".equals(base.getErrCode())){
				btn_start.setEnabled(true);
			}
			try{
				// mEndClassTimer is null when the lesson ended through a remote End event rather
				// than the dialog; the empty catch absorbs that case.
				mEndClassTimer.cancel();
			}catch(Exception e){
				
			}
			HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
			mEndClassTimer = null;
			((Activity)mContext).setResult(Activity.RESULT_OK);
			((Activity)mContext).finish();
		}else if(Constant.DataType.GetUserInfo == dataType){
			UserSheetInfo user = (UserSheetInfo) result;
			// Adds the first returned user. The "online N" text is refreshed only when no hand is
			// up or in class types 3, 7, 9 and 10; otherwise the hand-up grid stays as it was.
			if("0".equals(user.getErrCode())){
				mStudentList.add(user.getItem(0));
				boolean hasHandup = false;
				for(int i = 0; i < mStudentList.size(); i++){
					UserInfo student = mStudentList.get(i);
					if(student.isHandup() || student.isAsking()){
						hasHandup = true;
						break;
					}
				}
				if(mLesson != null){
					int type = mLesson.getClassType();
					if(!hasHandup || 3 == type || 7 == type ||
							9 == type || 10 == type){
						tv_students.setText(new StringBuilder().append(getString(R.string.student_online)).append(mStudentList.size()).append(getString(R.string.peaple2)).toString());
						ggv_students.setVisibility(View.INVISIBLE);
					}
				}
			}
		}else if(Constant.DataType.GetPaperSubject == dataType){
			AnswerPaperInfo paper = (AnswerPaperInfo) result;
			// Restores the saved question index for this class from "<class id>@<index>", or saves
			// index 0 if the value belongs to another class. For example, "42@2" with five
			// questions shows "3" with both arrows enabled.
			if("0".equals(paper.getErrCode())){
				mLesson.setPaperInfo(paper);
				TeacherClassInfo tclass = mLesson.getTclass();
				String clid = tclass.getId();
				int subjectPos = 0;
				String str = GenConfigure.getBlackSubjectPosistion(mContext);
				if(str.startsWith(clid + "@")){
					subjectPos = DataConverter.parseInt((str.split("@"))[1]);
				}else{
					GenConfigure.setBlackSubjectPosistion(mContext, new StringBuilder().append(mClid).append("@").append(subjectPos).toString());
				}
				
				// The left arrow needs an index above 0, and the right arrow needs one below size
				// - 1.
				iv_num_left.setEnabled(subjectPos > 0);
				List<SmlSubjectAnswertInfo> list = paper.getSubjectAnswerList();
				if(list != null && list.size() > 0){
					iv_num_right.setEnabled(subjectPos < list.size() - 1);
				}
				tv_num.setText(new StringBuilder().append((subjectPos + 1)).toString());
			}else{
				// If fetching the paper failed, the dialog offers to leave the lesson or retry.
				// Leaving or pressing back finishes the host activity.
				GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
					@Override
					public boolean onClickFirstBtn() {
						((LessonViewPagerActivity)mContext).finish();
						return true;
					}
					@Override
					public boolean onClickSecondBtn() {
						DepotInfo depot = mLesson.getDepot();
						int classType = mLesson.getClassType();
						// Retry repeats the request onPreFetcheLesson made: the whole paper for
						// types 5 and 7, or one sub-question id for types 6 and 9.
						if(5 == classType || 7 == classType){
							getPaperSubject(depot.getPaper().getPpid(), "");
						}else if(6 == classType || 9 == classType){
							getPaperSubject(depot.getPaper().getPpid(), depot.getSmlSubject().getId());
						}
						return true;
					}
					@Override
					public void onBackPressed() {
						super.onBackPressed();
						((LessonViewPagerActivity)mContext).finish();
					}
				};
				dialog.setOnTouchOutsideCallback(new GenDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
					}
				});
				dialog.show();
				dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
				dialog.setFirstText(HardWare.getString(mContext, R.string.exit_lesson));
				dialog.setFirstBackgrounResId(R.drawable.bg_r5_c5_c6_c4);
				dialog.setSecoundText(HardWare.getString(mContext, R.string.retry));
				dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
				dialog.setTitleStr(getString(R.string.alert));
				dialog.setMessage(HardWare.getString(mContext, R.string.get_paper_fail));
			}
		}
	}
	
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		super.onOtherCallback(what, arg1, arg2, result);
		if(MessageConstant.TimerCount == what){
			// Shows the elapsed time string posted by onTimerCount, then "/" and the lesson's
			// total time formatted with ConvertTime3.
			tv_timer.setText(new StringBuilder().append((String)result).append("/").append(DataConverter.ConvertTime3((int)mLesson.getTotalTime())).toString());
		}else if(MessageConstant.UpdataUI == what){
			switch(arg1){
			case TeacherUpdataUI.UpdataStartBtnStr:
				btn_start.setText(result.toString());
				//手动控制还是自动控制
				btn_start.setEnabled(mLesson.isTeacherClickAble());
				break;
			}
		}else if(MessageConstant.NetChange == what){
			// When the network comes back, the student audio player reconnects only if it has
			// connected before; a first connection is left to the normal start path.
			HardWare.getInstance(mContext).checkNetworkStatus(mContext);
			if(GenConstant.DEBUG)Log.e(MYTAG, "netChange net : " + HardWare.isNetworkAvailable(mContext));
			if(HardWare.isNetworkAvailable(mContext)){
				if(!mStudentAudioClient.isFirstTimeConnect()){
					reConnect2StudentRtmpAsPlayer();
				}
			}else{
				HardWare.ToastShort(mContext, R.string.netserver_exeception);
			}
		}
	}
	
	@Override
	protected void getIntentData() {
		super.getIntentData();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The same bundle is read again through getArguments(). The flag stays false when no
			// arguments were passed.
			mIsRecordNow = getArguments().getBoolean("IsRecordNow");
			if(GenConstant.DEBUG)Log.d(MYTAG, "mIsRecordNow : " + mIsRecordNow);
		}
	}
	
	@Override
	public void onPreFetcheLesson(final LessonInfo lesson) {
		super.onPreFetcheLesson(lesson);
		if (lesson != null){
			int classType = mLesson.getClassType();
			final TeacherClassInfo tclass = lesson.getTclass();
			// Paper-based class types 5, 6, 7 and 9 show the question strip, clear the right title
			// action and fetch the paper.
			if(tclass != null && (5 == classType || 6 == classType || 
					7 == classType || 9 == classType)){
				tb_titlebar.setRightOperation("");
				v_bottom.setVisibility(View.VISIBLE);
				DepotInfo depot = lesson.getDepot();
				if(5 == classType || 7 == classType){
					getPaperSubject(depot.getPaper().getPpid(), "");
				}else if(6 == classType || 9 == classType){
					getPaperSubject(depot.getPaper().getPpid(), depot.getSmlSubject().getId());
				}
			}
			lesson.setOnLessonStratueListener(new LessonInfo.OnLessonStatueListener() {
				// Each tick posts the formatted time to the UI and sends the lesson time in
				// milliseconds (seconds × 1000). onHistorySync divides that value by 1000 when a
				// session is rejoined.
				@Override
				public void onTimerCount(long lessonTime) {
					HardWare.sendMessage(mHandler, MessageConstant.TimerCount, DataConverter.ConvertTime3((int)lessonTime));
					if(mShareObjectClient != null){
						LessonEventInfo event = new LessonEventInfo(LessonEventInfo.KEY_TIME_STAMP);
						event.setLessonTime(lessonTime * 1000L);
						mShareObjectClient.sendShareObject(event);
					}
				}
				@Override
				public void onLessonStatueChanger(int lastStatue, int curStatue) {
					if(GenConstant.DEBUG)Log.d(MYTAG, "onLessonStatueChanger lastStatue : " + lastStatue + "  curStatue : " + curStatue + " " + lesson.getLessonSatueCn(mContext));
					HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, TeacherUpdataUI.UpdataStartBtnStr, -1, lesson.getLessonSatueCn(mContext));
					if(LessonStatue.CanStart == curStatue){
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, btn_start);
					}
				}
			});
			// The listener is attached before startCounter, so the first ticks and status changes
			// already reach it.
			mLesson.startCounter();
			
			// The title, date and hint are written through mHandler, like every other view change
			// made in this method.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					tb_titlebar.setTitle(tclass.getGroup());
					tv_date.setText(lesson.getTimeZone());
					tv_during.setText(lesson.getHint());
				}
			});
			int statue = mLesson.getLessonStatue();
			if(GenConstant.DEBUG)Log.d(MYTAG, "first statue : " + statue);
			// For live status 3 the start button keeps the disabled state set in init. For every
			// other status it follows isTeacherClickAble.
			if(3 != tclass.getLivestatus()){
				if(GenConstant.DEBUG)Log.d(MYTAG, "first teacherClickAble : " + mLesson.isTeacherClickAble());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						btn_start.setEnabled(mLesson.isTeacherClickAble());
					}
				});
			}
			if(GenConstant.DEBUG) Log.d(MYTAG, "first status cn : " + mLesson.getLessonSatueCn(mContext));
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					btn_start.setText(lesson.getLessonSatueCn(mContext));
				
					// In both cases the hand-up grid starts hidden; only the text differs, showing
					// the intro while recording and the online count otherwise.
					if(mIsRecordNow){
						tv_students.setText(lesson.getIntro());
						ggv_students.setVisibility(View.INVISIBLE);
					}else{
						tv_students.setText(new StringBuilder().append(getString(R.string.student_online)).append(mStudentList.size()).append(getString(R.string.peaple2)).toString());
						ggv_students.setVisibility(View.INVISIBLE);
					}
				}
			});
			
			// Live status 2 is the case where the audio streams open as soon as the shared object
			// connects, so the progress dialog is shown for these class types until a connection
			// closes it.
			if(2 == tclass.getLivestatus() && (3 == classType || 7 == classType || 
					2 == classType || 9 == classType ||
					10 == classType)){
				HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1341, -1);
			}
			
			connect2RtmpShareObject(new ExConnectRemoteSharedObject.OnShareObjectChangeListener() {
				@Override
				public void onShareObjectDisConnected(INetConnection source, String message) {
	
				}
	
				@Override
				public void onShareObjectConnected(ISharedObject source, String name) {
					// Only live status 2 connects from here, with the same listeners as the
					// StartLesson path, except that a first connection only relabels the button
					// and sends no Start or Wait4Hand.
					if(2 == tclass.getLivestatus()){
						/*******ready publish rtmp connection***********/
						connect2RtmpAsPublish(new RtmpClient.OnRtmpAudioListener() {
							@Override
							public void onStreamPublishStart(String code) {
							}
							
							@Override
							public void onStreamPublishEnd(String code) {
							}
							
							@Override
							public void onStreamPlayStart(String code) {
							}
							
							@Override
							public void onStreamPlayEnd(String code) {
							}
							
							@Override
							public void onDisConnectionByException(INetConnection source, String code, Object object) {
								mLesson.setCounting(false);
								mLesson.setJoinHalfWay(false);
								showFixExctionDialog(2, 0);
							}
							
							@Override
							public void onConnectSuccess() {
								mPublishRtmpClient.publish();
								if(mFixExctionDialog != null && mFixExctionDialog.isShowing()){
									mFixExctionDialog.dismiss();
								}
								if(mPublishRtmpClient.isFirstTimeConnect()){
									HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, TeacherUpdataUI.UpdataStartBtnStr, -1, mLesson.getLessonSatueCn(mContext));
								}else{
									HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1346, -1);
								}
							}
							
							@Override
							public void onConnectFail() {
								mLesson.setJoinHalfWay(false);
							}
							
							@Override
							public void onConnectClosed(INetConnection source, String code, Object object) {
							}
						}, 3, mLesson.getTuser().getUserId());
						
						// Same class-type rule as in the StartLesson result: types 3, 7, 9 and 10
						// also play the student's audio as kind 1.
						if(3 == mLesson.getClassType() || 7 == mLesson.getClassType()
								|| 9 == mLesson.getClassType() ||
								10 == mLesson.getClassType()){
							/***ready play audio****/
							connect2RtmpAsPlayer(new RtmpClient.OnRtmpAudioListener() {
								@Override
								public void onStreamPublishStart(String code) {
								}
								
								@Override
								public void onStreamPublishEnd(String code) {
								}
								
								@Override
								public void onStreamPlayStart(String code) {
								}
								
								@Override
								public void onStreamPlayEnd(String code) {
								}
								
								@Override
								public void onDisConnectionByException(INetConnection source, String code, Object object) {
									showFixExctionDialog(3, 1);
								}
								
								@Override
								public void onConnectSuccess() {
									mStudentAudioClient.play();
									if(mFixExctionDialog != null && mFixExctionDialog.isShowing()){
										mFixExctionDialog.dismiss();
									}
								}
								
								@Override
								public void onConnectFail() {
									
								}
								
								@Override
								public void onConnectClosed(INetConnection source, String code, Object object) {
									
								}
							}, 1, mLesson.getSuser().getUserId());
						}
					}
				}
	
				@Override
				public void onShareObjectChange(ISharedObject source, ISharedObject.Change change, String attribute, Object newValue, Object oldValue) {
	
				}
	
				// Runs after the shared object history has been replayed. If that history contains
				// a lesson time event, the teacher is rejoining a running lesson, and the real
				// start time is set to now minus the elapsed seconds. For example, now 10000 with
				// a stored time of 600000 gives 10000 − 600 = 9400.
				@Override
				public void onHistorySync(ISharedObject source, List<ISharedObject.Change> list) {
					//同步时间
					LessonEventInfo event = mLessonSheet.getLessonRealTimeEvent();
					if(GenConstant.DEBUG)Log.d(MYTAG, "onHistorySync event : " + event);
					if(event != null){
						mLesson.setJoinHalfWay(true);
						long nowTimeStamp = mLesson.getNowstime();
						long realLessontime = event.getLessonTime();
						if(GenConstant.DEBUG)Log.d(MYTAG, "onHistorySync nowTimeStamp : " + nowTimeStamp + " realLessontime : " + (realLessontime / 1000) + " nowRealLessontime : " + (nowTimeStamp - realLessontime / 1000));
						mLesson.setRealStartTime(nowTimeStamp - realLessontime / 1000);
						if(GenConstant.DEBUG)Log.d(MYTAG, "liveStatus : " + mLesson.getLessonStatue());
						mLesson.setCounting(true);
					}
					
					List<LessonEventInfo> blackList = mLessonSheet.getBlackEventList();
					if(GenConstant.DEBUG)Log.d(MYTAG, "blackList size : " + blackList.size());
					// An empty blackboard history means a fresh board. The saved pen size and
					// colour are then sent first so every client starts with the teacher's pen.
					if(blackList == null || blackList.size() <= 0){
						/***pen size**/
						LessonEventInfo sizeLesson = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
						BlackboardEventInfo sizeBlack = new BlackboardEventInfo(BlackboardAction.SetPenSize);
						sizeBlack.setPenSize(GenConfigure.getBlackPenSize(mContext));
						sizeLesson.setBlackboardEvent(sizeBlack);
						mShareObjectClient.sendShareObject(sizeLesson);
						/****pen color****/
						LessonEventInfo colorLesson = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
						BlackboardEventInfo colorBlack = new BlackboardEventInfo(BlackboardAction.SetPenColor);
						int penPos = GenConfigure.getPenColorPosition(mContext);
						int colorValue = getResources().getColor(BlackgroundUtils.PenColors[penPos]);
						// The colour goes out as "#" plus the lowercase hex form of the ARGB int.
						// For example, opaque red 0xFFFF0000 becomes "#ffff0000".
						PenEventInfo pen = new PenEventInfo(penPos, "#" + Integer.toHexString(colorValue));
						colorBlack.setPen(pen);
						colorLesson.setBlackboardEvent(colorBlack);
						mShareObjectClient.sendShareObject(colorLesson);
					}
				}
	
				@Override
				public void onShareObjectDisConnectedByExction(INetConnection source, String message) {
	
				}
			});
		}
	}
	
	public void sendForceQuitShareObject(){
		// Stamped with the current date-time instead of the lesson key clock, and carries this
		// user's own id.
		LessonEventInfo info = new LessonEventInfo(VeDate.getCurDateTime(), LessonEventType.UserEvent);
		UserEventInfo out = new UserEventInfo(UserEventAction.TeacherForceQuit);
		out.setUrid(GenConfigure.getUserId(mContext));
		info.setUserEvent(out);
		mShareObjectClient.sendShareObject(info);
	}
	
	@Override
	public void loadImage2BlackBoard(final int actionType, final ImageAble res, final String txt, final boolean toast, RectF rect, final boolean isHistroyData) {
		// If the bitmap is already in memory it is placed straight away. Otherwise the progress
		// dialog is shown, the bitmap loads, and placement happens in the update callback. The
		// rect argument is not used; checkCanvas computes its own.
		final ImageCache.RecyclingBitmapDrawable bitmap = res.getRecyclingBitmapDrawable();
		if(GenConstant.DEBUG)Log.d(MYTAG, "loadImage2BlackBoard bitmap : " + bitmap);
		if(bitmap != null){
			checkCanvas(actionType, res, txt, toast, isHistroyData);
		}else{
			HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1341, -1);
			res.LoadBitmap(new OnImageUpdateListener() {
				@Override
				public void OnImageUpdate() {
					HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
					checkCanvas(actionType, res, txt, toast, isHistroyData);
				}
			});
		}
	}
	
	private void checkCanvas(final int actionType, final ImageAble res, final String txt, final boolean toast, final boolean isHistroyData){
		int lastPage = 0;
		// Finds the highest page index in mBlackMap, which is the last page. Images are always
		// placed relative to that page, whatever page is shown.
		for(int page: mBlackMap.keySet()){
			if(lastPage < page){
				lastPage = page;
			}
		}
		List<Object> list = mBlackMap.get(lastPage);
		// mMaxYMap must have an entry for that page, since the stored Integer is unboxed here.
		final int penMaxY = (mMaxYMap.get(lastPage));
		if(GenConstant.DEBUG)Log.d(MYTAG, "lastPage : " + lastPage + " penMaxY : " + penMaxY);
		ImageCache.RecyclingBitmapDrawable bitmap = res.getRecyclingBitmapDrawable();
		// The image is drawn at the full canvas width, so its height is the width times
		// height/width. An 800×600 bitmap on a 1000-wide canvas has scale 0.75 and is 750 high.
		final float bitmapScale = ((float)bitmap.getBitmap().getHeight() / bitmap.getBitmap().getWidth());
		final int canvasWidth = bv_slate.getCanvasWidth();
		final int canvasHeight = bv_slate.getCanvasHeight();
		int maxY = (int) (penMaxY + canvasWidth * bitmapScale);
		if(GenConstant.DEBUG)Log.d(MYTAG, "maxY : " + maxY + " canvas height : " + canvasHeight);
		final RectF rect = new RectF();
		// The image fits if its bottom overshoots the canvas by less than 10, or if the last page
		// has no strokes yet. For example, 200 + 750 = 950 on a 1200-high canvas fits.
		if((maxY - canvasHeight) < 10 || penMaxY <= 0){//image fits below the last stroke of the last page
			// On the last page the image is drawn at once. Otherwise the board flips to the last
			// page first and draws in onFlid2LastPage, which then removes its own listener.
			if(mCurPage >= mBlackMap.size() - 1){
				BlackboardEventInfo balckboard = drawAndSendRes(actionType, res, rect, txt, penMaxY, canvasWidth, canvasHeight, bitmapScale, toast, isHistroyData);
				putStep(balckboard);
			}else{
				setOnLoadImage2BlackBoardListener(new OnLoadImage2BlackBoardListener() {
					
					@Override
					public void onNewPageFail() {
						
					}
					
					@Override
					public void onNewPage(int mCurPage, List<Object> savePath) {
						
					}
					
					@Override
					public void onFlid2LastPage(int mCurPage, List<Object> savePath) {
						BlackboardEventInfo balckboard = drawAndSendRes(actionType, res, rect, txt, penMaxY, canvasWidth, canvasHeight, bitmapScale, toast, isHistroyData);
						setOnLoadImage2BlackBoardListener(null);
						/*******保存下当前图片的坐标************/
						putStep(balckboard);
					}
				});
				LessonEventInfo lesson = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
				BlackboardEventInfo balckboard = new BlackboardEventInfo(BlackboardAction.Page);
				mLastPage = mCurPage;
				// mCurPage jumps to the last index, and mLastPage keeps the page the flip started
				// from.
				balckboard.setPage((mCurPage = (mBlackMap.size() - 1)));
				lesson.setBlackboardEvent(balckboard);
				HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1341, -1);
				mShareObjectClient.sendShareObject(lesson, new ExConnectRemoteSharedObject.OnSendShareObjectCallback() {
					@Override
					public void onSendSuccessed() {
						HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
					}
					@Override
					public void onSendFail(long timeOut) {
						HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
						showFixExctionDialog(1, 0);
					}
				});
			}
		}else{//image does not fit: open a new page and draw it at the top
			// When the image does not fit, a new page is opened at index mBlackMap.size(), one
			// past the last. The image is drawn at its top when onNewPage fires; on failure the
			// listener is only cleared.
			setOnLoadImage2BlackBoardListener(new OnLoadImage2BlackBoardListener() {
				@Override
				public void onNewPage(int mCurPage, List<Object> savePath) {
					BlackboardEventInfo balckboard = drawAndSendRes(actionType, res, rect, txt, 0, canvasWidth, canvasHeight, bitmapScale, toast, isHistroyData);
					/*******保存下当前图片的坐标************/
					putStep(balckboard);
					setOnLoadImage2BlackBoardListener(null);
				}
				
				@Override
				public void onNewPageFail() {
					setOnLoadImage2BlackBoardListener(null);
				}
				
				@Override
				public void onFlid2LastPage(int mCurPage, List<Object> savePath) {
					
				}
			});
			LessonEventInfo lesson = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
			BlackboardEventInfo black = new BlackboardEventInfo(BlackboardAction.Page);
			mLastPage = mCurPage;
			black.setPage((mCurPage = mBlackMap.size()));
			lesson.setBlackboardEvent(black);
			HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1341, -1);
			mShareObjectClient.sendShareObject(lesson, new ExConnectRemoteSharedObject.OnSendShareObjectCallback() {
				@Override
				public void onSendSuccessed() {
					HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
				}
				@Override
				public void onSendFail(long timeOut) {
					HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
					showFixExctionDialog(1, 0);
				}
			});
		}
	}
	
	private BlackboardEventInfo drawAndSendRes(int actionType, ImageAble res, RectF rect, String txt, int penMaxY, int canvasWidth, int canvasHeight, float bitmapScale, boolean toast, boolean isHistroyData){
		// The rect is in fractions of the canvas. Canvas 1000×1200, scale 0.75, penMaxY 200 gives
		// bottom 950/1200 ≈ 0.79 at full width.
		float imageBottom = (penMaxY + canvasWidth * bitmapScale) / canvasHeight;
		// When the image would pass the bottom, it is cut to the remaining height and narrowed to
		// keep its ratio. With penMaxY 600: bottom would be 1.125, so top = 0.5, right =
		// 600/0.75/1000 = 0.8, bottom = 1.
		if(imageBottom > 1){
			rect.left = 0;
			rect.top = (float)penMaxY / canvasHeight;
			rect.right = (canvasHeight - penMaxY) / bitmapScale / canvasWidth;
			rect.bottom = 1;
		}else{
			rect.left = 0;
			rect.top = (float)penMaxY / canvasHeight;
			rect.right = 1;
			rect.bottom = imageBottom;
		}
		// Draws locally through the base method, then sends the same URL, rect and text so
		// receivers draw it at the same fractions. The returned event is passed to putStep by the
		// callers.
		super.loadImage2BlackBoard(actionType, res, txt, toast, rect, isHistroyData);
		LessonEventInfo info = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
		BlackboardEventInfo blackboard = new BlackboardEventInfo(actionType);
		blackboard.setResUrl(res.getImageUrl());
		blackboard.setResRect(rect);
		blackboard.setTxt(txt);
		info.setBlackboardEvent(blackboard);
		mShareObjectClient.sendShareObject(info);
		return blackboard;
	}

	@Override
	public int getColorPaletteHoldType() {
		return 0;
	}

	@Override
	protected boolean onLessonStart(LessonEventInfo info, ScreenInfo screen) {
		return false;
	}

	@Override
	protected boolean onLessonEnd() {
		return false;
	}

	@Override
	protected boolean onBlackBoardEvent(long timeStamp, BlackboardEventInfo blackboardEvent) {
		switch(blackboardEvent.getActionType()){
		case BlackboardAction.Clear:
			// Clearing the page sets its lowest stroke back to 0, so the next image goes to the
			// top.
			mMaxYMap.put(mCurPage, 0);
			break;
		case BlackboardAction.Page:
		    // Page events always return false. For history events the current page is first copied
		    // to mLastPage.
		    if(blackboardEvent.isHistory()){
		    	mLastPage = mCurPage;
		    }
			return false;
		case BlackboardAction.LoadSubOrSol:
			// Shows the question text and hides the label when the text is empty.
			tv_depot_infomation.setText(blackboardEvent.getTxt());
			tv_depot_infomation.setVisibility(Validator.isEffective(blackboardEvent.getTxt())?View.VISIBLE: View.GONE);
			break;
		}
        if(GenConstant.DEBUG)Log.d(MYTAG, "isHistory : " + blackboardEvent.isHistory());
		// For the actions not returned from above, true is returned only for live events; history
		// events give false.
		return !blackboardEvent.isHistory();
	}

	@Override
	protected boolean onUserEvent(long timeStamp, UserEventInfo userEvent) {
		if(GenConstant.DEBUG)Log.d(MYTAG, "onUserEvent timeStamp : " + timeStamp + " action : " + userEvent.getAction() + " urid : " + userEvent.getUrid());
		final int classType = mLesson.getClassType();
		switch(userEvent.getAction()){
		case UserEventAction.Start:
			if(GenConstant.DEBUG)Log.d(MYTAG, "onUserEvent UserEventAction.Start classType : " + classType);
			// Types 3, 7, 9 and 10 mark the hand-up click as done, so the first publish connection
			// in these types never sends Wait4Hand.
			if(2 != classType && (3 == classType || 7 == classType || 9 == classType ||
					10 == classType)){
				mLesson.setClickHandup(true);
			}
			break;
		case UserEventAction.End:
			// A remote End drops the connections and ends the lesson at once, without the 10
			// second wait used by the dialog.
			disAllConnection();
			endLesson(mClid);
			break;
		// Events about this user's own id are ignored. Unknown ids are looked up with GetUserInfo,
		// whose result appends them; ids already listed are skipped so repeated In events add no
		// duplicates.
		case UserEventAction.In:
			//学生不需要处理
			if(!userEvent.getUrid().equals(GenConfigure.getUserId(mContext))){
				boolean hasIn = false;
				for(int i = 0; i < mStudentList.size(); i++){
					UserInfo user = mStudentList.get(i);
					if(userEvent.getUrid().equals(user.getUserId())){
						hasIn = true;
						break;
					}
				}
				if(GenConstant.DEBUG)Log.e(MYTAG, "user : " + userEvent.getUrid() + " hasIn " + hasIn);
				if(!hasIn){
					getUserInfo(userEvent.getUrid());
				}
			}
			break;
		case UserEventAction.Out:
			// Removes the leaving student and stops the loop, so the index shift from remove()
			// does no harm. If that student was asking, their audio is closed.
			if(!userEvent.getUrid().equals(GenConfigure.getUserId(mContext))){
				UserInfo user;
				for(int i = 0; i < mStudentList.size(); i++){
					user = mStudentList.get(i);
					if(userEvent.getUrid().equals(user.getUserId())){
						if(user.isAsking()){
							mStudentAudioClient.closeAudio();
							HardWare.ToastLong(mContext, R.string.asker_leave);
						}
						mStudentList.remove(i);
						if(mDialog != null && mDialog.isShowing()){
							mDialog.removeData(user);
						}
						break;
					}
				}
				boolean hasHandup = false;
				for(int i = 0; i < mStudentList.size(); i++){
					UserInfo student = mStudentList.get(i);
					if(student.isHandup() || student.isAsking()){
						hasHandup = true;
						break;
					}
				}
				// The grid is then rebuilt: only the online count when no hand is up or in types
				// 3, 7, 9 and 10, otherwise the first four raised hands in list order.
				if(!hasHandup || 3 == mLesson.getClassType() || 7 == mLesson.getClassType() ||
						9 == mLesson.getClassType() || 10 == mLesson.getClassType()){
					tv_students.setText(new StringBuilder().append(getString(R.string.student_online)).append(mStudentList.size()).append(getString(R.string.peaple2)).toString());
					ggv_students.setVisibility(View.INVISIBLE);
				}else{
					List<UserInfo> list = new ArrayList<UserInfo>();
					for(int i = 0; i < mStudentList.size(); i++){
						UserInfo student = mStudentList.get(i);
						if(GenConstant.DEBUG)Log.d(MYTAG, "urid : " + student.getUserId() + " isHandup : " + student.isHandup());
						if(student.isHandup() && list.size() < 4)list.add(student);
					}
					GenListAdapter adapter = (GenListAdapter) ggv_students.getAdapter();
					if(GenConstant.DEBUG)Log.d(MYTAG, "hand size : " + list.size());
					adapter.setData(list);
					tv_students.setText(getString(R.string.student_handuped));
					ggv_students.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		// Marks the student's hand as up and adds them to the open dialog. The grid then shows the
		// first four raised hands in list order, so a later student may be left out of it.
		case UserEventAction.Hand4Ask:
			{
				List<UserInfo> list = new ArrayList<UserInfo>();
				for(int i = 0; i < mStudentList.size(); i++){
					UserInfo student = mStudentList.get(i);
					if(userEvent.getUrid().equals(student.getUserId())){
						student.setHandup(true);
						if(mDialog != null && mDialog.isShowing()){
							mDialog.addData(student);
						}
					}
					if(student.isHandup() && list.size() < 4)list.add(student);
				}
				GenListAdapter adapter = (GenListAdapter) ggv_students.getAdapter();
				adapter.setData(list);
				tv_students.setText(getString(R.string.student_handuped));
				ggv_students.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
			break;
		// Makes the named student the only asker. A student who was asking has their hand lowered,
		// the current audio is closed, and a player is opened on the new asker's stream as kind 1
		// with their id.
		case UserEventAction.WhoAsk:
			UserInfo user1;
			for(int i = 0; i < mStudentList.size(); i++){
				user1 = mStudentList.get(i);
				if(GenConstant.DEBUG)Log.d(MYTAG, "turid : " + mLesson.getTuser().getUserId());
				if(user1.isAsking()){
					// isAsking is read before this pass changes it, so a former asker first loses
					// the raised hand and is then cleared by the else branch.
					user1.setHandup(false);
				}
				if(userEvent.getUrid().equals(user1.getUserId())){
					mStudentAudioClient.closeAudio();
					connect2RtmpAsPlayer(new RtmpClient.OnRtmpAudioListener() {
						@Override
						public void onStreamPublishStart(String code) {
						}
						
						@Override
						public void onStreamPublishEnd(String code) {
						}
						
						@Override
						public void onStreamPlayStart(String code) {
						}
						
						@Override
						public void onStreamPlayEnd(String code) {
						}
						
						@Override
						public void onDisConnectionByException(INetConnection source, String code, Object object) {
							showFixExctionDialog(3, 1);
						}
						
						@Override
						public void onConnectSuccess() {
							mStudentAudioClient.play();
							if(mFixExctionDialog != null && mFixExctionDialog.isShowing()){
								mFixExctionDialog.dismiss();
							}
							if(3 == classType || 7 == classType || 
									9 == classType || 10 == classType){
								HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
							}
						}
						
						@Override
						public void onConnectFail() {
							
						}
						
						@Override
						public void onConnectClosed(INetConnection source, String code, Object object) {
							
						}
					}, 1, userEvent.getUrid());
					user1.setAsking(true);
				}else{
					user1.setAsking(false);
				}
			}

			// Afterwards the grid shows up to four students whose hand is up or who are asking.
			GenListAdapter adapater1 = (GenListAdapter) ggv_students.getAdapter();
			List<UserInfo> list1 = new ArrayList<UserInfo>();
			for(int i = 0; i < mStudentList.size(); i++){
				UserInfo student = mStudentList.get(i);
				if((student.isHandup() || student.isAsking()) && list1.size() < 4)list1.add(student);
			}
			if(GenConstant.DEBUG)Log.d(MYTAG, "list1 size : " + list1.size());
			adapater1.setData(list1);
			tv_students.setText(getString(R.string.student_handuped));
			ggv_students.setVisibility(View.VISIBLE);
			adapater1.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// Every user event returns false, whatever the action.
		return false;
	}

	@Override
	protected boolean onPdfEvent(long timeStamp, PdfEventInfo pdfEvent) {
		return false;
	}

	@Override
	protected boolean onHeartBeat(LessonEventInfo heartBeatInfo, long lessonTime) {
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in init.
		mContext.unregisterReceiver(mPhoneReceiver);
	}
	
	private BroadcastReceiver mPhoneReceiver = new BroadcastReceiver() {
		// Records whether the last call was incoming. It only changes which log line is written.
		private boolean incomingFlag = false; 
		@Override
		public void onReceive(Context context, Intent intent) {
			// The literal string has the same value as Intent.ACTION_NEW_OUTGOING_CALL, registered
			// in init.
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) { 
				incomingFlag = false; 
				String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER); 
				if(GenConstant.DEBUG)Log.i(MYTAG, "call OUT:" + phoneNumber); 
				pauseLesson();
			} else { 
				TelephonyManager tm =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				// A ringing phone pauses the lesson, and the idle state resumes it. Off-hook only
				// logs, so the lesson stays paused during the call.
				switch (tm.getCallState()) { 
					case TelephonyManager.CALL_STATE_RINGING: 
						incomingFlag = true;
						if(GenConstant.DEBUG)Log.i(MYTAG, "RINGING :"+ incomingNumber); 
						pauseLesson();
						break; 
					case TelephonyManager.CALL_STATE_OFFHOOK: 
						if(incomingFlag){
							if(GenConstant.DEBUG)Log.i(MYTAG, "incoming ACCEPT :"+ incomingNumber); 
						}else{
							if(GenConstant.DEBUG)Log.i(MYTAG, "outcoming ACCEPT :" + incomingNumber); 
						}
		
						break; 
					case TelephonyManager.CALL_STATE_IDLE: 
						if(incomingFlag){ 
							if(GenConstant.DEBUG)Log.i(MYTAG, "incoming IDLE"); 
						}else{ 
							if(GenConstant.DEBUG)Log.i(MYTAG, "outcoming IDLE");
						}
						resumeLesson();
						break; 
				}
			}
		}
	};

	/**
	 * Stops publishing, closes the student audio and disconnects the shared object. resumeLesson
	 * reopens all three through the base reconnect methods.
	 */
	private void pauseLesson(){
		mPublishRtmpClient.stopPublish();
		mStudentAudioClient.closeAudio();
		mShareObjectClient.disConnection();
	}
	
	private void resumeLesson(){
		reConnect2RtmpAsPublish();
		reConnect2StudentRtmpAsPlayer();
		reConnect2RtmpShareObject();
	}
	
	/**
	 * Builds a request map for the application handler. The answer comes back to mHandler and is
	 * handled in onSearchFinised under the same DataType.
	 */
	private void startLesson(String clid){
		if(GenConstant.DEBUG) Log.d(MYTAG, "StartLesson start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1306);
		mapArgs.put("DataType", Constant.DataType.StartLesson);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("clid", clid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void endLesson(String clid){
		if(GenConstant.DEBUG) Log.d(MYTAG, "EndLesson start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1307);
		mapArgs.put("DataType", Constant.DataType.EndLesson);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("clid", clid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void getUserInfo(String urid){
		if(GenConstant.DEBUG) Log.d(MYTAG, "GetUserInfo start");
		MapCache mapArgs = new MapCache();
		// The current date-time is appended to the key, so two user lookups never share a key.
		mapArgs.put("MapKey", mKey + "@" + 1298 + VeDate.getCurDateTime());
		mapArgs.put("DataType", Constant.DataType.GetUserInfo);
		mapArgs.put("Callback", mHandler);
		JSONArray array = new JSONArray();
		array.add(urid);
		// The user id is sent as a one-element JSON array string, for example ["u1"].
		mapArgs.put("jurid", array.toJSONString());
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * An empty psid requests the whole paper; otherwise it names one sub-question.
	 */
	private void getPaperSubject(String ppid, String psid){
		if(GenConstant.DEBUG) Log.d(TAG, "GetPaperSubject start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1430);
		mapArgs.put("DataType", Constant.DataType.GetPaperSubject);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("ppid", ppid);
		mapArgs.put("psid", psid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}

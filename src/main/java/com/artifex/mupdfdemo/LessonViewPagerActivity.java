/*
 * Hosts one class session as a swipeable row of fragment pages whose set and order depend on the
 * user's role and the class type. init starts a lesson request (code 1305), and onSearchFinised
 * routes every server response by its code. A fully usable lesson builds the pages once through
 * initLessonUI, while an unpaid one leads into the preorder, pay-type and order requests and only
 * then builds them. For a student in the free-trial state, a background thread counts the seconds
 * played, and when the trial runs out the pager is hidden behind trial or payment dialogs. Leaving
 * the activity reports the time spent and releases the timer, the trial thread and the shared
 * player view.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.evdeto.R;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.AbstractLessionQuestionFragment;
import com.evdeto.lesson.AbstractLessonFragment;
import com.evdeto.lesson.LessonHtmlFragment;
import com.evdeto.lesson.StudentLessonFragment;
import com.evdeto.lesson.StudentLessonQuestionFragment;
import com.evdeto.lesson.StudentNoteFragment;
import com.evdeto.lesson.StudentVideoLessonFragment;
import com.evdeto.lesson.TeacherLessonFragment;
import com.evdeto.lesson.TeacherLessonQuestionFragment;
import com.evdeto.lesson.TeacherVideoLessonFragment;
import com.evdeto.lesson.TeachingAssisGridFragment;
import com.evdeto.lesson.VideoLessonPlayFragment;
import com.evdeto.lesson.info.LessonEventInfo;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.info.PdfEventInfo;
import com.evdeto.lesson.listener.OnGetBottomHeightCallback;
import com.evdeto.lesson.listener.OnPreFetchLessonCallback;
import com.evdeto.teacher.PayTypeDialog;
import com.evdeto.teacher.TeacherCommentActivity;
import com.evdeto.teacher.info.PreorderInfo;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenViewPagerActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenViewPager;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LessonViewPagerActivity extends GenViewPagerActivity {
	
	/**
	 * Passed to the teacher's assistant grid page as its "MaxImgWidth" argument.
	 */
	public static final int MaxPictureWidth = 896;

	/**
	 * 正在录制
	 */
	boolean mIsRecordNow;
	/**
	 * Role read from the "AsRole" extra, defaulting to 3; 3 builds the teacher page set, and any
	 * other value builds the student set and enables the trial checks.
	 */
	int mAsRole;
	String mClid;
	/**
	 * Seconds of free-trial playback counted so far by the trial thread and compared with the
	 * lesson's free time.
	 */
	int mFreeTime;
	PreorderInfo mPreorderInfo;
	PayTypeDialog mPayDialog;
	/**
	 * Result of the 1305 lesson request; it stays null until that response arrives, so back
	 * handling checks for null before using it.
	 */
	LessonInfo mLesson;
	/**
	 * Set once initLessonUI has built the pages, so later calls (for example after a purchase) do
	 * not rebuild the fragments or start a second timer.
	 */
	private boolean mHasInitUI;
	/**
	 * Trial countdown thread; it sets this field back to null itself when it ends.
	 */
	private Thread mFreeThread;
	/**
	 * Incremented by mLessonTimer on roughly one-millisecond ticks, so onDestroy divides it by
	 * 1000 to report seconds.
	 */
	protected int mTimeCount;
	protected Timer mLessonTimer = new Timer();
	/**
	 * Set when the trial time runs out (message 102) and read by onResume.
	 */
	boolean mIsFreeTimeOver;
	/**
	 * Set when the preorder request fails with error code "200"; together with mIsFreeTimeOver it
	 * makes onResume close the activity if the user is still not logged in.
	 */
	boolean mCheckByLogin;
	/**
	 * Class type taken from the lesson's class info while the pages are built; 4 adds an exam
	 * page, and 5, 6, 7 and 9 add an HTML page.
	 */
	int type;
	@Override
	protected void getIntentData(Intent intent) {
		// Id of the class session, sent with every request this activity makes.
		mClid = intent.getStringExtra("Clid");
		mAsRole = intent.getIntExtra("AsRole", 3);
		mIsRecordNow = intent.getBooleanExtra("IsRecordNow", false);
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}
	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}
	
	GenImageView giv_left;
	GenImageView giv_right;
	View v_other;
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		// The arrow layout is returned as the extra view, and root is kept as v_other so
		// setOtherView can later lift it above the current page's bottom bar.
		View view = inflater.inflate(R.layout.lession_page_arrow, null);
		giv_left = (GenImageView) view.findViewById(R.id.giv_left);
		giv_right = (GenImageView) view.findViewById(R.id.giv_right);
		v_other = root;
		// Full width and pinned to the bottom of its RelativeLayout parent; setOtherView then only
		// changes the bottom margin of these params.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		v_other.setLayoutParams(params);
		return view;
	}
	
	/**
	 * Page order is fixed: index 0 is the assistant grid (teacher) or notes (student), index 1 is
	 * the lesson, an optional exam or HTML page comes next, and the question page is last. Other
	 * methods rely on the lesson being at index 1 and the exam at index 2. For example, a student
	 * in a type-4 class gets notes, lesson, exam and questions at indices 0 to 3.
	 */
	public List<Fragment> initFragmentList(LessonInfo lessonInfo, GenViewPager viewPager) {
		// A limit of 4 keeps up to four pages on each side alive, which covers the largest set of
		// four pages, so no page is destroyed when the user swipes.
		viewPager.setOffscreenPageLimit(4);
		TeacherClassInfo classInfo = lessonInfo.getTclass();
		int liveStatus = classInfo.getLivestatus();
		type = classInfo.getType();
		List<Fragment> list;
		list = new ArrayList<Fragment>();
		// One Bundle instance is handed to every page, so keys put into it later (MaxImgWidth,
		// IsRecordNow, showtitle) land in the same object that the earlier pages were given.
		Bundle bundle = new Bundle();
		bundle.putString("Clid", mClid);
		bundle.putInt("AsRole", mAsRole);
		if(GenConstant.DEBUG) Log.d(TAG, "Clid : " + mClid);
		if(3 == mAsRole){
			TeachingAssisGridFragment assis = new TeachingAssisGridFragment();
			bundle.putInt("MaxImgWidth", MaxPictureWidth);
			assis.setArguments(bundle);
			list.add(assis);
			
			final AbstractLessonFragment lesson;
			// Recording mode swaps in the video lesson page; IsRecordNow is put into the bundle
			// only in the non-recording branch, where it is always false.
			if(mIsRecordNow){
				lesson = new TeacherVideoLessonFragment();
			}else{
				bundle.putBoolean("IsRecordNow", mIsRecordNow);
				lesson =  new TeacherLessonFragment();
			}
			lesson.setArguments(bundle);
			list.add(lesson);
			
			if(4 == type){
				final ExamLessonFragment exam = new ExamLessonFragment();
				// While the teacher turns exam pages, each page index is wrapped in a lesson event
				// carrying the lesson key timestamp. It is sent only when the lesson page is a
				// TeacherLessonFragment, so nothing is sent in recording mode.
				exam.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageSelected(int arg0) {
						LessonEventInfo event = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), 3);
						PdfEventInfo pdf = new PdfEventInfo(1);
						pdf.setPage(arg0);
						event.setPdfEvent(pdf);
						if(lesson instanceof TeacherLessonFragment){
							((TeacherLessonFragment)lesson).sendLessonEvent2Rtmp(event);
						}
					}
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					public void onPageScrollStateChanged(int arg0) {
					}
				});
				exam.setArguments(bundle);
				list.add(exam);
			} else if (5 == type || 6 == type || 7 == type || 9 == type){
				LessonHtmlFragment exam = new LessonHtmlFragment();
				exam.setArguments(bundle);
				list.add(exam);
			}
			
			TeacherLessonQuestionFragment question = new TeacherLessonQuestionFragment();
			bundle.putBoolean("showtitle", true);
			question.setArguments(bundle);
			list.add(question);
		} else {
			StudentNoteFragment note = new StudentNoteFragment();
			note.setArguments(bundle);
			list.add(note);
			
			// A type-11 class gives students a playback page; otherwise a live status of 1 picks
			// the live video page and any other status picks the plain lesson page.
			if(11 == type){
				//type为11的班型时，学生端使用视频播放
				final VideoLessonPlayFragment lesson = new VideoLessonPlayFragment();
				lesson.setArguments(bundle);
				list.add(lesson);
			}else{
				StudentLessonFragment lesson;
				if(1 == liveStatus){
					lesson =  new StudentVideoLessonFragment();
				}else{
					lesson =  new StudentLessonFragment();
				}	
				lesson.setArguments(bundle);
				list.add(lesson);
			}
			
			if(4 == type){
				final ExamLessonFragment exam = new ExamLessonFragment();
				exam.setArguments(bundle);
				list.add(exam);
			} else if (5 == type || 6 == type || 7 == type || 9 == type){
				LessonHtmlFragment exam = new LessonHtmlFragment();
				exam.setArguments(bundle);
				list.add(exam);
			}

			StudentLessonQuestionFragment question = new StudentLessonQuestionFragment();
			bundle.putBoolean("showtitle", true);
			question.setArguments(bundle);
			list.add(question);
		}

		return list;
	}
	@Override
	protected void setListener() {
		super.setListener();
		giv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(4 == type){
					if(2 == gvp_pager.getCurrentItem()){
						ExamLessonFragment examlessonfragment = (ExamLessonFragment) getCurFragment();
							if(examlessonfragment.isSlideToStart()){
							slideTo(gvp_pager.getCurrentItem() - 1);
						}else{
							examlessonfragment.slideToPrevious();
						}
					}else{
						slideTo(gvp_pager.getCurrentItem() - 1);
					}
				}else{
					slideTo(gvp_pager.getCurrentItem() - 1);
				}
			}
		});
		giv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(4 == type){
					if(2 == gvp_pager.getCurrentItem()){
						ExamLessonFragment examlessonfragment = (ExamLessonFragment) getCurFragment();
						if(examlessonfragment.isSlideToEnd()){
							slideTo(gvp_pager.getCurrentItem() + 1);
						}else{
							examlessonfragment.slideToNext();
						}
					}else{
						slideTo(gvp_pager.getCurrentItem() + 1);
					}
				}else{
					slideTo(gvp_pager.getCurrentItem() + 1);
				}
			}
		});
	}
	
	/**
	 * Only the first question page in the list receives the title; the method returns after
	 * updating it.
	 */
	public void updataQuestionTitle(String str){
		for(Fragment f : mFragmentList){
			if(f instanceof AbstractLessionQuestionFragment){
				((AbstractLessionQuestionFragment)f).updataTitleStr(str);
				return;
			}
		}
	}
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Lesson response (1305). An error code of "0" means success, and getFree then selects the
		// path: 0 builds the pages and, for students, starts the trial countdown; 1 goes to
		// payment; any other value builds the pages as already bought.
		if(1305 == dataType){
			mLesson = (LessonInfo)result;
			if("0".equals(mLesson.getErrCode())){
				mLesson.setId(mClid);
				int free = mLesson.getFree();
				if( free == 0){
					// 可以上课
					initLessonUI(mLesson);
					if(3 != mAsRole){
						// The trial thread looks up the first live video page (if any) and adds
						// one second per loop only while that page reports playing, so paused time
						// is not counted. For example, with a free time of 180, about 180 seconds
						// of playback end the loop. The loop also stops when a purchase sets free
						// to 2 or when the thread is interrupted. Message 102 goes out only in the
						// trial-expired case.
						mFreeThread = new Thread(new Runnable() {
							public void run() {
								boolean exit = false;
								StudentVideoLessonFragment fragment = null;
								for (int i=0;i<mFragmentList.size();i++)
								{
									if(mFragmentList.get(i) instanceof StudentVideoLessonFragment){
										fragment = (StudentVideoLessonFragment) mFragmentList.get(i);
										break;
									}
								}
								int freeTime = mLesson.getFreeTime();
								while(!exit && mFreeTime < freeTime && 2 != mLesson.getFree()) {
									if(GenConstant.DEBUG) Log.w(TAG, "mFreeTime : " + mFreeTime);
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										exit = true;
									} catch (Exception e) {
									}
									if(fragment != null && !fragment.isPlaying()){
										continue;
									}
									mFreeTime ++;
								}
								if(!exit && 2 != mLesson.getFree()){
									HardWare.getInstance(mContext).sendMessage(102);
								}
								mFreeThread = null;
							}
						});
						mFreeThread.start();
					}
				}else if ( free == 1){// 需要付费
					int classType = mLesson.getClassType();
					// Classes of types 3, 7, 9 and 8 get the trial-teaching notice instead of a
					// preorder request.
					if(3 == classType || 7 == classType || 9 == classType || 8 == classType){	// 试教效果
						showThrOtoDialog();
					}else{
						getClassPreorder(mClid);
					}
				}else{	//已经购买过
					initLessonUI(mLesson);
				}
				// Whatever the free state, the lesson's chat group id is sent in a JSON array to
				// request the chat-user list (1210).
				TeacherClassInfo classInfo = mLesson.getTclass();
				if(classInfo != null){
					JSONArray arrayGroup = new JSONArray();
					arrayGroup.add(classInfo.getGid());
					getChatUser(2, arrayGroup.toJSONString());
				}
			}else{
				HardWare.ToastShortAndJump(mContext, mLesson);
			}
		} else if(1260 == dataType){
			hideFailView();
		} else if(1152 == dataType ){
			// Preorder response (1152). On success the pay-type dialog is created once and reused
			// for later requests, and a touch outside it closes the activity.
			mPreorderInfo = (PreorderInfo) result;
			if("0".equals(mPreorderInfo.getErrCode())){
				if(mPayDialog == null){
					mPayDialog = new PayTypeDialog(mContext, mHandler, R.style.Dialog_Fullscreen, Gravity.CENTER, mPreorderInfo.getList());
					mPayDialog.setOnTouchOutsideCallback(new GenDialog.OnGenDialogCallback() {
						public void onDialogCallback(boolean hasDoing, Object object) {
							((Activity)mContext).finish();
						}
					});
				}
				mPayDialog.show();
			}else{
				if("200".equals(mPreorderInfo.getErrCode())){
					mCheckByLogin = true;
				}
				HardWare.ToastShortAndJump(mContext, mPreorderInfo);
			}
		} else if(1153 == dataType){	// 订单支付
			BaseInfo base = (BaseInfo) result;
			if("0".equals(base.getErrCode())){
				if(mPayDialog != null && mPayDialog.isShowing()){
					mPayDialog.dismiss();
				}
				mLesson.setFree(2);
				if(mHasInitUI){
					tb_titlebar.setVisibility(View.GONE);
					gvp_pager.setVisibility(View.VISIBLE);
					HardWare.getInstance(mContext).sendMessage(103);
					HardWare.ToastShort(mContext, "购买成功！");
				}
				initLessonUI(mLesson);
				if(mPayDialog != null && mPayDialog.isShowing()){
					mPayDialog.dismiss();
				}
				setResult(Activity.RESULT_OK);
			} else if("202".equals(base.getErrCode())){
				// Error "202" offers a screen to buy points, passing it the class's point price
				// parsed as a double.
				GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null){
					@Override
					public boolean onClickFirstBtn() {
						Intent intent = new Intent(mContext, BuyPointActivity.class);
						intent.putExtra("point", DataConverter.parseDouble(mLesson.getTclass().getPoint()));
						mContext.startActivity(intent);
						return true;
					}
					@Override
					public boolean onClickSecondBtn() {
						dismiss();
						return true;
					}
					
				};
				dialog.show();
				dialog.setButtonVisiable(0, 0, View.GONE);
				dialog.setTitleStr("提示");
				dialog.setMessage(base.getMsg());
				dialog.setFirstText(mContext.getString(R.string.ok));
				dialog.setSecoundText(mContext.getString(R.string.cancel));
			} else {
				HardWare.ToastShortAndJump(mContext, base);
			}
		} else if(1518 == dataType){	// 免费券订单支付
			BaseInfo base = (BaseInfo) result;
			if("0".equals(base.getErrCode())){
				if(mPayDialog != null && mPayDialog.isShowing()){
					mPayDialog.dismiss();
				}
				mLesson.setFree(2);
				if(mHasInitUI){
					tb_titlebar.setVisibility(View.GONE);
					gvp_pager.setVisibility(View.VISIBLE);
					HardWare.getInstance(mContext).sendMessage(103);
					HardWare.ToastShort(mContext, "购买成功！");
				}
				initLessonUI(mLesson);
				if(mPayDialog != null && mPayDialog.isShowing()){
					mPayDialog.dismiss();
				}
				setResult(Activity.RESULT_OK);
			} else if("1".equals(base.getErrCode())){
				GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null){
					@Override
					public boolean onClickFirstBtn() {
						dismiss();
						return true;
					}

				};
				dialog.show();
				dialog.setButtonVisiable(0, 0, View.GONE);
				dialog.setTitleStr("提示");
				dialog.setMessage(base.getMsg());
				dialog.setFirstText(mContext.getString(R.string.ok));
			} else{
				HardWare.ToastShortAndJump(mContext, base);
			}
		}else if(1344 == dataType){	// 是否提示退出课堂
			// The server decides whether to ask for confirmation before leaving. When no dialog is
			// needed, or when the request fails, the activity closes at once.
			DialogTipsInfo base = (DialogTipsInfo) result;
			if("0".equals(base.getErrCode())){
				if(base.isShowDialog()){
					showExitDialog(base);
				}else{
					finish();
				} 
			}else{
				finish();
			}
		}else if(1345 == dataType){	// 老师强制退出课堂
			// After a forced quit, only the first teacher lesson page is told to send the quit
			// share object, and then the activity closes.
			for(Fragment fragment : mFragmentList){
				if(fragment instanceof TeacherLessonFragment){
					((TeacherLessonFragment)fragment).sendForceQuitShareObject();
					break;
				}
			}
			finish();
		}else if(1210 == dataType){
			ChatUserInfo chatUser = (ChatUserInfo)result;
			if("0".equals(chatUser.getErrCode())){
				// After the chat-user request succeeds, the ids of all groups the chat SDK reports
				// are set as groups that receive messages without notifying; the response content
				// itself is not read here.
				List<EMGroup> groupList = EMGroupManager.getInstance().getAllGroups();
				List<String> groups = new ArrayList<String>();
				for(int i=0;i<groupList.size();i++){
					groups.add(groupList.get(i).getGroupId());
				}
				
				EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(groups);
			}
		}
	}
	
	
	/**
	 * Acts only for a user who is neither the lesson's teacher nor its student. It disconnects the
	 * first student lesson page and shows a one-button notice, and both the dialog callback and a
	 * touch outside it close the activity.
	 */
	private void showThrOtoDialog(){
		String urid = GenConfigure.getUserId(mContext);
		if(GenConstant.DEBUG) Log.d(TAG, "showThrOtoDialog urid ： " + urid);
		if(!urid.equals(mLesson.getTuser().getUserId()) && !urid.equals(mLesson.getSuser().getUserId())){
			if(mFragmentList != null){
				for (Fragment f : mFragmentList) {
					if(f instanceof StudentLessonFragment){
						((StudentLessonFragment)f).sendOutShareObject();
						((StudentLessonFragment)f).disAllConnection();
						break;
					}
				}
			}
			
			final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
			dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
				public void onDialogCallback(boolean hasDoing, Object object) {
					((Activity)mContext).finish();
				}
			});
			dialog.setOnTouchOutsideCallback(new GenDialog.OnGenDialogCallback() {
				public void onDialogCallback(boolean hasDoing, Object object) {
					dialog.dismiss();
					((Activity)mContext).finish();
				}
			});
			if(GenConstant.DEBUG) Log.d(TAG, "showThrOtoDialog dialog");
			dialog.show();
			dialog.setButtonVisiable(0, View.GONE, View.GONE);
			dialog.setFirstText(HardWare.getString(mContext, R.string.i_know));
			dialog.setTitleStr(getString(R.string.alert));
			dialog.setMessage("您已经免费试听3分钟，快去首页【我要1对1辅导】定制自己的1对1辅导课吧！");
		}
	}
	
	/**
	 * First button asks for the preorder again (1152), which leads to the pay-type dialog; the
	 * second button and cancelling close the activity. A touch outside does nothing.
	 */
	private void showPayAlertDialog(){
		GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null){
			@Override
			public boolean onClickFirstBtn() {
				getClassPreorder(mClid);
				return true;
			}
			@Override
			public boolean onClickSecondBtn() {
				((Activity)mContext).finish();
				return true;
			}
		};
		dialog.setOnTouchOutsideCallback(new GenDialog.OnGenDialogCallback() {
			public void onDialogCallback(boolean hasDoing, Object object) {
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				((Activity)mContext).finish();
			}
		});
		dialog.show();
		dialog.show();
		dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		dialog.setMessage(Html.fromHtml(mLesson.getFreeMsg()));
		dialog.setButtonVisiable(0, 0, View.GONE);
		dialog.setFirstText(mContext.getString(R.string.commit));
		dialog.setSecoundText(mContext.getString(R.string.cancel));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes the activity on return if the trial has ended, a preorder was refused with "200",
		// and the user still has not logged in.
		if(mCheckByLogin && mIsFreeTimeOver && !GenConfigure.getIsLogined(mContext)){
			finish();
		}
	}
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		// Trial expired: the pager is hidden behind the title bar. Types 3, 7, 9 and 10 get the
		// trial-teaching notice, and all other types get the payment prompt.
		if(102 == what){	// 试听时间到
			mIsFreeTimeOver = true;
			gvp_pager.setVisibility(View.GONE);
			tb_titlebar.setVisibility(View.VISIBLE);
			int classType = mLesson.getClassType();
			if(GenConstant.DEBUG) Log.d(TAG, "classType : " + classType);
			if(3 == classType || 7 == classType || 9 == classType || 10 == classType){	// 试教效果
				showThrOtoDialog();
			}else{
				showPayAlertDialog();
			}
		}else if(120 == what){	// 订单支付
			CategoryInfo categoryInfo = (CategoryInfo) result;
			// This local type is the id of the chosen pay method, not the class type field. 1
			// places a normal order (1153), 2 places a coupon order (1518), and any other id
			// places nothing. Integer.valueOf throws if the id is not numeric.
			int type = Integer.valueOf(categoryInfo.getId());
			switch (type) {
				case 1:
					putClassOrder(mClid, 1);
					break;
				// 优惠券支付
				case 2:
					putClassCcouponOrder(mClid, 1);
					break;	
				default:
					break;
			}
			if(mPayDialog != null){
				mPayDialog.dismiss();
			}
		} else if(119 == what ){	// 重新获取预约单
			getClassPreorder(mClid);
		} else if(114 == what ){	// 显示收费对话框
			showPayAlertDialog();
		}
	}
	/**
	 * Builds the pages, opens on the lesson page (index 1), gives each page the lesson through
	 * OnPreFetchLessonCallback and starts the duration timer. The mHasInitUI guard makes later
	 * calls do nothing beyond hiding the fail view. Every page must implement
	 * OnPreFetchLessonCallback, or the cast fails.
	 */
	private void initLessonUI(final LessonInfo lesson){
		hideFailView();
		if(!mHasInitUI){
			tb_titlebar.setVisibility(View.GONE);
			mFragmentList = initFragmentList(lesson, gvp_pager);
			gvp_pager.setAdapter(new LessonPagerAdapter(getSupportFragmentManager()));
			mLastIndex = 1;
			gvp_pager.setCurrentItem(mLastIndex);
			if(mFragmentList != null){
				for(int i=0;i<mFragmentList.size();i++){
					((OnPreFetchLessonCallback)mFragmentList.get(i)).onPreFetcheLesson(lesson);
				}
			}

			// No delay and a one-millisecond period, so mTimeCount grows by about one per
			// millisecond for the life of the activity.
			mLessonTimer.schedule(new TimerTask() {
				public void run() {
					mTimeCount++;
				}
			}, 0, 1);
			
			if(Validator.isEffective(lesson.getToast())){
				final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null); 
				// A lesson toast message is posted to the handler, so its dialog is shown on the
				// handler's thread after this method returns.
				mHandler.post(new Runnable() {
					public void run() {
						dialog.show();
						
						dialog.setTitleStr(HardWare.getString(mContext, R.string.lesson_alert));
						dialog.setMessage(lesson.getToast());
					}
				});
			}
			mHasInitUI = true;
		}
	}
	
	@Override
	protected void init() {
		super.init();
		gvp_pager.setIntercepted(false);
		// The lesson request started here is what eventually leads to initLessonUI through
		// onSearchFinised.
		preFetchLesson(mClid);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 不锁屏
	}
	
	public void slideTo(int pageNum){
		gvp_pager.setCurrentItem(pageNum);
	}

	/**
	 * Returns null before the page list exists; afterwards it returns the page at the pager's
	 * current index.
	 */
	public Fragment getCurFragment(){
		Fragment f = null;
		if(mFragmentList != null){
			return mFragmentList.get(gvp_pager.getCurrentItem());
		}
		return f;
	}
	@Override
	public void onBackPressed() {
		// Back on the lesson page decides how to leave; back on any other page returns to the
		// lesson page at index 1.
		if(1 == gvp_pager.getCurrentItem()){
			if(mIsRecordNow){
				if(mLesson != null){
					int statue = mLesson.getLessonStatue();
					// In recording mode, a lesson status of 3 asks for confirmation before
					// closing; other statuses close at once.
					if(3 == statue){
						final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
						dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
							public void onDialogCallback(boolean hasDoing, Object object) {
								finish();
							}
						});
						dialog.show();
						dialog.setButtonVisiable(0, 0, View.GONE);
						dialog.setFirstText(HardWare.getString(mContext, R.string.exit_lesson));
						dialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
						dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
						dialog.setSecoundText(HardWare.getString(mContext, R.string.stay_lesson));
						dialog.setTitleStr(getString(R.string.alert));
						dialog.setMessage("您确定退出课堂吗？退出后本课会保存在个人中心-我的备课中，您可以继续上课。");
					}else{
						finish();
					}
				}else{
					finish();
				}
			}else{
				// Outside recording mode, a lesson whose status is not 2 asks the server first
				// (1344), and the answer is handled in onSearchFinised.
				if(mLesson != null && 2 != mLesson.getLessonStatue()){
					preQuitClass(mClid, mLesson.isTeacherClickAble());
				}else{
					finish();
				}
			}
		} else {
			slideTo(1);
		}
	}
	
	/**
	 * On confirm, a teacher sends the forced quit (1345), which closes the activity once the
	 * response arrives. A student is sent to the comment screen if no comment exists yet, and then
	 * the activity closes. The second button is hidden unless the info has a force-quit button.
	 */
	private void showExitDialog(final DialogTipsInfo dialogInfo){
		GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, dialogInfo);
		dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
			public void onDialogCallback(boolean hasDoing, Object object) {
				if(3 == mAsRole){
					teacherQuitClass(mClid);
				}else{
					if(!dialogInfo.isHasComment()){
						Intent intent = new Intent(mContext, TeacherCommentActivity.class);
						intent.putExtra("Clid", mClid);
						startActivity(intent);
					}
					finish();
				}
			}
		});
		dialog.show();
		if(dialogInfo.isHasforcequitBtn()){
			dialog.setButtonVisiable(0, 0, View.GONE);
		}else{
			dialog.setButtonVisiable(View.GONE, 0, View.GONE);
		}
		dialog.setFirstText(HardWare.getString(mContext, R.string.exit_commit));
		dialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
		dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
		dialog.setSecoundText(HardWare.getString(mContext, R.string.stay_lesson));
		// An empty title is replaced inside dialogInfo itself with the generic alert string before
		// it is shown as HTML.
		if(!Validator.isEffective(dialogInfo.getTitle())){
			dialogInfo.setTitle(getString(R.string.alert));
		}
		dialog.setTitleStr(Html.fromHtml(dialogInfo.getTitle()));
		dialog.setMessage(Html.fromHtml(dialogInfo.getIntro()));
	}
	
	
	/**
	 * resType 1 selects images, 2 handouts and 3 PC handouts. Only the first assistant grid page
	 * is used. A pos at or beyond the list size, or an empty list, shows the "add on the
	 * blackboard" alert. On success the chosen position is stored as clid plus "_" plus pos, for
	 * example clid "abc" and pos 2 give "abc_2".
	 */
	public void loadLessonRes2Blackboard(int resType, int pos){
		if(mFragmentList!=null){
			for (int i=0;i<mFragmentList.size();i++)
			{
				Fragment fragment = mFragmentList.get(i);
				if(fragment instanceof TeachingAssisGridFragment){
					List<Object> list = ((TeachingAssisGridFragment) fragment).getListData(resType);
					String typeStr = HardWare.getString(mContext, R.string.image);
					if(2 == resType){	// 讲义
						typeStr = HardWare.getString(mContext, R.string.handout);
					}else if(3 == resType){	// PC讲义
						typeStr = HardWare.getString(mContext, R.string.pc_handout);
					}
					if(list != null && list.size() > 0){
						if(pos >= list.size()){
							showAlertDialog(typeStr);
							break;
						}
						if(GenConstant.DEBUG) Log.d(TAG, "loadLessonRes2Blackboard size : " + list.size() + " pos : " + pos);
						loadLessonRes2Blackboard((CategoryInfo)list.get(pos));
						if(2 == resType){	// 记录上次的位置
							GenConfigure.setBlackHandoutPosistion(mContext, mClid + "_" +pos);
						}else if(1 == resType){
							GenConfigure.setBlackImagePosistion(mContext, mClid + "_" +pos);
						}else if(3 == resType){	// PC讲义
							GenConfigure.setBlackPCPosistion(mContext, mClid + "_" +pos);
						}
					}else{
						showAlertDialog(typeStr);
					}
					break;
				}
			}
		}
	}
	
	private void showAlertDialog(String typeStr){
		GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
		dialog.show();
		dialog.setButtonVisiable(0, View.GONE, View.GONE);
		dialog.setFirstText(HardWare.getString(mContext, R.string.i_know));
		dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		dialog.setMessage("请把黑板向右滑动去添加" + typeStr + "！");
	}
	
	/**
	 * Each teacher lesson page, plain or video, gets a new CategoryInfo carrying only the
	 * resource's image URL. Since res is replaced inside the loop, a later page copies from the
	 * already rebuilt object.
	 */
	public void loadLessonRes2Blackboard(CategoryInfo res){
		for (int i=0;i<mFragmentList.size();i++)
		{
			Fragment fragment = mFragmentList.get(i);
			if(fragment instanceof TeacherLessonFragment || fragment instanceof TeacherVideoLessonFragment){
				String tmpImage = res.getImageUrl();
				CategoryInfo tmpCate = new CategoryInfo();
				tmpCate.setImageUrl(tmpImage, 2012, true);
				res = tmpCate;
				if(fragment instanceof TeacherLessonFragment){
					((TeacherLessonFragment)fragment).loadImage2BlackBoard(6, res, "", true, null, false);
				}else if(fragment instanceof TeacherVideoLessonFragment){
					((TeacherVideoLessonFragment)fragment).loadImage2BlackBoard(6, res, "", true, null, false);
				}
			}
		}
	}
	
	/**
	 * The page number is sent to every exam page in the list, not just the first.
	 */
	public void flitPdf(int page){
		if(GenConstant.DEBUG) Log.d(TAG, "flitPdf : " + page);
		for (int i=0;i<mFragmentList.size();i++)
		{
			Fragment fragment = mFragmentList.get(i);
			if(fragment instanceof ExamLessonFragment){
				((ExamLessonFragment)fragment).flit2Page(page);
			}
		}
	}
	/**
	 * Returns true only for the lesson request code 1305, and false for every other request.
	 */
	@Override
	protected boolean showDialog(Message msg) {
		return 1305 == msg.arg1;
	}
	
	@Override
	protected boolean closeDialog(Message msg) {
		return 1305 == msg.arg1;
	}
	
	/**
	 * Returns the raw tick count in milliseconds, not seconds.
	 */
	public int getDuring(){
		return mTimeCount;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// playView is a static field on the application, so one player view is paused for the
		// whole app.
		if(BaseApplication.playView != null){
			BaseApplication.playView.onPause();
		}
	}
	@Override
	protected void onDestroy() {
		// Duration is reported in seconds unless the lesson is still unpaid (free is 1); for
		// example, a count of 125000 reports 125. If mLesson is null, nothing is reported.
		if(mLesson != null && 1 != mLesson.getFree()){
			reportDuration(mClid, mTimeCount / 1000);
		}
		try {
			mLessonTimer.cancel();
		} catch (Exception e) {}
		mLessonTimer = null;
		// If no trial thread was started, or it has already ended and cleared the field, this call
		// throws and the empty catch absorbs it.
		try {
			mFreeThread.interrupt();
		} catch (Exception e) {}
		try {
			System.gc();
		} catch (Exception e) {}
		// The shared player view is destroyed and the static field cleared so no later screen gets
		// this activity's player.
		if(BaseApplication.playView != null){
			BaseApplication.playView.onDestroy();
			BaseApplication.playView = null;
		}
		super.onDestroy();
	}
	/**
	 * Sets the arrow view's bottom margin to the given page's bottom height so the arrows sit just
	 * above that page's bottom bar.
	 */
	public void setOtherView(OnGetBottomHeightCallback fragment){
		if(GenConstant.DEBUG) Log.d(TAG, "getBottomHeight : " + fragment.getBottomHeight());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_other.getLayoutParams();
		params.setMargins(0, 0, 0, fragment.getBottomHeight());
		v_other.setLayoutParams(params);
	}
	@Override
	public void onSelected(final int curIndex, final Fragment curFragment) {
		// Before the pages are built, the margin update waits 500 ms. Every page must implement
		// OnGetBottomHeightCallback, or the cast fails.
		if(mHasInitUI){
			setOtherView((OnGetBottomHeightCallback)curFragment);
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setOtherView((OnGetBottomHeightCallback)curFragment);
				}
			}, 500);
		}
		
		// The left arrow is hidden on the first page and the right arrow on the last page.
		giv_left.setVisibility(curIndex <=0 ? View.GONE : View.VISIBLE);
		giv_right.setVisibility(curIndex >= mFragmentList.size() - 1 ? View.GONE : View.VISIBLE);
		// Only students landing on a page other than the lesson or HTML page are checked. For
		// trial class types 3, 7, 9 and 10, an outsider user is told the feature is for one-to-one
		// students. For other types, a lesson still in the trial state (free is 0) gets the
		// payment prompt. Dismissing either dialog slides back to the lesson page.
		if(3 != mAsRole && !(curFragment instanceof StudentLessonFragment) && !(curFragment instanceof LessonHtmlFragment)){
			UserInfo teacher = mLesson.getTuser();
			UserInfo student = mLesson.getSuser();
			String urid = GenConfigure.getUserId(mContext);
			int classType = mLesson.getClassType();
			if((3 == classType || 7 == classType || 9 == classType || 10 == classType) && !urid.equals(teacher.getUserId()) && !urid.equals(student.getUserId())){
				final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						slideTo(1);
					}
				});
				dialog.show();
				dialog.setButtonVisiable(0, View.GONE, View.GONE);
				dialog.setFirstText(HardWare.getString(mContext, R.string.i_know));
				dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
				dialog.setMessage("此功能仅对正在进行1对1辅导的同学开放，快去首页【我要1对1辅导】预约老师吧！");
			}
			if(3 != classType && 7 != classType && 9 != classType && 10 != classType){
				if(mLesson.getFree() == 0){
					final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							slideTo(1);
						}
					});
					dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
						public void onDialogCallback(boolean hasDoing,	Object object) {
							getClassPreorder(mClid);
							dialog.dismiss();
						}
					});
					dialog.show();
					dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
					dialog.setMessage(Html.fromHtml(mLesson.getOtnopaymsg()));
					dialog.setButtonVisiable(0, 0, View.GONE);
					dialog.setFirstText(mContext.getString(R.string.commit));
					dialog.setSecoundText(mContext.getString(R.string.cancel));
				}
			}
		}
		
		if(curFragment instanceof ExamLessonFragment){
			gvp_pager.performClick();
		}
	}

	@Override
	public void onUnSelected(final int lastIndex, Fragment lastFragment) {
		// Leaving the notes page while logged in saves the note bitmap. The success callback
		// passes the file path as objs[0] and the visibility flag as objs[1], which go into
		// saveNote (1260).
		if(lastFragment instanceof StudentNoteFragment ){
			if(GenConfigure.getIsLogined(mContext)){
				((StudentNoteFragment)lastFragment).saveNoteBitmap(new OnOperateListener() {
					@Override
					public boolean onSuccess(Object... objs) {
						ImageAble img = new ImageAble();
						img.setLocalImagePath(""+objs[0] , 2001, true);
						saveNote(mClid, (Boolean)objs[1], "0", img);
						return true;
					}
					
					@Override
					public boolean onFail(Object... objs) {
						HardWare.ToastShort(mContext, R.string.save_note_fail);
						return true;
					}
					
					@Override
					public boolean onCancel(Object... objs) {
						return true;
					}
				});
			}
		} else if(lastFragment instanceof AbstractLessionQuestionFragment){
			((AbstractLessionQuestionFragment)lastFragment).showSoftKeyboard(false);
		}
	}
	
	/**
	 * 预请求课堂数据
	 * @param clid
	 */
	public void preFetchLesson(String clid ){
		if(GenConstant.DEBUG) Log.d(TAG, "PreFetchLesson start");
		int dataType = 1305;
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + dataType);
		mapArgs.put("DataType", dataType);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("clid", clid);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * 保存笔记
	 * @param clid
	 * @param visible
	 * @param rurid
	 * @param img
	 */
	public void saveNote(String clid, boolean visible, String rurid, ImageAble img){
		if(GenConstant.DEBUG) Log.d(TAG, "SaveNote start");
		int dataType = 1260;
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + dataType);
		mapArgs.put("DataType", dataType);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("clid", clid);
		mapArgs.put("visible", visible);
		mapArgs.put("rurid", rurid);
		mapArgs.put("img", img);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * 上报课程时长
	 * @param clid
	 * @param dur
	 */
	public void reportDuration(String clid, int dur){
		if(GenConstant.DEBUG) Log.d(TAG, "ReportDuration start");
		int dataType = 1339;
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + dataType);
		mapArgs.put("DataType", dataType);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("clid", clid);
		mapArgs.put("dur", dur);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * 获取课程预约单
	 * @param clid
	 */
	public void getClassPreorder(String clid){
		if(GenConstant.DEBUG) Log.d(TAG, "getClassPreorder start");
		int dataType = 1152;
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + dataType);
		mapArgs.put("DataType", dataType);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * 是否提示退出课堂
	 * @param clid
	 */
	private void preQuitClass(String clid, boolean endbtnclick){
		if(GenConstant.DEBUG) Log.d(TAG, "preQuitClass start");
		int dataType = 1344;
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + dataType);
		mapArgs.put("DataType", dataType);
		mapArgs.put("endbtnclick", endbtnclick);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * 老师强制退出课堂
	 * @param clid
	 */
	private void teacherQuitClass(String clid){
		if(GenConstant.DEBUG) Log.d(TAG, "TeacherQuitClass start");
		int dataType = 1345;
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + dataType);
		mapArgs.put("DataType", dataType);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * 获取屏蔽消息用户列表
	 */
	private void getChatUser(int type, String groups){
		if(GenConstant.DEBUG) Log.d(TAG, "getChatUser start");
		int dataType = 1210;
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + dataType);
		mapArgs.put("DataType", dataType);
		mapArgs.put("type", type);
		mapArgs.put("groups", groups);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	/**
	 * 下单
	 * @param clid
	 * @param origin
	 */
	private void putClassOrder(String clid, int origin){
		if(GenConstant.DEBUG) Log.d(TAG, "putClassOrder start");
		int dataType = 1153;
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + dataType);
		mapArgs.put("DataType", dataType);
		mapArgs.put("clid", clid);
		mapArgs.put("origin", origin);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * 券下单
	 * @param clid
	 * @param orgin
	 */
	public void putClassCcouponOrder(String clid, int orgin){
		if(GenConstant.DEBUG) Log.d(TAG, "putClassCcouponOrder start");
		int dataType = 1518;
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + dataType);
		mapArgs.put("DataType", dataType);
		mapArgs.put("clid", clid);
		mapArgs.put("origin", orgin);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
}

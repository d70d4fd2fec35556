/*
 * Runs the teacher side of a recorded lesson. It records audio while writing every live blackboard
 * action (strokes, scrolls, page turns and placed images) as a timestamped JSON entry appended to
 * an XML file whose root tag stays open until the lesson ends. onPreFetcheLesson prepares the
 * recorder and either creates that file with initial pen color and size events, or replays an
 * existing one through a SAX parse and reopens it for appending. The Start button first starts
 * recording and later ends the lesson, and a worker thread then waits for the recorder's ready
 * callback, closes the root tag, saves the status locally and uploads or leaves. A phone-state
 * receiver pauses around calls, and mFileOutPutStream, mRecorder, mCurPage, mBlackMap and mMaxYMap
 * are shared by all these paths.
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
import android.media.MediaPlayer;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.audio.AACAudioRecorder;
import com.evdeto.brushes.SimpleBlackBoradView;
import com.evdeto.database.ClassDataHelper;
import com.evdeto.exam.info.AnswerPaperInfo;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.SmlSubjectAnswertInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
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
import com.evdeto.rtmp.AudioCenter;
import com.evdeto.user.teacher.MyHistoryClassColumnsActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.VerticalSeekBar.VerticalSeekBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;
import com.zenvitor.library.util.XMLFileEditor;
import com.zenvitor.library.util.XMLParserHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Overrides the base lesson fragment's layout hooks and event callbacks. Every board change made
 * here goes through appendXmlFile, which both posts the event to mHandler and writes it to the log
 * file.
 */
public class TeacherVideoLessonFragment extends AbstractLessonFragment {
	private final static String MYTAG = "TeacherVideoLessonFragment";
	LinearLayout ll_pause_dialog;
	Button btn_continue_dialog;
	/**
	 * Registered in init and unregistered in onDestroy. It receives outgoing-call broadcasts and
	 * phone-state changes.
	 */
	private BroadcastReceiver mPhoneReceiver = new BroadcastReceiver() {
		// Records whether the current call began by ringing. It only selects which log text is
		// printed on off-hook and idle.
		private boolean incomingFlag = false;
		// Set only when the recorder was recording at the moment a call paused the lesson. This
		// way the end of a call resumes a lesson the call interrupted, and never one the teacher
		// had already stopped.
		private boolean pausedByCall = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Only the outgoing-call broadcast carries the number in EXTRA_PHONE_NUMBER. Any other
			// broadcast is treated as a phone-state change, and its state is read from
			// TelephonyManager instead of from the intent.
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				incomingFlag = false;
				String phoneNumber = intent
						.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				if(GenConstant.DEBUG)
					Log.i(MYTAG, "call OUT:" + phoneNumber);
				if (null != mRecorder && mRecorder.isRecording())
					pausedByCall = true;
				// pauseLesson runs even when nothing is recording; in that case pausedByCall stays
				// false, so the end of the call will not start recording.
				pauseLesson();
			} else {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String phone_number = intent
						.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				// An outgoing call or ringing pauses. IDLE resumes only a lesson that a call
				// paused while it was recording. Off-hook only logs.
				switch (tm.getCallState()) {

				case TelephonyManager.CALL_STATE_RINGING:
					incomingFlag = true;
					if(GenConstant.DEBUG)
						Log.i(MYTAG, "RINGING :" + phone_number);
					if (null != mRecorder && mRecorder.isRecording())
						pausedByCall = true;
					pauseLesson();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (incomingFlag) {
						if(GenConstant.DEBUG)
							Log.i(MYTAG, "incoming ACCEPT :" + phone_number);
						
					} else {
						if(GenConstant.DEBUG)
							Log.i(MYTAG, "outcoming ACCEPT :" + phone_number);
					}
					break;

				case TelephonyManager.CALL_STATE_IDLE:
					if (incomingFlag) {
						if(GenConstant.DEBUG)
							Log.i(MYTAG, "incoming IDLE");
					} else {
						if(GenConstant.DEBUG)
							Log.i(MYTAG, "outcoming IDLE");
					}
					if (pausedByCall) {
						pausedByCall = false;
						resumeLesson();
					}
					break;
				}
			}
		}

	};
	TextView tv_depot_infomation;
	TextView tv_date;
	TextView tv_during;
	Button btn_start;
	TextView tv_timer;
	Button btn_pause;
	Button btn_continue;
	View v_bottom;
	ImageView iv_num_left;
	ImageView iv_num_right;
	TextView tv_num;
	Button btn_load_subject;
	Button btn_load_answer;
	/**
	 * Append stream to the XML event log. It stays null until onPreFetcheLesson creates the file
	 * or parserXmlFile reopens it, and while it is null appendXmlFile and the base-event listener
	 * write nothing.
	 */
	private OutputStream mFileOutPutStream;
	/**
	 * Cleared by recorder state 2 and set by state 6 in the recorder callback. Because it is
	 * volatile, the end-of-lesson thread sees the write made on the recorder's callback thread.
	 */
	private volatile boolean mIsAudioReady; // the finishing thread waits on it
	private AACAudioRecorder mRecorder;
	/**
	 * Built as the class audio directory plus "<lesson id>.aac"; resumeLesson and the retry button
	 * prepare the recorder again on this same path.
	 */
	private String mAudioPath;
	/**
	 * Built as the class XML directory plus "<lesson id>.xml". Whether this file already exists
	 * decides between a fresh lesson and a resumed one.
	 */
	private String mVetorPath;
	/**
	 * Lesson key timestamp of the last scroll event that was logged; zero or less means no scroll
	 * has been logged yet.
	 */
	private long mLastScrollTime;

	@Override
	public View inflateTopView(LayoutInflater inflater, View root) {
		View view = inflater.inflate(R.layout.lession_teacher_top, null);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_during = (TextView) view.findViewById(R.id.tv_during);
		btn_start = (Button) view.findViewById(R.id.btn_start);
		tv_timer = (TextView) view.findViewById(R.id.tv_timer);
		btn_pause = (Button) view.findViewById(R.id.btn_pause);
		btn_continue = (Button) view.findViewById(R.id.btn_continue);
		// The shared top layout has a student area that this screen hides.
		view.findViewById(R.id.ll_student).setVisibility(View.GONE);
		return view;
	}

	@Override
	protected View inflateBlackboard(LayoutInflater inflater) {
		View view = super.inflateBlackboard(inflater);
		tv_depot_infomation = (TextView) view
				.findViewById(R.id.tv_depot_infomation);
		// 底部信息布局
		v_bottom = inflater.inflate(R.layout.lession_depot_bottom, null);
		iv_num_left = (ImageView) v_bottom.findViewById(R.id.iv_num_left);
		// Both arrows start disabled until onSearchFinised knows the subject count and the stored
		// position.
		iv_num_left.setEnabled(false);
		iv_num_right = (ImageView) v_bottom.findViewById(R.id.iv_num_right);
		iv_num_right.setEnabled(false);
		tv_num = (TextView) v_bottom.findViewById(R.id.tv_num);
		btn_load_subject = (Button) v_bottom.findViewById(R.id.btn_load_subject);
		btn_load_answer = (Button) v_bottom.findViewById(R.id.btn_load_answer);
		((ViewGroup) view.findViewById(R.id.fl_buttom)).addView(v_bottom);
		v_bottom.setVisibility(View.GONE);

		return view;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View root) {
		// No separate bottom view is used, because the subject bar is placed inside the blackboard
		// layout.
		return null;
	}

	@Override
	public int getColorPaletteHoldType() {
		return 0;
	}

	@Override
	public View inflateOtherView(LayoutInflater inflater, View root) {

		// Inflates the pause overlay, which the pause button shows and ContinueClickListener
		// hides.
		View view = inflater.inflate(R.layout.lession_pause_dialog, null);
		ll_pause_dialog = (LinearLayout) view
				.findViewById(R.id.ll_pause_dialog);
		btn_continue_dialog = (Button) view
				.findViewById(R.id.btn_continue_dialog);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.general_fl_top);
		root.setLayoutParams(params);
		ll_pause_dialog.setVisibility(View.GONE);
		return view;
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setRightOperation(getString(R.string.lesson_question));
		// Start stays disabled until onPreFetcheLesson or the status listener enables it according
		// to isTeacherClickAble.
		btn_start.setEnabled(false);
		btn_accessory.setVisibility(View.VISIBLE);
		mCurPenIndex = GenConfigure.getPenColorPosition(mContext);
		// mCurPenIndex indexes both PenOvalColors and PenColors, so the stored position must be a
		// valid index in both arrays.
		giv_colorpalette.setBackgroundResource(BlackgroundUtils.PenOvalColors[mCurPenIndex]);
		setSelectedPenColor(mCurPenIndex);
		int colorValue = getResources().getColor(
				BlackgroundUtils.PenColors[mCurPenIndex]);
		bv_slate.setPenColor(colorValue);
		
		int penSize = GenConfigure.getBlackPenSize(mContext);
		setPenSize(mPenSize);
		setSelectedPenSize(""+mPenSize);
		String penname = getPenSizeName(""+mPenSize);
		tv_pensize.setText(penname);
		bv_slate.setPenSize(penSize, penSize);
		tv_page.setVisibility(View.VISIBLE);
		
		// These action strings equal TelephonyManager.ACTION_PHONE_STATE_CHANGED and
		// Intent.ACTION_NEW_OUTGOING_CALL; the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		mContext.registerReceiver(mPhoneReceiver, filter); 
	}
    
   

	@Override
	protected void setListener() {
		super.setListener();
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((LessonViewPagerActivity) mContext).onBackPressed();
			}
		});
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提问
				( (LessonViewPagerActivity)mContext).slideTo(2);
			}
		});

		// Pause hides itself and shows Continue and the full overlay; ContinueClickListener
		// reverses all three changes.
		btn_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_pause.setVisibility(View.GONE);
				btn_continue.setVisibility(View.VISIBLE);
				ll_pause_dialog.setVisibility(View.VISIBLE);
				pauseLesson();
			}
		});
		btn_continue.setOnClickListener(new ContinueClickListener());
		btn_continue_dialog.setOnClickListener(new ContinueClickListener());

		// Giving the overlay a click listener makes it clickable, so taps on it are consumed and
		// never reach the board underneath.
		ll_pause_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// lock screen

			}
		});
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Disabled at once so a double tap cannot act twice. Every failure path re-enables
				// it, and on success the status listener or the recorder callbacks enable it again
				// later.
				btn_start.setEnabled(false);
				if (GenConstant.DEBUG)
					Log.d(MYTAG, "btn click staue : "
							+ mLesson.getLessonSatueCn(mContext));
				// Only the CanStart and CanEnd statuses act; any other status only refreshes the
				// label at the end.
				switch (mLesson.getLessonStatue()) {
				case LessonStatue.CanStart:
					try {
						// The Start event is written with this fixed timestamp instead of the
						// lesson key timestamp used by every other event.
						LessonEventInfo info = new LessonEventInfo(
								5000000000000L, LessonEventType.UserEvent);
						UserEventInfo user = new UserEventInfo(UserEventAction.Start);
						info.setUserEvent(user);
						// Recording starts only if the Start event reached the file. A failed
						// write leaves the status unchanged and makes the button tappable again.
						if (appendXmlFile(info)) {
							mRecorder.startRecoding();
							mLesson.setClickHandup(true);
							btn_pause.setVisibility(View.VISIBLE);
						} else {
							btn_start.setEnabled(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						btn_start.setEnabled(true);
					}
					break;
				case LessonStatue.CanEnd:
					// The End event is stamped with the current lesson key timestamp.
					LessonEventInfo canEnd = new LessonEventInfo(
							mLesson.getLessonKeyTimeStamp(), LessonEventType.UserEvent);
					UserEventInfo userCanEnd = new UserEventInfo(UserEventAction.End);
					canEnd.setUserEvent(userCanEnd);
					if (appendXmlFile(canEnd)) {
						// Stopping makes the recorder report state 6, which sets mIsAudioReady.
						// The thread below loops until then, so the closing tag, database update
						// and upload all come after that callback.
						mRecorder.stopRecording();
						new Thread(new Runnable() {
							@Override
							public void run() {
								while(!mIsAudioReady) {};
								// Closes the root element that createXmlFileWidthOutRootNoteEnd
								// left open. Before this the file is unterminated, and
								// parserXmlFile relies on that to restore an unfinished lesson.
								XMLFileEditor.appendXmlRootNoteEnd(mFileOutPutStream, "</MAP>");
								// Status 1 and the end time are saved before any upload. If no
								// upload happens the lesson stays at 1, while an upload result
								// makes onSearchFinised write 2 on success or 1 on failure.
								mLesson.setStatus(1);
								mLesson.setEtime(VeDate.getCurDayTime());
								Map<String, String> map = new HashMap<String, String>();
						        map.put("status", ""+mLesson.getStatus());
						        map.put("etime", ""+mLesson.getEtime());
								ClassDataHelper.getInstance(mContext).updateLesson(mLesson.getId(), map);
				                ((Activity)mContext).setResult(Activity.RESULT_OK);
				                // The upload runs only when the network is available and on Wi-Fi;
				                // otherwise the teacher goes straight to the history screen.
				                if( HardWare.isNetworkAvailable(mContext) && HardWare.isWiFi)
				                {
				                	// The real lesson time is only a fallback. When MediaPlayer
				                	// can prepare the AAC file, its duration in ms is divided to
				                	// whole seconds, for example 754300 becomes 754.
				                	long dur = mLesson.getRealLessonTime();
				                	MediaPlayer player = new MediaPlayer();
				                	try {
				                		player.setDataSource(mAudioPath);
										player.prepare();
										dur = player.getDuration() / 1000;
									} catch (Exception e) {
									}
				                	// The upload result returns to onSearchFinised as ClassUpload,
				                	// which saves the status, opens the history screen and
				                	// finishes the activity.
				                	classUpload(mClid, dur, mVetorPath, mAudioPath);
				                	player.release();
				                }
				                else {
				                	jump2TeachedClass();
									((Activity)mContext).finish();
				                }
							}
						}).start();
					}else {
						btn_start.setEnabled(true);
					}
					break;
				}
				// The label is refreshed from the current status after the switch, whether or not
				// the action succeeded.
				btn_start.setText(mLesson.getLessonSatueCn(mContext));
			}
		});

		gitv_pc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled during the load. A one-shot timer posts an UpdataUI message carrying
				// this view 500 ms later and then cancels itself.
				gitv_pc.setEnabled(false);
				String posStr = GenConfigure
						.getBlackPCPosistion(mContext);
				TeacherClassInfo tclass = mLesson.getTclass();
				if (GenConstant.DEBUG)
					Log.d(MYTAG, "posStr : " + posStr + " clid : "
							+ tclass.getId());
				// The stored position has the form "<class id>_<index>". If it belongs to another
				// class it is reset to "<id>_-1", so the load below starts at index 0.
				if (!posStr.startsWith(tclass.getId() + "_")) {
					posStr = tclass.getId() + "_" + -1;
					GenConfigure.setBlackPCPosistion(mContext, posStr);
				}
				// "_" is swapped for "@" before splitting. For example "42_3" becomes ["42","3"],
				// giving pos 3, and resource 4 (pos + 1) is requested. An id containing "_" would
				// shift the index into strs[2].
				String[] strs = posStr.replace("_", "@").split("@");
				int pos = DataConverter.parseInt(strs[1]);
				
				
				((LessonViewPagerActivity) mContext).loadLessonRes2Blackboard(
						3, pos + 1);
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						HardWare.sendMessage(mHandler,
								MessageConstant.UpdataUI, 3, 1, gitv_pc);
						timer.cancel();
					}
				}, 500);

			}
		});
		gitv_handout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as the PC button, using the handout position preference and type
				// argument 2.
				gitv_handout.setEnabled(false);
				String posStr = GenConfigure
						.getBlackHandoutPosistion(mContext);
				TeacherClassInfo tclass = mLesson.getTclass();
				if (GenConstant.DEBUG)
					Log.d(MYTAG, "posStr : " + posStr + " clid : "
							+ tclass.getId());
				if (!posStr.startsWith(tclass.getId() + "_")) {
					posStr = tclass.getId() + "_" + -1;
					GenConfigure.setBlackHandoutPosistion(mContext,
							posStr);
				}
				String[] strs = posStr.replace("_", "@").split("@");
				int pos = DataConverter.parseInt(strs[1]);
				((LessonViewPagerActivity) mContext).loadLessonRes2Blackboard(
						2, pos + 1);
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						HardWare.sendMessage(mHandler,
								MessageConstant.UpdataUI, 3, 1, gitv_handout);
						timer.cancel();
					}
				}, 500);

			}
		});
		gitv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as the PC button, using the image position preference and type
				// argument 1, without the debug log.
				gitv_image.setEnabled(false);
				String posStr = GenConfigure
						.getBlackImagePosistion(mContext);
				TeacherClassInfo tclass = mLesson.getTclass();
				if (!posStr.startsWith(tclass.getId() + "_")) {
					posStr = tclass.getId() + "_" + -1;
					GenConfigure.setBlackImagePosistion(mContext,
							posStr);
				}
				String[] strs = posStr.replace("_", "@").split("@");
				int pos = DataConverter.parseInt(strs[1]);
				((LessonViewPagerActivity) mContext).loadLessonRes2Blackboard(
						1, pos + 1);
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						HardWare.sendMessage(mHandler,
								MessageConstant.UpdataUI, 3, 1, gitv_image);
						timer.cancel();
					}
				}, 500);
			}
		});
		bv_slate.setOnWriteListener(new SimpleBlackBoradView.OnWriteListener() {
			@Override
			public void onWrite(boolean isHistoryData, DrawEventInfo event, int realX,
					int realY) {
				// Only live strokes are logged; strokes replayed from history are already in the
				// file. An undo step is recorded only when the write succeeded and the event is
				// ACTION_UP, giving one step per finished stroke.
				if (!isHistoryData) {
					LessonEventInfo info = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(),
							 LessonEventType.BlackboardEvent);
					BlackboardEventInfo balckboard = new BlackboardEventInfo(BlackboardAction.Write);
					balckboard.setDraw(event);
					info.setBlackboardEvent(balckboard);
					if(appendXmlFile(info) 
							&& MotionEvent.ACTION_UP == event.getActionMasked()) {
						
						putStep(balckboard);
					}
					
					// Writing on the board closes any open color/size panel and the accessory
					// panel.
					if (lay_color_size.getVisibility() == View.VISIBLE){
						ll_colorpalette.setSelected(false);
						lay_color_size.setVisibility(View.GONE);
						
					} 
					if (lay_accessory.getVisibility() == View.VISIBLE) {
						lay_accessory.setVisibility(View.GONE);
						btn_accessory.setSelected(lay_accessory
								.getVisibility() == View.VISIBLE ? true : false);
					}
				}
				if(GenConstant.DEBUG) Log.d(MYTAG, "mMaxYMap : " + mMaxYMap + " mCurPage : " + mCurPage);
				//记录当前书写最大高度
				try {
					// mMaxYMap holds, for each page, the lowest Y reached by ink, and checkCanvas
					// places new images below it. Only pages already in the map are updated, for
					// example 300 becomes 450 when realY is 450.
					if (null != mMaxYMap
							&& mMaxYMap.containsKey(mCurPage)) {
						int curY = mMaxYMap.get(mCurPage);
						if (curY < realY) {
	
							mMaxYMap.put(mCurPage, realY);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		svsb_bar.setOnSeekBarListiener(new VerticalSeekBar.OnSeekBarListiener() {
			@Override
			public void onTouchUp(VerticalSeekBar seekBar) {
				// Touch-up only logs the position; scrolling and logging happen in
				// onProgressChanged.
				float progress = seekBar.getProgress();
				float max = seekBar.getMax();
				if(GenConstant.DEBUG) Log.d(MYTAG, "progress : " + progress + " max : " + max);
			}
			
			@Override
			public void onTouchDown(VerticalSeekBar seekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(VerticalSeekBar seekBar, int progress,
					boolean fromUser) {
				// Scrolls in proportion to the bar. For example progress 50 of 100 with a 2000 px
				// board in an 800 px viewport gives scrollTo(0, 600).
				float scale = (float)progress / seekBar.getMax();
				gsv_slate.scrollTo(0, (int) ((bv_slate.getHeight() - gsv_slate.getHeight()) * scale));
				long timeStamp = mLesson.getLessonKeyTimeStamp();
				// Logging is throttled. The first change is always logged, and later ones only
				// when more than 100 key-timestamp units have passed: with the last log at 1000, a
				// change at 1080 is skipped and one at 1120 is logged.
				if (mLastScrollTime <= 0 || timeStamp - mLastScrollTime > 100) {
					LessonEventInfo info = new LessonEventInfo(timeStamp, LessonEventType.BlackboardEvent);
					BlackboardEventInfo balckboard = new BlackboardEventInfo(BlackboardAction.Scroll);
					// The scroll is stored as a 0..1 fraction of the bar, not in pixels.
					balckboard.setScrolly((float)progress / seekBar.getMax());
					info.setBlackboardEvent(balckboard);
					appendXmlFile(info);
					mLastScrollTime = timeStamp;
				}
				
			}
		});
		btn_last_page.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both page buttons are disabled until the UpdataUI messages below arrive.
				// mLastPage keeps the old index, and mCurPage is changed before the Page event is
				// built.
				btn_last_page.setEnabled(false);
				btn_next_page.setEnabled(false);
				mLastPage = mCurPage;
				LessonEventInfo lesson = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
				BlackboardEventInfo black = new BlackboardEventInfo(BlackboardAction.Page);
				black.setPage(--mCurPage);
				lesson.setBlackboardEvent(black);
				appendXmlFile(lesson);
				// arg2 is 1 when a page exists before the new current page and 2 on the first
				// page.
				HardWare.sendMessage(mHandler,
						MessageConstant.UpdataUI, 3, mCurPage > 0 ? 1 : 2, btn_last_page);
				HardWare.sendMessage(mHandler,
						MessageConstant.UpdataUI, 3, 1, btn_next_page);
			}
		});
		btn_next_page.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the previous-page button but increments mCurPage, and sends arg2 1 for
				// both buttons.
				btn_last_page.setEnabled(false);
				btn_next_page.setEnabled(false);
				mLastPage = mCurPage;
				LessonEventInfo lesson = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
				BlackboardEventInfo black = new BlackboardEventInfo(BlackboardAction.Page);
				black.setPage(++mCurPage);
				lesson.setBlackboardEvent(black);
				appendXmlFile(lesson);
				HardWare.sendMessage(mHandler,
						MessageConstant.UpdataUI, 3, 1, btn_last_page);
				HardWare.sendMessage(mHandler,
						MessageConstant.UpdataUI, 3, 1, btn_next_page);
			}
		});
		bv_slate.setOnBlackboardPageChangeListener(new SimpleBlackBoradView.OnBlackboardPageChangeListener() {
			
			@Override
			public void onPageChange(SimpleBlackBoradView view, Canvas canvas, List<Object> savePath, boolean isControler) {
				if (GenConstant.DEBUG)
					Log.d(MYTAG,
							"onPageChange curPage : " + mCurPage + " isControler : " + isControler);
				// For the controlling side, savePath is stored under the current page index, and
				// the page gets a max-Y entry of 0 if it has none.
				if (isControler) {
					mBlackMap.put(mCurPage, savePath);
					if (!mMaxYMap.containsKey(mCurPage))
						mMaxYMap.put(mCurPage, 0);
				}
				// The total shown is the number of pages in mMaxYMap. For example mCurPage 1 with
				// three entries shows "2/3".
				tv_page.setText(String.valueOf(mCurPage + 1) + "/" + mMaxYMap.size());
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						HardWare.sendMessage(mHandler,
								MessageConstant.UpdataUI, 3, mCurPage > 0 ? 1 : 2, btn_last_page);
						HardWare.sendMessage(mHandler,
								MessageConstant.UpdataUI, 3, 1, btn_next_page);
						timer.cancel();
					}
				}, 500);
				
			}
		});
		iv_num_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current subject number is read back from the label, so the label text is the
				// only record of the selection. changeSubjectNum does not clamp; only the arrows'
				// enabled state keeps the number in range.
				AnswerPaperInfo paper = mLesson.getPaperInfo();
				if(null == paper)
					return;
				List<SmlSubjectAnswertInfo> list = paper.getSubjectAnswerList();
				if (null != list && list.size() > 0) {
					String numstr = tv_num.getText().toString();
					int lastNum = DataConverter.parseInt(numstr);
					int nextNum = lastNum - 1;
					changeSubjectNum(nextNum, list);
				}
			}
		});
		iv_num_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same as the left arrow, moving one subject forward.
				AnswerPaperInfo paper = mLesson.getPaperInfo();
				if(null == paper)
					return;
				List<SmlSubjectAnswertInfo> list = paper.getSubjectAnswerList();
				if (null != list && list.size() > 0) {
					String numstr = tv_num.getText().toString();
					int lastNum = DataConverter.parseInt(numstr);
					int nextNum = lastNum + 1;
					changeSubjectNum(nextNum, list);
				}
			}
		});
		btn_load_subject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnswerPaperInfo paper = mLesson.getPaperInfo();
				if(null == paper)
					return;
				final List<SmlSubjectAnswertInfo> list = paper.getSubjectAnswerList();
				if (null != list && list.size() > 0) {
					String numstr = tv_num.getText().toString();
					int num = DataConverter.parseInt(numstr);
					// The label is 1-based, so label 3 selects list index 2.
					final SmlSubjectAnswertInfo subject = list.get(num - 1);
					final List<CategoryInfo> subjectImages = subject.getSubjectImageList();
					if(null != subjectImages && subjectImages.size() > 0) {
						// Images are placed one at a time on a worker thread. Each sets
						// mLoadingBitmap and waits for it to turn false before the next image, so
						// pages and positions are computed in order.
						Thread thead = new Thread( new Runnable() {
							@Override
							public void run() {
								for(CategoryInfo subjectimage : subjectImages) {
									if (GenConstant.DEBUG)
										Log.d(MYTAG, "load : url : " + subjectimage.getImageUrl());
									
									mLoadingBitmap = true;
									loadImage2BlackBoard(
											10, 
											subjectimage, subject.getHint(), true, null, false);
									
									while(mLoadingBitmap) {};
								}
							}
						});
						thead.start();
						
					}else {
						HardWare.ToastShort(mContext,R.string.no_question);
					}
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							HardWare.sendMessage(mHandler,
									MessageConstant.UpdataUI, 3, 1, btn_load_subject);
							timer.cancel();
						}
					}, 500);
				}
				
			}
		});
		btn_load_answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Loads the selected subject's solution images in the same one-at-a-time way, then
				// moves to the next subject.
				AnswerPaperInfo paper = mLesson.getPaperInfo();
				if(null == paper)
					return;
				List<SmlSubjectAnswertInfo> list = paper.getSubjectAnswerList();
				if (null != list && list.size() > 0) {
					int nextNum = 0;
					SmlSubjectAnswertInfo subject = null;
					// A single-subject paper always uses index 0 and never changes the label.
					if(list.size() == 1) {
						subject = list.get(0);
					}else {
						String numstr = tv_num.getText().toString();
						int num = DataConverter.parseInt(numstr);
						// A label beyond the list is pulled back by one. nextNum stays on the last
						// subject once it is reached: with 5 subjects, label 3 gives nextNum 4 and
						// label 5 gives nextNum 5.
						if(num > list.size())
							num--;
						subject = list.get(num - 1);
						if(num < list.size())
							nextNum = num + 1;
						else 
							nextNum = num;
					}
					boolean hasAnswer = false;
					if(null != subject) {
						List<CategoryInfo> answers = subject.getSubjectResolveList();
						if(null != answers && answers.size() > 0)
							hasAnswer = true;
					}
					if(hasAnswer){
						final SmlSubjectAnswertInfo loadSubject = subject;
						Thread thead = new Thread( new Runnable() {
							@Override
							public void run() {
								for(CategoryInfo image : loadSubject.getSubjectResolveList()) {
									mLoadingBitmap = true;
									loadImage2BlackBoard(
											10, 
											image, loadSubject.getHint(), true, null, false);
									while(mLoadingBitmap) {};
								}
							}
						});
						thead.start();
						if(list.size() != 1)
							changeSubjectNum(nextNum, list);
					}else {
						HardWare.ToastShort(mContext,R.string.no_answer);
						if(list.size() != 1) {
							final int finalNextNum = nextNum;
							final List<SmlSubjectAnswertInfo> finalList = list;
							// Without a solution a toast is shown, and the label advances one
							// second later through the handler.
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									changeSubjectNum(finalNextNum, finalList);
								}
							}, 1000);
						}
					}
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							HardWare.sendMessage(mHandler,
									MessageConstant.UpdataUI, 3, 1, btn_load_subject);
							timer.cancel();
						}
					}, 500);
				}
			}
		});

		// Events raised by the base class are written straight to the file. Unlike appendXmlFile,
		// this path does not post them back to mHandler.
		setOnBaseBlackboardEventListener(new OnBaseBlackboardEventListener() {
			
			@Override
			public void onBaseBlackboardEventOccur(LessonEventInfo event) {
				if (null != mFileOutPutStream && null != event) {
					String message = "<STR name=\""
							+ event.getTimeStamp() + "\">"
							+ event.toJsonObject().toJSONString()
							+ "</STR>";
					XMLFileEditor.appendNoteString(
							mFileOutPutStream, message);
				}
			}
		});
		
	}
	/**
	 * Opens the teacher's history screen with type "1" and, when known, the lesson id and the
	 * class group.
	 */
	private void jump2TeachedClass() {
		Intent intent = new Intent(mContext, MyHistoryClassColumnsActivity.class);
		intent.putExtra("type", "1");
		if( null != mLesson) {
			intent.putExtra("clid", mLesson.getId());
			TeacherClassInfo tclass = mLesson.getTclass();
			if( null != tclass)
				intent.putExtra("group", tclass.getGroup());
		}
		startActivity(intent);
	}

	/**
	 * The label number is 1-based and the stored position is 0-based, as "<class id>@<n-1>".
	 * Example: n 3 with 5 subjects enables both arrows and stores "id@2".
	 */
	private void changeSubjectNum(int nextNum, List<SmlSubjectAnswertInfo> list) {
		tv_num.setText(""+nextNum);
		iv_num_left.setEnabled(nextNum > 1);
		iv_num_right.setEnabled(nextNum < list.size());
		GenConfigure.setBlackSubjectPosistion(mContext, new StringBuilder().append(mLesson.getTclass().getId()).append("@").append(nextNum - 1).toString());
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		super.onSearchFinised(dataType, arg2, result);
		// The paper request is answered here. errCode "0" means success; any other code shows an
		// exit/retry dialog.
		if (Constant.DataType.GetPaperSubject == dataType) {
			final AnswerPaperInfo paper = (AnswerPaperInfo) result;
			if("0".equals(paper.getErrCode())) {
				mLesson.setPaperInfo(paper);
				TeacherClassInfo tclass = mLesson.getTclass();
				String clid = tclass.getId();
				// The stored subject position has the form "<class id>@<index>", unlike the "_"
				// form used for resource positions. For example "42@2" gives label 3 with the left
				// arrow enabled, and with 5 subjects the right arrow is enabled as well.
				String str = GenConfigure.getBlackSubjectPosistion(mContext);
				int subjectPos = 0;
				if(str.startsWith(clid + "@"))
				{
					subjectPos = DataConverter.parseInt(str.split("@")[1]);
				}
				else
				{
					GenConfigure.setBlackSubjectPosistion(mContext, new StringBuilder().append(mClid).append("@").append(subjectPos).toString());
				}
				iv_num_left.setEnabled(subjectPos > 0);
				List<SmlSubjectAnswertInfo> list = paper.getSubjectAnswerList();
				if(null != list && list.size() > 0) {
					iv_num_right.setEnabled(subjectPos < list.size() - 1);
				}
				tv_num.setText(String.valueOf(subjectPos + 1));
			}else {
				GenIntroDialog dialog = new GenIntroDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
					@Override
					public boolean onClickFirstBtn() {
						((LessonViewPagerActivity)mContext).finish();
						return true;
					};

					@Override
					public boolean onClickSecondBtn() {
						// Retry repeats the request from onPreFetcheLesson: types 5 and 7 send an
						// empty subject id, and types 6 and 9 send the depot's small-subject id.
						DepotInfo depot = mLesson.getDepot();
						int classType = mLesson.getClassType();
						if(5 == classType || 7 == classType)
						{
							getPaperSubject(depot.getPaper().getPpid(), "");
						}
						else if(6 == classType
								|| 9 == classType)
						{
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
				dialog.setFirstText(HardWare.getString(mContext,
						R.string.exit_lesson));
				dialog.setFirstBackgrounResId(R.drawable.bg_r5_c5_c6_c4);
				dialog.setSecoundText(HardWare.getString(mContext,
						R.string.retry));
				dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
				dialog.setTitleStr(getString(R.string.alert));

				String message = HardWare.getString(mContext,
						R.string.get_paper_fail);
				dialog.setMessage(message);
			}
		}else if(Constant.DataType.ClassUpload == dataType) {
			// Upload result: errCode "0" sets status 2, anything else keeps 1 and shows the error.
			// Either way the status and end time are saved and the screen moves to history.
			BaseInfo base = (BaseInfo)result;
			if("0".equals(base.getErrCode()))
				mLesson.setStatus(2);
			else {
				mLesson.setStatus(1);
				HardWare.ToastShortAndJump(mContext, base);
			}
			mLesson.setEtime(VeDate.getCurDayTime());
			Map<String, String> map = new HashMap<String, String>();
	        map.put("status", ""+mLesson.getStatus());
	        map.put("etime", ""+mLesson.getEtime());
			ClassDataHelper.getInstance(mContext).updateLesson(mLesson.getId(), map);
			jump2TeachedClass();
			((Activity)mContext).finish();
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2,
			Object result) {
		super.onOtherCallback(what, arg1, arg2, result);
		// result is the formatted elapsed time sent by onTimerCount, shown as "elapsed/total".
		if (MessageConstant.TimerCount == what) {
			if(null != mLesson) {
				tv_timer.setText((String) result + "/"
						+ DataConverter.ConvertTime3((int) (mLesson.getTotalTime())));
			}
		}else if (MessageConstant.UpdataUI == what) {
			switch (arg1) {
			// Sent by the status listener with the status label; enabling then follows
			// isTeacherClickAble.
			case 11:
				btn_start.setText(result.toString());
				btn_start.setEnabled(mLesson.isTeacherClickAble());
				break;
			}
		}
	}

	@Override
	public void onPreFetcheLesson(final LessonInfo lesson) {
		super.onPreFetcheLesson(lesson);
		// The now-time is stored as VeDate's current time divided by 1000; parserXmlFile subtracts
		// elapsed time from it to derive the real start.
		lesson.setNowstime(VeDate.getCurDateTime()/1000);
		int classType = lesson.getClassType();
		TeacherClassInfo tclass = lesson.getTclass();
		// Class types 5, 6, 7 and 9 are paper-based: the question action is cleared, the subject
		// bar is shown and the paper subjects are requested.
		if(null != tclass && ( 5 == classType 
				|| 6 == classType 
				|| 7 == classType
				|| 9 == classType)
				)
		{
			tb_titlebar.setRightOperation(""); 
			v_bottom.setVisibility(View.VISIBLE);
			DepotInfo depot = lesson.getDepot();
			if(5 == classType || 7 == classType)
			{
				getPaperSubject(depot.getPaper().getPpid(), "");
			}
			else if(6 == classType
					|| 9 == classType)
			{
				getPaperSubject(depot.getPaper().getPpid(), depot.getSmlSubject().getId());
			}
		}
		lesson.setOnLessonStratueListener(new LessonInfo.OnLessonStatueListener() {

			@Override
			public void onTimerCount(long lessonTime) {
				HardWare.sendMessage(mHandler, MessageConstant.TimerCount, DataConverter.ConvertTime3((int) (lessonTime)));
				// Elapsed time is saved to the database as "dur" on every even value, for example
				// 120 but not 121. A resumed lesson reads this value back.
				if(lessonTime % 2 == 0) {
					ClassDataHelper.getInstance(mContext).updateLessonByKey(mLesson.getId(), "dur", ""+lessonTime);
				}
				
			}

			@Override
			public void onLessonStatueChanger(int lastStatue, int curStatue) {
				if (GenConstant.DEBUG)
					Log.d(TAG, "onLessonStatueChanger lastStatue : " + lastStatue + "  curStatue : " + curStatue + " " + lesson.getLessonSatueCn(mContext));
				HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 11,
						-1, lesson.getLessonSatueCn(mContext));
				// Once the status becomes CanEnd, the Start button is re-enabled on the UI thread
				// so the teacher can end the lesson.
				if (LessonStatue.CanEnd == curStatue) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							btn_start.setEnabled(mLesson.isTeacherClickAble());
						}
					});
				}
			}
		});
		lesson.startCounter();
		
		tb_titlebar.setTitle(tclass.getGroup());
		tv_date.setText(lesson.getTimeZone());
		tv_during.setText(lesson.getHint());
		
		int statue = lesson.getLessonStatue();
		if (GenConstant.DEBUG)
			Log.d(MYTAG, "first statue : " + statue);
		// When tclass livestatus is 3, the button keeps whatever enabled state it already has.
		if(3 != tclass.getLivestatus()) {
			if (GenConstant.DEBUG)
				Log.d(MYTAG, "first teacherClickAble : " + mLesson.isTeacherClickAble());
			btn_start.setEnabled(mLesson.isTeacherClickAble());
		}
		if (GenConstant.DEBUG)
			Log.d(MYTAG, "first status cn : " + mLesson.getLessonSatueCn(mContext));
		btn_start.setText(lesson.getLessonSatueCn(mContext));
		mRecorder = new AACAudioRecorder(true);
		mRecorder.setOnRecorderStateChangeListener(new AACAudioRecorder.OnRecorderStateChangeListener() {
			
			@Override
			public void onStateChange(AACAudioRecorder ar, int what) {
				if(GenConstant.DEBUG)
					Log.d(MYTAG, "onStateChange what : " + what);
				// Codes 1, 3 and 6 stop the lesson counter. Code 3 also re-enables Start, and code
				// 6 marks the audio ready for the end-of-lesson thread.
				switch (what) {
				case 1:
					if(null != mLesson)
						mLesson.setCounting(false);
					break;
				case 2:
					if(null != mLesson){
						if(GenConstant.DEBUG)
							Log.d(MYTAG, "getRealLessonTime : " + mLesson.getRealLessonTime());
						// The real start time is set only on the first start. Later resumes keep
						// it, because resumeLesson and parserXmlFile recompute it from the elapsed
						// time.
						if(mLesson.getRealLessonTime() <= 0){
							mLesson.setRealStartTime(VeDate.getCurDateTime()/1000);
							mLesson.setStime(VeDate.getCurDayTime());
						}
						// Counting restarts 750 ms after recording starts, using a one-shot timer
						// that cancels itself.
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								mLesson.setCounting(true);
								timer.cancel();
							}
						}, 750);
					}
					mIsAudioReady = false;
					break;
				case 3:
					btn_start.setEnabled(true);
					if(null != mLesson)
						mLesson.setCounting(false);
					break;
				case 6:
					if(null != mLesson)
						mLesson.setCounting(false);
					mIsAudioReady = true;
					break;
				}
			}
			
			@Override
			public void onIntensityChange(AACAudioRecorder ar,
					int intensity) {
			}
		});
		
		// When the recorder times out without data, counting stops, and on the UI thread Start is
		// re-enabled and the permission dialog is shown.
		mRecorder.setonNoRecodeDataTimeOutCallback(new AudioCenter.OnNoRecodeDataTimeOutCallback() {
			
			@Override
			public void onTimeOut(int timeOut) {
				if(GenConstant.DEBUG)
					Log.d(MYTAG, "setonNoRecodeDataTimeOutCallback");
				if(null != mLesson) {
					mLesson.setCounting(false);
				}
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						btn_start.setEnabled(true);
						showNoPersmissionDialog();
					}
				});
			}

			@Override
			public void onRecordSuccess(int timeOut) {
				
			}
		});
		try {
			mAudioPath = new StringBuilder(
					String.valueOf(FileManager.getClassAudioDirPath()))
					.append(mLesson.getId()).append(".aac").toString();
			mLesson.setAudio(mAudioPath);
			// A prepare failure is only logged; recording attempts later go through the same path.
			mRecorder.prepare(mAudioPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mVetorPath = new StringBuilder(
				String.valueOf(FileManager.getClassXmlDirPath()))
				.append(mLesson.getId()).append(".xml").toString();
		mLesson.setVector(mVetorPath);
		if(GenConstant.DEBUG)
			Log.d(MYTAG, "mVetorPath : " + mVetorPath);
		File file = new File(mVetorPath);
		// An existing file means a resumed lesson. The saved "dur" seconds, times 1000, become the
		// real lesson time and a key-timestamp event before the file is replayed.
		if (file.exists()) {
			long dur = ClassDataHelper.getInstance(mContext).getLessonDurByClid(
					lesson.getId());
			if(GenConstant.DEBUG)
				Log.d(MYTAG, "dur : " + dur);
			mLesson.setRealLessonTime(dur * 1000);
			LessonEventInfo event = new LessonEventInfo(LessonEventInfo.KEY_TIME_STAMP);
			event.setLessonTime(dur * 1000);
			mLessonSheet.setLessonRealTimeEvent(event);
			parserXmlFile(file);
		}
		else {
			// A new file is created with its root element left open, then seeded with the pen
			// color and then the pen size.
			mFileOutPutStream = XMLFileEditor.createXmlFileWidthOutRootNoteEnd(
					mVetorPath,"<MAP isArray=\"false\" name=\"\">");
			int colorPosition = GenConfigure.getPenColorPosition(mContext);
			int colorValue = getResources().getColor(
					BlackgroundUtils.PenColors[colorPosition]);
			LessonEventInfo event = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
			BlackboardEventInfo blackboard = new BlackboardEventInfo(BlackboardAction.SetPenColor);
			PenEventInfo pen = new PenEventInfo();
			// The ARGB int is written as lowercase hex, for example opaque red 0xFFFF0000 becomes
			// "#ffff0000".
			pen.setPenColor("#"+Integer.toHexString(colorValue));
			blackboard.setPen(pen);
			event.setBlackboardEvent(blackboard);
			appendXmlFile(event);
			int penSize = GenConfigure.getBlackPenSize(mContext);
			LessonEventInfo sizeEvent = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
			BlackboardEventInfo sizeBlack = new BlackboardEventInfo(BlackboardAction.SetPenSize);
			sizeBlack.setPenSize(penSize);
			sizeEvent.setBlackboardEvent(sizeBlack);
			appendXmlFile(sizeEvent);
		}
		if (GenConstant.DEBUG)
			Log.d(MYTAG, "mFileOutPutStream : " + mFileOutPutStream);
		// A stream exists only if the file was created or reopened. The lesson is saved, and a
		// lesson with elapsed time resumes recording without pressing Start; with no stream only a
		// toast is shown.
		if (null != mFileOutPutStream) {
			ClassDataHelper.getInstance(mContext).updateLesson(mLesson);
			if (mLesson.getRealLessonTime() > 0) {
				try {
					mRecorder.startRecoding();
					btn_pause.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			HardWare.ToastShort(mContext, "打开异常，请退出重试！");
		}
	}
	
	/**
	 * Built when the recorder gets no data. The buttons exit, open PersmissionHtmlActivity, or
	 * prepare and start the recorder again on the same audio path; cancelling also finishes the
	 * activity.
	 */
	private void showNoPersmissionDialog() {
		GenIntroDialog noPerssionDialog = new GenIntroDialog(mContext,
				R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
			@Override
			public boolean onClickFirstBtn() {
				((Activity)mContext).finish();
				return true;
			};

			@Override
			public boolean onClickSecondBtn() {
				Intent intent = new Intent(TeacherVideoLessonFragment.this.mContext, PersmissionHtmlActivity.class);
				startActivity(intent);
				return false;
			}

			@Override
			public boolean onClickThirdBtn() {
				try {
					mRecorder.prepare(mAudioPath);
					mRecorder.startRecoding();
					btn_pause.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					btn_start.setEnabled(true);
				}
				return true;
			}
		};
		noPerssionDialog.setOnTouchOutsideCallback(new GenDialog.OnGenDialogCallback() {
			@Override
			public void onDialogCallback(boolean hasDoing, Object object) {
			}
		});
		noPerssionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				((Activity)mContext).finish();
			}
		});
		noPerssionDialog.show();
		noPerssionDialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		String message = "您的语音权限未打开，请点击“查看”打开语音权限！";
		noPerssionDialog.setMessage(message);
		noPerssionDialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		noPerssionDialog.setFirstBackgrounResId(R.drawable.bg_r5_c6_c7_c4);
		noPerssionDialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
		noPerssionDialog.setThirdBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
		noPerssionDialog.setFirstText(HardWare.getString(mContext,
				R.string.exit));
		noPerssionDialog.setSecoundText(HardWare.getString(mContext,
				R.string.review));
		noPerssionDialog.setThirdText(HardWare.getString(mContext,
				R.string.retry));
	}
	/**
	 * Each entry whose key is numeric and whose value is non-empty becomes an event. Blackboard
	 * events (type 1) are flagged as history, so replay does not log them again.
	 */
	private void parserXmlFile(File file) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser;
		try {
			parser = factory.newSAXParser();
			XMLParserHandler handler = new XMLParserHandler() {
				@Override
				public void onParser(String key, String value) {
					if (GenConstant.DEBUG)
						Log.d(TAG, "onParser key : " + key + " value : "
								+ value);
					if (Validator.isNumber(key)
							&& Validator.isEffective(value)) {
						LessonEventInfo lesson = new LessonEventInfo();
						lesson.setTimeStamp(Long.parseLong(key));
						LessonEventInfo.parser(value,
								lesson);
						int blackboardType = lesson.getType();
						if (1 == blackboardType) {
							lesson.getBlackboardEvent().setHistory(true);
						}
						mLessonSheet.addEventByTimeStamp(lesson);
					}
				}

				@Override
				public void endDocument() throws SAXException {
					super.endDocument();
					
				}
			};
			// Restoring and reopening happen only in the catch block. A file that already ends
			// with its root tag parses without throwing and leaves mFileOutPutStream null.
			parser.parse(file, handler);
		} catch (Exception e) {
			// 文件没有根节点结尾，解析结束时会抛出异常，在此恢复历史记录并继续追加
			try {
				List<LessonEventInfo> list = mLessonSheet.getBlackEventList();
				int size = list.size();
				// The last blackboard event is flagged as the end of history.
				if(size > 0) {
					list.get(size - 1).getBlackboardEvent().setLastHistroy(true);
				}
				LessonEventInfo finalScrollEvent = null;
				// Scroll events are held back, and only the final one is posted after all other
				// events, so the board ends at the last scroll position. The final user events
				// follow.
				for(int i = 0; i < size; i++) {
					LessonEventInfo lesson = list.get(i);
					int action = lesson.getBlackboardEvent().getActionType();
					if(BlackboardAction.Scroll == action)
						finalScrollEvent = lesson;
					else
						HardWare.sendMessage(mHandler, MessageConstant.SearchFinished,
								1299, -1, lesson);
				}
				
				if(null != finalScrollEvent) {
					HardWare.sendMessage(mHandler, MessageConstant.SearchFinished,
							1299, -1,
							finalScrollEvent);
				}
				List<LessonEventInfo> finalUserList = mLessonSheet.getHistoryFinalUserEventList();
				if(GenConstant.DEBUG)
					Log.d(MYTAG, "finalUserList list size : " + finalUserList.size());
				for(int i = 0; i < finalUserList.size(); i++) {
					LessonEventInfo lesson = finalUserList.get(i);
					HardWare.sendMessage(mHandler, MessageConstant.SearchFinished,
							1299, -1, lesson);
				}
				
				LessonEventInfo event = mLessonSheet
						.getLessonRealTimeEvent();
				if (GenConstant.DEBUG)
					Log.d(MYTAG, "onHistorySync event : " + event);
				// Restores the clock from the elapsed time. For example nowstime 10000 and
				// lessonTime 600000 give a real start of 10000 - 600 = 9400.
				if (null != event && event.getLessonTime() > 0) {
					mLesson.setJoinHalfWay(true);
					long nowTimeStamp = mLesson.getNowstime();
					long realLessontime = event
							.getLessonTime();
					if (GenConstant.DEBUG)
						Log.d(MYTAG, "onHistorySync nowTimeStamp : "
								+ nowTimeStamp + " realLessontime : "
								+ realLessontime / 1000
								+ " nowRealLessontime : " 
								+ (nowTimeStamp -  realLessontime/1000 ));
					mLesson.setRealStartTime(nowTimeStamp
							- realLessontime / 1000);
					if (GenConstant.DEBUG)
						Log.d(MYTAG,
								"liveStatus : "
										+ mLesson.getLessonStatue());
					mLesson.setCounting(true);
				}
				
				List<LessonEventInfo>  blackList = mLessonSheet.getBlackEventList();
				if( GenConstant.DEBUG)
					Log.d(MYTAG, "blackList size : " + blackList.size());
				// A restored file with no blackboard events is seeded with the pen size and then
				// the color, the reverse of the new-file order.
				if( null == blackList || blackList.size() <= 0) {
					LessonEventInfo sizeLesson = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
					BlackboardEventInfo sizeBlack = new BlackboardEventInfo(BlackboardAction.SetPenSize);
					sizeBlack.setPenSize(GenConfigure.getBlackPenSize(mContext));
					sizeLesson.setBlackboardEvent(sizeBlack);
					appendXmlFile(sizeLesson);
					LessonEventInfo colorLesson = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
					BlackboardEventInfo colorBlack = new BlackboardEventInfo(BlackboardAction.SetPenColor);
					int penPos = GenConfigure.getPenColorPosition(mContext);
					int colorValue = getResources().getColor(
							BlackgroundUtils.PenColors[penPos]);
					PenEventInfo pen = new PenEventInfo(penPos, "#"+Integer.toHexString(colorValue));
					colorBlack.setPen(pen);
					colorLesson.setBlackboardEvent(colorBlack);
					appendXmlFile(colorLesson);
				}
				// Opened in append mode, so new entries follow the replayed ones inside the
				// still-open root.
				mFileOutPutStream = new FileOutputStream(file, true);
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
			}
			// A SAXException is the expected end of an unterminated file and is only logged as a
			// warning.
			if (e instanceof SAXException) {
				if (GenConstant.DEBUG)
					Log.w(MYTAG, e.toString());
			}else {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void loadImage2BlackBoard(final int actionType, final ImageAble res, final String txt, final boolean toast, RectF rect, final boolean isHistroyData) {
		final ImageCache.RecyclingBitmapDrawable bitmap = res.getRecyclingBitmapDrawable();
		if(GenConstant.DEBUG)
			Log.d(MYTAG, "loadImage2BlackBoard bitmap : " + bitmap);
		if(null != bitmap)
		{
			checkCanvas(actionType, res, txt, toast, isHistroyData);
		}
		else
		{
			HardWare.getInstance(mContext).checkNetworkStatus(mContext);
			if(HardWare.isNetworkAvailable(mContext)) {
				//显示对话框
				HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 
						1341, -1);

				res.LoadBitmap(new OnImageUpdateListener() {
					
					@Override
					public void OnImageUpdate() {
						if (GenConstant.DEBUG)
							Log.e(MYTAG, "OnImageUpdate");
						
						// 关闭对话框
						HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 
								1342, -1);
						
						if(null != res.getRecyclingBitmapDrawable()) {
							checkCanvas(actionType, res, txt, toast, isHistroyData);
						}else {

							mHandler.post(new Runnable() {
								public void run() {
									HardWare.ToastShort(mContext, R.string.load_fail_retry);
								};
							});
						}
					}
				});
				
			}else {
				
				mHandler.post(new Runnable() {
					public void run() {
						HardWare.ToastShort(mContext, R.string.connect_failuer_toast);
					};
				});
				
			}
		}
	}

	private void checkCanvas(final int actionType, final ImageAble res, final String txt, final boolean toast, final boolean isHistroyData) {
		// The last page is the largest key in mBlackMap, or 0 when the map is empty.
		int lastPage = 0;
		for (int page : mBlackMap.keySet()) {
			if(lastPage < page)
				lastPage = page;
		}
		final List<Object> list = mBlackMap.get(lastPage);
		final int penMaxY = mMaxYMap.get(lastPage);
		if(GenConstant.DEBUG)
			Log.d(MYTAG, "lastPage : " + lastPage + " penMaxY : " + penMaxY);
		final RectF rect = new RectF();
		ImageCache.RecyclingBitmapDrawable bitmap = res.getRecyclingBitmapDrawable();
		// The image is drawn at full canvas width, so its height on the canvas is canvasWidth
		// times its height/width ratio.
		final float bitmapScale = ((float) bitmap.getBitmap().getHeight())
				/ bitmap.getBitmap().getWidth();
		final int canvasWidth = bv_slate.getCanvasWidth();
		final int canvasHeight = bv_slate.getCanvasHeight();
		final int maxY = (int) (penMaxY + canvasWidth * bitmapScale);
		if(GenConstant.DEBUG)
			Log.d(MYTAG, "maxY : " +  maxY + " canvas height : " + canvasHeight);
		// A new page is made when the image would pass the bottom by 10 px or more and the page
		// already has ink. With a 1000x1400 canvas and a 0.75 ratio the image is 750 px tall, so
		// penMaxY 700 gives 1450 and a new page, while 600 gives 1350 and it fits.
		if (maxY - canvasHeight >= 10 && penMaxY > 0) {
			// 当前页放不下，新建一页再加载
			setOnLoadImage2BlackBoardListener(new OnLoadImage2BlackBoardListener() {
				
				@Override
				public void onNewPageFail() {
					setOnLoadImage2BlackBoardListener(null);
				}

				@Override
				public void onNewPage(int mCurPage, List<Object> pageData) {
					// On the new page the image is drawn from the top, with penMaxY 0.
					BlackboardEventInfo balckboard = drawAndSendRes(actionType, res, rect, txt, 0, canvasWidth, canvasHeight, bitmapScale, toast, isHistroyData);
					putStep(balckboard);
					setOnLoadImage2BlackBoardListener(null);
				}

				@Override
				public void onFlid2LastPage(int mCurPage, List<Object> pageData) {
					
				}
			});
			LessonEventInfo lesson = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
			BlackboardEventInfo black = new BlackboardEventInfo(BlackboardAction.Page);
			mLastPage = mCurPage;
			// The new page's index equals the current page count.
			mCurPage = mBlackMap.size();
			black.setPage(mCurPage);
			lesson.setBlackboardEvent(black);
			appendXmlFile(lesson);
		} else if (mCurPage >= (mBlackMap.size() - 1)) {
			BlackboardEventInfo balckboard = drawAndSendRes(actionType, res, rect, txt, penMaxY, canvasWidth, canvasHeight, bitmapScale, toast, isHistroyData);
			putStep(balckboard);
		} else {
			// 先翻到最后一页再加载
			setOnLoadImage2BlackBoardListener(new OnLoadImage2BlackBoardListener() {
				
				@Override
				public void onNewPageFail() {
					
				}

				@Override
				public void onNewPage(int mCurPage, List<Object> pageData) {
				}

				@Override
				public void onFlid2LastPage(int mCurPage,
						List<Object> pageData) {
					BlackboardEventInfo balckboard = drawAndSendRes(actionType, res, rect, txt, penMaxY, canvasWidth, canvasHeight, bitmapScale, toast, isHistroyData);
					setOnLoadImage2BlackBoardListener(null);
					putStep(balckboard);
				}
			});
			LessonEventInfo lesson = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
			BlackboardEventInfo balckboard = new BlackboardEventInfo(BlackboardAction.Page);
			mLastPage = mCurPage;
			// From an earlier page, the board first turns to the last page, and the image is drawn
			// when onFlid2LastPage fires.
			mCurPage = mBlackMap.size() - 1;
			balckboard.setPage(mCurPage);
			lesson.setBlackboardEvent(balckboard);
			appendXmlFile(lesson);
		}
	}

	private BlackboardEventInfo drawAndSendRes(final int actionType, final ImageAble res, RectF rect, final String txt, int penMaxY,
			final int canvasWidth, final int canvasHeight, final float bitmapScale, final boolean toast, final boolean isHistroyData) {
		// The rectangle is stored as fractions of the canvas, with the image's bottom edge as a
		// fraction of its height.
		float imageBottom = ( penMaxY + canvasWidth * bitmapScale) / canvasHeight;
		// When the image would overflow, its width is shrunk to keep its ratio. With a 1000x1400
		// canvas, ratio 0.75 and penMaxY 800, the bottom is 1.107, so top is 0.571, right is
		// 600/0.75/1000 = 0.8 and bottom is 1.
		if (imageBottom > 1) {
			rect.left = 0;
			rect.top = ((float) penMaxY) / canvasHeight;
			rect.right = (canvasHeight - penMaxY) / bitmapScale / canvasWidth;
			rect.bottom = 1;
		} else {
			rect.left = 0;
			rect.top = ((float) penMaxY) / canvasHeight;
			rect.right = 1;
			rect.bottom = imageBottom;
		}
		super.loadImage2BlackBoard(actionType, res, txt, toast, rect, isHistroyData);
		// Logs the type, URL, rectangle and caption. The returned event is what callers record
		// with putStep.
		LessonEventInfo info = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
		BlackboardEventInfo blackboard = new BlackboardEventInfo(actionType);
		blackboard.setResUrl(res.getImageUrl());
		blackboard.setResRect(rect);
		blackboard.setTxt(txt);
		info.setBlackboardEvent(blackboard);
		appendXmlFile(info);
		return blackboard;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(mPhoneReceiver);  
		if(null != mRecorder && mRecorder.isRecording())
			mRecorder.stopRecording();
		mRecorder = null;
		if (null != mFileOutPutStream) {
			try {
				mFileOutPutStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				mFileOutPutStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					mFileOutPutStream.close();
					mFileOutPutStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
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
	protected boolean onBlackBoardEvent(long timeStamp,
			BlackboardEventInfo blackboardEvent) {
		
		// A history Page event only remembers mLastPage and returns false.
		switch (blackboardEvent.getActionType()) {
		case BlackboardAction.Page:
			if(blackboardEvent.isHistory())
				mLastPage = mCurPage;
			return false;
		case BlackboardAction.Clear:
			// Clearing a page resets its max Y, so the next image is placed at the top.
			mMaxYMap.put(mCurPage, 0);
			break;
		case BlackboardAction.LoadSubOrSol:
			// The caption is shown only when it is non-empty.
			tv_depot_infomation.setText(blackboardEvent.getTxt());
			tv_depot_infomation
					.setVisibility(Validator.isEffective(blackboardEvent
							.getTxt()) ? View.VISIBLE : View.GONE);
			break;
		}
		if (GenConstant.DEBUG)
			Log.d(MYTAG, "isHistory : " + blackboardEvent.isHistory());
		// Returns true only for live events; every history event returns false.
		return !blackboardEvent.isHistory();
	}
	@Override
	protected boolean onUserEvent(long timeStamp, UserEventInfo userEvent) {
		if (GenConstant.DEBUG)
			Log.d(MYTAG, "onUserEvent timeStamp : " + timeStamp
					+ " action : " + userEvent.getAction() + " urid : "
					+ userEvent.getUrid());
		switch (userEvent.getAction()) {
		default:
			break;
		}
		return false;
	}
	@Override
	protected boolean onPdfEvent(long timeStamp, PdfEventInfo pdfEvent) {
		return false;
	}
	@Override
	public int getBottomHeight() {
		// While the subject bar is visible its height is reported; otherwise the base value is
		// used.
		return v_bottom.getVisibility() == View.VISIBLE ? v_bottom.getHeight() : super.getBottomHeight();
	}
	@Override
	protected boolean onHeartBeat(LessonEventInfo heartBeatInfo, long lessonTime) {
		return false;
	}
	/**
	 * Shared by the top Continue button and the overlay's button.
	 */
	class ContinueClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			resumeLesson();
			btn_continue.setVisibility(View.GONE);
			btn_pause.setVisibility(View.VISIBLE);
			ll_pause_dialog.setVisibility(View.GONE);
		}
	}
	long mPasueTimeStamp;
	long mCurLessonTime;
	/**
	 * Only stops the recorder and the counter, without changing any button or the overlay; the
	 * recorder callbacks also stop counting.
	 */
	private void pauseLesson() {
		mRecorder.stopRecording();
		mLesson.setCounting(false);
	}
	private void resumeLesson() {
		try {
			// The recorder is prepared again on the same path before starting.
			mRecorder.prepare(mAudioPath);
			mRecorder.startRecoding();
			btn_pause.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mLesson.setJoinHalfWay(true);
		long nowTimeStamp = VeDate.getCurDateTime()/1000;
		long realLessontime = mLesson.getRealLessonTime();
		if (GenConstant.DEBUG)
			Log.d(MYTAG, "onHistorySync nowTimeStamp : "
					+ nowTimeStamp + " realLessontime : "
					+ realLessontime 
					+ " nowRealLessontime : " 
					+ (nowTimeStamp - realLessontime));
		// The real start is moved so that elapsed time continues from the stored value. For
		// example now 10000 and real lesson time 600 give 9400.
		mLesson.setRealStartTime(nowTimeStamp - realLessontime);
		if (GenConstant.DEBUG)
			Log.d(MYTAG,
					"liveStatus : "
							+ mLesson.getLessonStatue());
		mLesson.setCounting(true);
	
		
	}
	/**
	 * 显示等待框
	 */
	@Override
	protected boolean showDialog(Message msg) {
		// Messages whose arg1 is 1464 are absorbed here instead of going to the base class; 1464
		// is also the suffix of the upload request's MapKey.
		if(1464 == msg.arg1)
			return true;
		return super.showDialog(msg);
	}

	/**
	 * 关闭等待框
	 */
	@Override
	protected boolean closeDialog(Message msg) {
		// Same arg1 check as showDialog, for closing.
		if(1464 == msg.arg1)
			return true;
		return super.closeDialog(msg);
	}
	/**
	 * Each event becomes <STR name="timestamp">json</STR>. The event is posted to mHandler before
	 * the write, so it is posted even if the write fails. Returns true only when the stream and
	 * the event exist and appendNoteString reports success.
	 */
	private boolean appendXmlFile(LessonEventInfo info) {
		if (GenConstant.DEBUG)
			Log.d(MYTAG, "appendXmlFile mFileOutPutStream : "
					+ mFileOutPutStream + " info : " + info);
		boolean appendNoteString = false;
		if (null != mFileOutPutStream && null != info) {
			HardWare.sendMessage(mHandler,
					MessageConstant.SearchFinished,
					1299, -1, info);
			String message = "<STR name=\""
					+ info.getTimeStamp() + "\">"
					+ info.toJsonObject().toJSONString() + "</STR>";
			if (GenConstant.DEBUG)
				Log.d(MYTAG, "message : " + message);
			appendNoteString = XMLFileEditor
					.appendNoteString(mFileOutPutStream, message);
		}
		return appendNoteString;
	}
	/** 
	 * 获取试题
	 * @param ppid 试卷ID
	 * @param psid 题目ID
	 */
	private void getPaperSubject(String ppid, String psid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "GetPaperSubject start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey)
				.append("@").append(1430)
				.toString());
		mapArgs.put("DataType",
				Constant.DataType.GetPaperSubject);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("ppid", ppid);
		mapArgs.put("psid", psid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
						mapArgs);
	}
	
	/** 
	 * 上传课程
	 * @param clid 课程编号
	 * @param dur 时长
	 * @param vector 笔迹文件路径
	 * @param audio 音频文件路径
	 */
	private void classUpload(String clid, long dur, String vector, String audio) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "ClassUpload start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey)
				.append("@").append(1464)
				.toString());
		mapArgs.put("DataType",
				Constant.DataType.ClassUpload);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("clid", clid);
		mapArgs.put("dur",dur);
		mapArgs.put("vector", vector);
		mapArgs.put("audio",audio);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}

/*
 * Records a blackboard lesson as two files: AAC audio from AACAudioRecorder and a vector XML log.
 * Each live action (strokes, pen and eraser switches, scrolls, page turns, pen setup) becomes a
 * LessonEventInfo. It is appended as a <STR name="timestamp">json</STR> entry inside a MAP element
 * whose start tag init writes and whose closing tag the recorder's state-6 callback writes. init
 * must run first: it opens the stream and starts recording, and while the stream is null every
 * append is skipped. The exit dialog stops recording and waits on mIsDataReady. It then renders a
 * first-page thumbnail and hands a BlackboardInfo to OnFinishedCallback. onDestroy stops the
 * recorder and closes the stream.
 */
package com.evdeto.lesson;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.audio.AACAudioRecorder;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.brushes.SimpleBlackBoradView;
import com.evdeto.lesson.info.BlackboardEventInfo;
import com.evdeto.lesson.info.BlackboardEventInfo.BlackboardAction;
import com.evdeto.lesson.info.BlackboardInfo;
import com.evdeto.lesson.info.DrawEventInfo;
import com.evdeto.lesson.info.LessonEventInfo;
import com.evdeto.lesson.info.LessonEventInfo.LessonEventType;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.info.PdfEventInfo;
import com.evdeto.lesson.info.PenEventInfo;
import com.evdeto.lesson.info.ScreenInfo;
import com.evdeto.lesson.info.UserEventInfo;
import com.evdeto.lesson.info.UserEventInfo.UserEventAction;
import com.evdeto.lesson.info.XmlLoadInfo;
import com.evdeto.rtmp.AudioCenter;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.commom.view.VerticalSeekBar.VerticalSeekBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.VeDate;
import com.zenvitor.library.util.XMLFileEditor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordBlackBoardFragment extends AbstractLessonFragment {
	private final static String MYTAG = "RecordBlackBoardFragment";

	/**
	 * 1200 seconds; only the prepare call in init passes it, and the retry button in the
	 * permission dialog calls prepare without it.
	 */
	private static final int MAX_SECOUND = 60 * 20;	// 上课录制最长20分钟

	TextView tv_timer;
	ImageView iv_voice;
	Button btn_back, btn_pen;

	View v_top;

	/**
	 * Volatile because the recorder's state callback writes it and the spin loops in exit() read
	 * it. State 2 clears it; state 6 sets it.
	 */
	volatile boolean mIsDataReady;

	// 录音相关
	private AACAudioRecorder mRecorder;
	/**
	 * Open stream to the vector XML. It stays null if creation failed, which turns every append
	 * into a no-op and keeps the recorder from starting. onDestroy nulls it.
	 */
	private OutputStream mFileOutPutStream;
	private String mAudioPath, mVetorPath;

	/**
	 * Three waveform icons, indexed 0..2 by the volume step computed in the volume callback.
	 */
	private Drawable mVoiceDrawable[];
	/**
	 * Last icon index shown, so the UI is only posted to when the step changes.
	 */
	private int mLastVoiceStep = 0;

	/**
	 * Lesson key timestamp of the last recorded scroll event; 0 means none yet.
	 */
	private long mLastScrollTime;

	/**
	 * When null, both exit-dialog buttons only return true, and the permission dialog falls back
	 * to finish().
	 */
	OnFinishedCallback mFinishedCallback;
	
	@Override
	public View inflateTopView(LayoutInflater inflater, View parent) {
		v_top = inflater.inflate(R.layout.lession_blackboard_record_top, null);

		btn_back = (Button) v_top.findViewById(R.id.btn_back);
		btn_pen = (Button) v_top.findViewById(R.id.btn_pen);
		tv_timer = (TextView) v_top.findViewById(R.id.tv_timer);
		iv_voice = (ImageView) v_top.findViewById(R.id.iv_voice);
		final Resources res = mContext.getResources();
		// Array order is the step order: index 0 is the lowest volume band and index 2 the
		// highest.
		mVoiceDrawable = new Drawable[] { res
				.getDrawable(R.drawable.icon_shengbo1_black),
				res.getDrawable(R.drawable.icon_shengbo2_black),
				res.getDrawable(R.drawable.icon_shengbo3_black) };

		return v_top;
	}

	@Override
	protected View inflateBlackboard(LayoutInflater inflater) {
		// Undo, clear and eraser are looked up in v_top, so inflateTopView must run before this or
		// the lookups throw on a null view.
		View view = super.inflateBlackboard(inflater);

		btn_undo = (Button) v_top.findViewById(R.id.btn_undo);
		btn_clear = (Button) v_top.findViewById(R.id.btn_clear);
		btn_eraser = (Button) v_top.findViewById(R.id.btn_eraser);

		v_seekbar.setBackgroundResource(R.drawable.shape_re_r5_c11a70);

		return view;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View parent) {
		return null;
	}

	@Override
	public View inflateOtherView(LayoutInflater inflater, View parent) {
		return null;
	}
	
	@Override
	public int getColorPaletteHoldType() {
		return 65;
	}

	@Override
	protected void setListener() {
		// The base listeners are installed first, so any listener set again below replaces the
		// base one.
		super.setListener();
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});
		btn_pen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only acts when switching from eraser to pen; tapping an already selected pen
				// does nothing. The pen colour is reset to the first note colour.
				if( !btn_pen.isSelected() ){
					btn_pen.setSelected(true);
					switchEraser(false, mColorAdapter.getHolderType());
					btn_eraser.setSelected(false);	
					int penColor = getResources().getColor(BlackgroundUtils.NotePenColors[0]); 
					bv_slate.setPenColor(penColor);
					// The entry has the same format as appendXmlFile's, but it is written
					// directly, so no SearchFinished message is posted for it. An Eraser action
					// with false is what records the switch back to pen.
					if (null != mFileOutPutStream && null != mLesson) {
						LessonEventInfo info = new LessonEventInfo(
								mLesson.getLessonKeyTimeStamp(),
								LessonEventType.BlackboardEvent);
						BlackboardEventInfo blackBoardEvent = new BlackboardEventInfo(
								BlackboardAction.Eraser);
						blackBoardEvent.setEraser(false);
						info.setBlackboardEvent(blackBoardEvent);
						
						if (null != mFileOutPutStream && null != info) {
							String str = "<STR name=\"" + info.getTimeStamp()
									+ "\">" + info.toJsonObject().toJSONString()
									+ "</STR>";
							XMLFileEditor.appendNoteString(mFileOutPutStream, str);
						}
					}
				}
			}
		});
		btn_eraser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The recorded eraser flag is read after switchEraser has run, so the log holds
				// whatever state switchEraser actually left the button in.
				if(!btn_eraser.isSelected()){
					switchEraser(!btn_eraser.isSelected(), mColorAdapter.getHolderType());
					
					btn_pen.setSelected(false);
					if (null != mFileOutPutStream && null != mLesson) {
						LessonEventInfo info = new LessonEventInfo(
								mLesson.getLessonKeyTimeStamp(),
								LessonEventType.BlackboardEvent);
						BlackboardEventInfo blackBoardEvent = new BlackboardEventInfo(
								BlackboardAction.Eraser);
						blackBoardEvent.setEraser(btn_eraser.isSelected());
						info.setBlackboardEvent(blackBoardEvent);
						if (null != mFileOutPutStream && null != info) {
							String str = "<STR name=\"" + info.getTimeStamp()
									+ "\">" + info.toJsonObject().toJSONString()
									+ "</STR>";
							XMLFileEditor.appendNoteString(mFileOutPutStream, str);
						}
					}
				}
			}
		});
		bv_slate.setOnWriteListener(new SimpleBlackBoradView.OnWriteListener() {

			@Override
			public void onWrite(boolean isHistoryDraw, DrawEventInfo drawInfo,
					int x, int y) {
				// Replayed history strokes are not logged; only live strokes are. putStep runs
				// only after a successful append and on ACTION_UP, giving one undo step per
				// finished stroke. Drawing also closes the colour/size and accessory panels.
				if (!isHistoryDraw) {
					LessonEventInfo info = new LessonEventInfo(
							mLesson.getLessonKeyTimeStamp(),
							LessonEventType.BlackboardEvent);
					BlackboardEventInfo balckboard = new BlackboardEventInfo(
							BlackboardAction.Write);
					balckboard.setDraw(drawInfo);
					info.setBlackboardEvent(balckboard);
					if (appendXmlFile(info)) {
						if (MotionEvent.ACTION_UP == drawInfo.getActionMasked()) {
							putStep(balckboard);
						}
					}
					if (lay_color_size.getVisibility() == View.VISIBLE) {
						ll_colorpalette.setSelected(false);
						lay_color_size.setVisibility(View.GONE);
					}
					if (lay_accessory.getVisibility() == View.VISIBLE) {
						lay_accessory.setVisibility(View.GONE);
						btn_accessory.setSelected(lay_accessory.getVisibility() == View.VISIBLE);
					}
				}
				if (GenConstant.DEBUG)
					Log.d(MYTAG, "mMaxYMap : " + mMaxYMap + " mCurPage : " + mCurPage);
				try {
					// Keeps the deepest y written on each page, for pages already in the map
					// (onPageChange adds them). Example: page 0 holds 300; a write at y=450 stores
					// 450, a later one at 200 leaves 450. History draws update it too.
					if (null != mMaxYMap
							&& mMaxYMap.containsKey(mCurPage)) {
						int maxY = mMaxYMap.get(mCurPage);
						if (maxY < y) {
							mMaxYMap.put(mCurPage, y);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Consuming every touch leaves svsb_bar's onProgressChanged as the only source of
		// scrolling.
		gsv_slate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				/**
				 * 不可拖动
				 */
				return true;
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
			public void onTouchUp(VerticalSeekBar seekBar) {
				// Only logs; the scroll position is applied and recorded in onProgressChanged.
				float v = seekBar.getProgress();
				float max = seekBar.getMax();
				if (GenConstant.DEBUG)
					Log.d(MYTAG, "progress : " + v + " max : " + max);
			}

			@Override
			public void onTouchDown(VerticalSeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(VerticalSeekBar seekBar,
					int progress, boolean fromUser) {
				// The offset is (board height − viewport height) × progress/max. Example: a board
				// 3000 px tall, a 1000 px view and progress 50 of 100 scroll to 1000.
				float ratio = (float) progress / seekBar.getMax();
				gsv_slate.scrollTo(
						0,
						(int) ((float) (bv_slate.getHeight() - gsv_slate
								.getHeight()) * ratio));
				long curtime = mLesson.getLessonKeyTimeStamp();
				// record a scroll event at most once every 100 ms
				if (mLastScrollTime <= 0
						|| curtime - mLastScrollTime > 100) {
					LessonEventInfo info = new LessonEventInfo(curtime,
							LessonEventType.BlackboardEvent);
					BlackboardEventInfo balckboard = new BlackboardEventInfo(
							BlackboardAction.Scroll);
					// The ratio is logged rather than pixels, so a replay can map it to its own
					// view size.
					balckboard.setScrolly((float) progress / seekBar.getMax());
					info.setBlackboardEvent(balckboard);
					appendXmlFile(info);
					// Updated only when an event is written. Example: with the last write at 1000,
					// a change at 1050 is skipped and one at 1101 is written.
					mLastScrollTime = curtime;
				}
			}
		});
		btn_last_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both page buttons stay disabled until the UpdataUI messages posted below are
				// handled. The pre-decrement means the logged page is the new page, and mLastPage
				// keeps the old one.
				btn_last_page.setEnabled(false);
				btn_next_page.setEnabled(false);
				mLastPage = mCurPage;
				LessonEventInfo info = new LessonEventInfo(
						mLesson.getLessonKeyTimeStamp(),
						LessonEventType.BlackboardEvent);
				BlackboardEventInfo lastBoard = new BlackboardEventInfo(
						BlackboardAction.Page);
				lastBoard.setPage(--mCurPage);
				info.setBlackboardEvent(lastBoard);
				// appendXmlFile also posts the event to mHandler before writing it.
				appendXmlFile(info);
				// The previous-page button gets arg 2 once page 0 is reached and 1 otherwise; the
				// next button always gets 1.
				HardWare.sendMessage(mHandler, MessageConstant.UpdataUI,
						3, (mCurPage > 0) ? 1 : 2,
						btn_last_page);
				HardWare.sendMessage(mHandler, MessageConstant.UpdataUI,
						3, 1, btn_next_page);

			}
		});
		btn_next_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_last_page.setEnabled(false);
				btn_next_page.setEnabled(false);
				mLastPage = mCurPage;
				LessonEventInfo info = new LessonEventInfo(
						mLesson.getLessonKeyTimeStamp(),
						LessonEventType.BlackboardEvent);
				BlackboardEventInfo lastBoard = new BlackboardEventInfo(
						BlackboardAction.Page);
				// No upper bound is checked here; the page index simply grows by one.
				lastBoard.setPage(++mCurPage);
				info.setBlackboardEvent(lastBoard);
				appendXmlFile(info);
				HardWare.sendMessage(mHandler, MessageConstant.UpdataUI,
						3, 1, btn_last_page);
				HardWare.sendMessage(mHandler, MessageConstant.UpdataUI,
						3, 1, btn_next_page);
			}
		});
		bv_slate.setOnBlackboardPageChangeListener(new SimpleBlackBoradView.OnBlackboardPageChangeListener() {
			@Override
			public void onPageChange(SimpleBlackBoradView view, Canvas canvas,
					List<Object> savePath, boolean isControler) {
				if( GenConstant.DEBUG )
					Log.d(MYTAG, "onPageChange curPage : " + mCurPage + " isControler : " + isControler);
				// Only controller-driven changes store the page's saved paths in mBlackMap and
				// seed a zero max-y entry, so mMaxYMap's size counts the pages visited.
				if( isControler ){
					mBlackMap.put(mCurPage, savePath);
					if( !mMaxYMap.containsKey(mCurPage) ){
						mMaxYMap.put(mCurPage, 0);
					}
				}
				// One-based label. Example: index 1 with three pages in the map shows "2/3".
				tv_page.setText((mCurPage + 1) + "/" + mMaxYMap.size());
				// After 500 ms it posts the same enable messages as the page buttons, then cancels
				// its own timer so the thread ends.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI,
								3, (mCurPage > 0) ? 1 : 2,
								btn_last_page);
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI,
								3, 1, btn_next_page);
						timer.cancel();
					}
				}, 500);

			}
		});
		this.setOnBaseBlackboardEventListener(new AbstractLessonFragment.OnBaseBlackboardEventListener() {
			
			@Override
			public void onBaseBlackboardEventOccur(LessonEventInfo event) {
				// Base-class events use the same entry format, but no SearchFinished message is
				// posted for them.
				if (null != mFileOutPutStream && null != event) {
					String str = "<STR name=\"" + event.getTimeStamp()
							+ "\">" + event.toJsonObject().toJSONString()
							+ "</STR>";
					XMLFileEditor.appendNoteString(mFileOutPutStream, str);
				}
			}
		});
	}

	@Override
	protected void init() {
		// Makes the board transparent over the tinted background, hides the title bar and tools,
		// and applies the default pen colour and size.
		setBackgroundColor(mContext.getResources().getColor(R.color.color_7_a40));
		tb_titlebar.setVisibility(View.GONE);
		ll_tools_root.setVisibility(View.GONE);
		rl_blackboard.setBackgroundResource(mContext.getResources().getColor(
				R.color.color_transparent));
		bv_slate.setDrawingBackground(mContext.getResources().getColor(
				R.color.color_transparent));
		bv_slate.setLineColorValue(mContext.getResources().getColor(
				R.color.color_transparent));
		
		int colorValue = getResources().getColor(BlackgroundUtils.NotePenColors[0]); 
		bv_slate.setPenColor(colorValue);
		bv_slate.setPenSize(BlackgroundUtils.PenSizeDefault, BlackgroundUtils.PenSizeDefault);
		tv_page.setVisibility(View.VISIBLE);

		btn_pen.setSelected(true);

		// Every event timestamp comes from this counter via getLessonKeyTimeStamp; the recorder
		// states below pause and resume it.
		mLesson = new LessonInfo();
		mLesson.setOnLessonStratueListener(new LessonInfo.OnLessonStatueListener() {

			@Override
			public void onTimerCount(long time) {
				// The elapsed time is formatted here and posted; onOtherCallback puts it in
				// tv_timer.
				HardWare.sendMessage(mHandler, MessageConstant.TimerCount,
						DataConverter.ConvertTime3((int) time));
			}

			@Override
			public void onLessonStatueChanger(int last, int cur) {
			}
		});
		mLesson.startCounter();
		
		mRecorder = new AACAudioRecorder();
		mRecorder
				.setOnRecorderStateChangeListener(new AACAudioRecorder.OnRecorderStateChangeListener() {

					@Override
					public void onIntensityChange(AACAudioRecorder ar, int intensity) {
						
					}

					@Override
					public void onStateChange(AACAudioRecorder ar, int what) {
						if (GenConstant.DEBUG)
							Log.e(MYTAG, "onStateChange : " + what);
						// States 1 and 3 only pause counting. State 2 resumes it and clears
						// mIsDataReady. State 6 finalizes the log and sets mIsDataReady.
						switch (what) {
						case 1: {
							if (null != mLesson) {
								mLesson.setCounting(false);
							}
						}
							break;
						case 2: {
							if (null != mLesson) {
								if (GenConstant.DEBUG) {
									Log.d(MYTAG,
											"getRealLessonTime : "
													+ mLesson
															.getRealLessonTime());
								}
								// Only the first start, when no lesson time is recorded yet, sets
								// the start time, so resuming after a pause keeps the original
								// start.
								if (mLesson.getRealLessonTime() <= 0) {
									mLesson.setRealStartTime(VeDate
											.getCurDateTime() / 1000);
									mLesson.setNowstime(VeDate
											.getCurDateTime() / 1000);
								}
								mLesson.setCounting(true);
							}
							mIsDataReady = false;
						}
							break;
						case 3: {
							if (null != mLesson) {
								mLesson.setCounting(false);
							}
						}
							break;
						case 6: {
							if (null != mLesson) {
								mLesson.setCounting(false);
								if (mLesson.getRealLessonTime() > 0) {
									LessonEventInfo userInfo = new LessonEventInfo(
											mLesson.getLessonKeyTimeStamp(),
											LessonEventType.UserEvent);
									UserEventInfo userEvent = new UserEventInfo(
											UserEventAction.End);
									userInfo.setUserEvent(userEvent);
									// The closing tag is written only when lesson time was
									// recorded; until then the file lacks its root end.
									XMLFileEditor
											.appendXmlRootNoteEnd(
													mFileOutPutStream,
													"</MAP>");
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											// Disables writing and the tools on the handler's
											// thread, so nothing is drawn after the log is closed.
											bv_slate.setCanWrite(false);
											btn_pen.setEnabled(false);
											btn_undo.setEnabled(false);
											btn_clear.setEnabled(false);
											btn_eraser.setEnabled(false);
											if( ar.isEndByTimeout() ){
												HardWare.ToastShort(mContext, "最长录制20分钟");
											}
										}
									});
								}
							}
							// Set on every state-6 path, even when no closing tag was written, so
							// exit()'s wait ends once state 6 arrives.
							mIsDataReady = true;
						}
							break;
						}
					}
				});

		mRecorder
				.setOnRecodeVoiceVolumeCallback(new AudioCenter.OnRecodeVoiceVolumeCallback() {

					@Override
					public void onVoiceVolumeChange(float db, float min,
							float max) {
						// Splits min..max into three equal bands. Example: min 0, max 90, db 45
						// gives per 30 and step 1; db 95 gives 3, which is clamped to 2.
						int step = mVoiceDrawable.length;
						float per = (max - min) / step;
						int tmp = (int) Math.abs((db - min) / per);
						if (tmp > step - 1) {
							tmp = step - 1;
						}
						if (mLastVoiceStep != tmp) {
							final int tmpTmp = tmp;
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									iv_voice.setImageDrawable(mVoiceDrawable[tmpTmp]);
								}
							});
							mLastVoiceStep = tmp;
						}
					}
				});
		
		// When no audio data arrives in time, counting pauses and the permission dialog is shown
		// on the handler's thread.
		mRecorder.setonNoRecodeDataTimeOutCallback(new AudioCenter.OnNoRecodeDataTimeOutCallback() {
			
			@Override
			public void onTimeOut(int time) {
				if( GenConstant.DEBUG )
					Log.d(MYTAG, "setonNoRecodeDataTimeOutCallback");
				if (null != mLesson) {
					mLesson.setCounting(false);
				}
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						showNoPersmissionDialog();
					}
				});
			}

			@Override
			public void onRecordSuccess(int sumData) {
				
			}
		});

		// If preparation throws, it is only logged; the vector file is still created and recording
		// is still attempted below.
		try {
			mAudioPath = FileManager.getTempAudioPath();
			mLesson.setAudio(mAudioPath);
			mRecorder.prepare(mAudioPath, MAX_SECOUND);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mVetorPath = FileManager.getTempXmlPath();
		// The stale temp XML is removed first, so the new file holds only this session; it opens
		// with the MAP start tag and no end.
		FileManager.deleteFile(mVetorPath);
		mLesson.setVector(mVetorPath);
		if( GenConstant.DEBUG )
			Log.d(MYTAG, "mVetorPath : " + mVetorPath);
		mFileOutPutStream = XMLFileEditor
				.createXmlFileWidthOutRootNoteEnd(mVetorPath,
						"<MAP isArray=\"false\" name=\"\">");
		if( GenConstant.DEBUG )
			Log.d(MYTAG, "mFileOutPutStream : " + mFileOutPutStream);
		// Recording starts only when the stream opened; otherwise a toast is shown and neither
		// audio nor events are recorded.
		if( null != mFileOutPutStream ){
			try {
				mRecorder.startRecoding();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			HardWare.ToastShort(mContext, "打开异常，请退出重试！");
		}

		try {
			// The initial pen size and colour are stamped with wall-clock time. The colour gets
			// that time + 1 so the two entries have distinct name keys.
			final long curTime = VeDate.getCurDateTime();
			final LessonEventInfo brushSizeInfo = new LessonEventInfo(curTime,
					LessonEventType.BlackboardEvent);
			BlackboardEventInfo blackBoardEvent = new BlackboardEventInfo(
					BlackboardAction.SetPenSize);
			blackBoardEvent.setPenSize(BlackgroundUtils.PenSizeDefault);
			brushSizeInfo.setBlackboardEvent(blackBoardEvent);
			appendXmlFile(brushSizeInfo);
			
			final LessonEventInfo brushColorInfo = new LessonEventInfo(brushSizeInfo.getTimeStamp() + 1,
					LessonEventType.BlackboardEvent);
			BlackboardEventInfo blackBoardEvent1 = new BlackboardEventInfo(
					BlackboardAction.SetPenColor);
			int penColor = getResources().getColor(BlackgroundUtils.NotePenColors[0]);
			PenEventInfo pen = new PenEventInfo();
			// Integer.toHexString of an opaque colour gives eight digits with alpha, e.g.
			// 0xFFFFFFFF becomes "#ffffffff".
			pen.setPenColor("#" + Integer.toHexString(penColor));
			blackBoardEvent1.setPen(pen);
			brushColorInfo.setBlackboardEvent(blackBoardEvent1);
			appendXmlFile(brushColorInfo);
			
			// The Start user event uses a fixed timestamp rather than the clock.
			LessonEventInfo info = new LessonEventInfo( 5000000000000L, LessonEventType.UserEvent);
			UserEventInfo userEvent = new UserEventInfo(UserEventAction.Start);
			info.setUserEvent(userEvent);
			appendXmlFile(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Offers three buttons: the first exits with a false result (or finish()), the second opens
	 * PersmissionHtmlActivity, and the third re-prepares and restarts recording. Cancelling acts
	 * like the first.
	 */
	private void showNoPersmissionDialog(){
		GenIntroDialog noPerssionDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, 17, null) {
			@Override
			public boolean onClickFirstBtn() {
				if (null != mFinishedCallback) {
					mFinishedCallback.onFinished(false, null);
				} else {
					finish();
				}
				return true;
			}
			
			@Override
			public boolean onClickSecondBtn() {
				Intent intent = new Intent(RecordBlackBoardFragment.this.mContext,PersmissionHtmlActivity.class);
				startActivity(intent);
				return false;
			}
			
			@Override
			public boolean onClickThirdBtn() {
				try {
					// This retry prepare omits MAX_SECOUND, unlike the first prepare in init.
					mRecorder.prepare(mAudioPath);
					mRecorder.startRecoding();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		};
		noPerssionDialog.setOnTouchOutsideCallback(new GenDialog.OnGenDialogCallback() {
			@Override
			public void onDialogCallback(boolean isSuccess, Object result) {
			}
		});
		noPerssionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (null != mFinishedCallback) {
					mFinishedCallback.onFinished(false, null);
				} else {
					finish();
				}
			}
		});
		noPerssionDialog.show();
		noPerssionDialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		noPerssionDialog.setMessage("您的语音权限未打开，请点击“查看”打开语音权限！");
		noPerssionDialog.setButtonVisiable(0, 0, 0);
		noPerssionDialog.setFirstBackgrounResId(R.drawable.bg_r5_c6_c7_c4);
		noPerssionDialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
		noPerssionDialog.setThirdBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
		noPerssionDialog.setFirstText(HardWare.getString(mContext, R.string.exit));
		noPerssionDialog.setSecoundText(HardWare.getString(mContext, R.string.review));
		noPerssionDialog.setThirdText(HardWare.getString(mContext, R.string.retry));
	}

	/**
	 * Back opens the same exit dialog as btn_back.
	 */
	@Override
	public boolean onBackPressed() {
		exit();
		return false;
	}

	private void exit() {
		// The first button saves and the second discards. Both first stop a running recorder and
		// block until state 6 has closed the log.
		GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, 17, null) {
			@Override
			public boolean onClickFirstBtn() {
				if (null != mFinishedCallback) {
					if( !mIsDataReady && mRecorder.isRecording() ){
						mRecorder.stopRecording();
						// Spins until the recorder's final-state callback sets mIsDataReady, which
						// happens after the closing MAP tag has been appended when lesson time was
						// recorded, so the vector file is complete before it is handed to the callback.
						while( !mIsDataReady ){
						}
					}
					// The callback gets the BlackboardInfo only once the thumbnail save reports
					// success; a failure shows a toast and no callback.
					final BlackboardInfo blackboard = new BlackboardInfo();
					XmlLoadInfo vector = new XmlLoadInfo(mVetorPath, false);
					AudioInfo audio = new AudioInfo(mAudioPath, false);
					String thumbnaliImagePath = FileManager .getTempImgPath();;
					blackboard.setVector(vector );
					blackboard.setAudio(audio);
					blackboard.setLocalImagePath(thumbnaliImagePath, 2002, true);
					createFirstPageThumbnail(thumbnaliImagePath, new OnOperateListener() {
						
						@Override
						public boolean onSuccess(Object... result) {
							mFinishedCallback.onFinished(true, blackboard);
							return true;
						}
						
						@Override
						public boolean onFail(Object... msg) {
							HardWare.ToastShort(mContext, R.string.upload_fail);
							return false;
						}
						
						@Override
						public boolean onCancel(Object... result) {
							return true;
						}
					});
				}
				return true;
			}
			
			@Override
			public boolean onClickSecondBtn() {
				if (null != mFinishedCallback) {
					if( !mIsDataReady && mRecorder.isRecording() ){
						mRecorder.stopRecording();
						while( !mIsDataReady ){
						}
					}
					mFinishedCallback.onFinished(false, null);
				}
				return true;
			}
		};
		dialog.show();
		dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		dialog.setMessage(HardWare.getString(mContext, R.string.send_cur_message));
		dialog.setButtonVisiable(0, 0, 8);
		dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
		dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
	}
	
	/**
	 * Switches the board to page 0's stored paths and saves it as an image to path; the result
	 * arrives through listener. mCurPage stays 0 afterward.
	 */
	private void createFirstPageThumbnail(String path, OnOperateListener listener){
		btn_last_page.setEnabled(false);
		mLastPage = mCurPage;
		mCurPage = 0;
		bv_slate.setPageData(mBlackMap.get(mCurPage) );
		bv_slate.setOnSaveCallback(listener);
		bv_slate.saveDrawing(path, false, null);
	}

	@Override
	protected void onOtherCallback(int callbackType, int taskType,
			int resultCode, Object result) {
		super.onOtherCallback(callbackType, taskType, resultCode, result);
		switch (callbackType) {
		// Shows the elapsed-time text posted by the lesson counter's onTimerCount.
		case MessageConstant.TimerCount: {
			if (null != mLesson) {
				tv_timer.setText((String) result);
			}
		}
			break;
		}
	}

	/**
	 * Returns true only when the stream and info are non-null and XMLFileEditor reports the append
	 * succeeded. The event is posted to mHandler first, then written as e.g. <STR
	 * name="123">{...}</STR>.
	 */
	private boolean appendXmlFile(LessonEventInfo info) {
		if (GenConstant.DEBUG)
			Log.d(MYTAG, "appendXmlFile mFileOutPutStream : " + mFileOutPutStream
					+ " info : " + info);
		boolean ret = false;
		if (null != mFileOutPutStream && null != info) {
			HardWare.sendMessage(mHandler, MessageConstant.SearchFinished,
					1299, -1, info);
			String str = "<STR name=\"" + info.getTimeStamp() + "\">"
					+ info.toJsonObject().toJSONString() + "</STR>";
			if (GenConstant.DEBUG)
				Log.d(MYTAG, "message : " + str);
			ret = XMLFileEditor.appendNoteString(mFileOutPutStream, str);
		}
		return ret;
	}

	@Override
	protected boolean onLessonStart(LessonEventInfo lesson, ScreenInfo screen) {
		return false;
	}

	@Override
	protected boolean onLessonEnd() {
		return false;
	}

	/**
	 * Returns true only for non-history events other than Page. A Clear resets the current page's
	 * deepest y to 0; a history Page records mLastPage.
	 */
	@Override
	protected boolean onBlackBoardEvent(long timeStamp,
			BlackboardEventInfo blackboardEventInfo) {
		boolean ret = false;
		switch (blackboardEventInfo.getActionType()) {
		case BlackboardAction.Clear:
			mMaxYMap.put(mCurPage, 0);
			// a cleared page then goes on like any other event
		default:
			if( GenConstant.DEBUG )
				Log.d(MYTAG, "isHistory : " + blackboardEventInfo.isHistory());
			ret = blackboardEventInfo.isHistory() ? false : true;
			break;
		case BlackboardAction.Page:
			if (blackboardEventInfo.isHistory()) {
				mLastPage = mCurPage;
			}
			break;
		}
		return ret;
	}

	@Override
	protected boolean onUserEvent(long timeStamp, UserEventInfo userEventInfo) {
		return false;
	}

	@Override
	protected boolean onPdfEvent(long timeStamp, PdfEventInfo pdfEventInfo) {
		return false;
	}

	@Override
	protected boolean onHeartBeat(LessonEventInfo heartBeat, long time) {
		return false;
	}

	@Override
	public void onDestroy() {
		// Stops a recorder that is still running, then flushes and closes the stream. Nulling the
		// field makes any later listener appends no-ops.
		super.onDestroy();
		if (mRecorder != null && mRecorder.isRecording()) {
			mRecorder.stopRecording();
		}
		mRecorder = null;
		if (null != mFileOutPutStream) {
			try {
				mFileOutPutStream.flush();
			} catch (IOException e1) {
				e1.printStackTrace();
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

	/**
	 * Must be set before exiting for either exit-dialog button to deliver a result.
	 */
	public void setOnFinishedCallback(OnFinishedCallback callback){
		mFinishedCallback = callback;
	}

	/**
	 * Receives true with the recorded blackboard on save, or false with null on discard or
	 * permission exit.
	 */
	public interface OnFinishedCallback {

		public void onFinished(boolean isSave, BlackboardInfo blackboard);
	}
	
}

/*
 * Plays back a recorded blackboard lesson in step with its teacher audio, with writing turned off
 * on the board. The fragment arguments supply an id and two URLs. init builds a lesson with one
 * vector XML and one audio track, and a background thread downloads the XML and SAX-parses it into
 * mLessonSheet, one timestamped event per numeric key. When parsing ends, a StartPlayLesson
 * message makes playByFirst reset the state and call playLesson. playLesson prepares the
 * MediaPlayer, starts it, and runs a 1 ms Timer that compares the audio-derived stamp with the
 * next event's stamp and posts due events to mHandler. Play and pause share switchStatue, and the
 * page buttons and seek bar let the viewer browse until the next blackboard event returns the view
 * to mCurPage.
 */
package com.evdeto.lesson;

import android.app.Activity;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.brushes.SimpleBlackBoradView;
import com.evdeto.download.DownloadListener;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.info.BlackboardEventInfo;
import com.evdeto.lesson.info.BlackboardEventInfo.BlackboardAction;
import com.evdeto.lesson.info.DrawEventInfo;
import com.evdeto.lesson.info.LessonEventInfo;
import com.evdeto.lesson.info.LessonEventInfo.LessonEventType;
import com.evdeto.lesson.info.LessonEventSheetInfo;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.info.PdfEventInfo;
import com.evdeto.lesson.info.ScreenInfo;
import com.evdeto.lesson.info.UserEventInfo;
import com.evdeto.lesson.info.UserEventInfo.UserEventAction;
import com.evdeto.lesson.info.XmlLoadInfo;
import com.zenvitor.library.commom.view.VerticalSeekBar.VerticalSeekBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.XMLParserHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.ParseException;
import org.xml.sax.SAXException;

public class PlayBlackBoardFragment extends AbstractLessonFragment{
	private static final String MYTAG = "PlayBlackBoardFragment";

	Button btn_back,btn_play,btn_pause;
	ImageView iv_voice;
	TextView tv_timer;
	
	/**
	 * Lesson id and the two download URLs read in getIntentData; the id also names the local files
	 * as id.xml and id.aac.
	 */
	String mQaid,mVectorurl,mAudiourl;
	/**
	 * mIsAudioReady is set by the prepared listener or by any failure path, so the wait loop in
	 * playLesson can end; mIsPlaying gates the timer's dispatch and is cleared by pause, by
	 * completion or by an End user event.
	 */
	boolean mIsAudioReady,mIsPlaying;
	
	/** 当前教师的音频进度 */
	long mCurStamp;
	/**
	 * Timestamp of the lesson start event; adding the audio position in milliseconds to it gives
	 * mCurStamp in the same time base as the event timestamps.
	 */
	long mStartStamp;
	/** 预计下一声执行的时间戳 */
	long mNextStamp;
	/**
	 * Audio position last sent to the timer label, so the label is refreshed only after playback
	 * has moved on by at least 1000 ms.
	 */
	long mTmpRunTime;
	/**
	 * Audio duration in milliseconds, read from the player once it is ready.
	 */
	long mTotalStamp;
	//下一个下标
	int mNextIndex = 0;
	//播放时是否拖动了
	boolean mIsDraging = false;
	/**
	 * Created once per fragment; playLesson sets its data source on each run, and the completion
	 * listener resets it so the next run can set a source again.
	 */
	MediaPlayer mAudioPlayer = new MediaPlayer();
	/**
	 * Set when a run's timer starts and nulled on completion or destroy; switchStatue treats null
	 * as the signal to start from the beginning rather than resume.
	 */
	Timer mTimer;

	/**
	 * When at least this many events are already due at the current stamp, checkHasDrag turns on
	 * history mode, so those events are replayed in one burst instead of one per tick.
	 */
	public static final int MaxHistroyEventCount = 50;
	
	@Override
	protected void getIntentData() {
		super.getIntentData();
		mQaid = getArguments().getString("qaid");
		mVectorurl = getArguments().getString("vectorurl");
		mAudiourl = getArguments().getString("audiourl");
	}
	/**
	 * Page count shown in the label before playback; parsing raises it to one more than the
	 * largest page number seen, e.g. a Page event for page 4 makes it 5.
	 */
	int mMaxPage = 1;
	/**
	 * Page the viewer is looking at, which can differ from mCurPage while browsing with the page
	 * buttons.
	 */
	protected int mStudentCurPage;
	@Override
	public View inflateTopView(LayoutInflater inflater, View container) {
		View view = inflater.inflate(R.layout.lession_blackboard_play_top, null);
		this.btn_back = (Button)view.findViewById(R.id.btn_back);
		this.iv_voice = (ImageView)view.findViewById(R.id.iv_voice);
		this.tv_timer = (TextView)view.findViewById(R.id.tv_timer);
		this.btn_play = (Button)view.findViewById(R.id.btn_play);
		this.btn_pause = (Button)view.findViewById(R.id.btn_pause);
		return view;
	}
	@Override
	public View inflateBottomView(LayoutInflater inflater, View container) {
		return null;
	}
	@Override
	protected View inflateBlackboard(LayoutInflater inflater) {
		View view = super.inflateBlackboard(inflater);
		this.v_seekbar.setBackgroundResource(R.drawable.shape_re_r5_c11a70);
		return view;
	}
	@Override
	public View inflateOtherView(LayoutInflater inflater, View container) {
		return null;
	}
	@Override
	public int getColorPaletteHoldType() {
		return 65;
	}
	
	
	@Override
	protected void setListener() {
		super.setListener();
		this.btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});
		
		this.btn_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchStatue();
			}
		});
		this.btn_pause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchStatue();
			}
		});
		
		this.svsb_bar.setOnSeekBarListiener(new VerticalSeekBar.OnSeekBarListiener() {
			@Override
			public void onTouchUp(VerticalSeekBar seekBar) {
				float progress = seekBar.getProgress();
				float max = seekBar.getMax();
				if(GenConstant.DEBUG) Log.d(MYTAG,"progress : " + progress + " max : " + max + " mStudentCurPage : " + mStudentCurPage);
				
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
			// Maps the bar position to a scroll offset over the part of the board that does not
			// fit in the view, e.g. progress 30 of max 100 with a 2000 px board in an 800 px view
			// scrolls to (2000 - 800) * 0.3 = 360.
			@Override
			public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
				float persent = (float)progress / (float)seekBar.getMax();
				gsv_slate.scrollTo(0, (int)((bv_slate.getHeight() - gsv_slate.getHeight()) * persent));
			}
		});
		
		this.btn_last_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The enabled state of the two buttons keeps mStudentCurPage within mBlackMap; the
				// redraw itself runs on the handler, through the UpdataUI 13 case in
				// onOtherCallback.
				mStudentCurPage--;
				HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 13, -1, null);
				// Each page change shows the new page from the top.
				svsb_bar.setProgress(0);
				btn_last_page.setEnabled(mStudentCurPage > 0);
				btn_next_page.setEnabled(mStudentCurPage < mBlackMap.size()-1);
			}
		});
		this.btn_next_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStudentCurPage++;
				HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 13, -1, null);
				svsb_bar.setProgress(0);
				btn_last_page.setEnabled(mStudentCurPage > 0);
				btn_next_page.setEnabled(mStudentCurPage < mBlackMap.size()-1);
			}
		});
		this.bv_slate.setOnWriteListener(new SimpleBlackBoradView.OnWriteListener() {
			@Override
			public void onWrite(boolean isHistoryData, DrawEventInfo draw, int realX, int realY) {
				if(GenConstant.DEBUG) Log.d(MYTAG,"mMaxYMap : " + mMaxYMap + " mCurPage : " + mCurPage);
				
				// Keeps the largest y drawn on each page in mMaxYMap; the map's size also serves
				// as the page count in the page label.
				if(mMaxYMap.get(mCurPage) < realY) {
					mMaxYMap.put(mCurPage, realY);
				}
			}
		});
		
		this.bv_slate.setOnBlackboardPageChangeListener(new SimpleBlackBoradView.OnBlackboardPageChangeListener() {
			@Override
			public void onPageChange(SimpleBlackBoradView blackboard, Canvas canvas, List<Object> savePath, boolean isControler) {
				if(GenConstant.DEBUG) Log.d(MYTAG,"onPageChange curPage : " + mCurPage + " isControler : " + isControler);
				// For a change from the controlling side, the page's strokes are saved into
				// mBlackMap and the page gets a mMaxYMap entry so the label counts it, e.g.
				// mCurPage 0 with three entries reads 1/3.
				if(isControler) {
					mBlackMap.put(mCurPage, savePath);
					if(!mMaxYMap.containsKey(mCurPage)) {
						mMaxYMap.put(mCurPage,0);
					}
					tv_page.setText(new StringBuilder().append(mCurPage + 1).append("/").append(mMaxYMap.size()));
				}
				else {
					tv_page.setText(new StringBuilder().append(mStudentCurPage + 1).append("/").append(mMaxYMap.size()));
				}
				tv_page.setVisibility(View.VISIBLE);
				btn_last_page.setEnabled(mStudentCurPage > 0);
				btn_next_page.setEnabled(mStudentCurPage < mMaxYMap.size()-1?true:false);
			}
		});
		this.gsv_slate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionevent) {
				// Consuming every touch stops the user from scrolling the board directly, so
				// scrolling happens only through the seek bar.
				return true;
			}
		});
	}
	
	/**
	 * Pauses when playing; with no timer, meaning nothing has started or the last run completed,
	 * it starts from the beginning; otherwise it resumes from the position captured on entry.
	 */
	private void switchStatue() {
		int tCurPos = mAudioPlayer.getCurrentPosition();
		if(GenConstant.DEBUG) Log.d(MYTAG, "isPlaying : " + mIsPlaying + " mTimer : " + mTimer);
		if(mIsPlaying) {
			mAudioPlayer.pause();
			mIsPlaying = false;
			
			switchToPlayIcon(true);
		}
		else if(mTimer == null){
			playByFirst();
		}
		else {
			mAudioPlayer.start();
			mAudioPlayer.seekTo(tCurPos);
			mIsPlaying = true;
			
			switchToPlayIcon(false);
		}
	}

	@Override
	protected void init() {
		setBackgroundColor(mContext.getResources().getColor(R.color.color_7_a40));
		this.tb_titlebar.setVisibility(View.GONE);
		this.ll_tools_root.setVisibility(View.GONE);
		this.rl_blackboard.setBackgroundResource(mContext.getResources().getColor(R.color.color_transparent));
		this.bv_slate.setDrawingBackground(mContext.getResources().getColor(R.color.color_transparent));
		this.bv_slate.setLineColorValue(mContext.getResources().getColor(R.color.color_transparent));
		this.tv_page.setVisibility(View.VISIBLE);
		// Writing on the board is turned off for playback.
		this.bv_slate.setCanWrite(false);
		
		// Builds a lesson with one vector XML and one audio track named after the lesson id;
		// playLesson plays only the first audio entry.
		mLesson = new LessonInfo();
		TeacherClassInfo tclass = new TeacherClassInfo();
		XmlLoadInfo vectorXml = new XmlLoadInfo(new StringBuilder().append(mQaid).append(".xml").toString(), mVectorurl);
		tclass.setVectorXml(vectorXml);
		AudioInfo audio = new AudioInfo(new StringBuilder().append(mQaid).append(".aac").toString(), mAudiourl);
		List<AudioInfo> audioList = new ArrayList<AudioInfo>();
		audioList.add(audio);
		tclass.setAudioList(audioList);
		mLesson.setTclass(tclass);
		
		// Download and parsing run off the UI thread, and their UI updates go through mHandler
		// messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				 downloadAndParser();
			}
		}).start();
	}

	private void switchToPlayIcon(boolean isPlayIcon) {
		if(GenConstant.DEBUG) Log.d(MYTAG, "switchToPlayIcon : " + isPlayIcon);

		if(isPlayIcon) {
			btn_pause.setVisibility(View.GONE);
			btn_play.setVisibility(View.VISIBLE);
			iv_voice.setImageResource(R.drawable.icon_shengbo3);
		}
		else {
			btn_play.setVisibility(View.GONE);
			btn_pause.setVisibility(View.VISIBLE);
			iv_voice.setImageResource(R.anim.voice_from_icon_white);
		}
	}
	
	/**
	 * Resets the playback cursor, page and canvas, then takes one of three routes: play if the XML
	 * is downloaded and parsed, parse it if it is only downloaded, or download it first. The last
	 * two end in handleOnParserEnd, whose StartPlayLesson message calls this method again, which
	 * then reaches playLesson.
	 */
	private void playByFirst() {
		clearCanvas();
		switchToPlayIcon(false);
		this.svsb_bar.setProgress(0);
		mNextStamp = 0;
		mNextIndex = 0;
		mTmpRunTime = 0;
		mCurPage = 0;
		mStudentCurPage = 0;
		if(GenConstant.DEBUG) Log.d(MYTAG, "mBlackMap.containsKey(mCurPage) : " + mBlackMap.containsKey(mCurPage));
    	if(mBlackMap != null && mBlackMap.containsKey(mCurPage)) {
    		bv_slate.setPageData(mBlackMap.get(mCurPage));
    	}
    	this.tv_page.setText(new StringBuilder().append(mCurPage + 1).append("/").append(mMaxPage));
    	
		TeacherClassInfo tclass = mLesson.getTclass();
		XmlLoadInfo vectorXml = tclass.getVectorXml();
		List<AudioInfo> audioList = tclass.getAudioList();
		if(GenConstant.DEBUG) Log.d(MYTAG, "isFinished : " + vectorXml.isFinished());
		
		if(vectorXml != null && vectorXml.isFinished()) {
			if(vectorXml.isParsered()) {
    			if(GenConstant.DEBUG) Log.d(MYTAG, "playLesson audio size : " + audioList.size() + " vec size : " + mLessonSheet.size());

				playLesson(audioList, mLessonSheet);
			}
			else {
				// The play icon stays until the re-entry through StartPlayLesson switches it back.
				switchToPlayIcon(true);
				parserXmlFile(vectorXml, audioList);			
			}
		}
		else {
			switchToPlayIcon(true);
			downloadAndParser();
		}
	}
	
	public boolean isPlaying() {
		return mIsPlaying;
	}
	
	/**
	 * Empties each saved page list in place but keeps its key, so the pages in mBlackMap stay
	 * while their strokes are dropped before a replay.
	 */
	private void clearCanvas() {
		bv_slate.clear(false);
		for(int page:mBlackMap.keySet()) {
			List<Object> drawList = mBlackMap.get(page);
			drawList.clear();
		}
	}
	
	/**
	 * Shows the loading dialog, then parses the XML if it is on disk, closes the dialog if it is
	 * already parsed, or downloads it first and parses it on completion. A missing XML or an
	 * unusable URL shows a failure toast and closes the dialog.
	 */
	private void downloadAndParser() {
		HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1341, -1);
		bv_slate.clear(false);
		
    	TeacherClassInfo classInfo = mLesson.getTclass();
		XmlLoadInfo xml = classInfo.getVectorXml();
		if(GenConstant.DEBUG) Log.e(MYTAG, "xml : " + xml);
		if(xml != null) {
	    	if(GenConstant.DEBUG) Log.e(MYTAG, "isFinished : " + xml.isFinished());

			if(xml.isFinished()) {
				if(!xml.isParsered()) {
					parserXmlFile(xml, classInfo.getAudioList());
				}
				else {
					HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
				}
			}
			else {
				if(Validator.isEffective(xml.getOriUrl())) {
			    	// The listener is registered before startDownload so that the completion
			    	// reaches it.
			    	xml.setOnLoadCompletionListener(new XmlLoadInfo.OnLoadCompletionListener() {
						
						@Override
						public void onLoadFinished(XmlLoadInfo param) {
							parserXmlFile(param, classInfo.getAudioList());
						}
			    		
						@Override
						public void onLoadFailure(XmlLoadInfo param) {
							HardWare.ToastShort(mContext, R.string.lesson_download_fail);
						}
					});
			    	xml.startDownload(true);
				}
				else {
					HardWare.ToastLong(mContext, R.string.lesson_download_fail);
					HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
				}
			}
		}
		else {
			HardWare.ToastLong(mContext, R.string.lesson_download_fail);
			HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
		}
	}
	
	
	/**
	 * 按顺序发送下一个课堂事件。
	 * @param timer
	 * @param lessonEventSheet
	 * @param isHistroyData
	 * @return 发送的事件，没有更多事件时为 null
	 */
	private LessonEventInfo sendLessonEventData(Timer timer, LessonEventSheetInfo lessonEventSheet, boolean isHistroyData) {
		// mNextIndex moves past the event even when nothing is posted, e.g. a Page event with a
		// negative page is consumed without a message.
		LessonEventInfo eventData = null;
		if(mNextIndex < lessonEventSheet.size()) {
			LessonEventInfo eventInfo = lessonEventSheet.getItem(mNextIndex);
			eventData = eventInfo;
			mNextIndex++;
			switch (eventInfo.getType()) {
				case LessonEventType.BlackboardEvent:
					BlackboardEventInfo blackboardEvent = eventInfo.getBlackboardEvent();
					blackboardEvent.setHistory(isHistroyData);
					if(BlackboardAction.Page == blackboardEvent.getActionType()) {
						if(blackboardEvent.getPage() >= 0) {
							HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, 1299, -1, eventInfo);
						}
					}
					else {
						HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, 1299, -1, eventInfo);
					}
					break;
				case LessonEventType.UserEvent:
					UserEventInfo userEvent = eventInfo.getUserEvent();
					if(UserEventAction.Start == userEvent.getAction()) {
						HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, 1299, -1, eventInfo);
					}
					if(UserEventAction.End == userEvent.getAction()) {
						HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, 1299, -1, eventInfo);
						// An End event stops the timer's dispatch by clearing mIsPlaying; the
						// audio is not paused here.
						mIsPlaying = false;
					}
					break;
				default:
					break;
			}
			// After the last event mNextStamp keeps its old value, so the timer keeps calling this
			// method, which then returns null.
			if(mNextIndex < lessonEventSheet.size())
				mNextStamp = lessonEventSheet.getItem(mNextIndex).getTimeStamp();
		}
		return eventData;
	}
    /**
     * Prepares the first audio track on a worker thread, waits until it is ready, then starts it
     * together with a 1 ms Timer that drives event dispatch from the audio position. Each failure
     * path sets mIsAudioReady, so the wait ends and the events are still dispatched.
     */
    private void playLesson(final List<AudioInfo> audioList, final LessonEventSheetInfo lessonEventSheet) {
    	HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1341, -1);
		mIsAudioReady = false;
		mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if(GenConstant.DEBUG) Log.d(MYTAG,"mTeacherPlayer onPrepared");

				mIsAudioReady = true;
			}
		});
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 1. 启用独缓线程处理音频缓冲
				try {
				String audioUrl = "";
				final AudioInfo tmpAudio;
				AudioInfo audio = null;
				if(audioList != null && audioList.size() > 0) {
					audioUrl = audioList.get(0).getOriUrl();
					audio = audioList.get(0);
				}
				// On devices whose brand string matches this check, the track is downloaded first
				// and played from the local file; on other devices the player streams from the
				// URL.
				if(Build.BRAND.contains("samsung")) {
					tmpAudio = audio;
					if(tmpAudio != null) {
						tmpAudio.setDownloadListener(new DownloadListener() {
							
							@Override
							public void FileSizeUpdate(String url) {
								
							}
							
							@Override
							public void DownLoadUpdate(String url) {
								
							}
							
							@Override
							public void DownLoadFinish(String url) {
								String localPath = tmpAudio.getFilePath();
								if(GenConstant.DEBUG) Log.e(MYTAG, "DownLoadFinish audio url : " + localPath);
								
								if(Validator.isEffective(localPath)) {
									try{
									// prepare is synchronous and blocks this download callback
									// until the player is ready or throws.
									mAudioPlayer.setDataSource(localPath);
									mAudioPlayer.prepare();
									}catch(Exception e){
										e.printStackTrace();
										HardWare.ToastShort(mContext, R.string.lesson_download_fail);
										mIsAudioReady = true;
									}
								}
								else {
									mIsAudioReady = true;
								}
							}
							
							@Override
							public void DownLoadException(String url) {
				            	HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
								HardWare.ToastShort(mContext, R.string.lesson_download_fail);
								mIsAudioReady = true;
							}
						});
						tmpAudio.startDownload();
					}
					else {
						mIsAudioReady = true;
					}
				}
				else {
					if(GenConstant.DEBUG) Log.e(MYTAG, "direct audio url : " + audioUrl);
					if(Validator.isEffective(audioUrl)) {
						mAudioPlayer.setDataSource(audioUrl);
						mAudioPlayer.prepare();
					}
					else {
						mIsAudioReady = true;
					}
				}}catch(Exception e){
					e.printStackTrace();
					mIsAudioReady = true;
	            	HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
					HardWare.ToastShort(mContext, R.string.lesson_download_fail);
				}
				// 2. 等待发音起始点
				while(!mIsPlaying) {
					if(mIsAudioReady)
						mIsPlaying = true;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// 3. 获取音频总时长
				try{
				// Any exception here leaves mTotalStamp at its previous value.
				mTotalStamp = mAudioPlayer.getDuration() ;
				}catch(Exception e){
				}
				if(GenConstant.DEBUG) Log.w(MYTAG, "totalStamp : " + mTotalStamp);
				HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 21, -1, mTotalStamp);
				// 4. 开始发音
				if(GenConstant.DEBUG) Log.d(MYTAG,"audio start play");
				try{
				mAudioPlayer.start();
				}catch (Exception e){
					e.printStackTrace();
				}
				HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
				mTimer = new Timer();
				// Scheduled every 1 ms; each tick either dispatches due events or, once they have
				// caught up, moves mCurStamp forward with the audio.
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Dispatch pauses while mLoadingBitmap is set, which happens after a
						// resource-loading event is posted, and resumes once the flag is false
						// again.
						if(mIsPlaying && !mLoadingBitmap) {
							if(mCurStamp >= mNextStamp) {
								if(mIsDraging) {
									if(GenConstant.DEBUG) Log.e(MYTAG, "isDraging : " + mIsDraging + " mCurStamp : " + mCurStamp + " mNextStamp : " + mNextStamp);
									//进入历史数据模式
									while(mCurStamp > mNextStamp) {
										LessonEventInfo event = sendLessonEventData(mTimer, lessonEventSheet, true);
										if(event == null) {
											break;
										}
									}
								}
								else {
									while (mLoadingBitmap) {
										// 卡死，等待加载外链
									}
									
									//正常模式
									LessonEventInfo event = sendLessonEventData(mTimer, lessonEventSheet, false);
									if(event != null && LessonEventType.BlackboardEvent == event.getType()) {
										BlackboardEventInfo blackboardEvent = event.getBlackboardEvent();
										int type = blackboardEvent.getActionType();
										// Loading a resource or a LoadSubOrSol item holds further
										// dispatch until mLoadingBitmap is cleared.
										if(BlackboardAction.LoadRes == type
												|| BlackboardAction.LoadSubOrSol == type) {
											mLoadingBitmap = true;
										}
									}
									
								}
							}

							long runTime = 0;
							try{
							runTime = mAudioPlayer.getCurrentPosition();
							}catch(Exception e){
							}
							// Example: positions 0, 1003 and 2010 ms each refresh the label, while
							// 1500 ms after 1003 does not.
							if(runTime - mTmpRunTime >= 1000) {
								HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 22, -1, runTime);
								mTmpRunTime = runTime;
							}
							// mCurStamp advances only after the dispatched events have caught up
							// with it, so a backlog is drained before time moves on, e.g. start
							// stamp 1000000 and audio at 2500 ms give 1002500. The first tick that
							// catches up also ends history mode and closes the dialog.
							if(mCurStamp <= mNextStamp) {
								mCurStamp = mStartStamp + runTime;
								if(mIsDraging) {
									HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
									
									mIsDraging = false;
								}
							}
							
							if(runTime + 1000 > mTotalStamp) {
								long nearEndTime = runTime + 2000;
							}
						}
					}
				}, 0, 1);
				
   				// On completion: stops the timer, resets the player and cursor so the next play
   				// goes through playByFirst from the start, recomputes history mode for the
   				// restart, sets the label to 0 and detaches itself.
   				mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(GenConstant.DEBUG) Log.d(MYTAG,"mTeacherPlayer onCompletion");
						
						try{
						mTimer.cancel();
						}catch(Exception e){
						}
						mTimer = null;
						mIsPlaying = false;
						switchToPlayIcon(true);
						// reset puts the player back in its idle state, so playLesson must set the
						// data source again.
						mAudioPlayer.reset();
						mNextStamp = 0;
						mNextIndex = 0;
						mTmpRunTime = 0;
			    		LessonEventInfo startEvent = mLessonSheet.getStartEvent();
			    		if(startEvent != null)
			    			mCurStamp = mStartStamp = startEvent.getTimeStamp();
						mIsDraging = checkHasDrag();
						mAudioPlayer.setOnCompletionListener(null);
						
						HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 22, -1, Long.valueOf(0L));
					}
				});
			}
		}).start();
	}

	/**
	 * Parses the downloaded XML with SAX; each entry whose key is a number becomes one event
	 * stamped with that number, and Start and End user events are also recorded on the sheet.
	 * Whether parsing finishes or throws, handleOnParserEnd runs, so playback starts with whatever
	 * was parsed.
	 */
	private void parserXmlFile(final XmlLoadInfo xml, final List<AudioInfo> audioList) {
    	File file = new File(xml.getFilePath());
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 禁止解析外部实体
		try {
			// Turns off external general and parameter entities; if the parser rejects either
			// feature, parsing goes ahead with the settings applied so far.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器不支持这些特性
		}
		SAXParser parser;
		try {
			parser = factory.newSAXParser();
			parser.parse(file, new XMLParserHandler() {
				
				@Override
				public void onParser(final String key, final String value) {
					if(GenConstant.DEBUG) Log.d(TAG, "onParser key : " + key + " value : " + value);
					if(Validator.isNumber(key) && Validator.isEffective(value)) {
						LessonEventInfo lesson = new LessonEventInfo();
						lesson.setTimeStamp(Long.parseLong(key));
						LessonEventInfo.parser(value, lesson);
						if(LessonEventType.UserEvent == lesson.getType()) {
							UserEventInfo userEvent = lesson.getUserEvent();
							if(UserEventAction.Start == userEvent.getAction()) {
								mLessonSheet.setStartEvent(lesson);
							}
							else if(UserEventAction.End == userEvent.getAction()) {
								mLessonSheet.setEndEvent(lesson);
							}
						}
						if(LessonEventType.BlackboardEvent == lesson.getType()) {
							BlackboardEventInfo blackboardEvent = lesson.getBlackboardEvent();
							if(BlackboardAction.Page == blackboardEvent.getActionType()) {
								int page = blackboardEvent.getPage();
								if(GenConstant.DEBUG) Log.d(MYTAG, "BlackboardAction.Page : " + page);
								if(mMaxPage < page + 1) {
									mMaxPage = page + 1;
								}
							}
						}
						// Events are appended as they are read, so playback follows file order and
						// does not sort by timestamp.
						mLessonSheet.addTail(lesson);
					}
				}
				@Override
				public void endDocument() throws SAXException {
					super.endDocument();
					handleOnParserEnd(xml);
				}
			});
		} catch (Exception e) {
			handleOnParserEnd(xml);
			if(e instanceof ParseException) {
				if(GenConstant.DEBUG) Log.w(MYTAG, e.toString());
			}
			else {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 解析结束后设置起始时间戳并通知开始播放
	 * 
	 * @param xml
	 */
	private void handleOnParserEnd(XmlLoadInfo xml) {
		// Without a start event the stamps are set to a fixed value only on version 150 or later,
		// and otherwise keep their current values. The StartPlayLesson message reaches
		// playByFirst, so the end of parsing leads straight into playback.
		LessonEventInfo startEvent = mLessonSheet.getStartEvent();
		if(startEvent == null) {
			if(DataConverter.getVersion() >= 150) {
				mCurStamp = mStartStamp = 5000000000000L;
			}
		}
		else {
			mCurStamp = mStartStamp = startEvent.getTimeStamp();	
		}
		// History mode is decided before the first tick, from the events already due at the start
		// stamp.
		mIsDraging = checkHasDrag();
		xml.setParsered(true);
		HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, btn_play);
		HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 1, 2, btn_play);
		HardWare.sendMessage(mHandler, MessageConstant.StartPlayLesson);
	}
	
	/**
	 * 预判观察有没有出现历史数据情况
	 * 
	 * @return
	 */
	private boolean checkHasDrag() {
		// Collects the events from mNextIndex onward whose stamp is not past mCurStamp, stopping
		// at the first later one, and clears their last-history mark. Returns true when 50 or more
		// are due; 49 due events give false and normal one-per-tick dispatch.
		boolean hasDrag = false;
		int pictureCount = 0;
		LessonEventSheetInfo duringEventList = new LessonEventSheetInfo();
		for (int i = mNextIndex; i < mLessonSheet.size(); i++) {
			LessonEventInfo event = mLessonSheet.getItem(i);
			if(event.getTimeStamp() > mCurStamp) {
				break;
			}
			if(LessonEventType.BlackboardEvent == event.getType()) {
				BlackboardEventInfo blackboardEvent = event.getBlackboardEvent();
				blackboardEvent.setLastHistroy(false);		
				int actionType = blackboardEvent.getActionType();
				if(BlackboardAction.LoadRes == actionType
						|| BlackboardAction.LoadSubOrSol == actionType) {
					pictureCount++;
				}
			}
			duringEventList.addTail(event);
		}
		// Walks the collected events from the end, so only the final blackboard event among them
		// gets the last-history mark.
		for (int i = 0; i < duringEventList.size(); i++) {
			LessonEventInfo during = duringEventList.getItem(duringEventList.size()-1-i);
			if(LessonEventType.BlackboardEvent == during.getType()) {
				BlackboardEventInfo blackboardEvent = during.getBlackboardEvent();
				blackboardEvent.setLastHistroy(true);
				break;
			}
		}
		if(duringEventList.size() >= MaxHistroyEventCount) {
			if(GenConstant.DEBUG) Log.e(MYTAG, "handle by HistroyData Type size : " + duringEventList.size() + " picture count : " + pictureCount);
			hasDrag = true;
		}
		
		return hasDrag;
	}

	@Override
    protected void onOtherCallback(int msg, int arg1, int arg2, Object obj) {
		super.onOtherCallback(msg, arg1, arg2, obj);
		
		switch (msg) {
			case MessageConstant.UpdataUI:
				switch (arg1) {
					// Redraws the page chosen with the page buttons.
					case 13:
						bv_slate.setPageData(false, mBlackMap.get(mStudentCurPage), false);
						break;
					case 22:
						// Formats a position given in ms as minutes and seconds, e.g. 125000 gives
						// 125 s and shows 2'5''; 45000 shows 45''.
						long runTime = (Long)obj / 1000;
						if(runTime >= 60) {
							tv_timer.setText(new StringBuilder().append(runTime/60).append("'").append(runTime%60).append("''"));
						}
						else {
							tv_timer.setText(new StringBuilder().append(runTime%60).append("''"));
						}
						break;
				}
				break;
			case MessageConstant.StartPlayLesson:
				// Sent by handleOnParserEnd once parsing finishes.
				playByFirst();
				break;
			// Resumes the audio at its current position.
			case 103:
				int tCurPos = mAudioPlayer.getCurrentPosition();
				try{
					mAudioPlayer.seekTo(tCurPos);
					 mAudioPlayer.start();
				}
				catch (Exception e) {
				}
				break;
		}
    }
    

    
	@Override
	public void onDestroy() {
		// stop can throw when the player was never started; release still runs in finally.
		// Cancelling a null timer throws a NullPointerException, which is swallowed.
		try {
			mAudioPlayer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mAudioPlayer.release();
		}
		try{
		mTimer.cancel();
		}catch(Exception e){
		}
		mTimer = null;
		super.onDestroy();
	}
	@Override
	protected boolean onLessonStart(LessonEventInfo lesson, ScreenInfo screenInfo) {
		mLessonSheet.addEventByTimeStamp(lesson);
		return false;
	}
	@Override
	protected boolean onLessonEnd() {
		HardWare.ToastShort(mContext, "播放结束");
		return false;
	}
	@Override
	protected boolean onBlackBoardEvent(long time,
			BlackboardEventInfo blackboardEvent) {
		//切换到老师当前页后，后续动作相应进入该页
		if(GenConstant.DEBUG) Log.d(MYTAG, "mStudentCurPage : " + mStudentCurPage + " mCurPage : " + mCurPage);
		// The viewer's page is set to mCurPage and redrawn with the event's history flag, from the
		// top.
		if(mStudentCurPage != mCurPage) {
			mStudentCurPage = mCurPage;
			bv_slate.setPageData(blackboardEvent.isHistory(), mBlackMap.get(mStudentCurPage), false);
	    	svsb_bar.setProgress(0);
	    	btn_last_page.setEnabled(mStudentCurPage > 0);
		}
		switch (blackboardEvent.getActionType()) {
			case BlackboardAction.Page:
				mLastPage = mCurPage;
				// A Page action makes its target the viewer's page, and mLastPage keeps the page
				// being left.
				mStudentCurPage = blackboardEvent.getPage();
				if(GenConstant.DEBUG) Log.e(MYTAG, "BlackboardAction.Page : " + mStudentCurPage);
				break;
			case BlackboardAction.Scroll:
				// Scroll positions arrive as a fraction of the board, e.g. max 100 and 0.4 give
				// progress 40, which onProgressChanged turns into a scroll.
				svsb_bar.setProgress((int)(svsb_bar.getMax()*blackboardEvent.getScrolly()));
				break;
		}
		return false;
	}
	@Override
	protected boolean onUserEvent(long time, UserEventInfo userEvent) {
		return false;
	}
	@Override
	protected boolean onPdfEvent(long time, PdfEventInfo pdfEvent) {
		return false;
	}
	@Override
	protected boolean onHeartBeat(LessonEventInfo lesson, long systemTime) {
		return false;
	}
}

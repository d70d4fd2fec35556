/*
 * Replays a recorded class. A background thread gets the event file, either from a finished
 * download or by loading it from its url, parses the timed entries into the lesson sheet, and then
 * posts MsgEventsParsed. On success, startReplay plays the first audio part and starts a 50 ms
 * timer. On each tick the timer turns the audio position, or the elapsed time when there is no
 * audio, into a time stamp and sends every event due by then. mIsPlaying gates the timer and is
 * shared by the UI thread, the timer thread and the player callbacks.
 */
package com.evdeto.lesson;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.Log;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.info.LessonEventInfo;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.info.XmlLoadInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.XMLParserHandler;

import org.xml.sax.SAXException;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * A recorded class (live status 1) on the student's side: instead of the live RTMP connections,
 * the class's event file is fetched and parsed, the teacher's audio is played, and each
 * blackboard event is replayed on the board when the audio reaches its time. isPlaying tells
 * LessonViewPagerActivity's trial timer whether the class is running.
 */
public class StudentVideoLessonFragment extends StudentLessonFragment {

	private static final String MYTAG = "StudentVideoLessonFragment";
	/**
	 * In arg1, 1 means the file was parsed and 0 means there was nothing to parse or the load
	 * failed.
	 */
	private static final int MsgEventsParsed = 2402;

	/**
	 * Stays null when the class has no usable audio.
	 */
	private MediaPlayer mAudioPlayer;
	private Timer mPlayTimer;
	/**
	 * Marked volatile because the Timer thread reads it while the UI thread and the player
	 * callbacks write it.
	 */
	private volatile boolean mIsPlaying;
	/**
	 * Set in onPause so that a player finishing preparation afterwards does not start on its own.
	 */
	private boolean mPausedByUser;
	/** The time stamp of the class start; an event plays at start + audio position. */
	private long mStartStamp;
	/**
	 * The index of the next sheet entry not yet sent. It only moves forward.
	 */
	private int mNextIndex;
	/** Without audio the clock is the time since the replay started. */
	private long mClockStart;
	private boolean mHasAudio;
	private XmlLoadInfo mVectorXml;

	public boolean isPlaying() {
		return mIsPlaying;
	}

	@Override
	public void onPreFetcheLesson(LessonInfo lesson) {
		super.onPreFetcheLesson(lesson);
		// Only a lesson whose error code is "0" starts a replay.
		if (null == lesson || !"0".equals(lesson.getErrCode()))
			return;
		TeacherClassInfo tclass = lesson.getTclass();
		if (tclass == null)
			return;
		mVectorXml = tclass.getVectorXml();
		// Downloading and parsing touch the file system and network, so they run off the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadAndParse();
			}
		}).start();
	}

	private void downloadAndParse() {
		// A local copy, so the field can change without affecting this run.
		final XmlLoadInfo xml = mVectorXml;
		if (xml == null) {
			HardWare.sendMessage(mHandler, MsgEventsParsed, 0, 0);
			return;
		}
		// A file already downloaded is parsed directly on this background thread.
		if (xml.isFinished()) {
			parse(xml);
		} else if (Validator.isEffective(xml.getOriUrl())) {
			xml.setOnLoadCompletionListener(new XmlLoadInfo.OnLoadCompletionListener() {
				@Override
				public void onLoadFinished(final XmlLoadInfo info) {
					// Parsing is handed to a new thread instead of running in the listener
					// callback.
					new Thread(new Runnable() {
						@Override
						public void run() {
							parse(info);
						}
					}).start();
				}

				@Override
				public void onLoadFailure(XmlLoadInfo info) {
					// Reports 0, so the handler shows the download-failure toast.
					HardWare.sendMessage(mHandler, MsgEventsParsed, 0, 0);
				}
			});
			xml.startload();
		} else {
			// With no finished file and no url, there is nothing to replay.
			HardWare.sendMessage(mHandler, MsgEventsParsed, 0, 0);
		}
	}

	/** Adds each timed entry of the event file to the lesson sheet. */
	private void parse(XmlLoadInfo xml) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// Turns off external entity loading. A parser that rejects either feature throws, and
			// that is ignored so parsing still goes ahead.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// not supported by this parser
		}
		try {
			SAXParser parser = factory.newSAXParser();
			parser.parse(new File(xml.getFilePath()), new XMLParserHandler() {
				@Override
				public void onParser(String key, String value) {
					// Only entries with a numeric key and a non-empty value are added, and the key
					// becomes the event's time stamp. For example, key "1700" gives
					// parserData(1700, value).
					if (Validator.isNumber(key) && Validator.isEffective(value) && mLessonSheet != null) {
						parserData(Long.parseLong(key), value);
					}
				}

				@Override
				public void endDocument() throws SAXException {
					super.endDocument();
				}
			});
		} catch (Exception e) {
			// A file cut short still gives the events read so far.
			if (GenConstant.DEBUG)
				Log.w(MYTAG, "parse : " + e);
		}
		// This runs even after a parse error, so a sheet that was partly filled can still replay.
		xml.setParsered(true);
		HardWare.sendMessage(mHandler, MsgEventsParsed, 1, 0);
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object val) {
		if (MsgEventsParsed == what) {
			// A replay needs at least one parsed event. Otherwise the failure toast is shown.
			if (1 == arg1 && mLessonSheet != null && mLessonSheet.size() > 0) {
				startReplay();
			} else {
				HardWare.ToastShort(mContext, R.string.lesson_download_fail);
			}
			return;
		}
		super.onOtherCallback(what, arg1, arg2, val);
	}

	private void startReplay() {
		LessonEventInfo start = mLessonSheet.getStartEvent();
		// Without a start event, the first entry's stamp is the origin. For example, with start
		// 5000 and audio position 1200, events up to 6200 are sent.
		mStartStamp = start != null ? start.getTimeStamp() : mLessonSheet.getItem(0).getTimeStamp();
		mNextIndex = 0;
		String audioUrl = null;
		List<AudioInfo> audioList = mLesson == null || mLesson.getTclass() == null ? null : mLesson.getTclass().getAudioList();
		if (audioList != null && audioList.size() > 0) {
			AudioInfo audio = audioList.get(0);
			// Only the first audio part is played: from its local file if that has finished,
			// otherwise streamed from its url.
			audioUrl = audio.isFinished() ? audio.getFilePath() : audio.getOriUrl();
		}
		mHasAudio = Validator.isEffective(audioUrl);
		if (mHasAudio) {
			try {
				mAudioPlayer = new MediaPlayer();
				mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mAudioPlayer.setDataSource(audioUrl);
				mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// A pause that arrived during preparation keeps the player stopped, and
						// onResume starts it later.
						if (!mPausedByUser) {
							mp.start();
							mIsPlaying = true;
						}
					}
				});
				mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The events left are shown at once.
						mIsPlaying = false;
						// Long.MAX_VALUE matches every remaining event and the end event.
						dispatchUntil(Long.MAX_VALUE);
						stopTimer();
					}
				});
				mAudioPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				// If audio setup fails, the replay falls back to the elapsed-time clock below.
				mHasAudio = false;
			}
		}
		if (!mHasAudio) {
			mClockStart = SystemClock.elapsedRealtime();
			mIsPlaying = true;
		}
		mPlayTimer = new Timer();
		// Runs at once and then every 50 ms. Ticks do nothing while mIsPlaying is false.
		mPlayTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!mIsPlaying)
					return;
				long position;
				if (mHasAudio) {
					try {
						// If reading the position throws, only this tick is skipped.
						position = mAudioPlayer.getCurrentPosition();
					} catch (Exception e) {
						return;
					}
				} else {
					position = SystemClock.elapsedRealtime() - mClockStart;
				}
				dispatchUntil(mStartStamp + position);
			}
		}, 0, 50);
	}

	/** Sends every event up to the given time stamp to the board, in order. */
	private synchronized void dispatchUntil(long stamp) {
		if (mLessonSheet == null)
			return;
		while (mNextIndex < mLessonSheet.size()) {
			LessonEventInfo event = mLessonSheet.getItem(mNextIndex);
			// This relies on the sheet being in time order. It stops at the first event later than
			// stamp.
			if (event.getTimeStamp() > stamp)
				break;
			mNextIndex++;
			HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, 1299, -1, event);
		}
		// The class end (kept by the sheet beside its list) stops the replay.
		LessonEventInfo end = mLessonSheet.getEndEvent();
		// The end event counts only once every listed event has been sent.
		if (mNextIndex >= mLessonSheet.size() && end != null && end.getTimeStamp() <= stamp) {
			mIsPlaying = false;
			HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, 1299, -1, end);
		}
	}

	private void stopTimer() {
		if (mPlayTimer != null) {
			mPlayTimer.cancel();
			mPlayTimer = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// This also pauses while the audio is still preparing: the player and timer exist but the
		// player is not yet playing.
		if (mIsPlaying || (mHasAudio && mAudioPlayer != null && mPlayTimer != null && !mAudioPlayer.isPlaying())) {
			mPausedByUser = true;
			mIsPlaying = false;
			try {
				if (mAudioPlayer != null && mAudioPlayer.isPlaying())
					mAudioPlayer.pause();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPausedByUser) {
			mPausedByUser = false;
			try {
				if (mAudioPlayer != null) {
					mAudioPlayer.start();
				} else {
					// Without audio, the clock is moved back to the last event sent. For example,
					// with start 5000 and the last event at 8000, the clock starts 3000 ms back,
					// and events after 8000 continue.
					mClockStart = SystemClock.elapsedRealtime() - (mLessonSheet != null && mNextIndex > 0
							? mLessonSheet.getItem(mNextIndex - 1).getTimeStamp() - mStartStamp : 0);
				}
				// Playing resumes only if a replay had started its timer.
				mIsPlaying = mPlayTimer != null;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDestroy() {
		// mIsPlaying is cleared first, so a tick already running does not dispatch again.
		mIsPlaying = false;
		stopTimer();
		if (mAudioPlayer != null) {
			try {
				mAudioPlayer.release();
			} catch (Exception e) {
			}
			mAudioPlayer = null;
		}
		if (mVectorXml != null) {
			// Clearing the listener stops a download that finishes late from parsing for this
			// fragment.
			mVectorXml.setOnLoadCompletionListener(null);
		}
		super.onDestroy();
	}
}

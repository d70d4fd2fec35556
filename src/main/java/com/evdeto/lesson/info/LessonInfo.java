/*
 * Holds one lesson's data parsed from a server JSON reply and runs a local lesson clock. The
 * static parser fills the fields and the nested info objects, and keeps nowstime in milliseconds.
 * startCounter's timer task advances nowstime, derives dur (elapsed lesson time) and reports
 * status changes and elapsed seconds to the registered OnLessonStatueListener. getLessonStatue
 * computes the status from realStartTime, teachtime, handtime and nowstime, and the label and
 * permission helpers build on it. release frees the nested objects, stops the timer and drops the
 * listener.
 */
package com.evdeto.lesson.info;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.exam.info.AnswerPaperInfo;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.ExamPaperInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.rtmp.RtmpServerInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.util.Timer;
import java.util.TimerTask;

public class LessonInfo extends BaseInfo {

	private static final String TAG = "LessonInfo";

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getVector() {
		return vector;
	}

	public void setVector(String vector) {
		this.vector = vector;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getDur() {
		return dur;
	}

	public void setDur(long dur) {
		this.dur = dur;
	}

	public boolean isFreedrag() {
		return freedrag;
	}

	public void setFreedrag(boolean freedrag) {
		this.freedrag = freedrag;
	}

	String jsonString;
	String vector;
	// 录音地址
	String audio;
	String stime;
	String etime;
	int status;

	/**
	 * Cache for getTotalTime; zero means not yet computed.
	 */
	long totalTime;

	/**
	 * Milliseconds elapsed since realStartTime, recomputed by the counter tick while isCounting is
	 * set.
	 */
	private long dur;

	boolean freedrag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	String id;

	/**
	 * Converts dur from milliseconds to whole seconds by truncation; e.g. dur 125900 gives 125.
	 */
	public long getRealLessonTime() {
		return dur / 1000;
	}

	public void setRealLessonTime(long lessonTime) {
		this.dur = lessonTime;
	}

	/**
	 * Returns the current date-time from VeDate until the counter has produced a positive dur;
	 * after that it returns dur plus a fixed offset, so the value follows lesson time instead of
	 * wall time.
	 */
	public long getLessonKeyTimeStamp() {
		long timeStamp = VeDate.getCurDateTime();
		if (dur > 0) {
			timeStamp = dur + 5000000000000L;
		}
		if (GenConstant.DEBUG) {
			Log.v(TAG, "getLessonKeyTimeStamp : " + timeStamp);
		}
		return timeStamp;
	}

	boolean isClickHandup;

	public boolean isTeacherClickHandup() {
		return isClickHandup;
	}

	public void setClickHandup(boolean isClickHandup) {
		this.isClickHandup = isClickHandup;
	}

	boolean isJoinHalfWay;

	public boolean isJoinHalfWay() {
		return isJoinHalfWay;
	}

	public void setJoinHalfWay(boolean isJoinHalfWay) {
		this.isJoinHalfWay = isJoinHalfWay;
	}

	public interface FreeType {
		/**
		 * 课程免费
		 */
		int Free = 0;
		/**
		 * 未购买
		 */
		int Unpay = 1;
		/**
		 * 已购买
		 */
		int Payed = 2;
	}

	int free;

	public int getFree() {
		return free;
	}

	public void setFree(int free) {
		this.free = free;
	}

	String freeMsg;

	public String getFreeMsg() {
		return freeMsg;
	}

	public void setFreeMsg(String freeMsg) {
		this.freeMsg = freeMsg;
	}

	private String teacherQuitMessage;

	public String getTeacherQuitMessage() {
		return teacherQuitMessage;
	}

	public void setTeacherQuitMessage(String teacherQuitMessage) {
		this.teacherQuitMessage = teacherQuitMessage;
	}

	private int qaRefresh;

	public int getQaRefresh() {
		return qaRefresh;
	}

	public void setQaRefresh(int qaRefresh) {
		this.qaRefresh = qaRefresh;
	}

	String toast;

	public String getToast() {
		return toast;
	}

	public void setToast(String toast) {
		this.toast = toast;
	}

	ExamPaperInfo paper;

	public ExamPaperInfo getPaper() {
		return paper;
	}

	public void setPaper(ExamPaperInfo paper) {
		this.paper = paper;
	}

	DepotInfo depot;

	public DepotInfo getDepot() {
		return depot;
	}

	public void setDepot(DepotInfo paper) {
		this.depot = paper;
	}

	int freeTime;

	public int getFreeTime() {
		return freeTime;
	}

	public void setFreeTime(int freeTime) {
		this.freeTime = freeTime;
	}

	boolean hasEnd;

	public boolean isHasEnd() {
		return hasEnd;
	}

	public void setHasEnd(boolean hasEnd) {
		this.hasEnd = hasEnd;
	}

	String otnopaymsg;

	public String getOtnopaymsg() {
		return otnopaymsg;
	}

	public void setOtnopaymsg(String otnopaymsg) {
		this.otnopaymsg = otnopaymsg;
	}

	public interface LessonUploadStatue {
		/**
		 * 正在上课
		 */
		int During = 0;
		/**
		 * 等待上传
		 */
		int Wait4Upload = 1;
		/**
		 * 已上传
		 */
		int Uploaded = 2;
		/**
		 * 正在上传
		 */
		int Uploading = 3;
	}

	/**
	 * getLessonStatue produces only CanStart, During and CanEnd; Unknow also serves as the
	 * counter's starting previous status.
	 */
	public interface LessonStatue {
		/**
		 * 未知
		 */
		int Unknow = -1;
		/**
		 * 只能回看
		 */
		int BrowseOnly = 0;
		/**
		 * 等待学生上课状态
		 */
		int Wait4Start = 1;
		/**
		 * 可以开始上课
		 */
		int CanStart = 2;
		/**
		 * 上课中
		 */
		int During = 3;
		/**
		 * 可以下课
		 */
		int CanEnd = 6;
		/**
		 * 已下课
		 */
		int Ended = 7;
	}

	/**
	 * Times here are compared in seconds: nowstime is divided down from milliseconds, while
	 * realStartTime, teachtime and handtime are used as stored. Before realStartTime the result
	 * stays CanStart. From realStartTime until realStartTime + teachtime + handtime it is During,
	 * since both inner ranges give the same value, and from then on it is CanEnd. Example:
	 * realStartTime 1000, teachtime 60, handtime 30 and nowstime 1050000 ms give 1050 s, so
	 * During; at 1090 s it becomes CanEnd.
	 */
	public int getLessonStatue() {
		int statue = LessonStatue.CanStart;
		// 课程结束时间
		long endSTime = realStartTime + teachtime + handtime;
		// 上课时段结束时间
		long lessonEndWarnSTime = realStartTime + teachtime;
		if (nowstime / 1000 >= realStartTime) {
			if (nowstime / 1000 >= realStartTime
					&& nowstime / 1000 < lessonEndWarnSTime) {
				statue = LessonStatue.During;
			} else if (nowstime / 1000 >= lessonEndWarnSTime
					&& nowstime / 1000 < endSTime) {
				statue = LessonStatue.During;
			} else if (nowstime / 1000 >= endSTime) {
				statue = LessonStatue.CanEnd;
			}
		}
		return statue;
	}

	/**
	 * Returns an empty string for a status without a label; getLessonStatue yields only CanStart,
	 * During or CanEnd, so in practice one of the three resource strings comes back.
	 */
	public String getLessonSatueCn(Context context) {
		String cn = "";
		switch (getLessonStatue()) {
		case LessonStatue.BrowseOnly:
		case LessonStatue.Wait4Start:
			break;
		case LessonStatue.CanStart:
			cn = HardWare.getString(context, R.string.start_lesson);
			break;
		case LessonStatue.CanEnd:
			cn = HardWare.getString(context, R.string.stop_lesson);
			break;
		case LessonStatue.During:
			cn = HardWare.getString(context, R.string.at_lesson);
			break;
		}
		return cn;
	}

	/**
	 * False for During and Unknow; true for CanStart, CanEnd and any other value.
	 */
	public boolean isTeacherClickAble() {

		boolean flag = true;
		switch (getLessonStatue()) {
		case LessonStatue.Unknow:
		case LessonStatue.During:
			flag = false;
			break;
		case LessonStatue.CanStart:
			flag = true;
			break;
		case LessonStatue.CanEnd:
			flag = true;
			break;
		}
		return flag;
	}

	String timeZone;

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	String hint;

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	String intro;

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	CategoryInfo couser;

	public CategoryInfo getCouser() {
		return couser;
	}

	public void setCouser(CategoryInfo couser) {
		this.couser = couser;
	}

	CategoryInfo topic;

	public CategoryInfo getTopic() {
		return topic;
	}

	public void setTopic(CategoryInfo topic) {
		this.topic = topic;
	}

	CategoryInfo chapter;

	public CategoryInfo getChapter() {
		return chapter;
	}

	public void setChapter(CategoryInfo chapter) {
		this.chapter = chapter;
	}

	/**
	 * Stored in milliseconds: setNowstime takes seconds and multiplies by 1000, and getNowstime
	 * divides back, so sub-second progress from the counter is kept internally but hidden from
	 * callers.
	 */
	long nowstime;

	public long getNowstime() {
		return nowstime / 1000;
	}

	public void setNowstime(long nowstime) {
		this.nowstime = nowstime * 1000;
	}

	/**
	 * Start time in seconds, from "sjstime"; the counter multiplies it by 1000 to compute dur.
	 */
	long realStartTime;

	public long getRealStartTime() {
		return realStartTime;
	}

	/**
	 * Planned start in seconds, from "yjstime"; startCounter converts it to milliseconds to
	 * schedule the CanStart report.
	 */
	long planStartTime;

	public long getPlanStartTime() {
		return planStartTime;
	}

	public void setPlanStartTime(long planStartTime) {
		this.planStartTime = planStartTime;
	}

	public synchronized void setRealStartTime(long sjstime) {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "setRealStartTime : " + sjstime);
		}
		this.realStartTime = sjstime;
	}

	// 上课时长
	long teachtime;

	public long getTeachtime() {
		return teachtime;
	}

	public void setTeachtime(long teachtime) {
		this.teachtime = teachtime;
	}

	// 下课时长
	long handtime;

	public long getHandtime() {
		return handtime;
	}

	public void setHandtime(long handtime) {
		this.handtime = handtime;
	}

	/**
	 * Computed as teachtime + handtime and cached once positive, so later changes to either field
	 * are not reflected; a sum of zero or less is recomputed on every call.
	 */
	public long getTotalTime() {
		if (totalTime > 0) {
			return totalTime;
		}
		totalTime = teachtime + handtime;
		return totalTime;
	}

	TeacherClassInfo tclass;

	public TeacherClassInfo getTclass() {
		return tclass;
	}

	/**
	 * classType comes from the class's own type and is replaced by its ClassTypeInfo type when one
	 * is present; a null tclass leaves classType unchanged.
	 */
	public void setTclass(TeacherClassInfo tclass) {
		this.tclass = tclass;
		if (tclass != null) {
			classType = tclass.getType();
			ClassTypeInfo ctype = tclass.getClassType();
			if (ctype != null) {
				classType = ctype.getType();
			}
		}
		if (GenConstant.DEBUG) {
			Log.d(TAG, "LessonInfo classtype : " + classType);
		}
	}

	public void setClassType(int type) {
		classType = type;
	}

	public int getClassType() {
		return classType;
	}

	UserInfo tuser;

	public UserInfo getTuser() {
		return tuser;
	}

	public void setTuser(UserInfo tuser) {
		this.tuser = tuser;
	}

	UserInfo suser;

	public UserInfo getSuser() {
		return suser;
	}

	public void setSuser(UserInfo suser) {
		this.suser = suser;
	}

	RtmpServerInfo connect;

	public RtmpServerInfo getConnect() {
		return connect;
	}

	public void setConnect(RtmpServerInfo connect) {
		this.connect = connect;
	}

	/**
	 * Releases each nested info object that is set. It then cancels the timer, which ends the
	 * per-millisecond tick and any pending CanStart task, and clears the listener so no further
	 * callbacks fire. The timer is left null; startCounter still works afterwards because its
	 * cancel call sits in a catch that swallows the resulting NullPointerException.
	 */
	public void release() {
		if (null != depot) {
			depot.Release();
		}
		if (null != couser) {
			couser.Release();
		}
		if (null != topic) {
			topic.Release();
		}
		if (null != chapter) {
			chapter.Release();
		}
		if (null != tclass) {
			tclass.Release();
		}
		if (null != tuser) {
			tuser.Release();
		}
		if (null != suser) {
			suser.Release();
		}
		try {
			timer.cancel();
		} catch (Exception e) {
		}
		timer = null;
		setOnLessonStratueListener(null);
	}

	/**
	 * Gates the counter tick: while false, nowstime still advances but dur and the callbacks are
	 * left alone.
	 */
	private boolean isCounting;

	public boolean isCounting() {
		return isCounting;
	}

	public void setCounting(boolean isCounting) {
		this.isCounting = isCounting;
	}

	/**
	 * Defaults to 1 until setTclass or setClassType overwrites it.
	 */
	private int classType = 1;

	private AnswerPaperInfo paperInfo;

	public AnswerPaperInfo getPaperInfo() {
		return paperInfo;
	}

	public void setPaperInfo(AnswerPaperInfo paperInfo) {
		this.paperInfo = paperInfo;
	}

	private boolean isStudentAsking = false;

	/**
	 * Voice is off for a non-teacher while a student question is in progress, and for a teacher
	 * while the status is During or CanEnd. Since those two cover everything from realStartTime
	 * on, a teacher keeps voice only before realStartTime.
	 */
	public boolean isEnableChatVoice(Context context) {
		boolean flag = true;
		if (isStudentAsking && GenConfigure.getUserRole(context) != UserInfo.Role.Teacher) {
			flag = false;
		}
		if ((LessonInfo.LessonStatue.CanEnd == getLessonStatue() || LessonInfo.LessonStatue.During == getLessonStatue())
				&& GenConfigure.getUserRole(context) == UserInfo.Role.Teacher) {
			flag = false;
		}
		return flag;
	}

	public void setStudentAsking(boolean isStudentAsking) {
		this.isStudentAsking = isStudentAsking;
	}

	/**
	 * Replaced on every startCounter call and nulled by release; tmpLastTime and tmpCurTime hold
	 * the wall-clock readings the tick uses to advance nowstime.
	 */
	private Timer timer = new Timer();
	long tmpLastTime;
	long tmpCurTime;
	/**
	 * Last status reported to the listener; starting at Unknow makes the first check report a
	 * change. startCounter does not reset it, so a restart reports only real changes.
	 */
	private int tmpStatue = LessonStatue.Unknow;

	/**
	 * Any running timer is cancelled first, so only one tick task advances nowstime. The tick runs
	 * on the java.util.Timer background thread, so every listener callback arrives off the calling
	 * thread.
	 */
	public void startCounter() {
		try {
			timer.cancel();
		} catch (Exception e) {
		}
		timer = new Timer();
		tmpLastTime = System.currentTimeMillis();
		if (GenConstant.DEBUG) {
			Log.d(TAG, "startCounter callBack : " + callBack);
		}
		// When livestatus is 3, CanStart is reported once the planned start is reached. This
		// happens later through a one-shot task on the field timer, or right away if already due.
		// Cancelling the field timer also drops that one-shot task.
		if (null != tclass
				&& 3 == tclass.getLivestatus()) {
			if (GenConstant.DEBUG) {
				Log.d(TAG,
						"time : " + (planStartTime * 1000 - nowstime)
								+ " to can start lesson!");
			}
			long delay = planStartTime * 1000 - nowstime;
			if (delay > 0) {
				timer.schedule(new TimerTask() {
					public void run() {
						if (null != callBack) {
							callBack.onLessonStatueChanger(LessonStatue.Unknow,
									LessonStatue.CanStart);
						}
					}
				}, delay);
			} else {
				if (null != callBack) {
					callBack.onLessonStatueChanger(LessonStatue.Unknow,
							LessonStatue.CanStart);
				}
			}
		}
		// Runs at once and then every millisecond; nowstime advances by measured wall-clock time
		// rather than a fixed step, so late runs do not slow the clock.
		timer.schedule(new TimerTask() {
			public void run() {
				// Records the whole second before advancing; e.g. nowstime 1000999 gives 1000, and
				// 2 ms later it is 1001001, so the new-second check below runs.
				long lastSecond = nowstime / 1000;
				tmpCurTime = System.currentTimeMillis();
				nowstime += (tmpCurTime - tmpLastTime);
				tmpLastTime = tmpCurTime;
				if (isCounting) {
					// realStartTime is in seconds, so it is scaled to milliseconds; dur is
					// negative while nowstime is still before the real start.
					dur = nowstime - realStartTime * 1000;
					// Status is checked once, on the first tick after nowstime enters a new second.
					if (nowstime / 1000 > 0 && nowstime / 1000 != lastSecond) {
						int statue = getLessonStatue();
						// Elapsed seconds are reported once per new second while the status is
						// During or CanEnd; the CanStart phase before the real start is not
						// counted.
						if (null != callBack
								&& LessonStatue.CanStart != statue
								&& LessonStatue.Unknow != statue) {
							callBack.onTimerCount(dur / 1000);
						}
						if (tmpStatue != statue) {
							if (null != callBack) {
								callBack.onLessonStatueChanger(tmpStatue, statue);
							}
							tmpStatue = statue;
						}
					}
				}
			}
		}, 0, 1);
	}

	private OnLessonStatueListener callBack;

	public interface OnLessonStatueListener {
		void onLessonStatueChanger(int oldStatue, int newStatue);

		void onTimerCount(long currentStmap);
	}

	/**
	 * Passing null, as release does, stops all callbacks, because the tick checks callBack before
	 * each call.
	 */
	public void setOnLessonStratueListener(OnLessonStatueListener listerner) {
		callBack = listerner;
	}

	/**
	 * Returns false for an ineffective string, a null lesson, or any exception from the body;
	 * after an exception the fields set before it stay on lesson. Every key is optional, and an
	 * absent key leaves its field unchanged. The raw string is stored before anything else.
	 */
	public static boolean parser(String jsonString, LessonInfo lesson) {
		if (!Validator.isEffective(jsonString) || null == lesson) {
			return false;
		}
		try {
			lesson.setJsonString(jsonString);
			BaseInfo.parser(jsonString, lesson);
			JSONObject json = JSONObject.parseObject(jsonString);
			if (json.has("free")) {
				lesson.setFree(json.optInt("free"));
			}
			if (json.has("freemsg")) {
				lesson.setFreeMsg(json.optString("freemsg"));
			}
			if (json.has("freetime")) {
				lesson.setFreeTime(json.optInt("freetime"));
			}
			if (json.has("freedrag")) {
				// 1 means true; any other number means false.
				lesson.setFreedrag(json.optInt("freedrag") == 1 ? true : false);
			}

			if (json.has("sjstime")) {
				lesson.setRealStartTime(json.getLong("sjstime"));
			}
			if (json.has("yjstime")) {
				lesson.setPlanStartTime(json.getLong("yjstime"));
			}
			// The value is treated as seconds; setNowstime stores it in milliseconds.
			if (json.has("now")) {
				lesson.setNowstime(json.getLong("now"));
			}
			// A bad teachtime or handtime value is caught locally, so the remaining keys are still
			// parsed; a getLong failure for sjstime, yjstime or now aborts the whole parse.
			if (json.has("teachtime")) {
				try {
					lesson.setTeachtime(json.getLong("teachtime"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (json.has("handtime")) {
				try {
					lesson.setHandtime(json.getLong("handtime"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (json.has("timezone")) {
				lesson.setTimeZone(json.optString("timezone"));
			}

			if (json.has("hint")) {
				lesson.setHint(json.getString("hint"));
			}

			if (json.has("intro")) {
				lesson.setIntro(json.getString("intro"));
			}

			if (json.has("qarefresh")) {
				lesson.setQaRefresh(json.optInt("qarefresh"));
			}

			if (json.has("course")) {
				CategoryInfo cat = new CategoryInfo();
				CategoryInfo.parser(json.getString("course"), cat);
				lesson.setCouser(cat);
			}

			if (json.has("topic")) {
				CategoryInfo cat = new CategoryInfo();
				CategoryInfo.parser(json.getString("topic"), cat);
				lesson.setTopic(cat);
			}

			if (json.has("chapter")) {
				CategoryInfo cat = new CategoryInfo();
				CategoryInfo.parser(json.getString("chapter"), cat);
				lesson.setChapter(cat);
			}

			if (json.has("oldpaper")) {
				ExamPaperInfo ei = new ExamPaperInfo();
				ExamPaperInfo.parser(json.getString("oldpaper"), ei);
				lesson.setPaper(ei);
			}

			// DepotInfo.parser receives the whole reply rather than the "paper" value.
			if (json.has("paper")) {
				DepotInfo paper = new DepotInfo();
				DepotInfo.parser(json.toJSONString(), paper);
				lesson.setDepot(paper);
			}

			// setTclass also derives classType from the parsed class.
			if (json.has("class")) {
				TeacherClassInfo tclass = new TeacherClassInfo();
				TeacherClassInfo.parser(json.optString("class"), tclass);
				lesson.setTclass(tclass);
			}

			if (json.has("tuser")) {
				UserInfo tuser = new UserInfo();
				UserInfo.parser(json.getString("tuser"), tuser);
				lesson.setTuser(tuser);
			}

			if (json.has("suser")) {
				UserInfo suser = new UserInfo();
				UserInfo.parser(json.getString("suser"), suser);
				lesson.setSuser(suser);
			}

			if (json.has("connect")) {
				RtmpServerInfo connect = new RtmpServerInfo();
				RtmpServerInfo.parser(json.getString("connect"), connect);
				lesson.setConnect(connect);
			}

			if (json.has("teacherquit")) {
				lesson.setTeacherQuitMessage(json.optString("teacherquit"));
			}

			if (json.has("otnopaymsg")) {
				lesson.setOtnopaymsg(json.optString("otnopaymsg"));
			}

			if (json.has("toast")) {
				lesson.setToast(json.optString("toast"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}

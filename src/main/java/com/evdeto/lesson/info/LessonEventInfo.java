/*
 * Wraps one lesson event as a type code plus a blackboard, user or PDF payload, serialized as the
 * payload's own JSON with a "t" key added. Parsing depends on the timestamp already set on the
 * object. An entry whose timestamp equals KEY_TIME_STAMP holds a plain number that becomes the
 * lesson time; every other entry is JSON dispatched on "t". When no timestamp is set, it falls
 * back to the blackboard payload's own timestamp.
 */
package com.evdeto.lesson.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;

public class LessonEventInfo {
	static final String TAG = "LessonEventInfo";
	/**
	 * Reserved timestamp that marks the entry carrying the lesson time instead of an event. Both
	 * parser and LessonEventSheetInfo test for it.
	 */
	public static final long KEY_TIME_STAMP = 1800000000;
	public static final String VALUE = "value";
	public static final long MAX_TIME_STAMP = 1830182399L;
	/**
	 * 课程时间戳初始值
	 */
	public static final long LESSOM_TIME_STAMP_BASE = 5000000000L;
	
	/**
	 * Type codes stored in type and written as "t".
	 */
	public interface LessonEventType {
		public static final int BlackboardEvent = 1;
		public static final int UserEvent = 2;
		public static final int PdfEvent = 3;
	}

	private long timeStamp;
	private long lessonTime;
	
	private int type;
	private BlackboardEventInfo blackboardEvent;
	private UserEventInfo userEvent;
	private PdfEventInfo pdfEvent;
	
	private boolean hasDone;
	
	public boolean isHasDone() {
		return hasDone;
	}

	public void setHasDone(boolean hasDone) {
		this.hasDone = hasDone;
	}

	public long getLessonTime() {
		return lessonTime;
	}

	public void setLessonTime(long lessonTime) {
		this.lessonTime = lessonTime;
	}

	public LessonEventInfo() {
		
	}
	
	public LessonEventInfo(int type) {
		this();
		this.type = type;
	}
	
	public LessonEventInfo(long timestamp) {
		this();
		this.timeStamp = timestamp;
	}
	
	public LessonEventInfo(long timestamp, int type) {
		this(type);
		this.timeStamp = timestamp;
	}

	/**
	 * When no timestamp is set (zero or negative), copies the blackboard event's timestamp and
	 * caches it. Later calls then return the cached value even if the payload changes.
	 */
	public long getTimeStamp() {
		if(timeStamp <= 0 && blackboardEvent != null) {
			timeStamp = blackboardEvent.getTimeStamp();
		}
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public BlackboardEventInfo getBlackboardEvent() {
		return blackboardEvent;
	}

	public void setBlackboardEvent(BlackboardEventInfo blackboardEvent) {
		this.blackboardEvent = blackboardEvent;
	}
	
	public UserEventInfo getUserEvent() {
		return userEvent;
	}

	public void setUserEvent(UserEventInfo userEvent) {
		this.userEvent = userEvent;
	}

	public PdfEventInfo getPdfEvent() {
		return pdfEvent;
	}

	public void setPdfEvent(PdfEventInfo pdfEvent) {
		this.pdfEvent = pdfEvent;
	}

	/**
	 * Delegates to the payload chosen by type, which must be non-null for that type, and then adds
	 * "t". The payload's "act" sits beside "t" in the same flat object. An unknown type gives only
	 * {"t": n}.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		switch(getType()) {
		case LessonEventType.BlackboardEvent:
			jsonObject = getBlackboardEvent().toJsonObject();
			break;
		case LessonEventType.UserEvent:
			jsonObject = getUserEvent().toJsonObject();
			break;
		case LessonEventType.PdfEvent:
			jsonObject = getPdfEvent().toJsonObject();
			break;
		}
		jsonObject.put("t", getType());
		return jsonObject;
	}
	
	/**
	 * Set the timestamp before calling, because the KEY_TIME_STAMP test reads it. For that entry,
	 * json " 3600 " is trimmed and stored as lesson time 3600. Non-numeric text throws, and the
	 * method returns false.
	 */
	public static boolean parser(String json, LessonEventInfo lessonEvent) {
		if (!Validator.isEffective(json) || (lessonEvent == null)) {
			return false;
		}
		boolean ret = false;
		try {
			// the key time stamp entry holds the plain lesson time instead of JSON
			if(lessonEvent.getTimeStamp() == KEY_TIME_STAMP) {
				lessonEvent.setLessonTime(Long.valueOf(json.trim()));
			} else {
				JSONObject jsonObject = JSONObject.parseObject(json);
				// An absent "t" keeps the preset type. The payload parsers receive the whole
				// string, and their boolean results are not checked here.
				if(jsonObject.has("t")) {
					lessonEvent.setType(jsonObject.optInt("t"));
				}
				switch(lessonEvent.getType()) {
				case LessonEventType.BlackboardEvent:
					BlackboardEventInfo blackboardEventInfo = new BlackboardEventInfo();
					BlackboardEventInfo.parser(json, blackboardEventInfo);
					lessonEvent.setBlackboardEvent(blackboardEventInfo);
					break;
				case LessonEventType.UserEvent:
					UserEventInfo userEventInfo = new UserEventInfo();
					UserEventInfo.parser(json, userEventInfo);
					lessonEvent.setUserEvent(userEventInfo);
					break;
				case LessonEventType.PdfEvent:
					PdfEventInfo pdfEventInfo = new PdfEventInfo();
					PdfEventInfo.parser(json, pdfEventInfo);
					lessonEvent.setPdfEvent(pdfEventInfo);
					break;
				}
				
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}

/*
 * Collects a paged sheet of lesson events and derives per-kind views from the inherited data list.
 * addEventByTimeStamp routes each incoming event: the lesson-time entry, the start event and the
 * end event go into their own fields, and everything else is appended to the list. The per-kind
 * getters rebuild their lists from the data on every call. The final-list methods reduce those
 * lists to the last relevant event per user or per PDF action. The parser reads only page
 * counters; events are added separately.
 */
package com.evdeto.lesson.info;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonEventSheetInfo extends ListPageAble<LessonEventInfo> {
	public static final String TAG = "LessonEventSheetInfo";
	/**
	 * Results of the last per-kind getter call. Each getter replaces its list, and Release clears
	 * them.
	 */
	private List<LessonEventInfo> blackEventList;
	private List<LessonEventInfo> userEventList;
	private List<LessonEventInfo> pdfEventList;
	LessonEventInfo startEvent;
	LessonEventInfo endEvent;
	private LessonEventInfo lessonRealTimeEvent;
	
	public LessonEventInfo getStartEvent() {
		return startEvent;
	}

	public void setStartEvent(LessonEventInfo startEvent) {
		this.startEvent = startEvent;
	}

	public LessonEventInfo getEndEvent() {
		return endEvent;
	}

	public void setEndEvent(LessonEventInfo endEvent) {
		this.endEvent = endEvent;
	}

	public LessonEventInfo getLessonRealTimeEvent() {
		return lessonRealTimeEvent;
	}

	public void setLessonRealTimeEvent(LessonEventInfo lessonRealTimeEvent) {
		if(GenConstant.DEBUG) {
			Log.d("lessonEventSheetInfo", "" + lessonRealTimeEvent);
		}
		this.lessonRealTimeEvent = lessonRealTimeEvent;
	}

	/**
	 * Filters getDatas() by type, keeping list order. Returns an empty list when there is no data.
	 */
	public List<LessonEventInfo> getBlackEventList() {
		blackEventList = new ArrayList<LessonEventInfo>();
		List<LessonEventInfo> allList = getDatas();
		if(allList != null) {
			for(int i=0; i<allList.size(); i++) {
				LessonEventInfo lessonEvent = allList.get(i);
				if(LessonEventInfo.LessonEventType.BlackboardEvent == lessonEvent.getType()) {
					blackEventList.add(lessonEvent);
				}
			}
		}
		return blackEventList;
	}

	/**
	 * Every user-typed event must carry a UserEventInfo. Later entries overwrite earlier ones in
	 * the maps, so list order decides which in/out or ask event wins for each urid. Other user
	 * actions are all kept.
	 */
	public List<LessonEventInfo> getHistoryFinalUserEventList() {
		List<LessonEventInfo> finalEventList = new ArrayList<LessonEventInfo>();
		List<LessonEventInfo> originEventList = getUserEventList();
		Map<String, LessonEventInfo> userIOMap = new HashMap<String, LessonEventInfo>();
		Map<String, LessonEventInfo> userAskMap = new HashMap<String, LessonEventInfo>();
		// in/out (3/4) and ask (6/7) actions keep only the latest event per user
		for(int i=0; i<originEventList.size(); i++) {
			LessonEventInfo lessonEvent = originEventList.get(i);
			UserEventInfo userEvent = lessonEvent.getUserEvent();
			int action = userEvent.getAction();
			if(UserEventInfo.UserEventAction.In != action && UserEventInfo.UserEventAction.Out != action) {
				if(UserEventInfo.UserEventAction.Hand4Ask == action || UserEventInfo.UserEventAction.WhoAsk == action) {
					userAskMap.put(userEvent.getUrid(), lessonEvent);
				} else {
					finalEventList.add(lessonEvent);
				}
			} else {
				userIOMap.put(userEvent.getUrid(), lessonEvent);
			}
		}
		//补齐userIOMap
		for(String key : userIOMap.keySet()) {
			LessonEventInfo lessonEvent = userIOMap.get(key);
			UserEventInfo userEvent = lessonEvent.getUserEvent();
			if(userEvent.getAction() == UserEventInfo.UserEventAction.In) {
				finalEventList.add(lessonEvent);
			} else if (userEvent.getAction() == UserEventInfo.UserEventAction.Out) {
				LessonEventInfo inEvent = new LessonEventInfo(LessonEventInfo.LessonEventType.UserEvent);
				inEvent.setTimeStamp(lessonEvent.getTimeStamp() - 1);
				UserEventInfo inUserInfo = new UserEventInfo(UserEventInfo.UserEventAction.In);
				inUserInfo.setUrid(userEvent.getUrid());
				inEvent.setUserEvent(inUserInfo);
				finalEventList.add(inEvent);
				finalEventList.add(lessonEvent);
			}
		}
		// An ask event survives only if the same user's last in/out event is In. Asks from users
		// with no in/out event, or whose last one is Out, are dropped.
		for(String key : userAskMap.keySet()) {
			if(userIOMap.containsKey(key)) {
				LessonEventInfo ioEvent = userIOMap.get(key);
				UserEventInfo userEvent = ioEvent.getUserEvent();
				if(GenConstant.DEBUG) {
					Log.d(TAG, "finalEventList isIn : " + (userEvent.getAction() == UserEventInfo.UserEventAction.In) + 
							" action : " + userAskMap.get(key).getUserEvent().getAction());
				}
				if(userEvent.getAction() == UserEventInfo.UserEventAction.In) {
					finalEventList.add(userAskMap.get(key));
				}
			}
		}
		// HashMap iteration order is arbitrary, so this sort restores time order. Collections.sort
		// is stable, so equal timestamps keep the order in which they were added.
		Collections.sort(finalEventList, new SortByTimeStamp());
		return finalEventList;
	}
	
	/**
	 * Rebuilt on every call in the same way as getBlackEventList.
	 */
	public List<LessonEventInfo> getUserEventList() {
		userEventList = new ArrayList<LessonEventInfo>();
		List<LessonEventInfo> allList = getDatas();
		if(allList != null) {
			for(int i=0; i<allList.size(); i++) {
				LessonEventInfo lessonEvent = allList.get(i);
				if(LessonEventInfo.LessonEventType.UserEvent == lessonEvent.getType()) {
					userEventList.add(lessonEvent);
				}
			}
		}
		return userEventList;
	}

	/**
	 * Keeps, for each PDF action code, the last event with that action in list order. The result
	 * follows HashMap key order, not time order, and every PDF-typed event must carry a
	 * PdfEventInfo.
	 */
	public List<LessonEventInfo> getPdfFinalEventList() {
		List<LessonEventInfo> finalEventList = new ArrayList<LessonEventInfo>();
		List<LessonEventInfo> originEventList = getPdfEventList();
		Map<String, LessonEventInfo> finalUserEventMap = new HashMap<String, LessonEventInfo>();
		for(int i=0; i<originEventList.size(); i++) {
			LessonEventInfo lessonEvent = originEventList.get(i);
			PdfEventInfo pdfEvent = lessonEvent.getPdfEvent();
			finalUserEventMap.put(pdfEvent.getAction()+"", lessonEvent);
		}
		for(String key : finalUserEventMap.keySet()) {
			finalEventList.add(finalUserEventMap.get(key));
		}
		return finalEventList;
	}
	
	public List<LessonEventInfo> getPdfEventList() {
		pdfEventList = new ArrayList<LessonEventInfo>();
		List<LessonEventInfo> allList = getDatas();
		if(allList != null) {
			for(int i=0; i<allList.size(); i++) {
				LessonEventInfo lessonEvent = allList.get(i);
				if(LessonEventInfo.LessonEventType.PdfEvent == lessonEvent.getType()) {
					if(GenConstant.DEBUG) {
						Log.d("mydebug", "add pdfEvent : " + lessonEvent);
					}
					pdfEventList.add(lessonEvent);
				}
			}
		}
		return pdfEventList;
	}
	
	/**
	 * Null is ignored. The KEY_TIME_STAMP test comes before the type switch because that entry
	 * carries only a lesson time and no payload. Start and End replace any earlier start or end
	 * event and never enter the data list. Types outside the three codes are dropped.
	 */
	public void addEventByTimeStamp(LessonEventInfo lessonEvent) {
		if(lessonEvent != null) {
			if(lessonEvent.getTimeStamp() == LessonEventInfo.KEY_TIME_STAMP) {
				if(GenConstant.DEBUG) {
					Log.d("LessonEventSheet", "addEventByTimeStamp : " + lessonEvent.getTimeStamp() + "/" + lessonEvent.getLessonTime());
				}
				setLessonRealTimeEvent(lessonEvent);
			} else {
				switch(lessonEvent.getType()) {
				case LessonEventInfo.LessonEventType.UserEvent:
					UserEventInfo userEventInfo = lessonEvent.getUserEvent();
					switch(userEventInfo.getAction()) {
					case UserEventInfo.UserEventAction.Start:
						setStartEvent(lessonEvent);
						break;
					case UserEventInfo.UserEventAction.End:
						setEndEvent(lessonEvent);
						break;
					default:
						addTail(lessonEvent);
						break;
					}
					break;
				case LessonEventInfo.LessonEventType.PdfEvent:
					addTail(lessonEvent);
					break;
				case LessonEventInfo.LessonEventType.BlackboardEvent:
					addTail(lessonEvent);
					break;
				}
			}
		}
	}
	
	/**
	 * Orders by getTimeStamp, so a blackboard event with no timestamp of its own sorts by its
	 * payload's timestamp.
	 */
	private class SortByTimeStamp implements Comparator<LessonEventInfo> {

		@Override
		public int compare(LessonEventInfo lhs, LessonEventInfo rhs) {
			return Long.compare(lhs.getTimeStamp(), rhs.getTimeStamp());
		}
		
	}

	/**
	 * Fills the base fields plus the remote current page and total page count. It adds no events
	 * to the list.
	 */
	public static boolean parser(String json, LessonEventSheetInfo eventSheet) {

		if (!Validator.isEffective(json) || (eventSheet == null)) {
			return false;

		}
		boolean ret = false;
		try {
			BaseInfo.parser(json, eventSheet);
			JSONObject jsonObject = JSONObject.parseObject(json);
			if(jsonObject.has("page")) {
				eventSheet.setCurRemotePage(jsonObject.optInt("page"));
			}
			if(jsonObject.has("pages")) {
				eventSheet.setRemoteTotalPageNum(jsonObject.optInt("pages"));
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Drops the cached per-kind lists after the base release. A later getter call rebuilds them
	 * from whatever data remains.
	 */
	@Override
	public void Release() {
		super.Release();
		if(blackEventList != null) {
			blackEventList.clear();
			blackEventList = null;
		}
		if(userEventList != null) {
			userEventList.clear();
			userEventList = null;
		}
		if(pdfEventList != null) {
			pdfEventList.clear();
			pdfEventList = null;
		}
	}
	
	
}

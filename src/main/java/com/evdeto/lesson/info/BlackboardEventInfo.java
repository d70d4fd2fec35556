/*
 * Models one blackboard action, such as writing, undo, a pen change, a resource load, a scroll or
 * a page turn, and converts it to and from a flat JSON object keyed by "act". Serialization picks
 * the fields by action type and appends "act" last. Parsing reads "act" first and then only the
 * keys that action uses. Stroke and pen payloads go to DrawEventInfo and PenEventInfo, which parse
 * the same JSON string. Which fields matter therefore depends on actionType being set before
 * toJsonObject is called.
 */
package com.evdeto.lesson.info;

import android.graphics.RectF;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

public class BlackboardEventInfo {
	/**
	 * Action codes stored in actionType and written as "act". Undo, Redo and Clear carry only the
	 * action code, with no payload in either direction.
	 */
	public interface BlackboardAction {
		public static final int Write = 0;
		public static final int Undo = 1;
		public static final int Redo = 2;
		public static final int Clear = 3;
		public static final int SetPenColor = 4;
		public static final int Eraser = 5;
		public static final int LoadRes = 6;
		public static final int Scroll = 7;
		public static final int Page = 8;
		public static final int SetPenSize = 9;
		public static final int LoadSubOrSol = 10;
	}
	
	private boolean isHistory;
	private boolean isLastHistroy;
	private long timeStamp;
	private int actionType;
	private DrawEventInfo draw;
	private PenEventInfo pen;
	private boolean isEraser;
	private String resUrl;
	/**
	 * Placement of a loaded resource, serialized as a four-number array in the order left, top,
	 * right, bottom.
	 */
	private RectF resRect;
	private String txt;
	private float scrolly;
	private int page;
	private int penSize;
	
	public BlackboardEventInfo() {
	}
	
	/**
	 * Stamps the event with the current time from VeDate.
	 */
	public BlackboardEventInfo(int type) {
		this(type, VeDate.getCurDateTime());
	}
	
	public BlackboardEventInfo(int type, long timestamp) {
		this();
		this.actionType = type;
		this.timeStamp = timestamp;
	}
	
	public boolean isHistory() {
		return isHistory;
	}
	public void setHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}
	public boolean isLastHistroy() {
		return isLastHistroy;
	}
	public void setLastHistroy(boolean isLastHistroy) {
		this.isLastHistroy = isLastHistroy;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	public int getActionType() {
		return actionType;
	}
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	public DrawEventInfo getDraw() {
		return draw;
	}
	public void setDraw(DrawEventInfo draw) {
		this.draw = draw;
	}
	public PenEventInfo getPen() {
		return pen;
	}
	public void setPen(PenEventInfo pen) {
		this.pen = pen;
	}
	public boolean isEraser() {
		return isEraser;
	}
	public void setEraser(boolean isEraser) {
		this.isEraser = isEraser;
	}
	public RectF getResRect() {
		return resRect;
	}
	public void setResRect(RectF resRect) {
		this.resRect = resRect;
	}
	
	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getResUrl() {
		return resUrl;
	}
	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}
	
	public float getScrolly() {
		return scrolly;
	}

	public void setScrolly(float scrolly) {
		this.scrolly = scrolly;
	}
	
	

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
	

	public int getPenSize() {
		return penSize;
	}

	public void setPenSize(int penSize) {
		this.penSize = penSize;
	}



	/**
	 * Write and SetPenColor replace the empty object with the draw or pen payload, so those fields
	 * must be non-null. Both load actions read resRect, so it must be non-null too. For example, a
	 * Scroll of 120.5 yields {"scr":120.5,"act":7}.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		switch(getActionType()) {
		case BlackboardAction.Write:
			jsonObject = getDraw().toJsonObject();
			break;
		case BlackboardAction.Eraser:
			jsonObject.put("era", isEraser() ? 1 :0);
			break;
		case BlackboardAction.SetPenColor:
			jsonObject = getPen().toJsonObject();
			break;
		case BlackboardAction.LoadSubOrSol:
			jsonObject.put("txt", getTxt());
			// falls through: also carries the resource fields
		case BlackboardAction.LoadRes:
			// For LoadSubOrSol the object already holds "txt", so it ends up with txt, res, rect
			// and act.
			jsonObject.put("res", getResUrl());
			JSONArray jsonArray = new JSONArray();
			RectF rectF = getResRect();
			jsonArray.add(rectF.left);jsonArray.add(rectF.top);
			jsonArray.add(rectF.right);jsonArray.add(rectF.bottom);
			jsonObject.put("rect", jsonArray);
			break;
		case BlackboardAction.Scroll:
			jsonObject.put("scr", getScrolly());
			break;
		case BlackboardAction.Page:
			jsonObject.put("pg", getPage());
			break;
		case BlackboardAction.SetPenSize:
			jsonObject.put("ps", getPenSize());
			break;
		}
		// Added after the switch so a delegated draw or pen payload still gets the action code. An
		// unknown action type yields only {"act": n}.
		jsonObject.put("act", getActionType());
		return jsonObject;
	}
	
	/**
	 * An absent "act" leaves the action type as already set, which for a fresh object is 0
	 * (Write). Returns true once the switch completes, even if a nested draw or pen parse returned
	 * false. It returns false only for invalid input or when this method throws.
	 */
	public static boolean parser(String json, BlackboardEventInfo blackEvent) {
		if (!Validator.isEffective(json) || (blackEvent == null)) {
			return false;
		}
		if(GenConstant.DEBUG) {
			Log.d("blackboardEvent", "json : " + json);
		}
		boolean ret = false;
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			if(jsonObject.has("act")) {
				blackEvent.setActionType(jsonObject.optInt("act"));
			}
			switch(blackEvent.getActionType()) {
			case BlackboardAction.Write:
				// DrawEventInfo parses the whole string again and reads its own "mot", "x" and "y"
				// keys, which sit next to "act".
				DrawEventInfo draw = new DrawEventInfo();
				DrawEventInfo.parser(json, draw);
				blackEvent.setDraw(draw);
				break;
			case BlackboardAction.SetPenColor:
				PenEventInfo pen = new PenEventInfo();
				PenEventInfo.parser(json, pen);
				blackEvent.setPen(pen);
				break;
			case BlackboardAction.Undo:
				break;
			case BlackboardAction.Redo:
				break;
			case BlackboardAction.Clear:
				break;
			case BlackboardAction.Eraser:
				if(jsonObject.has("era")) {
					blackEvent.setEraser(jsonObject.optInt("era") ==1);
				}
				break;
			// Both load actions share one branch, so "txt" is read for either one when present.
			case BlackboardAction.LoadSubOrSol:
			case BlackboardAction.LoadRes:
				if(jsonObject.has("res")) {
					blackEvent.setResUrl(jsonObject.optString("res"));
				}
				if(jsonObject.has("rect")) {
					RectF rectF = new RectF();
					// Expects four numbers in the same order toJsonObject writes them. A shorter
					// array throws, which makes this parse return false.
					JSONArray jsonArray = jsonObject.getJSONArray("rect");
					rectF.left = jsonArray.getFloatValue(0);rectF.top = jsonArray.getFloatValue(1);
					rectF.right  = jsonArray.getFloatValue(2);rectF.bottom = jsonArray.getFloatValue(3);
					blackEvent.setResRect(rectF);
				}
				if(jsonObject.has("txt")) {
					blackEvent.setTxt(jsonObject.optString("txt"));
				}
				break;
			case BlackboardAction.Scroll:
				if(jsonObject.has("scr")) {
					blackEvent.setScrolly(jsonObject.getFloat("scr"));
				}
				break;
			case BlackboardAction.Page:
				if(jsonObject.has("pg")) {
					blackEvent.setPage(jsonObject.optInt("pg"));
				}
				break;
			case BlackboardAction.SetPenSize:
				if(jsonObject.has("ps")) {
					blackEvent.setPenSize(jsonObject.optInt("ps"));
				}
				break;
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}

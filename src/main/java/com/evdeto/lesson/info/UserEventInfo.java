/*
 * Carries a user event: an action code from UserEventAction, a user id string and a screen.
 * toJsonObject writes "act" and "urid", and parser reads the same two keys into an instance the
 * caller gives. screen is neither written nor read by either method, only through its accessors.
 */
package com.evdeto.lesson.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;

public class UserEventInfo {

	/**
	 * Action codes 1 through 9, sent and received in the "act" key.
	 */
	public static interface UserEventAction {
		public static final int Start = 1;
		public static final int End = 2;
		public static final int In = 3;
		public static final int Out = 4;
		public static final int Wait4Hand = 5;
		public static final int Hand4Ask = 6;
		public static final int WhoAsk = 7;
		public static final int AskOver = 8;
		public static final int TeacherForceQuit = 9;
	}

	private int action;
	private String urid;
	private ScreenInfo screen;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getUrid() {
		return urid;
	}

	public void setUrid(String urid) {
		this.urid = urid;
	}

	public ScreenInfo getScreen() {
		return screen;
	}

	public void setScreen(ScreenInfo screen) {
		this.screen = screen;
	}

	/**
	 * Sets only the action; urid and screen stay null until they are set.
	 */
	public UserEventInfo(int action) {
		this();
		this.action = action;
	}
	
	public UserEventInfo() {
	}

	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		obj.put("act", getAction());
		obj.put("urid", getUrid());
		// Every case only breaks, so the output has the same two keys for any action.
		switch(getAction()) {
		case UserEventAction.Start:
    		break;
    	case UserEventAction.End:
			break;
    	case UserEventAction.In:
    		break;
    	case UserEventAction.Out:
    		break;
    	case UserEventAction.Wait4Hand:
    		break;
    	case UserEventAction.Hand4Ask:
    		break;
    	case UserEventAction.WhoAsk:
    		break;
    	case UserEventAction.AskOver:
    		break;
    	case UserEventAction.TeacherForceQuit:
    		break;
		}
		return obj;
	}

	/**
	 * Returns false on an ineffective string, a null info or a parse exception. A missing "act"
	 * keeps the instance's current action, which the switch then reads; every branch and the
	 * fall-through return true, so any parse that does not throw yields true.
	 */
	public static boolean parser(String json, UserEventInfo info) {
		if (!Validator.isEffective(json) || info == null)
			return false;
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("act"))
				info.setAction(obj.optInt("act"));
			if (obj.has("urid"))
				info.setUrid(obj.optString("urid"));
			switch(info.getAction()) {
	    	case UserEventAction.Start:
				break;
	    	case UserEventAction.End:
				break;
	    	case UserEventAction.In:
				break;
	    	case UserEventAction.Out:
	    		break;
	    	case UserEventAction.Wait4Hand:
	    		break;
	    	case UserEventAction.Hand4Ask:
	    		break;
	    	case UserEventAction.WhoAsk:
	    		break;
	    	case UserEventAction.AskOver:
	    		break;
	    	case UserEventAction.TeacherForceQuit:
	    		return true;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}

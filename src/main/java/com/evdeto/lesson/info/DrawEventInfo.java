/*
 * Captures a touch as a motion code plus pointer coordinates scaled to the canvas, and converts it
 * to and from JSON with the keys "mot", "x" and "y". Conversion from a MotionEvent keeps every
 * pointer, but the JSON form carries only the first one. A parsed event therefore has one-element
 * coordinate arrays wherever "x" or "y" was present.
 */
package com.evdeto.lesson.info;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

public class DrawEventInfo {
	/**
	 * These match the MotionEvent masked codes ACTION_DOWN, ACTION_UP and ACTION_MOVE, which
	 * systemTouch2GcTouch stores unchanged.
	 */
	public interface MotionAction {
		public static final int DOWN = 0;
		public static final int UP = 1;
		public static final int MOVE = 2;
	}
	
	int actionMasked;
	
	long eventTime;
	
	double[] x;
	double[] y;

	public int getActionMasked() {
		return actionMasked;
	}

	public void setActionMasked(int actionMasked) {
		this.actionMasked = actionMasked;
	}

	public long getEventTime() {
		return eventTime;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public double[] getX() {
		return x;
	}

	public void setX(double[] x) {
		this.x = x;
	}

	public double[] getY() {
		return y;
	}

	public void setY(double[] y) {
		this.y = y;
	}

	/**
	 * Each coordinate is divided by the canvas width or height. A touch at (540, 960) on a 1080 by
	 * 1920 canvas becomes (0.5, 0.5). A zero-sized canvas gives infinite or NaN values rather than
	 * an exception. The event time is the current VeDate clock, not the MotionEvent's own time.
	 */
	public static DrawEventInfo systemTouch2GcTouch(Canvas canvas, MotionEvent event) {
		DrawEventInfo touchEvent = new DrawEventInfo();
		int actionMasked = event.getActionMasked();  
		long eventTime = VeDate.getCurDateTime();
		touchEvent.setActionMasked(actionMasked);
		touchEvent.setEventTime(eventTime);
		double[] x = new double[event.getPointerCount()];
		double[] y = new double[event.getPointerCount()];
		// coordinates are stored relative to the canvas size
		for(int i=0; i<x.length; i++) {
			x[i] = (double)event.getX(i) / canvas.getWidth();
			y[i] = (double)event.getY(i) / (double)canvas.getHeight();
		}
		touchEvent.setX(x);
		touchEvent.setY(y);
		return touchEvent;
	}
	/**
	 * Writes only index 0 of x and y, so both arrays must be non-null and non-empty.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mot", getActionMasked());
		jsonObject.put("x", getX()[0]);
		jsonObject.put("y", getY()[0]);
		return jsonObject;
	}
	
	/**
	 * Absent keys leave their fields untouched. Returns true unless parsing or reading a number
	 * throws.
	 */
	public static boolean parser(String json, DrawEventInfo drawEvent) {
		if (!Validator.isEffective(json) || (drawEvent == null)) {
			return false;
		}
		boolean ret = false;
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			if(jsonObject.has("mot")) {
				drawEvent.setActionMasked(jsonObject.optInt("mot"));
			}
			if(jsonObject.has("x")) {
				double[] x = new double[1];
				x[0] = jsonObject.getDouble("x");
				drawEvent.setX(x);
			}
			if(jsonObject.has("y")) {
				double[] y = new double[1];
				y[0] = jsonObject.getDouble("y");
				drawEvent.setY(y);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}

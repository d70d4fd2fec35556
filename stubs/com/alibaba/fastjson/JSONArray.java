/*
 * Stand-in for fastjson's JSONArray (com.alibaba.fastjson). It holds an org.json.JSONArray and
 * hands every call on to it, with fastjson's members (parseArray, size, add, get, getString,
 * getJSONObject, getIntValue, getFloatValue, toJSONString) and the org.json-style ones the code
 * also calls (length, put, optString). Only the members the code calls are here.
 * Null entries: get, getString and getJSONObject give null, getIntValue and getFloatValue give 0;
 * an index out of range throws IndexOutOfBoundsException from these, as a list does (ClassTypeInfo
 * and BlackboardEventInfo count on it); optString gives "" for both.
 */
package com.alibaba.fastjson;

public class JSONArray extends JSON {

	final org.json.JSONArray json;

	public JSONArray() {
		json = new org.json.JSONArray();
	}

	JSONArray(org.json.JSONArray json) {
		this.json = json;
	}

	public static JSONArray parseArray(String text) {
		if (text == null || text.trim().length() == 0)
			return null;
		try {
			return new JSONArray(new org.json.JSONArray(text));
		} catch (org.json.JSONException e) {
			throw error("not a JSON array: " + e.getMessage(), e);
		}
	}

	public int size() {
		return json.length();
	}

	public int length() {
		return json.length();
	}

	/** Appends value (a null as JSON null); always true, as a list's add. */
	public boolean add(Object value) {
		json.put(unwrap(value));
		return true;
	}

	/** Appends value; returns this, as org.json does. */
	public JSONArray put(Object value) {
		json.put(unwrap(value));
		return this;
	}

	public Object get(int index) {
		check(index);
		return wrap(json.opt(index));
	}

	public String getString(int index) {
		check(index);
		return asString(json.opt(index));
	}

	public String optString(int index) {
		return json.optString(index);
	}

	/** fastjson's int getter: 0 when out of range, null or not a number. */
	public int getIntValue(int index) {
		check(index);
		return json.optInt(index, 0);
	}

	/** fastjson's float getter: 0 when out of range, null or not a number. */
	public float getFloatValue(int index) {
		check(index);
		double d = json.optDouble(index, 0);
		return Double.isNaN(d) ? 0f : (float) d;
	}

	public JSONObject getJSONObject(int index) {
		check(index);
		Object v = json.opt(index);
		if (v instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) v);
		if (v instanceof String)
			return JSONObject.parseObject((String) v);
		if (v == null || v == org.json.JSONObject.NULL)
			return null;
		throw error("not an object at " + index, null);
	}

	private void check(int index) {
		if (index < 0 || index >= json.length())
			throw new IndexOutOfBoundsException("index " + index + ", size " + json.length());
	}

	@Override
	public String toJSONString() {
		return json.toString();
	}

}

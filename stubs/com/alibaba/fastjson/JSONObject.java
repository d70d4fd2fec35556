/*
 * Stand-in for fastjson's JSONObject (com.alibaba.fastjson). It holds an org.json.JSONObject and
 * hands every call on to it. It offers both fastjson's members (parseObject, getString,
 * getJSONArray, getJSONObject, getFloatValue, toJSONString) and the org.json-style ones the
 * code also calls (has, put, optString, optInt, optDouble, optBoolean, getInt, getLong,
 * getDouble, getFloat). Only the members the code calls are here.
 * Missing keys: getString, getJSONObject and getJSONArray give null; getFloatValue gives 0;
 * the opt members give org.json's fallbacks ("", 0, NaN, false); getInt, getLong, getDouble and
 * getFloat throw JSONException (unchecked, as in fastjson).
 */
package com.alibaba.fastjson;

public class JSONObject extends JSON {

	final org.json.JSONObject json;

	public JSONObject() {
		json = new org.json.JSONObject();
	}

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	public static JSONObject parseObject(String text) {
		if (text == null || text.trim().length() == 0)
			return null;
		try {
			return new JSONObject(new org.json.JSONObject(text));
		} catch (org.json.JSONException e) {
			throw error("not a JSON object: " + e.getMessage(), e);
		}
	}

	public boolean has(String key) {
		return json.has(key);
	}

	/** Puts value under key (a null value removes the key, as org.json does); returns this. */
	public JSONObject put(String key, Object value) {
		try {
			if (value == null)
				json.remove(key);
			else
				json.put(key, unwrap(value));
		} catch (org.json.JSONException e) {
			throw error(e.getMessage(), e);
		}
		return this;
	}

	/** The value as text (JSON text for objects and arrays), null when missing or null. */
	public String getString(String key) {
		return asString(json.opt(key));
	}

	public String optString(String key) {
		return json.optString(key);
	}

	public int optInt(String key) {
		return json.optInt(key);
	}

	public double optDouble(String key) {
		return json.optDouble(key);
	}

	public double optDouble(String key, double fallback) {
		return json.optDouble(key, fallback);
	}

	public boolean optBoolean(String key) {
		return json.optBoolean(key);
	}

	public int getInt(String key) {
		try {
			return json.getInt(key);
		} catch (org.json.JSONException e) {
			throw error(e.getMessage(), e);
		}
	}

	public long getLong(String key) {
		try {
			return json.getLong(key);
		} catch (org.json.JSONException e) {
			throw error(e.getMessage(), e);
		}
	}

	public double getDouble(String key) {
		try {
			return json.getDouble(key);
		} catch (org.json.JSONException e) {
			throw error(e.getMessage(), e);
		}
	}

	public float getFloat(String key) {
		return (float) getDouble(key);
	}

	/** fastjson's float getter: 0 when missing or not a number. */
	public float getFloatValue(String key) {
		double d = json.optDouble(key, 0);
		return Double.isNaN(d) ? 0f : (float) d;
	}

	/** The object under key, parsed from text if it is a string; null when missing. */
	public JSONObject getJSONObject(String key) {
		Object v = json.opt(key);
		if (v instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) v);
		if (v instanceof String)
			return parseObject((String) v);
		if (v == null || v == org.json.JSONObject.NULL)
			return null;
		throw error("not an object: " + key, null);
	}

	/** The array under key, parsed from text if it is a string; null when missing. */
	public JSONArray getJSONArray(String key) {
		Object v = json.opt(key);
		if (v instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray) v);
		if (v instanceof String)
			return JSONArray.parseArray((String) v);
		if (v == null || v == org.json.JSONObject.NULL)
			return null;
		throw error("not an array: " + key, null);
	}

	@Override
	public String toJSONString() {
		return json.toString();
	}

}

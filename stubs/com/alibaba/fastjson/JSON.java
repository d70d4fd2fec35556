/*
 * Stand-in for fastjson (com.alibaba.fastjson): the base of the JSON stand-in classes, with the
 * conversions between them and org.json (which Android has), to
 * which all the work is handed on.
 */
package com.alibaba.fastjson;

public abstract class JSON {

	/** The JSON text of this value, compact. */
	public abstract String toJSONString();

	@Override
	public String toString() {
		return toJSONString();
	}

	/** org.json value to the stand-in form: objects and arrays wrapped, JSON null as null. */
	static Object wrap(Object value) {
		if (value == null || value == org.json.JSONObject.NULL)
			return null;
		if (value instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) value);
		if (value instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray) value);
		return value;
	}

	/** Stand-in value to the org.json form. */
	static Object unwrap(Object value) {
		if (value == null)
			return org.json.JSONObject.NULL;
		if (value instanceof JSONObject)
			return ((JSONObject) value).json;
		if (value instanceof JSONArray)
			return ((JSONArray) value).json;
		if (value instanceof java.util.Map)
			return new org.json.JSONObject((java.util.Map<?, ?>) value);
		if (value instanceof java.util.Collection)
			return new org.json.JSONArray((java.util.Collection<?>) value);
		return value;
	}

	/** Text form of a value: JSON text for objects and arrays, null for a missing value. */
	static String asString(Object value) {
		if (value == null || value == org.json.JSONObject.NULL)
			return null;
		return value.toString();
	}

	static JSONException error(String message, Throwable cause) {
		return new JSONException(message, cause);
	}
}

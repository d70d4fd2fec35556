/*
 * Stand-in for fastjson (com.alibaba.fastjson): the error that the JSON stand-in classes throw,
 * unchecked as in fastjson, so callers need not declare org.json's checked exception.
 */
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {

	public JSONException(String message) {
		super(message);
	}

	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}

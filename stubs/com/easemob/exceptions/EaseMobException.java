package com.easemob.exceptions;

/**
 * Stand-in for the messaging service's client library: a failed synchronous call, with its
 * {@link com.easemob.EMError} code.
 */
public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;
	private int errorCode = -1;

	public EaseMobException(String message) {
		super(message);
	}

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

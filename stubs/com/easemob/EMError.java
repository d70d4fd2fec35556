package com.easemob;

/**
 * Stand-in for the messaging service's client library: the error codes its calls report.
 */
public class EMError {
	public static final int INVALID_USER_NAME = 101;
	public static final int INVALID_PASSWORD = 102;
	public static final int INVALID_PASSWORD_USERNAME = 202;
	public static final int USER_REMOVED = 207;
	public static final int CONNECTION_CONFLICT = 206;
	public static final int NOT_LOGGED_IN = 201;
	public static final int MESSAGE_SEND_FAILED = 300;
	public static final int GROUP_NOT_EXIST = 600;
}

/*
 * Outcome callbacks for an operation: success, failure or cancel, each with free-form arguments.
 */
package com.zenvitor.library.commom.listener;

public interface OnOperateListener {
	public boolean onSuccess(Object... objects);
	public boolean onFail(Object... objects);
	public boolean onCancel(Object... objects);
}

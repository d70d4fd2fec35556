/*
 * Abstract base that holds a Context and a Handler and lets subclasses request and close an
 * update.
 */
package com.evdeto.user;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public abstract class UpdateBy {

	// 上下文对象
	public Context context;

	// 消息处理
	public Handler handler;

	public View.OnClickListener onClick;

	/**
	 * initUpdate runs inside this constructor after context and handler are set, but before
	 * subclass field initializers run.
	 */
	UpdateBy(Context con, Handler hdl) {
		this.context = con;
		this.handler = hdl;
		initUpdate();
	}

	public abstract void requestUpdate();

	public abstract void closeUpdate();

	protected abstract void initUpdate();
}

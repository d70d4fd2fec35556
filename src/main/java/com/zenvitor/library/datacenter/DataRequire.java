/*
 * Single-method callback that receives an AsyncTask of Object parameters, progress and result.
 */
package com.zenvitor.library.datacenter;

import android.os.AsyncTask;

public interface DataRequire {

	void requireOperate(AsyncTask<Object, Object, Object> task);

}

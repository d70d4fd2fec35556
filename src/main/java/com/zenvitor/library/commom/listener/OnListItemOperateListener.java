/*
 * Item click and long-click callbacks that pass the usual AdapterView arguments plus a data object
 * for the item.
 */
package com.zenvitor.library.commom.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnListItemOperateListener {
	public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, Object objInfo);
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id, Object objInfo);	
}

/*
 * Callbacks for a search bar: text changes, search start and clicks, each given the source view.
 */
package com.zenvitor.library.commom.listener;

import android.view.View;

public interface OnSearchBarListener {
	public void onSearchTextChange(View v, CharSequence text);
	public void onSearchStart(View v);
	public void onClick(View v);
}

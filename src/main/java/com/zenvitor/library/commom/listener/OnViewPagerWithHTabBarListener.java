/*
 * Callbacks that report which tab index became selected or unselected.
 */
package com.zenvitor.library.commom.listener;

public interface OnViewPagerWithHTabBarListener {
	public void unSelected(int index);
	public void selected(int index);
}

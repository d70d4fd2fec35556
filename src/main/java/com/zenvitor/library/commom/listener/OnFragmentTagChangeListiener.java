/*
 * Callback pair raised when the selected fragment changes, giving the index and fragment on each
 * side of the switch.
 */
package com.zenvitor.library.commom.listener;

import android.support.v4.app.Fragment;

public interface OnFragmentTagChangeListiener {
	public void onUnSelected(int index, Fragment oldFragment, int index2, Fragment newFragment);
	public void onSelected(int index , Fragment currFragment , int index2 , Fragment oldFragment);
}

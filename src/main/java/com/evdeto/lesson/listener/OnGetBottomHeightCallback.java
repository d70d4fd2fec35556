/*
 * Declares a callback through which an implementer supplies a bottom height in pixels as an int.
 */
package com.evdeto.lesson.listener;

public interface OnGetBottomHeightCallback {
	public int getBottomHeight();
}

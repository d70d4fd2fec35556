/*
 * A single no-argument callback, which ImagesNotifyer implements to report that an image has
 * updated.
 */
package com.zenvitor.library.image;

public interface OnImageUpdateListener {
	public void OnImageUpdate();
}

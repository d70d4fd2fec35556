/*
 * Pairs an image resource with the rectangle it occupies, a history-data flag and a load callback.
 * It implements ReleaseAble, so one Release call frees the image and drops the callback.
 */
package com.evdeto.brushes;

import android.graphics.RectF;

import com.zenvitor.library.datacenter.ReleaseAble;
import com.zenvitor.library.image.ImageAble;

public class BlackResInfo implements ReleaseAble
{

	boolean isHistroyData;

	public boolean isHistroyData() {
		return isHistroyData;
	}

	public void setHistroyData(boolean isHistroyData) {
		this.isHistroyData = isHistroyData;
	}

	ImageAble res;
	RectF rect;

	public ImageAble getRes()
	{
		return res;
	}

	public void setRes(ImageAble res)
	{
		this.res = res;
	}

	public RectF getRect()
	{
		return rect;
	}

	public void setRect(RectF rect)
	{
		this.rect = rect;
	}

	public void setOnBlackResLoadCallback(OnBlackResLoadCallback callback)
	{
		this.callback = callback;
	}

	public OnBlackResLoadCallback callback;

	@Override
	public void Release()
	{
		if (res != null)
			res.Release();
		if (callback != null)
			setOnBlackResLoadCallback(null);
	}

	/**
	 * Receives the outcome of loading the resource, together with the history flag, so the
	 * listener can tell history data from new data.
	 */
	public static interface OnBlackResLoadCallback
	{
		void onLoadSuccess(boolean isHistoryData);

		void onLoadFail(boolean isHistoryData);
	}
}

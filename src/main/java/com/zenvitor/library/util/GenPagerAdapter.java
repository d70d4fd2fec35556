/*
 * Builds ViewPager pages from a private copy of ImageAble items and creates a new view and holder
 * for each page through ViewHolderFactory, without reuse. instantiateItem adds the page view to
 * the container and returns that same view as the page key. isViewFromObject therefore compares by
 * identity, and destroyItem removes the view it was given. While mIsFlaseItemAppeared is true,
 * setInfo is told not to show images; setData resets it.
 */
package com.zenvitor.library.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GenPagerAdapter extends PagerAdapter
{
	private final String TAG = "GenPagerAdapter";
	protected LayoutInflater mInflater;
	protected List<Object> mData;
	
	Handler mInvoker;
	ImagesNotifyer mNotifyer;
	
	ViewHolderFactory mFactory;
	int mType;
	boolean mShowImage;
	boolean mShowDefaultImage = false;
	private Context mContext;
	/**
	 * When true, the image flag passed to setInfo is false whatever mShowImage holds.
	 */
	boolean mIsFlaseItemAppeared = false;

	public GenPagerAdapter(LayoutInflater Inflater, Handler Invoker, ImagesNotifyer Notifyer, int Type, boolean isShowImage,Context con) {
		mInflater = Inflater;
		mInvoker = Invoker;
		mNotifyer = Notifyer;
		mType = Type;
		mShowImage = isShowImage;
		mFactory = new ViewHolderFactory();
		mContext = con;
	}

	/**
	 * Does not call notifyDataSetChanged; the pager refreshes only when the caller triggers it.
	 */
	public void setData(List<?> Data) {
		mIsFlaseItemAppeared = false;
		clearData();
		
		if (Data != null) {
			if (mData == null) mData = new ArrayList<Object>();
			
			mData.addAll(Arrays.asList(Data.toArray()));
		}
	}
	
	public void addData(List<?> Data) {
		if (Data != null) {
			if (mData == null) mData = new ArrayList<Object>();
			
			mData.addAll(Arrays.asList(Data.toArray()));
		}
	}
	
	public List<Object> getData() {
		return mData;
	}
	
	public Object getItem(int position) {
		return (mData == null || position < 0 || position >= mData.size()) ? null : mData.get(position);
	}

	public void clearData() {
		if (mData != null) mData.clear();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity holds because instantiateItem returns the page view itself as the key.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View result = null;
		
		if (mData != null) {
			final int dataSize = mData.size();
			
			if (position >= 0 && position < dataSize) {
				GenViewHolder holder = null;
				// A new view is inflated for every page; views destroyed by destroyItem are not
				// reused.
				result = mFactory.createConvertView(mInflater, mType);
				holder = mFactory.createHolder(result, mType, mShowImage,mContext);

				if (holder != null) {
					try {
			
						if(mShowDefaultImage){
							holder.setInfo((ImageAble) mData.get(position), position, null, null,mShowImage && !mIsFlaseItemAppeared);
						}else{
							holder.setInfo((ImageAble) mData.get(position), position, mInvoker, mNotifyer,mShowImage && !mIsFlaseItemAppeared);
						}
					} catch(Exception e) {
						if (GenConstant.DEBUG) Log.e(TAG, "Exception :: " + e.toString());
						
						e.printStackTrace();
					}
				}
				else {
					if (GenConstant.DEBUG) Log.e(TAG, "in adapter getview, holder is null");
				}

				// The view is added even if binding failed or no holder was made.
				container.addView(result);
			}
		}
		
		// Null when the position is out of range; in that case nothing is added to the container.
		return result;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}

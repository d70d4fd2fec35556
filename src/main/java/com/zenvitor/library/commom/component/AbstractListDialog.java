/*
 * Shows a list inside a button dialog, building the list view and its adapter when the main view
 * is inflated. A holder type above zero selects a GenListAdapter fed with the raw data; otherwise
 * the data is copied into a String array for a plain ArrayAdapter using the general_textview row
 * layout. Holder type and image flag are read only during inflation, and item listeners need the
 * list view it creates.
 */
package com.zenvitor.library.commom.component;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;

import java.util.List;

public abstract class AbstractListDialog extends GenButtonDialog {
	
	protected GenListView	mListView;
	/**
	 * -1 (and also 0) means a plain text list; only a positive value selects GenListAdapter.
	 */
	private int				holderType	= -1;
	private boolean			bShowImg	= false;
	protected BaseAdapter	mListAdapter;
	protected List<?>		mDatas		= null;
	
	public AbstractListDialog(Context context, int theme,
			int gravity, List<?> info) {
		super(context, theme, gravity, info);
		mDatas = info;
	}
	
	public AbstractListDialog(Context context, int theme,
			 List<?> info) {
		super(context, theme,  info);
		mDatas = info;
	}

	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "inflaterMainView");
		mListView = new GenListView(mContext);
		mListView.setDivider(mContext.getResources().getDrawable(
				R.color.color_5));
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setCacheColorHint(Color.WHITE);
		mListView.setDividerHeight(1);
		mListView.setInScrollView(true);
		mListView.setSelector(R.color.color_transparent);
		// Height is a fixed 180 pixels whatever the item count, so longer lists scroll inside it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				180);
		mListView.setLayoutParams(params);
		if (holderType > 0) {
			mListAdapter = new GenListAdapter(mListView, LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
					holderType, bShowImg, mContext);
			((GenListAdapter) mListAdapter).setData(mDatas);
		} else {
			// In this branch every element must be a String, or toArray throws
			// ArrayStoreException.
			String[] array = new String[  mDatas.size()];
			mDatas.toArray(array);
			mListAdapter = new ArrayAdapter<String>(mContext,
					R.layout.general_textview,  array);
		}
		mListView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
		if (GenConstant.DEBUG)
			Log.d(TAG, "adapter size : " + mListAdapter.getCount());
		return mListView;
	}
	
	public void setHolderType(int holderType) {
		this.holderType = holderType;
	}
	
	public void setShowImg(boolean bShowImg) {
		this.bShowImg = bShowImg;
	}
	
	/**
	 * mListView exists only after inflaterMainView has run, so listeners must be attached after
	 * the main view is inflated.
	 */
	public void setOnItemCLickListener(AdapterView.OnItemClickListener l) {
		mListView.setOnItemClickListener(l);
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
		mListView.setOnItemLongClickListener(l);
	}

}

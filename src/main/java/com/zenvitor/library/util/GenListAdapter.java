/*
 * Supplies rows for a ListView or GridView from a private copy of the caller's items, each of
 * which must be an ImageAble. getView builds a view and holder through ViewHolderFactory the first
 * time and later reuses the holder stored in the view's tag. Before binding, it copies the
 * adapter's flags onto the holder: checked state, notify, edit mode and current location. It then
 * calls setInfo with or without the Handler and ImagesNotifyer, depending on showDefaultImage.
 * setData and addData do not call notifyDataSetChanged, so the list redraws only when the caller
 * triggers it.
 */
package com.zenvitor.library.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GenListAdapter extends BaseAdapter
{
	
	private final String TAG = "GenListAdapter";
	protected LayoutInflater inflater;
	/**
	 * Created on the first non-null setData or addData; until then getCount returns 0 and getView
	 * returns null.
	 */
	protected List<Object> data;

	Handler invoker;
	/**
	 * The invoker and notifyer reach holders only when showDefaultImage is false; otherwise
	 * setInfo gets null for both.
	 */
	ImagesNotifyer notifyer;
	
	ViewHolderFactory factory;
	int type;
	boolean showImage;
	boolean showDefaultImage = false;
	/**
	 * Null when a constructor without a ListView is used, which turns off syncing checkboxes with
	 * the list's checked state.
	 */
	ListView listview;
	boolean hasCheckview = false;
	/**
	 * Holder captured for position 0 in grid check-false mode, so item 0 can be bound again when
	 * position 1 is drawn.
	 */
	private GenViewHolder firstviewHolder;
	boolean isEdit = false;
	private Context context;

	boolean needNotify = false;
	boolean isCheckFalseItem = false;
	
	/**
	 * Stays 0.0 until setCurLocation is called; getView passes it to every holder it binds.
	 */
	double CurLat;
	double CurLng;
	
	public GenListAdapter(LayoutInflater Inflater, Handler Invoker, ImagesNotifyer Notifyer, int Type, boolean isShowImage) {
		this(null, Inflater, Invoker, Notifyer, Type, isShowImage);
	}
	public GenListAdapter(LayoutInflater Inflater, Handler Invoker, ImagesNotifyer Notifyer, int Type, boolean isShowImage,Context con) {
		this(null, Inflater, Invoker, Notifyer, Type, isShowImage,con);
	}
	
	public GenListAdapter(ListView listview,LayoutInflater Inflater, Handler Invoker, ImagesNotifyer Notifyer, int Type, boolean isShowImage) {
		// The context passed here is null, so ViewHolderFactory.createHolder receives null for it.
		this(listview, Inflater, Invoker, Notifyer, Type, isShowImage, null);
	}
	public GenListAdapter(ListView listview,LayoutInflater Inflater, Handler Invoker, ImagesNotifyer Notifyer, int Type, boolean isShowImage,Context con) {
		inflater = Inflater;
		invoker = Invoker;
		notifyer = Notifyer;
		type = Type;
		showImage = isShowImage;
		factory = new ViewHolderFactory();
		this.listview = listview;
		this.context = con;
	}
	
	public int getHolderType(){
		return type;
	}
	
	public void setNeedNotify(boolean notify){
		needNotify = notify;
	}
	
	public void setIsShowImage(boolean isShowImage){
		showImage = isShowImage;
	}
	
	public void setShowDefaultImage(boolean isShowDefaultImage){
		showDefaultImage = isShowDefaultImage;
	}
	
	public void sethasCheckView(boolean hasCheckview){
		this.hasCheckview = hasCheckview;
	}
	
	public void setEditState(boolean isEdit){
		this.isEdit = isEdit;
	}

    public void setCheckFalseItem(boolean isCheckFalseItem){
        this.isCheckFalseItem = isCheckFalseItem;
    }

	/**
	 * Replaces the contents: setData(null) after three items leaves getCount at 0 and keeps the
	 * old list object.
	 */
	public void setData(List<?> Data) {
		clearData();
		
		if (Data != null) {
			if (data == null) data = new ArrayList<Object>();
			
			// The toArray copy means later changes to the caller's list do not reach the adapter.
			data.addAll(Arrays.asList(Data.toArray()));
		}
	}
	
	public void clearData() {
		if (data != null) data.clear();
	}
	
	public void addData(List<?> Data) {
		if (Data != null) {
			if (data == null) data = new ArrayList<Object>();
			
			data.addAll(Arrays.asList(Data.toArray()));
		}
	}
	
	/**
	 * Returns the internal list itself, so edits made through it change what the adapter shows.
	 */
	public List<Object> getData(){
		return data;
	}
	
	public void setCurLocation(double Lat,double Lng){
		this.CurLat = Lat;
		this.CurLng = Lng;
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range or missing data gives null rather than an exception.
		return (data == null || position < 0 || position >= data.size()) ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		
		if (data != null) {
			final int datasize = data.size();
			
			if (position >= 0 && position < datasize) {
				GenViewHolder holder = null;
				
				if (convertView == null && factory != null) {
					convertView = factory.createConvertView(inflater, type);
					
					holder = factory.createHolder(convertView, type, showImage, this.context);
					
					// The tag stores the holder so that recycled views reach it through the else
					// branch without a new lookup.
					if (convertView != null) convertView.setTag(holder);
				}
				else {
					holder = (GenViewHolder)convertView.getTag();
				}

				if(parent instanceof GridView && isCheckFalseItem && position == 0){
					this.firstviewHolder = holder;
				}
				
				if (holder != null) {
					
					if(null!=listview && hasCheckview && holder.checkBox != null){
						// List positions count header views and adapter positions do not; with two
						// headers, adapter position 3 is checked at list position 5.
						holder.checkBox.setChecked(listview.isItemChecked(listview.getHeaderViewsCount()+position));
					}

					if(needNotify){
						// Holders are told only when needNotify is true; setting it back to false
						// makes no call to them.
						holder.setNeedNotify(needNotify, this);
					}
					
					holder.sethasCheckView(hasCheckview);
					holder.setEditState(isEdit);
					holder.setCurLocation(CurLat, CurLng);
					
					try {
								
						if(showDefaultImage){
							if(parent instanceof GridView && isCheckFalseItem){
			                    // In grid check-false mode, item 0 is always bound through the
			                    // captured holder, and drawing position 1 binds item 0 again.
			                    if(position != 0){
			                        holder.setInfo((ImageAble) data.get(position), position, null, null, showImage);
			                        if(position == 1){
			                            this.firstviewHolder.setInfo((ImageAble) data.get(0), 0, null, null, showImage);
			                        }
			                    }else{
			                        this.firstviewHolder.setInfo((ImageAble) data.get(0), 0, null, null, showImage);
			                    }
							}else{
								holder.setInfo((ImageAble) data.get(position), position, null, null, showImage);
							}
						}else{
							
							if(parent instanceof GridView && isCheckFalseItem){
			                    if(position != 0){
			                        holder.setInfo((ImageAble) data.get(position), position, invoker, notifyer, showImage);
			                        if(position == 1){
			                            this.firstviewHolder.setInfo((ImageAble) data.get(0), 0, invoker, notifyer, showImage);
			                        }
			                    }else{
			                        this.firstviewHolder.setInfo((ImageAble) data.get(0), 0, invoker, notifyer, showImage);
			                    }
							}else{
								holder.setInfo((ImageAble) data.get(position), position, invoker, notifyer, showImage);
							}
						}
					} catch(Exception e) {
						if (GenConstant.DEBUG) Log.e("MbListAdapter", "Exception :: " + e.toString());
						
						e.printStackTrace();
					}
				}
				else {
					if (GenConstant.DEBUG) Log.e(TAG, "in adapter getview, holder is null");
				}
				
				// The view is returned even when no holder was found, so the row shows unbound
				// content.
				result = convertView;
			}
		}
		
		return result;
	}

}

/*
 * Adapts a list of ExpandableInfo groups to an ExpandableListView, with each group supplying its
 * own children through getChildInfos and positions doubling as ids. Row views and their holders
 * come from a ViewHolderFactory chosen by expandableHolderType. Each holder is kept in its view's
 * tag, so recycled views are rebound rather than re-inflated. The constructors differ only in
 * which of the indicator resources, the extra boolean, the context and the indicator switch they
 * set. setData must be called before anything shows, because groups are counted only from the
 * adapter's own copied list.
 */
package com.zenvitor.library.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evdeto.datacenter.ExpandableInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GenExpandableListAdapter extends BaseExpandableListAdapter {

	private String TAG = "MbExpandableListAdapter";

	private ExpandableListView listView;
	protected LayoutInflater inflater;
	Handler invoker;
	ImagesNotifyer notifyer;
	int expandableHolderType;
	ViewHolderFactory factory;
	/**
	 * Both indicator ids default to -1, which leaves the holder's own indicator image untouched.
	 */
	int indicatorExpandingResId = -1;
	int indicatorUnExpandingResId = -1;
	boolean showcheckbox = true;
	boolean showImage;
	private boolean isShowIndicator = true;
	private List<View> groupViews;
	/**
	 * Set only by one constructor and handed to every newly created child holder.
	 */
	private boolean bArg;// 适配器需求扩展的布尔参数

	public void setIsShowCheckbox(boolean show) {
		showcheckbox = show;
	}

	public void setIsShowImage(boolean show) {
		showImage = show;
	}

	/**
	 * Created lazily by setData and reused afterwards; while it is null every count is zero.
	 */
	protected List<Object> data;

	private Context context;

	public GenExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater, Handler Invoker,
			ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage) {
		listView = ListView;
		inflater = Inflater;
		invoker = Invoker;
		notifyer = Notifyer;
		expandableHolderType = ExpandableHolderType;
		showImage = isShowImage;
		factory = new ViewHolderFactory();
	}

	public GenExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater, Handler Invoker,
			ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage, int indicatorExpandingResId,
			int indicatorUnExpandingResId) {
		listView = ListView;
		inflater = Inflater;
		invoker = Invoker;
		notifyer = Notifyer;
		expandableHolderType = ExpandableHolderType;
		showImage = isShowImage;
		this.indicatorExpandingResId = indicatorExpandingResId;
		this.indicatorUnExpandingResId = indicatorUnExpandingResId;
		factory = new ViewHolderFactory();

	}

	public GenExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater, Handler Invoker,
			ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage, int indicatorExpandingResId,
			int indicatorUnExpandingResId, Context con) {
		listView = ListView;
		inflater = Inflater;
		invoker = Invoker;
		notifyer = Notifyer;
		expandableHolderType = ExpandableHolderType;
		showImage = isShowImage;
		this.indicatorExpandingResId = indicatorExpandingResId;
		this.indicatorUnExpandingResId = indicatorUnExpandingResId;
		factory = new ViewHolderFactory();
		context = con;
	}

	public GenExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater, Handler Invoker,
			ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage, int indicatorExpandingResId,
			int indicatorUnExpandingResId, boolean argBool, Context con) {
		listView = ListView;
		inflater = Inflater;
		invoker = Invoker;
		notifyer = Notifyer;
		expandableHolderType = ExpandableHolderType;
		showImage = isShowImage;
		this.indicatorExpandingResId = indicatorExpandingResId;
		this.indicatorUnExpandingResId = indicatorUnExpandingResId;
		factory = new ViewHolderFactory();
		this.bArg = argBool;
		context = con;

	}
	public GenExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater, Handler Invoker,
			ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage, Context con) {
		listView = ListView;
		inflater = Inflater;
		invoker = Invoker;
		notifyer = Notifyer;
		expandableHolderType = ExpandableHolderType;
		showImage = isShowImage;
		factory = new ViewHolderFactory();
		context = con;
		
	}
	public GenExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater, Handler Invoker,
			ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage, boolean isShowindicator,
			Context con) {
		listView = ListView;
		inflater = Inflater;
		invoker = Invoker;
		notifyer = Notifyer;
		expandableHolderType = ExpandableHolderType;
		showImage = isShowImage;
		isShowIndicator = isShowindicator;
		factory = new ViewHolderFactory();
		context = con;
	}

	/**
	 * Replaces the contents rather than the list object, copying the caller's elements, so later
	 * changes to the caller's list are not seen. Passing null just empties the current data.
	 * Example: setData with three items and then with two leaves getGroupCount at 2.
	 */
	public void setData(List<?> Data) {
		clearData();
		if (null != Data) {
			if (data == null) {
				data = new ArrayList<Object>();
			}
			Object[] array = Data.toArray();
			List<Object> list = Arrays.asList(array);
			data.addAll(list);
		}
	}

	public void clearData() {

		if (null != data) {
			data.clear();
		}
	}

	public int getGroupCount() {
		return (null == data || data.size() == 0) ? 0 : data.size();
	}

	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// Every group must be an ExpandableInfo; this cast is outside any try, so another type
		// throws here. A group with a null or empty child list reports 0.
		ExpandableInfo info = (ExpandableInfo) getGroup(groupPosition);
		if (null != info) {
			List<Object> list = info.getChildInfos();
			if (null != list && list.size() != 0) {
				count = list.size();
			}
		}
		return count;
	}

	public Object getGroup(int groupPosition) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getGroup :: groupPosition = " + groupPosition);
		Object object = null;
		// Out-of-range positions, and any position while data is null, yield null instead of
		// throwing; with 3 groups, getGroup(3) returns null.
		if (groupPosition >= 0 && groupPosition < getGroupCount()) {
			object = data.get(groupPosition);
		}
		return object;
	}

	public Object getChild(int groupPosition, int childPosition) {
		Object object = null;
		ExpandableInfo info = (ExpandableInfo) getGroup(groupPosition);
		if (null != info) {
			List<Object> list = info.getChildInfos();
			if (null != list && list.size() != 0) {
				if (childPosition >= 0 && childPosition < list.size()) {
					object = list.get(childPosition);
				}
			}
		}
		return object;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups (child 0 of every group has id 0), in line with
		// hasStableIds returning false.
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (GenConstant.DEBUG)
			Log.i(TAG, "getGroupView :: groupPosition = " + groupPosition);

		GenExpandableGroupViewHolder holder = null;
		// An invalid position returns a null view instead of raising an error.
		if (null == data || groupPosition < 0 || groupPosition >= data.size()) {
			convertView = null;
		} else {

			// A new view is inflated only when the list offers nothing to recycle; otherwise the
			// holder must already sit in the tag from an earlier call here.
			if (null == convertView && null != factory) {
				convertView = factory.createConvertExpandableGroupView(inflater, expandableHolderType);

				holder = factory.createExpandableGroupHolder(convertView, expandableHolderType, showImage, context);

				if (null != convertView) {
					convertView.setTag(holder);
				}

			} else {
				holder = (GenExpandableGroupViewHolder) convertView.getTag();
			}

			if (null != holder) {

				if (null != listView) {
					if (isShowIndicator) {
						// When both indicator ids are set, the list's built-in group indicator is
						// removed. The holder's image then shows the expanded or collapsed
						// resource, read from the list's current state for this group. If only one
						// id is set, the built-in indicator is left as it is.
						if (-1 != indicatorExpandingResId && -1 != indicatorUnExpandingResId && null != listView
								&& null != holder.imgIndicator) {
							listView.setGroupIndicator(null);
							holder.imgIndicator.setVisibility(View.VISIBLE);
							if (listView.isGroupExpanded(groupPosition)) {
								holder.imgIndicator.setImageResource(indicatorExpandingResId);
							} else {
								holder.imgIndicator.setImageResource(indicatorUnExpandingResId);
							}
						}
					} else {
						// Turning indicators off only removes the built-in one; the holder's image
						// keeps whatever visibility its layout gives it.
						listView.setGroupIndicator(null);
					}

				}

				try {
					if (GenConstant.DEBUG)
						Log.i(TAG, "getGroupView :: setInfo groupPosition = " + groupPosition);

					// The expansion flag and the whole data list are passed through; the base
					// holder ignores them, but subclasses can use them.
					holder.setInfo((ExpandableInfo) getGroup(groupPosition), // 将组对象信息填写到view对象中
							groupPosition, invoker, notifyer, showImage, showcheckbox, isExpanded, data);
				} catch (Exception e) {
					if (GenConstant.DEBUG)
						Log.e(TAG, "getGroupView setInfo error !");
					e.printStackTrace();
				}
			} else {
				if (GenConstant.DEBUG)
					Log.e(TAG, "getGroupView, holder is null");
			}
		}
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		GenExpandableChildViewHolder holder = null;
		if (null == data) {
			convertView = null;
		} else if (groupPosition < 0 || groupPosition >= data.size()) {
			convertView = null;
		} else {

			if (null == convertView && null != factory) { // 如果convertView为空则由工厂创建View对象
				convertView = factory.createConvertExpandableChildView(inflater, expandableHolderType);

				holder = factory.createExpandableChildHolder(convertView, expandableHolderType, showImage, context);
				// Applied only when a holder is first created; because the value is fixed at
				// construction, every child holder gets the same flag.
				holder.setBoolArg(bArg);
				if (null != convertView) {
					convertView.setTag(holder);
				}
			} else {
				holder = (GenExpandableChildViewHolder) convertView.getTag(); // 取getChildView传过来的convertView参数设置的tag
			}

			if (null != holder) { // 如果holder不为空则将子项信息设置到holder中
				View groupview = null;
				try {
					// The group's row view is passed only when groupViews has an entry at this
					// position; otherwise the holder receives null.
					if (groupViews != null && groupViews.size() > groupPosition) {
						groupview = groupViews.get(groupPosition);
					}
					// Both casts sit inside the try, so a child that is not ImageAble is logged
					// and its row is returned unfilled.
					holder.setInfo((ImageAble) getChild(groupPosition, childPosition),
							(ExpandableInfo) getGroup(groupPosition), groupPosition, childPosition, invoker, notifyer,
							showImage, showcheckbox, groupview, data);
				} catch (Exception e) {
					if (GenConstant.DEBUG)
						Log.e(TAG, "getChildView setInfo error !");
					e.printStackTrace();
				}

			} else {
				if (GenConstant.DEBUG)
					Log.e(TAG, "getChildView, holder is null");
			}
		}
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) { // 子项均可选中
		return true;
	}

}

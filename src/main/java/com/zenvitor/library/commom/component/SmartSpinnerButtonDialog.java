/*
 * Shows a two-button dialog with an optional message, an optional sub-message and a drop-down list
 * of CategoryInfo items. Tapping tv_content opens or closes the list and flips the arrow. Picking
 * a row stores it in currentInfo, writes its name into tv_content and closes the list. The first
 * button passes currentInfo to the left callback only once something is picked; otherwise it shows
 * hinttext as a toast and returns false. The second button passes currentInfo to the right
 * callback whether a row is picked or not. Both setListener and init work on the views found in
 * inflaterMainView.
 */
package com.zenvitor.library.commom.component;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.List;

/**
 *< 具有下拉框的操作选项对话框
 * 
 *
 */
public class SmartSpinnerButtonDialog extends GenButtonDialog {

	GenListView mListview;

	GenDialog.OnGenDialogCallback mLeftlistener;

	GenDialog.OnGenDialogCallback mRightlistener;

	String message;
	
	TextView dialog_message,dialog_sub_message;
	
	String sub_message;

	List<CategoryInfo> listdata;
	
	/**
	 * The most recently picked row, or null until a row is chosen.
	 */
	CategoryInfo currentInfo;
	
	String lefttext,righttext,hinttext;
	
	MyAdapter mAdapter;
	
	TextView tv_content;
	
	GenImageView img_arrow;

	public SmartSpinnerButtonDialog(Context context, String message, String sub_message,String hinttext,
			String lefttext, GenDialog.OnGenDialogCallback leftlistener,
			String righttext, GenDialog.OnGenDialogCallback rightlistener,
			List<CategoryInfo> data) {

		super(context, R.style.Dialog_Fullscreen, Gravity.CENTER,
				null);

		this.listdata = data;

		this.message = message;
		
		this.sub_message = sub_message;

		this.mLeftlistener = leftlistener;

		this.mRightlistener = rightlistener;

		this.lefttext = lefttext;

		this.righttext = righttext;
		
	    this.hinttext = hinttext;

	}

	@Override
	protected View inflaterMainView(LayoutInflater mInflater) {
		View layout = mInflater.inflate(R.layout.smart_dialog_main, null);
		mListview = (GenListView) layout.findViewById(R.id.listview);
		dialog_message =  (TextView) layout.findViewById(R.id.dialog_message);
		dialog_sub_message=(TextView) layout.findViewById(R.id.dialog_sub_message);
		tv_content = (TextView) layout.findViewById(R.id.tv_content);
		img_arrow=(GenImageView) layout.findViewById(R.id.img_arrow);
		
		// The hint is prefixed with "*". A null hinttext leaves the layout's own hint in place.
		if(hinttext != null)
			tv_content.setHint("*"+hinttext);

		return layout;
	}

	@Override
	protected void setListener() {

		if(tv_content != null)
		tv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The list's visibility is the open or closed state of the drop-down, and the
				// arrow image is switched to match it on each tap.
				if(mListview.getVisibility() == View.VISIBLE)
				{
					mListview.setVisibility(View.GONE);
					img_arrow.setImageResource(R.drawable.icon_jiantou_down);
				}else{
					mListview.setVisibility(View.VISIBLE);
					img_arrow.setImageResource(R.drawable.icon_jiantou_up);
				}
			}
		});
		
		if(mListview !=null)
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position is checked against listdata before get is called.
				if (listdata != null && listdata.size() > position) {
					currentInfo = listdata.get(position);
				} else {
					currentInfo = null;
				}
				
				tv_content.setText(currentInfo.getName());
				mListview.setVisibility(View.GONE);
				img_arrow.setImageResource(R.drawable.icon_jiantou_down);
			}

		});
	}

	@Override
	protected void init() {

		setDialogBackground(R.drawable.shape_re_r10_c11);

		setDialogPading(0, 10, 0, 10);

		initTitle(R.color.color_transparent,
				mContext.getResources().getColor(R.color.color_9),
				Gravity.CENTER, Gravity.CENTER, false);

		setMessageColor(mContext.getResources().getColor(R.color.color_8));

		setMessageSize(14);

		setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);

		setButtonTextColorResId(R.color.color_11);

		setFirstText(lefttext);

		setSecoundText(righttext);
		
		// Hands the constructor's list to the adapter. A later call to setDataForSpinner replaces
		// it.
		setDataForSpinner(listdata);

		// Each message is parsed as HTML and shown only when Validator.isEffective accepts it.
		// Otherwise its view is hidden.
		if (Validator.isEffective(message)) {
			dialog_message.setText(Html.fromHtml(message));
			dialog_message.setVisibility(View.VISIBLE);
		} else
			dialog_message.setVisibility(View.GONE);

		if (Validator.isEffective(sub_message)) {
			dialog_sub_message.setText(Html.fromHtml(sub_message));
			dialog_sub_message.setVisibility(View.VISIBLE);
		} else
			dialog_sub_message.setVisibility(View.GONE);
	}

	@Override
	public boolean onClickFirstBtn() {
		boolean isSure=true;

		// Exceptions from the callback are swallowed and isSure keeps its earlier value, so a left
		// callback that throws still yields true.
		try {
			if(currentInfo == null)
			{
				HardWare.ToastShort(mContext, hinttext);
				isSure=false;
				
			}else if (mLeftlistener != null)
				mLeftlistener.onDialogCallback(true, currentInfo);
		} catch (Exception e) {

		}

		return isSure;
	}

	@Override
	public boolean onClickSecondBtn() {
		

		try {
			// There is no selection check here, so the right callback may receive null.
			if (mRightlistener != null)
				mRightlistener.onDialogCallback(true, currentInfo);
		} catch (Exception e) {

		}

		return true;
	}

	@Override
	public boolean onClickThirdBtn() {
		return true;
	}
	
	/**
	 * The adapter is created once and then reused. The same list object is stored in listdata and
	 * in the adapter, not copied, so both see any later change to it.
	 */
	public void setDataForSpinner(List<CategoryInfo> dataList){
		this.listdata = dataList;
		if (mAdapter == null)
			mAdapter = new MyAdapter();
		mListview.setAdapter(mAdapter);
		mAdapter.setData(dataList);
		mAdapter.notifyDataSetChanged();
	}

	public class MyAdapter extends BaseAdapter {

		private List<CategoryInfo> data;

		/**
		 * Holds the row most recently bound and is reassigned on every getView call.
		 */
		private ViewHolder viewHodler;

		public void setData(List<CategoryInfo> data) {
			this.data = data;

		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (data == null || position < 0 || position >= data.size())
					return null;
				CategoryInfo info = data.get(position);
				
				// New rows are inflated once and tagged with their holder. Recycled rows get the
				// holder back from the tag, so findViewById runs only for new rows.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.user_center_banklist_item, null);
					viewHodler = new ViewHolder();
					viewHodler.lL_name = (LinearLayout) convertView.findViewById(R.id.lL_name);
					viewHodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					// These padding values are in pixels, because setPadding takes pixels.
					viewHodler.lL_name.setPadding(15, 5, 5, 5);
					convertView.setTag(viewHodler);
				} else {
					viewHodler = (ViewHolder) convertView.getTag();
				}
				viewHodler.tv_name.setText(info.getName());
				
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	private class ViewHolder {
		public LinearLayout lL_name;
		public TextView tv_name;
	}

}

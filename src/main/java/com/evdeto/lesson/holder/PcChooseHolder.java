/*
 * Binds a CategoryInfo to a row with a name, a selection marker and a horizontal strip of its
 * sub-items. setInfo lets the base class bind and clears the strip's click listener. It then sets
 * the name and selected state, fills the strip with a fresh PcPictureItem adapter over
 * getSubList(), and finally attaches a listener that reports taps to the Invoker handler.
 */
package com.evdeto.lesson.holder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenHorizontalScrollListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class PcChooseHolder extends GenViewHolder {

	Context context;
	GenHorizontalScrollListView ghslv_pic;
	TextView tv_selector;

	public PcChooseHolder(View convertView, boolean isShowImage,
			Context con) {
		if (convertView != null) {
			this.context = con;
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			ghslv_pic = (GenHorizontalScrollListView) convertView.findViewById(R.id.ghslv_pic);
			tv_selector = (TextView) convertView.findViewById(R.id.tv_selector);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, final Handler Invoker, final ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker,Notifyer, showImg);
		if (Info != null) {
			try {
				// A wrong item type throws here, and the catch only prints the trace, leaving the
				// row partly bound.
				final CategoryInfo info = (CategoryInfo) Info;
				// Cleared first so a recycled row cannot report a tap for its previous category
				// while it is being rebound.
				ghslv_pic.setOnItemClickListener(null);
				nameview.setText(info.getName());
				tv_selector.setSelected(info.isSel());
				GenListAdapter picAdapter = new GenListAdapter(LayoutInflater.from(context), Invoker, Notifyer, GenViewHolder.HolderType.PcPictureItem, true, context);
				picAdapter.setData(info.getSubList());
				ghslv_pic.setAdapter(picAdapter);
				picAdapter.notifyDataSetChanged();
				ghslv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position here is the tapped index inside the strip, which shadows
						// the row position. The message carries ListItemOperate with arg1 0, that
						// index and the whole category, so the receiver gets both the picture and
						// its group.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 0, position, info);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

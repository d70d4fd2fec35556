/*
 * Binds one training entry to a group row of an expandable list: the constructor looks up the
 * row's views, and setInfo casts the item to TrainingInfo and shows its name and intro. The
 * context passed to the constructor is kept only so setInfo can convert the 10dp top padding of
 * the first group into pixels.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.ExpandableInfo;
import com.evdeto.exam.info.TrainingInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenExpandableGroupViewHolder;
import com.zenvitor.library.util.HardWare;

import java.util.List;

public class TrainingGroupHolder extends GenExpandableGroupViewHolder {

	private TextView mTv_name;
	private TextView mTv_time;
	private View tv_item;
	private Context context;

	public TrainingGroupHolder(View convertView, boolean isShowImage,Context con) {
		super( );

		if (convertView != null) {
			initView(convertView);
		}
		context = con;
	}

	private void initView(View convertView) {
		mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
		mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
		 tv_item = convertView.findViewById(R.id.tv_item);
		// imgIndicator is inherited from GenExpandableGroupViewHolder, so the base class gets its
		// arrow image from this row layout.
		imgIndicator = (GenImageView) convertView .findViewById(R.id.img_arrow);

	}

	@Override
	public void setInfo(ExpandableInfo Info, int Position,
			Handler Invoker, ImagesNotifyer Notifyer, boolean showImage,
			boolean showcheckbox, boolean isExpanded,
			List<Object> ExpandableData) {
		super.setInfo(Info, Position, Invoker, Notifyer, showImage, showcheckbox);
		if (Info != null) {
			try {
				TrainingInfo info = (TrainingInfo)Info;
				mTv_name.setText(info.getName());
				mTv_time.setText(info.getIntro());
				// Only position 0 gets top padding (10dp through HardWare.dip2px); every other
				// position sets it back to 0, so a view bound earlier at position 0 loses that
				// padding when bound at another position.
				if(Position!=0){
					tv_item.setPadding(0, 0, 0, 0);
				}
				else{
					int padding = HardWare.dip2px(context, 10.0F);
					tv_item.setPadding(0, padding, 0, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

		}
	}
}

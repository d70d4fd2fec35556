/*
 * View holder for one points-record row. The constructor looks up four TextViews in the row view
 * and hides the date and state views. setInfo lets the base class bind first, then casts the item
 * to MyIntegralInfo and writes its cause, count and time into the name, count and time views.
 */
package com.evdeto.exam.info;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class MyIntegralHolder extends GenViewHolder{

	TextView tv_date;  //红色日期
	TextView tv_state; //使用状态
	TextView tv_count; //积分
	TextView tv_time; //时间
	
	Context context;
	
	public MyIntegralHolder(View convertView, boolean isShowImage,Context con) {	
		// With a null view nothing is looked up and the views stay null, so a later setInfo fails
		// inside its try block.
		if (null != convertView) {	
			context = con;
			tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			nameview = (TextView)convertView.findViewById(R.id.tv_name);
			tv_count = (TextView)convertView.findViewById(R.id.tv_count);
			tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			tv_state = (TextView)convertView.findViewById(R.id.tv_state);
			tv_state.setVisibility(View.GONE);
			tv_date.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// An item of another type throws ClassCastException here; the catch prints it and
			// leaves the row as the base class set it.
			MyIntegralInfo info = (MyIntegralInfo)Info;
			if (null != info) {
				nameview.setText(info.getCause());
				tv_count.setText(info.getCount());	
				tv_time.setText(info.getTime());
				
			}

		}   catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

/*
 * Binds one points-history entry to a list row: a month header, the cause, the count, the time and
 * the stage. The header shows only when the entry's isShowMonth flag is true, so only flagged rows
 * start a month group. Casting errors or null fields are caught and printed.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.info.PointGroupInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class UserPointHolder extends GenViewHolder {
	Context context;
	TextView tv_date,tv_count,tv_time,tv_state;
	public UserPointHolder(View convertView, boolean isShowImage, Context con)
	{
		if( null != convertView )
		{
			context=con;
			//视图（UI）组件搜索
			tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_state = (TextView) convertView.findViewById(R.id.tv_state);
		}
	}
	
	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			PointGroupInfo info = (PointGroupInfo)Info;
			if (info!=null) {
				// Visibility is set on every bind because a reused row may have shown a header
				// before. The month text is filled even when hidden.
				tv_date.setVisibility(info.isShowMonth() ? View.VISIBLE : View.GONE);
				tv_date.setText(info.getMonth());
				nameview.setText(info.getCause());
				tv_count.setText(info.getCount());
				tv_time.setText(info.getTime());
				tv_state.setText(info.getStage());
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
}

/*
 * Renders a ClassBtnInfo as a centered text button with a red-dot marker: the constructor styles
 * the name view once, and every setInfo sets its label, enabled state, text color and marker
 * visibility from the item.
 */
package com.evdeto.tutorship.holder;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.ClassBtnInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class ClassBtnHolder extends GenViewHolder{
	
	Context context;
	private TextView tv_redpoint;
	
	/**
	 * Styling lives here rather than in setInfo so it runs once per inflated row; setTextSize(13)
	 * is read as scaled pixels.
	 */
	public ClassBtnHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			nameview = (TextView) convertView.findViewById(R.id.general_textview);
			nameview.setMinHeight(HardWare.dip2px(context, 30));
			nameview.setBackgroundResource(R.drawable.bg_c11_c4_no_transparent);
			nameview.setGravity(Gravity.CENTER);
			nameview.setTextSize(13);
			tv_redpoint = (TextView) convertView.findViewById(R.id.tv_redpoint);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			ClassBtnInfo info = (ClassBtnInfo) Info;
			if (info != null) {
				nameview.setText(info.getName());
				// Enabled state and text color both follow isCanClick, color_9 when clickable and
				// color_4 otherwise; both branches are set so a recycled row never keeps the
				// previous item's color.
				nameview.setEnabled(info.isCanClick());
				if(info.isCanClick()){
					nameview.setTextColor(context.getResources().getColor(R.color.color_9));
				}else{
					nameview.setTextColor(context.getResources().getColor(R.color.color_4));
				}
				// Only a badge of exactly 0 hides the dot; any other value, negative included,
				// shows it.
				if(info.getBadge() == 0){
					tv_redpoint.setVisibility(View.GONE);
				}else{
					tv_redpoint.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

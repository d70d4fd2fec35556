/*
 * Binds one scholarship-ranking row: time, amount followed by a unit string, and HTML-rendered
 * title and intro from a StudentRankInfo. The amount's container turns color_1 when the amount
 * string is exactly "0" and color_16 otherwise.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.info.StudentRankInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class StudentRankListHolder extends GenViewHolder{
	Context context;
	TextView tv_time;
	private LinearLayout lL_scholarship;
	TextView tv_scholarship;
	TextView tv_title;
	TextView tv_intro;
	
	/**
	 * A null convertView leaves every view field null.
	 */
	public StudentRankListHolder(View convertView, boolean isShowImage, Context con) {
		if (null != convertView) {
			context = con;
			lL_scholarship = (LinearLayout) convertView.findViewById(R.id.lL_scholarship);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_scholarship = (TextView) convertView.findViewById(R.id.tv_scholarship);
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
		}
	}
	
	@Override
	public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try{
			StudentRankInfo info = (StudentRankInfo) Info;
			if(info != null){
				tv_time.setText(info.getTime());
				String scholarship = info.getScholarship();
				// The match is on the exact string, so "0.0" or " 0" takes color_16. A null amount
				// also takes color_16 and is shown as "null" followed by the unit.
				if("0".equals(scholarship)){
					lL_scholarship.setBackgroundColor(context.getResources().getColor(R.color.color_1));
				}else{
					lL_scholarship.setBackgroundColor(context.getResources().getColor(R.color.color_16));
				}
				tv_scholarship.setText(scholarship+context.getString(R.string.yuan));
				// A null title becomes an empty string before Html.fromHtml, while the intro is
				// passed as it is. Any exception is caught below.
				tv_title.setText(Html.fromHtml(info.getTitle() == null ? "" : info.getTitle()));
				tv_intro.setText(Html.fromHtml(info.getIntro()));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

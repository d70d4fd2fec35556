/*
 * Fills a practice-topic row from a DepotTopicInfo and its ExamPaperInfo. The row shows the paper
 * name and, when scoring is allowed, the user's score and the highest score, each hidden when its
 * text is not effective. The explain button is enabled only if the topic has a class. Practice and
 * explain taps send ListItemOperate operations 2 and 3 to the Invoker handler with the topic, and
 * the listeners are cleared at the start of each bind before new ones are attached.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.DepotTopicInfo;
import com.evdeto.exam.info.ExamPaperInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class DepotListHolder extends GenViewHolder {
	Context context;
	private LinearLayout lL_score;
	TextView tv_name;
	TextView tv_score;
	Button btn_practice;
	Button btn_explain;

	public DepotListHolder(View convertView, boolean isShowImage,
			Context con) {
		super();
		if(convertView == null) return;
		context = con;
		nameview = (TextView)convertView.findViewById(R.id.tv_title);
		lL_score = (LinearLayout)convertView.findViewById(R.id.lL_score);
		tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		// The level view is hidden once here and never shown again.
		View slv_level = convertView.findViewById(R.id.slv_level);
		slv_level.setVisibility(View.GONE);
		tv_score = (TextView)convertView.findViewById(R.id.tv_score);
		btn_practice = (Button)convertView.findViewById(R.id.btn_practice);
		btn_explain = (Button)convertView.findViewById(R.id.btn_explain);
	}

	@Override
	public void setInfo(ImageAble Info, int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final DepotTopicInfo info = (DepotTopicInfo) Info;
			if (info != null) {
				// Removing the old listeners first means a tap during rebinding cannot report the
				// previous item.
				btn_practice.setOnClickListener(null);
				btn_explain.setOnClickListener(null);
				ExamPaperInfo paper = info.getEpinfo();
				if (paper != null) {
					nameview.setText(paper.getName());
					// When scoring is not allowed, the whole score block is hidden along with the
					// score text.
					if (paper.isCanScore()) {
						lL_score.setVisibility(View.VISIBLE);
						if (Validator.isEffective(paper.getMyscore())) {
							tv_score.setVisibility(View.VISIBLE);
							tv_score.setText(paper.getMyscore());
						} else {
							tv_score.setVisibility(View.GONE);
						}
						if(Validator.isEffective(paper.getHighest())){
							// The highest score is shown in tv_name.
							tv_name.setText(paper.getHighest());
							tv_name.setVisibility(View.VISIBLE);
						}
						else
							tv_name.setVisibility(View.GONE);
					} else {
						lL_score.setVisibility(View.GONE);
						tv_score.setVisibility(View.GONE);
					}
				} else {
					nameview.setText("");
					lL_score.setVisibility(View.GONE);
					tv_score.setVisibility(View.GONE);
				}
				// A disabled explain button does not fire its click listener, so operation 3 is
				// only sent for topics that have a class.
				btn_explain.setEnabled(info.isHasClass());
				btn_practice.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 2, -1, info);
					}
				});
				btn_explain.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 3, -1, info);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

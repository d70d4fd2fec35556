/*
 * Binds one saved ("collect") entry to a reused list row and picks one of three layouts by the
 * entry's column: a paper card (4), a subject card (5), or a plain row. The constructor looks up
 * every child view once and fixes the look of both cards. setInfo then runs on each bind: it
 * toggles each layout's visibility, fills the chosen one, and rewires both delete buttons. Any
 * exception, including a failed cast to MyCollectInfo, is caught and printed, so a bad item leaves
 * the row partly bound.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.GcPaperView;
import com.evdeto.exam.GcSubjectView;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.evdeto.user.info.MyCollectInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class UserCollectHolder extends GenViewHolder {
	Context context;
	TextView tv_sub,tv_date;
	GenImageCircleView gicv_head;
	RelativeLayout rl_collect;
	Button btn_delete;
	LinearLayout lL_collect_exam;
	GcPaperView gc_gpv_paper;
	TextView tv_exam_date;
	Button btn_delete_exam;
	GcSubjectView gc_gpv_subject;
	public UserCollectHolder(View convertView, boolean isShowImage, Context con)
	{
		// With a null convertView no field is set, so a later setInfo fails on a null view and
		// only reaches the catch block.
		if( null != convertView )
		{
			context=con;
			//视图（UI）组件搜索
			imageview = (GenImageView) convertView.findViewById(R.id.giv_icon);
			gicv_head = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			rl_collect = (RelativeLayout) convertView.findViewById(R.id.rl_collect);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_sub = (TextView) convertView.findViewById(R.id.tv_sub);
			tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
			lL_collect_exam = (LinearLayout) convertView.findViewById(R.id.lL_collect_paper);
			gc_gpv_paper = (GcPaperView) convertView.findViewById(R.id.gc_gpv_paper);
			tv_exam_date = (TextView) convertView.findViewById(R.id.tv_paper_date);
			btn_delete_exam = (Button) convertView.findViewById(R.id.btn_delete_paper);
			gc_gpv_subject = (GcSubjectView) convertView.findViewById(R.id.gc_gpv_subject);
			// Watermark on and buttons hidden for both cards, set once here because no bind
			// changes them.
			gc_gpv_paper.setWatermarkVisible(true);
			gc_gpv_subject.setWatermarkVisible(true);
			gc_gpv_paper.setButtonVisibility(View.GONE);
			gc_gpv_subject.setButtonVisibility(View.GONE);
		}
	}
	
	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		// The base class binds first, so the fields used below must already be assigned by the
		// constructor.
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final MyCollectInfo info = (MyCollectInfo)Info;
			if (info!=null) {
				// Column 4 or 5 only gets a card if its payload is non-null. For example, column 5
				// with a null subject falls to the plain row and gets the circular head, because 5
				// is not 2.
				int type = info.getColumn();
				PaperInfo paperinfo = info.getPaper();
				SmlSubjectInfo smlSubject = info.getSmlSubject();
				if (4==type&&paperinfo!=null) {
					gc_gpv_paper.setData(paperinfo);
					// tv_exam_date is shared by both card layouts, so each card branch sets it.
					tv_exam_date.setText(info.getTime());
					// Every branch sets the visibility of all four toggled views, because a reused
					// row may still show the layout of its previous item.
					rl_collect.setVisibility(View.GONE);
					gc_gpv_paper.setVisibility(View.VISIBLE);
					gc_gpv_subject.setVisibility(View.GONE);
					lL_collect_exam.setVisibility(View.VISIBLE);
					
				}else if (5==type&&smlSubject!=null) {
					gc_gpv_subject.setData(smlSubject);
					tv_exam_date.setText(info.getTime());
					rl_collect.setVisibility(View.GONE);
					gc_gpv_paper.setVisibility(View.GONE);
					gc_gpv_subject.setVisibility(View.VISIBLE);
					gc_gpv_subject.setButtonLineVisibility(View.INVISIBLE);
					lL_collect_exam.setVisibility(View.VISIBLE);
					// Loads the subject's picture into the subject card's own image view, with a
					// placeholder drawable.
					Notifyer.loadShowImage(Invoker, smlSubject, gc_gpv_subject.getImageView(), R.drawable.bg_huanchongtu);
				}else {
					rl_collect.setVisibility(View.VISIBLE);
					gc_gpv_paper.setVisibility(View.GONE);
					gc_gpv_subject.setVisibility(View.GONE);
					lL_collect_exam.setVisibility(View.GONE);
					// Column 2 shows the inherited square image view; every other column shows the
					// circular head, and only the head's image is loaded here.
					if(2==type){
						imageview.setVisibility(View.VISIBLE);
						gicv_head.setVisibility(View.GONE);
					}else{
						imageview.setVisibility(View.GONE);
						gicv_head.setVisibility(View.VISIBLE);
						Notifyer.loadShowImage(Invoker, info, gicv_head, R.drawable.bg_yuanhuanchongtu);
					}
					nameview.setText(info.getTitle());
					tv_sub.setText(info.getSubTitle());
					tv_date.setText(info.getTime());
				}
				
				// message 23: delete the collected item at this position
				btn_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ClickDelete, -1, position,
								info);
					}
				});
				
				// Sends the same message as btn_delete, so the handler can't tell which button was
				// pressed. Both listeners are replaced on every bind so they capture this bind's
				// position and info.
				btn_delete_exam.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ClickDelete, -1, position,
								info);
					}
				});
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}

/*
 * Binds one answer row of a consult detail list. setInfo casts the item to
 * ConsultQuestionDetailInfo and loads the poster's avatar through the ImagesNotifyer. It then
 * fills the name and title from the item's UserInfo, and passes the content, audio and images of
 * getComment() to the ConsultContentView before showing the time. The constructor must have run on
 * the row view first, because setInfo only writes to the views that the constructor looked up.
 */
package com.evdeto.consult.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.consult.info.ConsultAnswerInfo;
import com.evdeto.consult.info.ConsultQuestionDetailInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.ConsultContentView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.Validator;

public class ConsultAnswerDetailHolder extends GenViewHolder {

	private Context context;
	
	private GenImageCircleView gicv_head;
	
	private TextView tv_date;
	
	//用户名称.
	private TextView tv_name;
	private TextView tv_title;
	
	private ConsultContentView ccv_content_answer;
	
	public ConsultAnswerDetailHolder(View convertView, boolean isShowImage,Context con) {
		context = con;
		gicv_head = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		ccv_content_answer = (ConsultContentView) convertView.findViewById(R.id.ccv_content_answer);
		
	}

	@Override
	public void setInfo(ImageAble Info, final int Position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
		super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		try {
			final ConsultQuestionDetailInfo info = (ConsultQuestionDetailInfo)Info;
			if(info != null) {
				UserInfo user = info.getUserInfo();
				if(user != null) {
					// The avatar is loaded through Notifyer with Invoker, and bg_yuanhuanchongtu
					// is passed as the drawable resource for the circle view.
					Notifyer.loadShowImage(Invoker, user ,gicv_head,R.drawable.bg_yuanhuanchongtu);
					tv_name.setText(user.getNickName());
					// Title and date set their visibility in both branches. This way a title or
					// date left visible by an earlier setInfo on this holder does not remain when
					// the new item has none.
					if(Validator.isEffective(user.getTitle())) {
						tv_title.setVisibility(View.VISIBLE);
						tv_title.setText(user.getTitle());
					}else
						tv_title.setVisibility(View.GONE);
				}
				final ConsultAnswerInfo answer = info.getComment();
				if(answer != null) {
					
					// This holder passes true as the last argument to ConsultContentView.setInfo,
					// while the index and my-ask holders pass false.
					ccv_content_answer.setInfo(answer.getContent(),answer.getAudioInfo(),answer.getListImgs(),true);
					
					if(Validator.isEffective(answer.getTime())) {
						tv_date.setVisibility(View.VISIBLE);
						tv_date.setText(answer.getTime());
					}else
						tv_date.setVisibility(View.GONE);
				}
			}
		}catch(Exception e ) {
			// A failed cast or any other exception is only printed, and views already set above
			// keep their new values.
			e.printStackTrace();
		}
	}
	
}

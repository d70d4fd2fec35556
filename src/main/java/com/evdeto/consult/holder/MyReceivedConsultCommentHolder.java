/*
 * Binds one list row showing a received comment: the commenter's avatar, the content it replies
 * to, and the comment with its time. The constructor looks up the row's views once, and setInfo
 * fills them on each bind. Every view it touches is set to shown or hidden on each bind, so a
 * recycled row keeps nothing from its previous item.
 */
package com.evdeto.consult.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.consult.info.ConsultAnswerInfo;
import com.evdeto.consult.info.MyConsultAnswerInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.ConsultContentView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.Validator;

public class MyReceivedConsultCommentHolder extends GenViewHolder {

	private GenImageCircleView	gicv_head;						// 头像
	private ConsultContentView	ccv_answer;						// 回答内容
	private TextView			tv_time;						// 回复时间
	private ConsultContentView	ccv_comment;					// 评论内容

	public MyReceivedConsultCommentHolder(View convertView, boolean isShowImage, Context con) {
		ccv_answer = (ConsultContentView) convertView.findViewById(R.id.ccv_answer);
		tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		gicv_head = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
		ccv_comment = (ConsultContentView) convertView.findViewById(R.id.ccv_comment);
	}

	@Override
	public void setInfo(ImageAble Info, int Position, final Handler Invoker, final ImagesNotifyer Notifyer,
			boolean showImage) {
		super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		try {
			// An item that is not a MyConsultAnswerInfo throws ClassCastException here, which the
			// catch below swallows, leaving the views as the last bind left them.
			MyConsultAnswerInfo info = (MyConsultAnswerInfo) Info;
			if (info != null) {

				UserInfo user = info.getUser();
				// The user is handed to the notifier together with the bg_yuanhuanchongtu drawable
				// resource, and a null user is passed through as is.
				Notifyer.loadShowImage(Invoker, user, gicv_head, R.drawable.bg_yuanhuanchongtu);

				final ConsultAnswerInfo answer = info.getAnswer();
				final ConsultAnswerInfo comment = info.getComment();
				// A missing answer or comment hides those views.
				if (answer != null) {
					ccv_answer.setVisibility(View.VISIBLE);
					ccv_answer.setInfo(answer.getContent(), answer.getAudioInfo(), answer.getListImgs(), true);
				} else {
					ccv_answer.setVisibility(View.GONE);
				}

				if (comment != null) {
					ccv_comment.setVisibility(View.VISIBLE);
					// The time belongs to the comment: it is shown only when a comment exists and
					// Validator accepts its time string, and it is hidden otherwise.
					if (Validator.isEffective(comment.getTime())) {
						tv_time.setText(comment.getTime());
						tv_time.setVisibility(View.VISIBLE);
					} else {
						tv_time.setVisibility(View.GONE);
					}
					ccv_comment.setInfo(comment.getContent(), comment.getAudioInfo(), comment.getListImgs(), true);
				} else {
					tv_time.setVisibility(View.GONE);
					ccv_comment.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

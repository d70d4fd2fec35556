/*
 * Binds one list row for a comment the user sent: avatar, the content being replied to, a label,
 * the comment with its time, and a delete button. The constructor resolves the views and hides the
 * top and elite badges once, and setInfo never shows them again. Each bind resets the visibility
 * of the answer, label, time and comment views and installs a fresh delete listener, so a recycled
 * row reflects only the current item.
 */
package com.evdeto.consult.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.consult.info.ConsultAnswerInfo;
import com.evdeto.consult.info.MyConsultAnswerInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.ConsultContentView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class MySentConsultCommentHolder extends GenViewHolder {

	private GenImageCircleView	gicv_head;						// 头像
	private TextView			tv_top;							// 置顶
	private TextView			tv_elite;						// 精华
	private ConsultContentView	ccv_answer;						// 提问内容
	private TextView			tv_my_answer;					// “我的回复”
	private TextView			tv_time;						// 回复时间
	private LinearLayout		ll_delete;						// 删除按钮
	private ConsultContentView	ccv_comment;					// 回复内容
	private Context				context;

	public MySentConsultCommentHolder(View convertView, boolean isShowImage, Context con) {
		gicv_head = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
		tv_top = (TextView) convertView.findViewById(R.id.tv_top);
		tv_elite = (TextView) convertView.findViewById(R.id.tv_elite);
		// The field names cross over the layout ids: ccv_answer shows the view with id
		// ccv_question, and ccv_comment shows the one with id ccv_answer.
		ccv_answer = (ConsultContentView) convertView.findViewById(R.id.ccv_question);
		tv_my_answer = (TextView) convertView.findViewById(R.id.tv_my_answer);
		tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
		ccv_comment = (ConsultContentView) convertView.findViewById(R.id.ccv_answer);
		context = con;
		tv_top.setVisibility(View.GONE);
		tv_elite.setVisibility(View.GONE);
	}

	@Override
	public void setInfo(ImageAble Info, int Position, final Handler Invoker, final ImagesNotifyer Notifyer,
			boolean showImage) {
		super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		try {
			MyConsultAnswerInfo info = (MyConsultAnswerInfo) Info;
			if (info != null) {

				UserInfo user = info.getUser();
				Notifyer.loadShowImage(Invoker, user, gicv_head, R.drawable.bg_yuanhuanchongtu);

				ConsultAnswerInfo answer = info.getAnswer();
				if (answer != null) {
					ccv_answer.setVisibility(View.VISIBLE);
					ccv_answer.setInfo(answer.getContent(), answer.getAudioInfo(), answer.getListImgs(), true);
				} else {
					ccv_answer.setVisibility(View.GONE);
				}

				final ConsultAnswerInfo comment = info.getComment();
				if (comment != null) {
					// The label text comes from the Context kept by the constructor. A null
					// context throws here, and the catch then skips the rest of this bind,
					// including the delete listener.
					tv_my_answer.setText(context.getResources().getString(R.string.my_comment));
					tv_my_answer.setVisibility(View.VISIBLE);
					ccv_comment.setVisibility(View.VISIBLE);
					if (Validator.isEffective(comment.getTime())) {
						tv_time.setText(comment.getTime());
						tv_time.setVisibility(View.VISIBLE);
					} else {
						tv_time.setVisibility(View.GONE);
					}
					ccv_comment.setInfo(comment.getContent(), comment.getAudioInfo(), comment.getListImgs(), true);
				} else {
					tv_my_answer.setVisibility(View.GONE);
					tv_time.setVisibility(View.GONE);
					ccv_comment.setVisibility(View.GONE);
				}

				// A new listener replaces the previous one on every bind and captures this item's
				// comment and position; when the comment is null, a click does nothing.
				ll_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (comment != null) {
							// The invoker receives a ListItemOperate message carrying 4, the row
							// position and the comment id; what happens next is decided by whoever
							// owns that Handler.
							HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 4, Position, comment.getId());
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

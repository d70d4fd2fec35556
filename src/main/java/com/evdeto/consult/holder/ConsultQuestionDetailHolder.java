/*
 * Binds one answer in a question's detail list and wires its chat, comment and thank actions.
 * setInfo casts the item to ConsultQuestionDetailInfo and fills the avatar, name and title from
 * its user. It decides whether chat is enabled, then renders getAnswerInfo() with its time, counts
 * and thank state. Chat and thank clicks post 20 and 12 or 11, plus the position and the info, to
 * Invoker, so the handler's owner performs those actions. Comment clicks open
 * ConsultAnswerDetailListActivity for the answer's id.
 */
package com.evdeto.consult.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.consult.ConsultAnswerDetailListActivity;
import com.evdeto.consult.info.ConsultAnswerInfo;
import com.evdeto.consult.info.ConsultQuestionDetailInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.ConsultContentView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class ConsultQuestionDetailHolder extends GenViewHolder {

	private Context context;
	
	private GenImageCircleView gicv_head;
	
	//用户名称.
	private TextView tv_name;
	private TextView tv_title;
	
	private ConsultContentView ccv_content_answer;
	private TextView tv_date,tv_chat,tv_comment,tv_thank;
	
	public ConsultQuestionDetailHolder(View convertView, boolean isShowImage,Context con) {
		context = con;
		gicv_head = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		
		ccv_content_answer = (ConsultContentView) convertView.findViewById(R.id.ccv_content_answer);
		
		tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		tv_chat = (TextView) convertView.findViewById(R.id.tv_chat);
		tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
		tv_thank = (TextView) convertView.findViewById(R.id.tv_thank);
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
					Notifyer.loadShowImage(Invoker, user ,gicv_head,R.drawable.bg_yuanhuanchongtu);
					tv_name.setText(user.getNickName());
					if(Validator.isEffective(user.getTitle())) {
						tv_title.setVisibility(View.VISIBLE);
						tv_title.setText(user.getTitle());
					}else
						tv_title.setVisibility(View.GONE);
					// Chat is enabled only for a user whose id passes Validator.isEffective and
					// differs from the id that GenConfigure.getUserId returns for this context. A
					// missing user or a matching id disables it.
					String urid = user.getUserId();
					if(Validator.isEffective(urid) 
							&& !urid.equals(GenConfigure.getUserId(context))) {
						tv_chat.setEnabled(true);
					}else
						tv_chat.setEnabled(false);
				}else 
					tv_chat.setEnabled(false);
				final ConsultAnswerInfo answer = info.getAnswerInfo();
				if(answer != null) {
					
					ccv_content_answer.setInfo(answer.getContent(),answer.getAudioInfo(),answer.getListImgs(),true);
					
					if(Validator.isEffective(answer.getTime())) {
						tv_date.setVisibility(View.VISIBLE);
						tv_date.setText(answer.getTime());
					}else
						tv_date.setVisibility(View.GONE);
					// A positive count shows the number, so a count of 3 shows "3", and zero or
					// less shows the label 评论 instead. The thank count below works the same way
					// with 感谢.
					if(answer.getCommentCount() > 0)
						tv_comment.setText(""+answer.getCommentCount());
					else
						tv_comment.setText("评论");
					if(answer.getThankCount() > 0)
						tv_thank.setText(""+answer.getThankCount());
					else
						tv_thank.setText("感谢");
					int thankRes;
					// The thanked state picks both the icon and the text color: icon_ganxie_sel
					// with color_44, or icon_ganxie with color_8.
					if(answer.isThanked())	{
						thankRes = R.drawable.icon_ganxie_sel;
						tv_thank.setTextColor(context.getResources().getColor(R.color.color_44));
					}else	{
						thankRes = R.drawable.icon_ganxie;
						tv_thank.setTextColor(context.getResources().getColor(R.color.color_8));
					}
					Drawable drawable = context.getResources().getDrawable(thankRes);
					// setCompoundDrawables draws with the drawable's own bounds. They are set to
					// its minimum size first, or the icon would not appear.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_thank.setCompoundDrawables(drawable, null, null, null);		
				}
				
				// These listeners are set even when answer is null, and each one captures this
				// call's Position and info.
				tv_chat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker,
								20,
								12, Position,info);
					}
				});
				
				tv_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The null check runs at click time because answer is captured at binding
						// and may be absent.
						if(answer == null)
							return;
						Intent intent = new Intent();
						intent.setClass(context, ConsultAnswerDetailListActivity.class);
						intent.putExtra("caid", answer.getId());
						context.startActivity(intent);
					}
				});
				tv_thank.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker,
								20,
								11, Position,info);
					}
				});
			}
		}catch(Exception e ) {
			e.printStackTrace();
		}
	}
	
}

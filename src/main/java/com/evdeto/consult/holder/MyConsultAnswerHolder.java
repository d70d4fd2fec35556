/*
 * Binds one of the user's answers together with the question it belongs to. setInfo reads a
 * MyConsultAnswerInfo and loads the avatar of getUser(). It then fills the question part (top and
 * elite flags and content) and the answer part (time and content), hiding each part's views when
 * its object is null. The delete area posts 20, 4, the row position and the answer id to Invoker,
 * leaving the removal to the handler's owner.
 */
package com.evdeto.consult.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.consult.info.ConsultAnswerInfo;
import com.evdeto.consult.info.ConsultQuestionInfo;
import com.evdeto.consult.info.MyConsultAnswerInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.ConsultContentView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class MyConsultAnswerHolder extends GenViewHolder {

	private GenImageCircleView gicv_head;
	
	private TextView tv_top,tv_elite;
	
	private ConsultContentView ccv_question;		
	
	private TextView tv_my_answer;
	
	private LinearLayout ll_delete;
	
	private ConsultContentView ccv_answer;
	//回答时间
	private TextView tv_time;
	
	public MyConsultAnswerHolder(View convertView, boolean isShowImage,Context con) {
		gicv_head = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
		tv_top = (TextView) convertView.findViewById(R.id.tv_top);
		tv_elite = (TextView) convertView.findViewById(R.id.tv_elite);
		ccv_question = (ConsultContentView) convertView.findViewById(R.id.ccv_question);
		
		tv_my_answer = (TextView) convertView.findViewById(R.id.tv_my_answer);
		tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
		ccv_answer = (ConsultContentView) convertView.findViewById(R.id.ccv_answer);
	}

	@Override
	public void setInfo(ImageAble Info, final int Position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
		super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		try {
			final MyConsultAnswerInfo info = (MyConsultAnswerInfo)Info;
			if(info != null) {
				
				UserInfo user = info.getUser();
				// The avatar comes from the info's own user and is loaded through Notifyer, with
				// bg_yuanhuanchongtu as the drawable resource.
				Notifyer.loadShowImage(Invoker,user,gicv_head,R.drawable.bg_yuanhuanchongtu);
				
				ConsultQuestionInfo question = info.getQuestion();
				// A null question or answer hides that part.
				if(question != null){
					// The question view is made visible again here, since the else branch may have
					// hidden it during an earlier binding of this holder.
					ccv_question.setVisibility(View.VISIBLE);
					
					//热贴.
					String top = question.getFlagTop();
					// Each flag is shown with its text only when Validator.isEffective accepts it,
					// and is hidden otherwise.
					if(Validator.isEffective(top)){
						tv_top.setText(top);
						tv_top.setVisibility(View.VISIBLE);
					}else {
						tv_top.setVisibility(View.GONE);
					}
					
					//精华
					String elite = question.getFlagElite();
					if(Validator.isEffective(elite)){
						tv_elite.setText(elite);
						tv_elite.setVisibility(View.VISIBLE);
					}else {
						tv_elite.setVisibility(View.GONE);
					}
					
					//问题
					ccv_question.setInfo(question.getContent(),question.getAudioInfo(),question.getImgurls(),false);
				}else {
					// Without a question, both flags are hidden along with the content view, so no
					// flag from an earlier item stays on screen.
					tv_top.setVisibility(View.GONE);
					tv_elite.setVisibility(View.GONE);
					ccv_question.setVisibility(View.GONE);
				}
				final ConsultAnswerInfo answer = info.getAnswer();
				if(answer != null){
					//回答时间 			
					if(Validator.isEffective(answer.getTime())){
						tv_time.setText(answer.getTime());
						tv_time.setVisibility(View.VISIBLE);
					}else {
						tv_time.setVisibility(View.GONE);
					}
					//回答
					ccv_answer.setVisibility(View.VISIBLE);
					// The answer is rendered with true as the last argument, while the question
					// above uses false.
					ccv_answer.setInfo(answer.getContent(),answer.getAudioInfo(),answer.getListImgs(),true);
				}else {
					tv_time.setVisibility(View.GONE);
					ccv_answer.setVisibility(View.GONE);
				}
				
				// The listener is attached on every binding. The null check inside makes a click
				// on an item without an answer do nothing.
				ll_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(answer != null) {
							HardWare.sendMessage(Invoker,
							20,
							4,
							Position, answer.getId());
						}
					}
				});
				
			}
		}catch(Exception e ) {
			e.printStackTrace();
		}
	}
	
}

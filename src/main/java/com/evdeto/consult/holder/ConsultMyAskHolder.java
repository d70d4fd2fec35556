/*
 * Binds one of the user's own questions. setInfo reads a ConsultQuestionInfo, shows its top and
 * elite flags and its time when Validator.isEffective accepts them, and puts the answer tip in
 * tv_answer_non. It then fills the question content view and attaches two click listeners. The
 * delete area posts 125 with the question's cqid to Invoker, leaving the actual removal to the
 * handler's owner. Tapping the answer area starts ConsultQuestionDetailListActivity for the same
 * cqid, using the context given to the constructor.
 */
package com.evdeto.consult.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.consult.ConsultQuestionDetailListActivity;
import com.evdeto.consult.info.ConsultQuestionInfo;
import com.zenvitor.library.commom.view.ConsultContentView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class ConsultMyAskHolder extends GenViewHolder {

	private Context context;
	
	//问答人数.
	private TextView tv_ask;
	
	//热帖口碑，精华贴子，回答时间.
	private TextView tv_flag_top,tv_esssence,tv_time;
	//删除.
	private RelativeLayout rl_delete;
	private ConsultContentView ccv_content_myask;
	private RelativeLayout rl_answer_non;
	private TextView tv_answer_non;
	
/**
 * A null view skips every lookup, leaving all view fields and the context null.
 */
public ConsultMyAskHolder(View convertView, boolean isShowImage,Context con) {
		if(convertView != null){
			context = con;
			tv_ask = (TextView) convertView.findViewById(R.id.tv_ask);
			
			tv_flag_top = (TextView) convertView.findViewById(R.id.tv_flag_top);
			tv_esssence = (TextView) convertView.findViewById(R.id.tv_esssence);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			
			rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete);
			ccv_content_myask = (ConsultContentView) convertView.findViewById(R.id.ccv_content_myask);
			rl_answer_non = (RelativeLayout) convertView.findViewById(R.id.rl_answer_non);
			tv_answer_non = (TextView) convertView.findViewById(R.id.tv_answer_non);
		}
		
	}

	@Override
	public void setInfo(ImageAble Info, final int Position,
			Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
		super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		if(Info != null){
			try {
				// A failed cast to ConsultQuestionInfo lands in the catch below and only prints
				// the trace.
				final ConsultQuestionInfo questionInfo = (ConsultQuestionInfo)Info;
				
					//提问问题.
					
					//置顶.
					String TopFlag = questionInfo.getFlagTop();
					// Flags and time set their visibility in both branches, so whatever an earlier
					// binding of this holder showed or hid is replaced.
					if(Validator.isEffective(TopFlag)){
						tv_flag_top.setText(TopFlag);
						tv_flag_top.setVisibility(View.VISIBLE);
					}else {
						tv_flag_top.setVisibility(View.GONE);
					}
					//精华.
					String eltieFlag = questionInfo.getFlagElite();
					if(Validator.isEffective(eltieFlag)){
						tv_esssence.setText(eltieFlag);
						tv_esssence.setVisibility(View.VISIBLE);
					}else {
						tv_esssence.setVisibility(View.GONE);
					}
					//问题时间.
					String time = questionInfo.getTime();
					if(Validator.isEffective(time)){
						tv_time.setText(time);
						tv_time.setVisibility(View.VISIBLE);
					}else {
						tv_time.setVisibility(View.GONE);
					}
					// Unlike the flags above, the tip is set without a validity check.
					tv_answer_non.setText(questionInfo.getAnswerTip());
					//问题.
					String ask_content =questionInfo.getContent();
					AudioInfo ask_audioInfo = questionInfo.getAudioInfo();
					final List<ImageAble> imgs = questionInfo.getImgurls();
					ccv_content_myask.setInfo(ask_content,ask_audioInfo,imgs,false);
					
					// Listeners are replaced on every binding, so each click uses the question
					// captured in this call rather than one from an earlier item.
					rl_delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//删除.
							HardWare.sendMessage(Invoker,
									125, questionInfo.getCqid());
						}
					});
					
					rl_answer_non.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ConsultQuestionDetailListActivity.class);
							// The activity receives the question id under the extra key "cqid".
							intent.putExtra("cqid", questionInfo.getCqid());
							context.startActivity(intent);
						}
					});
					
				
			}catch(Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
}

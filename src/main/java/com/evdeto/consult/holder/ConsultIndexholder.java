/*
 * Binds one entry of a consult index list: a question with its flags, time and content, plus a
 * preview of its first answer. setInfo reads a ConsoultIndexInfo, loads the avatar and fills the
 * question views from getQuestionInfo(). It then shows the first MyConsultAnswerInfo of getList()
 * in ll_answer, or shows rl_answer_non when that list is null or empty. Each flag and text view is
 * shown only when Validator.isEffective accepts its value and is hidden otherwise, so a holder
 * bound again carries no text over. Any exception during binding is printed and stops the
 * remaining updates.
 */
package com.evdeto.consult.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.consult.info.ConsoultIndexInfo;
import com.evdeto.consult.info.ConsultAnswerInfo;
import com.evdeto.consult.info.ConsultQuestionInfo;
import com.evdeto.consult.info.MyConsultAnswerInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.ConsultContentView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class ConsultIndexholder extends GenViewHolder {

	private Context context;
	
	//提问对方.
	private TextView tv_ask;
	
	//置顶,精华,时间.
	private TextView tv_flag_top,tv_esssence,tv_time;
	
	private GenImageCircleView gicv_head;
	
	private ConsultContentView ccv_content_ask;
	private RelativeLayout rl_answer_non;
	private TextView tv_answer_non;
	
	private LinearLayout ll_answer;
	
	private TextView tv_answer;
	
	//用户头衔.
	private TextView tv_title;
	
	//查看全部回答以及回答人数.
	private TextView tv_answer_num;
	private ConsultContentView ccv_content_answer;
	
public ConsultIndexholder(View convertView, boolean isShowImage,Context con) {
		// With a null view no lookups run, and every view field, including the context, stays
		// null.
		if(convertView != null){
			context = con;
			tv_ask = (TextView) convertView.findViewById(R.id.tv_ask);
			
			tv_flag_top = (TextView) convertView.findViewById(R.id.tv_flag_top);
			tv_esssence = (TextView) convertView.findViewById(R.id.tv_esssence);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			gicv_head = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			ccv_content_ask = (ConsultContentView) convertView.findViewById(R.id.ccv_content_ask);
			rl_answer_non = (RelativeLayout) convertView.findViewById(R.id.rl_answer_non);
			tv_answer_non = (TextView) convertView.findViewById(R.id.tv_answer_non);
			ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answer);
			tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_answer_num = (TextView) convertView.findViewById(R.id.tv_answer_num);
			ccv_content_answer = (ConsultContentView) convertView.findViewById(R.id.ccv_content_answer);
		}
		
	}

	@Override
	public void setInfo(ImageAble Info, final int Position,
			Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
		super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		// A null item leaves the views as they were after the previous binding.
		if(Info != null){
			try {
				final ConsoultIndexInfo consoultIndexInfo = (ConsoultIndexInfo)Info;
				final UserInfo user = consoultIndexInfo.getUserInfo();
				// The avatar comes from the entry's own user, not from the answerer shown in the
				// preview below.
				Notifyer.loadShowImage(Invoker, user ,gicv_head,R.drawable.bg_yuanhuanchongtu);
				final ConsultQuestionInfo questionInfo = consoultIndexInfo.getQuestionInfo();
				//提问问题.
				
				//置顶.
				String TopFlag = questionInfo.getFlagTop();
				// The top, elite and time values follow the same rule. Each one sets the text and
				// shows the view when Validator.isEffective accepts the value, and otherwise hides
				// the view.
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
				//问题.
				questionInfo.getCqid();
				String ask_content =questionInfo.getContent();
				AudioInfo ask_audioInfo = questionInfo.getAudioInfo();
				final List<ImageAble> imgs = questionInfo.getImgurls();
				ccv_content_ask.setInfo(ask_content,ask_audioInfo,imgs,false);
				
				// The answer tip is read here but is only displayed, in tv_answer_num, when at
				// least one answer exists.
				String total = questionInfo.getAnswerTip();
				List<MyConsultAnswerInfo> list = consoultIndexInfo.getList();
				// Only the first answer is previewed. For example, a list of three answers shows
				// list.get(0) and the tip text, while an empty or null list shows rl_answer_non
				// instead.
				if(list != null&&list.size() != 0){
					MyConsultAnswerInfo myConsultAnswerInfo = list.get(0);
					tv_answer_num.setText(total);
					final UserInfo userInfo = myConsultAnswerInfo.getUser();
					// The answerer's title is shown or hidden the same way as the flags above.
					if(Validator.isEffective(userInfo.getTitle())){
						tv_title.setText(userInfo.getTitle());
						tv_title.setVisibility(View.VISIBLE);
					}else {
						tv_title.setVisibility(View.GONE);
					}
					//问答.
					ConsultAnswerInfo answerInfo = myConsultAnswerInfo.getAnswer();
					String answer_content = answerInfo.getContent();
					AudioInfo answer_audioInfo = answerInfo.getAudioInfo();
					final List<ImageAble> answer_imgs = answerInfo.getListImgs();
					ccv_content_answer.setInfo(answer_content,answer_audioInfo,answer_imgs,false);
					// ll_answer and rl_answer_non are switched together in both branches, so
					// exactly one of them is visible after any binding that gets this far.
					ll_answer.setVisibility(View.VISIBLE);
					rl_answer_non.setVisibility(View.GONE);
				}else {
					rl_answer_non.setVisibility(View.VISIBLE);
					ll_answer.setVisibility(View.GONE);
				}
			}catch(Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
}

/*
 * Binds one QuestionDescInfo question to a row with a right-hand block for the student who asked
 * and a nested list of answers under it. The constructor hides the teacher-comment block, the
 * right block's button and its button bar; setInfo never shows them again. setInfo shows the title
 * only on row 0 and fills the avatar, name, emoji text, audio and picture grid. It then gives the
 * nested GenListView a new adapter of StudentQuestionLeftItem holders over the answer list,
 * passing on the same Handler and ImagesNotifyer. Tapping a picture opens ShowBigImageActivity,
 * and starting audio posts a ListItemOperate message with code 3.
 */
package com.evdeto.lesson.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.chat.utils.SmileUtils;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenAudioPlayerView;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class StudentQuestionListHolder extends GenViewHolder{
	
	Context context;
	TextView tv_title;
	private LinearLayout lL_teacher_item, lL_button;
	private Button btn_delete_right;
	private GenImageCircleView gicv_head_right;
	private TextView tv_name_right, tv_content_right;
	private GenGridView ggv_imge_list_right;
	private GenAudioPlayerView gapv_audio_right;
	private GenListView glv_answer_list_left;
	
	public StudentQuestionListHolder(View convertView, boolean isShowImage, Context con){
		if(convertView!=null){
			this.context = con;
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			//老师对答卷点评lay
			lL_teacher_item = (LinearLayout) convertView.findViewById(R.id.lL_teacher_item);
			// Hidden once here. No bind shows it, so it stays hidden for this holder's whole life.
			lL_teacher_item.setVisibility(View.GONE);
			//学生对题目提问 lay
			View lay_right = convertView.findViewById(R.id.lay_right);
			// The lookups here are scoped to lay_right. Ids such as btn_button, gicv_head and
			// tv_content therefore resolve to the right block's copies, even if the same ids are
			// used elsewhere in the row.
			btn_delete_right =  (Button) lay_right.findViewById(R.id.btn_button);
			btn_delete_right.setVisibility(View.GONE);
			lL_button = (LinearLayout) lay_right.findViewById(R.id.lL_button);
			lL_button.setVisibility(View.GONE);
			gicv_head_right = (GenImageCircleView) lay_right.findViewById(R.id.gicv_head);
			tv_name_right =  (TextView) lay_right.findViewById(R.id.tv_name);
			tv_content_right =  (TextView) lay_right.findViewById(R.id.tv_content);
			ggv_imge_list_right = (GenGridView) lay_right.findViewById(R.id.ggv_list);
			gapv_audio_right = (GenAudioPlayerView) lay_right.findViewById(R.id.gapv_audio);
			//老师答疑lay
			glv_answer_list_left = (GenListView) convertView.findViewById(R.id.glv_answer_list_left);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker, 
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final QuestionDescInfo info = (QuestionDescInfo)Info;
			if(info!=null){
				// Row 0 shows the title as a header for the whole list. Other rows hide it, which
				// also resets recycled views that once sat at position 0.
				if(position == 0){
					tv_title.setVisibility(View.VISIBLE);
				}else {
					tv_title.setVisibility(View.GONE);
				}
				
				// Clearing the listeners first means that if binding throws part way, a recycled
				// row does not keep callbacks bound to its previous question.
				ggv_imge_list_right.setOnItemClickListener(null);
				gapv_audio_right.setOnAudioListener(null);
				// The asker is read from the student info. A null value would throw in the next
				// lines and stop the bind there.
				final UserInfo studentinfo = info.getStudentInfo();
				Notifyer.loadShowImage(Invoker, studentinfo, gicv_head_right, R.drawable.bg_yuanhuanchongtu);
				tv_name_right.setText(studentinfo.getNickName());
				tv_content_right.setText(SmileUtils.getSmiledText(context, info.getContent()),TextView.BufferType.SPANNABLE);
				if(Validator.isEffective(info.getContent())){
					tv_content_right.setVisibility(View.VISIBLE);
				}else {
					tv_content_right.setVisibility(View.GONE);
				}				
				AudioInfo audio = info.getAudioInfo();
				// With no audio, the player is only hidden and still holds its previous audio.
				if(audio!=null){
					gapv_audio_right.setAudio(audio);
				}
				gapv_audio_right.setVisibility(audio != null ? View.VISIBLE : View.GONE);
				// A null or empty picture list hides the grid. The adapter below is still built
				// from that list.
				final List<ImageAble> list = info.getPicList();
				if(list!=null && list.size()>0){
					ggv_imge_list_right.setVisibility(View.VISIBLE);
					// Under four pictures the grid gets one column per picture and a width from
					// size*60/320. For example, 3 pictures give 180/320 = 0.5625. From four up,
					// the layout's full width and 3 columns are restored.
					if(list.size()<4){
						int wid[] = HardWare.getScale(list.size()*60.0/320.0, 1.0);
						ggv_imge_list_right.getLayoutParams().width = wid[0];
						ggv_imge_list_right.setNumColumns(list.size());
					}else {
						ggv_imge_list_right.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
						ggv_imge_list_right.setNumColumns(3);
					}
				}else {
					ggv_imge_list_right.setVisibility(View.GONE);
				}
				// A fresh adapter on every bind stops a recycled row from showing another
				// question's pictures.
				GenListAdapter imageAdapter = new GenListAdapter(LayoutInflater.from(context), Invoker, 
						Notifyer, GenViewHolder.HolderType.QuestionListGridItem, true, context);
				imageAdapter.setData(list);imageAdapter.setCheckFalseItem(true);
				ggv_imge_list_right.setAdapter(imageAdapter);
				imageAdapter.notifyDataSetChanged();
				
				// Visibility follows whether any answers exist, yet the adapter is replaced either
				// way. This clears out the answers a recycled row showed before.
				final List<QuestionDescInfo> answerlist = info.getAnswerList();
				if(answerlist!=null && answerlist.size()>0){
					glv_answer_list_left.setVisibility(View.VISIBLE);
				}else {
					glv_answer_list_left.setVisibility(View.GONE);
				}
				// Invoker and Notifyer are handed down, so the nested answer rows load images and
				// post messages through the same Handler as this row.
				GenListAdapter answerAdapter = new GenListAdapter(LayoutInflater.from(context), Invoker, Notifyer, 
						GenViewHolder.HolderType.StudentQuestionLeftItem, true, context);
				answerAdapter.setData(answerlist);
				glv_answer_list_left.setAdapter(answerAdapter);
				
				ggv_imge_list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
						// The picture list is read when the tap happens, and the cast needs it to
						// be an ArrayList of Parcelable items. The viewer gets the full list under
						// "images" and the tapped index under "cur_pos".
						List<ImageAble> list = info.getPicList();
						Intent it = new Intent(context, ShowBigImageActivity.class);
						it.putParcelableArrayListExtra("images", (ArrayList) list);
						it.putExtra("cur_pos", p);
						context.startActivity(it);
					}
				});
				gapv_audio_right.setOnAudioListener(new GenAudioPlayerView.OnAudioListener() {
					@Override
					public void onPlayerStop(AudioInfo audio) {
					}
					@Override
					public void onPlayerStart(AudioInfo audio) {
						// The message carries this question's position in the outer list together
						// with the audio that started. Stopping playback sends nothing.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 
								3, position, audio);
					}
				});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}
}

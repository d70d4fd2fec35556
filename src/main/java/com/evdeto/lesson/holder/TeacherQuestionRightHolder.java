/*
 * Binds one answer row in the nested answer list: the author's avatar and name, emoji text,
 * optional audio, an image grid and a button. setInfo casts the item to QuestionDescInfo and
 * clears the previous item's listeners, since the holder is recycled. It then shows or hides each
 * part from the data and installs listeners that capture this item and position. The button sends
 * action code 4 with the answer's id, an audio start sends code 3 with the audio, and an image tap
 * opens ShowBigImageActivity.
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
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TeacherQuestionRightHolder extends GenViewHolder{
	Context context;
	TextView tv_title;
	private GenImageCircleView gicv_head_right;
	private TextView tv_name_right;
	private Button btn_delete_right;
	private TextView tv_content_right;
	private GenGridView ggv_imge_list_right;
	private GenAudioPlayerView gapv_audio_right;
	
	/**
	 * Views are looked up directly on the row, not inside a sub-layout. tv_title is found but
	 * never changed by this holder.
	 */
	public TeacherQuestionRightHolder(View convertView, boolean isShowImage,Context con) {
		super();
		if(convertView != null) {
			this.context=con;
			tv_title =  (TextView) convertView.findViewById(R.id.tv_title);
			gicv_head_right =(GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			tv_name_right =  (TextView) convertView.findViewById(R.id.tv_name);
			btn_delete_right =  (Button) convertView.findViewById(R.id.btn_button);
			tv_content_right =  (TextView) convertView.findViewById(R.id.tv_content);
			
			ggv_imge_list_right =  (GenGridView) convertView.findViewById(R.id.ggv_list);
			gapv_audio_right = (GenAudioPlayerView) convertView.findViewById(R.id.gapv_audio);
		}
	}
	@Override
	public void setInfo(ImageAble Info, final int position,final Handler Invoker,ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker,Notifyer,showImg);
		try{
			if (Info != null) {
				
				final QuestionDescInfo info = (QuestionDescInfo)Info;
				
				// Listeners are cleared before anything else, so a failure later in the bind
				// leaves none pointing at the previous answer.
				btn_delete_right.setOnClickListener(null);
				 ggv_imge_list_right.setOnItemClickListener(null);
				 gapv_audio_right.setOnAudioListener(null);
				
				// The answer's author: its "user", which the parser keeps as the student info.
				UserInfo teacherinfo = info.getStudentInfo();
				Notifyer.loadShowImage(Invoker, teacherinfo, gicv_head_right,R.drawable.bg_yuanhuanchongtu);
				// A null author makes this line throw, and the catch then skips every later step
				// for the row.
				tv_name_right.setText(teacherinfo.getNickName());
				tv_content_right.setText(SmileUtils.getSmiledText(context, info.getContent()),
				TextView.BufferType.SPANNABLE);
				
				// Content is set even when empty, and the view is hidden when
				// Validator.isEffective rejects it.
				if(Validator.isEffective(info.getContent())){
					tv_content_right.setVisibility(View.VISIBLE);
				}
				else{
					tv_content_right.setVisibility(View.GONE);
				}
				
				AudioInfo audio=info.getAudioInfo();
				 // With no audio the player is only hidden, not reset, so it may still hold the
				 // previous item's audio.
				 if(audio!=null)
				 {
					 gapv_audio_right.setAudio(audio);
				 }
				gapv_audio_right.setVisibility(audio!=null?View.VISIBLE:View.GONE);
				
				List<ImageAble> list=info.getPicList();
				 if(list!=null && list.size()>0){
					 ggv_imge_list_right.setVisibility(View.VISIBLE);
					 // 1 to 3 images narrow the grid by 60/320 each. For example, 3 images pass
					 // 180/320 = 0.5625. Four or more get the layout's full width and 3 columns back.
					 if(list.size()<4)
						{
							int[] scale = HardWare.getScale(list.size()*60/320.0, 1.0);
							ggv_imge_list_right.getLayoutParams().width=scale[0];
							ggv_imge_list_right.setNumColumns(list.size());
						}
					 else
						{
							ggv_imge_list_right.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
							ggv_imge_list_right.setNumColumns(3);
						}
				 }
				 else
				 {
					 ggv_imge_list_right.setVisibility(View.GONE);
				 }
				 // A new adapter is built on each bind, even for a null or empty list, so the grid
				 // never shows the last item's images.
				 GenListAdapter imageAdapter = new GenListAdapter(LayoutInflater.from(context), Invoker, Notifyer, GenViewHolder.HolderType.QuestionListGridItem, true,context);	
				 imageAdapter.setData(list);	
				 imageAdapter.setCheckFalseItem(true);
				 ggv_imge_list_right.setAdapter(imageAdapter);
				 imageAdapter.notifyDataSetChanged();
				 
				 // The click sends action code 4 with the position and id captured from this bind.
				 btn_delete_right.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 4, position, info.getId());
					}
				});
				 
				 ggv_imge_list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The callback's position shadows the row's position, so cur_pos is
							// the image's index in the grid. For example, the third image sends 2.
							List<ImageAble> list = info.getPicList();
							Intent intent = new Intent(context,
									ShowBigImageActivity.class);
							intent.putParcelableArrayListExtra("images",
									(ArrayList) list);
							intent.putExtra("cur_pos", position);
							context.startActivity(intent);
						}
					});
					
				 gapv_audio_right.setOnAudioListener(new GenAudioPlayerView.OnAudioListener() {
						
						@Override
						public void onPlayerStop(AudioInfo audio) {
						
						}
						
						@Override
						public void onPlayerStart(AudioInfo audio) {
							// Tell the handler that this audio started playing
							HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,3, position, audio);
						}
					});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
}

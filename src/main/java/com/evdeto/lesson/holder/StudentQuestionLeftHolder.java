/*
 * Binds one QuestionDescInfo to a chat-style row: the avatar and nickname of the info's student
 * user, emoji-rendered text, an optional audio player and a picture grid. The constructor looks up
 * the views and hides the button unless the configured user role is Teacher. setInfo first clears
 * the grid and audio listeners, then fills every view. It builds a fresh GenListAdapter of
 * QuestionListGridItem holders for the pictures and installs new listeners last. Tapping a picture
 * opens ShowBigImageActivity at that index, and starting audio posts a ListItemOperate message
 * with code 3. An exception while binding is printed and leaves the row partly filled.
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
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class StudentQuestionLeftHolder extends GenViewHolder{
	
	Context context;
	TextView tv_title;
	
	private GenImageCircleView gicv_head_left;
	private TextView tv_name_left, tv_content_left;
	private Button btn_answer_left;
	private GenGridView ggv_imge_list_left;
	private GenAudioPlayerView gapv_audio_left;
	
	public StudentQuestionLeftHolder(View convertView, boolean isShowImage, Context con){
		if(convertView!=null){
			this.context = con;
			this.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			gicv_head_left = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			tv_name_left =  (TextView) convertView.findViewById(R.id.tv_name);
			btn_answer_left =  (Button) convertView.findViewById(R.id.btn_button);
			// The role is read once, when the holder is made. A role change later does not bring
			// back the button on holders that already exist.
			if(GenConfigure.getUserRole(con) != UserInfo.Role.Teacher){
				btn_answer_left.setVisibility(View.GONE);
			}
			tv_content_left =  (TextView) convertView.findViewById(R.id.tv_content);
			ggv_imge_list_left = (GenGridView) convertView.findViewById(R.id.ggv_list);
			gapv_audio_left = (GenAudioPlayerView) convertView.findViewById(R.id.gapv_audio);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker, 
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final QuestionDescInfo info = (QuestionDescInfo)Info;
			if(info!=null){
				// Clearing the listeners before anything else means that if binding throws, taps
				// on a recycled row do nothing instead of acting on the item it showed before.
				ggv_imge_list_left.setOnItemClickListener(null);
				gapv_audio_left.setOnAudioListener(null);
				// The answer's author: its "user", which the parser keeps as the student info.
				final UserInfo teacherinfo = info.getStudentInfo();
				// The bg_yuanhuanchongtu drawable is passed to the loader as the image for the
				// avatar view. A null user info would throw in the next line and end the bind
				// early.
				Notifyer.loadShowImage(Invoker, teacherinfo, gicv_head_left, R.drawable.bg_yuanhuanchongtu);
				tv_name_left.setText(teacherinfo.getNickName());
				// The text is always set, even when it is empty. The validity check below then
				// only decides whether the view shows.
				tv_content_left.setText(SmileUtils.getSmiledText(context, info.getContent()),TextView.BufferType.SPANNABLE);
				if(Validator.isEffective(info.getContent())){
					tv_content_left.setVisibility(View.VISIBLE);
				}else {
					tv_content_left.setVisibility(View.GONE);
				}
				
				AudioInfo audio = info.getAudioInfo();
				// With no audio, the player keeps whatever it held from its last item and is only
				// hidden.
				if(audio!=null){
					gapv_audio_left.setAudio(audio);
				}
				gapv_audio_left.setVisibility(audio != null ? View.VISIBLE : View.GONE);
				
				// The list is final so the click listener can reach the same info later. A null or
				// empty list hides the grid, but the adapter below is still built from it.
				final List<ImageAble> list = info.getPicList();
				if(list!=null && list.size()>0){
					ggv_imge_list_left.setVisibility(View.VISIBLE);
					// Under four pictures the grid gets one column per picture and a width from
					// size*50/320. For example, 2 pictures give 100/320 = 0.3125. From four up,
					// the layout's full width and 3 columns are restored.
					if(list.size()<4){
						int wid[] = HardWare.getScale(list.size()*50.0/320.0, 1.0);
						ggv_imge_list_left.getLayoutParams().width = wid[0];
						ggv_imge_list_left.setNumColumns(list.size());
					}else {
						ggv_imge_list_left.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
						ggv_imge_list_left.setNumColumns(3);
					}					
				}else {
					ggv_imge_list_left.setVisibility(View.GONE);
				}
				
				// A new adapter is made on every bind, so the grid never shows pictures left over
				// from the row's previous item.
				GenListAdapter imageAdapter = new GenListAdapter(LayoutInflater.from(context), Invoker, 
						Notifyer, GenViewHolder.HolderType.QuestionListGridItem, true, context);
				imageAdapter.setData(list);
				imageAdapter.setCheckFalseItem(true);
				ggv_imge_list_left.setAdapter(imageAdapter);
				imageAdapter.notifyDataSetChanged();
				ggv_imge_list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
						// The list is read again when the click happens. The cast needs getPicList
						// to return an ArrayList whose items are Parcelable; otherwise the click
						// throws outside the try block. The viewer receives the full list under
						// "images" and the tapped index under "cur_pos".
						List<ImageAble> list = info.getPicList();
						Intent it = new Intent(context, ShowBigImageActivity.class);
						it.putParcelableArrayListExtra("images", (ArrayList) list);
						it.putExtra("cur_pos", p);
						context.startActivity(it);
					}
				});
				gapv_audio_left.setOnAudioListener(new GenAudioPlayerView.OnAudioListener() {
					@Override
					public void onPlayerStop(AudioInfo audio) {
					}
					@Override
					public void onPlayerStart(AudioInfo audio) {
						// Only the start of playback is reported, as code 3 with this row's
						// position and the started audio. Stopping sends nothing.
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

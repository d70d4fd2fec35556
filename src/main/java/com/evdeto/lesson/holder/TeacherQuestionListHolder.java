/*
 * Binds one question row in a teacher's question list: the student's post (avatar, name, emoji
 * text, optional audio, image grid) and a nested list of that question's answers. setInfo casts
 * the item to QuestionDescInfo and first clears the listeners left from the item this recycled
 * holder showed before. It then sets each part's visibility from the data and installs new
 * listeners that capture the current item and position. Button taps and audio starts go back to
 * the list's owner as ListItemOperate messages on the given Handler, while image taps open
 * ShowBigImageActivity directly.
 */
package com.evdeto.lesson.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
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
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TeacherQuestionListHolder extends GenViewHolder{
	/**
	 * Log tag, used only when GenConstant.DEBUG is on.
	 */
	String tag="TeacherQuestionListHolder";
	Context context;
	TextView tv_title;
	private GenImageCircleView gicv_head_left;
	private TextView tv_name_left;
	private Button btn_answer_left;
	private TextView tv_content_left;
	private GenGridView ggv_imge_list_left;
	private GenAudioPlayerView gapv_audio_left;
	
	GenListView glv_answer_list_right;
	private LinearLayout lL_student_item;
	private View line_top;
	
	/**
	 * The constructor must run with a non-null row view before setInfo, because every view field
	 * is assigned only here.
	 */
	public TeacherQuestionListHolder(View convertView, boolean isShowImage,Context con) {
		super();
		if(convertView != null) {
			this.context=con;
			tv_title =  (TextView) convertView.findViewById(R.id.tv_title);
			tv_title.setVisibility(View.GONE);
			// The student's views are looked up inside the lay_left sub-layout, so their IDs
			// resolve there and not elsewhere in the row.
			View lay_left = convertView.findViewById(R.id.lay_left);
			gicv_head_left =(GenImageCircleView) lay_left.findViewById(R.id.gicv_head);
			tv_name_left =  (TextView) lay_left.findViewById(R.id.tv_name);
			btn_answer_left =  (Button) lay_left.findViewById(R.id.btn_button);
			tv_content_left =  (TextView) lay_left.findViewById(R.id.tv_content);
			ggv_imge_list_left =  (GenGridView) lay_left.findViewById(R.id.ggv_list);
			gapv_audio_left = (GenAudioPlayerView) lay_left.findViewById(R.id.gapv_audio);
	
			
			// The answer list and the divider are looked up on the whole row, outside lay_left.
			glv_answer_list_right =  (GenListView) convertView.findViewById(R.id.glv_answer_list_right);
			line_top= convertView.findViewById(R.id.line_top);
			lL_student_item= (LinearLayout) convertView.findViewById(R.id.lL_student_item);
			// The title and the student item block are hidden once, at construction, for every row
			// this holder serves.
			lL_student_item.setVisibility(View.GONE);
		}
	}
	@Override
	public void setInfo(ImageAble Info,final int position, final Handler Invoker,ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info,position, Invoker,Notifyer,showImg);
		try{
			if (Info != null) {
				
				final QuestionDescInfo info = (QuestionDescInfo)Info;
				
				// Listeners are cleared first because the holder is reused. If a later step
				// throws, the catch below skips the rest, and the row is left with no listener
				// from the previous item.
				btn_answer_left.setOnClickListener(null);
				ggv_imge_list_left.setOnItemClickListener(null);
				gapv_audio_left.setOnAudioListener(null);
				// The top divider shows only when info.isSamePerson() is false.
				if(info.isSamePerson())
				{
					line_top.setVisibility(View.GONE);
				}
				else
				{
					line_top.setVisibility(View.VISIBLE);
				}
				UserInfo studentinfo = info.getStudentInfo();
				// If getStudentInfo() returns null, the next line throws, and the catch skips
				// every later step for this row.
				Notifyer.loadShowImage(Invoker, studentinfo, gicv_head_left,R.drawable.bg_yuanhuanchongtu);
				tv_name_left.setText(studentinfo.getNickName());
				// The text is always set, even when empty, and the visibility check that follows
				// hides it when Validator.isEffective rejects the content.
				tv_content_left.setText(SmileUtils.getSmiledText(context, info.getContent()),
						TextView.BufferType.SPANNABLE);
				if(Validator.isEffective(info.getContent())){
					tv_content_left.setVisibility(View.VISIBLE);
				}
				else{
					tv_content_left.setVisibility(View.GONE);
				}
				
				if(GenConstant.DEBUG)
					Log.d(tag, " before AudioInfo   ");
				AudioInfo audio=info.getAudioInfo();
				// With no audio the player is only hidden, so whatever it held from the previous
				// item stays inside it.
				if(audio!=null)
				{
					gapv_audio_left.setAudio(audio);
				}
				gapv_audio_left.setVisibility(audio!=null?View.VISIBLE:View.GONE);
				
				if(GenConstant.DEBUG)
					Log.d(tag, " before ImageAble list   ");
				List<ImageAble> list=info.getPicList();
				if(list!=null && list.size()>0){
					ggv_imge_list_left.setVisibility(View.VISIBLE);
					// With 1 to 3 images, the grid narrows to 60/320 per image. For example, 2
					// images pass 120/320 = 0.375, and the column count equals the image count.
					// With 4 or more, the layout's full width and 3 columns are restored.
					if(list.size()<4)
					{
						int[] scale = HardWare.getScale(list.size()*60/320.0, 1.0);
						ggv_imge_list_left.getLayoutParams().width=scale[0];
						ggv_imge_list_left.setNumColumns(list.size());
					}
					else
					{
						ggv_imge_list_left.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
						ggv_imge_list_left.setNumColumns(3);
					}
				}
				else
				{
					ggv_imge_list_left.setVisibility(View.GONE);
				}
				// A new adapter is built on every bind, even for a null or empty list, so the grid
				// never keeps the previous item's images.
				GenListAdapter imageAdapter = new GenListAdapter(LayoutInflater.from(context), Invoker, Notifyer, GenViewHolder.HolderType.QuestionListGridItem, true,context);	
				imageAdapter.setData(list);			
				imageAdapter.setCheckFalseItem(true);
				ggv_imge_list_left.setAdapter(imageAdapter);
				imageAdapter.notifyDataSetChanged();
				
				if(GenConstant.DEBUG)
					Log.d(tag, " before answerlist   ");
				// Each answer is drawn by the nested adapter with holder type
				// TeacherQuestionRightItem.
				List<QuestionDescInfo> answerlist= info.getAnswerList();
				if(answerlist!=null && answerlist.size()>0){
					glv_answer_list_right.setVisibility(View.VISIBLE);
				}
				else
				{
					glv_answer_list_right.setVisibility(View.GONE);
				}
				GenListAdapter answerAdapter = new GenListAdapter(LayoutInflater.from(context), Invoker, Notifyer, GenViewHolder.HolderType.TeacherQuestionRightItem, true,context);	
				answerAdapter.setData(answerlist);	
				glv_answer_list_right.setAdapter(answerAdapter);
			
				// info and position are final captures from this bind, so a tap reports this
				// question's id with action code 5.
				btn_answer_left.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(GenConstant.DEBUG)
							Log.d(tag, " btn_answer_left   info.getId()"+info.getId());
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5, position, info.getId());
					}
				});
			
				ggv_imge_list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// This position parameter hides the row position, so cur_pos is the tapped
						// image's index in the grid. For example, tapping the second image sends
						// 1.
						List<ImageAble> list = info.getPicList();
						Intent intent = new Intent(context,
								ShowBigImageActivity.class);
						intent.putParcelableArrayListExtra("images",
								(ArrayList) list);
						intent.putExtra("cur_pos", position);
						context.startActivity(intent);
					}
				});
				
				gapv_audio_left.setOnAudioListener(new GenAudioPlayerView.OnAudioListener() {
					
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

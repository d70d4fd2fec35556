/*
 * Binds one QuestionDescInfo to a chat-bubble row: the poster's avatar and nickname, text with
 * smileys, an optional audio clip and a grid of pictures. The constructor finds the views once,
 * hides the button and sets the bubble background. setInfo lets the base class bind first and
 * clears the old grid and audio listeners. It then fills every view and only after that attaches
 * new listeners. Picture taps open ShowBigImageActivity, and audio starts are reported to the
 * Invoker handler.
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
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class FriendsQuestionLeftHolder extends GenViewHolder {

	Context context;
	TextView tv_title;

	private GenImageCircleView gicv_head_left;
	private TextView tv_name_left;
	private Button btn_answer_left;
	private TextView tv_content_left;
	private GenGridView ggv_imge_list_left;
	private GenAudioPlayerView gapv_audio_left;

	public FriendsQuestionLeftHolder(View convertView, boolean isShowImage,
			Context con) {
		if (convertView != null) {
			this.context = con;
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);

			gicv_head_left = (GenImageCircleView) convertView
					.findViewById(R.id.gicv_head);
			tv_name_left = (TextView) convertView.findViewById(R.id.tv_name);
			btn_answer_left = (Button) convertView
					.findViewById(R.id.btn_button);
			// This row type never shows the button, so it is hidden once here rather than on every
			// bind.
			btn_answer_left.setVisibility(View.GONE);
			LinearLayout rl_content = (LinearLayout) convertView
					.findViewById(R.id.rl_content);
			// The background is read through the passed Context, so con must be non-null whenever
			// convertView is.
			rl_content.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_laoshiqipao));
			tv_content_left = (TextView) convertView
					.findViewById(R.id.tv_content);
			ggv_imge_list_left = (GenGridView) convertView
					.findViewById(R.id.ggv_list);
			gapv_audio_left = (GenAudioPlayerView) convertView
					.findViewById(R.id.gapv_audio);

		}
	}

	@Override
	public void setInfo(final ImageAble Info, final int position, final Handler Invoker,
			final ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// An item that is not a QuestionDescInfo, or a null user info below, throws into the
			// catch at the end. That catch only prints the trace, so the views not yet reached
			// keep their old content.
			final QuestionDescInfo info = (QuestionDescInfo) Info;
			if (info != null) {
				// Clearing the listeners first means a recycled row cannot fire a callback for the
				// item it showed before.
				ggv_imge_list_left.setOnItemClickListener(null);
				gapv_audio_left.setOnAudioListener(null);
				// The answer's author: its "user", which the parser keeps as the student info.
				UserInfo teacherinfo = info.getStudentInfo();
                Notifyer.loadShowImage(Invoker, teacherinfo, gicv_head_left,R.drawable.bg_yuanhuanchongtu);
				tv_name_left.setText(teacherinfo.getNickName());
				tv_content_left.setText(
	                    SmileUtils.getSmiledText(context, info.getContent()),
	                    TextView.BufferType.SPANNABLE);
				if(Validator.isEffective(info.getContent()))
					tv_content_left.setVisibility(View.VISIBLE);
				else
					tv_content_left.setVisibility(View.GONE);
				if(Validator.isEffective(info.getContent()))
					tv_content_left.setVisibility(View.VISIBLE);
				else
					tv_content_left.setVisibility(View.GONE);
				
				// audio
				AudioInfo audio = info.getAudioInfo();
				if (audio != null) {
					gapv_audio_left.setAudio(audio);
				}
				// Visibility depends only on audio; when audio is null the player keeps its old
				// clip but is hidden.
				gapv_audio_left.setVisibility((audio != null) ? View.VISIBLE
						: View.GONE);

				// image
				List<ImageAble> list = info.getPicList();
				if (list != null && list.size() > 0) {

					ggv_imge_list_left.setVisibility(View.VISIBLE);

					// Only 1 to 3 pictures resize the grid. For 2 pictures the ratio is 2 * 60 /
					// 320 = 0.375, and scale[0] becomes the width. With 4 or more, the layout's
					// full width and 3 columns are restored.
					if (list.size() < 4) {
						int[] scale = HardWare.getScale(
								list.size() * 60.0 / 320.0, 1.0);
						ggv_imge_list_left.getLayoutParams().width = scale[0];
						ggv_imge_list_left.setNumColumns(list.size());
					} else {
						ggv_imge_list_left.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
						ggv_imge_list_left.setNumColumns(3);
					}

				} else {
					ggv_imge_list_left.setVisibility(View.GONE);
				}
				// A new adapter is built on every bind, even when the list is null or empty and
				// the grid is hidden.
				GenListAdapter imageAdapter = new GenListAdapter(
						LayoutInflater.from(context), Invoker, Notifyer,
						GenViewHolder.HolderType.QuestionListGridItem, true, context);
				imageAdapter.setData(list);
				imageAdapter.setCheckFalseItem(true);
				ggv_imge_list_left.setAdapter(imageAdapter);
				imageAdapter.notifyDataSetChanged();
				// At tap time the listener re-reads the picture list from the captured info. Its
				// own position is the grid cell index, which shadows the row position, so the
				// viewer opens on the tapped picture.
				ggv_imge_list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						List<ImageAble> list = info.getPicList();
						Intent intent = new Intent(context,ShowBigImageActivity.class);   
			            // putParcelableArrayListExtra needs an ArrayList, so getPicList must
			            // return one. This handler runs outside setInfo's try block.
			            intent.putParcelableArrayListExtra("images", (ArrayList) list);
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
						// Posts ListItemOperate with arg1 3, the row position and the clip that
						// started, so the list's owner learns which row is playing.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 3, position, audio);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

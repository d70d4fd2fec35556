/*
 * Binds a QuestionDescInfo as a question row. The left side shows the asker's avatar, nickname,
 * text, optional audio and picture grid, and a nested list of answers sits beside it. The
 * constructor resolves the question views inside lay_left and hides the title, button and student
 * item once. setInfo lets the base class bind and clears stale listeners. It then fills the
 * question views, builds fresh adapters for the pictures and for the FriendsAnswerItem answer
 * rows, and finally attaches the picture-tap and audio-start listeners.
 */
package com.evdeto.lesson.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class FriendsQuestionListHolder extends GenViewHolder {

	Context context;
	/**
	 * Used only for the debug logs guarded by GenConstant.DEBUG.
	 */
	String tag = "TeacherQuestionListHolder";
	TextView tv_title;

	private GenImageCircleView gicv_head_left;
	private TextView tv_name_left;
	private TextView tv_content_left;
	private GenGridView ggv_imge_list_left;
	/**
	 * gridWidth and gridColumns keep the grid's layout width and column count as first seen.
	 * gridDefaultsSaved makes sure they are read once per holder, before any resize overwrites
	 * them.
	 */
	private int gridWidth;
	private int gridColumns;
	private boolean gridDefaultsSaved;
	private GenAudioPlayerView gapv_audio_left;
	private RelativeLayout rl_content;
	private LinearLayout lL_student_item;

	GenListView glv_answer_list_right;

	public FriendsQuestionListHolder(View convertView, boolean isShowImage,
			Context con) {
		if (convertView != null) {
			this.context = con;
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_title.setVisibility(View.GONE);

			// Lookups start from lay_left, so each of these ids resolves within that subtree only.
			View lay_left = convertView.findViewById(R.id.lay_left);

			gicv_head_left = (GenImageCircleView) lay_left
					.findViewById(R.id.gicv_head);
			tv_name_left = (TextView) lay_left.findViewById(R.id.tv_name);
			Button btn_answer_left = (Button) lay_left
					.findViewById(R.id.btn_button);
			btn_answer_left.setVisibility(View.GONE);
			tv_content_left = (TextView) lay_left.findViewById(R.id.tv_content);
			ggv_imge_list_left = (GenGridView) lay_left
					.findViewById(R.id.ggv_list);
			gapv_audio_left = (GenAudioPlayerView) lay_left
					.findViewById(R.id.gapv_audio);

			glv_answer_list_right = (GenListView) convertView
					.findViewById(R.id.glv_answer_list_right);
			lL_student_item = (LinearLayout) convertView
					.findViewById(R.id.lL_student_item);
			lL_student_item.setVisibility(View.GONE);

		}
	}

	@Override
	public void setInfo(final ImageAble Info, final int position,
			final Handler Invoker, final ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// An item of another type, or a null student info, throws into the catch at the end.
			// That catch only prints the trace, so the remaining views keep their previous
			// content.
			final QuestionDescInfo info = (QuestionDescInfo) Info;
			if (info != null) {
				// Clearing first means a recycled row cannot fire callbacks for its previous item
				// while it is being rebound.
				ggv_imge_list_left.setOnItemClickListener(null);
				gapv_audio_left.setOnAudioListener(null);
				// student info
				UserInfo studentinfo = info.getStudentInfo();
				Notifyer.loadShowImage(Invoker, studentinfo, gicv_head_left,R.drawable .bg_yuanhuanchongtu);
				tv_name_left.setText(studentinfo.getNickName());
				tv_content_left.setText(
						SmileUtils.getSmiledText(context, info.getContent()),
						TextView.BufferType.SPANNABLE);
				if (Validator.isEffective(info.getContent()))
					tv_content_left.setVisibility(View.VISIBLE);
				else
					tv_content_left.setVisibility(View.GONE);
				// audio
				if (GenConstant.DEBUG) {
					Log.d(tag, " before AudioInfo   ");
				}
				AudioInfo audio = info.getAudioInfo();
				if (audio != null) {
					gapv_audio_left.setAudio(audio);
				}
				gapv_audio_left.setVisibility((audio != null) ? View.VISIBLE
						: View.GONE);

				if (GenConstant.DEBUG) {
					Log.d(tag, " before ImageAble list   ");
				}
				// image
				List<ImageAble> list = info.getPicList();
				if (list != null && list.size() > 0) {

					ggv_imge_list_left.setVisibility(View.VISIBLE);
					// The defaults are saved on the first bind that shows pictures, before any
					// resize, so they come from the inflated layout.
					if (!gridDefaultsSaved) {
						gridWidth = ggv_imge_list_left.getLayoutParams().width;
						gridColumns = ggv_imge_list_left.getNumColumns();
						gridDefaultsSaved = true;
					}
					// Only 1 to 3 pictures shrink the grid. For 3 pictures the ratio is 3 * 60 /
					// 320 = 0.5625. With 4 or more, the original width and columns are restored.
					if (list.size() < 4) {
						int[] scale = HardWare.getScale(
								list.size() * 60.0 / 320.0, 1.0);
						ggv_imge_list_left.getLayoutParams().width = scale[0];
						ggv_imge_list_left.setNumColumns(list.size());
					} else {
						// Restoring the saved values gives a row that was shrunk for fewer
						// pictures its full layout back.
						ggv_imge_list_left.getLayoutParams().width = gridWidth;
						ggv_imge_list_left.setNumColumns(gridColumns);
					}

				} else {
					ggv_imge_list_left.setVisibility(View.GONE);
				}
				// A new picture adapter is created on every bind, even when the grid is hidden.
				GenListAdapter imageAdapter = new GenListAdapter(
						LayoutInflater.from(context), Invoker, Notifyer,
						GenViewHolder.HolderType.QuestionListGridItem, true, context);
				imageAdapter.setData(list);
				imageAdapter.setCheckFalseItem(true);
				ggv_imge_list_left.setAdapter(imageAdapter);
				imageAdapter.notifyDataSetChanged();

				if (GenConstant.DEBUG) {
					Log.d(tag, " before answerlist   ");
				}
				// 老师的回答列表
				List<QuestionDescInfo> answerlist = info.getAnswerList();
				// When the answer list is null or empty the list view is hidden, but its adapter
				// is still set with that data below.
				if (answerlist != null && answerlist.size() > 0) {
					glv_answer_list_right.setVisibility(View.VISIBLE);
				} else
					glv_answer_list_right.setVisibility(View.GONE);
				final GenListAdapter answerAdapter = new GenListAdapter(
						LayoutInflater.from(context), Invoker, Notifyer,
						GenViewHolder.HolderType.FriendsAnswerItem, true, context);
				answerAdapter.setData(answerlist);
				glv_answer_list_right.setAdapter(answerAdapter);
				// At tap time the list is re-read from the captured info. The inner position is
				// the grid cell, not the row, and it becomes cur_pos for the viewer.
				ggv_imge_list_left
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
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
						// Posts ListItemOperate with arg1 3, the row position and the clip that
						// started.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 3, position, audio);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

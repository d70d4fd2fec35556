/*
 * Binds a note row showing the author's avatar and nickname, the note time, a note image and a
 * reference image. The constructor finds these views and sizes the note area once. setInfo runs
 * the base bind and then loads the avatar and the reference image through the ImagesNotifyer with
 * the Handler. A tap on the user area goes to the Handler as ListItemOperate code 2, with the row
 * position and the note.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.lesson.info.NoteInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class FriendNoteHolder extends GenViewHolder {
	Context context;
	RelativeLayout rl_user;
	GenImageCircleView gicv_head;
	TextView tv_date;
	GenImageView giv_ref;

	public FriendNoteHolder(View convertView, boolean isShowImage, Context con) {
		super();
		if (convertView != null) {
			context = con;
			rl_user = (RelativeLayout) convertView
					.findViewById(R.id.rl_user);
			gicv_head = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			// The note image goes into the inherited imageview slot.
			imageview = (GenImageView) convertView.findViewById(R.id.giv_note);
			giv_ref = (GenImageView) convertView.findViewById(R.id.giv_ref);
			RelativeLayout rl_note = (RelativeLayout) convertView.findViewById(R.id.rl_note);
			// Sizes the note area through setViewLayoutParams with factors 50/128 (about 0.39) and
			// 1.0.
			HardWare.setViewLayoutParams(rl_note, 50.0/128.0, 1.0);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final NoteInfo info = (NoteInfo) Info;
			if (info != null) {
				// The old listener is cleared first, so if a later step throws, the row does not
				// keep a handler bound to an earlier note.
				rl_user.setOnClickListener(null);
				UserInfo user = info.getUser();
				// The avatar and nickname are set only when the note has a user.
				if(user != null) {
					Notifyer.loadShowImage(Invoker, user, gicv_head, R.drawable.bg_yuanhuanchongtu);
					nameview.setText(user.getNickName());
				}
				tv_date.setText(info.getTime());
				ImageAble ref = info.getModify();
				if(ref != null) {
					// The reference image passes 0 in the slot where the avatar passes a drawable
					// resource.
					Notifyer.loadShowImage(Invoker, ref, giv_ref, 0);
				}
				rl_user.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The final position and info are captured, so the message carries the
						// values from this bind.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 2, position, info);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

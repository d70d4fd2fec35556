/*
 * Fills a comment row with the commenter's avatar and nickname from the comment's UserInfo, plus
 * the comment's time and text.
 */
package com.evdeto.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.teacher.info.CommentsInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class TeacherCommentHolder extends GenViewHolder {

	Context context;
	TextView tv_date, tv_content;

	public TeacherCommentHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			// The avatar view is assigned to the inherited imageview field, and the name to
			// nameview.
			imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		}
	}
	
	@Override
	public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			CommentsInfo info = (CommentsInfo) Info;
			if (info != null) {
				// The avatar load and nickname both read getUserInfo; a null user makes the
				// nickname line throw, and the catch leaves the date and content as they were.
				Notifyer.loadShowImage(Invoker, info.getUserInfo(), imageview, R.drawable.bg_yuanhuanchongtu);
				nameview.setText(info.getUserInfo().getNickName());
				tv_date.setText(info.getTime());
				tv_content.setText(info.getContent());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Keeps a Context and otherwise relies on the base class: setInfo passes every argument to
 * GenViewHolder.setInfo and binds nothing of its own.
 */
package com.evdeto.lesson.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class LessonQuestionHolder extends GenViewHolder {

	Context context;

	public LessonQuestionHolder(View convertView, boolean isShowImage,
			Context con) {
		// The context is kept only when a view is given.
		if (convertView != null) {
			this.context = con;
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		ImageAble info = Info;
	}
}

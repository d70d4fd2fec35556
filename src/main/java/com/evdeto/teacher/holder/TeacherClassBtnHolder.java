/*
 * Holds one general-purpose button for a row; setInfo only delegates to GenViewHolder, so nothing
 * item-specific is bound and btn_button gets no listener here.
 */
package com.evdeto.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.evdeto.R;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class TeacherClassBtnHolder extends GenViewHolder {

	Context context;
	Button btn_button;

	public TeacherClassBtnHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			btn_button = (Button) convertView.findViewById(R.id.general_button);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
	}

}

/*
 * Binds a TeacherClassInfo to a GcClassSimpleView, which renders the class according to the type
 * given to the constructor, and forwards that view's refresh callback to the list owner as a
 * ListItemOperate message with operation 6, the row position and the item.
 */
package com.evdeto.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.evdeto.R;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.tutorship.GcClassCallback;
import com.evdeto.tutorship.GcClassSimpleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class TeacherClassHolder extends GenViewHolder {

	Context context;
	public GcClassSimpleView gcsv_class;
	int mType;

	public TeacherClassHolder(View convertView, boolean isShowImage, Context con,  int type) {
		if (convertView != null) {
			context = con;
			gcsv_class = (GcClassSimpleView) convertView.findViewById(R.id.gc_gcsv_classsimple);
			// The inherited imageview field is set to the class view's class-type view; if the
			// layout lacks gc_gcsv_classsimple this line throws, since the constructor has no try
			// block.
			imageview = (GenImageView) gcsv_class.getClassTypeView();
			mType = type;		
		}
	}
	
	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final TeacherClassInfo info = (TeacherClassInfo) Info;
			if (info != null) {
				// The callback is cleared before setData, so a refresh fired during setData cannot
				// post the previous item's position; the new callback then captures this call's
				// position and info.
				gcsv_class.setOnCallback(null);
				gcsv_class.setData(info, mType);
				gcsv_class.setOnCallback(new GcClassCallback() {
					
					@Override
					public void onRefresh() {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 6, position, info);
					}
				});
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Binds one entry of a share dialog's list. The constructor caches the root layout, the head image
 * and the name views. After the base class handles the item, setInfo shows the item's token as its
 * label.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class ShareDialogHolder extends GenViewHolder {
	Context context;
	LinearLayout ll_root;

	public ShareDialogHolder(View convertView, boolean isShowImage, Context con) {
		if (null != convertView) {
			context = con;
			ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
			imageview = (GenImageView) convertView.findViewById(R.id.gicv_head);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		if (null != Info) {
			try {
				// getToken belongs to the ImageAble interface, so this works for any item type. A
				// failure is printed and leaves the old label in place.
				nameview.setText(Info.getToken());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Binds one MyArchivesInfo to a single archive list row. The archive name becomes the cell's key
 * text, and the red dot follows the badge that GenConfigure stores under the archive's badge type.
 * The dot is always hidden when the stored role is Parents, which matches the archive click
 * handler in UserCenterStudentHolder that clears the same badge.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.evdeto.R;
import com.evdeto.user.info.MyArchivesInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenViewHolder;

public class UserCenterStudentsSarchivesHolder extends GenViewHolder {
	GenCellSimpleView gcsv_archives;
	Context context;

	public UserCenterStudentsSarchivesHolder(View convertView,
			boolean isShowImage, Context con) {
		super();
		if (convertView != null) {
			context = con;
			gcsv_archives = (GenCellSimpleView) convertView
					.findViewById(R.id.gcsv_archives);
			gcsv_archives.setMarginLine(10, 0, 0, 0);

			// Stores the cell's icon view in the inherited imageview field.
			imageview = (GenImageView) gcsv_archives.getIconView();
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			MyArchivesInfo info = (MyArchivesInfo) Info;
			if (info != null) {
				gcsv_archives.setTextKey(info.getName());
				// Parents never see the dot, whatever the stored badge says.
				if (GenConfigure.getUserRole(context) != UserInfo.Role.Parents)
					gcsv_archives.setRedPointVisibility(GenConfigure.getBadge(
							context, info.getBadgeInfoType()) ? View.VISIBLE
							: View.GONE);
				else
					gcsv_archives.setRedPointVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Row holder for an album picture. The constructor finds the views and sizes the square watermark.
 * setInfo first runs the base image binding, then shows upload state, watermark and delete button
 * from the ImageAlbumInfo, and wires delete clicks to a Handler message.
 */
package com.zenvitor.library.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.ImageAlbumInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.WaterMarkView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;

/**
 * 用户图片
 * 
 */
public class UserPicHolder extends GenViewHolder {
	GenImageView giv_progress;
	GenImageView giv_fail;
	Context context;
	View root;
	WaterMarkView watermark_album;
	Button btn_delete;
	int wMarkViewWidth;

	GenImageView giv_renzheng;

	public UserPicHolder(View convertView, boolean isShowImage, Context con) {
		// With a null convertView every view stays null, so later setInfo calls throw inside their
		// catch and only print the trace.
		if (convertView != null) {
			context = con;
			root = convertView.findViewById(R.id.rl_item);
			imageview = (GenImageView) convertView.findViewById(R.id.giv_image);
			giv_progress = (GenImageView) convertView
					.findViewById(R.id.giv_progress);
			giv_fail = (GenImageView) convertView.findViewById(R.id.giv_fail);
			btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
			watermark_album = (WaterMarkView) convertView
					.findViewById(R.id.watermark_album);

			int[] scale = HardWare.getScale(0.14285714285714285, 1);
			double scaleApp = 0.07692307692307693;
			scale = HardWare.getScale(scaleApp, 1);

			// The watermark is square: its side is the first entry from HardWare.getScale plus 10
			// dp, and the same value is passed to resizeBitmap on each bind.
			wMarkViewWidth = scale[0] + HardWare.dip2px(context, 10);
			watermark_album.getLayoutParams().width = wMarkViewWidth;
			watermark_album.getLayoutParams().height = wMarkViewWidth;
			watermark_album.setTextSize(10);
			watermark_album.setMarkScaleType(3);

			HardWare.setViewLayoutParams(imageview, 0.28125, 1);

		}
	}

	/**
	 * 显示上传状态、认证水印和删除按钮
	 * 
	 * @param position
	 * @param Invoker
	 * @param showImg
	 */
	@Override
	public void setInfo(final ImageAble Info, final int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// An Info that is not an ImageAlbumInfo throws here and is caught below, leaving only
			// the base binding applied.
			final ImageAlbumInfo info = (ImageAlbumInfo) Info;

			if (info != null) {
				btn_delete.setOnClickListener(null);
				int state = info.getState();
				// 2: 上传中, 3: 上传失败
				root.setSelected(2 == state);
				giv_progress.setVisibility(root.isSelected() ? View.VISIBLE
						: View.GONE);
				giv_fail.setVisibility(3 == state ? View.VISIBLE
						: View.GONE);

				int checkType = info.getType();
				// Type 0 or 2 hides the watermark; type 1 gets the success icon and every other
				// type gets the failure icon.
				watermark_album
						.setVisibility((checkType == 0 || 2 == checkType) ? View.GONE
								: View.VISIBLE);

				int icon = 1 == checkType ? R.drawable.icon_renzhengchenggong
						: R.drawable.icon_renzhengshibai;
				watermark_album.setWaterMarkView(icon, info.getTypeCN(context),
						context.getResources().getColor(
								R.color.color_11), 6);
				watermark_album
						.resizeBitmap(wMarkViewWidth, wMarkViewWidth);

				// Type 2 also hides the delete button.
				btn_delete.setVisibility(2 == checkType ? View.GONE
						: View.VISIBLE);

				btn_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position and info are the final values captured at this bind, so a click
						// reports the item that was shown when the listener was set.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, GenListActivity.GenListItemOperater.ClickDelete, position, info);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

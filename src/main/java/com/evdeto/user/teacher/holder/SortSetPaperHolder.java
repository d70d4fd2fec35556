/*
 * Binds one entry in an ordered list of paper items that can be reordered or removed. The
 * constructor finds the views, hides the upper image, shows the image strip and sizes four views
 * through HardWare.setViewLayoutParams. setInfo loads the item's image, enables the move-up and
 * move-down controls from the row's place, picks one of two end dividers and wires three click
 * listeners. Each listener sends a ListItemOperate message to the Handler with a code (4 from
 * delete, 11 from move up, 12 from move down), the position and the item, and the Handler's owner
 * makes the change.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.evdeto.exam.info.SmallSubjectInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class SortSetPaperHolder extends GenViewHolder {
	Context context;
	private GenImageView giv_delete;// 删除按钮
	private LinearLayout ll_image;// 图片
	private GenImageView giv_res_paper;// 下面的图片
	private GenImageView giv_res;// 上面的图片
	private GenImageView giv_move_last;// 上移
	private GenImageView giv_move_next;// 下移
	private View line_end_l10;// 最后的线
	private View line_end;// 最后的线
	
	public SortSetPaperHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			giv_delete = (GenImageView) convertView
					.findViewById(R.id.giv_delete);
			ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
			giv_res_paper = (GenImageView) convertView
					.findViewById(R.id.giv_res_paper);
			giv_res = (GenImageView) convertView.findViewById(R.id.giv_res);
			giv_move_last = (GenImageView) convertView
					.findViewById(R.id.giv_move_last);
			giv_move_next = (GenImageView) convertView
					.findViewById(R.id.giv_move_next);
			line_end_l10 = convertView.findViewById(R.id.line_end_l10);
			line_end = convertView.findViewById(R.id.line_end);
			// These visibility and size settings run once per inflated view, not on each bind, so
			// setInfo never changes giv_res or ll_image.
			giv_res.setVisibility(View.GONE);
			ll_image.setVisibility(View.VISIBLE);
			HardWare.setViewLayoutParams(giv_delete, 0.075, 1);
			HardWare.setViewLayoutParams(ll_image, 0.21875, 1);
			HardWare.setViewLayoutParams(giv_move_last, 0.1, 1);
			HardWare.setViewLayoutParams(giv_move_next, 0.1, 1);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		if (Info != null) {
			try {
				final SmallSubjectInfo categoryinfo = (SmallSubjectInfo) Info;
				Notifyer.loadShowImage(Invoker, categoryinfo, giv_res_paper, -1);

				// Position 0 disables moving up. The last row is known only from the item's
				// isLastObj flag, so move-down stays enabled unless the data marks the item as
				// last.
				if (position == 0) {
					giv_move_last.setEnabled(false);
				} else {
					giv_move_last.setEnabled(true);
				}
				if (categoryinfo.isLastObj()) {
					giv_move_next.setEnabled(false);
					// Exactly one of the two end dividers is visible: line_end on the last row,
					// line_end_l10 on every other row.
					line_end_l10.setVisibility(View.GONE);
					line_end.setVisibility(View.VISIBLE);
				} else {
					giv_move_next.setEnabled(true);
					line_end_l10.setVisibility(View.VISIBLE);
					line_end.setVisibility(View.GONE);
				}
				
				giv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate, 4,
								position, categoryinfo);
					}
				});
				giv_move_last.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate, 11,
								position, categoryinfo);
					}
				});
				giv_move_next.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate, 12,
								position, categoryinfo);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

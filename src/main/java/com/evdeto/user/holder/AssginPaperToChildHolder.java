/*
 * Binds one paper entry in a list row. The constructor finds a select toggle, a paper view and a
 * rank row in the row view, but only when that view is non-null. setInfo then fills these views
 * from a PaperInfo and sets two click handlers. A tap on the select area flips the entry's
 * selected flag, mirrors it on the toggle and posts a ListItemOperate message to the given
 * Handler. A tap on the rank row opens GenSmartHtmlActivity on the paper's scholarship ranking
 * URL.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.GcPaperView;
import com.evdeto.exam.info.PaperInfo;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class AssginPaperToChildHolder extends GenViewHolder {
	Context context;
	private RelativeLayout rL_select;
	private TextView tv_select;
	private GcPaperView gpv_paper;
	private LinearLayout lL_rank;

	public AssginPaperToChildHolder(View convertView, boolean isShowImage,
			Context con) {
		super();
		if (convertView != null) {
			context = con;
			rL_select = (RelativeLayout) convertView
					.findViewById(R.id.rL_select);
			tv_select = (TextView) convertView.findViewById(R.id.tv_select);
			gpv_paper = (GcPaperView) convertView.findViewById(R.id.gpv_paper);
			lL_rank = (LinearLayout) convertView.findViewById(R.id.lL_rank);
		}
	}

	@Override
	public void setInfo(final ImageAble Info, int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// If the cast or any later step throws, the catch below prints the error and the row
			// stays partly bound.
			final PaperInfo info = (PaperInfo) Info;
			if (info != null) {
				gpv_paper.setData(info);
				// The paper view's own rank button is hidden, and ranking is reached through
				// lL_rank, which is shown only when isHasrank is true.
				gpv_paper.setBtnRankVisability(View.GONE);
				lL_rank.setVisibility(info.isHasrank() ? View.VISIBLE
						: View.GONE);
				int dp10 = HardWare.dip2px(context, 10);
				gpv_paper.setContentPadding(0, dp10, dp10, dp10);
				tv_select.setSelected(info.isSelect());
				// Both listeners are replaced on every bind, so a reused row acts on the info it
				// shows now.
				rL_select.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						info.setSelect(!info.isSelect());
						tv_select.setSelected(info.isSelect());
						// Code 5 is what this row sends on a selection toggle, with -1 in the
						// position slot and the toggled info as the payload.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5, -1, info);
					}
				});
				lL_rank.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The URL is built from the paper id, and the title extra comes from the
						// high_schalarship_rank string.
						String url = RemoteServer.getExamScholarshipUrl(
								context, info.getPpid());
						Intent intent = new Intent(context,
								GenSmartHtmlActivity.class);
						intent.putExtra("url", url);
						intent.putExtra(
								"title",
								HardWare.getString(context,
										R.string.high_schalarship_rank));
						context.startActivity(intent);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

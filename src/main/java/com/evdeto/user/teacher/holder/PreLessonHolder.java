/*
 * Binds a teacher's class (a TeacherClassInfo) into a list row with the group name, a live-state
 * label, time, income, knowledge and detail text. It also wires edit/publish and delete buttons.
 * The constructor finds the views once. setInfo refills them and replaces both button listeners on
 * every bind. The listeners send the item and its position to the Invoker handler, so the handler
 * can act on the right list entry.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class PreLessonHolder extends GenViewHolder {
	Context context;

	TextView tv_live;
	private TextView tv_date;
	private TextView tv_during;
	private TextView tv_knowledge;
	private TextView tv_intro_key;
	private TextView tv_intro_value;
	private Button btn_edit_publish;
	private Button btn_delete;

	public PreLessonHolder(View convertView, boolean isShowImage, Context con) {

		if (convertView != null) {
			context = con;
			this.imageview = (GenImageView) convertView
					.findViewById(R.id.giv_classtype);
			HardWare.setViewLayoutParams(imageview, 0.14375, 0.9565217391304348);
			this.nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_live = (TextView) convertView.findViewById(R.id.tv_live);
			tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			tv_during = (TextView) convertView
					.findViewById(R.id.tv_during);
			tv_knowledge = (TextView) convertView
					.findViewById(R.id.tv_knowledge);

			tv_intro_key = (TextView) convertView
					.findViewById(R.id.tv_intro_key);
			tv_intro_value = (TextView) convertView
					.findViewById(R.id.tv_intro_value);

			btn_edit_publish = (Button) convertView
					.findViewById(R.id.btn_edit_publish);
			btn_delete = (Button) convertView
					.findViewById(R.id.btn_delete);

		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, final ImagesNotifyer Notifyer, boolean showImg) {

		super.setInfo(Info, position, Invoker, Notifyer, showImg);

		try {

			final TeacherClassInfo info = (TeacherClassInfo) Info;
			if (info == null)
				return;

			this.nameview.setText(info.getGroup());
			// An islive value other than 0 or 1 hides the label entirely.
			switch (info.islive()) {
			case 0:// 未直播
				tv_live.setText(HardWare.getString(context, R.string.video2));
				tv_live.setVisibility(View.VISIBLE);
				break;
			case 1:// 正在直播
				tv_live.setText(HardWare.getString(context, R.string.living));
				tv_live.setVisibility(View.VISIBLE);
				break;
			default:
				tv_live.setVisibility(View.GONE);
				break;
			}

			// getTimeInfo, getKnowledge and getDetail are used unchecked. A null from one of them
			// is caught below, and the remaining views and listeners keep whatever they held
			// before.
			tv_date.setText(info.getTimeInfo().getShow());
			tv_during.setText(info.getIncome());

			CategoryInfo cate = info.getKnowledge();
			// Name and value are joined with a full-width colon, for example a name N and a value
			// V show as "N：V".
			tv_knowledge.setText(cate.getName() + "："+ cate.getValue());

			CategoryInfo detail = info.getDetail();
			tv_intro_key.setText(detail.getName() + "：");
			tv_intro_value.setText(detail.getValue());

			btn_edit_publish.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Action code 11 marks edit/publish and code 4 marks delete. Unlike rows that
					// pass -1, the real position is sent.
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 11,
							position, info);
				}
			});

			btn_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 4,
							position, info);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

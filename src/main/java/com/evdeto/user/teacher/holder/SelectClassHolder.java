/*
 * Binds a class entry, taken from a TutorshipIndexInfo, into a selectable list row. The row has a
 * select toggle, a live-state label, time, knowledge and detail text, and a link to the class's
 * student list. The holdType passed to the constructor is kept in holdertype. The value 260 hides
 * v_top and the live label and adds a "havepay" extra when opening the student list. The selected
 * flag lives on the TeacherClassInfo, so each bind restores the toggle from the data rather than
 * from the recycled view.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.user.teacher.PaperStudentListActivity;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

/**
 * 直播列表holder
 * 
 * 
 */
public class SelectClassHolder extends GenViewHolder {

	Context context;

	private RelativeLayout rL_select;
	private TextView tv_select;
	private TextView tv_live;
	private TextView tv_date;
	private TextView tv_knowledge;
	private TextView tv_intro_key;
	private TextView tv_intro_value;
	private LinearLayout ll_studentlist;
	private View v_top;
	/**
	 * Fixed at construction and read on every bind and every student-list tap.
	 */
	private int holdertype;

	public SelectClassHolder(View convertView, boolean isShowImage,
			Context con, int holdType) {

		if (convertView != null) {
			context = con;
			this.imageview = (GenImageView) convertView
					.findViewById(R.id.giv_classtype);
			HardWare.setViewLayoutParams(imageview, 0.14375, 0.9565217391304348);

			rL_select = (RelativeLayout) convertView
					.findViewById(R.id.rL_select);
			tv_select = (TextView) convertView.findViewById(R.id.tv_select);

			this.nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_live = (TextView) convertView.findViewById(R.id.tv_live);
			tv_date = (TextView) convertView.findViewById(R.id.tv_date);

			tv_knowledge = (TextView) convertView
					.findViewById(R.id.tv_knowledge);

			tv_intro_key = (TextView) convertView
					.findViewById(R.id.tv_intro_key);
			tv_intro_value = (TextView) convertView
					.findViewById(R.id.tv_intro_value);

			ll_studentlist = (LinearLayout) convertView
					.findViewById(R.id.ll_studentlist);
			v_top = convertView.findViewById(R.id.v_top);
			holdertype = holdType;
			// Done once here because v_top's visibility is not touched again in setInfo.
			if (260 == holdType) {
				v_top.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, final ImagesNotifyer Notifyer, boolean showImg) {

		super.setInfo(Info, position, Invoker, Notifyer, showImg);

		try {
			TutorshipIndexInfo tutorShip = (TutorshipIndexInfo) Info;
			if (tutorShip == null)
				return;
			// The row shows the nested class info, and a null one leaves the row with its previous
			// content.
			final TeacherClassInfo info = tutorShip.getTeacherClassInfo();
			if (info == null)
				return;
			this.nameview.setText(info.getGroup());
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
			// Applied after the islive switch so that 260 rows hide the label whatever the live
			// state is.
			if (260 == holdertype) {
				tv_live.setVisibility(View.GONE);
			}
			
			// Set from the data each bind, so a recycled view shows this item's state, not the
			// previous one's.
			tv_select.setSelected(info.isSelected());
			rL_select.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips the flag on the shared item, mirrors it on tv_select and reports it
					// with action code 5. For example, false becomes true, tv_select turns
					// selected, and the handler receives the updated info with -1 as the position.
					info.setSelected(!info.isSelected());
					tv_select.setSelected(info.isSelected());
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5,-1, info);
				}
			});

			tv_date.setText(info.getTimeInfo().getShow());

			CategoryInfo cate = info.getKnowledge();
			tv_knowledge.setText(cate.getName() + "：" + cate.getValue());

			CategoryInfo detail = info.getDetail();
			tv_intro_key.setText(detail.getName() + "：");
			tv_intro_value.setText(detail.getValue());

			ll_studentlist.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PaperStudentListActivity.class);
					intent.putExtra("clid", info.getId());
					intent.putExtra("title",
							context.getString(R.string.student_list));
					// The student list is opened with this class's clid, a title and datatype
					// 1207. Holders built with type 260 also send "havepay" as "1".
					intent.putExtra("datatype", 1207);
					if (260 == holdertype) {
						intent.putExtra("havepay", "1");
					}
					context.startActivity(intent);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

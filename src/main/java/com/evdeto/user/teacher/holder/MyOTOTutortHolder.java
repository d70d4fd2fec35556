/*
 * Binds one one-to-one tutoring request (an OtoInfo) into a list row. The constructor looks up the
 * child views once, and setInfo fills them from the request's user and class info each time the
 * row is shown. setInfo first calls clearRow, so a recycled view never keeps the previous item's
 * texts, buttons or listeners. It then sets the texts, the type colour, the status buttons and the
 * click listeners. Refuse, accept and avatar taps go to the Invoker handler as ListItemOperate
 * messages. Preview, knowledge and ll_kefu taps start activities directly through context.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.chat.ChatActivity;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.info.OtoInfo;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class MyOTOTutortHolder extends GenViewHolder {

	/**
	 * Supplies the colours and strings used in setInfo and starts the preview and chat activities,
	 * so it must be an activity-capable Context.
	 */
	Context context;

	TextView tv_name;
	TextView tv_area;

	TextView tv_time;
	TextView tv_subject;
	TextView tv_content;
	TextView tv_remark;
	TextView tv_type;

	Button btn_refuse;
	Button btn_accept;
	Button btn_otherstatus;

	TextView tv_knowledge_key;
	TextView tv_knowledge_val;
	TextView tv_detail_val;
	Button btn_preview;
	LinearLayout ll_kefu;

	/**
	 * When convertView is null every view field stays null. The first setInfo then throws inside
	 * clearRow, and the catch there prints the exception.
	 */
	public MyOTOTutortHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			imageview = (GenImageView) convertView.findViewById(R.id.gicv_head);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_area = (TextView) convertView.findViewById(R.id.tv_area);

			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			tv_type = (TextView) convertView.findViewById(R.id.tv_type);

			btn_refuse = (Button) convertView.findViewById(R.id.btn_refuse);
			btn_accept = (Button) convertView.findViewById(R.id.btn_accept);
			btn_otherstatus = (Button) convertView
					.findViewById(R.id.btn_otherstatus);

			tv_knowledge_key = (TextView) convertView
					.findViewById(R.id.tv_knowledage_key);
			tv_knowledge_val = (TextView) convertView
					.findViewById(R.id.tv_konwledage_val);
			tv_detail_val = (TextView) convertView
					.findViewById(R.id.tv_detail_val);

			btn_preview = (Button) convertView.findViewById(R.id.btn_preview);
			ll_kefu = (LinearLayout) convertView.findViewById(R.id.ll_kefu);

		}
	}

	/**
	 * Rebinds the row for the item at position. Any exception, such as a failed cast or a null
	 * nested object, is printed and leaves the row as far as it got.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, final ImagesNotifyer Notifyer, boolean showImg) {

		super.setInfo(Info, position, Invoker, Notifyer, showImg);

		try {

			// Runs before the cast and the null checks, so even a row that returns early shows
			// nothing and reacts to nothing from the item it last displayed.
			clearRow();

			// An item that is not an OtoInfo throws ClassCastException here, which the catch below
			// absorbs with the row still cleared.
			final OtoInfo info = (OtoInfo) Info;
			if (info == null)
				return;

			final UserInfo userinfo = info.getUser();

			TeacherClassInfo classinfo = info.getClassInfo();
			// Both the user and the class info are required. If either is null the method returns
			// and the row stays cleared.
			if (classinfo == null || userinfo == null)
				return;

			// Each text is set only when Validator accepts the value and is emptied otherwise.
			if (Validator.isEffective(userinfo.getNickName())) {
				tv_name.setText(userinfo.getNickName());
			} else {
				tv_name.setText("");
			}

			if (Validator.isEffective(userinfo.getRegion())) {
				tv_area.setText(userinfo.getRegion());
			} else {
				tv_area.setText("");
			}

			if (Validator.isEffective(classinfo.getName())) {
				tv_type.setText(classinfo.getName());
			} else {
				tv_type.setText("");
			}
			if (Validator.isEffective(classinfo.getRemark())) {
				tv_remark.setText(classinfo.getRemark());
			} else {
				tv_remark.setText("");
			}
			if (Validator.isEffective(classinfo.getGroup())) {
				tv_subject.setText(classinfo.getGroup());
			} else {
				tv_subject.setText("");
			}

			// Copied into a final local because the preview and knowledge listeners read it later,
			// when the row is tapped.
			final int type = classinfo.getType();

			// Type picks the label colour. For example, 1 or 3 gives color_39, 8 or 10 gives
			// color_40, and 5, 6, 7 or 9 gives color_41. Any other value, such as 0 or 4, falls
			// back to color_39.
			if (1 == type || 3 == type) {
				tv_type.setBackgroundColor(this.context.getResources()
						.getColor(R.color.color_39));
			} else if (8 == type || 10 == type) {
				tv_type.setBackgroundColor(this.context.getResources()
						.getColor(R.color.color_40));
			} else if (5 == type || 6 == type || 7 == type || 9 == type) {
				tv_type.setBackgroundColor(this.context.getResources()
						.getColor(R.color.color_41));
			} else {
				tv_type.setBackgroundColor(this.context.getResources()
						.getColor(R.color.color_39));

			}

			// Only type 5 shows the preview button, though its handler also builds URLs for types
			// 6, 7 and 9. Those types reach a preview only by tapping tv_knowledge_val.
			if (5 == type) {
				btn_preview.setVisibility(View.VISIBLE);
			} else {
				btn_preview.setVisibility(View.GONE);
			}

			// getTimeInfo, getKnowledge and getDetail are used without null checks. A null from
			// any of them jumps to the catch, leaving the status buttons hidden and no listeners
			// set, as clearRow left them.
			tv_time.setText(classinfo.getTimeInfo().getShow());

			final CategoryInfo knowledge = classinfo.getKnowledge();
			tv_knowledge_key.setText(knowledge.getName() + " : ");
			tv_knowledge_val.setText(knowledge.getValue());

			CategoryInfo detail = classinfo.getDetail();
			tv_detail_val.setText(detail.getValue());

			// Status 1 shows refuse, accept and ll_kefu. Statuses 2 to 5 show only
			// btn_otherstatus, labelled received, tutored, refused or expired. Any other status
			// hides all four.
			switch (info.getStatus()) {
			case 1:
				btn_otherstatus.setVisibility(View.GONE);
				btn_refuse.setVisibility(View.VISIBLE);
				btn_accept.setVisibility(View.VISIBLE);
				ll_kefu.setVisibility(View.VISIBLE);
				break;
			case 2:
				btn_otherstatus.setText(context.getString(R.string.received));
				btn_otherstatus.setVisibility(View.VISIBLE);
				btn_refuse.setVisibility(View.GONE);
				btn_accept.setVisibility(View.GONE);
				ll_kefu.setVisibility(View.GONE);

				break;
			case 3:
				btn_otherstatus.setText(context.getString(R.string.tutored));
				btn_otherstatus.setVisibility(View.VISIBLE);
				btn_refuse.setVisibility(View.GONE);
				btn_accept.setVisibility(View.GONE);
				ll_kefu.setVisibility(View.GONE);

				break;
			case 4:
				btn_otherstatus.setText(context.getString(R.string.refused));
				btn_otherstatus.setVisibility(View.VISIBLE);
				btn_refuse.setVisibility(View.GONE);
				btn_accept.setVisibility(View.GONE);
				ll_kefu.setVisibility(View.GONE);

				break;
			case 5:
				btn_otherstatus.setText(context.getString(R.string.expired));
				btn_otherstatus.setVisibility(View.VISIBLE);
				btn_refuse.setVisibility(View.GONE);
				btn_accept.setVisibility(View.GONE);
				ll_kefu.setVisibility(View.GONE);

				break;
			default:
				btn_otherstatus.setVisibility(View.GONE);
				btn_refuse.setVisibility(View.GONE);
				btn_accept.setVisibility(View.GONE);
				ll_kefu.setVisibility(View.GONE);

				break;
			}

			// Every listener captures this row's final locals, so a tap acts on the item bound
			// here until clearRow removes the listener on the next bind.
			btn_refuse.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (GenConstant.DEBUG)
						Log.e(TAG, "info" + info.getClassInfo().getId());
					// The second number sent is the action code the handler tells apart: 1 for
					// refuse, 2 for accept (below) and 3 for the avatar. The position argument is
					// always -1.
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 1, -1, info);

				}
			});

			btn_accept.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 2, -1, info);

				}
			});

			imageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 3, -1, info);
				}
			});

			btn_preview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Type 5 or 7 gives a paper preview URL for the knowledge id, with 1 as the
					// last argument. Type 6 or 9 gives a subject preview URL. The two conditions
					// cannot both hold. For any other type the URL stays null and the tap does
					// nothing.
					String url = null;
					if (type == 5 || type == 7) {
						url = RemoteServer.getPaperPreviewUrl(context,
								knowledge.getId(), 1);
					}
					if (type == 6 || type == 9) {
						url = RemoteServer.getSubjectPreviewUrl(context,
								knowledge.getId());

					}

					if (url != null) {
						Intent intent = new Intent(context,
								GenSmartHtmlActivity.class);

						intent.putExtra("url", url);
						intent.putExtra("title",
								HardWare.getString(context,
										R.string.preview_paper));
						context.startActivity(intent);
					}
				}
			});

			// Opens a chat with chatType 1 and the user id of the request's user.
			ll_kefu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", userinfo.getUserId());
					context.startActivity(intent);

				}
			});

			// Uses the same type-to-URL choice as btn_preview but works for any type, so types 6,
			// 7 and 9 can open a preview from here. In debug builds it also logs the URL.
			tv_knowledge_val.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					String url = null;
					if (type == 5 || type == 7) {
						url = RemoteServer.getPaperPreviewUrl(context,
								knowledge.getId(), 1);
					}
					if (type == 6 || type == 9) {
						url = RemoteServer.getSubjectPreviewUrl(context,
								knowledge.getId());

					}
					if (url != null) {
						Intent intent = new Intent(context,
								GenSmartHtmlActivity.class);

						if (GenConstant.DEBUG)
							Log.e("jb", "url:" + url);

						intent.putExtra("url", url);
						intent.putExtra("title",
								HardWare.getString(context,
										R.string.preview_paper));
						context.startActivity(intent);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Empties every text, detaches all six click listeners and hides the action buttons and
	 * ll_kefu. It leaves tv_type's background and btn_otherstatus's text for setInfo to overwrite.
	 */
	private void clearRow() {
		tv_name.setText("");
		tv_area.setText("");
		tv_type.setText("");
		tv_remark.setText("");
		tv_subject.setText("");
		tv_time.setText("");
		tv_knowledge_key.setText("");
		tv_knowledge_val.setText("");
		tv_detail_val.setText("");
		btn_refuse.setOnClickListener(null);
		btn_accept.setOnClickListener(null);
		imageview.setOnClickListener(null);
		btn_preview.setOnClickListener(null);
		ll_kefu.setOnClickListener(null);
		tv_knowledge_val.setOnClickListener(null);
		btn_refuse.setVisibility(View.GONE);
		btn_accept.setVisibility(View.GONE);
		btn_otherstatus.setVisibility(View.GONE);
		btn_preview.setVisibility(View.GONE);
		ll_kefu.setVisibility(View.GONE);
	}
}

/*
 * Binds one class row in a teacher's class list from a TutorshipIndexInfo and its
 * TeacherClassInfo. The constructor finds the views, labels btn_3 with the delete string and shows
 * the upload and invite buttons. setInfo fills the name, image, student count, time, tv_oto_msg
 * text, knowledge and detail pairs, income and removal reason. Upload status 1 or 3 puts the row
 * into an upload layout. Any other status shows the audit label and the buttons listed in the
 * item. Some taps start activities straight from the holder's Context, while upload, invite and
 * delete go to the Handler as ListItemOperate messages with codes 12, 13 and 4.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassBtnInfo;
import com.evdeto.gclass.info.ClassTimeInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.LessonQuestionFragmentActivity;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.user.teacher.MyIncomeDetailListActivity;
import com.evdeto.user.teacher.PaperStudentListActivity;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class TeachedClassHolder extends GenViewHolder {

	/**
	 * Used for string lookups and for every startActivity call in the click listeners.
	 */
	Context context;
	private GenImageView giv_class;
	private TextView tv_class_name;
	private TextView tv_statue;// 有几个学员选课
	private TextView tv_date; // 上课时间日期
	private TextView tv_income; // 老师收益
	private Button btn_1;
	private FrameLayout fl_2;
	private Button btn_2;
	private Button btn_upload;// 上传课程
	private Button btn_invite;// 发起预约
	private Button btn_3;// 删除课程

	private LinearLayout lL_delete_reason;// 显示删除的原因布局
	private TextView tv_delete_reason;// 显示课程删除的原因

	private TextView tv_knowledge_key;
	private TextView tv_knowledge_value;
	private TextView tv_detail_key;
	private TextView tv_detail_value;

	/**
	 * Badge dot beside btn_2. It follows the second listed button's badge value and is hidden
	 * whenever btn_2 is.
	 */
	private ImageView iv_bage;
	private TextView tv_oto_msg;
	private TextView tv_uploadfail;

	private LinearLayout ll_history;

	public TeachedClassHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			giv_class = (GenImageView) convertView.findViewById(R.id.giv_class);
			tv_class_name = (TextView) convertView
					.findViewById(R.id.tv_class_name);
			tv_statue = (TextView) convertView.findViewById(R.id.tv_statue);
			tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			tv_income = (TextView) convertView.findViewById(R.id.tv_income);
			btn_1 = (Button) convertView.findViewById(R.id.btn_1);
			fl_2 = (FrameLayout) convertView.findViewById(R.id.fl_2);
			btn_2 = (Button) convertView.findViewById(R.id.btn_2);
			btn_upload = (Button) convertView.findViewById(R.id.btn_upload);
			btn_invite = (Button) convertView.findViewById(R.id.btn_invite);
			btn_3 = (Button) convertView.findViewById(R.id.btn_3);
			// btn_3's text and visibility, and the visibility of btn_upload and btn_invite, are
			// set only here. setInfo later shows btn_upload in upload states 1 and 3 and hides it
			// otherwise, and it never changes btn_invite or btn_3, so those two stay visible on
			// every row.
			btn_3.setText(HardWare.getString(context, R.string.delete));
			btn_3.setVisibility(View.VISIBLE);

			lL_delete_reason = (LinearLayout) convertView
					.findViewById(R.id.lL_delete_reason);
			tv_delete_reason = (TextView) convertView
					.findViewById(R.id.tv_delete_reason);

			tv_knowledge_key = (TextView) convertView
					.findViewById(R.id.tv_knowledge_key);
			tv_knowledge_value = (TextView) convertView
					.findViewById(R.id.tv_knowledge_val);
			tv_detail_key = (TextView) convertView
					.findViewById(R.id.tv_detail_key);
			tv_detail_value = (TextView) convertView
					.findViewById(R.id.tv_detail_value);

			iv_bage = (ImageView) convertView.findViewById(R.id.iv_badge);
			tv_oto_msg = (TextView) convertView.findViewById(R.id.tv_oto_msg);
			tv_uploadfail = (TextView) convertView
					.findViewById(R.id.tv_uploadfail);

			ll_history = (LinearLayout) convertView
					.findViewById(R.id.ll_history);

			btn_upload.setVisibility(View.VISIBLE);
			btn_invite.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final TutorshipIndexInfo info = (TutorshipIndexInfo) Info;
			if (info != null) {
				// If the item has no TeacherClassInfo, the next line throws. The catch at the end
				// prints the error, and the views below keep whatever the row showed before.
				final TeacherClassInfo techerinfo = info.getTeacherClassInfo();
				tv_class_name.setText(techerinfo.getGroup());
				Notifyer.loadShowImage(Invoker, techerinfo, giv_class,
						R.drawable.bg_huanchongtu);

				// When the count is not effective the label is hidden, but its click listener
				// below is still attached.
				if (Validator.isEffective(info.getCount())) {// 当前有学员报名此课程
					tv_statue.setText(info.getCount());
					tv_statue.setVisibility(View.VISIBLE);
				} else {// 当前无学员报名此课程
					tv_statue.setVisibility(View.GONE);
				}
				tv_statue.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, PaperStudentListActivity.class);
						intent.putExtra("clid", techerinfo.getId());
						intent.putExtra("title",
								context.getString(R.string.attend_lesson_list));
						intent.putExtra("datatype", 1207);
						context.startActivity(intent);
					}
				});

				// 上课时间日期
				ClassTimeInfo time = techerinfo.getTimeInfo();
				// Each optional text is reset to empty when missing, so a reused row does not keep
				// another class's time, message, knowledge or detail.
				if (time != null) {
					tv_date.setText(time.getShow());
				} else {
					tv_date.setText("");
				}
				if (Validator.isEffective(techerinfo.getOtomsg())) {
					tv_oto_msg.setText(techerinfo.getOtomsg());
				} else {
					tv_oto_msg.setText("");
				}

				CategoryInfo knowledge = techerinfo.getKnowledge();
				if (knowledge != null) {
					// The key view gets " : " appended, so the value view holds only the value.
					tv_knowledge_key.setText(knowledge.getName() + " : ");
					tv_knowledge_value.setText(knowledge.getValue());
				} else {
					tv_knowledge_key.setText("");
					tv_knowledge_value.setText("");
				}
				CategoryInfo detail = techerinfo.getDetail();
				if (detail != null) {
					tv_detail_key.setText(detail.getName() + " : ");
					tv_detail_value.setText(detail.getValue());
				} else {
					tv_detail_key.setText("");
					tv_detail_value.setText("");
				}

				// 老师的收益
				tv_income.setText(info.getIncome());
				tv_income.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context,
								MyIncomeDetailListActivity.class);
						intent.putExtra("clid", techerinfo.getId());
						intent.putExtra("totalincome", info.getIncome());
						context.startActivity(intent);
					}
				});

				// 显示课程已下架原因
				if (Validator.isEffective(info.getDelReason())) {
					lL_delete_reason.setVisibility(View.VISIBLE);
					tv_delete_reason.setText(info.getDelReason());
				} else {
					lL_delete_reason.setVisibility(View.GONE);
				}

				// Upload states 1 and 3 build nearly the same layout: btn_1 shown but disabled
				// with the join text, fl_2 hidden, btn_upload shown, and the fail label shown on
				// color_16. They differ only in btn_upload: state 1 shows reupload and is enabled,
				// while state 3 shows the uploading text and is disabled. Neither state sets
				// btn_1's listener, but a disabled button delivers no clicks.
				int uploadStatus = info.getUploadStatus();
				if (1 == uploadStatus) {// 如果已经上传成功，但是最后一次上传的课程视频是失败状态
					ll_history.setVisibility(View.VISIBLE);
					btn_1.setVisibility(View.VISIBLE);
					btn_1.setEnabled(false);
					btn_1.setText(HardWare.getString(context,
							R.string.join_lession));
					fl_2.setVisibility(View.GONE);
					btn_upload.setVisibility(View.VISIBLE);
					btn_upload.setText(HardWare.getString(context,
							R.string.reupload));
					btn_upload.setEnabled(true);
					tv_uploadfail.setVisibility(View.VISIBLE);
					tv_uploadfail.setText(HardWare.getString(context,
							R.string.upload_fail2));
					tv_uploadfail
							.setBackgroundResource(R.color.color_16);
				} else if (3 == uploadStatus) {// 课程视频正在上次本地的课程
					ll_history.setVisibility(View.VISIBLE);
					btn_1.setVisibility(View.VISIBLE);
					btn_1.setEnabled(false);
					btn_1.setText(HardWare.getString(context,
							R.string.join_lession));
					fl_2.setVisibility(View.GONE);
					btn_upload.setVisibility(View.VISIBLE);
					btn_upload.setText(HardWare.getString(context,
							R.string.uploading));
					btn_upload.setEnabled(false);
					tv_uploadfail.setVisibility(View.VISIBLE);
					tv_uploadfail.setText(HardWare.getString(context,
							R.string.upload_fail2));
					tv_uploadfail
							.setBackgroundResource(R.color.color_16);
				} else {
					TeacherClassInfo tclass = info.getTeacherClassInfo();
					if (tclass != null) {
						// Audit values 1, 2 and 3 each show the label with their own text and
						// background color. Value 0 and any unlisted value hide it.
						switch (tclass.getAudit()) {
						case 0:// 老师从未传过课程（暂时不处理）
							tv_uploadfail.setVisibility(View.GONE);
							break;
						case 1:// 审核中
							tv_uploadfail.setVisibility(View.VISIBLE);
							tv_uploadfail.setText(HardWare.getString(context,
									R.string.auditing));
							tv_uploadfail.setBackgroundResource(R.color.color_7);
							break;
						case 2:// 审核通过
							tv_uploadfail.setVisibility(View.VISIBLE);
							tv_uploadfail.setText(HardWare.getString(context,
									R.string.audit_pass));
							tv_uploadfail
									.setBackgroundResource(R.color.color_24);
							break;

						case 3:// 审核未通过
							tv_uploadfail.setVisibility(View.VISIBLE);
							tv_uploadfail.setText(HardWare.getString(context,
									R.string.audit_unpass));
							tv_uploadfail
									.setBackgroundResource(R.color.color_16);
							break;

						default:
							tv_uploadfail.setVisibility(View.GONE);
							break;
						}
					} else {
						tv_uploadfail.setVisibility(View.GONE);
					}

					// 其他状态
					btn_1.setEnabled(true);
					fl_2.setVisibility(View.VISIBLE);
					btn_upload.setVisibility(View.GONE);

					// The item's button list drives the two buttons. A null or empty list hides
					// ll_history entirely, a null first entry hides btn_1, and btn_2 appears only
					// with a non-null second entry. Only each entry's name, and the second entry's
					// badge, come from the list. The actions are fixed: btn_1 opens
					// LessonViewPagerActivity and btn_2 opens LessonQuestionFragmentActivity, both
					// with the class id.
					List<ClassBtnInfo> buttons = info.getClassBtnInfoList();
					if (buttons != null && buttons.size() > 0) {
						ll_history.setVisibility(View.VISIBLE);
						if (buttons.get(0) != null) { // 显示第一个按钮
							btn_1.setVisibility(View.VISIBLE);
							btn_1.setText(buttons.get(0).getName());
							btn_1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {// 上课教室
									Intent intent = new Intent();
									intent.setClass(context,
											LessonViewPagerActivity.class);
									intent.putExtra("Clid", techerinfo.getId());
									intent.setAction(Intent.ACTION_VIEW);
									intent.putExtra("AsRole", 1);
									context.startActivity(intent);
								}
							});
						} else {
							btn_1.setVisibility(View.GONE);
						}

						if (buttons.size() > 1 && buttons.get(1) != null) { // 显示第二个按钮
							btn_2.setVisibility(View.VISIBLE);
							btn_2.setText(buttons.get(1).getName());
							// A badge of 0 hides the dot, and any other value shows it. Tapping
							// btn_2 hides the dot at once without changing the ClassBtnInfo, so
							// the next bind shows it again while the data's badge is still
							// nonzero.
							if (buttons.get(1).getBadge() == 0) {
								iv_bage.setVisibility(View.GONE);
							} else {
								iv_bage.setVisibility(View.VISIBLE);
							}
							btn_2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {// 提问列表
									Intent intent = new Intent(context,
											LessonQuestionFragmentActivity.class);
									intent.putExtra("AsRole", 3);
									intent.putExtra("Clid", techerinfo.getId());
									context.startActivity(intent);
									iv_bage.setVisibility(View.GONE);
								}
							});
						} else {
							btn_2.setVisibility(View.GONE);
							iv_bage.setVisibility(View.GONE);
						}
					} else {
						ll_history.setVisibility(View.GONE);
					}
				}
				// These three listeners are attached on every row whatever the state. btn_invite
				// and btn_3 are always visible, while btn_upload can be tapped only in state 1,
				// the one state where it is both shown and enabled.
				btn_upload.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {// 点击上传课程
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate, 12,
								position, info);
					}
				});

				btn_invite.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {// 点击发起预约
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate, 13,
								position, info);
					}
				});

				btn_3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate, 4,
								position, info);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

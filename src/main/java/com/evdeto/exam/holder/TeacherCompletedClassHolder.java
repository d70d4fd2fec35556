/*
 * Binds a teacher's completed-class card from a TutorshipIndexInfo, which bundles the class, the
 * teacher profile and the teacher's user account. The constructor caches every view. setInfo fills
 * the class, teacher and user sections, each only when its part is non-null, and loads the class
 * background and the avatar. It then shows the selection state and wires the select area. A tap on
 * that area reports the item and its position to the Invoker handler.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassTimeInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.SmartLevelView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class TeacherCompletedClassHolder extends GenViewHolder {
	// 显示选择状态
	private ImageView iv_multiple_choose;
	// 班级时间
	private TextView tv_class_time;
	// 班级选择框
	private View ll_select;
	// 当前报名人数
	private TextView tv_attend_class_num;
	// 班级推荐标识
	private TextView tv_class_livename;
	// 班级背景
	private GenImageView giv_class_bg;
	// 头像
	private GenImageCircleView gicv_head;
	// 知识点
	private TextView tv_knowledge_key;
	private TextView tv_knowledge_value;
	// 年级
	private TextView tv_detail_key;
	private TextView tv_detail_value;
	
	// 老师
	private TextView tv_teacher_name;
	private TextView tv_teacher_seniority;
	private SmartLevelView slv_level;
	private TextView tv_user_title;
	private TextView tv_teacher_title;
	// 班级名称
	private TextView tv_class_group;
	// 上下文
	private Context mContext;
	
	public TeacherCompletedClassHolder(View convertView, boolean isShowImage,
			Context con) {
		if (null != convertView) {
			mContext = con;
			// 多选
			iv_multiple_choose = (ImageView) convertView.findViewById(R.id.iv_multiple_choose);
			tv_class_time = (TextView) convertView.findViewById(R.id.tv_class_time);
			ll_select = convertView.findViewById(R.id.ll_select);
			tv_attend_class_num = (TextView) convertView.findViewById(R.id.tv_attend_class_num);
			tv_class_livename = (TextView) convertView.findViewById(R.id.tv_class_livename);
			giv_class_bg = (GenImageView) convertView.findViewById(R.id.giv_class_bg);
			gicv_head = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			tv_knowledge_key = (TextView) convertView.findViewById(R.id.tv_knowledge_key);
			tv_knowledge_value = (TextView) convertView.findViewById(R.id.tv_knowledge_value);
			tv_detail_key = (TextView) convertView.findViewById(R.id.tv_detail_key);
			tv_detail_value = (TextView) convertView.findViewById(R.id.tv_detail_value);
			
			tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
			tv_teacher_seniority = (TextView) convertView.findViewById(R.id.tv_teacher_seniority);
			slv_level = (SmartLevelView) convertView.findViewById(R.id.slv_level);
			tv_user_title = (TextView) convertView.findViewById(R.id.tv_jbhope_title);
			tv_teacher_title = (TextView) convertView.findViewById(R.id.tv_edu_title);
			tv_class_group = (TextView) convertView.findViewById(R.id.tv_class_group);
			// The attendee count is made visible once here, because setInfo sets only its text and
			// never its visibility.
			tv_attend_class_num.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * position and Invoker are final because the select listener captures them.
	 */
	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// Casting any other item type throws; the catch prints the error and the card is left
			// unchanged.
			final TutorshipIndexInfo info = (TutorshipIndexInfo) Info;
			if (info != null) {
				final TeacherClassInfo classInfo = info.getTeacherClassInfo();
				TeacherIndexInfo teacherInfo = info.getTeacherInfo();
				// userInfo is null whenever teacherInfo is null, so the user section is skipped
				// along with the teacher section.
				UserInfo userInfo = teacherInfo != null ? teacherInfo.getUserInfo() : null;
				// Both image loads below go through this ImagesNotifyer, which is created on each
				// bind.
				ImagesNotifyer mImageNotifyer = new ImagesNotifyer();
				if (classInfo != null) {
					// 知识点
					CategoryInfo knowledge = classInfo.getKnowledge();
					// A null knowledge or detail category clears its fields, and the rest of the
					// bind still runs.
					tv_knowledge_key.setText(knowledge != null ? knowledge.getName() + ": " : "");
					// For example, a knowledge category named Math with value Algebra shows "Math:
					// " as the key and "Algebra" as the value.
					tv_knowledge_value.setText(knowledge != null ? knowledge.getValue() : "");
					// 年级
					CategoryInfo detail = classInfo.getDetail();
					// The grade key uses " : ", with a space before the colon, unlike the
					// knowledge key.
					tv_detail_key.setText(detail != null ? detail.getName() + " : " : "");
					tv_detail_value.setText(detail != null ? detail.getValue() : "");
					// 班级名称
					tv_class_group.setText(classInfo.getGroup());
					// 班级图片
					ImageAble bgInfo = classInfo.getBgurl();
					mImageNotifyer.loadShowImage(Invoker, bgInfo, giv_class_bg,
							R.drawable.bg_huanchongtu);
					int status = classInfo.getLivestatus();
					ClassTimeInfo timeInfo = classInfo.getTimeInfo();
					// A missing time object clears the time text instead of leaving a recycled
					// card's previous time.
					if (timeInfo != null) {
						tv_class_time.setText(timeInfo.getShow());
					} else {
						tv_class_time.setText("");
					}
					tv_attend_class_num.setText(classInfo.getPnum());
					// Live status 2 gets the color_16 background. Every other status value,
					// including 0 and negatives, gets color_6.
					if (status == 2) {
						tv_class_livename.setBackgroundResource(R.color.color_16);
					} else {
						tv_class_livename
								.setBackgroundResource(R.color.color_6);
					}
					tv_class_livename.setText(classInfo.getLivename());
				}
				if (teacherInfo != null) {
					tv_teacher_seniority.setText(teacherInfo.getSeniority());
					tv_teacher_title.setText(teacherInfo.getTtitle());
				}
				// The level, nickname, title and round avatar all come from the teacher's user
				// account, not from TeacherIndexInfo.
				if (userInfo != null) {
					slv_level.setScore(userInfo.getLevel());
					tv_teacher_name.setText(userInfo.getNickName());
					tv_user_title.setText(userInfo.getTitle());
					mImageNotifyer.loadShowImage(Invoker, userInfo,
							gicv_head, R.drawable.bg_yuanhuanchongtu);
				}
				
				
				// The check icon is set on every bind from isSelected, so a recycled card shows
				// the current item's state.
				if(info.isSelected()){
					iv_multiple_choose.setImageResource(R.drawable.icon_gongxiang_sel);
				}else{
				    iv_multiple_choose.setImageResource(R.drawable.icon_danxuanti);
				}
				ll_select.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reports the tap as ListItemOperate with arg 5, this row's position and
						// the whole TutorshipIndexInfo.
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate, 5, position, info);
							
					}
				});
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}

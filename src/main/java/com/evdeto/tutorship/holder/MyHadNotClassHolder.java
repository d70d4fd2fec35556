/*
 * Binds one tutorship row from a TutorshipIndexInfo: status, reason, a colored class-type label,
 * class time, knowledge and detail key/value pairs, a teacher avatar and a combined name/group
 * line. The TeacherClassInfo is read first and its group kept in a local that the teacher section
 * later joins to the nickname. Each section is written only when its source is present or passes
 * Validator.isEffective.
 */
package com.evdeto.tutorship.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.ClassTimeInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.Validator;

public class MyHadNotClassHolder extends GenViewHolder{
	
	Context context;
	
	TextView tv_type;
	TextView tv_state;
	TextView tv_name_group;
	TextView tv_class_time;
	TextView tv_knowledge_key;
	TextView tv_knowledge_value;
	TextView tv_detail_key;
	TextView tv_detail_value;

	TextView tv_reason;
	
	
	GenImageCircleView gicv_head;
	
	public MyHadNotClassHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			imageview = (GenImageView) convertView.findViewById(R.id.gicv_head);
			tv_name_group = (TextView) convertView.findViewById(R.id.tv_name_group);
			tv_class_time = (TextView) convertView.findViewById(R.id.tv_class_time);
			tv_knowledge_key = (TextView) convertView.findViewById(R.id.tv_knowledge_key);
			tv_knowledge_value = (TextView) convertView.findViewById(R.id.tv_knowledge_value);
			tv_detail_key = (TextView) convertView.findViewById(R.id.tv_detail_key);
			tv_detail_value = (TextView) convertView.findViewById(R.id.tv_detail_value);
			
			tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final TutorshipIndexInfo info = (TutorshipIndexInfo) Info;
			// Fields whose source is missing are skipped rather than cleared, so a recycled row
			// keeps the previous item's text in them, as with status and reason here.
			if (info != null) {
				//状态
				if(Validator.isEffective(info.getStatus())){
					tv_state.setText(info.getStatus());
				}
				if(Validator.isEffective(info.getDelReason())){
					tv_reason.setText(info.getDelReason());
				}
				
				String group = null;
				TeacherClassInfo classInfo = info.getTeacherClassInfo();
				if(classInfo != null){
					//科目和群
					int type = classInfo.getType();
					tv_type.setText(classInfo.getTname());
					
					//按课程类型设置标签背景色
					if(1 == type || 3 == type){
						// The type picks the label color: 1 or 3 gives color_39, 8 or 10 gives
						// color_40, and 5, 6, 7 or 9 gives color_41.
						tv_type.setBackgroundColor(context.getResources().getColor(R.color.color_39));
					}
					else if(8 == type || 10 == type){
						tv_type.setBackgroundColor(context.getResources().getColor(R.color.color_40));
					}
					else if(5 == type || 6 == type || 7 == type || 9 == type){
						tv_type.setBackgroundColor(context.getResources().getColor(R.color.color_41));
					}
					else{
						// Any other type, such as 0, 2 or 4, falls back to color_39, the same as
						// types 1 and 3.
						tv_type.setBackgroundColor(context.getResources().getColor(R.color.color_39));
					}
					
					ClassTimeInfo timeInfo = classInfo.getTimeInfo();
					if(timeInfo != null){
						tv_class_time.setText(timeInfo.getShow());
					}
					
					//知识版本名称:知识版本
					if(classInfo.getKnowledge() != null){
						// The key gets " : " appended, so a name "A" shows as "A : " beside its
						// value.
						tv_knowledge_key.setText(classInfo.getKnowledge().getName() + " : ");
						tv_knowledge_value.setText(classInfo.getKnowledge().getValue());
					}
					//清单名称 ： 清单
					if(classInfo.getDetail() != null){
						tv_detail_key.setText(classInfo.getDetail().getName() + " : ");
						tv_detail_value.setText(classInfo.getDetail().getValue());
					}
					
					// Kept for the teacher section below; it stays null when there is no class
					// info.
					group = classInfo.getGroup();
				}
				
				
				
				//家教详情
				TeacherIndexInfo teacherIndex = info.getTeacherInfo();
				// Without teacher info the avatar and the name line keep their previous content.
				if(teacherIndex != null){
					Notifyer.loadShowImage(Invoker, teacherIndex, imageview, R.drawable.bg_yuanhuanchongtu);
					//name_group
					String name_group = null;
					if(teacherIndex.getUserInfo() != null){
						name_group = teacherIndex.getUserInfo().getNickName();
					}
					if(Validator.isEffective(group)){
						// Nickname "A" with group "G" gives "A - G"; a null nickname gives just
						// "G"; a group that fails isEffective leaves the nickname alone, which may
						// itself be null.
						name_group = name_group == null ? group : name_group + " - "+group;
					}
					
					tv_name_group.setText(name_group);
				}
				
			}
		} catch (Exception e) {
			// Any exception, such as a failed cast, is printed and swallowed, leaving the row
			// partly bound.
			e.printStackTrace();
		}
	}
}

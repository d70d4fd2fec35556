/*
 * Binds one cell of a horizontal list that shows either an exam paper or a practice class. The
 * constructor caches the views and sizes the corner badge once. setInfo then picks a branch by the
 * item's runtime type and sets text and visibility. For classes it also asks the passed
 * ImagesNotifyer to load the background and the teacher's avatar. Any other item type hides the
 * score flag, the badge and the head area.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.ExamPaperInfo;
import com.evdeto.exam.info.SimLyClassInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.WaterMarkView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class SimulationHlistItemHolder extends GenViewHolder  {
	Context context;
	LinearLayout lL_head;
	TextView tv_flag;
	// 头像
	GenImageCircleView gicv_head;
	// 红点
	WaterMarkView watermark_point;
	/**
	 * Side length in pixels of the square badge. It is computed once in the constructor and reused
	 * to resize the badge bitmap on every bind.
	 */
	int wMarkViewWidth;
	
	public SimulationHlistItemHolder(View convertView, boolean isShowImage,
			Context con) {
		if (null != convertView) {
			context = con;
			imageview = (GenImageView) convertView.findViewById(R.id.giv_background);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			gicv_head = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			lL_head = (LinearLayout) convertView.findViewById(R.id.lL_head);
			tv_flag = (TextView)convertView.findViewById(R.id.tv_flag);
			watermark_point = (WaterMarkView) convertView.findViewById(R.id.watermark_point);
			//计算数字的最大宽度
			HardWare.getScale(1.0 / 7, 1.0);
			int[] scales = HardWare.getScale(1.0 / 13, 1.0);
			// The first element of the getScale result plus dip2px(context, 10). The badge's
			// layout params take this value for both width and height, so the badge stays square.
			wMarkViewWidth = scales[0] + HardWare.dip2px(context, 10);
			watermark_point.getLayoutParams().width = wMarkViewWidth;
			watermark_point.getLayoutParams().height = wMarkViewWidth;
			watermark_point.setTextSize(10);
			watermark_point.setMarkScaleType(3);
		}
	}
	
	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		if (null != Info) {
			try {
				if(Info instanceof ExamPaperInfo){
					ExamPaperInfo examPaperInfo = (ExamPaperInfo)Info;
					nameview.setText(examPaperInfo.getName());					
					tv_flag.setText(examPaperInfo.getMyscore());
					// The score shows only when Validator.isEffective accepts it; otherwise the
					// flag is set to GONE and removed from the layout.
					tv_flag.setVisibility(Validator.isEffective(examPaperInfo.getMyscore())?View.VISIBLE:View.GONE);
					lL_head.setVisibility(View.GONE);					
				}else if(Info instanceof SimLyClassInfo){
					SimLyClassInfo simClassInfo = (SimLyClassInfo)Info;
					//老师所带班级信息
					TeacherClassInfo tcInfo = simClassInfo.getTcInfo();
					if(null != tcInfo){
						nameview.setText(tcInfo.getGroup());	
						watermark_point.setVisibility(View.VISIBLE);
						watermark_point.setWaterMarkView(R.drawable.icon_lvbiaoqian_zuo, tcInfo.getRemark(), context.getResources().getColor(R.color.color_11), 1);
						watermark_point.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
						// Final visibility follows the remark: the badge is configured first, then
						// hidden if Validator.isEffective rejects the remark.
						watermark_point.setVisibility(Validator.isEffective(tcInfo.getRemark())?View.VISIBLE:View.GONE);
						lL_head.setVisibility(View.VISIBLE);						
					}else{
                        // Without teacher-class info, the badge and head area are hidden, so a
                        // recycled cell does not show the last class's data.
                        watermark_point.setVisibility(View.GONE);								
                        lL_head.setVisibility(View.GONE);
					}
					//背景图
					if(null != tcInfo){
						Notifyer.loadShowImage(Invoker, tcInfo.getBgurl(),
					    		imageview, R.drawable.bg_huanchongtu);
					}
					//老师头像
					UserInfo uInfo  = simClassInfo.getuInfo();
					// The avatar request runs whether or not tcInfo is null. It uses the UserInfo
					// as the ImageAble source with the round placeholder.
					Notifyer.loadShowImage(Invoker, uInfo, gicv_head,
							R.drawable.bg_yuanhuanchongtu);	
				}else{
					tv_flag.setVisibility(View.GONE);
					watermark_point.setVisibility(View.GONE);							
					lL_head.setVisibility(View.GONE);					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

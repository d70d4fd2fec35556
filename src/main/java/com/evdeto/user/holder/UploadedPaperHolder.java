/*
 * Binds an uploadedPaperInfo to a row with a paper image, a rank watermark, the paper name, a time
 * and a stage. The constructor sizes the image by a ratio and makes the watermark a square,
 * storing its side in wMarkViewWidth; setInfo reuses that side when it resizes the watermark
 * bitmap. Each of the four data fields is shown only when Validator.isEffective accepts it and is
 * set to GONE otherwise, so a recycled row does not keep values from an earlier item.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.info.uploadedPaperInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.WaterMarkView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class UploadedPaperHolder extends GenViewHolder {

	Context				context;

	WaterMarkView watermark_rank;
	
	TextView			tv_time;
	
	TextView			tv_state;
	
	/**
	 * Side length in pixels of the square rank watermark, computed once in the constructor.
	 */
	int wMarkViewWidth;
	
	public UploadedPaperHolder(View convertView, boolean isShowImage,
			Context con) {
		if (convertView != null) {
			this.context = con;
			this.watermark_rank = (WaterMarkView) convertView.findViewById(R.id.watermark_rank);
			
			this.imageview = (GenImageView) convertView.findViewById(R.id.giv_paper);

			this.nameview = (TextView) convertView.findViewById(R.id.tv_paper_name);
			
			this.tv_time  = (TextView) convertView.findViewById(R.id.tv_time);
			
			this.tv_state  = (TextView) convertView.findViewById(R.id.tv_state);
			
			//比例尺寸
			HardWare.setViewLayoutParams(this.imageview, 0.203125	, 1);
			
			// The side is the first element of the HardWare.getScale result plus 10 dp converted
			// to pixels; that conversion needs the context assigned above.
			wMarkViewWidth = HardWare.getScale(0.07692307692307693,1)[0] + HardWare.dip2px(context, 10);
			this.watermark_rank.getLayoutParams().width = wMarkViewWidth;
			this.watermark_rank.getLayoutParams().height = wMarkViewWidth;
			
			this.watermark_rank.setTextSize(10);
			this.watermark_rank.setMarkScaleType(3);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);

		try {
			uploadedPaperInfo info = (uploadedPaperInfo) Info;
			if (info != null) {
				//显示排名
				if(Validator.isEffective(info.getLpoint())){
					watermark_rank.setVisibility(View.VISIBLE);
					this.watermark_rank.setWaterMarkView(R.drawable.icon_lvbiaoqian_cheng,info.getLpoint(),context.getResources().getColor(R.color.color_11), 1);	
					// The bitmap is resized to the same side as the layout set in the constructor,
					// so it fills the square.
					this.watermark_rank.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
				}else{
					watermark_rank.setVisibility(View.GONE);
				}
				
				//显示试卷名称
				if(Validator.isEffective(info.getName())){
					nameview.setVisibility(View.VISIBLE);
					nameview.setText(info.getName());
				}else{
					nameview.setVisibility(View.GONE);
				}
				
				//显示时间
				if(Validator.isEffective(info.getTime())){
					this.tv_time.setVisibility(View.VISIBLE);
					this.tv_time.setText(info.getTime());
				}else{
					this.tv_time.setVisibility(View.GONE);
				}
				
				
				//显示状态
				if(Validator.isEffective(info.getStage())){
					this.tv_state.setVisibility(View.VISIBLE);
					this.tv_state.setText(info.getStage());
				}else{
					this.tv_state.setVisibility(View.GONE);
				}
				// FIT_XY stretches the loaded image to the view's bounds regardless of its aspect
				// ratio.
				this.imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

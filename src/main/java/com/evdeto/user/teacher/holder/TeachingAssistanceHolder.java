/*
 * Binds one teaching-material category row: an image, an import button and a delete button. The
 * image's scale type and background depend on the category type. Import is throttled: a click
 * disables the button and posts operation 5. A one-second Timer then posts an UpdataUI message
 * carrying the button to the Handler. Delete posts operation 4.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

import java.util.Timer;
import java.util.TimerTask;

public class TeachingAssistanceHolder extends GenViewHolder {

	Context context;
	Button btn_import;
	Button btn_delete;

	public TeachingAssistanceHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			imageview = (GenImageView) convertView.findViewById(R.id.giv_exam);
			btn_import = (Button) convertView.findViewById(R.id.btn_import);
			btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
			// The image and import button are sized through HardWare.setViewLayoutParams with
			// fixed ratios, once per holder rather than per bind.
			HardWare.setViewLayoutParams(imageview, 0.28125, 1d);
			HardWare.setViewLayoutParams(btn_import,0.28125,0.2777777777777778);
			btn_import.setBackgroundResource(R.drawable.bg_c4_c6);
			// The text colour is a colour state list, so it follows the button's enabled and
			// pressed states.
			btn_import.setTextColor(context.getResources().getColorStateList(R.color.tx_c8_c11));
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final CategoryInfo info = (CategoryInfo) Info;
			if (null != info) {
				btn_import.setOnClickListener(null);
				btn_delete.setOnClickListener(null);
				// Re-enabled on every bind, so a reused row does not stay disabled after a
				// previous item's click.
				btn_import.setEnabled(true);
				// Type 2 uses CENTER_INSIDE on a plain colour background; every other type is
				// fitted with FIT_CENTER on a shaped background.
				if(2 == info.getType()){
					imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				    imageview.setBackgroundResource(R.color.color_29);
				}else{
					imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageview.setBackgroundResource(R.drawable.shape_re_r0_cts4);
				}
				btn_import.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabled first, so a second tap within the delay cannot post operation 5
						// again.
						btn_import.setEnabled(false);
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
								5, position, info);
						// hand the button back after a second so it can be re-enabled
						 final Timer timer = new Timer();
						 // The TimerTask runs on the Timer's own thread, where Android does not
						 // allow view changes. So it only posts a message (args 3 and 1, plus the
						 // button), and cancel() then ends that thread.
						 timer.schedule(new TimerTask() {
								@Override
								public void run() {
									HardWare.sendMessage(Invoker, MessageConstant.UpdataUI,3, 1, btn_import);
									timer.cancel();
								}
							},1000);
					
					}
				});
				btn_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Delete posts operation 4 at once, with no throttling or disabling.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
								4, position, info);
					}
				});
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

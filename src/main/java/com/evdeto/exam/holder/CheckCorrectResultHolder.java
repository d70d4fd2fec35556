/*
 * Fills a correction-result row from a PaperCorrectInfo: the user's nickname, score and time, plus
 * a button whose state depends on whether the paper has been corrected. The button and the whole
 * row each send a ListItemOperate message to the Invoker handler, with operation 5 and 0
 * respectively, passing the bound item. The listeners are replaced on every bind, so each click
 * carries the item currently shown. Exceptions while binding are printed and swallowed, and a null
 * item leaves the row unchanged.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.PaperCorrectInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class CheckCorrectResultHolder extends GenViewHolder {
	Context context;

	public CheckCorrectResultHolder(View convertView, boolean isShowImage,
			Context con) {
		super();
		// With no view, the widget fields stay null and a later setInfo call fails inside its try
		// block.
		if(convertView == null) return;
		context = con;
		imageview = (GenImageView) convertView.findViewById(R.id.gicv_head);
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		HardWare.setViewLayoutParams(imageview, 0.15625, 1);
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_score = (TextView) convertView.findViewById(R.id.tv_score);
		btn_correct = (Button) convertView.findViewById(R.id.btn_correct);
		tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		lL_item = convertView.findViewById(R.id.lL_item);
	}

	@Override
	public void setInfo(ImageAble Info, int position,
			Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		if(Info != null){
			try{
				PaperCorrectInfo info = (PaperCorrectInfo)Info;
				final UserInfo user = info.getUser();
				// A row whose item has no user shows no name.
				if(user != null){
					tv_name.setText(user.getNickName());
				}
				else{
					tv_name.setText("");
				}
				tv_score.setText(info.getScore());
				tv_time.setText(info.getTime());
				// A corrected paper enables the button with the view-result label; otherwise the
				// button is disabled and shows the waiting label, so it cannot send operation 5.
				if(info.isCorrect()){
					btn_correct.setEnabled(true);
					btn_correct.setText(HardWare.getString(context, R.string.view_correct_result));
				}
				else{
					btn_correct.setEnabled(false);
					btn_correct.setText(HardWare.getString(context, R.string.waiting_correct));
				}
				btn_correct.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(GenConstant.DEBUG) Log.d(TAG, "btn_correct click invoker : " + String.valueOf(Invoker));
						// Operation 5 with arg2 -1 passes the row's PaperCorrectInfo to the list's
						// handler.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5, -1, info);
					}
				});
				lL_item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(GenConstant.DEBUG) Log.d(TAG, "GenListItem click invoker : " + String.valueOf(Invoker));
						// Operation 0 is sent for a tap anywhere on the item layout.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 0, -1, info);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	private TextView tv_name;
	private TextView tv_score;
	private Button btn_correct;
	private TextView tv_time;
	private View lL_item;
}

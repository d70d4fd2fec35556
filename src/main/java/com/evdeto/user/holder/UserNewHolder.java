/*
 * Binds a friend-request user row: the nickname, and either a status label or agree/reject
 * buttons, chosen by the friend status. Agree and reject each post ListItemOperate to the Handler
 * with arg 11 or 12, arg -1 and the UserInfo. The row position isn't passed, so the receiver must
 * identify the user from the info object.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class UserNewHolder extends GenViewHolder {
	Context context;
	Button btn_agree,btn_reject;
	TextView tv_statue;
	public UserNewHolder(View convertView, boolean isShowImage, Context con)
	{
		if( null != convertView )
		{
			context=con;
			//视图（UI）组件搜索
			imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			btn_agree = (Button) convertView.findViewById(R.id.btn_agree);
			btn_reject = (Button) convertView.findViewById(R.id.btn_reject);
			tv_statue = (TextView) convertView.findViewById(R.id.tv_statue);
		}
	}
	
	@Override
	public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final UserInfo info = (UserInfo)Info;
			if (info!=null) {
				// Clearing the listeners first means that if a later step throws, a reused row
				// keeps no listener from its previous user.
				btn_agree.setOnClickListener(null);
				btn_reject.setOnClickListener(null);
				nameview.setText(info.getNickName());
				// friend request status: pending states show the agree/reject buttons
				switch (info.getFirendStatus()) {
				// Statuses 2 to 5 each hide both buttons and show one fixed string. Any other
				// value, such as 0, 1 or a negative, shows the buttons and hides the label.
				case 2:
					btn_agree.setVisibility(View.GONE);
					btn_reject.setVisibility(View.GONE);
					tv_statue.setVisibility(View.VISIBLE);
					tv_statue.setText(HardWare.getString(context, R.string.wait4agree));
					break;
				case 3:
					btn_agree.setVisibility(View.GONE);
					btn_reject.setVisibility(View.GONE);
					tv_statue.setVisibility(View.VISIBLE);
					tv_statue.setText(HardWare.getString(context, R.string.passed));
					break;
				case 4:
					btn_agree.setVisibility(View.GONE);
					btn_reject.setVisibility(View.GONE);
					tv_statue.setVisibility(View.VISIBLE);
					tv_statue.setText(HardWare.getString(context, R.string.reject_by_you));
					break;
				case 5:
					btn_agree.setVisibility(View.GONE);
					btn_reject.setVisibility(View.GONE);
					tv_statue.setVisibility(View.VISIBLE);
					tv_statue.setText(HardWare.getString(context, R.string.unpass));
					break;
				default:
					btn_agree.setVisibility(View.VISIBLE);
					btn_reject.setVisibility(View.VISIBLE);
					tv_statue.setVisibility(View.GONE);
					break;
				}
				// The listeners are attached even when the buttons are hidden; they only fire once
				// the buttons are visible.
				btn_agree.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Arg 11 means agree and the reject button below sends 12. The -1 stands
						// in for a row position, so the receiver has no index.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 11, -1,
								info);
					}
				});
				btn_reject.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 12, -1,
								info);
					}
				});
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}

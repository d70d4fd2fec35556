/*
 * Binds a row that shows either a ReceiveGreetingInfo or a CategoryInfo, chosen by the item's
 * runtime type. A ReceiveGreetingInfo fills the avatar, nickname and time from its user. A
 * CategoryInfo fills the name, a value shown in the time slot, and its own image. In both cases
 * the review button starts GreetingDetailActivity with the holder's Context. Items of any other
 * type leave the row and its old listener untouched.
 */
package com.evdeto.redenvelopegreeting.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.redenvelopegreeting.GreetingDetailActivity;
import com.evdeto.redenvelopegreeting.info.ReceiveGreetingInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class ReceiveSendGreetingHolder extends GenViewHolder {
    private Context context;
    private GenImageCircleView giv_greeting;
    private TextView tv_item_name, tv_item_time;
    private Button btn_review;
    
    public ReceiveSendGreetingHolder(View convertView, boolean isShowImage, Context con) {
        context = con;
        giv_greeting = (GenImageCircleView)convertView.findViewById(R.id.giv_greeting);
        tv_item_name = (TextView)convertView.findViewById(R.id.tv_item_name);
        tv_item_time = (TextView)convertView.findViewById(R.id.tv_item_time);
        btn_review   = (Button)convertView.findViewById(R.id.btn_review);
    }
    
    public void setInfo(ImageAble Info, final int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
        super.setInfo(Info, Position, Invoker, Notifyer, showImage);
        // A null Info skips all binding. The instanceof checks below also reject null, so this
        // check only makes that explicit.
        if (Info != null) {
            try {
                if (Info instanceof ReceiveGreetingInfo) {
                    final ReceiveGreetingInfo info = (ReceiveGreetingInfo) Info;
                    // getUser() is called again and again without a null check. A null user throws
                    // by the nickname line at the latest; the exception is caught below, and the
                    // time and button stay as before.
                    Notifyer.loadShowImage(Invoker, info.getUser(), giv_greeting, R.drawable.bg_yuanhuanchongtu);
                    tv_item_name.setText(info.getUser().getNickName());
                    tv_item_time.setText(info.getTime());
                    btn_review.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, GreetingDetailActivity.class);
                            // greetingtype tells the two kinds apart: 1 here, sent with a userid,
                            // and 2 in the CategoryInfo branch, sent without one.
                            intent.putExtra("greetingtype", 1);
                            intent.putExtra("gbid", info.getGbid());
                            intent.putExtra("userid",info.getUser().getUserId());
                            intent.putExtra("name", info.getUser().getNickName());
                            context.startActivity(intent);
                        }
                    });
                }else if (Info instanceof CategoryInfo) {
                    final CategoryInfo info = (CategoryInfo) Info;
                    tv_item_name.setText(info.getName());
                    // The value from getValue fills the time text, while the other branch puts
                    // getTime there.
                    tv_item_time.setText(info.getValue());
                    Notifyer.loadShowImage(Invoker, info, giv_greeting, R.drawable.bg_yuanhuanchongtu);
                    btn_review.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, GreetingDetailActivity.class);
                            intent.putExtra("greetingtype", 2);
                            // The category id is sent under the same gbid key that carries the
                            // greeting's id in the first branch.
                            intent.putExtra("gbid", info.getId());
                            intent.putExtra("name", info.getName());
                            context.startActivity(intent);
                        }
                    });
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

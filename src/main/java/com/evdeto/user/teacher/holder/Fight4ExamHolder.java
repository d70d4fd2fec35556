/*
 * Binds a list row whose name view shows the item's result and whose button reports taps back to
 * the list owner through a handler message. setInfo fills only the name and the button; it does
 * not write the other views found in the constructor.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class Fight4ExamHolder extends GenViewHolder {
    Context context;
    TextView tv_title;
    TextView tv_num;
    TextView tv_teacher;
    TextView tv_coin;
    Button btn_button;
    
    public Fight4ExamHolder(View convertView, boolean isShowImage, Context con) {
        if (null != convertView) {
            context = con;
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
            tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
            tv_coin = (TextView) convertView.findViewById(R.id.tv_coin);
            btn_button = (Button) convertView.findViewById(R.id.btn_button);
        }
    }

    @Override
    public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer,
            boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        final ImageAble info = Info;
        if (null != info) {
            try {
                // The old listener is cleared before the new one is set, so a recycled button only
                // acts for the item bound last.
                btn_button.setOnClickListener(null);
                // Concatenating with "" turns any result type into text; if getResult returns an
                // object that is null, the text reads "null".
                nameview.setText("" + info.getResult());
                btn_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The message carries ListItemOperate, the value 5, the row position and
                        // the item, so the handler can tell which row's button was pressed.
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5, position, info);
                    }
                });
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}

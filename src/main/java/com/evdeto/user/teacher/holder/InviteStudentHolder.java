/*
 * Binds a selectable student row for inviting, taking either a UserInfo directly or the UserInfo
 * inside a TeacherIndexInfo. Selection lives in the item's curUser flag: setInfo copies it to the
 * select view, and a tap on the select area flips the flag, updates the view and notifies the
 * handler. Because the flag is stored on the item, the choice survives view recycling.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class InviteStudentHolder extends GenViewHolder {
    Context context;
    TextView tv_select;
    private RelativeLayout rL_select;

    public InviteStudentHolder(View convertView, boolean isShowImage, Context con) {
        if (null != convertView) {
            context = con;
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
            tv_select = (TextView) convertView.findViewById(R.id.tv_select);
            rL_select = (RelativeLayout) convertView.findViewById(R.id.rL_select);
            imageview = (GenImageView) convertView.findViewById(R.id.gicv_head);
        }
    }

    @Override
    public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer,
            boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            UserInfo tempinfo = null;
            if (Info instanceof UserInfo) {
                tempinfo = (UserInfo) Info;
            } else if (Info instanceof TeacherIndexInfo) {
                TeacherIndexInfo temp = (TeacherIndexInfo) Info;
                tempinfo = temp.getUserInfo();
            }

            if (null != tempinfo) {
                final UserInfo info = tempinfo;
                nameview.setText(info.getNickName());
                tv_select.setSelected(info.isCurUser());
                rL_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped before the view reads it, so the view and the item
                        // stay in step; two taps return both to where they started.
                        info.setCurUser(!info.isCurUser());
                        tv_select.setSelected(info.isCurUser());
                        // The position sent is -1 rather than the row position, so the handler
                        // must identify the student from the item itself.
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5, -1, info);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

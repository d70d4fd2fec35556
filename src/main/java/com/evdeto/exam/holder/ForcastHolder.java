/*
 * Binds a ForcastIndexInfo to a row with the exam paper title, a teacher name, a SmartLevelView
 * score, and practice and explain buttons. setInfo clears both button listeners, fills the views,
 * and enables explain only when isHasClass is true. It then binds the buttons to send
 * ListItemOperate codes 2 and 3 through the Invoker handler, with position -1 and the item. Only
 * the title has a fallback; the other fields are copied straight from the info.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.ExamPaperInfo;
import com.evdeto.exam.info.ForcastIndexInfo;
import com.zenvitor.library.commom.view.SmartLevelView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class ForcastHolder extends GenViewHolder {
    Context context;
    TextView tv_name;
    SmartLevelView slv_level;
    Button btn_practice;
    Button btn_explain;

    public ForcastHolder(View convertView, boolean isShowImage,
            Context con) {
        if (convertView != null) {
            this.context = con;
            // The title goes into the base nameview field, while the teacher name uses the
            // separate tv_name field.
            nameview = (TextView)convertView.findViewById(R.id.tv_title);
            tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            slv_level = (SmartLevelView)convertView.findViewById(R.id.slv_level);
            btn_practice = (Button)convertView.findViewById(R.id.btn_practice);
            btn_explain = (Button)convertView.findViewById(R.id.btn_explain);
            
        }
    }

    @Override
    public void setInfo(ImageAble Info, int position, final Handler Invoker,
            ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
       try {
           // The cast is inside the try, so an item of another type is printed, and the row keeps
           // its earlier content.
           final ForcastIndexInfo info = (ForcastIndexInfo)Info;
           if (info != null) {
               btn_practice.setOnClickListener(null);
               btn_explain.setOnClickListener(null);
            
            ExamPaperInfo exam = info.getEpInfo();
            // A missing paper sets the title to empty text, so a recycled row does not keep the
            // previous exam's name.
            if(exam != null){
                nameview.setText(exam.getName());
            }else {
                nameview.setText("");
            }
            
            
            tv_name.setText(info.getTeacherName());
            slv_level.setScore(info.getTeacherLevel());
            // A disabled button receives no taps, so code 3 is sent only for items whose
            // isHasClass is true.
            btn_explain.setEnabled(info.isHasClass());
            
            btn_practice.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Position -1 is sent, so the receiver identifies the row only through the
                    // captured ForcastIndexInfo.
                    HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
                            2,
                            -1, info);
                }
            });
            btn_explain.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
                            3,
                            -1, info);
                }
            });
            
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

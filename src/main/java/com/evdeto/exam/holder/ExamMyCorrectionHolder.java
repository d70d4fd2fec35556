/*
 * Binds a DepotInfo to a correction list row. The row shows the submitter, a tip, the submission
 * time, what was submitted, and a button whose label and background follow the correction state. A
 * correct value of 1, or any value other than 1 or 2, uses the same background and hides the
 * score; these cases differ only in the label. A value of 2 shows the score with a different
 * background. The button and the whole item send ListItemOperate codes 5 and 0 through the Invoker
 * handler, each with position -1 and the DepotInfo.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class ExamMyCorrectionHolder extends GenViewHolder {
    Context context;
    private TextView mTv_name;
    private TextView mTv_tip;
    private Button mBtn_subject;
    private TextView mTv_time;
    private TextView tv_score;
    private TextView mTv_content;
    private View lL_item;

    public ExamMyCorrectionHolder(View convertView, boolean isShowImage,
            Context con) {
        if (convertView != null) {
            this.context = con;
            imageview = (GenImageView) convertView.findViewById(R.id.gicv_head);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            HardWare.setViewLayoutParams(imageview, 0.15625, 1.0);
            mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mTv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
            mBtn_subject = (Button) convertView.findViewById(R.id.btn_subject);
            mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            mTv_content = (TextView) convertView.findViewById(R.id.tv_content);

            lL_item = convertView.findViewById(R.id.lL_item);
        }
    }

    @Override
    public void setInfo(final ImageAble Info, int position, final Handler Invoker,
            ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        if (Info != null) {
            try {
                // The cast is inside the try, so an item that is not a DepotInfo is caught and
                // printed, and the row keeps its previous content.
                final DepotInfo info = (DepotInfo) Info;
                PaperInfo paper = info.getPaper();
                SmlSubjectInfo smlSubject = info.getSmlSubject();
                UserInfo userinfo = info.getUser();

                mTv_tip.setText(info.getLpointmsg());
                // For example, correct 1 gives the continue_correct label and correct 0 gives
                // rightnow_correct; both hide the score.
                if (1 == info.getCorrect()) {
                    mBtn_subject.setText(HardWare.getString(
                            context, R.string.continue_correct));
                    mBtn_subject
                            .setBackgroundResource(R.drawable.bg_r5_c16_c21_c4);
                    tv_score.setVisibility(View.GONE);
                } else if (2 == info
                        .getCorrect()) {
                    //全批改
                    mBtn_subject.setText(HardWare.getString(
                            context, R.string.view_paper));
                    mBtn_subject.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
                    tv_score.setText(info.getScore());
                    tv_score.setVisibility(View.VISIBLE);
                } else {
                    
                    mBtn_subject.setText(HardWare
                            .getString(context, R.string.rightnow_correct));
                    mBtn_subject
                            .setBackgroundResource(R.drawable.bg_r5_c16_c21_c4);
                    tv_score.setVisibility(View.GONE);
                }
                // The fixed label is joined to the time by string concatenation, so a null time
                // shows as the text null.
                mTv_time.setText("交卷时间： "+info.getTime());
                // A small subject takes priority: its origin paper's name is shown with the
                // subject label. The depot's paper name and the paper label are used only when
                // there is no small subject.
                if(smlSubject != null){
                    mTv_content.setText(HardWare.getString(
                            context, R.string.papertype_subject)+" "+smlSubject.getOriginPaper().getName());
                }else {
                    mTv_content.setText(HardWare.getString(
                            context, R.string.papertype_paper)+" "+paper.getName());
                }
                // A null user shows an empty name and the listeners below still bind to this item.
                mTv_name.setText(userinfo != null ? userinfo.getNickName() : "");
                mBtn_subject.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sends -1 instead of the row position, so the receiver identifies the row
                        // only by the captured DepotInfo.
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
                                5, -1,
                                info);
                    }
                });
                lL_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap on the whole item sends code 0 with the same -1 position and the
                        // same info as the button.
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
                                0,
                                -1, info);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

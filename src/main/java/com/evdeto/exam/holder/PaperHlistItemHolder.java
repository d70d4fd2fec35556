/*
 * Binds one card of a horizontal paper list from a PaperInfo: like, done and comment counts, the
 * paper name and a flag label, each hidden when its value is not effective. Like counts of 10000
 * or more are shown divided by 10000 with the 万 suffix. Tapping the scholarship rank area builds a
 * URL from the paper's ppid and starts GenSmartHtmlActivity with that URL and a localized title.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.PaperInfo;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class PaperHlistItemHolder extends GenViewHolder {
    Context context;
    TextView tv_paper_name;
    TextView tv_flag;
    TextView tv_like_num;
    TextView tv_do_num;
    TextView tv_comment_num;
    LinearLayout lL_schalarship_rank;

    public PaperHlistItemHolder(View convertView, boolean isShowImage, Context con) {
        if (convertView != null) {
            context = con;
            imageview = (GenImageView) convertView.findViewById(R.id.giv_background);
            tv_like_num = (TextView) convertView.findViewById(R.id.tv_like_num);
            tv_do_num = (TextView) convertView.findViewById(R.id.tv_do_num);
            tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            tv_paper_name = (TextView) convertView.findViewById(R.id.tv_paper_name);
            tv_flag = (TextView) convertView.findViewById(R.id.tv_flag);
            lL_schalarship_rank = (LinearLayout) convertView.findViewById(R.id.lL_schalarship_rank);
        }

    }

    @Override
    public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            final PaperInfo info = (PaperInfo) Info;
            if (info != null) {
                // The listener is cleared first, so that if a later step throws, the row does not
                // keep the listener, and thus the paper, from an earlier binding. The listener is
                // set again at the end.
                lL_schalarship_rank.setOnClickListener(null);
                // 点赞数
                if (Validator.isEffective(info.getAcclaim() + "")) {
                    // With an integer count, 25000 gives 25000 / 10000 = 2 and shows as the label,
                    // a space, then 2万, so the remainder is dropped. A count of 9999 takes the
                    // other branch and shows in full.
                    if (info.getAcclaim() >= 10000) {
                        tv_like_num.setText(HardWare.getString(context, R.string.exam_likes) + " " + info.getAcclaim() / 10000 + "万");
                    } else {
                        tv_like_num.setText(HardWare.getString(context, R.string.exam_likes) + " " + info.getAcclaim());
                    }
                    tv_like_num.setVisibility(View.VISIBLE);
                } else {
                    tv_like_num.setVisibility(View.GONE);
                }

                // 做过人数
                if (Validator.isEffective(info.getDone())) {
                    // Each count is shown as its localized label, a space and the value. A value
                    // Validator does not accept hides the view instead.
                    tv_do_num.setText(HardWare.getString(context, R.string.exam_done_count) + " " + info.getDone());
                    tv_do_num.setVisibility(View.VISIBLE);
                } else {
                    tv_do_num.setVisibility(View.GONE);
                }

                // 评论数
                if (Validator.isEffective(info.getComment())) {
                    tv_comment_num.setText(HardWare.getString(context, R.string.exam_comments) + " " + info.getComment());
                    tv_comment_num.setVisibility(View.VISIBLE);
                } else {
                    tv_comment_num.setVisibility(View.GONE);
                }

                // 试卷名称
                if (Validator.isEffective(info.getName())) {
                    tv_paper_name.setText(info.getName());
                    tv_paper_name.setVisibility(View.VISIBLE);
                } else {
                    tv_paper_name.setVisibility(View.GONE);
                }

                // 标签
                if (Validator.isEffective(info.getFlag())) {

                    tv_flag.setText(info.getFlag());
                    tv_flag.setVisibility(View.VISIBLE);
                } else {
                    tv_flag.setVisibility(View.GONE);
                }

                // The listener reads context and info when tapped, so the URL is built from the
                // ppid of the item bound when this listener was set.
                lL_schalarship_rank.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url = RemoteServer.getExamScholarshipUrl(context, info.getPpid());
                        Intent intent = new Intent(context, GenSmartHtmlActivity.class);
                        // The target activity receives the page address under "url" and its header
                        // text under "title".
                        intent.putExtra("url", url);
                        intent.putExtra("title", HardWare.getString(context, R.string.high_schalarship_rank));
                        context.startActivity(intent);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

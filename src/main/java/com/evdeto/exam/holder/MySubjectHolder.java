/*
 * Binds a selectable DepotInfo row that shows a title and a colored type label, chosen by whether
 * the item holds a subject or a paper. A subject row is titled with the name of its origin paper
 * and labeled with the subject2 string on color_16. A paper row uses the paper's own name with the
 * paper string on color_24. Tapping the row sends the item and its list position to the Invoker
 * handler.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class MySubjectHolder extends GenViewHolder {
    TextView tv_subject_title;
    TextView tv_subject_type;
    RelativeLayout rl_subject;
    Context context;

    public MySubjectHolder(View convertView, boolean isShowImage, Context con, int datatype) {
        if (convertView != null) {
            context = con;
            tv_subject_type = (TextView) convertView.findViewById(R.id.tv_subject_type);
            tv_subject_title = (TextView) convertView.findViewById(R.id.tv_subject_title);
            rl_subject = (RelativeLayout) convertView.findViewById(R.id.rl_subject);

        }
    }

    @Override
    public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        // If binding throws, the exception is caught here, and the selection
        // state and click listener are not updated for this row.
        try {
            final DepotInfo info = (DepotInfo) Info;
            if (info != null) {
                final PaperInfo paper = info.getPaper();
                final SmlSubjectInfo smlSubject = info.getSmlSubject();
                if (smlSubject != null) {
                    // A subject without an origin paper gets an empty title instead of keeping the
                    // previous row's text.
                    tv_subject_title.setText(smlSubject.getOriginPaper() != null ? smlSubject.getOriginPaper().getName() : "");
                    tv_subject_type.setBackgroundColor(context.getResources().getColor(R.color.color_16));
                    tv_subject_type.setText(context.getString(R.string.subject2));
                } else if (paper != null) {
                    tv_subject_title.setText(info.getPaper().getName());
                    tv_subject_type.setBackgroundColor(context.getResources().getColor(R.color.color_24));
                    tv_subject_type.setText(context.getString(R.string.paper));
                }

                // Selection is read from the item on each bind, so a reused view reflects the new
                // item's selection rather than the old one.
                rl_subject.setSelected(info.isSel());

                rl_subject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The other holders here pass -1, but this message carries the row
                        // position, captured as final when the listener was created.
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5, position, info);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

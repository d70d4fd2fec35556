/*
 * Binds a class-type list row: an image sized by fixed ratios, an intro rendered from HTML, and a
 * name that opens a sample page when tapped. The constructor looks up the views once, and setInfo
 * fills them for each item after the base class binding runs.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class AddClassHolder extends GenViewHolder {
    Context context;
    TextView tv_intro;

    public AddClassHolder(View convertView, boolean isShowImage, Context con) {
        if (null != convertView) {
            context = con;
            imageview = (GenImageView) convertView.findViewById(R.id.giv_classtype);
            nameview = (TextView) convertView.findViewById(R.id.tv_sample);
            tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            // The two ratios are passed as they stand, and the image is sized only once here, not
            // on each bind.
            HardWare.setViewLayoutParams(imageview, 0.14375, 0.9565217391304348);
        }
    }

    @Override
    public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer,
            boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            // An item that is not a ClassTypeInfo throws ClassCastException, which the catch below
            // prints, leaving the row as it was.
            final ClassTypeInfo info = (ClassTypeInfo) Info;
            if (null != info) {
                tv_intro.setText(Html.fromHtml(info.getIntro()));
                nameview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The activity is started from the context given to the constructor, so
                        // that context should be an Activity, because starting from another kind
                        // of context needs FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent(context, GenSmartHtmlActivity.class);
                        intent.putExtra("content", info.getSample());
                        intent.putExtra("title", HardWare.getString(context, R.string.lession_sample));
                        context.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Binds one entry of a horizontal school list from a CategoryInfo. The ImagesNotifyer loads its
 * image into giv_school, with the icon_xuexiaologo drawable passed along. The name is cut to at
 * most six characters, and the text view is hidden when no usable name remains.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.Validator;

public class SchoolHListItemHolder extends GenViewHolder {
    private GenImageView giv_school;
    TextView tv_school_name;
    Context context;

    public SchoolHListItemHolder(View convertView, boolean isShowImage, Context con) {
        if (convertView != null) {
            context = con;
            giv_school = (GenImageView) convertView.findViewById(R.id.giv_school);
            tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
        }

    }

    @Override
    public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            final CategoryInfo info = (CategoryInfo) Info;
            if (info != null) {
                // 图片
                Notifyer.loadShowImage(Invoker, info, giv_school, R.drawable.icon_xuexiaologo);
                // 名称
                String schoolName = info.getName();
                // Names longer than six characters keep only the first six, so an eight-character
                // name loses its last two, while a name of six or fewer is shown whole.
                if(Validator.isEffective(info.getName()) && schoolName.length() > 6) {
                    schoolName = schoolName.substring(0, 6);
                }
                // The check runs on the possibly shortened name; when the name fails it, the view
                // is hidden.
                if (Validator.isEffective(schoolName)) {
                    tv_school_name.setText(schoolName);
                    tv_school_name.setVisibility(View.VISIBLE);
                } else {
                    tv_school_name.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

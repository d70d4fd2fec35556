/*
 * Fills one ranking row for a scholarship entry. The constructor finds the avatar, rank badge and
 * text views, then sizes the avatar and badge from screen-relative scales. It also stores the
 * badge width so setInfo can resize the badge bitmap to the same square on every bind. setInfo
 * casts the bound item to ScholarshipIndexInfo and shows the badge only when there is a mark. It
 * fills the name and region from the attached user, or blanks them, and picks the content colour
 * from the holder type given at construction.
 */
package com.evdeto.scholarship.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.scholarship.info.ScholarshipIndexInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.WaterMarkView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class ScholarshipItemHolder extends GenViewHolder {

    WaterMarkView watermark_rank;
    TextView tv_city;
    TextView tv_score;
    TextView tv_money;
    TextView tv_content;

    Context context;
    int holdType;
    int wMarkViewWidth;

    /**
     * All fields stay null when convertView is null, so setInfo must only be called on holders
     * built from a real view.
     */
    public ScholarshipItemHolder(View convertView, boolean isShowImage, Context con, int holdtype) {
        if (convertView != null) {
            context = con;
            holdType = holdtype;
            watermark_rank = (WaterMarkView) convertView.findViewById(R.id.watermark_rank);
            imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
            tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            tv_content = (TextView) convertView.findViewById(R.id.tv_other);

            // 头像部分
            int[] scale = HardWare.getScale(0.1111111111111111, 1.0);
            // getScale returns a width and height pair in pixels, and the avatar's layout params
            // take both.
            imageview.getLayoutParams().width = scale[0];
            imageview.getLayoutParams().height = scale[1];


            // 排名部分
            scale = HardWare.getScale(0.07692307692307693, 1.0);
            // The badge is a square whose side is the scaled width plus 10 dip of padding; for
            // example, a scale of 40 px plus 30 px for 10 dip at density 3 gives 70 px.
            wMarkViewWidth = scale[0] + HardWare.dip2px(context, 10);
            watermark_rank.getLayoutParams().width = wMarkViewWidth;
            watermark_rank.getLayoutParams().height = wMarkViewWidth;
            watermark_rank.setTextSize(10);
            watermark_rank.setMarkScaleType(3);
        }
    }

    @Override
    public void setInfo(ImageAble Info, int position, Handler Invoker,
                        ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            ScholarshipIndexInfo info = (ScholarshipIndexInfo) Info;
            if (info != null) {
                // With no effective mark the badge is hidden, so a recycled row does not keep an
                // earlier entry's rank.
                if (Validator.isEffective(info.getMark())) {
                    watermark_rank.setVisibility(View.VISIBLE);
                    watermark_rank.setWaterMarkView(R.drawable.icon_lvbiaoqian_cheng, info.getMark(),
                            context.getResources().getColor(R.color.color_11), 1);
                    // The bitmap is resized on every bind to the stored square side, so it matches
                    // the layout size set in the constructor.
                    watermark_rank.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
                } else {
                    watermark_rank.setVisibility(View.GONE);
                }
                // Clearing both fields when there is no user stops a recycled row from showing the
                // previous entry's name and region.
                UserInfo user = info.getUserInfo();
                if (user != null) {
                    nameview.setText(user.getNickName());
                    tv_city.setText(user.getRegion());
                } else {
                    nameview.setText("");
                    tv_city.setText("");
                }
                // The score view is hidden when the score is not effective, but its text is still
                // set in either case.
                tv_score.setVisibility(Validator.isEffective(info.getScore()) ? View.VISIBLE : View.GONE);
                tv_score.setText(info.getScore());
                tv_money.setText(info.getMoney());
                tv_content.setText(info.getInfo());
                // Holder type 26 gets colour 7 for the content line, and every other type gets
                // colour 16.
                if (26 == holdType) {
                    tv_content.setTextColor(context.getResources().getColor(R.color.color_7));
                } else {
                    tv_content.setTextColor(context.getResources().getColor(R.color.color_16));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

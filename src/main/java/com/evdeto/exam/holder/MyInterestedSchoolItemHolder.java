/*
 * Binds one row of a school list from a SchoolInfo: an optional section title, a flag watermark,
 * the school name, a selectable toggle icon and one of two bottom dividers. The constructor looks
 * up the child views once and sizes the school icon and the square watermark from screen-based
 * scale helpers. setInfo runs on each bind and overwrites each piece of view state it touches,
 * because the holder can be reused for another item. Tapping the toggle does not change state
 * here; it forwards the bound item to the Invoker handler as a ListItemOperate message.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.SchoolInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.WaterMarkView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class MyInterestedSchoolItemHolder extends GenViewHolder {
    private TextView tv_title;
    private LinearLayout ll_title;
    private GenImageView giv_switch;
    private TextView tv_school_name;
    private WaterMarkView watermark_new_class;
    private View line_end;
    private View line_end_l10;
    /**
     * Side length in pixels of the square watermark. It is computed once in the constructor and
     * reused by setInfo to resize the flag bitmap to the same size.
     */
    int wMarkViewWidth;
    Context context;

    public MyInterestedSchoolItemHolder(View convertView, boolean isShowImage, Context con) {
        if (convertView != null) {
            context = con;
            ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            imageview = (GenImageView) convertView.findViewById(R.id.giv_school);
            watermark_new_class = (WaterMarkView) convertView.findViewById(R.id.watermark_new_class);
            tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
            giv_switch = (GenImageView) convertView.findViewById(R.id.giv_switch);
            line_end = convertView.findViewById(R.id.line_end);
            line_end_l10 = convertView.findViewById(R.id.line_end_l10);

            // 学校图标
            HardWare.setViewLayoutParams(imageview, 0.125, 1.0);
            // The ratio is 1/13. The first value HardWare.getScale returns for it is widened by
            // 10dp converted to pixels, and the result is used for both the width and the height.
            final double ratio = 0.07692307692307693;
            wMarkViewWidth = HardWare.getScale(ratio, 1.0)[0] + HardWare.dip2px(context, 10.0F);
            watermark_new_class.getLayoutParams().width = wMarkViewWidth;
            watermark_new_class.getLayoutParams().height = wMarkViewWidth;
            watermark_new_class.setTextSize(10);
            watermark_new_class.setMarkScaleType(3);
        }

    }

    @Override
    public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            final SchoolInfo info = (SchoolInfo) Info;
            // A null item leaves every view as the previous binding left it.
            if (info != null) {

                if (info.isNeedShowTitle()) {
                    ll_title.setVisibility(View.VISIBLE);
                    // Clearing the text when the level message is not effective keeps a reused row
                    // from showing the previous item's title.
                    if (Validator.isEffective(info.getLevelMsg()))
                        tv_title.setText(info.getLevelMsg());
                    else
                        tv_title.setText("");
                } else {
                    ll_title.setVisibility(View.GONE);
                }
                // 标签
                if (Validator.isEffective(info.getFlag())) {
                    watermark_new_class.setVisibility(View.VISIBLE);
                    watermark_new_class.setWaterMarkView(R.drawable.icon_lvbiaoqian_cheng, info.getFlag(), context.getResources().getColor(R.color.color_11), 1);
                    // The bitmap is resized to the same square size that the constructor gave the
                    // view's layout.
                    watermark_new_class.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
                } else {
                    watermark_new_class.setVisibility(View.GONE);
                }

                // 学校名称
                tv_school_name.setText(info.getName());

                if (info.isFav()) {
                    giv_switch.setSelected(true);
                } else {
                    giv_switch.setSelected(false);
                }

                // Exactly one divider is visible: the last item shows line_end, and every other
                // item shows line_end_l10.
                if(info.isLast()) {
                    line_end_l10.setVisibility(View.GONE);
                    line_end.setVisibility(View.VISIBLE);
                } else {
                    line_end_l10.setVisibility(View.VISIBLE);
                    line_end.setVisibility(View.GONE);
                }

                // The listener is replaced on each bind, so a click carries the info currently
                // bound rather than one captured by an earlier binding of this recycled view. The
                // message carries 5, -1 and the item.
                giv_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5, -1, info);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

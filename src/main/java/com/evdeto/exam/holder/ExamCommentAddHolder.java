/*
 * Binds one image cell with a delete button laid over it, for a list whose items are ImageAble
 * objects. The constructor finds the image and the button in the row view, crops and sizes the
 * image, and stores the holder type. setInfo later uses that type to pick the code it sends to the
 * Invoker handler when the button is tapped. An item with a positive drawable resource id is shown
 * on a transparent background with no delete button. Any other item gets a framed background and a
 * visible button.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class ExamCommentAddHolder extends GenViewHolder {
    Context context;
    Button btn_delete;
    int mHoldType;

    public ExamCommentAddHolder(View convertView, boolean isShowImage,
            Context con, int holdType) {
        // Assigned before the null check, so the holder type is kept even when no row view is
        // passed in.
        mHoldType = holdType;
        if (convertView != null) {
            this.context = con;
            imageview = (GenImageView) convertView
                    .findViewById(R.id.general_imageview);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Uses the same HardWare sizing factors as the comment picture holder, so both kinds
            // of cell have the same size.
            HardWare.setViewLayoutParams(imageview, 0.1875, 1.0);

            btn_delete = (Button) convertView
                    .findViewById(R.id.general_button);
            btn_delete.setBackgroundResource(R.drawable.icon_heichacha);

        }
    }

    @Override
    public void setInfo(final ImageAble Info, final int position, final Handler Invoker,
            ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        if (Info != null) {
            try {
                // Clears the listener left from an earlier item before binding again, because the
                // holder is reused for other positions.
                btn_delete.setOnClickListener(null);
                // An id of 0 or below takes the else branch and shows the delete button on the
                // framed background.
                if (Info.getDrawableResid() > 0) {
                    imageview.setBackgroundResource(R.color.color_transparent);
                    btn_delete.setVisibility(View.GONE);
                } else {
                    imageview.setBackgroundResource(R.drawable.shape_re_r0_cts4);
                    btn_delete.setVisibility(View.VISIBLE);
                }
                btn_delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // the message's second argument depends on the holder type
                        if(277 == mHoldType){
                            // The listener captures the final position and Info from this bind, so
                            // a tap reports the item that was bound at that moment.
                            HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 11,
                                    position, Info);
                        }else if(278 == mHoldType){
                            HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 12,
                                    position, Info);
                        }else {
                            HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 4,
                                    position, Info);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

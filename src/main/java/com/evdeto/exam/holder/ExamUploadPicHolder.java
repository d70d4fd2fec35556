/*
 * Binds an uploaded exam picture cell that has a delete button. The constructor sizes and crops
 * the image, gives it a framed background, hides the import button and shows the delete button, so
 * every cell it builds is in delete mode. setInfo expects a CategoryInfo. It binds the delete
 * button to send a ListItemOperate message with code 4, the row position and the item through the
 * Invoker handler.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class ExamUploadPicHolder extends GenViewHolder {
    Context context;
    Button btn_import;
    Button btn_delete;

    public ExamUploadPicHolder(View convertView, boolean isShowImage,
            Context con) {
        if (convertView != null) {
            this.context = con;
            imageview = (GenImageView) convertView.findViewById(R.id.giv_exam);
            btn_import = (Button) convertView.findViewById(R.id.btn_import);
            btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
            HardWare.setViewLayoutParams(imageview, 0.28125, 1.0);
            btn_import.setVisibility(View.GONE);
            // Visibility is fixed once here and never changed in setInfo, so reused cells keep
            // this import-hidden, delete-shown state.
            btn_delete.setVisibility(View.VISIBLE);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageview.setBackgroundResource(R.drawable.shape_re_r0_c11s5);
        }
    }

    @Override
    public void setInfo(ImageAble Info, final int position, final Handler Invoker,
            ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            // An item that is not a CategoryInfo throws on this cast; the catch prints it, and the
            // button keeps its previous listener.
            final CategoryInfo info = (CategoryInfo) Info;
            if (info != null) {
                btn_delete.setOnClickListener(null);
                btn_delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reports the position and item captured as finals at this bind, unlike
                        // the rows that send -1.
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
                                4, position, info);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

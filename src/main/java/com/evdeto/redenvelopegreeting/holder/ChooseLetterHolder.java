/*
 * Binds one row of a selectable category list from a CategoryInfo. It shows the name and the
 * selected state, and it hides the divider under the last item.
 */
package com.evdeto.redenvelopegreeting.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class ChooseLetterHolder extends GenViewHolder {
    private Context context;
    private ImageView iv_selected;
    View v_line;
    
    public ChooseLetterHolder(View convertView, boolean isShowImage, Context con) {
        context = con;
        nameview = (TextView)convertView.findViewById(R.id.tv_name);
        iv_selected = (ImageView)convertView.findViewById(R.id.iv_selected);
        v_line = convertView.findViewById(R.id.v_line);
    }
    
    /**
     * A null Info skips everything after the base call, so the row keeps the text and selection
     * state of whatever it showed before.
     */
    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
        super.setInfo(Info, Position, Invoker, Notifyer, showImage);
        if (Info != null) {
            try {
                CategoryInfo info = (CategoryInfo) Info;
                nameview.setText(info.getName());
                iv_selected.setSelected(info.isSel());
                // Setting VISIBLE in the else case is needed because a recycled view may come from
                // a last-row binding that set GONE. Without it, dividers would vanish from middle
                // rows.
                v_line.setVisibility(info.isLastObj() ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

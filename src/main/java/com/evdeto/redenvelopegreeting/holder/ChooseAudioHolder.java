/*
 * Binds one row of an audio choice list. The constructor caches a name text, a selection mark and
 * a listen control from the row view, and setInfo refills them from a GreetAudioInfo each time the
 * row is reused. Tapping the listen control sends a ListItemOperate message with operation code 3,
 * the row position and the item to the handler given to setInfo, so the code that owns that
 * handler decides what the tap does.
 */
package com.evdeto.redenvelopegreeting.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.redenvelopegreeting.info.GreetAudioInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class ChooseAudioHolder extends GenViewHolder {
    private Context context;
    TextView tv_listener;
    private ImageView iv_selected;
    public ChooseAudioHolder(View convertView, boolean isShowImage, Context con) {
        context = con;
        nameview = (TextView)convertView.findViewById(R.id.tv_name);
        iv_selected = (ImageView)convertView.findViewById(R.id.iv_selected);
        tv_listener = (TextView)convertView.findViewById(R.id.tv_listener);
    }
    
    /**
     * The base setInfo runs first, then the cast. An item that is not a GreetAudioInfo throws, is
     * caught and printed, and leaves the views as the previous binding set them.
     */
    public void setInfo(ImageAble Info, final int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
        super.setInfo(Info, Position, Invoker, Notifyer, showImage);
        if (Info != null) {
            try {
                final GreetAudioInfo info = (GreetAudioInfo) Info;
                nameview.setText(info.getName());
                iv_selected.setSelected(info.isSel());
                tv_listener.setSelected(info.isListening());
                // A new listener replaces the old one on every bind, so the captured info and
                // Position always belong to the row's current item and not to an item the recycled
                // view showed before.
                tv_listener.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 3, Position, info);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

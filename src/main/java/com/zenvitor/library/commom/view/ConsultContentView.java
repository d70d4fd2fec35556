/*
 * Shows the first question of a chat: its text, an optional audio clip and an optional grid of
 * images, each hidden when absent. The constructor inflates the layout and builds a Handler before
 * the views are found; setInfo then fills or hides each part. The image adapter gets that Handler
 * and an ImagesNotifyer, and when it receives an ImageChanged message carrying an image key, it
 * asks the notifier to refresh the views showing that image. Tapping a grid item opens a
 * full-screen image viewer at that position.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.chat.utils.SmileUtils;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.communication.MessageConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天显示第一条提问对话控件
 */
public class ConsultContentView extends LinearLayout {

	private TextView tv_content;
    private TextView tv_content_all;
    private GenAudioPlayerView gapv_audio;
    private GenGridView ggv_consult;

    private Context context;
    /**
     * Shared with each image adapter this view creates, so image-changed messages can reach the
     * grid cells that show that image.
     */
    private ImagesNotifyer imagesNotifyer;

    public ConsultContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
        imagesNotifyer = new ImagesNotifyer();
        // Created with no Looper argument, so messages are handled on the thread that built this
        // view; it must exist before setInfo passes it to the adapter.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case MessageConstant.ImageChanged:
                    {
                        String imgkey = (String) msg.obj;
                        imagesNotifyer.UpdateView(imgkey);
                    }
                    break;
                    default:
                        break;
                }
            }
        };
		findView(getContext());
	}

	private void findView(Context context) {
        // Inflates straight into this layout (attach true), so the returned view is this container
        // and the children are found inside it.
        View v = LayoutInflater.from(context).inflate(R.layout.consult_content, this, true);
        tv_content = (TextView) v.findViewById(R.id.tv_content);
        tv_content_all = (TextView) v.findViewById(R.id.tv_content_all);
        gapv_audio = (GenAudioPlayerView) v.findViewById(R.id.gapv_audio);
        ggv_consult = (GenGridView) v.findViewById(R.id.ggv_consult);
	}

    /**
     * Each part is set independently: text only if the content passes Validator.isEffective, audio
     * only if audioInfo is non-null, the grid only for a non-empty list. Calling it again replaces
     * the grid adapter and click listener.
     */
    public void setInfo(String content, AudioInfo audioInfo, final List<ImageAble> imgs, boolean showAllContent) {
        //是否表示内容，如果有内容才表示文本。
        if (Validator.isEffective(content)){
            // Only one of the two text views is visible at a time; showAllContent picks
            // tv_content_all, otherwise tv_content is used. The text is converted to a spannable
            // with smiley images.
            if (showAllContent) {
                tv_content_all.setText(SmileUtils.getSmiledText(context, content), TextView.BufferType.SPANNABLE);
                tv_content_all.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
            } else {
                tv_content.setText(SmileUtils.getSmiledText(context, content), TextView.BufferType.SPANNABLE);
                tv_content.setVisibility(View.VISIBLE);
                tv_content_all.setVisibility(View.GONE);
            }
        } else {
            tv_content_all.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
        }

        //是否表示语音，如果有语音才表示。
        if (null != audioInfo) {
            gapv_audio.setAudio(audioInfo);
            gapv_audio.setVisibility(View.VISIBLE);
        } else {
            gapv_audio.setVisibility(View.GONE);
        }

        //是否表示图片，如果有图片才表示。
        if (null != imgs && imgs.size() > 0) {
            // A new adapter is built for each call with the shared handler and notifier;
            // setCheckFalseItem(true) is applied before it is attached and refreshed.
            GenListAdapter imgAdapter = new GenListAdapter(LayoutInflater.from(context),
                    mHandler, imagesNotifyer, GenViewHolder.HolderType.QuestionListGridItem, true, context);
            imgAdapter.setData(imgs);
            imgAdapter.setCheckFalseItem(true);
            ggv_consult.setAdapter(imgAdapter);
            imgAdapter.notifyDataSetChanged();
            ggv_consult.setVisibility(View.VISIBLE);
            ggv_consult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the whole image list, the tapped index and a save flag to the viewer;
                    // the cast relies on the list given to setInfo being an ArrayList.
                    Intent intent = new Intent(context, ShowBigImageActivity.class);
                    intent.putParcelableArrayListExtra("images", (ArrayList) imgs);
                    intent.putExtra("cur_pos", position);
                    intent.putExtra("has_save", true);
                    context.startActivity(intent);
                }
            });
        }else {
            ggv_consult.setVisibility(View.GONE);
        }
	}

    /**
     * Assigned in the constructor before findView runs, and used by setInfo when building the
     * image adapter.
     */
    Handler mHandler;
}

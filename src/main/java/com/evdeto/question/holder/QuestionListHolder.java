/*
 * Binds a QuestionListItemInfo to a question row. The row shows the poster header or a bare date,
 * then text, audio, a picture grid and a view/answer count; type 2 questions show a single large
 * picture in place of the grid. The constructor caches the child views once, and setInfo refills
 * them and rewires taps each time the row view is reused. Picture taps open ShowBigImageActivity
 * directly, while avatar, answer and audio actions are posted to the Invoker handler as
 * ListItemOperate messages with an action code, the row position and a payload.
 */
package com.evdeto.question.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.question.info.QuestionListItemInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenAudioPlayerView;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.SmartImageAdjustView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class QuestionListHolder extends GenViewHolder{
	Context context;
	LinearLayout ll_user;
	TextView tv_time;
	LinearLayout ll_date;
	TextView tv_date;
	Button btn_answer;
	TextView tv_content;
	GenAudioPlayerView gapv_audio;
	GenGridView ggv_paper;
	TextView tv_type;
	TextView tv_count;
    SmartImageAdjustView giv_imageview;
	public QuestionListHolder(View convertView, boolean isShowImage, Context con)
    {
        if(convertView != null)
        {
            this.context = con;
            ll_user = (LinearLayout) convertView.findViewById(R.id.ll_user);
            imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            ll_date = (LinearLayout) convertView.findViewById(R.id.ll_date);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            btn_answer = (Button) convertView.findViewById(R.id.btn_answer);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            gapv_audio = (GenAudioPlayerView) convertView.findViewById(R.id.gapv_audio);
            ggv_paper = (GenGridView) convertView.findViewById(R.id.ggv_paper);
            tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            giv_imageview = (SmartImageAdjustView) convertView.findViewById(R.id.giv_imageview);
        }
    }
    //覆写父类的setInfo方法以实现自定义的逻辑
    @Override
    public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        // The base GenViewHolder binds first, and the rest only touches this holder's views.
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
        	final QuestionListItemInfo info = (QuestionListItemInfo) Info;
            if(info != null)
            {
            	// Old listeners are cleared before rebinding, so a failure partway through leaves
            	// these views with no handler tied to the previous row.
            	btn_answer.setOnClickListener(null);
            	gapv_audio.setOnAudioListener(null);
            	imageview.setOnClickListener(null);
            	
            	final  UserInfo user = info.getuInfo();
            	String info_userid = user.getUserId();
				// With a usable poster id the header shows the nickname plus a grey bold ask
				// label. Otherwise the date row replaces the header.
				if(Validator.isEffective(info_userid)){
					String cur_userid = GenConfigure.getUserId(context);
					// The answer button appears only when the poster differs from the user id
					// stored in GenConfigure. For example, ids a and b show it, while a and a hide
					// it.
					btn_answer.setVisibility( (Validator.isEffective(info_userid) && !info_userid.equals(cur_userid))? View.VISIBLE:View.GONE );
					String ask = HardWare.getString(context,R.string.ask_);
					nameview.setText(Html.fromHtml(
							user.getNickName() + "<font color='#646464'><b>  "+ ask +" </b></font>"));
					ll_user.setVisibility(View.VISIBLE);
					ll_date.setVisibility(View.GONE);
				}else{
					ll_user.setVisibility(View.GONE);
					ll_date.setVisibility(View.VISIBLE);
				}
				
				final QuestionDescInfo question = info.getqInfo();
            	if(question!=null){
					tv_time.setText(question.getTime());
					tv_date.setText(question.getTime());
                	// Content is rendered as HTML, and its visibility depends on whether the raw
                	// content is usable.
                	tv_content.setText(Html.fromHtml(question.getContent()));
                	tv_content.setVisibility(Validator.isEffective(question.getContent()) ? View.VISIBLE : View.GONE);
					AudioInfo audio = question.getAudioInfo();
					if(audio != null){
						gapv_audio.setAudio(audio);
					}
					gapv_audio.setVisibility(audio == null ? View.GONE : View.VISIBLE);
					
					//试卷适配器
					GenListAdapter adapter = new GenListAdapter(LayoutInflater.from(context), Invoker, Notifyer,
							GenViewHolder.HolderType.QuestionListGridItem, true, context);
					List<ImageAble> list = question.getPicList();
	                adapter.setData(list);
	                adapter.setCheckFalseItem(true);
	                ggv_paper.setAdapter(adapter);
	                adapter.notifyDataSetChanged();
	                
	                //试卷
	                ggv_paper.setVisibility((list!=null&&list.size()>0) ? View.VISIBLE : View.GONE);
	                // Shows the view count over the answer count, so 120 views and 4 answers read
	                // 120/4.
	                tv_count.setText(question.getViewcount()+"/"+question.getAnswercount());
	                // Type 2 with at least one picture loads only the first picture into the large
	                // view, center-cropped, and hides the grid. Every other case hides the large
	                // view.
	                if(question.getType()==2 && list!=null && list.size()>0){
	                    Notifyer.loadShowImage(Invoker, list.get(0), giv_imageview,-1);
                        giv_imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
	                    giv_imageview.setVisibility(View.VISIBLE);
                        ggv_paper.setVisibility(View.GONE);
                        if(GenConstant.DEBUG){
                            Log.e("SmartImageAdjustView", "giv_imageview list.size = "+list.size());
                        }
	                }else{
	                	giv_imageview.setVisibility(View.GONE);
	                }
					
					
				}else{
					// Without a description the texts are emptied and the media views hidden.
					tv_time.setText("");
					tv_content.setText("");
                	tv_content.setVisibility(View.GONE);
					gapv_audio.setVisibility(View.GONE);
					ggv_paper.setVisibility(View.GONE);
					tv_type.setText("");
					tv_count.setText("");
					giv_imageview.setVisibility(View.GONE);
				}
/*----------------------------响应点击事件-----------------------------------------------------------*/				
                ggv_paper.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The picture list is read again on tap and passed with the tapped cell
						// index. Here position shadows the row position.
						List<ImageAble> list = question.getPicList();
						Intent intent = new Intent(context, ShowBigImageActivity.class);
						intent.putParcelableArrayListExtra("images", (ArrayList) list);
						intent.putExtra("has_save", true);	//显示保存按钮
						intent.putExtra("cur_pos", position);
						context.startActivity(intent);
					}
                    
                });
                
                imageview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
                        // A tap on the avatar sends action 2 with the poster's UserInfo, not the
                        // row entry.
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 2, position, user);
					}
				});
                
                btn_answer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// A tap on the answer button sends action 11 with the whole list entry.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 11, position, info);
					}
				});
                
                gapv_audio.setOnAudioListener(new GenAudioPlayerView.OnAudioListener() {
					
					@Override
					public void onPlayerStop(AudioInfo info) {
						
					}
					
					@Override
					public void onPlayerStart(AudioInfo info) {
                        // Starting playback sends action 3 with the clip, while stopping sends
                        // nothing.
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 3, position, info);
					}
				});
            }
        }
        catch (Exception e) {
            // Errors, including a null poster or a wrong item type, are printed and leave the row
            // partly bound.
            e.printStackTrace();
        }
    }
}

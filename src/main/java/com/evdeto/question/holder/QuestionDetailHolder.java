/*
 * Binds one QuestionDetailInfo entry to a row. The row shows either the poster's header or a bare
 * date, then the text, audio, a picture grid, an optional blackboard image, a satisfied watermark
 * and action buttons. The constructor caches every child view once and sizes the watermark, and
 * setInfo fills them again each time the view is reused for another position. Taps either start an
 * activity directly or post a ListItemOperate message to the Invoker handler, carrying an action
 * code, the row position and a payload.
 */
package com.evdeto.question.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.chat.utils.SmileUtils;
import com.evdeto.lesson.info.BlackboardInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.question.info.QuestionDetailInfo;
import com.evdeto.user.UserDetailActivity;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.TeacherDetailActivity;
import com.zenvitor.library.commom.view.GenAudioPlayerView;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.WaterMarkView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailHolder extends GenViewHolder{
	Context context;
	LinearLayout ll_user;
	TextView tv_time;
	TextView tv_content;
	LinearLayout ll_date;
	TextView tv_date;
	GenGridView ggv_list;
	GenAudioPlayerView gapv_audio;
	RelativeLayout rl_blackboard;
	GenImageView giv_blackboard;
	LinearLayout ll_btns;
	Button btn_satify;
	Button btn_delete;
	WaterMarkView watermark_satify;
	/**
	 * Side length in pixels of the square watermark. It is fixed at construction and reused in
	 * setInfo to resize the mark's bitmap.
	 */
	int wMarkViewWidth;
	public QuestionDetailHolder(View convertView, boolean isShowImage, Context con)
    {
        if(convertView != null)
        {
            this.context = con;
            ll_user = (LinearLayout) convertView.findViewById(R.id.ll_user);
            imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            ll_date = (LinearLayout) convertView.findViewById(R.id.ll_date);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            ggv_list = (GenGridView) convertView.findViewById(R.id.ggv_list);
            gapv_audio = (GenAudioPlayerView) convertView.findViewById(R.id.gapv_audio);
            rl_blackboard = (RelativeLayout) convertView.findViewById(R.id.rl_blackboard); 
            giv_blackboard =  (GenImageView) convertView.findViewById(R.id.giv_blackboard);
            ll_btns = (LinearLayout) convertView.findViewById(R.id.ll_btns);
            btn_satify = (Button) convertView.findViewById(R.id.btn_satify);
            btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
            watermark_satify  = (WaterMarkView) convertView.findViewById(R.id.watermark_satify);
            // Takes the first value HardWare.getScale returns and adds 10dp converted to pixels
            // for this screen. The same figure is used for width and height, so the watermark
            // stays square.
            wMarkViewWidth = HardWare.getScale(0.07692307692307693,1.0)[0]+HardWare.dip2px(context, 10);
            watermark_satify.getLayoutParams().width = wMarkViewWidth;
            watermark_satify.getLayoutParams().height = wMarkViewWidth;
            watermark_satify.setTextSize(10);
            watermark_satify.setMarkScaleType(3);
        }
    }
    //覆写父类的setInfo方法以实现自定义的逻辑
    @Override
    public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        // The base class binds first, and everything below only adjusts this holder's own views.
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
        	final QuestionDetailInfo info = (QuestionDetailInfo) Info;
            if(info != null)
            {
            	final  UserInfo user = info.getuInfo();
				
            	// Listeners left from the previous row this view showed are removed first. If
            	// binding throws before the new ones are set, these views then have no handler
            	// acting on stale data.
            	ggv_list.setOnItemClickListener(null);
            	gapv_audio.setOnAudioListener(null);
            	btn_satify.setOnClickListener(null);
            	btn_delete.setOnClickListener(null);
            	imageview.setOnClickListener(null);
            	
				// A poster with a usable id gets the name header with a grey bold answer label,
				// plus the button bar. Otherwise only the date row shows and the buttons are
				// hidden.
				if(Validator.isEffective(user.getUserId())){
					String answer = HardWare.getString(context,R.string.answer_);
					nameview.setText(Html.fromHtml(
							user.getNickName() + "<font color='#646464'><b>  "+ answer +" </b></font>"));
					ll_user.setVisibility(View.VISIBLE);
					ll_date.setVisibility(View.GONE);
					ll_btns.setVisibility(View.VISIBLE);

				}else{
					ll_user.setVisibility(View.GONE);
					ll_date.setVisibility(View.VISIBLE);
					ll_btns.setVisibility(View.GONE);
				}
				final QuestionDescInfo descInfo = info.getqInfo();
				if(descInfo!=null){
					// The watermark is visible only for a satisfied description. Its image, text
					// and bitmap size are still set on every bind, so a reused view is ready
					// either way.
					watermark_satify.setVisibility(descInfo.isIssatisfy() ? View.VISIBLE : View.GONE);
					watermark_satify.setWaterMarkView(R.drawable.icon_lvjiaobiao_you,context.getResources().getString(R.string.satify),context.getResources().getColor(R.color.color_11),6);
					watermark_satify.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
					
					tv_time.setText(descInfo.getTime());
					tv_date.setText(descInfo.getTime());	
                	// Visibility follows whether the content is usable, but the text is always run
                	// through SmileUtils and stored as spannable.
                	tv_content.setVisibility(Validator.isEffective(descInfo.getContent()) ? View.VISIBLE : View.GONE);
                	tv_content.setText(SmileUtils.getSmiledText(context, descInfo.getContent()),TextView.BufferType.SPANNABLE);
					AudioInfo audio = descInfo.getAudioInfo();
					if(audio != null){
						gapv_audio.setAudio(audio);
					}
					// The player is hidden when the description has no audio and shown when it has
					// one.
					gapv_audio.setVisibility(audio == null ? View.GONE : View.VISIBLE);

					//图片列表
					List<ImageAble> list = descInfo.getPicList();
					// A null list becomes empty, so the size check and the adapter never see null.
					// With zero pictures the grid is hidden.
					if(list == null) list = new ArrayList<ImageAble>();
					ggv_list.setVisibility(list.size()>0 ? View.VISIBLE : View.GONE);	
					
					//图片适配器
					GenListAdapter adapter = new GenListAdapter(LayoutInflater.from(context), Invoker, Notifyer,
							GenViewHolder.HolderType.QuestionListGridItem, true,context);
	                adapter.setData(list);
	                adapter.setCheckFalseItem(true);
	                ggv_list.setAdapter(adapter);
	                adapter.notifyDataSetChanged();
	                
	                BlackboardInfo blackboard = descInfo.getBlackboard();
	                // The blackboard is handed to the notifier together with the bg_huanchongtu
	                // drawable, and its frame shows only when a blackboard exists.
	                if(blackboard != null){
	                	Notifyer.loadShowImage(Invoker, blackboard, giv_blackboard, R.drawable.bg_huanchongtu);
	                	rl_blackboard.setVisibility(View.VISIBLE);
	                }else{
	                	rl_blackboard.setVisibility(View.GONE);
	                }
	                
					// Delete needs only the power flag, while satisfy also needs the entry not yet
					// marked satisfied. For example, power true with isSatisfyed true shows delete
					// alone.
					btn_delete.setVisibility(descInfo.isPower()?View.VISIBLE:View.GONE);
					btn_satify.setVisibility((descInfo.isPower() && !info.isSatisfyed())?View.VISIBLE:View.GONE);					
				}else{
					// Without a description every content view is emptied or hidden, so nothing
					// from a previous row lingers.
					watermark_satify.setVisibility(View.GONE);
					tv_time.setText("");
					tv_date.setText("");
					tv_content.setVisibility(View.GONE);
					gapv_audio.setVisibility(View.GONE);
					rl_blackboard.setVisibility(View.GONE);
                	ggv_list.setVisibility(View.GONE);
					btn_satify.setVisibility(View.GONE);
					btn_delete.setVisibility(View.GONE);
				}

/*----------------------------响应点击事件-----------------------------------------------------------*/				
                ggv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The picture list is read again at tap time and passed to
						// ShowBigImageActivity with the tapped index. Here position is the grid
						// cell, shadowing the row position.
						List<ImageAble> list = descInfo.getPicList();
						Intent intent = new Intent(context, ShowBigImageActivity.class);
						// The cast assumes the list is an ArrayList of Parcelable items, as
						// putParcelableArrayListExtra requires.
						intent.putParcelableArrayListExtra("images", (ArrayList) list);
						intent.putExtra("cur_pos", position);
						context.startActivity(intent);
					}
                    
                });
                
                gapv_audio.setOnAudioListener(new GenAudioPlayerView.OnAudioListener() {
					
					@Override
					public void onPlayerStop(AudioInfo info) {
						
					}
					
					@Override
					public void onPlayerStart(AudioInfo info) {
                        // Starting playback sends action 3 with the row position and the clip,
                        // while stopping sends nothing.
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 3, position, info);
					}
				});
                
                rl_blackboard.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// A tap on the blackboard sends action 13 with the whole detail entry.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 13, position, info);
					}
				});
                
                btn_satify.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
                        // A tap on the satisfy button sends action 12 with the whole detail entry.
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 12, position, info);
					}
				});
                
                btn_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// A tap on the delete button sends action 4 with the whole detail entry.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 4, position, info);
					}
				});
                
                imageview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Device-role users open nothing. Teachers open TeacherDetailActivity
						// keyed by Turid, and everyone else opens UserDetailActivity keyed by
						// Jurid, both carrying the user id.
						if(user.getRole()!=UserInfo.Role.Device){
							if (UserInfo.Role.Teacher == user.getRole()) {
								Intent intent = new Intent(context, TeacherDetailActivity.class);
								intent.putExtra("Turid", user.getUserId());
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, UserDetailActivity.class);
								intent.putExtra("Jurid", user.getUserId());
								context.startActivity(intent);
							}
						}
					}
                });
                
            }
        }
        catch (Exception e) {
            // Any failure, including a wrong item type or a null poster, is printed, and the row
            // stays bound as far as it got.
            e.printStackTrace();
        }
    }
}

/*
 * Lets the user record one voice clip, play it back and delete it, swapping between an add area
 * and a player with a delete button. Tapping the add area opens a recording dialog whose result is
 * posted to mHandler. The handler rejects clips with a duration below 1; otherwise it hands the
 * clip to the player and shows it. Deleting asks for confirmation, releases the clip and restores
 * the add area. Both transitions post a status-changed message to the handler given to setInvoker,
 * if one is set.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.zenvitor.library.commom.component.GenAudioRecordDialog;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

public class GenAudioRecordBar extends RelativeLayout{

	LinearLayout ll_add;
	GenAudioPlayerView gapv_player;
	Button btn_delete;
	private Handler statusChangedInvoker;
	Context mContext;
	/**
	 * -1 means no limit is passed to the recording dialog; only positive values are forwarded.
	 */
	int mMaxSeconds = -1;
	
	public GenAudioRecordBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViews(context);
		setListener(context);
		
		if(attrs != null){//取自定义属性
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.GenAudioRecordBar);
			// Index 0 of the GenAudioRecordBar styleable gives the delete button's left margin,
			// and the default of -1 leaves the layout's margin unchanged. The cast needs the
			// button's parent in the layout to be a LinearLayout.
			float padding = ta.getDimension(0, -1);
			if (padding >= 0) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn_delete.getLayoutParams();
				lp.setMargins((int) padding, 0, 0, 0);
			}
			ta.recycle();
		}
	}
	
	private void findViews(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.general_audiorecordbar, this,true);
		ll_add = (LinearLayout) root.findViewById(R.id.audiorecordbar_ll_add);
		gapv_player = (GenAudioPlayerView) root.findViewById(R.id.audiorecordbar_gapv_player);
		btn_delete = (Button) root.findViewById(R.id.audiorecordbar_btn_delete);
	}
	
	private void setListener(Context context){
		ll_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				GenAudioRecordDialog dialog = new GenAudioRecordDialog(mContext);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
					
					@Override
					public void onDialogCallback(boolean doing, Object rets) {
						// The dialog result goes through mHandler, which casts its object to
						// AudioInfo.
						HardWare.sendMessage(mHandler, MessageConstant.AudioMessage.AudioRecordFinished, rets);
					}
				});
				if(mMaxSeconds>0)
					dialog.setMaxSeconds(mMaxSeconds);
				dialog.show();
			}
		});
		
		gapv_player.setOnAudioListener(new GenAudioPlayerView.OnAudioListener() {
			
			@Override
			public void onPlayerStop(AudioInfo audio) {
				
			}
			
			@Override
			public void onPlayerStart(AudioInfo audio) {
				
			}
		});
		
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final AudioInfo audio = gapv_player.getAudio();
				
				GenIntroDialog dialog = new GenIntroDialog(mContext,R.style.Dialog_Fullscreen,17,null){
					@Override
					public boolean onClickFirstBtn(){
						// 确定
						if(audio != null){
							audio.Release();
						}
						// With the player cleared, its later taps return early instead of acting
						// on the released clip.
						gapv_player.setAudio(null);
						gapv_player.setVisibility(View.GONE);
						// INVISIBLE keeps the button's space in the layout, whereas the player is
						// removed with GONE.
						btn_delete.setVisibility(View.INVISIBLE);
						ll_add.setVisibility(View.VISIBLE);
						if(null!=statusChangedInvoker){
							HardWare.sendMessage(statusChangedInvoker, MessageConstant.RefreshDataMsg.GenAudioRecordBarStatusChanged);
						}
						return true;
					}
					
				};
				dialog.show();
				dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
				dialog.setTitleStr("确定要删除吗？");
				dialog.setFirstText("确定");
				dialog.setSecoundText(mContext.getString(R.string.cancel));
			}
		});
	}
	
	public AudioInfo getAudio(){
		return gapv_player.getAudio();
	}
	
	public void setRecordMaxSec(int maxseconds){
		mMaxSeconds = maxseconds;
	}
	
	public void setInvoker(Handler hander){
		statusChangedInvoker = hander;
	}

	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MessageConstant.AudioMessage.AudioRecordFinished:
				AudioInfo recored = (AudioInfo) msg.obj;
				if(GenConstant.DEBUG)
					Log.d("soldier", "filePath : "+recored.getFilePath() + " second : "+recored.getDuration());
				// A clip with duration 0 fails this check, shows a short toast and leaves the add
				// area in place.
				if(recored.getDuration()<1){
					HardWare.ToastShort(mContext, "您说话时间太短了噢");
					break;
				}
				ll_add.setVisibility(View.GONE);
				gapv_player.setAudio(recored);
				gapv_player.setVisibility(View.VISIBLE);
				btn_delete.setVisibility(View.VISIBLE);
				if(null!=statusChangedInvoker)
					HardWare.sendMessage(statusChangedInvoker, MessageConstant.RefreshDataMsg.GenAudioRecordBarStatusChanged);
				break;
			}
		}
		
	};
}

/*
 * Plays one AudioInfo when tapped and shows its remaining time with an S suffix. A tap either
 * stops or starts playback and notifies OnAudioListener first in both cases. Starting also
 * launches a Timer that every 500 ms posts the duration minus the current position to mHandler,
 * which writes it into tv_secound on the handler's thread. The Timer is shared state: it is
 * cancelled and cleared on stop, on completion, when the position passes the duration, and before
 * a new one is scheduled. Taps do nothing until setAudio supplies a clip.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.communication.MessageConstant;

import java.util.Timer;
import java.util.TimerTask;

public class GenAudioPlayerView extends RelativeLayout{

	Context mContext;
	GenImageView giv_icon;
	TextView tv_secound;
	AudioInfo mAudio;
	OnAudioListener mAudioListener;
	Timer mTimer;
	
	public GenAudioPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViews(context);
		setListener(context);
	}
	
	private void findViews(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.general_audioplayer, this,true);
		giv_icon = (GenImageView) root.findViewById(R.id.audioplayer_giv_progress);
		tv_secound = (TextView) root.findViewById(R.id.audioplayer_tv_count);
	}
	
	private void setListener(Context context){
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no audio attached, the tap is ignored.
				if(null == mAudio){
					return;
				}
				if(mAudio.isPlaying()){
					if(null != mAudioListener){
						mAudioListener.onPlayerStop(mAudio);
					}
					mAudio.stopPlayByMPlayer();
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
				}else{
					if(null!=mAudioListener){
						mAudioListener.onPlayerStart(mAudio);
					}
					// A finished audio replays through the player. Otherwise it is fetched first,
					// and a rotating progress image shows until the load-finished message swaps
					// the icon back.
					if(mAudio.isFinished()){
						mAudio.startByMPlayer(false);
					}else{
						mAudio.playByDownload();
						giv_icon.setImageResource(R.anim.rotate_progress);
					}
					if (mTimer != null) {
						try {
							mTimer.cancel();
							mTimer = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mTimer = new Timer();
					// Updates the remaining seconds every half second
					mTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							if(mAudio == null){
								if (mTimer != null) {
									mTimer.cancel();
									mTimer = null;
								}
								return;
							}
							int duration = mAudio.getDuration();
							int cur = mAudio.getCurPosition();
							// For duration 30 and position 12 the posted value is 18. Once the
							// position runs past the duration, the timer stops itself.
							if(cur<=duration){
								// The timer thread cannot touch views, so the value travels in
								// arg1 to mHandler.
								HardWare.sendMessage(mHandler, MessageConstant.TimerCount, duration-cur, -1);
							}else{
								try {
									mTimer.cancel();
									mTimer = null;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, 0, 500);
				}
			}
		});
	}
	
	public void setAudio(AudioInfo audio){
		mAudio = audio;
		if(mAudio != null){
			// Only the completion and load-finished events have an effect: completion restores the
			// full duration text and stops the timer.
			mAudio.setOnPlayCompletionListener(new AudioInfo.OnPlayCompletionListener() {
				
				@Override
				public void onCompletion() {
				}
				
				@Override
				public void onAudioPlayKeeper(AudioInfo audio) {
					
				}
				
				@Override
				public void onAudioPlaying(AudioInfo audio) {
					
				}
				
				@Override
				public void onAudioPlayCompletedForCompletionListener(AudioInfo audio) {
				}
				
				@Override
				public void onAudioPlayCompleted(AudioInfo audio) {
					tv_secound.setText(audio.getDuration() + "S");
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
				}
				
				@Override
				public void onAudioLoading(AudioInfo audio) {
					
				}
				
				@Override
				public void onAudioLoadFinished(AudioInfo audio) {
					// Posted through mHandler so the icon change happens on the handler's thread.
					HardWare.sendMessage(mHandler, MessageConstant.AudioMessage.AudioLoadFinished);
				}
				
				@Override
				public void onAudioLoadFailure(AudioInfo audio) {
					
				}
				
				@Override
				public void onAudioStop(AudioInfo audio) {
				}
			});
			// Shows the full duration before playback starts.
			tv_secound.setText(mAudio.getDuration() + "S");
		}
	}
	
	public AudioInfo getAudio(){
		return mAudio;
	}
	
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MessageConstant.AudioMessage.AudioLoadFinished:
				giv_icon.setImageResource(R.drawable.icon_tingluyin);
				break;
			case MessageConstant.TimerCount:
				tv_secound.setText(msg.arg1+"S");
				break;
			}
		}
		
	};
	
	public void setOnAudioListener(OnAudioListener l){
		mAudioListener = l;
	}
	
	public interface OnAudioListener{
		void onPlayerStart(AudioInfo audio);
		void onPlayerStop(AudioInfo audio);
	}

}

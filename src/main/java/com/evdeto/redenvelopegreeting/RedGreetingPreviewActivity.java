/*
 * Full-screen preview of a red envelope greeting: the image from the intent and, when an audio
 * path is given, a play control with a countdown. init relies on the fields getIntentData fills:
 * it sizes the image by mType, loads it and shows the audio's full duration. Tapping the play
 * control toggles playback, and while it plays a Timer updates the remaining time every 500 ms
 * through mHandler. Completion, a stop tap or onDestroy cancel that timer. The title bar's right
 * action saves the image to the album.
 */
package com.evdeto.redenvelopegreeting;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片或图片+音频 预览
 */
public class RedGreetingPreviewActivity extends GenFragmentActivity {

	/**
	 * 1, the default when the intent has no type, selects the plain full-size layout; any other
	 * value adds the intro text and moves the play control.
	 */
	int mType;
	ImageAble mImage;
	AudioInfo mAudio;
	String mAlert;
	/**
	 * Countdown timer. Every path that stops playback or ends the task cancels it and sets it back
	 * to null.
	 */
	Timer mTimer;
	
	RelativeLayout rl_preview;
	private GenImageView giv_redenv;
	private LinearLayout ll_play;
	private TextView tv_timer;
	private GenImageView siv_playing;
	private TextView tv_intro;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.redgreeting_preview;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		mType = intent.getIntExtra("type", 1);
		mImage = (ImageAble)intent.getParcelableExtra("image");
		String audioPath = intent.getStringExtra("audio");
		if(GenConstant.DEBUG)Log.d(TAG, "audioPath : "+audioPath);
		// A path that Validator.isEffective rejects leaves mAudio null, which keeps the play
		// control hidden in init.
		if(Validator.isEffective(audioPath)){
			mAudio = new AudioInfo(audioPath, false);
		}
		
		mAlert = intent.getStringExtra("alert");
	}

	@Override
	protected View findViews() {
		tv_intro = (TextView)findViewById(R.id.tv_intro);
		rl_preview = (RelativeLayout)findViewById(R.id.rl_preview);
		giv_redenv = (GenImageView)findViewById(R.id.giv_redenv);
		ll_play = (LinearLayout)findViewById(R.id.ll_audio);
		tv_timer = (TextView)findViewById(R.id.tv_timer);
		siv_playing  = (GenImageView)findViewById(R.id.siv_playing);
		
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HardWare.saveImage2Album(mContext, mHandler, mImage);
			}
		});
		ll_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(GenConstant.DEBUG)Log.d(TAG, "ll_play onClick audio : "+mAudio);
				if(mAudio!=null){
					// The listener is set again on each tap. Only the completion-for-listener
					// callback acts: it cancels the timer and posts to mHandler to restore the
					// still icon, the full duration and the unselected state.
					mAudio.setOnPlayCompletionListener(new AudioInfo.OnPlayCompletionListener() {
						@Override
						public void onCompletion() {}
						
						@Override
						public void onAudioStop(AudioInfo audio) {}
						
						@Override
						public void onAudioPlaying(AudioInfo audio) {}
						
						@Override
						public void onAudioPlayKeeper(AudioInfo audio) {}
						
						@Override
						public void onAudioPlayCompleted(AudioInfo audio) {}
						
						@Override
						public void onAudioPlayCompletedForCompletionListener(final AudioInfo audio) {
							if (mTimer != null) {
								mTimer.cancel();
								mTimer = null;
							}
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									siv_playing.setImageResource(R.drawable.icon_shengbo3_white);
									tv_timer.setText(DataConverter.ConvertTime(audio.getDuration()));
									ll_play.setSelected(false);
								}
							});
						}
						
						@Override
						public void onAudioLoading(AudioInfo audio) {}
						
						@Override
						public void onAudioLoadFinished(AudioInfo audio) {}
						
						@Override
						public void onAudioLoadFailure(AudioInfo audio) {}
					});
					// A tap while audio plays stops it and resets the control; otherwise playback
					// starts with the animated icon and a new timer.
					if(mAudio.isPlaying()){
						mAudio.stopPlayByMPlayer();
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
						siv_playing.setImageResource(R.drawable.icon_shengbo3_white);
						ll_play.setSelected(false);
					} else{
						mAudio.startByMPlayer(false);
						siv_playing.setImageResource(R.anim.voice_from_icon_white);
						ll_play.setSelected(true);
						// Any earlier timer is cancelled first, so two timers never write the
						// countdown text at once.
						if (mTimer != null) {
							try {
								mTimer.cancel();
								mTimer = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						mTimer = new Timer();
						mTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								// TimerTask runs on the timer's own thread, so it checks mAudio
								// itself and ends the timer if there is none.
								if(mAudio==null){
									if (mTimer != null) {
										mTimer.cancel();
										mTimer = null;
									}
									return;
								}
								int total = mAudio.getDuration();
								int progress = mAudio.getCurPosition();
								// A position past the duration ends the timer without touching the
								// text.
								if (progress > total) {
									try {
										mTimer.cancel();
										mTimer = null;
									} catch (Exception e) {
										e.printStackTrace();
									}
									return;
								}
								// Remaining time: for example, duration 10000 and position 3500
								// give 6500 for ConvertTime. The text change is posted to mHandler
								// because views must be updated on the UI thread.
								final int dur = total - progress;
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										tv_timer.setText(DataConverter.ConvertTime(dur));
									}
								});
							}
						}, 0, 500);
					}
				}
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setBgColor(mContext.getResources().getColor(R.color.color_44));
		tb_titlebar.setRightOperation(HardWare.getString(mContext, R.string.save_2_album));
		// Type 1 uses ratios 1.0 and 1.6. Other types use 0.9375 and 1.5 with 10 dp side padding,
		// show mAlert, and push the play control 60 dp down with its own background.
		if(1==mType){
			HardWare.setViewLayoutParams(giv_redenv, 1.0, 1.6);
		}else{
			HardWare.setViewLayoutParams(giv_redenv, 0.9375, 1.5);
			int padding = HardWare.dip2px(mContext, 10);
			rl_preview.setPadding(padding, 0, padding, 0);
			
			tv_intro.setText(mAlert);
			tv_intro.setVisibility(View.VISIBLE);
			
			ll_play.setBackgroundResource(R.drawable.bg_redenv_play);
			int margin = HardWare.dip2px(mContext, 60);
			RelativeLayout.LayoutParams paramsPlay = (RelativeLayout.LayoutParams)ll_play.getLayoutParams();
			paramsPlay.setMargins(0, margin, 0, 0);
			ll_play.setLayoutParams(paramsPlay);
		} 
		if(mImage!=null){
			mImagesNotifyer.loadShowImage(mHandler, mImage, giv_redenv, R.color.color_transparent);
		}
		// The countdown text starts at the full duration, and the play control is shown only when
		// audio exists.
		if(mAudio!=null){

			tv_timer.setText(DataConverter.ConvertTime(mAudio.getDuration()));
			ll_play.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {}
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the countdown and the player and releases the audio, so nothing keeps playing or
		// ticking once the screen is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if(mAudio!=null){
			mAudio.stopPlayByMPlayer();
			mAudio.Release();
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
	
}

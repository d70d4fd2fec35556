/*
 * Wraps a Vitamio VideoView with a custom controller bar, a popup volume slider and tap handling
 * to play one video from a local path or a network URL. setUrlOrPath picks the source and opens
 * it. onPrepared then sizes the seek bar, applies a one-shot start offset, starts playback and
 * begins the myHandler loop that refreshes position and buffer every 100 ms. Taps toggle the
 * controller, which hides itself after a delay through the same handler. The full-screen button
 * pauses the view held in BaseApplication.playView and opens TestVideoActivity, which reattaches
 * that view and drives its onPause and onResume. init must run before any touch, because it
 * creates the gesture detector.
 */
package com.evdeto.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

@SuppressLint("ClickableViewAccessibility")
public class M3u8PlayView extends LinearLayout {

    private static final String TAG = "M3u8PlayView";

    boolean isFullScreen = false;
    
    public interface ScreenType {
        public static final int SCREEN_FULL = 0;
        public static final int SCREEN_DEFAULT = 1;
    }
    private Button btn_full_screen;

    private String pathOrUrl;
    /**
     * Position in ms that onResume seeks back to. onPause stores it, and setPlayedTime lets a host
     * set it.
     */
    private int playedTime;
    /**
     * Offset in ms that the next onPrepared applies once before resetting it to 0, so 0 means
     * start from the beginning.
     */
    public int startTime = 0;
    public void setPlayedTime(int playTime){
        this.playedTime = playTime;
    }
    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
    Context mContext;
    private ProgressDialog pDialog;
    private LinearLayout ll_controler;
    private TextView tv_played, tv_duration;
    private SeekBar sb_seekbar;
    private VideoView vv_video;
    private GestureDetector mGestureDetector = null;
    private AudioManager mAudioManager = null;
    private Button btn_backward = null;
    private Button btn_play = null;
    private Button btn_forward = null;
    private ImageButton ibtn_voice = null;
    private SoundView sv_soundview = null;
    private PopupWindow pw_soundwindow = null;
    /**
     * True only after setUrlOrPath took its URL branch with a non-null URL. It decides whether the
     * seek bar shows buffered progress, and the error, backward and forward handlers clear it.
     */
    private boolean isOnline = false;
    private int maxVolume = 0;
    private int currentVolume = 0;
    private boolean isControllerShow = false;
    /**
     * Mirrors the play button: true means the next click resumes. onResume sets it false, and the
     * full-screen button sets it true on the view in BaseApplication.playView after pausing it.
     */
    private boolean isPaused = false;
    private boolean isSoundShow = false;
    /**
     * 初始化组件
     */
    public M3u8PlayView(Context context) {
        this(context, null);
    }

    /**
     * 初始化组件
     */
    public M3u8PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Views must be inflated before listeners are attached, since setListener dereferences the
        // fields findViews assigns.
        findViews();

        setListener();

    }

    /**
     * 初始化音量管理和手势监听
     */
    public void init(int buttomHeight) {
        //这个是处理声音大小的
        mAudioManager = (AudioManager) ((Activity) mContext)
                .getSystemService(Context.AUDIO_SERVICE);
        // These cached volumes feed findAlphaFromSound and updateVolume. Until init runs,
        // mAudioManager stays null, so the first returns its fallback and the second does nothing.
        maxVolume = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        // 实例化手势监听器，处理双击，长按等手势事件
        mGestureDetector = new GestureDetector(
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Single tap and long press share one toggle. A hidden controller is shown
                        // and scheduled to hide after TIME ms. A visible one loses its pending
                        // hide and is hidden at once.
                        if (!isControllerShow) {
                            showController();
                            hideControllerDelay();
                        } else {
                            cancelDelayHide();
                            hideController();
                        }
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (!isControllerShow) {
                            showController();
                            hideControllerDelay();
                        } else {
                            cancelDelayHide();
                            hideController();
                        }
                    }
                });

    }

    //设置视频播放的网络地址，或者设置为本地路径播放
    public void setUrlOrPath(String url , String path){
        // A path that passes Validator.isEffective wins over the URL. For example, path "" with a
        // URL uses the URL and sets isOnline. If the URL is null as well, isOnline keeps its
        // earlier value, and only an effective value reaches setVideoPath.
        this.pathOrUrl = path;
        if (GenConstant.DEBUG)Log.d(TAG, "VIDEO_PATH : " + pathOrUrl);
        if (!Validator.isEffective(pathOrUrl)) {
            pathOrUrl = url;
            if (GenConstant.DEBUG)Log.d(TAG, "VIDEO_URL : " + pathOrUrl);
            if (pathOrUrl != null) {
                isOnline = true;
            }
        }else{
            isOnline = false;
        }
        // The current stream is stopped before a new source is opened. Playback of the new source
        // begins only in onPrepared.
        vv_video.stopPlayback();
        if (Validator.isEffective(pathOrUrl)) {
            vv_video.setVideoPath(pathOrUrl);
        }
    }

    // 初始化组件
    private void findViews() {
        // Inflating with attachToRoot true adds video_main's views as children of this layout, so
        // each findViewById below searches this view's own tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.video_main, this, true);
        ll_controler = (LinearLayout) view.findViewById(R.id.ll_controler);
        tv_duration = (TextView) view.findViewById(R.id.duration);
        sb_seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        tv_played = (TextView) view.findViewById(R.id.has_played);
        sv_soundview = new SoundView(mContext);
        pw_soundwindow = new PopupWindow(sv_soundview);
        btn_backward = (Button) view.findViewById(R.id.btn_backward);
        btn_backward.setVisibility(GONE);
        btn_play = (Button) view.findViewById(R.id.btn_play);
        btn_forward = (Button) view.findViewById(R.id.btn_forward);
        btn_forward.setVisibility(GONE);
        btn_full_screen = (Button) view.findViewById(R.id.btn_full_screen);
        ibtn_voice = (ImageButton) view.findViewById(R.id.ibtn_voice);
        // Called from the constructor, before init can set mAudioManager, so this always yields
        // the fallback alpha 204.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            ibtn_voice.setAlpha(findAlphaFromSound());
        vv_video = (VideoView) view.findViewById(R.id.vv_video);
    }

    // 设置组件的事件监听
    private void setListener() {

        btn_full_screen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the view held in BaseApplication.playView and marks it paused, so its
                // play button resumes on the next click. It then opens TestVideoActivity with the
                // current position in ms and the source as extras "playtime" and "url", which that
                // activity reads in getIntentData.
                if (BaseApplication.playView != null) {
                    BaseApplication.playView.onPause();
                    BaseApplication.playView.isPaused = true;
                }

                Intent intent = new Intent(mContext, TestVideoActivity.class);
                
                int currenttime = vv_video.getCurrentPosition();
                intent.putExtra("playtime",currenttime);
                intent.putExtra("url", pathOrUrl);
                if(GenConstant.DEBUG){
                    Log.e("player_dev", "M3u8PlayView  playedTime= "+currenttime);
                }
                mContext.startActivity(intent);

            }
        });
        
        sv_soundview
                .setOnVolumeChangeListener(new SoundView.OnVolumeChangedListener() {

                    @Override
                    public void setYourVolume(int index) {
                        // The delayed hide is cancelled while the volume changes and re-armed
                        // afterwards, so the controller stays up for a full TIME after the last
                        // adjustment.
                        cancelDelayHide();
                        updateVolume(index);
                        hideControllerDelay();
                    }
                });

        vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On an error from another source, reload the lesson URL with an empty path, so the
                // url branch of setUrlOrPath applies. Returning true marks the error as handled.
                vv_video.stopPlayback();
                isOnline = false;
                String url = GenConfigure.getLessonVedioUrl(mContext);
                // When the lesson URL is already the source, nothing is reopened here, so a
                // failing lesson URL does not start another load from this handler.
                if (!TextUtils.equals(url, pathOrUrl))
                    setUrlOrPath(url, "");
                if(GenConstant.DEBUG){
                    Log.e("player_dev", "M3u8PlayView  onError url = "+url);
                }
                return true;
            }

        });

        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The lesson URL is reopened after playback ends. The earlier onPrepared reset
                // startTime to 0, so the next onPrepared starts it from the beginning.
                btn_play.setSelected(false);
                String url = GenConfigure.getLessonVedioUrl(mContext);
                setUrlOrPath(url, "");
                if(GenConstant.DEBUG){
                    Log.e("player_dev", "M3u8PlayView  onCompletion");
                }
            }
        });

        btn_play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelDelayHide();
                // isPaused is acted on and then flipped. True resumes and arms the auto-hide.
                // False pauses and leaves the controller up with no pending hide.
                if (isPaused) {
                    vv_video.start();
                    btn_play.setSelected(true);
                    hideControllerDelay();
                } else {
                    vv_video.pause();
                    btn_play.setSelected(false);
                }
                isPaused = !isPaused;
            }
        });
        btn_backward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isOnline = false;
            }
        });

        btn_forward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isOnline = false;

            }
        });
        ibtn_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDelayHide();
                if (isSoundShow) {
                    pw_soundwindow.dismiss();
                } else {
                    // The popup is anchored at the right edge of vv_video, centred vertically and
                    // offset by 15 dp and 50 dp. It is then sized to the SoundView's MY_WIDTH by
                    // MY_HEIGHT; if it is already showing, it is only moved and resized.
                    int xOffset = HardWare.dip2px(mContext, 15);
                    if (pw_soundwindow.isShowing()) {
                        pw_soundwindow.update(xOffset, HardWare.dip2px(
                                mContext, 50), sv_soundview.MY_WIDTH,
                                sv_soundview.MY_HEIGHT);
                    } else {

                        pw_soundwindow.showAtLocation(vv_video,
                                Gravity.RIGHT | Gravity.CENTER_VERTICAL, xOffset, HardWare.dip2px(
                                        mContext, 50));
                        pw_soundwindow.update(xOffset,
                                HardWare.dip2px(mContext, 50),
                                sv_soundview.MY_WIDTH,
                                sv_soundview.MY_HEIGHT);
                    }
                }
                isSoundShow = !isSoundShow;
                hideControllerDelay();
            }
        });

        sb_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress,
                    boolean fromUser) {
                // Only user drags seek, because the handler loop also calls setProgress every 100
                // ms and those calls must not seek the player. Progress and max are both in ms, so
                // progress maps straight to a position.
                if (fromUser) {
                    vv_video.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancelling the hide while dragging keeps the controller visible. Releasing
                // re-arms the TIME-ms hide.
                myHandler.removeMessages(MessageConstant.HIDE_CONTROLER);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                myHandler.sendEmptyMessageDelayed(MessageConstant.HIDE_CONTROLER, TIME);
            }
        });

        vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Duration is in ms. For example, 3725000 becomes 3725 s, split into 1 h, 2 min
                // and 5 s, and shown as 01:02:05.
                int duration = vv_video.getDuration();
                Log.d("onCompletion", "" + duration);
                sb_seekbar.setMax(duration);
                int dur = duration / 1000;
                int h = dur / 60 / 60;
                int m = dur / 60 % 60;
                int s = dur % 60;
                tv_duration.setText(String.format("%02d:%02d:%02d", h, m, s));
                // startTime is used once and reset to 0, so later prepares, such as the reload
                // after completion, start from the beginning.
                if(getStartTime()>0){
                    vv_video.seekTo(getStartTime());
                    if(GenConstant.DEBUG)Log.e("player_dev", "onBufferingUpdate---getStartTime="+getStartTime()+" playedTime="+playedTime);
                    setStartTime(0);
                }
                vv_video.start();
                btn_play.setSelected(true);
                // Starts the TimerCount loop, which myHandler keeps reposting until onDestroy
                // removes it.
                myHandler.sendEmptyMessage(MessageConstant.TimerCount);
            }
        });

        vv_video.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }

        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = mGestureDetector.onTouchEvent(event);

        // 让GestureDetector响应的前提是MyView要处理down事件,如果这里return false,gd的各种回调都不会发生
        if (b)
            return b;
        else {
            switch (event.getAction()) {
            default:
                break;
            }
            return super.onTouchEvent(event);
        }
    }

    public class MovieInfo {
        String displayName;
        String path;
    }
    /**
     * Saves the position in playedTime so onResume can seek back to it. isPaused is not changed
     * here.
     */
    public void onPause() {
        this.playedTime = vv_video.getCurrentPosition();
        vv_video.pause();
        btn_play.setSelected(false);
    }

    public  void onResume(){
        // Seeks to the saved position before starting. isPaused is cleared, but the play button
        // shows as selected only if the player already reports playing.
        vv_video.seekTo(playedTime);
        vv_video.start();
        isPaused = false;
        if(vv_video.isPlaying())btn_play.setSelected(true);
    }

    /**
     * Removing both message kinds stops the polling loop and any pending hide, so the handler no
     * longer touches the views. The player is stopped only if it is playing at that moment.
     */
    public void onDestroy() {
        if (pw_soundwindow.isShowing())
            pw_soundwindow.dismiss();
        myHandler.removeMessages(MessageConstant.TimerCount);
        myHandler.removeMessages(MessageConstant.HIDE_CONTROLER);
        if (vv_video.isPlaying())
            vv_video.stopPlayback();
    }

    /**
     * Delay in ms before the controller hides itself, used by hideControllerDelay and the seek bar
     * release.
     */
    private static final int TIME = 3600;

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Refreshes the seek bar and the elapsed-time label, then posts itself again after 100
            // ms.
            case MessageConstant.TimerCount:
                int vo = vv_video.getCurrentPosition();
                Log.e("player_dev", "bbbbb--vv_video.getDuration()="+vv_video.getCurrentPosition());
                sb_seekbar.setProgress(vo);
                // The buffer percentage is scaled to the seek bar's ms range. For example, max
                // 600000 at 25 percent gives a secondary progress of 150000. Local sources show no
                // buffer bar.
                if (isOnline) {
                    int buffPercent = vv_video.getBufferPercentage();
                    sb_seekbar.setSecondaryProgress(sb_seekbar.getMax() * buffPercent / 100);
                } else
                    sb_seekbar.setSecondaryProgress(0);
                vo = vo / 1000;
                int h = vo / 60 / 60;
                int m = vo / 60 % 60;
                int s = vo % 60;
                tv_played.setText(String.format("%02d:%02d:%02d", h, m, s));
                sendEmptyMessageDelayed(MessageConstant.TimerCount, 100);
                break;
            case MessageConstant.HIDE_CONTROLER:
                hideController();
                break;
            case MessageConstant.SHOW_DIALOG:
                if (pDialog != null && !pDialog.isShowing())
                    pDialog.show();
                break;
            case MessageConstant.CLOSE_DIALOG:
                if (pDialog != null)
                    pDialog.dismiss();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Hiding the controller also dismisses the volume popup and clears isSoundShow, so the next
     * voice-button click opens the popup again.
     */
    private void hideController() {
        ll_controler.setVisibility(GONE);
        isControllerShow = false;
        if (pw_soundwindow.isShowing()) {
            pw_soundwindow.dismiss();
            isSoundShow = false;
        }
        if(GenConstant.DEBUG){
            Log.e("player_dev", "hideController() ");
        }
    }

    private void hideControllerDelay() {
        myHandler.sendEmptyMessageDelayed(MessageConstant.HIDE_CONTROLER, TIME);
    }

    private void showController() {
        ll_controler.setVisibility(VISIBLE);
        isControllerShow = true;
        if(GenConstant.DEBUG){
            Log.e("player_dev", "showController() ");
        }
    }

    private void cancelDelayHide() {
        myHandler.removeMessages(MessageConstant.HIDE_CONTROLER);
    }


    /**
     * Maps volume linearly onto alpha 85 to 204 for volumes from 0 to the maximum. For example,
     * volume 7 of 15 gives 85 + 833/15 = 140.
     */
    private int findAlphaFromSound() {
        if (mAudioManager != null)
            return 85 + currentVolume * 119 / maxVolume;
        else
            return 204;
    }

    /**
     * Does nothing before init. Otherwise it sets the music stream volume with no UI flags and
     * caches the index for findAlphaFromSound.
     */
    private void updateVolume(int index) {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            currentVolume = index;
            // A volume of 0 or less marks the voice button selected and gives it the full alpha
            // 204. Above 0, the alpha follows findAlphaFromSound.
            if (index <= 0) {
                ibtn_voice.setSelected(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    ibtn_voice.setAlpha(204);
            } else {
                ibtn_voice.setSelected(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    ibtn_voice.setAlpha(findAlphaFromSound());
            }
        }
    }

    public void setFullScreenDisplay(){
        // Fixes the surface buffer to the screen size that HardWare reports.
        vv_video.getHolder().setFixedSize(HardWare.getScreenWidth(mContext), HardWare.getScreenHeight(mContext));
        
    }
    
    public void setDefaultScreenDisplay(){
        // Fixes the surface buffer to the view's current laid-out size, which is 0 by 0 if this is
        // called before layout.
        vv_video.getHolder().setFixedSize(vv_video.getWidth(), vv_video.getHeight());
    }
    public void setFullScreenButtonVisible(int visible){
        btn_full_screen.setVisibility(visible);
    }
}

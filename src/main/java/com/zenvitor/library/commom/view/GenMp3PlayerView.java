/*
 * Shows a play/pause icon, a seek bar and elapsed and total time labels, and plays one audio file
 * from a path. setPath stores the path and reads the total length with a second player that is
 * released right away. start() resets the shared player, prepares it synchronously and starts it,
 * then runs a Timer every 500 ms that posts elapsed seconds to the Handler, which updates the time
 * label and seek bar. play() pauses or resumes, falling back to start() while isStarted is false.
 * The host should forward its pause, resume, destroy, save and restore callbacks to this view.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;
import com.zenvitor.library.communication.MessageConstant;

import java.util.Timer;
import java.util.TimerTask;

public class GenMp3PlayerView extends RelativeLayout{

    GenImageView icon_play;
    SeekBar seekbar;
    TextView tv_time,tv_maxtime;
    String filename="";
    /**
     * True once start() finishes every step; completion, error and onPause clear it, and play()
     * relies on it to choose between resuming and a full restart.
     */
    boolean isStarted=false;
    MediaPlayer player;
    Timer mTimer;
    /**
     * Position in milliseconds that onPause records and onResume consumes; zero means there is
     * nothing to restore.
     */
    int currentPosition = 0;
    
    Handler mHandler;
    Context mContext;

    public GenMp3PlayerView(Context context,AttributeSet attrs) {
        super(context,attrs);
        mContext=context;
        // This Handler is built on the constructing thread, so Timer ticks from the background
        // thread come back to it before any view is touched.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case MessageConstant.TimerCount:  //设置时间
                    // arg1 holds elapsed whole seconds, taken from the timer's curPos / 1000.
                    tv_time.setText(VeDate.getTimemmss(msg.arg1));
                    
                    int position = player.getCurrentPosition();
                    int mMax = player.getDuration();  
                    int sMax = seekbar.getMax();
                    // Scales milliseconds to the seek bar's range, e.g. 30000 of 120000 ms with a
                    // max of 100 gives progress 25.
                    seekbar.setProgress(position * sMax / mMax);
                    break;
                }
            }
        };
        // The player is created at construction, so play() and onPause can call isPlaying before
        // any file has been started.
        player = new MediaPlayer();
        findViews(context);
        setListener();
    }

    private void setListener() {
        icon_play.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                play();
            }
        });
        
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {  
                    int progress = seekBar.getProgress();
                    if(player!=null && Validator.isEffective(filename)){
                                    if (isStarted) {
                                        if(!player.isPlaying())
                                            player.start();
                                        icon_play.setBackgroundResource(R.drawable.icon_stop);
                                    } else {
                                        start();
                                    }
                        
                        int musicMax = player.getDuration();  
                        int seekBarMax = seekBar.getMax();  
                        // Maps progress back to milliseconds, e.g. progress 50 of 100 on a 200000
                        // ms track seeks to 100000.
                        player.seekTo(musicMax * progress / seekBarMax);  
                    }
                } catch (IllegalStateException e) {  
                    e.printStackTrace();
                    icon_play.setBackgroundResource(R.drawable.icon_start);
                }  
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                
            }
        });
    }

    private void findViews(Context context) {
        View view=LayoutInflater.from(context).inflate(R.layout.general_mp3player, this, true);
        icon_play=(GenImageView) view.findViewById(R.id.icon_play);
        seekbar=(SeekBar) view.findViewById(R.id.seekbar);
        tv_time=(TextView) view.findViewById(R.id.tv_time);
        tv_maxtime=(TextView) view.findViewById(R.id.tv_maxtime);
    }
    
    /**
     * The playing player is left alone; a temporary player only reads the duration. If prepare
     * fails, the exception is printed and the total label keeps its old text, and finally still
     * releases the temporary player.
     */
    public void setPath(String path) {
        filename=path;
        MediaPlayer m=null;
        try {
            tv_time.setText(VeDate.getTimemmss(0L));
            m=new MediaPlayer();
            m.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m.setDataSource(filename);
            m.prepare();
            int duration = m.getDuration()/1000;
            tv_maxtime.setText(VeDate.getTimemmss(duration));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(m!=null)
                m.release();
        }
    }
    
    /**
     * When a file is already started and the path differs, the new file is started at once;
     * otherwise the call toggles pause and resume, and play() loads the new path through start()
     * if nothing is started.
     */
    public void play(String path) {
        String old=filename;
        setPath(path);
        if(isStarted && !TextUtils.equals(old, path))
            start();
        else
            play();
    }
    
    /**
     * Does nothing when the path is not valid. Any exception is swallowed, and isStarted is set
     * only after every step succeeds.
     */
    public void start() {
        try {
            if(!Validator.isEffective(filename))
                return;
            if(player==null)
                player=new MediaPlayer();
            // reset returns the player to idle so setDataSource is accepted whatever state the
            // last file left it in.
            player.reset();
            player.setDataSource(filename);
            player.prepare();
            player.start();
            icon_play.setBackgroundResource(R.drawable.icon_stop);
            // On natural end the timer stops and the state is cleared, so the next play() goes
            // through start() from the beginning.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(mTimer!=null)
                        mTimer.cancel();
                    mTimer=null;
                    isStarted = false;
                    seekbar.setProgress(0); 
                    tv_time.setText(VeDate.getTimemmss(0L));
                    icon_play.setBackgroundResource(R.drawable.icon_start);
                }
            });
            tv_time.setText(VeDate.getTimemmss(0L));
            int duration = player.getDuration()/1000;
            tv_maxtime.setText(VeDate.getTimemmss(duration));
            
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try {  
                        if(mTimer!=null)
                            mTimer.cancel();
                        mTimer=null;
                        isStarted = false;
                        tv_time.setText(VeDate.getTimemmss(0L));
                        seekbar.setProgress(0); 
                        icon_play.setBackgroundResource(R.drawable.icon_start);
                    } catch (Exception e) {
                        icon_play.setBackgroundResource(R.drawable.icon_start);
                        e.printStackTrace();
                    }
                    
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // repeats the same cleanup.
                    return false;
                }
            });
            // Any earlier timer is cancelled first, so only one task posts ticks to the Handler.
            if(mTimer!=null){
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
                    // Runs on the Timer thread; if the player is null the task cancels its own
                    // timer.
                    if (player == null) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        return;
                    }
                    int duration = player.getDuration();
                    int curPos = player.getCurrentPosition();
                    // Ticks are posted only while the position is within the duration; otherwise
                    // the timer is cancelled.
                    if (curPos <= duration) {
                        HardWare.sendMessage(mHandler, MessageConstant.TimerCount, curPos / 1000, -1);
                    }else{
                        try {
                            if(mTimer!=null)
                                mTimer.cancel();
                            mTimer=null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 0L, 500L);  
            isStarted=true;
        } catch (Exception e) {
        }
    }
    
    /**
     * Pauses if playing. Otherwise it resumes a started player or runs start() for a fresh one.
     */
    public void play() {
        try {
            if(player.isPlaying()){
                player.pause();
                icon_play.setBackgroundResource(R.drawable.icon_start);
            }else{
                if (isStarted) {
                    player.start();
                    icon_play.setBackgroundResource(R.drawable.icon_stop);
                } else {
                    start();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Acts only while audio is playing: it saves the position, then stops and resets the player. A
     * user-paused track saves nothing, so onResume will not restart it.
     */
    public void onPause(){
        try {
            if(player.isPlaying()){
                currentPosition=player.getCurrentPosition();
                icon_play.setBackgroundResource(R.drawable.icon_start);
                player.stop();
                player.reset();
                isStarted = false;
                if(mTimer!=null)
                    mTimer.cancel();
                mTimer=null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The timer is cancelled before release, so no new tick is scheduled against the released
     * player.
     */
    public void onDestroy(){
        try {
            if(mTimer!=null)
                mTimer.cancel();
            mTimer=null;
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void onResume(){
        // Restarts only when onPause or restored state left a positive position and a valid path.
        if(currentPosition>0 && Validator.isEffective(filename)){
            try {
                start();
                // The seek must follow start(), because start() resets the player to the
                // beginning.
                player.seekTo(currentPosition);
                currentPosition=0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Uses the same keys that onSaveInstanceState writes.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        filename=savedInstanceState.getString("filename");
        currentPosition=savedInstanceState.getInt("currentPosition");
    }
    
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("filename",filename);
        outState.putInt("currentPosition",currentPosition);
    }
    
}

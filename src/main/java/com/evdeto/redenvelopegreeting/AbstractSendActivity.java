/*
 * Runs an editing screen where the user writes on a SimpleBlackBoradView, places template and
 * letter images, attaches a recorded or picked audio clip, and saves the composed rl_slate view as
 * a PNG that is handed to HardWare.saveImage2Album. Material lists come from a presave request
 * (greetPresave or redEnvPresave, remembered in mType). Its reply reaches onSearchFinised and
 * fills three adapters that take turns in one popup list. Board changes are pushed onto mStepList
 * so the undo button can pop them in reverse order. Image loads and the save task reach the board
 * through mHandler messages of type UpdataUI (arg1 20 and 21), which onOtherCallback handles on
 * the main thread; subclasses provide the bottom panel and the pen color list.
 */
package com.evdeto.redenvelopegreeting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.audio.info.AudioInfo.OnPlayCompletionListener;
import com.evdeto.brushes.BlackResInfo;
import com.evdeto.brushes.SimpleBlackBoradView;
import com.evdeto.brushes.SimpleBlackBoradView.OnWriteListener;
import com.evdeto.download.DownloadListener;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.lesson.BlackgroundUtils;
import com.evdeto.lesson.PersmissionHtmlActivity;
import com.evdeto.lesson.info.BlackboardEventInfo;
import com.evdeto.lesson.info.DrawEventInfo;
import com.evdeto.lesson.info.LessonEventInfo;
import com.evdeto.redenvelopegreeting.info.GreetAudioInfo;
import com.evdeto.redenvelopegreeting.info.GreetMaterialInfo;
import com.evdeto.rtmp.AudioCenter.OnNoRecodeDataTimeOutCallback;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenAudioRecordDialog;
import com.zenvitor.library.commom.component.GenDialog.OnGenDialogCallback;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.commom.view.GenScrollView;
import com.zenvitor.library.commom.view.VerticalSeekBar.VerticalSeekBar;
import com.zenvitor.library.commom.view.VerticalSeekBar.VerticalSeekBar.OnSeekBarListiener;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache.RecyclingBitmapDrawable;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The handlers below share three groups of state: the board with its undo history, the chosen clip
 * with its countdown timer, and the material adapters. Code on the Timer thread and in download,
 * recording and save callbacks reaches views by posting to mHandler.
 */
public abstract class AbstractSendActivity extends GenFragmentActivity {
    
    /**
     * Set once in init from initColor(); the same list backs mAdapterColor, so a palette grid
     * position is also an index into this list.
     */
    private List<CategoryInfo> mPenColorList;
    /**
     * Undo history, oldest first. Pushes go through putStep, which caps the size at
     * BlackgroundUtils.MaxStep, and pops go through removeStep from the end.
     */
    protected List<BlackboardEventInfo> mStepList = new ArrayList<BlackboardEventInfo>();
    /**
     * Turned on when loadImage2BlackBoard starts and off at the end of loadBitmap, after the board
     * has taken the image.
     */
    protected boolean mLoadingBitmap = false;
    
    /** 本次消息发送类型 */
    int mType;
    /**
     * Comes from the "tid" extra, 1 if absent; getPresave sends it as text when it repeats
     * redEnvPresave for mType 2.
     */
    int mTid;
    
    @Override
    protected int getLayoutResID() {
        return R.layout.greeting_envalope_send;
    }
    
    @Override
    protected void getIntentData(Intent it) {
        mTid = it.getIntExtra("tid", 1);
    }
    
    private LinearLayout ll_choose;
    private Button btn_choose_template;
    protected Button btn_choose_word;
    protected Button btn_choose_audio;
    private RelativeLayout rl_choose_list;
    private GenListView glv_choose;
    protected Button btn_record;
    protected Button btn_record_list;
    
    protected GenImageView siv_pen;
    private LinearLayout rl_pen;
    private Button btn_undo;
    private Button btn_clear;
    // 橡皮擦
    private Button btn_eraser;

    protected RelativeLayout rl_slate;
    private RelativeLayout rl_color;
    protected GenGridView ggv_color;
    protected GenScrollView gsv_slate;
    protected GenImageView siv_template;
    protected SimpleBlackBoradView bv_slate;
    private GenImageView siv_playing;
    private TextView tv_timer;
    private VerticalSeekBar svsb_bar;
    private View v_bar;
    protected LinearLayout ll_play;
    private Button btn_delete;

    protected RelativeLayout rl_frame;
    protected TextView tv_click_alert;

    protected Button btn_preview;
    private LinearLayout ll_tools;
    /**
     * Binds the views and lets the subclass fill the bottom frame; it returns null rather than a
     * content view.
     */
    @Override
    protected View findViews() {
        ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
        btn_choose_template = (Button) findViewById(R.id.btn_choose_template);
        btn_choose_word = (Button) findViewById(R.id.btn_choose_word);
        btn_choose_audio = (Button) findViewById(R.id.btn_choose_audio);
        rl_choose_list = (RelativeLayout) findViewById(R.id.rl_choose_list);
        glv_choose = (GenListView) findViewById(R.id.glv_choose);
        // The choose list gets a fixed height of half the screen, e.g. 960 pixels on a screen 1920
        // pixels high, whatever the number of items.
        ViewGroup.LayoutParams vp = glv_choose.getLayoutParams();
        vp.height = (int) (HardWare.getScreenHeight(mContext) * 0.5);
        glv_choose.setLayoutParams(vp);
        btn_record_list = (Button) findViewById(R.id.btn_record_list);
        
        ll_tools = (LinearLayout) findViewById(R.id.ll_tools);
        btn_record = (Button) findViewById(R.id.btn_record);
        rl_pen = (LinearLayout) findViewById(R.id.rl_pen);
        siv_pen = (GenImageView) findViewById(R.id.siv_pen);
        btn_undo = (Button) findViewById(R.id.btn_undo);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_eraser = (Button) findViewById(R.id.btn_eraser);
        
        rl_color = (RelativeLayout) findViewById(R.id.rl_color);
        ggv_color = (GenGridView) findViewById(R.id.ggv_color);
        
        // The slate's scroll position is moved by scrollTo from the seek bar listener set up in
        // setListener.
        gsv_slate = (GenScrollView) findViewById(R.id.gsv_slate);
        gsv_slate.setHandleTouchEvent(false);
        rl_slate = (RelativeLayout) findViewById(R.id.rl_slate);
        siv_template = (GenImageView) findViewById(R.id.siv_template);
        siv_playing = (GenImageView) findViewById(R.id.siv_playing);
        bv_slate = (SimpleBlackBoradView) findViewById(R.id.bv_slate);
        
        svsb_bar = (VerticalSeekBar) findViewById(R.id.svsb_bar);
        v_bar = findViewById(R.id.v_bar);
        ll_play = (LinearLayout) findViewById(R.id.ll_play);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        siv_playing = (GenImageView) findViewById(R.id.siv_playing);
        btn_delete = (Button) findViewById(R.id.btn_delete);

        rl_frame = (RelativeLayout) findViewById(R.id.rl_frame);
        tv_click_alert = (TextView) findViewById(R.id.tv_click_alert);

        btn_preview = (Button) findViewById(R.id.btn_preview);
        View view = null;
        FrameLayout fl_bottom = (FrameLayout) findViewById(R.id.fl_bottom);
        // A non-null view from inflateBottomView replaces all children of fl_bottom; null leaves
        // the layout's own content in place.
        view =  inflateBottomView(fl_bottom);
        if(view != null){
            fl_bottom.removeAllViews();
            fl_bottom.addView(view);
        }
        
        return null;
    }
    
    @Override
    protected void setListener() {
        // Same rule as onBackPressed: once mHasEdit is set, leaving goes through the exit()
        // confirmation; otherwise the activity finishes at once.
        tb_titlebar.setLeftOperationClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHasEdit){
                    exit();
                }else{
                    finish();
                }
            }
        });
        
        // Saves the slate as an image file on a background task, then hands the path to
        // HardWare.saveImage2Album. onSuccess returns true, so saveBitmap adds no toast of its
        // own; onFail returns false, so a failed save shows the generic fail toast.
        tb_titlebar.setRightOperationClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBitmap(new OnOperateListener() {
                    @Override
                    public boolean onSuccess(Object... params) {
                        String path = (String) params[0];
                        if(Validator.isEffective(path)){
                            ImageAble image = new ImageAble();
                            image.setLocalImagePath(path, 2002, true);
                            HardWare.saveImage2Album(mContext, mHandler, image);
                        }
                        return true;
                    }
                    
                    @Override
                    public boolean onFail(Object... params) {
                        return false;
                    }

                    @Override
                    public boolean onCancel(Object... params) {
                        return false;
                    }
                });
            }
        });
        
        // Tapping rl_choose_list closes it and deselects all three chooser buttons, so no button
        // stays marked for a closed list.
        rl_choose_list.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_choose_list.setVisibility(View.GONE);
                btn_choose_template.setSelected(false);
                btn_choose_word.setSelected(false);
                btn_choose_audio.setSelected(false);
            }
        });
        
        // The three chooser buttons share glv_choose: each puts its own adapter in and, through
        // its selected state, tells the item listener which list is showing. Until onSearchFinised
        // has built the adapters, a tap only repeats the presave request and returns.
        btn_choose_template.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAdapterTemplate == null){
                    getPresave();
                    return;
                }
                // Opening a chooser closes the pen palette and deselects the other choosers; only
                // the audio chooser leaves btn_record_list visible.
                rl_color.setVisibility(View.GONE);
                rl_pen.setSelected(false);
                btn_record_list.setVisibility(View.GONE);
                btn_choose_word.setSelected(false);
                btn_choose_audio.setSelected(false);
                // A tap on the chooser that is already selected closes the list; the line after
                // the if/else then flips its selected state to off.
                if(btn_choose_template.isSelected()){
                    rl_choose_list.setVisibility(View.GONE);
                }else{
                    glv_choose.setAdapter(mAdapterTemplate);
                    mAdapterTemplate.notifyDataSetChanged();
                    rl_choose_list.setVisibility(View.VISIBLE);
                }
                btn_choose_template.setSelected(!btn_choose_template.isSelected());
            }
        });
        
        // Same toggle as the template chooser, using the adapter filled with the letter list from
        // the presave reply.
        btn_choose_word.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAdapterWord == null){
                    getPresave();
                    return;
                }
                rl_color.setVisibility(View.GONE);
                rl_pen.setSelected(false);
                btn_record_list.setVisibility(View.GONE);
                btn_choose_template.setSelected(false);
                btn_choose_audio.setSelected(false);
                if(btn_choose_word.isSelected()){
                    rl_choose_list.setVisibility(View.GONE);
                }else{
                    glv_choose.setAdapter(mAdapterWord);
                    mAdapterWord.notifyDataSetChanged();;
                    rl_choose_list.setVisibility(View.VISIBLE);
                }
                btn_choose_word.setSelected(!btn_choose_word.isSelected());
            }
        });
        
        // Same toggle again for the audio list; this one shows btn_record_list so the user can
        // record instead of picking.
        btn_choose_audio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAdapterAudio == null){
                    getPresave();
                    return;
                }
                rl_color.setVisibility(View.GONE);
                rl_pen.setSelected(false);
                btn_record_list.setVisibility(View.VISIBLE);
                btn_choose_template.setSelected(false);
                btn_choose_word.setSelected(false);
                if(btn_choose_audio.isSelected()){
                    rl_choose_list.setVisibility(View.GONE);
                }else{
                    glv_choose.setAdapter(mAdapterAudio);
                    mAdapterAudio.notifyDataSetChanged();
                    rl_choose_list.setVisibility(View.VISIBLE);
                }
                btn_choose_audio.setSelected(!btn_choose_audio.isSelected());
            }
        });
        
        // Dispatches on whichever chooser is selected. The end of this method deselects all three,
        // so the branches must read the selection before that.
        glv_choose.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
                // Picking a clip stops any clip now playing and makes the picked one mAudio. Its
                // duration shows at once if isFinished reports it ready; otherwise a download
                // starts and the play row appears from DownLoadFinish, posted to mHandler so the
                // views change on the main thread.
                if(btn_choose_audio.isSelected()){
                    GreetAudioInfo greet = (GreetAudioInfo) mAdapterAudio.getItem(pos);
                    if(mAudio != null && mAudio.isPlaying()){
                        mAudio.stopPlayByMPlayer();
                        siv_playing.setImageResource(R.drawable.icon_shengbo3_white);
                        ll_play.setSelected(false);
                    }
                    mAudio = greet.getAudio();
                    if(mAudio.isFinished()){
                        tv_timer.setText(DataConverter.ConvertTime(mAudio.getDuration()));
                        ll_play.setVisibility(View.VISIBLE);
                    }else{
                        mAudio.setDownloadListener(new DownloadListener() {
                            @Override
                            public void FileSizeUpdate(String tag) {
                            }
                            @Override
                            public void DownLoadUpdate(String tag) {
                            }
                            @Override
                            public void DownLoadFinish(String tag) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_timer.setText(DataConverter.ConvertTime(mAudio.getDuration()));
                                        ll_play.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                            @Override
                            public void DownLoadException(String tag) {
                            }
                        });
                        mAudio.startDownload();
                    }
                    // Marks only the picked row as selected and clears the flag on every other
                    // row.
                    for(int i = 0; i < mAdapterAudio.getCount(); i ++){
                        GreetAudioInfo info = (GreetAudioInfo) mAdapterAudio.getItem(i);
                        info.setSel(i == pos);
                    }
                }else if(btn_choose_word.isSelected()){
                    // A letter pick clears the board and pushes a type 3 step, then
                    // loadImage2BlackBoard pushes a type 6 step for the image, so two undos are
                    // needed to get back to the drawing that was cleared.
                    CategoryInfo category = (CategoryInfo) mAdapterWord.getItem(pos);
                    // A new CategoryInfo with only the URL and scale type set is passed to the
                    // loader, so the board code works on its own object rather than on the list
                    // item.
                    CategoryInfo cate = new CategoryInfo();
                    cate.setImageUrl(category.getImageUrl(), 2001, true);
                    bv_slate.clear(false);
                    BlackboardEventInfo eventStep = new BlackboardEventInfo(3);
                    putStep(eventStep);
                    loadImage2BlackBoard(cate, false);
                    for(int i = 0; i < mAdapterWord.getCount(); i ++){
                        category = (CategoryInfo) mAdapterWord.getItem(i);
                        category.setSel(i == pos);
                    }
                }else if(btn_choose_template.isSelected()){
                    // A template goes into siv_template through mImagesNotifyer, not onto the
                    // board, so it adds no undo step and undo never removes it.
                    CategoryInfo category = (CategoryInfo) mAdapterTemplate.getItem(pos);
                    category.setScaleType(Constant.ScaleType.Normal);
                    CategoryInfo cate = new CategoryInfo();
                    cate.setImageUrl(category.getImageUrl(), 2015, true);
                    mImagesNotifyer.loadShowImage(mHandler, cate, siv_template, R.color.color_transparent);
                    for(int i = 0; i < mAdapterTemplate.getCount(); i ++){
                        category = (CategoryInfo) mAdapterTemplate.getItem(i);
                        category.setSel(i == pos);
                    }
                }
                rl_choose_list.setVisibility(View.GONE);
                btn_choose_template.setSelected(false);
                btn_choose_word.setSelected(false);
                btn_choose_audio.setSelected(false);
            }
        });
        
        btn_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordAudioDialog();
            }
        });
        
        // Closes the audio list and deselects its chooser before the recorder opens.
        btn_record_list.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_choose_list.setVisibility(View.GONE);
                btn_choose_audio.setSelected(false);
                showRecordAudioDialog();
            }
        });
        
        // Toggles playback of mAudio. A fresh completion listener is set on every tap, so the end
        // of the clip stops the countdown and resets the icon, the duration text and the row's
        // selected state.
        ll_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(GenConstant.DEBUG){
                    Log.d(TAG, "ll_play onClick audio : " + mAudio);
                }
                if(mAudio != null){
                    mAudio.setOnPlayCompletionListener(new OnPlayCompletionListener() {
                        @Override
                        public void onCompletion() {
                        }
                        @Override
                        public void onAudioStop(AudioInfo audio) {
                        }
                        @Override
                        public void onAudioPlaying(AudioInfo audio) {
                        }
                        @Override
                        public void onAudioPlayKeeper(AudioInfo audio) {
                        }
                        @Override
                        public void onAudioPlayCompletedForCompletionListener(final AudioInfo audio) {
                            // The countdown is stopped first so it cannot overwrite the full
                            // duration that the posted runnable writes back.
                            if(mTimer != null){
                                mTimer.cancel();
                            }
                            mTimer = null;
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
                        public void onAudioPlayCompleted(AudioInfo audio) {
                        }
                        @Override
                        public void onAudioLoading(AudioInfo audio) {
                        }
                        @Override
                        public void onAudioLoadFinished(AudioInfo audio) {
                        }
                        @Override
                        public void onAudioLoadFailure(AudioInfo audio) {
                        }
                    });
                    // A playing clip is stopped along with its countdown and the icon is reset;
                    // otherwise the clip starts with an animated icon and a new countdown.
                    if(mAudio.isPlaying()){
                        mAudio.stopPlayByMPlayer();
                        if(mTimer != null){
                            mTimer.cancel();
                            mTimer = null;
                        }
                        siv_playing.setImageResource(R.drawable.icon_shengbo3_white);
                        ll_play.setSelected(false);
                    }else{
                        mAudio.startByMPlayer(false);
                        siv_playing.setImageResource(R.anim.voice_from_icon_white);
                        ll_play.setSelected(true);
                        // Any timer from an earlier play is cancelled first, so only one countdown
                        // writes to tv_timer.
                        if(mTimer != null){
                            try {
                                mTimer.cancel();
                                mTimer = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mTimer = new Timer();
                        // Every 500 ms, starting at once, shows duration minus current position;
                        // e.g. duration 30000 and position 12000 shows ConvertTime(18000). Once
                        // the position passes the duration the task cancels its own timer.
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // mAudio can be set to null on the main thread by delete, record
                                // timeout or onDestroy, so the task checks it on each run and
                                // stops the timer once it is gone.
                                if(mAudio == null){
                                    if(mTimer != null){
                                        mTimer.cancel();
                                        mTimer = null;
                                    }
                                    return;
                                }
                                int duration = mAudio.getDuration();
                                int curPos = mAudio.getCurPosition();
                                if(curPos <= duration){
                                    final int dur = duration - curPos;
                                    // The remaining time is captured in dur and posted, because
                                    // this code runs on the Timer's own thread.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_timer.setText(DataConverter.ConvertTime(dur));
                                        }
                                    });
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
            }
        });
        
        // Drops the chosen clip: playback stops, mAudio becomes null and no audio row stays
        // marked. INVISIBLE hides the play row but keeps its space in the layout.
        btn_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAudio != null && mAudio.isPlaying()){
                    mAudio.stopPlayByMPlayer();
                    siv_playing.setImageResource(R.drawable.icon_shengbo3_white);
                    ll_play.setSelected(false);
                }
                mAudio = null;
                ll_play.setVisibility(View.INVISIBLE);
                if(mAdapterAudio != null){
                    for(int i = 0; i < mAdapterAudio.getCount(); i ++){
                        GreetAudioInfo info = (GreetAudioInfo) mAdapterAudio.getItem(i);
                        info.setSel(false);
                    }
                }
            }
        });
        
        // The palette is visible while rl_pen is selected; visibility is taken from the old state,
        // so a tap on a selected pen button hides the palette.
        rl_pen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = rl_pen.isSelected();
                rl_pen.setSelected(!selected);
                rl_color.setVisibility(selected ? View.GONE : View.VISIBLE);
            }
        });
        
        // switchEraser(false) first puts back the previous pen color and the default size; the
        // lines after it override the color with the tapped entry and store its index in
        // mCurPenIndex for later eraser toggles.
        ggv_color.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
                switchEraser(false);
                CategoryInfo cate = mPenColorList.get(pos);
                siv_pen.setBackgroundResource(cate.getDrawableResid());
                // getValue holds a color resource id as text; it is parsed to an int and resolved
                // through the resources, so a non-numeric value throws NumberFormatException here.
                bv_slate.setPenColor(getResources().getColor(Integer.parseInt(cate.getValue())));
                setSelectedPenColor(pos);
                mAdapterColor.notifyDataSetChanged();
                rl_color.setVisibility(View.GONE);
                rl_pen.setSelected(false);
                mCurPenIndex = pos;
            }
        });
        
        // A tap on rl_color closes the palette and deselects the pen button, the same end state as
        // a second tap on rl_pen.
        rl_color.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_color.setVisibility(View.GONE);
                rl_pen.setSelected(false);
            }
        });
        
        // Undo pops the newest step and, for the step types listed below, asks the board to undo;
        // any other type is popped without changing the board. With an empty history the board is
        // left alone.
        btn_undo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(GenConstant.DEBUG){
                    Log.d(TAG, "step size : " + mStepList.size());
                }
                // The button stays disabled for 500 ms after each tap; the runnable posted at the
                // end turns it back on.
                btn_undo.setEnabled(false);
                BlackboardEventInfo eventStep = removeStep();
                if(GenConstant.DEBUG){
                    Log.d(TAG, "undo eventStep : " + eventStep);
                }
                if (eventStep != null) {
                    if(GenConstant.DEBUG){
                        Log.d(TAG, "undo eventStep type : " + eventStep.getActionType());
                    }
                    switch (eventStep.getActionType()) {
                    // All four listed types lead to the same bv_slate.undo(false); the types
                    // pushed in this class are 0 for writes, 3 for clears and 6 for images.
                    case 0:
                    case 6:
                    case 10:
                        // 删除线条或者页面
                        bv_slate.undo(false);
                        break;
                    case 3:
                        // 清空画笔
                        bv_slate.undo(false);
                        break;
                    default:
                        break;
                    }
                }
                // 500 毫秒后才能再次撤销
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_undo.setEnabled(true);
                    }
                }, 500);
            }
        });
        
        // Clearing needs confirmation. On the first button the board is cleared, a type 3 step is
        // pushed so undo treats the clear like any other step, and the letter list loses its
        // selection marks.
        btn_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final GenIntroDialog clearDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
                    @Override
                    public boolean onClickFirstBtn() {
                        bv_slate.clear(false);
                        BlackboardEventInfo eventStep = new BlackboardEventInfo(3);
                        putStep(eventStep);
                        if(mAdapterWord != null){
                            for(int i = 0; i < mAdapterWord.getCount(); i ++){
                                CategoryInfo cate = (CategoryInfo) mAdapterWord.getItem(i);
                                cate.setSel(false);
                            }
                            mAdapterWord.notifyDataSetChanged();
                        }
                        return true;
                    };
                    
                    @Override
                    public boolean onClickSecondBtn() {
                        return true;
                    };
                };
                clearDialog.show();
                clearDialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
                clearDialog.setMessage("您确定要清空当前页面吗？");
                clearDialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
                clearDialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
                clearDialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
                clearDialog.setFirstText(HardWare.getString(mContext, R.string.yes));
                clearDialog.setSecoundText(HardWare.getString(mContext, R.string.no));
            }
        });
        
        // The eraser button toggles; switchEraser updates both its selected state and the pen.
        btn_eraser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEraser(!btn_eraser.isSelected());
            }
        });
        
        // Each write hides the rl_frame prompt and its alert text if they are shown, and sets
        // mHasEdit so back and the title bar's left button ask before leaving.
        bv_slate.setOnWriteListener(new OnWriteListener() {
            @Override
            public void onWrite(boolean history, DrawEventInfo event, int realX, int realY) {
                if(rl_frame.getVisibility() == View.VISIBLE){
                    rl_frame.setVisibility(View.INVISIBLE);
                    tv_click_alert.setVisibility(View.INVISIBLE);
                }
                LessonEventInfo info = new LessonEventInfo(VeDate.getCurDateTime(), 1);
                BlackboardEventInfo blackboard = new BlackboardEventInfo(0);
                blackboard.setDraw(event);
                info.setBlackboardEvent(blackboard);
                // Only write events with masked action 1 are pushed, as type 0 steps; other events
                // change the board without adding history.
                if(1 == event.getActionMasked()){
                    putStep(blackboard);
                }
                mHasEdit = true;
            }
        });
        
        // When the slate's height changes, the seek bar and its v_bar track are set to 65% of the
        // new height; e.g. a change to 1000 pixels gives 650. Unchanged heights are skipped
        // because setLayoutParams requests another layout.
        gsv_slate.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                    int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                int height = (oldBottom - oldTop);
                int newHeight = (bottom - top);
                if(height != newHeight){
                    height = (int) (0.65 * (float) newHeight);
                    if(GenConstant.DEBUG){
                        Log.d(TAG, "height : " + height);
                    }
                    ViewGroup.LayoutParams vp = svsb_bar.getLayoutParams();
                    vp.height = height;
                    svsb_bar.setLayoutParams(vp);
                    vp = v_bar.getLayoutParams();
                    vp.height = height;
                    v_bar.setLayoutParams(vp);
                }
            }
        });
        
        svsb_bar.setOnSeekBarListiener(new OnSeekBarListiener() {
            @Override
            public void onTouchDown(VerticalSeekBar seekBar) {
            }
            @Override
            public void onTouchUp(VerticalSeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            }
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                // The progress fraction is applied to the part of the board that does not fit:
                // with progress 50 of max 100, a 3000-pixel board and a 1000-pixel scroll view, p
                // is 0.5 and the view scrolls to y 1000.
                float p = (float) progress / seekBar.getMax();
                if(GenConstant.DEBUG){
                    Log.d(TAG, "progress : " + progress + " max : " + seekBar.getMax() + " scale : " + p);
                }
                if(GenConstant.DEBUG){
                    Log.d(TAG, "board : " + bv_slate.getHeight() + " scoll : " + gsv_slate.getHeight());
                }
                gsv_slate.scrollTo(0, (int) ((bv_slate.getHeight() - gsv_slate.getHeight()) * p));
            }
        });
    }
    
    /**
     * Eraser mode paints with the board's background color at BlackgroundUtils.EraserSize. Leaving
     * it restores the color of the palette entry at mCurPenIndex and the default pen size, so
     * mAdapterColor must already exist, which init ensures.
     */
    protected void switchEraser(boolean isEraser){
        btn_eraser.setSelected(isEraser);
        if(btn_eraser.isSelected()){    
            // 橡皮擦
            bv_slate.setPenColor(bv_slate.getDrawingBackground());
            bv_slate.setPenSize(BlackgroundUtils.EraserSize, BlackgroundUtils.EraserSize);
        }else{
            bv_slate.setPenColor(getResources().getColor(Integer.parseInt(((CategoryInfo)mAdapterColor.getItem(mCurPenIndex)).getValue())));
            bv_slate.setPenSize(BlackgroundUtils.PenSizeDefault, BlackgroundUtils.PenSizeDefault);
        }
    }
    
    /**
     * Clears every entry's selected flag, sets it on pos, then refreshes the grid; pos comes from
     * a click on the grid backed by this same list.
     */
    public void setSelectedPenColor(int pos) {
        if (mPenColorList != null && pos <= mPenColorList.size()) {
            for (CategoryInfo cate : mPenColorList) {
                cate.setSel(false);
            }
            mPenColorList.get(pos).setSel(true);
        }
        if (mAdapterColor != null) {
            mAdapterColor.notifyDataSetChanged();
        }
    }
    
    /**
     * 操作历史记录
     */
    protected void putStep(BlackboardEventInfo eventStep) {
        // Appends a step at the end; once the history holds BlackgroundUtils.MaxStep entries the
        // oldest is dropped first, so the size never goes above that limit. With MaxStep at 20 and
        // 20 stored steps, a push removes index 0 and leaves 20.
        if (GenConstant.DEBUG) {
            Log.d(TAG, "put step : " + eventStep.getActionType());
            if (8 == eventStep.getActionType()) {
                Log.e(TAG, "put step put page : " + eventStep.getPage());
            }
        }
        if (mStepList.size() >= BlackgroundUtils.MaxStep) {
            mStepList.remove(0);
        }
        mStepList.add(mStepList.size(), eventStep);
    }

    /**
     * Pops and returns the newest step, or null when the history is empty.
     */
    protected BlackboardEventInfo removeStep() {
        BlackboardEventInfo eventStep = null;
        if (mStepList.size() > 0) {
            eventStep = mStepList.remove(mStepList.size() - 1);
            if (GenConstant.DEBUG) {
                Log.d(TAG, "remove step : " + eventStep.getActionType());
                if (8 == eventStep.getActionType()) {
                    Log.e(TAG, "remove step last page : " + eventStep.getPage());
                }
            }
        }
        return eventStep;
    }
    
    /**
     * The recorder dialog; only one is kept, since showRecordAudioDialog dismisses and drops the
     * old one before creating another.
     */
    GenAudioRecordDialog mAudioRecordDialog;
    /**
     * The clip attached to the page: set by a list pick or a finished recording, cleared by
     * delete, record timeout and onDestroy.
     */
    AudioInfo mAudio;
    /**
     * Stops the current clip, replaces any earlier recorder dialog and opens a new one writing to
     * FileManager.getTempAudioPath(). A finished recording becomes mAudio; a no-data timeout
     * releases mAudio, hides the play row and shows the permission dialog.
     */
    private void showRecordAudioDialog(){
        if(mAudio != null && mAudio.isPlaying()){
            mAudio.stopPlayByMPlayer();
            siv_playing.setImageResource(R.drawable.icon_shengbo3_white);
            ll_play.setSelected(false);
        }
        if(mAudioRecordDialog != null){
            if(mAudioRecordDialog.isShowing()){
                mAudioRecordDialog.dismiss();
            }
            mAudioRecordDialog = null;
        }
        mAudioRecordDialog = new GenAudioRecordDialog(mContext, FileManager.getTempAudioPath(), 300);
        mAudioRecordDialog.setonNoRecodeDataTimeOutCallback(new OnNoRecodeDataTimeOutCallback() {
            @Override
            public void onTimeOut(int errorCode) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mAudio != null) {
                            mAudio.Release();
                        }
                        mAudio = null;
                        ll_play.setVisibility(View.GONE);
                        showNoPersmissionDialog();
                        mAudioRecordDialog.dismiss();
                    }
                });
            }

            @Override
            public void onRecordSuccess(int type) {
            }
        });
        mAudioRecordDialog.setOnDialogCallback(new OnGenDialogCallback() {
            @Override
            public void onDialogCallback(boolean isSuccess, Object obj) {
                // The recorded clip is stored at once; the views are updated through mHandler, and
                // every list clip is unmarked because the recording now takes their place.
                mAudio = (AudioInfo) obj;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_timer.setText(DataConverter.ConvertTime(mAudio.getDuration()));
                        ll_play.setVisibility(View.VISIBLE);
                        if(mAdapterAudio != null){
                            for(int i = 0; i < mAdapterAudio.getCount(); i ++){
                                GreetAudioInfo info = (GreetAudioInfo) mAdapterAudio.getItem(i);
                                info.setSel(false);
                            }
                        }
                    }
                });
            }
        });
        mAudioRecordDialog.show();
        mAudioRecordDialog.setDialogMarging(40, 0, 40, 0);
        mAudioRecordDialog.initTitle();
        mAudioRecordDialog.setTitleStr(getString(R.string.record));
        mAudioRecordDialog.setAlertText(getString(R.string.max_5_min));
        mAudioRecordDialog.setAlertVisibility(View.VISIBLE);
    }
    
    /**
     * Three buttons: the first only closes, the second opens PersmissionHtmlActivity, and the
     * third calls showRecordAudioDialog again to retry.
     */
    private void showNoPersmissionDialog() {
        GenIntroDialog noPerssionDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
            @Override
            public boolean onClickFirstBtn() {
                return true;
            }
            @Override
            public boolean onClickSecondBtn() {
                Intent intent = new Intent(mContext, PersmissionHtmlActivity.class);
                startActivity(intent);
                return false;
            }
            @Override
            public boolean onClickThirdBtn() {
                showRecordAudioDialog();
                return true;
            }
        };
        noPerssionDialog.show();
        noPerssionDialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
        noPerssionDialog.setMessage("您的语音权限未打开，请点击“查看”打开语音权限！");
        noPerssionDialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        noPerssionDialog.setFirstBackgrounResId(R.drawable.bg_r5_c6_c7_c4);
        noPerssionDialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
        noPerssionDialog.setThirdBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
        noPerssionDialog.setFirstText(HardWare.getString(mContext, R.string.back));
        noPerssionDialog.setSecoundText(HardWare.getString(mContext, R.string.review));
        noPerssionDialog.setThirdText(HardWare.getString(mContext, R.string.retry));
    }
    
    /**
     * Makes sure the image's bitmap is loaded, then passes it to sendImage2Blackboard. A cached
     * bitmap goes straight through; otherwise, with a network, SHOW_DIALOG is sent and LoadBitmap
     * runs, and its callback closes the dialog and either sends the image or shows a load-failure
     * toast. Without a network only a connection toast is shown.
     */
    public void loadImage2BlackBoard(final ImageAble res, final boolean toast) {
        mLoadingBitmap = true;
        RecyclingBitmapDrawable recBitmapDr = res.getRecyclingBitmapDrawable();
        if(GenConstant.DEBUG){
            Log.d(TAG, "loadImage2BlackBoard bitmap : " + recBitmapDr);
        }
        if (recBitmapDr != null) {
            sendImage2Blackboard(res, toast);
        } else {
            HardWare.getInstance(mContext).checkNetworkStatus(mContext);
            if (HardWare.isNetworkAvailable(mContext)) {
                // 网络已连接
                HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1341, -1);
                res.LoadBitmap(new OnImageUpdateListener() {
                    @Override
                    public void OnImageUpdate() {
                        if(GenConstant.DEBUG){
                            Log.e(TAG, "OnImageUpdate");
                        }
                        HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
                        if(res.getRecyclingBitmapDrawable() != null){
                            sendImage2Blackboard(res, toast);
                        }else{
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HardWare.ToastShort(mContext, R.string.load_fail_retry);
                                }
                            });
                        }
                    }
                });
            } else {
                // 当网络无法连接的时候
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HardWare.ToastShort(mContext, R.string.connect_failuer_toast);
                    }
                });
            }
        }
    }
    
    /**
     * Builds a BlackResInfo covering the whole canvas and posts it as UpdataUI 20, where
     * loadBitmap puts it on the board on the main thread; arg2 is 1 when toast is true and -1
     * otherwise. Scale types other than 2012 and 2001 have their bitmap dropped and are switched
     * to NormalNoSample first.
     */
    private void sendImage2Blackboard(final ImageAble res, final boolean toast){
        final int branchCanvasWidth = bv_slate.getCanvasWidth();
        final int branchCanvasHeight = bv_slate.getCanvasHeight();
        final RectF rect = new RectF(0, 0, branchCanvasWidth, branchCanvasHeight);
        final BlackResInfo info = new BlackResInfo();
        if((res.getScaleType() != 2012) && (res.getScaleType() != 2001)){
            res.setBitmap(null);
            res.setScaleType(Constant.ScaleType.NormalNoSample);
        }
        info.setRes(res);
        info.setRect(rect);
        info.setHistroyData(false);
        if(GenConstant.DEBUG){
            Log.d(TAG, "loadImage2Blackboard image url : " + res.getImageUrl());
        }
        // If the bitmap is gone, either dropped above or never loaded, it is loaded again and the
        // same message is sent from the load callback.
        if (res.getRecyclingBitmapDrawable() != null) {
            HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 20, toast?1:-1, info);
        } else {
            res.LoadBitmap(new OnImageUpdateListener() {

                @Override
                public void OnImageUpdate() {
                    HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 20, toast?1:-1, info);
                }
            });
        }
        // The type 6 step is pushed here, before the image reaches the board, with the image URL
        // and the full-canvas rect.
        BlackboardEventInfo eventStep = new BlackboardEventInfo(6);
        eventStep.setResUrl(res.getImageUrl());
        eventStep.setResRect(rect);
        putStep(eventStep);
    }
    
    
    /**
     * Latest presave reply from onSearchFinised; its lists back the three chooser adapters.
     */
    GreetMaterialInfo mGreetMateriaInfo;
    /**
     * Template, letter and audio adapters stay null until the first presave reply with err code
     * "0"; the chooser buttons test them for null to decide whether to request the material again.
     */
    GenListAdapter mAdapterTemplate;
    protected GenListAdapter mAdapterColor;
    GenListAdapter mAdapterWord;
    GenListAdapter mAdapterAudio;
    /**
     * Countdown timer for the play row; created on play and cancelled on stop, on completion or by
     * its own task.
     */
    Timer mTimer;
    /**
     * Index of the current palette color, 0 until a color is tapped, which matches the first color
     * set in init.
     */
    int mCurPenIndex;
    
    /**
     * Set by the first write on the board; decides whether leaving asks for confirmation.
     */
    boolean mHasEdit;
    
    /**
     * Sets up the title bar, the default pen size and the palette. The palette gets one column per
     * color and the first entry of initColor()'s list becomes the starting pen, so the list must
     * not be empty.
     */
    @Override
    protected void init() {
        tb_titlebar.setBgColor(mContext.getResources().getColor(R.color.color_44));
        tb_titlebar.setRightOperation(getString(R.string.save_2_album));
        
        bv_slate.setPenSize(BlackgroundUtils.PenSizeDefault, BlackgroundUtils.PenSizeDefault);
        mAdapterColor = new GenListAdapter(LayoutInflater.from(mContext), mHandler,
                mImagesNotifyer, GenViewHolder.HolderType.ColorPaletteItem, true, mContext);
        ggv_color.setAdapter(mAdapterColor);
        // 初始化笔的颜色
        mPenColorList = initColor();
        ggv_color.setNumColumns(mPenColorList.size());
        mAdapterColor.setData(mPenColorList);
        mAdapterColor.notifyDataSetChanged();
        siv_pen.setBackgroundResource(mPenColorList.get(0).getDrawableResid());
        bv_slate.setPenColor(getResources().getColor(Integer.parseInt(mPenColorList.get(0).getValue())));
    }
    
    /**
     * Both presave replies are handled the same way. Only an err code of "0" updates the adapters;
     * they are created once and later replies only replace their data, while other codes leave
     * them as they were.
     */
    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
        if(Constant.DataType.GreetPresave == dataType || Constant.DataType.RedEnvPresave == dataType){
            mGreetMateriaInfo = (GreetMaterialInfo) result;
            if("0".equals(mGreetMateriaInfo.getErrCode())){
                if(mAdapterTemplate == null){
                    mAdapterTemplate = new GenListAdapter(getLayoutInflater(), mHandler, mImagesNotifyer, GenViewHolder.HolderType.ChooseTemplateItem, true, mContext);
                }
                mAdapterTemplate.setData(mGreetMateriaInfo.getTemplateList());
                if(mAdapterWord == null){
                    mAdapterWord = new GenListAdapter(getLayoutInflater(), mHandler, mImagesNotifyer, GenViewHolder.HolderType.ChooseLetterItem, false, mContext);
                }
                mAdapterWord.setData(mGreetMateriaInfo.getLetterList());
                if(mAdapterAudio == null){
                    mAdapterAudio = new GenListAdapter(getLayoutInflater(), mHandler, mImagesNotifyer, GenViewHolder.HolderType.ChooseAudioItem, false, mContext);
                }
                mAdapterAudio.setData(mGreetMateriaInfo.getAudioList());
            }
        }
    }
    
    /**
     * Two kinds of message: ListItemOperate with arg1 3 toggles preview playback of an audio row,
     * and UpdataUI carries board work that must run on the main thread, 20 for images and 21 for
     * the save snapshot.
     */
    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
        if (MessageConstant.ListItemOperate == what) {
            if (3 == arg1) {
                // Sets a listener that clears the row's listening flag when the clip ends; then,
                // in both branches, every clip in the list is stopped and unmarked. If the tapped
                // clip was playing that is all; otherwise it is marked and started with
                // playByDownload.
                final GreetAudioInfo greet = (GreetAudioInfo) result;
                final AudioInfo audio = greet.getAudio();
                audio.setOnPlayCompletionListener(new OnPlayCompletionListener() {
                    @Override
                    public void onCompletion() {
                    }
                    @Override
                    public void onAudioStop(AudioInfo audio) {
                    }
                    @Override
                    public void onAudioPlaying(AudioInfo audio) {
                    }
                    @Override
                    public void onAudioPlayKeeper(AudioInfo audio) {
                    }
                    @Override
                    public void onAudioPlayCompletedForCompletionListener(AudioInfo audio) {
                        greet.setListening(false);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapterAudio.notifyDataSetChanged();
                            }
                        });
                    }
                    @Override
                    public void onAudioPlayCompleted(AudioInfo audio) {
                    }
                    @Override
                    public void onAudioLoading(AudioInfo audio) {
                    }
                    @Override
                    public void onAudioLoadFinished(AudioInfo audio) {
                    }
                    @Override
                    public void onAudioLoadFailure(AudioInfo audio) {
                    }
                });
                if(audio.isPlaying()){
                    for(int i = 0; i < mAdapterAudio.getCount(); i++){
                        GreetAudioInfo greetAudio = (GreetAudioInfo) mAdapterAudio.getItem(i);
                        greetAudio.getAudio().stopPlayByMPlayer();
                        greetAudio.setListening(false);
                    }
                    mAdapterAudio.notifyDataSetChanged();
                }else{
                    for(int i = 0; i < mAdapterAudio.getCount(); i++){
                        GreetAudioInfo greetAudio = (GreetAudioInfo) mAdapterAudio.getItem(i);
                        greetAudio.getAudio().stopPlayByMPlayer();
                        greetAudio.setListening(false);
                    }
                    greet.setListening(true);
                    mAdapterAudio.notifyDataSetChanged();
                    audio.playByDownload();
                }
            }
        } else if (MessageConstant.UpdataUI == what) {
            switch (arg1) {
                case 20:
                    BlackResInfo res = (BlackResInfo) result;
                    loadBitmap(res, arg2);
                    break;
                // The save task waits on mIsView2BitmapSuccess, which is set here once rl_slate
                // has been drawn into the task's canvas, or set false if drawing threw.
                case 21:
                    Canvas canvas = (Canvas) result;
                    try {
                        rl_slate.draw(canvas);
                        mIsView2BitmapSuccess = true;
                    } catch (Exception e) {
                        if(GenConstant.DEBUG){
                            Log.e(TAG, e.toString());
                        }
                        mIsView2BitmapSuccess = false;
                    }
                    break;
            }
        }
    }
    
    /**
     * Copies the resource, rect and history flag into a new BlackResInfo, has the board load it,
     * and reports the outcome to res.callback if one is set, passing true when the image is not
     * history data. arg2 of 1 adds a success toast, and mLoadingBitmap is cleared whatever the
     * outcome.
     */
    private void loadBitmap(final BlackResInfo res, int arg2) {
        if(GenConstant.DEBUG){
            Log.d(TAG, "loadBitmap res : " + res);
        }
        BlackResInfo result = new BlackResInfo();
        result.setRes(res.getRes());
        result.setRect(res.getRect());
        result.setHistroyData(res.isHistroyData());
        boolean success = bv_slate.loadImageFromFilePath(mContext, result, result.isHistroyData(), true);
        if (success) {
            if(res.callback != null){
                // 加载图片成功的回调
                res.callback.onLoadSuccess(!res.isHistroyData());
            }
        } else {
            if(res.callback != null){
                // 加载图片失败的回调
                res.callback.onLoadFail(!res.isHistroyData());
            }
        }
        if (arg2 == 1) {
            // 导入成功提示
            HardWare.ToastShort(mContext, "导入成功！");
        }
        mLoadingBitmap = false;
    }
    
    
    /**
     * Each saved file name is the current date-time followed by this name; onDestroy deletes temp
     * files whose names contain it.
     */
    final String ImageFileName = "greeting.jpg";
    /**
     * Path of the last save, or an empty string after a failed one.
     */
    String mImageFilePath = "";
    /**
     * Callback of the most recent saveBitmap call; a later call replaces it.
     */
    OnOperateListener mSaveCallback;
    
    /**
     * Renders rl_slate into a bitmap, scales it to BitmapWidth wide and writes it as PNG to the
     * external temp dir, then reports the path to callback on the main thread.
     */
    public void saveBitmap(OnOperateListener callback){
        mSaveCallback = callback;
        final String directory = FileManager.getExTmpDirPath();
        final String filename = VeDate.getCurDateTime() + ImageFileName;
        mImageFilePath = directory + filename;
        new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {
                HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG);
                // The flag is reset before the canvas is handed to the main thread, so a true left
                // over from an earlier save cannot end the wait early.
                mIsView2BitmapSuccess = false;
                try {
                    File d = new File(directory);
                    if (!d.exists()) {
                        if (!d.mkdirs()) {
                            throw new IOException("cannot create dirs: " + d);
                        }
                    }
                    File file = new File(d, filename);
                    if(GenConstant.DEBUG){
                        Log.d(TAG, "save: saving " + file);
                    }
                    int width = BitmapWidth;

                    // rl_slate's current size sets the bitmap size; ARGB_4444 stores 2 bytes per
                    // pixel.
                    int w = rl_slate.getWidth();
                    int h = rl_slate.getHeight();
                    Bitmap bitmap = Bitmap.createBitmap(w, h,
                            Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bitmap);
                    // 画板需在主线程绘制到 canvas，这里等待最多约 5 秒
                    HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 21, -1, canvas);
                    // The loop gives up after 5000 passes of Thread.sleep(1), at least about 5
                    // seconds; if the flag is still false the save ends with an empty path.
                    int i = 0;
                    while(!mIsView2BitmapSuccess && i < 5000){
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        i ++;
                    }
                    if (mIsView2BitmapSuccess) {
                        // The target height keeps the aspect ratio: for a 1080x1920 view,
                        // 1920*640/1080 gives 1137 in integer math, and reduce fits the bitmap
                        // into 640 by 1137.
                        Bitmap destBit = reduce(bitmap, width, h * width/ w, true);
                        // Written as PNG at quality 100; the stream is closed in finally even if
                        // compress throws.
                        OutputStream os = new FileOutputStream(file);
                        try {
                            destBit.compress(Bitmap.CompressFormat.PNG, 100, os);
                        } finally {
                            os.close();
                        }
                        bitmap.recycle();
                        mImageFilePath = file.toString();
                    }else{
                        mImageFilePath = "";
                    }
                } catch (IOException e) {
                    Log.e(TAG, "save: error: " + e);
                    mImageFilePath = "";
                }
                return mImageFilePath;
            }
            
            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread. If the callback's handler returns false a toast is
                // shown: the path on success, the generic fail text on failure.
                HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
                if(mSaveCallback != null){
                    if(Validator.isEffective(result)){
                        if(!mSaveCallback.onSuccess(result)){
                            HardWare.ToastShort(mContext, result);
                        }
                    }else{
                        if(!mSaveCallback.onFail("")){
                            HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.fail));
                        }
                    }
                }
            }
        
        }.execute();
    }

    public static final int BitmapShareSample = 1;
    /**
     * 640 pixels times BitmapShareSample, so 640 with the sample at 1.
     */
    public static final int BitmapWidth = 640 * BitmapShareSample;
    
    /**
     * volatile because the main thread sets it in onOtherCallback and the save task's background
     * thread reads it in its wait loop.
     */
    volatile boolean mIsView2BitmapSuccess = false;
    
    /**
     * Scales bm only when its width reaches maxw or its height reaches maxh; smaller bitmaps come
     * back unchanged. Each ratio is cut to 4 decimals rounding down, and with inscale both axes
     * use the smaller one. E.g. 1080x1920 into 640 by 1137 gives 0.5925 and 0.5921, so both become
     * 0.5921 and the result is roughly 639x1137.
     */
    public Bitmap reduce(Bitmap bm, int maxw, int maxh, boolean inscale) {
        if (bm.getWidth() >= maxw || bm.getHeight() >= maxh) {
            BigDecimal b = new BigDecimal(maxw);

            b = b.divide(new BigDecimal(bm.getWidth()), 4, BigDecimal.ROUND_DOWN);
            float scalew = b.floatValue();

            b = new BigDecimal(maxh);
            b = b.divide(new BigDecimal(bm.getHeight()), 4,
                    BigDecimal.ROUND_DOWN);
            float scaleh = b.floatValue();

            if (inscale) {
                // 等比缩放，取较小的比例
                if (!(scalew < scaleh)) {
                    scalew = scaleh;
                }
                scaleh = scalew;
            }

            Matrix matrix = new Matrix();
            matrix.postScale(scalew, scaleh);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                    matrix, true);
        }
        return bm;
    }
    
    /**
     * Requests the GreetPresave material from the application handler with mHandler as callback;
     * mType 1 makes getPresave repeat this request later.
     */
    protected void greetPresave(){
        if(GenConstant.DEBUG){
            Log.d(TAG, "GreetPresave start");
        }
        mType = 1;
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey+"@"+1508);
        mapArgs.put("DataType", Constant.DataType.GreetPresave);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }
    
    /**
     * Same request for RedEnvPresave, also passing tid and showDialog; mType 2 makes getPresave
     * repeat it with mTid and no dialog.
     */
    protected void redEnvPresave(String tid, boolean showDialog){
        if(GenConstant.DEBUG){
            Log.d(TAG, "RedEnvPresave start");
        }
        mType = 2;
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey+"@"+1509);
        mapArgs.put("DataType", Constant.DataType.RedEnvPresave);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("tid", tid);
        mapArgs.put("showDialog", showDialog);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }
    
    /**
     * Releases the clip and the board after super.onDestroy, then deletes each file in the
     * external temp dir whose name contains ImageFileName, which includes the images written by
     * saveBitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAudio != null){
            mAudio.Release();
            mAudio = null;
        }
        bv_slate.recycle();
        // 将应用到的临时图片清理掉
        File[] files = FileManager.getFiles(FileManager.getExTmpDirPath());
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isFile()) {
                    if (file.getName().contains(ImageFileName)) {
                        try {
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
    

    /**
     * Back follows the same rule as the title bar's left button.
     */
    @Override
    public void onBackPressed() {
        if(mHasEdit){
            exit();
        }else{
            super.onBackPressed();
        }
    }
    
    /**
     * Confirmation dialog for leaving with edits; its callback finishes the activity without
     * checking isSuccess.
     */
    private void exit(){
        GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
        dialog.setOnDialogCallback(new OnGenDialogCallback() {
            @Override
            public void onDialogCallback(boolean isSuccess, Object obj) {
                finish();
            }
        });
        dialog.show();
        dialog.setTitleStr(getString(R.string.alert));
        dialog.setMessage("退出此次编辑？");
        dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
        dialog.setFirstText(getString(R.string.sure));
        dialog.setFirstBackgrounResId(R.drawable.bg_re_r5_c16_c21);
        dialog.setSecoundText(getString(R.string.cancel));
    }
    
    /**
     * Both overrides return true and do nothing else.
     */
    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }
    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }
    
    /**
     * Repeats the presave request chosen by mType; while mType is still 0 it does nothing.
     */
    private void getPresave(){
        if(1 == mType){
            greetPresave();
        }else if(2 == mType){
            redEnvPresave(mTid+"", false);
        }
    }

    public static interface ShareTo {
        int WxFriendsCircle = 1;
        int WxFriends = 2;
    }

    /**
     * The values 1 and 2 equal the mType values set by greetPresave and redEnvPresave.
     */
    public static interface SendMoneyType {
        int Greeting = 1;
        int RedEnvelope = 2;
    }

    public static interface SendMoneyTo {
        int GcFriends = 1;
        int WxFriends = 2;
        int WxFriendsCircle = 3;
        int SendBack = 10;
        int Review = 0;
    }

    /**
     * Receives fl_bottom; a non-null return replaces its children, null keeps them.
     */
    public abstract View inflateBottomView(View view);

    /**
     * Must return at least one entry, since init reads entry 0; each entry needs a drawable resid
     * for the swatch and a value that parses to a color resource id.
     */
    public abstract List<CategoryInfo> initColor();
}

/*
 * Plays a recorded lesson's video under a teacher header. A single M3u8PlayView in
 * BaseApplication.playView is created on first use. onResume puts it into fl_video and onPause
 * takes it out, so one player can move between screens. onPreFetcheLesson fills the header, gives
 * the player the class video URL, saves that URL in GenConfigure and starts a timer that
 * re-requests it every five minutes. onSearchFinised only saves the refreshed URL and does not
 * retarget the player. onDestroy cancels the timer.
 */
package com.evdeto.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.listener.OnGetBottomHeightCallback;
import com.evdeto.lesson.listener.OnPreFetchLessonCallback;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.TeacherDetailActivity;
import com.evdeto.video.M3u8PlayView;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragment;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.commom.view.SmartLevelView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.Timer;
import java.util.TimerTask;

//播放视频区域
public class VideoLessonPlayFragment extends GenFragment implements
        OnGetBottomHeightCallback, OnPreFetchLessonCallback {
    private static final String MYTAG = "VideoLessonPlayFragment";

    /**
     * Adds update code 11 to the base UI update codes; onOtherCallback uses it to replace the
     * intro text.
     */
    protected interface StudentUpdateUI extends AbstractLessonFragment.UpdateUIType {
        int UpdateAlertTextStr = 11;          // 更改提示文字
    }

    // UI
    TextView tv_date;                   // 课程时间
    TextView tv_name;                   // 老师姓名
    TextView tv_intro;
    TextView tv_depot_infomation;
    SmartLevelView slv_level;           // 老师级别
    GenImageCircleView gicv_head;       // 老师头像
    private FrameLayout fl_video;
    /**
     * Created on the first lesson load, reused afterwards and cancelled in onDestroy.
     */
    Timer mGetVedioUrlTimer;
    /**
     * The teacher id is filled by onPreFetcheLesson and is null before that, so a head tap before
     * then passes null.
     */
    private String mTurid;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TAG = MYTAG;
    }

    @Override
    protected void getIntentData() {
        
    }

    @Override
    protected View findViews(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.video_lesson_play, null);
        tb_titlebar = (GenTitleBar) root.findViewById(R.id.tb_titlebar);
        gicv_head = (GenImageCircleView) root.findViewById(R.id.gicv_head);
        tv_date = (TextView) root.findViewById(R.id.tv_date);
        tv_name = (TextView) root.findViewById(R.id.tv_name);
        slv_level = (SmartLevelView) root.findViewById(R.id.slv_level);
        Button btn_handup = (Button)root.findViewById(R.id.btn_handup);
        // This page hides the hand-up button and the top timer from the shared layout.
        btn_handup.setVisibility(View.INVISIBLE);
        TextView tv_timer_top = (TextView)root.findViewById(R.id.tv_timer);
        tv_timer_top.setVisibility(View.INVISIBLE);
        tv_intro = (TextView) root.findViewById(R.id.tv_intor_student);
        fl_video = (FrameLayout) root.findViewById(R.id.fl_video);
        // The player is created and given init(0) only when no shared one exists yet; later
        // fragments reuse it.
        if (BaseApplication.playView == null) {
            BaseApplication.playView = new M3u8PlayView(mContext);
            BaseApplication.playView.init(0);
        }
        return root;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void setListener() {
        tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LessonViewPagerActivity)mContext).onBackPressed();
            }
        });
        gicv_head.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TeacherDetailActivity.class);
                intent.putExtra("Turid", mTurid);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPreFetcheLesson(LessonInfo lesson) {
        // Only a lesson with error code "0" fills the page and starts the timer; otherwise nothing
        // changes.
        if (lesson != null && "0".equals(lesson.getErrCode())) {
            TeacherClassInfo tclass = lesson.getTclass();
            tb_titlebar.setTitle(tclass.getGroup());
            UserInfo teacher = lesson.getTuser();
            mImagesNotifyer.loadShowImage(mHandler, teacher, gicv_head, R.drawable.bg_yuanhuanchongtu);
            mTurid = teacher.getUserId();
            tv_date.setText(lesson.getTimeZone());
            tv_name.setText(teacher.getNickName());
            slv_level.setScore(teacher.getLevel());
            tv_intro.setText(lesson.getIntro());
            // Selecting the view lets a marquee ellipsize setting scroll the intro text.
            tv_intro.setSelected(true);
            BaseApplication.playView.setUrlOrPath(tclass.getVideoUrl(), "");
            GenConfigure.setLessonVedioUrl(mContext, tclass.getVideoUrl());
            if (GenConstant.DEBUG ) 
            Log.e("dev_trace" , "VideoLessonPlayFragment  onPreFetcheLesson tclass.getVideoUrl() = " + tclass.getVideoUrl());
            // The timer is reused, so each successful call adds another task. The first request
            // runs after 300000 ms, five minutes, and then every five minutes.
            if (mGetVedioUrlTimer == null)
                mGetVedioUrlTimer = new Timer();
            mGetVedioUrlTimer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    startGetVedioUrl(tclass.getId());
                }
            }, 300000, 300000);
        }
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
        // Only UpdataUI messages with code 11 are handled; the result's text becomes the intro.
        if (MessageConstant.UpdataUI == what) {
            switch (arg1) {
            case StudentUpdateUI.UpdateAlertTextStr:
                tv_intro.setText(result.toString());
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The container is cleared before adding so the shared player never sits in it twice.
        fl_video.removeAllViews();
        BaseApplication.playView.setFullScreenButtonVisible(0);
        BaseApplication.playView.setDefaultScreenDisplay();
        fl_video.addView(BaseApplication.playView);
        if (BaseApplication.playView!=null) {
                BaseApplication.playView.onResume();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Detaching on pause frees the shared player for another screen to host.
        fl_video.removeAllViews();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGetVedioUrlTimer != null) {
            mGetVedioUrlTimer.cancel();
            mGetVedioUrlTimer = null;
            if (GenConstant.DEBUG) 
                Log.e("dev_trace","mGetVedioUrlTimer.cancel()");
        }
    }

    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
        if (Constant.DataType.GetLessonVedioUrl == dataType) {
            CategoryInfo info = (CategoryInfo) result;
            // Only error code "0" saves the new URL; failures keep the previously stored one.
            if ("0".equals(info.getErrCode())) {
                GenConfigure.setLessonVedioUrl(mContext, info.getVedioUrl());
                if (GenConstant.DEBUG) 
                    Log.e("dev_trace","VideoLessonPlayFragment  GetLessonVedioUrl url = " + info.getVedioUrl());
            }
        }
    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    @Override
    public int getBottomHeight() {
        // This page reports no bottom area height.
        return 0;
    }
    
    /**
     * Requests the current video URL of class clid; the reply comes back as GetLessonVedioUrl in
     * onSearchFinised.
     */
    private void startGetVedioUrl(String clid) {
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1906);
        mapArgs.put("DataType", Constant.DataType.GetLessonVedioUrl);
        mapArgs.put("clid", clid);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }
}

/*
 * Shows the player view held in BaseApplication.playView full screen, and is opened by that view's
 * full-screen button. On create, it switches the view to a screen-sized surface, hides its
 * full-screen button and sets its resume and start positions from playtime. On resume, it attaches
 * the view to general_main, resumes playback and forces landscape. On pause, it pauses and
 * detaches the view and sends ContinuePlay through HardWare. A CloseTestVideoActivity callback
 * finishes it.
 */
package com.evdeto.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.evdeto.R;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

public class TestVideoActivity extends GenFragmentActivity {

    private static final String TAG = "TestVideoActivity";

    /** 上下文 */
    protected Context mContext;

    protected Fragment fragment;
    
    private int playtime;
    private String url;
   

    private FrameLayout  general_main;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_video_layout);
        mContext = this;
        general_main = (FrameLayout) findViewById(R.id.general_main);
        BaseApplication.playView.setFullScreenDisplay();
        BaseApplication.playView.setFullScreenButtonVisible(View.GONE);
        // Setting both positions makes onResume seek to playtime and the next onPrepared seek
        // there too. playtime holds what getIntentData read, which is 0 if the extra was absent.
        BaseApplication.playView.setPlayedTime(playtime);
        BaseApplication.playView.setStartTime(playtime);
        if(GenConstant.DEBUG){
            Log.e("player_dev", "TestVideoActivity  playedTime= "+playtime);
        }
     }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The container is emptied before adding, because an Android view can have only one
        // parent. addView throws if the view is still attached to another parent.
        general_main.removeAllViews();
        if (BaseApplication.playView != null) {
            general_main.addView(BaseApplication.playView);
            BaseApplication.playView.onResume();
        }
        // Landscape is requested only when it is not already the requested orientation.
        if(getRequestedOrientation() !=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (BaseApplication.playView != null) {
            BaseApplication.playView.onPause();
        }
        // Detaching here lets the view be added back to another layout once this activity leaves
        // the foreground.
        general_main.removeAllViews();
        HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshDataMsg.ContinuePlay);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutResID() {
        return 0;
    }

    @Override
    protected void getIntentData(Intent intent) {
        // These extras are written by M3u8PlayView's full-screen button. playtime is in ms and
        // defaults to 0.
        playtime = intent.getIntExtra("playtime", 0);
        url = intent.getStringExtra("url");
    }

    @Override
    protected View findViews() {
        return null;
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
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
    protected void onSearchFinised(int errorCode, int cmd, Object obj) {
    }

    @Override
    protected void onOtherCallback(int message, int param1, int param2, Object obj) {
        switch (message) {
        case MessageConstant.RefreshDataMsg.CloseTestVideoActivity:
            finish();
            break;
        default:
            break;
        }
    }
}

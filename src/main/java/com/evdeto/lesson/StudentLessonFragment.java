/*
 * Runs the student side of a lesson screen. It builds the top bar, a microphone level icon and a
 * read-only blackboard, then reacts to lesson events passed to the inherited handlers (blackboard,
 * user, PDF, heartbeat) by switching pages, scrolling, updating prompts and opening or closing
 * RTMP audio streams. Many view changes are sent as messages to mHandler and applied in
 * onOtherCallback, because the callbacks that trigger them can arrive away from the UI. The
 * student keeps its own page index, mStudentCurPage, next to the base class's mCurPage, and
 * blackboard events pull it back to mCurPage. A five-second timer compares heartbeat counts to
 * decide whether the lesson clock keeps counting.
 */
package com.evdeto.lesson;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.brushes.SimpleBlackBoradView;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.info.BlackboardEventInfo;
import com.evdeto.lesson.info.BlackboardEventInfo.BlackboardAction;
import com.evdeto.lesson.info.DrawEventInfo;
import com.evdeto.lesson.info.LessonEventInfo;
import com.evdeto.lesson.info.LessonEventInfo.LessonEventType;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.info.LessonInfo.LessonStatue;
import com.evdeto.lesson.info.PdfEventInfo;
import com.evdeto.lesson.info.PdfEventInfo.PdfAction;
import com.evdeto.lesson.info.ScreenInfo;
import com.evdeto.lesson.info.UserEventInfo;
import com.evdeto.lesson.info.UserEventInfo.UserEventAction;
import com.evdeto.rtmp.AudioCenter;
import com.evdeto.rtmp.ExConnectRemoteSharedObject;
import com.evdeto.rtmp.RtmpClient;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.TeacherDetailActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.SmartLevelView;
import com.zenvitor.library.commom.view.VerticalSeekBar.VerticalSeekBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;
import com.smaxe.uv.client.rtmp.INetConnection;
import com.smaxe.uv.client.rtmp.ISharedObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fills in the hooks of AbstractLessonFragment for a student who only watches the board, listens
 * and may ask to speak.
 */
public class StudentLessonFragment extends AbstractLessonFragment
{
    private static final String MYTAG = "StudentLessonFragment";
    
    Button btn_handup;
    GenImageCircleView gicv_head;
    GenImageView giv_voice;
    TextView tv_name,tv_date,tv_intro,tv_depot_infomation,tv_timer_top;
    SmartLevelView slv_level;
    /**
     * User id of the lesson's teacher, copied from the lesson's tuser in onPreFetcheLesson. It is
     * sent as the Turid extra when the avatar is tapped, and it stays null if that method returned
     * early.
     */
    private String mTurid;
    /**
     * Nine microphone level icons, indexes 0 to 8; the volume callback maps each reading to one of
     * these indexes.
     */
    private Drawable[] mVoiceDrawable;
    /**
     * Icon index shown last, so a new image is posted only when the level index actually changes.
     */
    private int mLastVoiceStep = 0;
    
    /**
     * Extra UpdataUI sub-codes, carried in arg1 and handled by the switch in onOtherCallback; the
     * message object carries the text where one is needed.
     */
    protected interface StudentUpdateUI extends UpdateUIType{
        static final int UpdateAlertTextStr = 11;
        static final int UpdateHandBtnStr = 12;
        static final int SetPageData = 13;
    }
    
    /**
     * Page the student is viewing. The page buttons move it by one, and onBlackBoardEvent resets
     * it to mCurPage whenever the two differ.
     */
    protected int mStudentCurPage;
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Replaces the inherited TAG, so log lines that use TAG, here and in the base class, carry
        // this class's name.
        TAG = MYTAG;
    }

    @Override
    public View inflateTopView(LayoutInflater inflater ,View viewGroup)
    {
        View convertView = inflater.inflate(R.layout.lession_student_top, null);
        gicv_head = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
        tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        slv_level = (SmartLevelView) convertView.findViewById(R.id.slv_level);
        btn_handup = (Button) convertView.findViewById(R.id.btn_handup);
        // Starts disabled. The only direct setEnabled(true) in this class is in the WhoAsk branch;
        // other state changes for the button reach it through UpdataUI messages that carry the
        // button as their object.
        btn_handup.setEnabled(false);
        tv_timer_top = (TextView) convertView.findViewById(R.id.tv_timer);
        
        tv_intro = (TextView) convertView.findViewById(R.id.tv_intor_student);
        return convertView;
    }
    
    @Override
    protected View inflateBlackboard(LayoutInflater inflater)
    {
        View vi = super.inflateBlackboard(inflater);
        // This label belongs to the base blackboard layout; onBlackBoardEvent fills it for
        // LoadSubOrSol events and hides it when the text is not effective.
        tv_depot_infomation = (TextView) vi.findViewById(R.id.tv_depot_infomation);
        
        return vi;
    }
    
    @Override
    public View inflateBottomView(LayoutInflater inflater ,View viewGroup)
    {
        // The student screen has no bottom bar.
        return null;
    }
    
    @Override
    public View inflateOtherView(LayoutInflater inflater ,View root)
    {
        View convertView = inflater.inflate(R.layout.lession_student_voice, null);
        giv_voice       = (GenImageView) convertView.findViewById(R.id.giv_voice);
        // Hidden until a publish connection succeeds, and hidden again when asking ends or another
        // student is called.
        giv_voice.setVisibility(View.GONE);
        
        Resources r = mContext.getResources();
        mVoiceDrawable = new Drawable[]{
                r.getDrawable(R.drawable.icon_maikefeng1),
                r.getDrawable(R.drawable.icon_maikefeng2),
                r.getDrawable(R.drawable.icon_maikefeng3),
                r.getDrawable(R.drawable.icon_maikefeng4),
                r.getDrawable(R.drawable.icon_maikefeng5),
                r.getDrawable(R.drawable.icon_maikefeng6),
                r.getDrawable(R.drawable.icon_maikefeng7),
                r.getDrawable(R.drawable.icon_maikefeng8),
                r.getDrawable(R.drawable.icon_maikefeng9)
        };
        // Places the container passed in as root, not the inflated view: right-aligned, below
        // general_fl_top. With 10 dp at density 2, margin is 20 px, so the top margin is 60 px and
        // the right margin 20 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW,R.id.general_fl_top);
        int margin = HardWare.dip2px(mContext, 10.0F);
        layoutParams.setMargins(0,margin * 3,margin,0);
        root.setLayoutParams(layoutParams);
        
        return convertView;
    }
    
    @Override
    protected void setListener() {
        super.setListener();
        tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ((LessonViewPagerActivity)mContext).onBackPressed();
            }
        });
        
        // Opens the teacher's detail page using mTurid; the extra is null if no lesson data was
        // loaded.
        gicv_head.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                Intent in = new Intent(mContext, TeacherDetailActivity.class);
                in.putExtra("Turid", mTurid);
                startActivity(in);
            }
        });
        
        btn_handup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Checks run in a fixed order. On-demand classes (livestatus 1) stop first, then
                // class types 3, 7, 9 and 10, then login. A logged-in student either raises a hand
                // or starts a preorder, and one who is not logged in goes to buying points or to
                // the login screen.
                TeacherClassInfo tclass = mLesson.getTclass();
                if(1 == tclass.getLivestatus()){
                    //点播课
                    HardWare.ToastLong(mContext, "现在是点播课，仅直播课可使用举手提问与老师互动");
                    return;
                }else{
                    //1对1
                    int classType = tclass.getType();
                    if(3 == classType || 7 == classType || 9 == classType || 10 == classType){
                        HardWare.ToastShort(mContext, "此功能仅对正在进行1对1辅导的同学开放，快去首页【我要1对1辅导】预约老师吧！");
                        return;
                    }else{
                        if(GenConfigure.getIsLogined(mContext)){
                            // A free value of 2 means raising a hand is allowed. The hand-up event
                            // goes out through the shared object, with the current lesson
                            // timestamp and this user's id as urid.
                            if(2 == mLesson.getFree()){
                                //直接发消息给老师
                                LessonEventInfo lesEvent = new LessonEventInfo(mLesson.getLessonKeyTimeStamp(), LessonEventType.UserEvent);
                                UserEventInfo uEvent = new UserEventInfo();
                                uEvent.setUrid(GenConfigure.getUserId(mContext));
                                lesEvent.setUserEvent(uEvent);
                                uEvent.setAction(UserEventAction.Hand4Ask);
                                mShareObjectClient.sendShareObject(lesEvent);
                                // The button is disabled right after sending, so repeated taps do
                                // not send more Hand4Ask events.
                                btn_handup.setEnabled(false);
                                tv_intro.setText("您已举手，请等待老师点名！");
                            }else{
                                ((LessonViewPagerActivity)mContext).getClassPreorder(mClid);
                            }
                        }else{
                            // The class point price decides the route. Any positive price opens
                            // BuyPointActivity in quick mode with that price, and zero or less
                            // goes straight to login.
                            double point = DataConverter.parseDouble(tclass.getPoint());
                            if(point > 0){
                                Intent intent    = new Intent(mContext,BuyPointActivity.class);
                                intent.putExtra("quick", "1");
                                intent.putExtra("point", point);
                                startActivity(intent);
                            }else{
                                Intent in = new Intent(mContext, LoginActivity.class);
                                startActivity(in);
                            }
                        }
                    }
                }
            }
        });
        
        svsb_bar.setOnSeekBarListiener(new VerticalSeekBar.OnSeekBarListiener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar)
            {
                
            }
            
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar)
            {
                
            }
            
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser)
            {
                // Maps the bar to the scrollable height. With a board 2000 px tall, a 800 px
                // viewport and progress 50 of 100, per is 0.5 and the view scrolls to 600.
                float per = (float)progress/(float)seekBar.getMax();
                gsv_slate.scrollTo(0, (int)((bv_slate.getHeight() - gsv_slate.getHeight()) * per));
            }

            @Override
            public void onTouchUp(VerticalSeekBar seekBar)
            {
                // Only logs; releasing the bar does not move the board.
                float _progress = (float)seekBar.getProgress();
                float _max = seekBar.getMax();
                if(GenConstant.DEBUG)
                    Log.d(MYTAG, "progress : " + _progress + " max : " + _max + " mStudentCurPage : " + mStudentCurPage);
            }
            
            @Override
            public void onTouchDown(VerticalSeekBar seekBar)
            {
                
            }
        });
        
        btn_last_page.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // The enabled state set below is what stops the index going under 0. This handler
                // itself does not check bounds.
                mStudentCurPage--;
                
                // The page is loaded later, on the handler side, where SetPageData reads mBlackMap
                // at the new index; the bar goes back to the top of the page.
                HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, StudentUpdateUI.SetPageData, -1, null);
                svsb_bar.setProgress(0);

                // With three saved pages and index 2, last is enabled and next is disabled. These
                // handlers test mBlackMap's size, while onPageChange tests mMaxYMap's size.
                btn_last_page.setEnabled(mStudentCurPage > 0);
                btn_next_page.setEnabled(mStudentCurPage < mBlackMap.size() - 1);
            }
        });
        
        btn_next_page.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                mStudentCurPage++;

                HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, StudentUpdateUI.SetPageData, -1, null);
                svsb_bar.setProgress(0);
                
                btn_last_page.setEnabled(mStudentCurPage > 0);
                btn_next_page.setEnabled(mStudentCurPage < mBlackMap.size() - 1);
            }
        });
        
        bv_slate.setOnWriteListener(new SimpleBlackBoradView.OnWriteListener() {
            @Override
            public void onWrite(boolean isHistoryData, DrawEventInfo mode, int realX, int realY)
            {
                if(GenConstant.DEBUG)
                    Log.d(MYTAG, "mMaxYMap : " + mMaxYMap + " mCurPage : " + mCurPage);
                // Keeps the lowest point written on each page. The unboxing needs an entry for
                // mCurPage, which onPageChange adds as 0 when isControler is true.
                int curY = mMaxYMap.get(mCurPage);
                if(curY < realY){
                    mMaxYMap.put(mCurPage,realY);
                }
            }
        });
        
        bv_slate.setOnWritePathListener(new SimpleBlackBoradView.OnWritePathListener() {

            @Override
            public void onWritePath(Path mPath)
            {
                RectF mRect = new RectF();
                mPath.computeBounds(mRect, true);
                // A path whose bounds have top and bottom both at 0 is skipped, so the view is not
                // scrolled for it.
                if(mRect.top != 0.0 || mRect.bottom != 0.0) {
                    if(GenConstant.DEBUG)
                        Log.d("lucius", "rect top : " + mRect.top + " rect bottom : " + mRect.bottom);
                    int visibleHeight = gsv_slate.getHeight();
                    if(GenConstant.DEBUG)
                        Log.d("lucius", "visibleHeight : " + visibleHeight);
                    // The current offset is rebuilt from the seek bar position, not from the
                    // scroll view's actual scroll position, using the same formula as
                    // onProgressChanged.
                    float per = (float) svsb_bar.getProgress()/(float)svsb_bar.getMax();
                    int scrollHeight = (int)((bv_slate.getHeight() - gsv_slate.getHeight()) * per);
                    if(GenConstant.DEBUG)
                        Log.d("lucius", "scrollHeight : " + scrollHeight);
                    // Keeps the newest stroke in view. If the stroke starts above the current
                    // offset, the offset becomes rect.top: 600 + (300 - 600) = 300. Otherwise, if
                    // its bottom passes the bottom of the visible area, the overshoot is added to
                    // the offset.
                    if(mRect.top < scrollHeight) {
                        int scroll = (int)mRect.top - (scrollHeight);
                        scrollHeight += scroll;
                    } else if(mRect.bottom > scrollHeight + visibleHeight) {
                        int scroll = (int)mRect.bottom - (scrollHeight + visibleHeight);
                        scrollHeight += scroll;
                    }
                    // Only the scroll view moves. The seek bar keeps its old progress, so the next
                    // stroke measures from that old position again.
                    gsv_slate.scrollTo(0, scrollHeight);
                }
            }
        });
        
        bv_slate.setOnBlackboardPageChangeListener(new SimpleBlackBoradView.OnBlackboardPageChangeListener() {
            
            @Override
            public void onPageChange(SimpleBlackBoradView blackboardView,Canvas canvas,
                    List<Object> saveDrawEvent, boolean isControler)
            {
                if(GenConstant.DEBUG)
                    Log.d(MYTAG, "onPageChange curPage : " + mCurPage + " isControler : " + isControler);
                
                // On a controller page change, the drawing events leaving the page are saved under
                // mCurPage and the page gets a max-Y entry of 0 if it has none. The label then
                // counts pages by mMaxYMap's size, for example "2/3".
                if(isControler) {
                    mBlackMap.put(mCurPage,saveDrawEvent);
                    if(!mMaxYMap.containsKey(mCurPage))
                        mMaxYMap.put(mCurPage, 0);
                    tv_page.setText((mCurPage + 1)+"/"+mMaxYMap.size());
                    
                }else{
                    
                    // For a page change that is not from the controller, nothing is saved and the
                    // label shows the student's own page instead.
                    tv_page.setText((mStudentCurPage + 1)+"/"+mMaxYMap.size());
                }
                tv_page.setVisibility(View.VISIBLE);
                
                // Button states use mMaxYMap's size here. With 3 entries and mStudentCurPage 0,
                // last is disabled and next is enabled.
                btn_last_page.setEnabled(mStudentCurPage > 0);
                btn_next_page.setEnabled(mStudentCurPage < mMaxYMap.size() - 1);
            }
        });
        
        gsv_slate.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Consumes every touch, so the student cannot drag the board; it moves only
                // through scrollTo calls.
                return true;
            }
        });
        
        setOnRecodeVoiceVolumeCallback(new AudioCenter.OnRecodeVoiceVolumeCallback() {
            
            @Override
            public void onVoiceVolumeChange(float volumeDb,float minVolume,float maxVolume)
            {
                if(GenConstant.DEBUG)
                    Log.d(MYTAG, "onVoiceVolumeChange volumeDb : " + volumeDb);
                // Splits the range into nine bands. With min 0, max 90 and per 10, a reading of 45
                // gives index 4 and 95 gives 9, which is clamped to 8. The abs turns readings
                // under min into positive indexes, which are clamped the same way.
                int step = mVoiceDrawable.length;
                
                float per = (maxVolume - minVolume )/step;
                if(GenConstant.DEBUG){
                    Log.d(MYTAG, "per : " + per);
                }
                
                // If max equals min, per is 0. A nonzero numerator then gives infinity, which the
                // int cast turns into Integer.MAX_VALUE and the clamp into 8; a zero numerator
                // gives NaN, which casts to index 0.
                int vol = (int) Math.abs((volumeDb - minVolume ) / per);
                if(GenConstant.DEBUG){
                    Log.d(MYTAG, "vol : " + vol);
                }
                if(vol > step - 1){
                    vol = step - 1;
                }
                
                final int tmp = vol;
                if(GenConstant.DEBUG){
                    Log.d(MYTAG, "volume step : " + tmp);
                }
                // Image changes are posted to mHandler so the view is touched from its thread.
                // mLastVoiceStep is updated at once, so repeated readings in the same band post
                // nothing.
                if(mLastVoiceStep != tmp){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            giv_voice.setImageDrawable(mVoiceDrawable[tmp]);
                        }
                    });
                    mLastVoiceStep = tmp;
                }
            }
        });
        
    }
    
    @Override
    public void onPreFetcheLesson(LessonInfo lesson)
    {
        super.onPreFetcheLesson(lesson);
        // Stops after the base call when there is no lesson or its error code is not "0", which
        // leaves the top bar empty and sets up no counter or connection.
        if(null == lesson || !"0".equals(lesson.getErrCode()))return;
        
        TeacherClassInfo tclass = lesson.getTclass();
        
        // The class type is read from mLesson rather than from the lesson argument, and it decides
        // both the intro text below and the one-to-one hiding at the end.
        int classType = mLesson.getClassType();
        
        tb_titlebar.setTitle(tclass.getGroup());
        
        UserInfo tinfo  = lesson.getTuser();
        mImagesNotifyer.loadShowImage(mHandler, tinfo, gicv_head, R.drawable.bg_yuanhuanchongtu);
        mTurid = tinfo.getUserId();
        
        tv_date.setText(lesson.getTimeZone());
        tv_name.setText(tinfo.getNickName());
        slv_level.setScore(tinfo.getLevel());
        if(GenConstant.DEBUG)
            Log.d(MYTAG, "classType : " + classType);
        // These class types, marked as paper classes by the code's own comment, show the paper
        // name. Any exception, such as a missing depot or paper, is printed and leaves the intro
        // text unchanged.
        if(5 == classType || 6 == classType || 8888 == classType || 7 == classType || 9 == classType){
            //试卷班
            try
            {
                PaperInfo paper = mLesson.getDepot().getPaper();
                if(GenConstant.DEBUG)
                    Log.d(MYTAG, "paper name : " + paper.getName());
                tv_intro.setText(paper.getName());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }else{
            tv_intro.setText(lesson.getIntro());
        }
        // Selecting the TextView lets a marquee ellipsize scroll its text, if the layout sets one.
        tv_intro.setSelected(true);

        // Only classes that are not on-demand get a lesson clock and status listener.
        if(1 != tclass.getLivestatus()){
            mLesson.setOnLessonStratueListener(new LessonInfo.OnLessonStatueListener() {
                @Override
                public void onTimerCount(long lessonTime)
                {
                    if(GenConstant.DEBUG)
                        Log.d(TAG, "lessonTime  : " + lessonTime);
                    // lessonTime is shown as minutes and seconds without padding: 125 becomes
                    // "2:5". onOtherCallback appends the total time to it.
                    HardWare.sendMessage(mHandler, MessageConstant.TimerCount, lessonTime/60 + ":" + lessonTime%60);
                }
                
                @Override
                public void onLessonStatueChanger(int lastStatue,int curStatue)
                {
                    // Entering the During state allows raising a hand. When free is 2 an UpdataUI
                    // message with code 3 and arg 1 is sent for the button, and classes outside
                    // types 3, 7, 9 and 10 also get the prompt text.
                    if(LessonStatue.During == curStatue){
                        mLesson.setClickHandup(true);
                        if(2 == mLesson.getFree())//可以举手
                            HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, btn_handup);
                        
                        int type = mLesson.getClassType();
                        if(!(3 == type || 7 == type || 9 == type || 10 == type))
                        {
                            //非1对1
                            HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, StudentUpdateUI.UpdateAlertTextStr, -1, "现在为举手提问期间，请点击右上角举手提问！");
                        }
                        
                    }
                }
            });
            mLesson.startCounter();
        }
        if(GenConstant.DEBUG)
            Log.e(MYTAG, "status : " + tclass.getLivestatus());
        // The shared-object connection is made only for classes that are not on-demand. It carries
        // hand-up and leave events and its history sync fixes the clock.
        if(1 != tclass.getLivestatus()){
            connect2RtmpShareObject(new ExConnectRemoteSharedObject.OnShareObjectChangeListener() {
                
                @Override
                public void onShareObjectDisConnectedByExction(INetConnection source, String message)
                {
                    
                }
                
                @Override
                public void onShareObjectDisConnected(INetConnection source, String message)
                {
                    HardWare.ToastLong(mContext, "连接失败");
                }
                
                @Override
                public void onShareObjectConnected(ISharedObject source, String message)
                {
                    HardWare.ToastLong(mContext, "连接成功");
                    // A fresh shared-object connection starts the page index over at the first
                    // page.
                    mCurPage = 0;
                }
                
                @Override
                public void onShareObjectChange(ISharedObject source,ISharedObject.Change change, String property, Object newValue, Object oldValue)
                {
                    
                }
                
                @Override
                public void onHistorySync(ISharedObject source, List<ISharedObject.Change> changeList)
                {
                    // A real-time event in the history means the student joined late. The start
                    // time is moved back by the lesson time in seconds: with now at 5000 and a
                    // lesson time of 120000, it becomes 4880, and counting is switched on.
                    LessonEventInfo event = mLessonSheet.getLessonRealTimeEvent();
                    if(GenConstant.DEBUG)
                        Log.d(MYTAG, "onHistorySync event : " + event);
                    if(null != event){
                        //有历史数据，修改 realStartTime,和是否为计时状态
                        mLesson.setJoinHalfWay(true);
                        long nowTimeStamp = mLesson.getNowstime();
                        long realLessontime = event.getLessonTime();
                        if(GenConstant.DEBUG)
                            Log.d(MYTAG, "onHistorySync nowTimeStamp : " + nowTimeStamp + " realLessontime : " + (realLessontime/1000) + " nowRealLessontime : " + (nowTimeStamp - realLessontime/1000));
                        mLesson.setRealStartTime( nowTimeStamp - realLessontime/1000);
                        
                        if(GenConstant.DEBUG)
                            Log.d(MYTAG, "liveStatus : " + mLesson.getLessonStatue());
                        mLesson.setCounting(true);
                    }
                }
            });
        }
        
        // One-to-one class types do not show the hand button or the timer.
        if(3 == classType || 7 == classType || 9 == classType || 10 == classType){
            //是1对1，隐藏举手和上课时间
            
            btn_handup.setVisibility(View.GONE);
            tv_timer_top.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void init()
    {
        super.init();
        // The student board is read-only, its tool bar is hidden, and the page label is always
        // shown.
        bv_slate.setCanWrite(false);
        //隐藏工具
        ll_tools.setVisibility(View.GONE);
        tv_page.setVisibility(View.VISIBLE);
        
        // Video lessons do not use the heartbeat watchdog; other student fragments check it every
        // 5000 ms after an initial 5000 ms delay.
        if(!(this instanceof StudentVideoLessonFragment)){
            mHeartTimer = new Timer();
            mHeartTimer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    // The lock pairs with onHeartBeat's increment. If counting and mHeart has not
                    // grown since the last run, counting stops. If not counting and beats arrived,
                    // mHeart resets to 0 and counting resumes. For example, with mHeart at 7 and
                    // mTmpHeart at 7, counting goes false.
                    synchronized(mHeartLock){
                    if(mLesson.isCounting()){
                        //上课状态
                        if((mHeart - mTmpHeart) <= 0){
                            //仅当前在上课，并且心跳与旧值相等时，才认为是掉线了
                            mLesson.setCounting(false);
                        }
                    }else{
                        if((mHeart - mTmpHeart) > 0){
                            //当前不是上课状态，并且心跳有在跳动，认为同学已上线！
                            mHeart = 0;
                            mLesson.setCounting(true);
                        }
                    }
                    // The snapshot taken for the next run is 0 right after a reset, so the next
                    // check looks only at beats counted after it.
                    mTmpHeart = mHeart;
                    }
                }
            }, 5000L, 5000L);
        }
    }
    
    /**
     * mHeart counts heartbeats from onHeartBeat, and mTmpHeart is its value at the last timer run.
     * Both are only changed while mHeartLock is held.
     */
    int mHeart,mTmpHeart;
    private final Object mHeartLock = new Object();
    Timer mHeartTimer;

    @Override
    public int getColorPaletteHoldType()
    {
        return 0;
    }
    
    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object val)
    {
        super.onOtherCallback(what, arg1, arg2, val);
        if(MessageConstant.TimerCount == what){
            // Shows elapsed time over total time. With a total of 2700 seconds the label reads
            // like "2:5/45:0".
            tv_timer_top.setText(val + "/" + mLesson.getTotalTime()/60 + ":" + mLesson.getTotalTime()%60);
        }else if(MessageConstant.UpdataUI == what){
            switch (arg1)
            {
                case StudentUpdateUI.UpdateAlertTextStr:
                    tv_intro.setText(val.toString());
                    break;
                case StudentUpdateUI.UpdateHandBtnStr:
                    btn_handup.setText(val.toString());
                    break;
                // Loads the saved drawing events of mStudentCurPage. For an index with no entry,
                // mBlackMap.get returns null for a HashMap-style map.
                case StudentUpdateUI.SetPageData:
                    bv_slate.setPageData(false, mBlackMap.get(mStudentCurPage), false);
                    break;
            }
        }else if(MessageConstant.NetChange == what){
            HardWare.getInstance(mContext).checkNetworkStatus(mContext);
            if(GenConstant.DEBUG)
                Log.e(TAG, "netChange net : "  + HardWare.isNetworkAvailable(mContext));
            // When the network comes back after a drop, each client that has connected before is
            // reconnected and the network dialog is closed. The flag is cleared only after that,
            // so a second "available" notice does not reconnect again.
            if(HardWare.isNetworkAvailable(mContext)){
                HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
                if(mIsNetDisConnected){
                    if(null != mShareObjectClient && !mShareObjectClient.isFirstTime())
                        reConnect2RtmpShareObject();
                    //老师
                    if(!mTeacherAudioClient.isFirstTimeConnect()){
                        reConnect2TeacherRtmpAsPlayer();
                    }
                    //学生同学
                    if(!mStudentAudioClient.isFirstTimeConnect()){
                        reConnect2StudentRtmpAsPlayer();
                    }
                }
                
                mIsNetDisConnected = false;
            }else{
                // Losing the network sets the flag that gates the reconnects above, shows a toast
                // and opens the dialog.
                mIsNetDisConnected = true;
                HardWare.ToastShort(mContext, R.string.netserver_exeception);
                HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG);
            }
        }else if(102 == what){
            if(null != mTeacherAudioClient)
                mTeacherAudioClient.setCanPlay(false);
            if(null != mStudentAudioClient)
                mStudentAudioClient.setCanPlay(false);
        }else if(103 == what){
            if(null != mTeacherAudioClient)
                mTeacherAudioClient.setCanPlay(true);
            if(null != mStudentAudioClient)
                mStudentAudioClient.setCanPlay(true);
        }
    }
    
    @Override
    public void onDestroy()
    {
        // The Out event goes out before super.onDestroy, while the shared-object client still
        // exists here.
        if(null != mShareObjectClient){
            LessonEventInfo event = new LessonEventInfo(VeDate.getCurDateTime(), LessonEventType.UserEvent);
            UserEventInfo userEvent = new UserEventInfo(UserEventAction.Out);
            userEvent.setUrid(GenConfigure.getUserId(mContext));
            event.setUserEvent(userEvent);
            mShareObjectClient.sendShareObject(event);
        }
        if(null != mHeartTimer){
            try
            {
                // Cancel failures are ignored; the field is cleared either way so the timer is not
                // reused.
                mHeartTimer.cancel();
            }
            catch (Exception e)
            {
            }
            mHeartTimer =  null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean onLessonStart(LessonEventInfo pdfEvent,ScreenInfo screenInfo)
    {
        // The start event is only stored in the lesson sheet by timestamp; nothing on screen
        // changes here.
        mLessonSheet.addEventByTimeStamp(pdfEvent);
        return false;
    }

    @Override
    protected boolean onLessonEnd()
    {
        // Ends the class on screen: the prompt changes and the hand button and timer are hidden
        // through UpdataUI code 2 with View.GONE as arg2.
        HardWare.ToastShort(mContext, "老师下课了");
        HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, StudentUpdateUI.UpdateAlertTextStr, -1, "课堂结束！");
        //同学按钮不能举手
        HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 2 , View.GONE, btn_handup);
        HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 2 , View.GONE, tv_timer_top);
        return false;
    }
    
    @Override
    protected boolean onBlackBoardEvent(long lessonTime, BlackboardEventInfo blackboardEvent)
    {
        if(GenConstant.DEBUG)
            Log.d(MYTAG, "mStudentCurPage : " + mStudentCurPage + " mCurPage : " + mCurPage);
        // Pulls the student back to the page in mCurPage before the action is applied, loads its
        // events, returns to the top and updates the last button. The next button is not updated
        // here.
        if(mStudentCurPage != mCurPage){
            mStudentCurPage = mCurPage;
            bv_slate.setPageData(blackboardEvent.isHistory(), mBlackMap.get(mStudentCurPage), false);
            svsb_bar.setProgress(0);
            
            btn_last_page.setEnabled(mStudentCurPage > 0);
        }
        
        switch (blackboardEvent.getActionType())
        {
            case BlackboardAction.Scroll:
                // Scrolly is a fraction of the page. With a max of 100 and scrolly 0.25, progress
                // becomes 25.
                svsb_bar.setProgress((int)(svsb_bar.getMax() * blackboardEvent.getScrolly()));
                break;
            case BlackboardAction.Page:
                // mLastPage gets mCurPage and only the student's index takes the event's page;
                // mCurPage itself is not changed here.
                mLastPage = mCurPage;
                mStudentCurPage = blackboardEvent.getPage();
                if(GenConstant.DEBUG)
                    Log.e(MYTAG, "BlackboardAction.Page : " + mStudentCurPage);
                break;
            case BlackboardAction.LoadSubOrSol:
                //记录信息
                tv_depot_infomation.setText(blackboardEvent.getTxt());
                tv_depot_infomation.setVisibility(Validator.isEffective(blackboardEvent.getTxt()) ? View.VISIBLE : View.GONE);
                
            case BlackboardAction.LoadRes:
                // The toast is skipped for on-demand classes.
                if(1 != mLesson.getTclass().getLivestatus())//点播课关闭提示
                    HardWare.ToastShort(mContext, "老师导入资料！");
                break;
            default:
                break;
        }
        
        return false;
    }
    
    /**
     * True while this student's own publish stream is open after being called on; it decides
     * whether the UI is reset when someone else is called or the lesson ends.
     */
    private boolean isAsking;
    /**
     * Set when the network drops and cleared once it is back; it gates the reconnects in
     * onOtherCallback.
     */
    private boolean mIsNetDisConnected = false;//用来判断网络掉线

    @Override
	protected boolean onUserEvent(long lessonTime, UserEventInfo userEvent)
    {
        switch (userEvent.getAction())
        {
            case UserEventAction.Start :
                
                if(1 != mLesson.getTclass().getLivestatus()){
                    // For classes that are not on-demand, the start time is set to now and
                    // counting turns on only if it still holds this fixed value. Otherwise the
                    // stored start time is kept.
                    if(mLesson.getRealStartTime() == 1830182399){
                        mLesson.setRealStartTime(mLesson.getNowstime());
                        mLesson.setCounting(true);
                    }
                    HardWare.ToastShort(mContext, "开始上课");
                }
                // The counter starts for every live status. The call after it connects to the
                // teacher's stream as a player with 3 and the teacher's user id.
                mLesson.startCounter();
                //开始播放音频
                connect2RtmpAsPlayer(new RtmpClient.OnRtmpAudioListener() {
                    
                    @Override
                    public void onStreamPublishStart(String message)
                    {
                    }
                    
                    @Override
                    public void onStreamPublishEnd(String message)
                    {
                    }
                    
                    @Override
                    public void onStreamPlayStart(String message)
                    {
                    }
                    
                    @Override
                    public void onStreamPlayEnd(String message)
                    {
                    }
                    
                    @Override
                    public void onDisConnectionByException(INetConnection source,String information,Object val)
                    {
                        // A dropped teacher stream opens the repair dialog for Play with the same
                        // number, 3, that was used to connect.
                        showFixExctionDialog(RtmpType.Play, 3);
                    }
                    
                    @Override
                    public void onConnectSuccess()
                    {
                        // Playback starts only after the connection is up, and a repair dialog
                        // left open from an earlier drop is closed.
                        mTeacherAudioClient.play();
                        if(null != mFixExctionDialog && mFixExctionDialog.isShowing()){
                            mFixExctionDialog.dismiss();
                        }
                    }
                    
                    @Override
                    public void onConnectFail()
                    {
                    }
                    
                    @Override
                    public void onConnectClosed(INetConnection source, String message,Object val)
                    {
                        
                    }
                }, 3, mLesson.getTuser().getUserId());
                
                int classType = mLesson.getClassType();
                //小黑板只允许1对1时传输音频
                if(3 == classType || 7 == classType || 9 == classType || 10 == classType){
                    // In one-to-one types the lesson's own student publishes its microphone with 1
                    // and its user id. Any other viewer plays that student's stream with the same
                    // number.
                    if(GenConfigure.getUserId(mContext).equals(mLesson.getSuser().getUserId())){
                        //连接服务器,学生作为发布者
                        connect2RtmpAsPublish(new RtmpClient.OnRtmpAudioListener() {
                            @Override
                            public void onStreamPublishStart(String message)
                            {
                            }
                            @Override
                            public void onStreamPublishEnd(String message)
                            {
                                
                            }
                            @Override
                            public void onStreamPlayStart(String message)
                            {
                            }
                            @Override
                            public void onStreamPlayEnd(String message)
                            {
                            }
                            
                            @Override
                            public void onDisConnectionByException(INetConnection source, String information, Object val)
                            {
                                showFixExctionDialog(RtmpType.Publish, 0);
                            }
                            
                            @Override
                            public void onConnectSuccess()
                            {
                                mPublishRtmpClient.publish();
                                // On the first connection the prompt says the microphone is on. On
                                // a reconnect the repair dialog is dismissed instead, and the
                                // prompt stays as it is.
                                if(mPublishRtmpClient.isFirstTimeConnect()){
                                    HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, StudentUpdateUI.UpdateAlertTextStr, -1, "您的麦克风已打开，可与老师交淡。");
                                }else{
                                    if(null != mFixExctionDialog && mFixExctionDialog.isShowing()){
                                        mFixExctionDialog.dismiss();
                                    }
                                }
                                
                                // The connect callback may run away from the UI thread, so the
                                // icon is shown through mHandler.
                                mHandler.post(new Runnable(){
                                    
                                    @Override
                                    public void run()
                                    {
                                        giv_voice.setVisibility(View.VISIBLE);
                                    }
                                });
                                
                            }
                            
                            @Override
                            public void onConnectFail()
                            {
                                
                            }
                            
                            @Override
                            public void onConnectClosed(INetConnection source,String message, Object val)
                            {
                                
                            }
                        },1,mLesson.getSuser().getUserId());
                        
                    }else{
                        
                        connect2RtmpAsPlayer(new RtmpClient.OnRtmpAudioListener() {
                            
                            @Override
                            public void onStreamPublishStart(String message)
                            {
                            }
                            
                            @Override
                            public void onStreamPublishEnd(String message)
                            {
                            }
                            
                            @Override
                            public void onStreamPlayStart(String message)
                            {
                            }
                            
                            @Override
                            public void onStreamPlayEnd(String message)
                            {
                            }
                            
                            @Override
                            public void onDisConnectionByException(INetConnection source,String information,Object val)
                            {
                                showFixExctionDialog(RtmpType.Play, 1);
                            }
                            
                            @Override
                            public void onConnectSuccess()
                            {
                                // Plays the one-to-one student's stream for a viewer who is not
                                // that student.
                                mStudentAudioClient.play();
                                if(null != mFixExctionDialog && mFixExctionDialog.isShowing()){
                                    mFixExctionDialog.dismiss();
                                }
                            }
                            
                            @Override
                            public void onConnectFail()
                            {
                            }
                            
                            @Override
                            public void onConnectClosed(INetConnection source, String message,Object val)
                            {
                                
                            }
                        }, 1, mLesson.getSuser().getUserId());
                    }
                }
                break;
            case UserEventAction.End:
                // All streams close. The voice icon is hidden only if this student was speaking,
                // then both asking flags are cleared.
                disAllConnection();
                if(isAsking){
                    giv_voice.setVisibility(View.GONE);
                }
                isAsking = false;
                if(null != mLesson)
                    mLesson.setStudentAsking(false);
                
                break;
            case UserEventAction.Wait4Hand:
                
                // The hand button is updated with code 3 and arg 1, the same message sent when the
                // lesson enters During with free at 2.
                HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 1, btn_handup);
                
                break;
            case UserEventAction.Hand4Ask:
                // A Hand4Ask event is acted on only when it came from this user; other students'
                // hand-ups change nothing here.
                if(GenConfigure.getUserId(mContext).equals(userEvent.getUrid())){
                    HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, StudentUpdateUI.UpdateAlertTextStr, -1, "您已举手，请等待老师点名！");
                    HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 2, btn_handup);
                }
                break;
            case UserEventAction.WhoAsk://点名开始同学说话
                //判断是否为自己说话
                if(GenConfigure.getUserId(mContext).equals(userEvent.getUrid())){
                    //自己说话
                    if(1 != mLesson.getTclass().getLivestatus())
                        HardWare.ToastShort(mContext, "老师已点名您举手，请发言！");
                    // Being called sets the prompt and sends code 3 with arg 2 for the button.
                    // Playback of the other student's stream closes before publishing starts.
                    HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, StudentUpdateUI.UpdateAlertTextStr, -1, "老师已点名您举手，请发言！");
                    HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 3, 2, btn_handup);
                    mStudentAudioClient.closeAudio();
                    connect2RtmpAsPublish(new RtmpClient.OnRtmpAudioListener() {
                        
                        @Override
                        public void onStreamPublishStart(String message)
                        {
                        }
                        
                        @Override
                        public void onStreamPublishEnd(String message)
                        {
                        }
                        
                        @Override
                        public void onStreamPlayStart(String message)
                        {
                        }
                        
                        @Override
                        public void onStreamPlayEnd(String message)
                        {
                        }
                        
                        // If publishing drops, this student no longer counts as asking, and the
                        // repair dialog opens for Publish with 0.
                        @Override
                        public void onDisConnectionByException(INetConnection source, String information,Object val)
                        {
                            //自身音频传输异常
                            if(null != mLesson)
                                mLesson.setStudentAsking(false);
                            isAsking = false;
                            showFixExctionDialog(RtmpType.Publish, 0);
                        }
                        
                        @Override
                        public void onConnectSuccess()
                        {
                            //上传音频
                            isAsking = true;
                            if(null != mLesson)
                                mLesson.setStudentAsking(true);
                            
                            mPublishRtmpClient.publish();
                            if(null != mFixExctionDialog && mFixExctionDialog.isShowing()){
                                mFixExctionDialog.dismiss();
                            }
                            mHandler.post(new Runnable(){
        
                                @Override
                                public void run()
                                {
                                    giv_voice.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        
                        @Override
                        public void onConnectFail()
                        {
                            //连接服务器失败
                        }
                        
                        @Override
                        public void onConnectClosed(INetConnection source,String message, Object val)
                        {
                            //连接关闭
                        }
                    },1,userEvent.getUrid());
                    
                }else{
                    // When someone else is called while this student was speaking, the hand button
                    // comes back, the intro text is restored by the same rules as in
                    // onPreFetcheLesson, and the icon is hidden.
                    if(isAsking){
                        btn_handup.setEnabled(true);
                        
                        int _ct = mLesson.getClassType();
                        if(5 == _ct || 6 == _ct || 8888 == _ct || 7 == _ct || 9 == _ct){
                            //试卷班
                            try
                            {
                                PaperInfo paper = mLesson.getDepot().getPaper();
                                if(GenConstant.DEBUG)
                                    Log.d(MYTAG, "paper name : " + paper.getName());
                                tv_intro.setText(paper.getName());
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }else{
                            tv_intro.setText(mLesson.getIntro());
                        }
                        
                        giv_voice.setVisibility(View.GONE);
                    }
                    // The own publish stream and the old student playback always close before the
                    // called student's stream is played with 1 and that student's id.
                    mPublishRtmpClient.disConnect();
                    mStudentAudioClient.closeAudio();
                    connect2RtmpAsPlayer(new RtmpClient.OnRtmpAudioListener() {
                        
                        @Override
                        public void onStreamPublishStart(String message)
                        {

                        }
                        
                        @Override
                        public void onStreamPublishEnd(String message)
                        {
        
                        }
                        
                        @Override
                        public void onStreamPlayStart(String message)
                        {
        
                        }
                        
                        @Override
                        public void onStreamPlayEnd(String message)
                        {
        
                        }
                        
                        @Override
                        public void onDisConnectionByException(INetConnection source,String information,Object val)
                        {
                            showFixExctionDialog(RtmpType.Play, 1);
                        }
                        
                        @Override
                        public void onConnectSuccess()
                        {
                            mStudentAudioClient.play();
                            if(null != mFixExctionDialog && mFixExctionDialog.isShowing()){
                                mFixExctionDialog.dismiss();
                            }
                        }
                        
                        @Override
                        public void onConnectFail()
                        {
                            
                        }
                        
                        @Override
                        public void onConnectClosed(INetConnection source, String message,Object val)
                        {
                            
                        }
                    }, 1, userEvent.getUrid());
                    
                    // Asking ends in both places, whether or not this student was speaking.
                    isAsking = false;
                    if(null != mLesson)
                        mLesson.setStudentAsking(false);
                }
                break;
            
            case UserEventAction.TeacherForceQuit:
                //老师退出
                UserInfo tuser = mLesson.getTuser();
                //判断消息，谁的userId和本节课的老师相同，就是老师了
                if(userEvent.getUrid().equals(tuser.getUserId())){
                    //老师退出，展示下课对话框
                    GenIntroDialog mQuitDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, new DialogTipsInfo());
                    mQuitDialog.show();
                    mQuitDialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
                    mQuitDialog.setFirstText(HardWare.getString(mContext, R.string.i_know));
                    mQuitDialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
                    mQuitDialog.setMessage(mLesson.getTeacherQuitMessage());
                }
                break;
            default:
                break;
        }
        return false;
    }

	@Override
	protected boolean onPdfEvent(long lessonTime, PdfEventInfo pdfEvent) {
		
		switch (pdfEvent.getAction()) {
		case PdfAction.Page:
			((LessonViewPagerActivity)mContext).flitPdf(pdfEvent.getPage());
			break;

		default:
			break;
		}
		
		return false;
	}

    @Override
    protected boolean onHeartBeat(LessonEventInfo heartBeatInfo,long lessonTime){
        // Each beat is counted under the lock shared with the watchdog timer, which needs at least
        // one beat per 5000 ms to keep counting.
        synchronized(mHeartLock){
            mHeart++;
        }
        // Resync happens only when lessonTime is an exact multiple of 10000, and the start time is
        // moved back by lessonTime in seconds. At 30000 it becomes now minus 30; a beat at 30001
        // does not resync.
        if(lessonTime%10000 == 0){
            long nowTimeStamp = mLesson.getNowstime();
            
            
            if(GenConstant.DEBUG)
                Log.d(MYTAG, "onHistorySync nowTimeStamp : " + nowTimeStamp + " realLessontime : " + (lessonTime/1000) + " nowRealLessontime : " + (nowTimeStamp - lessonTime/1000));
            mLesson.setRealStartTime(nowTimeStamp - lessonTime/1000);
        }
        
        return false;
    }
    
}

/*
 * Builds a lesson screen from a header, a drawing board, a footer and an overlay, all supplied by
 * subclass hooks, and wires the board's pen color, pen size, eraser, undo and clear controls. Each
 * local board action becomes a LessonEventInfo handed to an OnBaseBlackboardEventListener. Remote
 * events arrive on a background thread through an RTMP shared object, are parsed and posted to
 * mHandler under data type 1299, and are dispatched in onSearchFinished on the handler thread.
 * There a subclass hook runs first, and a true return skips the default handling. The dispatch
 * paths share per-page drawing data in mBlackMap, per-page lowest drawn Y in mMaxYMap, a bounded
 * undo stack and the current page and pen. Audio publishing and playback use RtmpClients created
 * in onAttach; their connection parameters are remembered so the retry dialogs can reconnect with
 * the same values.
 */
package com.evdeto.lesson;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.brushes.BlackResInfo;
import com.evdeto.brushes.SimpleBlackBoradView;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.lesson.info.BlackboardEventInfo;
import com.evdeto.lesson.info.BlackboardEventInfo.BlackboardAction;
import com.evdeto.lesson.info.DrawEventInfo;
import com.evdeto.lesson.info.DrawEventInfo.MotionAction;
import com.evdeto.lesson.info.LessonEventInfo;
import com.evdeto.lesson.info.LessonEventInfo.LessonEventType;
import com.evdeto.lesson.info.LessonEventSheetInfo;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.info.PdfEventInfo;
import com.evdeto.lesson.info.PenEventInfo;
import com.evdeto.lesson.info.ScreenInfo;
import com.evdeto.lesson.info.UserEventInfo;
import com.evdeto.lesson.info.UserEventInfo.UserEventAction;
import com.evdeto.lesson.listener.OnGetBottomHeightCallback;
import com.evdeto.lesson.listener.OnPreFetchLessonCallback;
import com.evdeto.rtmp.AudioCenter;
import com.evdeto.rtmp.ExConnectRemoteSharedObject;
import com.evdeto.rtmp.RtmpClient;
import com.evdeto.rtmp.RtmpServerInfo;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenFragment;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenScrollView;
import com.zenvitor.library.commom.view.VerticalSeekBar.VerticalSeekBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ReleaseAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;
import com.smaxe.uv.client.rtmp.INetConnection;
import com.smaxe.uv.client.rtmp.ISharedObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 抽象课堂的黑板, 提供基本的黑板功能兼容老师和学生的课堂黑板
 *
 * 继承的方法：
 * inflateTopView 返回头部顶部视图View
 * inflateBottomView 返回底部视图View
 * inflateOtherView 返回其余顶层的视图View
 * onBlackBoardEvent 黑板绘图事件
 * onUserEvent 用户事件
 * onPdfEvent pdf事件
 * onHeartBeat 心跳事件
 * onLessonStart 开始上课
 * onLessonEnd 课程结束
 */
public abstract class AbstractLessonFragment extends GenFragment implements OnGetBottomHeightCallback, OnPreFetchLessonCallback {
    /**
     * Log tag; onAttach also copies it into the inherited TAG field.
     */
    private static final String MYTAG = "AbstractLessonFragment";

    /**
     * Values carried as arg1 of a View2Bitmap message; onOtherCallback uses them to decide whether
     * the View in the message gets its selected, visibility or enabled state changed.
     */
    public interface UpdateUIType {
        /**
         * 更新UI Selected
         */
        public static final int UpdateViewSelected = 1;
        /**
         * 更新UI Visiable
         */
        public static final int UpdateViewVisiable = 2;
        /**
         * 更新UI Enable
         */
        public static final int UpdateViewEnable = 3;
    }

    /**
     * arg2 values for UpdateViewSelected. Only Selected selects the view; any other value,
     * DisSelected included, deselects it.
     */
    public interface ViewSelected {
        /**
         * Selected
         */
        public static final int Selected = 1;
        /**
         * DisSelected
         */
        public static final int DisSelected = 2;
    }

    /**
     * arg2 values for UpdateViewEnable. Only Enable enables the view; every other value disables
     * it.
     */
    public interface ViewEnable {
        /**
         * Enable
         */
        public static final int Enable = 1;
        /**
         * Disable
         */
        public static final int Disable = 2;
    }

    /**
     * View2Bitmap is the message 'what' used for every board UI update posted to mHandler. Because
     * this interface extends UpdateUIType, the inherited values and LoadBitmap share one arg1
     * space, and LoadBitmap routes the message to loadBitmap.
     */
    public interface BlackboardUpdate extends UpdateUIType {
        /**
         * ViewToBitmap
         */
        public static final int View2Bitmap = 21;
        public static final int LoadBitmap = 20;
    }

    public interface PenSizeBackground {
        /**
         * white
         */
        public static final int White = 1;
        /**
         * gray
         */
        public static final int Gray = 2;
    }

    /**
     * Connection kinds passed as the type of showFixExctionDialog. The retry button of the
     * resulting dialog switches on them to choose which reconnect method runs, and All retries
     * every client that reports itself connected.
     */
    public interface RtmpType {
        public static final int ShareObject = 1;
        public static final int Publish = 2;
        public static final int Play = 3;
        public static final int All = 4;
    }

    /**
     * Its selected state is taken from GenConfigure.isNoteShare when the board is inflated.
     */
    protected Button btn_share;/*分享按钮*/

    /**
     * fl_head is shown or hidden by the dropdown button; the height of fl_foot is what
     * getBottomHeight reports.
     */
    FrameLayout fl_head, fl_foot;/*头部View,底部View*/
    /**
     * Scroll container around the board. Its own touch handling is turned off in
     * inflateBlackboard, and loadBitmap scrolls it with scrollTo after a user import.
     */
    protected GenScrollView gsv_slate;/*黑板View*/
    protected RelativeLayout rl_blackboard;/*黑板View*/

    /**
     * Handed to the publish client inside connect2RtmpAsPublish, so it must be set before that
     * call to take effect on the new connection.
     */
    private AudioCenter.OnRecodeVoiceVolumeCallback mVoiceVolumeCallback;

    public void setOnRecodeVoiceVolumeCallback(AudioCenter.OnRecodeVoiceVolumeCallback callback) {
        mVoiceVolumeCallback = callback;
    }
    /**
     * Only one network-error dialog is kept: any previous one is dismissed before a new one
     * replaces it in onOtherCallback.
     */
    protected GenIntroDialog mFixExctionDialog;

    /**
     * Read from the "AsRole" argument, defaulting to 1 when a bundle exists but lacks the key. A
     * value of 3 stops the "In" user event from being sent on the first shared-object connection.
     */
    protected int mAsRole;
    /**
     * Read from the "Clid" argument; onPreFetcheLesson copies it into the lesson as its id.
     */
    protected String mClid;
    /**
     * Stays null until onPreFetcheLesson runs. Every local action checks it before building an
     * event, and onDestroy releases it and sets it back to null.
     */
    protected LessonInfo mLesson;

    /**
     * Holds the events parsed during a history sync, grouped by timestamp, so they can be replayed
     * in a fixed order. It is emptied with Release at the end of every onHistorySync call and set
     * to null in onDestroy.
     */
    LessonEventSheetInfo mLessonSheet = new LessonEventSheetInfo();

    /**
     * Rtmp share object
     */
    protected ExConnectRemoteSharedObject mShareObjectClient;
    /**
     * Remembered by connect2RtmpShareObject so reConnect2RtmpShareObject can connect again with
     * the same outer listener.
     */
    private ExConnectRemoteSharedObject.OnShareObjectChangeListener mShareObjectCallback;
    /**
     * Set when the shared object drops with an exception. While true, the outer callback hears of
     * no connections or history syncs and the "In" event is not sent; nothing in this class clears
     * it.
     */
    private boolean mHasShareObjectError;

    /**
     * Rtmp publish audio to the remote server.
     */
    protected RtmpClient mPublishRtmpClient;

    /**
     * Play teacher audio from remote Rtmp server
     */
    protected RtmpClient mTeacherAudioClient;

    /**
     * Play student audio from remote Rtmp server
     */
    protected RtmpClient mStudentAudioClient;

    /**
     * The bar's progress is reset to 0 on every page change, and loadBitmap reads progress divided
     * by max as the fraction of the board already scrolled.
     */
    View v_seekbar;
    VerticalSeekBar svsb_bar;//垂直滚动条

    /**
     * The callback of blackboard event
     */
    OnBaseBlackboardEventListener mBaseBlackboardEventListener;

    /**
     * Receives each local board action (pen color, pen size, eraser, undo, clear) as a
     * BlackboardEvent stamped with the lesson's key timestamp. It is only called while mLesson is
     * set.
     */
    public interface OnBaseBlackboardEventListener {
        public void onBaseBlackboardEventOccur(LessonEventInfo lesson);
    }

    /**
     * Told about remote Page events: onNewPage when the target page has no stored data and a fresh
     * page is made, onNewPageFail when making it runs out of memory, and onFlid2LastPage when the
     * target is the highest existing page index.
     */
    public interface OnLoadImage2BlackBoardListener {
        public void onNewPage(int cur, List<Object> pageData);

        public void onNewPageFail();

        public void onFlid2LastPage(int cur, List<Object> pageData);
    }

    OnLoadImage2BlackBoardListener mLoadImageCallback;

    public void setOnLoadImage2BlackBoardListener(OnLoadImage2BlackBoardListener listener) {
        this.mLoadImageCallback = listener;
    }

    /**
     * Distinct user ids reported by "In" events. "Out" removes the first matching id, and the
     * discussion title shows the list size plus one.
     */
    private List<String> uridList = new ArrayList<String>();
    /**
     * blackboard use
     */
    Button btn_last_page, btn_next_page;/*上一页，下一页*/
    TextView tv_page;
    /**
     * key refer to the page number
     */
    protected Map<Integer, List<Object>> mBlackMap = new HashMap<Integer, List<Object>>();
    /**
     * Lowest drawn Y per page, in board pixels. The redraw listener overwrites it, a remote Clear
     * sets it to 0, and loadBitmap raises it to the bottom of each loaded image.
     */
    protected Map<Integer, Integer> mMaxYMap = new HashMap<Integer, Integer>();

    /**
     * Pushed as a Page step when a remote Page event arrives, so an undo of that step returns the
     * board to this page.
     */
    protected int mLastPage = 0;
    protected int mCurPage = 0;
    /**
     * Set by the history-sync thread before it posts an image event; loadBitmap sets it back to
     * false when it finishes, whether or not the image loaded.
     */
    protected boolean mLoadingBitmap = false;
    /**
     * Undo stack shared by local and remote undo; the newest step is at the end, and putStep caps
     * its size at BlackgroundUtils.MaxStep.
     */
    protected List<BlackboardEventInfo> mStepList = new ArrayList<BlackboardEventInfo>();
    protected int mPenSize = BlackgroundUtils.PenSizeDefault;

    /**
     * Only stores the size. inflateBlackboard uses it to preselect the matching pen-size entry
     * when called beforehand; the board's current pen is not changed.
     */
    public void setPenSize(int defaultSize) {
        mPenSize = defaultSize;
    }

    /**
     * Appends a step, first dropping the oldest one when the list is full so the size never
     * exceeds MaxStep. For example, with a cap of 3 and steps A, B, C stored, putting D leaves B,
     * C, D.
     */
    protected void putStep(BlackboardEventInfo eventStep) {
        if (GenConstant.DEBUG) {
            Log.d(MYTAG, "put step : " + eventStep.getActionType());
            if (8 == eventStep.getActionType())
                Log.e(MYTAG, "put step put page : " + eventStep.getPage());
        }
        if (mStepList.size() >= BlackgroundUtils.MaxStep) {
            mStepList.remove(0);
        }
        mStepList.add(mStepList.size(), eventStep);
    }

    /**
     * Pops the newest step, or returns null when the stack is empty; both undo paths skip all
     * board work on null.
     */
    protected BlackboardEventInfo removeStep() {
        BlackboardEventInfo eventStep = null;
        if (mStepList.size() > 0) {
            eventStep = mStepList.remove(mStepList.size() - 1);
            if (GenConstant.DEBUG) {
                Log.d(MYTAG, "remove step : " + eventStep.getActionType());
                if (8 == eventStep.getActionType())
                    Log.e(MYTAG, "remove step last page : " + eventStep.getPage());
            }
        }
        return eventStep;
    }

    /**
     * The four connection objects are created only for a TeacherLessonFragment, or for a
     * StudentLessonFragment that is not a StudentVideoLessonFragment. In other subclasses they
     * stay null, which is why the connection and dialog code repeats instanceof checks or wraps
     * calls in try blocks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TAG = MYTAG;
        if ((this instanceof TeacherLessonFragment)
                || (this instanceof StudentLessonFragment && !(this instanceof StudentVideoLessonFragment))) {
            mTeacherAudioClient = new RtmpClient(activity);
            mStudentAudioClient = new RtmpClient(activity);
            mPublishRtmpClient = new RtmpClient(activity);
            mShareObjectClient = new ExConnectRemoteSharedObject(activity);
        }
    }

    /**
     * When there are no arguments, mClid stays null and mAsRole keeps its field default of 0
     * rather than 1.
     */
    @Override
    protected void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mClid = bundle.getString("Clid");
            if (GenConstant.DEBUG)
                Log.d(MYTAG, "mClid : " + mClid);
            mAsRole = bundle.getInt("AsRole", 1);
        }
    }

    /**
     * Fills the four slots of the frame layout. The top slot is emptied only when the subclass
     * returns a view, so a null header keeps the slot's layout content, while the main, bottom and
     * other slots are always emptied first. The main slot always gets the blackboard.
     */
    @Override
    protected View findViews(LayoutInflater inflater) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.general_layout_frame4, null);
        fl_head = (FrameLayout) root.findViewById(R.id.general_fl_top);
        View headView = inflateTopView(inflater, root);
        if (headView != null) {
            fl_head.removeAllViews();
            fl_head.addView(headView);
        }
        FrameLayout fl_main = (FrameLayout) root.findViewById(R.id.general_fl_main);
        View blackView = inflateBlackboard(inflater);
        fl_main.removeAllViews();
        fl_main.addView(blackView);
        fl_foot = (FrameLayout) root.findViewById(R.id.general_fl_bottom);
        fl_foot.removeAllViews();
        View footView = inflateBottomView(inflater, root);
        if (footView != null) {
            fl_foot.addView(footView);
        }
        FrameLayout other = (FrameLayout) root.findViewById(R.id.general_fl_other);
        // Unlike the top and bottom hooks, which get the root, this hook receives its own slot as
        // the container.
        View otherView = inflateOtherView(inflater, other);
        other.removeAllViews();
        if (otherView != null) {
            other.addView(otherView);
        }
        return root;
    }

    LinearLayout ll_dropdown/*收起父视图*/, ll_tools_root/*底部工具栏的父视图*/, ll_tools, ll_colorpalette;
    View lay_accessory/*配饰界面的父视图*/;

    GenImageView giv_colorpalette/*色板的那个圆*/;
    Button btn_dropdown, btn_accessory/*配饰的那只笔*/, btn_undo, btn_clear/*清空*/, btn_eraser/*橡皮*/;
    TextView tv_colorpalette,/*仅仅保存在那里，并没有使用过哦。*/
            tv_choose_color/*左边的设置颜色*/, tv_choose_size/*左边的设置笔的尺寸*/,
            tv_pensize/*笔的尺寸*/;
    View lay_color_size/*颜色和笔尺寸的父视图*/,
            spilt_color_size_line/*中间那道线*/;
    GenImageTextView gitv_pc/*电脑*/, gitv_handout/*讲义*/, gitv_image/*图片*/;
    GenGridView ggv_colorpalette/*色板颜色选择*/, ggv_pen_size;/*笔尺寸选择*/

    /**
     * Binds every board control and builds both grid adapters. showPenSize must run before
     * setSelectedPenSize, because selection only marks entries once mPenSizeList exists.
     */
    protected View inflateBlackboard(LayoutInflater inflater) {
        View blackView = inflater.inflate(R.layout.lession_blackboard, null);
        ll_dropdown = (LinearLayout) blackView.findViewById(R.id.ll_dropdown);
        btn_dropdown = (Button) blackView.findViewById(R.id.btn_dropdown);

        ll_tools_root = (LinearLayout) blackView.findViewById(R.id.lay_tools);
        ll_tools = (LinearLayout) blackView.findViewById(R.id.ll_tools);

        ll_colorpalette = (LinearLayout) blackView.findViewById(R.id.ll_colorpalette);
        giv_colorpalette = (GenImageView) blackView.findViewById(R.id.giv_colorpalette);
        tv_colorpalette = (TextView) blackView.findViewById(R.id.tv_colorpalette);

        lay_color_size = blackView.findViewById(R.id.lay_color_size);
        ggv_colorpalette = (GenGridView) blackView.findViewById(R.id.ggv_colorpalette);
        showColorPalette();

        spilt_color_size_line = blackView.findViewById(R.id.spilt_color_size_line);
        tv_pensize = (TextView) blackView.findViewById(R.id.tv_pensize);
        ggv_pen_size = (GenGridView) blackView.findViewById(R.id.ggv_pen_size);
        showPenSize();
        // Selection compares strings, so mPenSize is turned into text to match a
        // PenSizeValueStrings entry; a size not in that table leaves every entry unselected.
        setSelectedPenSize(mPenSize + "");
        tv_choose_color = (TextView) blackView.findViewById(R.id.tv_choose_color);
        tv_choose_size = (TextView) blackView.findViewById(R.id.tv_choose_size);

        btn_accessory = (Button) blackView.findViewById(R.id.btn_accessory);
        lay_accessory = blackView.findViewById(R.id.lay_accessory);
        gitv_pc = (GenImageTextView) blackView.findViewById(R.id.gitv_pc);
        gitv_handout = (GenImageTextView) blackView.findViewById(R.id.gitv_handout);
        gitv_image = (GenImageTextView) blackView.findViewById(R.id.gitv_pic);

        btn_undo = (Button) blackView.findViewById(R.id.btn_undo);
        btn_clear = (Button) blackView.findViewById(R.id.btn_clear);
        btn_eraser = (Button) blackView.findViewById(R.id.btn_eraser);

        rl_blackboard = (RelativeLayout) blackView.findViewById(R.id.rl_blackboard);
        gsv_slate = (GenScrollView) blackView.findViewById(R.id.gsv_slate);
        // The scroll view does not react to touches itself; it only moves when code calls
        // scrollTo, as loadBitmap does.
        gsv_slate.setHandleTouchEvent(false);


        btn_last_page = (Button) blackView.findViewById(R.id.btn_last_page);
        btn_next_page = (Button) blackView.findViewById(R.id.btn_next_page);

        svsb_bar = (VerticalSeekBar) blackView.findViewById(R.id.svsb_bar);
        v_seekbar = blackView.findViewById(R.id.v_seekbar);

        bv_slate = (SimpleBlackBoradView) blackView.findViewById(R.id.bv_slate);
        btn_share = (Button) blackView.findViewById(R.id.btn_share);
        tv_page = (TextView) blackView.findViewById(R.id.tv_page);

        btn_share.setSelected(GenConfigure.isNoteShare(mContext));

        return blackView;
    }

    SimpleBlackBoradView bv_slate;/*黑板*/


    GenListAdapter mColorAdapter;
    GenListAdapter mPenSizeAdapter;
    private List<CategoryInfo> mPenColorList;
    private List<CategoryInfo> mPenSizeList;

    /**
     * Index into the PenColors and NotePenColors tables; switchEraser uses it to restore the pen
     * color when the eraser is turned off. Local palette clicks and remote SetPenColor events
     * update it.
     */
    int mCurPenIndex;/*当前笔的颜色index*/

    /**
     * 设置色板
     */
    private void showColorPalette() {
        // A subclass value of zero or below falls back to holder type 64. The same type is passed
        // to switchEraser later, where 65 selects NotePenColors instead of PenColors.
        int type = getColorPaletteHoldType();

        if (type <= 0) {
            type = 64;
        }
        mColorAdapter = new GenListAdapter(
                LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
                type, true, mContext);
        mPenColorList = initColors();
        mColorAdapter.setData(mPenColorList);
        ggv_colorpalette.setAdapter(mColorAdapter);
        mColorAdapter.notifyDataSetChanged();
    }

    /**
     * 设置笔尺寸
     */
    private void showPenSize() {
        // Every size entry is built with type 1, and this replaces mPenSizeList with the default
        // table.
        mPenSizeAdapter = new GenListAdapter(
                LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
                GenViewHolder.HolderType.LessionPenSizeItem, true, mContext);
        mPenSizeList = initPensizes(1);
        mPenSizeAdapter.setData(mPenSizeList);
        ggv_pen_size.setAdapter(mPenSizeAdapter);
        mPenSizeAdapter.notifyDataSetChanged();
    }

    /**
     * When called before inflateBlackboard, the adapter is still null and showPenSize later
     * overwrites the stored list with the default table.
     */
    public void refreshPenSize(List<CategoryInfo> list) {
        this.mPenSizeList = list;
        if (mPenSizeAdapter != null) {
            mPenSizeAdapter.setData(this.mPenSizeList);
            mPenSizeAdapter.notifyDataSetChanged();
        }
    }

    public abstract View inflateTopView(LayoutInflater inflater, View container);

    public abstract View inflateBottomView(LayoutInflater inflater, View container);

    public abstract View inflateOtherView(LayoutInflater inflater, View container);

    /**
     * Overwrites the lesson's id with mClid, so the arguments must have been read by getIntentData
     * before this runs.
     */
    @Override
    public void onPreFetcheLesson(LessonInfo lesson) {
        mLesson = lesson;
        mLesson.setId(mClid);
    }

    public abstract int getColorPaletteHoldType();

    /**
     * One entry per PenColors element: type is the index, value is the color resource id written
     * as a decimal string (the palette click parses it back and resolves it with getColor), and
     * the drawable is the matching oval. PenStrings and PenOvalColors must be at least as long as
     * PenColors.
     */
    protected List<CategoryInfo> initColors() {
        List<CategoryInfo> colorList = new ArrayList<CategoryInfo>();
        for (int i = 0; i < BlackgroundUtils.PenColors.length; i++) {
            CategoryInfo item = new CategoryInfo();
            item.setType(i);
            item.setName(getString(BlackgroundUtils.PenStrings[i]));
            item.setValue(BlackgroundUtils.PenColors[i] + "");
            item.setDrawableResid(BlackgroundUtils.PenOvalColors[i]);
            colorList.add(item);
        }
        return colorList;
    }

    /**
     * PenSizeKeyStrings supplies the shown names and PenSizeValueStrings the numeric sizes as
     * strings, which the size click parses; the two tables must be parallel, and every entry gets
     * the given type.
     */
    protected List<CategoryInfo> initPensizes(int type) {
        List<CategoryInfo> colorList = new ArrayList<CategoryInfo>();
        for (int i = 0; i < BlackgroundUtils.PenSizeKeyStrings.length; i++) {
            CategoryInfo item = new CategoryInfo();
            item.setType(type);
            item.setName(BlackgroundUtils.PenSizeKeyStrings[i]);
            item.setValue(BlackgroundUtils.PenSizeValueStrings[i]);
            colorList.add(item);
        }
        return colorList;
    }

    @Override
    protected void setListener() {
        btn_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the header changes the board's visible area, so the board is
                // invalidated to redraw at its new size.
                fl_head
                        .setVisibility((fl_head.getVisibility() == View.VISIBLE) ? View.GONE
                                : View.VISIBLE);
                bv_slate.invalidate();
            }
        });
        // Android marks a view clickable even when the listener passed is null, so taps inside the
        // open color/size and accessory panels are consumed there and do not reach the views
        // beneath.
        lay_color_size.setOnClickListener(null);
        lay_accessory.setOnClickListener(null);
        // The color panel and the accessory panel are mutually exclusive: opening or toggling one
        // always closes the other and deselects its button.
        ll_colorpalette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_accessory.setSelected(false);
                lay_accessory.setVisibility(View.GONE);

                ll_colorpalette.setSelected(!ll_colorpalette.isSelected());
                lay_color_size.setVisibility(ll_colorpalette.isSelected() ? View.VISIBLE : View.GONE);

            }
        });

        ggv_colorpalette
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        // Only teacher fragments persist the chosen palette position.
                        if (AbstractLessonFragment.this instanceof TeacherLessonFragment
                                || (AbstractLessonFragment.this instanceof TeacherVideoLessonFragment)) {
                            GenConfigure.setPenColorPosition(mContext, position);
                        }

                        // Leaving eraser mode first restores the previous pen color and mPenSize,
                        // because mCurPenIndex is updated only at the end; the color chosen here
                        // then overrides it.
                        switchEraser(false, mColorAdapter.getHolderType());

                        CategoryInfo info = (CategoryInfo) ggv_colorpalette
                                .getAdapter().getItem(position);
                        giv_colorpalette
                                .setBackgroundResource(info.getDrawableResid());
                        setSelectedPenColor(position);
                        // The item value is a color resource id; it is resolved to an ARGB int and
                        // sent as "#" plus lowercase hex. For opaque white, 0xFFFFFFFF becomes
                        // "#ffffffff", the #AARRGGBB form Color.parseColor accepts on the
                        // receiving side.
                        int colorRes = Integer.parseInt(info.getValue());
                        int colorValue = getResources().getColor(colorRes);
                        if (GenConstant.DEBUG)
                            Log.d(MYTAG, "position : " + position + " color : "
                                    + info.getName() + " colorRes : " + colorRes
                                    + " colorValue : " + colorValue + " = #"
                                    + Integer.toHexString(colorValue));
                        bv_slate.setPenColor(colorValue);
                        if (mBaseBlackboardEventListener != null
                                && mLesson != null) {
                            LessonEventInfo lesson = new LessonEventInfo(
                                    mLesson.getLessonKeyTimeStamp(),
                                    LessonEventType.BlackboardEvent);
                            BlackboardEventInfo blackboard = new BlackboardEventInfo(
                                    BlackboardAction.SetPenColor);
                            PenEventInfo penInfo = new PenEventInfo(position,
                                    "#" + Integer.toHexString(colorValue));
                            blackboard.setPen(penInfo);
                            lesson.setBlackboardEvent(blackboard);
                            mBaseBlackboardEventListener
                                    .onBaseBlackboardEventOccur(lesson);
                        }
                        // Recorded last so that switchEraser, called above, still used the
                        // previous index.
                        mCurPenIndex = position;
                    }
                });
        ggv_pen_size
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        CategoryInfo info = (CategoryInfo) ggv_pen_size
                                .getAdapter().getItem(position);

                        // Stored before the teacher check so the persisted value, the selection
                        // mark and the board all use the same parsed size.
                        mPenSize = DataConverter.parseInt(info.getValue());

                        if (AbstractLessonFragment.this instanceof TeacherLessonFragment
                                || (AbstractLessonFragment.this instanceof TeacherVideoLessonFragment)) {

                            GenConfigure.setBlackPenSize(mContext, mPenSize);
                        }

                        setSelectedPenSize(mPenSize + "");
                        // With the eraser on, the new size is only remembered; the board keeps the
                        // eraser size until switchEraser turns the eraser off and applies
                        // mPenSize.
                        if (!btn_eraser.isSelected())
                            bv_slate.setPenSize(mPenSize, mPenSize);
                        tv_pensize.setText(info.getName());

                        if (mBaseBlackboardEventListener != null
                                && mLesson != null) {
                            LessonEventInfo lesson = new LessonEventInfo(
                                    mLesson.getLessonKeyTimeStamp(),
                                    LessonEventType.BlackboardEvent);
                            BlackboardEventInfo blackboard = new BlackboardEventInfo(
                                    BlackboardAction.SetPenSize);
                            blackboard.setPenSize(mPenSize);
                            lesson.setBlackboardEvent(blackboard);
                            mBaseBlackboardEventListener
                                    .onBaseBlackboardEventOccur(lesson);
                        }
                    }
                });
        btn_accessory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ll_colorpalette.setSelected(false);
                lay_color_size.setVisibility(View.GONE);

                btn_accessory.setSelected(!btn_accessory.isSelected());
                lay_accessory
                        .setVisibility(btn_accessory.isSelected() ? View.VISIBLE
                                : View.GONE);

            }
        });
        // Undoes the newest step locally: stroke, image and clear steps are undone on the board,
        // and a Page step restores that page's stored data and resets the scroll bar. The Undo
        // event is broadcast only when a step existed, and the button stays disabled meanwhile to
        // block repeated taps.
        btn_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GenConstant.DEBUG)
                    Log.d(MYTAG, "step size : " + mStepList.size());
                btn_undo.setEnabled(false);
                BlackboardEventInfo eventStep = removeStep();
                if (GenConstant.DEBUG)
                    Log.d(MYTAG, "undo eventStep : " + eventStep);
                if (eventStep != null) {
                    if (GenConstant.DEBUG)
                        Log.d(MYTAG, "undo eventStep type : " + eventStep.getActionType());
                    switch (eventStep.getActionType()) {
                        case BlackboardAction.Write:
                        case BlackboardAction.LoadRes:
                        case BlackboardAction.LoadSubOrSol:
                            bv_slate.undo(false);
                            break;
                        case BlackboardAction.Clear:
                            bv_slate.undo(false);
                            break;
                        case BlackboardAction.Page:
                            mCurPage = eventStep.getPage();
                            if (GenConstant.DEBUG)
                                Log.d(MYTAG, "undo getPage : " + mCurPage);
                            bv_slate.setPageData(false, mBlackMap.get(mCurPage),
                                    true);
                            svsb_bar.setProgress(0);
                            break;

                        default:
                            break;
                    }
                    if (mBaseBlackboardEventListener != null
                            && mLesson != null) {
                        LessonEventInfo lesson = new LessonEventInfo(
                                mLesson.getLessonKeyTimeStamp(),
                                LessonEventType.BlackboardEvent);
                        BlackboardEventInfo blackboard = new BlackboardEventInfo(
                                BlackboardAction.Undo);
                        lesson.setBlackboardEvent(blackboard);
                        mBaseBlackboardEventListener
                                .onBaseBlackboardEventOccur(lesson);
                    }
                }

                // re-enable the undo button after a short delay
                final Timer undoTimer = new Timer();
                // The timer runs on its own thread, so the button is re-enabled through mHandler;
                // onOtherCallback applies that only while mLesson is set. The timer cancels itself
                // after its one run.
                undoTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        HardWare.sendMessage(mHandler, BlackboardUpdate.View2Bitmap,
                                BlackboardUpdate.UpdateViewEnable, ViewEnable.Enable, btn_undo);
                        undoTimer.cancel();

                    }
                }, 500L);
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first button clears the page, broadcasts Clear, turns the eraser off through
                // performClick (which also broadcasts an Eraser event) and then records the Clear
                // step so undo can bring the page back. The second button just closes the dialog.
                GenIntroDialog clearDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

                    @Override
                    public boolean onClickFirstBtn() {
                        AbstractLessonFragment.this.bv_slate.clear(false);
                        BlackboardEventInfo blackboard = new BlackboardEventInfo(
                                BlackboardAction.Clear);

                        if (AbstractLessonFragment.this.mBaseBlackboardEventListener != null
                                && AbstractLessonFragment.this.mLesson != null) {
                            LessonEventInfo lesson = new LessonEventInfo(
                                    AbstractLessonFragment.this.mLesson.getLessonKeyTimeStamp(),
                                    LessonEventType.BlackboardEvent);
                            lesson.setBlackboardEvent(blackboard);
                            AbstractLessonFragment.this.mBaseBlackboardEventListener
                                    .onBaseBlackboardEventOccur(lesson);
                        }

                        if (AbstractLessonFragment.this.btn_eraser.isSelected()) {
                            AbstractLessonFragment.this.btn_eraser.performClick();
                        }
                        AbstractLessonFragment.this.putStep(blackboard);

                        return true;
                    }

                    @Override
                    public boolean onClickSecondBtn() {

                        return true;
                    }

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
        btn_eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the eraser state after the toggle, read back from the button.
                switchEraser(!btn_eraser.isSelected(), mColorAdapter.getHolderType());

                if (mBaseBlackboardEventListener != null && mLesson != null) {
                    LessonEventInfo lesson = new LessonEventInfo(
                            mLesson.getLessonKeyTimeStamp(), LessonEventType.BlackboardEvent);
                    BlackboardEventInfo blackboard = new BlackboardEventInfo(
                            BlackboardAction.Eraser);
                    blackboard.setEraser(btn_eraser.isSelected());
                    lesson.setBlackboardEvent(blackboard);
                    mBaseBlackboardEventListener.onBaseBlackboardEventOccur(lesson);
                }

            }
        });

        // Returning true consumes every touch that reaches the board container, so it does not
        // fall through to views behind it.
        rl_blackboard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // After a redraw the board reports its new lowest drawn Y, which is stored for the page
        // being shown.
        bv_slate.setOnMaxYChangeByReDrawListener(new SimpleBlackBoradView.OnMaxYChangeByReDraw() {

            @Override
            public void onMaxYChange(float newMaxY) {

                mMaxYMap.put(mCurPage, (int) newMaxY);
            }
        });
        // Any stroke closes an open color/size or accessory panel and deselects its button, so
        // drawing and panel use do not overlap.
        bv_slate.setOnWriteListener(new SimpleBlackBoradView.OnWriteListener() {

            @Override
            public void onWrite(boolean isHistoryData, DrawEventInfo eventInfo,
                                int realX, int realY) {
                /*避免绘图与调色板/配饰事件冲突*/
                if (lay_color_size.getVisibility() == View.VISIBLE) {
                    lay_color_size.setVisibility(View.GONE);
                    ll_colorpalette.setSelected(false);
                }
                if (lay_accessory.getVisibility() == View.VISIBLE) {
                    lay_accessory.setVisibility(View.GONE);
                    btn_accessory.setSelected(false);
                }
            }
        });
    }

    /**
     * Eraser on paints with the board background color at EraserSize. Eraser off restores the pen
     * color for mCurPenIndex, from NotePenColors when holderType is 65 and PenColors otherwise,
     * and the size mPenSize.
     */
    protected void switchEraser(boolean setEraser, int holderType) {
        btn_eraser.setSelected(setEraser);
        if (btn_eraser.isSelected()) {
            bv_slate.setPenColor(bv_slate.getDrawingBackground());
            bv_slate.setPenSize(BlackgroundUtils.EraserSize,
                    BlackgroundUtils.EraserSize);
        } else {
            if (65 == holderType) {
                bv_slate.setPenColor(getResources().getColor(
                        BlackgroundUtils.NotePenColors[mCurPenIndex]));
            } else {
                bv_slate.setPenColor(getResources().getColor(
                        BlackgroundUtils.PenColors[mCurPenIndex]));
            }
            bv_slate.setPenSize(mPenSize, mPenSize);
        }
    }

    /**
     * Sends an "Out" user event stamped with the current time to the shared object; it does
     * nothing before the lesson is loaded or when the shared-object client is null.
     */
    public void sendOutShareObject() {
        if (mLesson != null && mShareObjectClient != null
                && (this instanceof StudentLessonFragment || (this instanceof TeacherLessonFragment && !(this instanceof StudentVideoLessonFragment)))) {
            LessonEventInfo lesson = new LessonEventInfo(VeDate.getCurDateTime(), LessonEventType.UserEvent);
            UserEventInfo user = new UserEventInfo(UserEventAction.Out);
            user.setUrid(GenConfigure.getUserId(mContext));
            lesson.setUserEvent(user);
            mShareObjectClient.sendShareObject(lesson);
        }
    }

    /**
     * Starts the board with the background color, the first pen color and the default size, no
     * matter what setPenSize stored earlier; bv_slate is already bound because findViews runs
     * first.
     */
    @Override
    protected void init() {
        tb_titlebar.setLeftOperation(HardWare.getString(mContext, R.string.exit));
        bv_slate.setDrawingBackground(mContext.getResources().getColor(
                BlackgroundUtils.BlackgroundColor));
        bv_slate.setPenColor(getResources().getColor(
                BlackgroundUtils.PenColors[0]));
        bv_slate.setPenSize(BlackgroundUtils.PenSizeDefault,
                BlackgroundUtils.PenSizeDefault);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            System.gc();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Each client is torn down in its own try block, so a missing client or a failing disconnect
     * does not stop the others; a field is set to null only when its disconnect returned normally.
     */
    public void disAllConnection() {
        if (this instanceof StudentLessonFragment || (this instanceof TeacherLessonFragment && !(this instanceof StudentVideoLessonFragment))) {
            try {
                mShareObjectClient.disConnection();
                mShareObjectClient = null;
            } catch (Exception e) {
            }
            try {
                mPublishRtmpClient.disConnect();
                mPublishRtmpClient = null;
            } catch (Exception e) {
            }
            try {
                mTeacherAudioClient.disConnect();
                mTeacherAudioClient = null;
            } catch (Exception e) {
            }
            try {
                mStudentAudioClient.disConnect();
                mStudentAudioClient = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // Connections are dropped before the board data is released.
        disAllConnection();
        super.onDestroy();
        // Page objects that implement ReleaseAble are released before each list and the map are
        // cleared; the lesson, the event sheet and the board bitmap follow.
        for (Integer page : mBlackMap.keySet()) {
            List<Object> pageDatas = mBlackMap.get(page);
            if (pageDatas != null) {
                for (Object data : pageDatas) {
                    if (data instanceof ReleaseAble) {
                        ((ReleaseAble) data).Release();
                    }
                }
                pageDatas.clear();
            }
        }
        mBlackMap.clear();
        if (mLesson != null)
            mLesson.release();
        mLesson = null;
        if (mLessonSheet != null) {
            mLessonSheet.Release();
        }
        mLessonSheet = null;
        bv_slate.recycle();
        try {
            System.gc();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
        // Only data type 1299 is handled; that is the tag every lesson event is posted with from
        // the shared-object callbacks.
        switch (dataType) {
            case 1299: {
                LessonEventInfo lesson = (LessonEventInfo) result;
                if (GenConstant.DEBUG)
                    Log.d(MYTAG, "ReceiveVectorData timeStamp : " + lesson.getTimeStamp());
                long timeStamp = lesson.getTimeStamp();
                // heart beat key
                if (LessonEventInfo.KEY_TIME_STAMP == timeStamp) {
                    // The hook's return value is ignored; heartbeat events never reach the board,
                    // user or PDF handling.
                    onHeartBeat(lesson, lesson.getLessonTime());
                } else {
                    int type = lesson.getType();
                    if (GenConstant.DEBUG)
                        Log.d(MYTAG, "LessonEventInfo type : " + type);
                    if (LessonEventType.BlackboardEvent == type) {
                        final BlackboardEventInfo blackboard = lesson
                                .getBlackboardEvent();
                        if (GenConstant.DEBUG)
                            Log.e(MYTAG, "BlackboardEventInfo action : " + blackboard.getActionType());
                        // A true return from the subclass skips all default board handling below,
                        // though the last-history step after the switch still runs.
                        if (!onBlackBoardEvent(timeStamp, blackboard)) {
                            switch (blackboard.getActionType()) {
                                case BlackboardAction.Write: {
                                    try {
                                        // Strokes arrive as separate motion events; only the UP
                                        // event is recorded, so one undo removes a whole stroke.
                                        // Running out of memory shows a toast and requests a
                                        // collection instead of crashing.
                                        bv_slate.drawTouchEvent(
                                                blackboard.isHistory(),
                                                blackboard.getDraw());
                                        if (MotionAction.UP == blackboard
                                                .getDraw().getActionMasked())
                                            putStep(blackboard);
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                        HardWare.ToastShort(mContext,
                                                R.string.OOM_blackboard);
                                        try {
                                            System.gc();
                                        } catch (Exception e2) {
                                        }
                                    }

                                }
                                break;
                                // Same undo logic as the local button, but it passes the event's
                                // history flag to the board, flashes btn_undo selected and then
                                // deselects it through a handler message, and never broadcasts an
                                // Undo of its own.
                                case BlackboardAction.Undo: {
                                    if (GenConstant.DEBUG)
                                        Log.d(MYTAG, "step size : " + mStepList.size());
                                    BlackboardEventInfo eventStep = removeStep();
                                    if (GenConstant.DEBUG)
                                        Log.d(MYTAG, "eventStep : " + eventStep);
                                    if (eventStep != null) {
                                        if (GenConstant.DEBUG)
                                            Log.d(MYTAG, "eventStep type : " + eventStep.getActionType());
                                        btn_undo.setSelected(true);
                                        switch (eventStep.getActionType()) {
                                            case BlackboardAction.Write:
                                            case BlackboardAction.LoadRes:
                                            case BlackboardAction.LoadSubOrSol:
                                                bv_slate.undo(blackboard.isHistory());
                                                break;
                                            case BlackboardAction.Clear:
                                                bv_slate.undo(blackboard.isHistory());
                                                break;
                                            case BlackboardAction.Page: {
                                                mCurPage = eventStep.getPage();
                                                if (GenConstant.DEBUG)
                                                    Log.d(MYTAG, "last step page : " + mCurPage);
                                                bv_slate.setPageData(blackboard.isHistory(), mBlackMap.get(mCurPage), true);
                                                svsb_bar.setProgress(0);
                                            }
                                            break;

                                            default:
                                                break;
                                        }
                                        HardWare.sendMessage(mHandler,
                                                BlackboardUpdate.View2Bitmap,
                                                BlackboardUpdate.UpdateViewSelected,
                                                ViewSelected.DisSelected, btn_undo);
                                    }
                                }
                                break;
                                // The Clear button flashes in the same way; the page's lowest
                                // drawn Y goes back to 0, and the step is recorded so a later Undo
                                // can restore the page.
                                case BlackboardAction.Clear: {
                                    btn_clear.setSelected(true);
                                    bv_slate.clear(blackboard.isHistory());
                                    HardWare.sendMessage(mHandler,
                                            BlackboardUpdate.View2Bitmap,
                                            BlackboardUpdate.UpdateViewSelected,
                                            ViewSelected.DisSelected, btn_clear);
                                    mMaxYMap.put(mCurPage, 0);
                                    putStep(blackboard);
                                }
                                break;
                                // The color string is applied first. When the sender gave no
                                // index, the first PenColors entry that resolves to the same int
                                // becomes the index. The index is then bounds-checked against all
                                // three tables, because PenOvalColors is read here and
                                // switchEraser reads PenColors or NotePenColors with it.
                                case BlackboardAction.SetPenColor: {
                                    PenEventInfo pen = blackboard.getPen();
                                    bv_slate.setPenColor(Color.parseColor(pen
                                            .getPenColor()));
                                    if (pen.getPenColorIndex() < 0) {
                                        for (int i = 0; i < BlackgroundUtils.PenColors.length; i++) {
                                            if (Color.parseColor(pen
                                                    .getPenColor()) == getResources()
                                                    .getColor(
                                                            BlackgroundUtils.PenColors[i])) {
                                                pen.setPenColorIndex(i);
                                                break;
                                            }
                                        }
                                    }
                                    if (GenConstant.DEBUG)
                                        Log.d(MYTAG,
                                                "recever pen color index : "
                                                        + pen.getPenColorIndex());
                                    int penIndex = pen.getPenColorIndex();
                                    if (penIndex >= 0
                                            && penIndex < BlackgroundUtils.PenOvalColors.length
                                            && penIndex < BlackgroundUtils.PenColors.length
                                            && penIndex < BlackgroundUtils.NotePenColors.length) {
                                        giv_colorpalette
                                                .setBackgroundResource(BlackgroundUtils.PenOvalColors[penIndex]);
                                        setSelectedPenColor(penIndex);
                                        mCurPenIndex = penIndex;
                                        // Turning the eraser off also resets the pen color from
                                        // the table and applies mPenSize.
                                        switchEraser(false, mColorAdapter.getHolderType());
                                    }
                                }
                                break;
                                case BlackboardAction.Eraser: {
                                    switchEraser(blackboard.isEraser(), mColorAdapter.getHolderType());
                                }
                                break;
                                // The step is recorded before loading so undo covers the image
                                // even while it is still loading. The event's rectangle holds
                                // fractions of the canvas, which loadBitmap later scales to
                                // pixels.
                                case BlackboardAction.LoadRes:
                                case BlackboardAction.LoadSubOrSol: {
                                    putStep(blackboard);
                                    final ImageAble res = new ImageAble();
                                    res.setImageUrl(blackboard.getResUrl(), 2001, true);

                                    final BlackResInfo resInfo = new BlackResInfo();
                                    resInfo.setRes(res);

                                    resInfo.setRect(blackboard.getResRect());
                                    resInfo.setHistroyData(blackboard
                                            .isHistory());
                                    if (GenConstant.DEBUG)
                                        Log.d(MYTAG,
                                                "ReceiveVectorData loadRes isHistory : "
                                                        + (blackboard
                                                        .isHistory()));
                                    // For the last replayed history event, the page is redrawn
                                    // from mBlackMap once this image finishes loading, whether or
                                    // not the load succeeded.
                                    if (blackboard.isLastHistroy()) {
                                        if (GenConstant.DEBUG)
                                            Log.d(MYTAG,
                                                    "last history mCurPage : " + mCurPage + " pageData : " + mBlackMap.get(mCurPage));
                                        resInfo.setOnBlackResLoadCallback(new BlackResInfo.OnBlackResLoadCallback() {

                                            @Override
                                            public void onLoadSuccess(boolean trueLoad) {
                                                bv_slate.setPageData(mBlackMap.get(mCurPage));
                                                blackboard.setLastHistroy(false);
                                            }

                                            @Override
                                            public void onLoadFail(boolean trueLoad) {
                                                bv_slate.setPageData(mBlackMap.get(mCurPage));
                                                blackboard.setLastHistroy(false);
                                            }
                                        });
                                    }
                                    // History images are loaded at once on this thread. Live
                                    // images are posted to the handler, either straight away when
                                    // the bitmap is already available or after the async load
                                    // reports completion; arg2 of -1 means no scroll and no toast.
                                    if (blackboard.isHistory()) {
                                        if (GenConstant.DEBUG)
                                            Log.d(MYTAG,
                                                    "start send message to handler isHistory : " + (blackboard.isHistory()));
                                        loadBitmap(resInfo, -1);
                                    } else {
                                        if (res.getRecyclingBitmapDrawable() != null) {
                                            HardWare.sendMessage(mHandler,
                                                    BlackboardUpdate.View2Bitmap,
                                                    BlackboardUpdate.LoadBitmap,
                                                    -1, resInfo);
                                        } else {
                                            res.LoadBitmap(new OnImageUpdateListener() {

                                                @Override
                                                public void OnImageUpdate() {
                                                    HardWare.sendMessage(
                                                            mHandler,
                                                            BlackboardUpdate.View2Bitmap,
                                                            BlackboardUpdate.LoadBitmap,
                                                            -1, resInfo);
                                                }
                                            });
                                        }
                                    }
                                }
                                break;

                                case BlackboardAction.Page: {
                                    // The page being left is recorded as a Page step so undo can
                                    // return to it.
                                    BlackboardEventInfo lastStep = new BlackboardEventInfo(
                                            BlackboardAction.Page);
                                    lastStep.setPage(mLastPage);
                                    putStep(lastStep);

                                    mCurPage = blackboard.getPage();
                                    if (GenConstant.DEBUG) {
                                        Log.d(MYTAG, "size : " + mBlackMap.size()
                                                + " curPage : " + mCurPage);
                                        for (int page : mBlackMap.keySet()) {
                                            Log.d(MYTAG,
                                                    page + " : "
                                                            + mBlackMap
                                                            .get(page));
                                        }
                                    }
                                    // Example: with pages 0, 1 and 2 stored (size 3), moving to
                                    // page 2 shows stored data and, as the last index, fires
                                    // onFlid2LastPage, while moving to page 3 makes a fresh page
                                    // and fires onNewPage.
                                    if (mCurPage < mBlackMap.size() && mBlackMap.get(mCurPage) != null) {
                                        bv_slate.setPageData(blackboard.isHistory(), mBlackMap.get(mCurPage), true);
                                        svsb_bar.setProgress(0);
                                        if (mCurPage == mBlackMap.size() - 1) {
                                            if (this.mLoadImageCallback != null)
                                                this.mLoadImageCallback.onFlid2LastPage(mCurPage, this.mBlackMap.get(mCurPage));
                                        }
                                    } else {
                                        try {
                                            bv_slate.renewPapeData(blackboard.isHistory());
                                            svsb_bar.setProgress(0);
                                            if (mLoadImageCallback != null) {
                                                mLoadImageCallback.onNewPage(mCurPage, mBlackMap.get(mCurPage));
                                            }
                                        } catch (OutOfMemoryError e) {
                                            e.printStackTrace();
                                            if (mLoadImageCallback != null) {
                                                mLoadImageCallback.onNewPageFail();
                                            }
                                            HardWare.ToastShort(mContext, R.string.OOM_blackboard);
                                        }
                                    }
                                }
                                break;
                                // The shown name comes from a reverse lookup and is empty when the
                                // size is not in the table; the board only takes the new size when
                                // the eraser is off.
                                case BlackboardAction.SetPenSize: {
                                    mPenSize = blackboard.getPenSize();
                                    setSelectedPenSize(mPenSize + "");
                                    String penname = getPenSizeName(mPenSize + "");
                                    tv_pensize.setText(penname);
                                    if (!btn_eraser.isSelected())
                                        bv_slate.setPenSize(mPenSize, mPenSize);
                                }
                                break;
                            }
                        }
                        // After the final history event, the page is redrawn from stored data, the
                        // loading dialog is closed with the code closeDialog accepts, and the flag
                        // is cleared so this runs once.
                        if (blackboard.isLastHistroy()) {
                            if (GenConstant.DEBUG)
                                Log.d(MYTAG, "last history mCurPage : " + mCurPage + " pageData : " + mBlackMap.get(mCurPage));

                            int actType = blackboard.getActionType();
                            if (BlackboardAction.LoadRes != actType || BlackboardAction.LoadSubOrSol != actType) {
                                bv_slate.setPageData(mBlackMap.get(mCurPage));
                            }
                            HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
                            blackboard.setLastHistroy(false);
                        }
                    } else if (LessonEventType.UserEvent == type) {
                        // The hosting context must be a LessonViewPagerActivity, because both
                        // membership cases cast mContext to it to update the discussion title.
                        UserEventInfo user = lesson.getUserEvent();
                        if (GenConstant.DEBUG)
                            Log.d(MYTAG, "UserEvent action : " + user.getAction());
                        if (!onUserEvent(timeStamp, user)) {
                            switch (user.getAction()) {
                                case UserEventAction.Start: {
                                    /**
                                     * 课堂开始
                                     */
                                    onLessonStart(lesson, user.getScreen());
                                }
                                break;
                                case UserEventAction.In: {
                                    /**
                                     * 用户进入讨论室
                                     */
                                    boolean hasIn = false;
                                    // Ids are compared with equals, so a user who joins twice is
                                    // counted once and the title only changes for a new id.
                                    for (int i = 0; i < uridList.size(); i++) {
                                        String urid = uridList.get(i);
                                        if (user.getUrid().equals(urid)) {
                                            hasIn = true;
                                            break;
                                        }
                                    }
                                    if (!hasIn) {
                                        uridList.add(user.getUrid());
                                        ((LessonViewPagerActivity) mContext).updataQuestionTitle("在线讨论室（" + (uridList.size() + 1) + "人），您可以和同学直接讨论");
                                    }
                                }
                                break;
                                // Only the first matching id is removed, and the title is
                                // refreshed even when the id was never listed.
                                case UserEventAction.Out: {
                                    /**
                                     * 用户退出讨论室
                                     */
                                    for (int i = 0; i < uridList.size(); i++) {
                                        String urid = uridList.get(i);
                                        if (user.getUrid().equals(urid)) {
                                            uridList.remove(i);
                                            break;
                                        }
                                    }
                                    ((LessonViewPagerActivity) mContext).updataQuestionTitle("在线讨论室（" + (uridList.size() + 1) + "人），您可以和同学直接讨论");
                                }
                                break;
                                case UserEventAction.Wait4Hand: {
                                    if (GenConstant.DEBUG) {
                                        Log.d(MYTAG, "teacher has click hand for asking");
                                    }

                                    // Requires mLesson to be set when this event arrives.
                                    mLesson.setClickHandup(true);
                                }
                                break;
                                case UserEventAction.End: {
                                    // When the subclass does not handle the end itself, the lesson
                                    // is only marked as ended.
                                    if (!onLessonEnd())
                                        mLesson.setHasEnd(true);
                                }
                                break;
                            }
                        }
                    } else if (LessonEventType.PdfEvent == type) {
                        PdfEventInfo pdf = lesson.getPdfEvent();
                        if (GenConstant.DEBUG)
                            Log.d(MYTAG, "PdfEvent action : " + pdf.getAction());
                        // PDF events are handled only by the subclass hook.
                        if (!onPdfEvent(timeStamp, pdf)) {
                            switch (pdf.getAction()) {

                            }
                        }
                    }
                }
                // Marks the event processed so the history replay skips it if it meets the same
                // object again.
                lesson.setHasDone(true);
            }
            break;
        }
    }

    /**
     * Reverse lookup from a size value to its shown name through the parallel tables; for example,
     * a size equal to PenSizeValueStrings[1] yields PenSizeKeyStrings[1]. An unknown size returns
     * an empty string.
     */
    public String getPenSizeName(String size) {

        String value = "";
        for (int i = 0; i < BlackgroundUtils.PenSizeKeyStrings.length; i++) {
            if (size.equals(BlackgroundUtils.PenSizeValueStrings[i])) {
                value = BlackgroundUtils.PenSizeKeyStrings[i];
                break;
            }
        }
        return value;

    }

    /**
     * An index outside the list leaves the current selection unchanged, but the adapter is still
     * told to refresh.
     */
    public void setSelectedPenColor(int type) {
        if (mPenColorList != null && type >= 0 && type < mPenColorList.size()) {
            for (CategoryInfo item : mPenColorList) {
                item.setSel(false);
            }
            mPenColorList.get(type).setSel(true);
        }
        if (mColorAdapter != null)
            mColorAdapter.notifyDataSetChanged();

    }

    /**
     * Exactly the entries whose value equals the string are selected and all others deselected, so
     * an unknown size deselects everything.
     */
    public void setSelectedPenSize(String pensize) {
        if (mPenSizeList != null) {
            for (CategoryInfo item : mPenSizeList) {
                if (pensize.equals(item.getValue())) {
                    item.setSel(true);
                } else {
                    item.setSel(false);
                }
            }
        }
        if (mPenSizeAdapter != null)
            mPenSizeAdapter.notifyDataSetChanged();

    }

    /**
     * Scales the fractional rectangle to canvas pixels, draws the image and keeps the page's
     * lowest Y current. Example: a canvas of 800 by 1200 and a rectangle of 0.1, 0.2, 0.5, 0.4
     * give pixels 80, 240, 400, 480. A null rectangle leaves the pixel rectangle empty.
     */
    private void loadBitmap(BlackResInfo res, int synProgress) {
        RectF rect = res.getRect();
        int canvasWidth = bv_slate.getCanvasWidth();
        int canvasHeight = bv_slate.getCanvasHeight();
        if (GenConstant.DEBUG)
            Log.d(MYTAG, "canvasWidth : " + canvasWidth + " canvasHeight : "
                    + canvasHeight + " rect : " + rect);
        RectF newRect = new RectF();
        if (rect != null) {
            newRect.left = canvasWidth * rect.left;
            newRect.top = canvasHeight * rect.top;
            newRect.right = canvasWidth * rect.right;
            newRect.bottom = canvasHeight * rect.bottom;
        }
        // A fresh holder carries the pixel rectangle so the caller's fractional rectangle is left
        // unchanged; the load callback stays on the original and is invoked below.
        BlackResInfo newRes = new BlackResInfo();
        newRes.setRes(res.getRes());
        newRes.setRect(newRect);
        newRes.setHistroyData(res.isHistroyData());
        boolean success = bv_slate.loadImageFromFilePath(mContext, newRes, newRes.isHistroyData(), true);
        int maxY = 0;
        if (success) {
            if (mMaxYMap != null) {
                // A page with no stored value throws on unboxing; the catch leaves maxY at 0.
                try {
                    maxY = mMaxYMap.get(mCurPage).intValue();
                } catch (Exception e) {
                    if (GenConstant.DEBUG)
                        Log.d(MYTAG, "get from mMaxYMap.get(mCurPage) is : null");
                }
                if (newRect != null) {
                    if (GenConstant.DEBUG)
                        Log.d(MYTAG, "maxY : " + maxY + " bottom : " + newRect.bottom);
                    if (maxY < newRect.bottom) {
                        maxY = (int) newRect.bottom;
                        mMaxYMap.put(mCurPage, (int) newRect.bottom);
                    }
                }
            }
            // Callbacks receive the inverse of the history flag, so a live load reports true and a
            // replayed one false.
            if (res.callback != null) {
                res.callback.onLoadSuccess(!res.isHistroyData());
            }
        } else if (res.callback != null) {
            res.callback.onLoadFail(!res.isHistroyData());
        }
        // 1 means the image was imported by the user: scroll to it and toast
        if (synProgress == 1) {
            // Keeps the scrolled fraction and adds how far the new lowest Y lies below one screen.
            // Example: view height 1000, board height 3000 and progress 50 of 100 give 1000; with
            // maxY 1600 the extra 600 makes the scroll 1600.
            int visibleHeight = gsv_slate.getHeight();
            float scale = (float) svsb_bar.getProgress() / svsb_bar.getMax();
            int scrollHeight = (int) ((bv_slate.getHeight() - gsv_slate.getHeight()) * scale);
            if (maxY > visibleHeight) {
                int height = maxY - visibleHeight;
                scrollHeight += height;
            }
            gsv_slate.scrollTo(0, scrollHeight);
            HardWare.ToastShort(mContext, "导入黑板成功！");
        }
        // Cleared on every path, so the history replay waiting on this flag can post its next
        // event.
        mLoadingBitmap = false;
    }

    @Override
    protected void onOtherCallback(int whatType, int arg1, int arg2, Object result) {
        // Runs on the handler thread and applies the UI changes that background threads and timers
        // post, then shows the network-error and audio-permission dialogs.
        switch (whatType) {
            case BlackboardUpdate.View2Bitmap: {
                switch (arg1) {
                    case BlackboardUpdate.UpdateViewSelected: {
                        View back = (View) result;
                        back.setSelected((ViewSelected.Selected == arg2));
                    }
                    break;
                    case BlackboardUpdate.UpdateViewVisiable: {
                        View back = (View) result;
                        back.setVisibility(arg2);
                    }
                    break;
                    case BlackboardUpdate.UpdateViewEnable: {
                        // The enable change is skipped while no lesson is loaded.
                        if (mLesson != null) {
                            View back = (View) result;
                            back.setEnabled(ViewEnable.Enable == arg2);
                        }
                    }
                    break;

                    case BlackboardUpdate.LoadBitmap: {
                        BlackResInfo res = (BlackResInfo) result;
                        loadBitmap(res, arg2);
                    }
                    break;
                }
            }
            break;
            case MessageConstant.ShowFixExctionDialog: {
                // rtmp connection broken
                if ((this instanceof TeacherLessonFragment) || ((this instanceof StudentLessonFragment) && !(this instanceof StudentVideoLessonFragment))) {
                    final int type = arg1;
                    final int target = arg2;
                    if (GenConstant.DEBUG)
                        Log.d(MYTAG, "outsize type : " + type + " target : " + target);
                    // The inherited progress dialog is closed so it does not cover the error
                    // dialog.
                    if (pd_dialog.isShowing()) {
                        pd_dialog.dismiss();
                    }
                    // A broken publish connection is disconnected before the user is asked to
                    // retry.
                    if (RtmpType.Publish == type) {
                        mPublishRtmpClient.disConnect();
                    }
                    if (mFixExctionDialog != null) {
                        mFixExctionDialog.dismiss();
                    }
                    // The first button (Exit) and cancelling both finish the activity. The second
                    // (Retry) reconnects by type, and for Play a target of 3 picks the teacher
                    // player while any other target picks the student player. Touching outside
                    // runs a callback that does nothing.
                    mFixExctionDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

                        @Override
                        public boolean onClickFirstBtn() {
                            ((Activity) mContext).finish();
                            return true;
                        }

                        @Override
                        public boolean onClickSecondBtn() {
                            if (GenConstant.DEBUG)
                                Log.d(MYTAG, "in type : " + type + " target : " + target);
                            switch (type) {
                                case RtmpType.Play: {
                                    if (3 == target)
                                        AbstractLessonFragment.this.reConnect2TeacherRtmpAsPlayer();
                                    else
                                        AbstractLessonFragment.this.reConnect2StudentRtmpAsPlayer();
                                }
                                break;
                                case RtmpType.Publish:
                                    AbstractLessonFragment.this.reConnect2RtmpAsPublish();
                                    break;
                                case RtmpType.ShareObject:
                                    AbstractLessonFragment.this.reConnect2RtmpShareObject();
                                    break;
                                case RtmpType.All:
                                    // For All, only clients that report themselves connected are
                                    // reconnected.
                                    if (AbstractLessonFragment.this.mShareObjectClient.isConnected())
                                        AbstractLessonFragment.this.reConnect2RtmpShareObject();
                                    if (AbstractLessonFragment.this.mPublishRtmpClient.isConnected())
                                        AbstractLessonFragment.this.reConnect2RtmpAsPublish();
                                    if (AbstractLessonFragment.this.mTeacherAudioClient.isConnected())
                                        AbstractLessonFragment.this.reConnect2TeacherRtmpAsPlayer();
                                    if (AbstractLessonFragment.this.mStudentAudioClient.isConnected())
                                        AbstractLessonFragment.this.reConnect2StudentRtmpAsPlayer();
                                    break;
                            }

                            return true;
                        }

                    };
                    mFixExctionDialog.setOnTouchOutsideCallback(new GenDialog.OnGenDialogCallback() {

                        @Override
                        public void onDialogCallback(boolean hasDoing, Object result) {
                        }
                    });
                    mFixExctionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface arg0) {
                            ((Activity) mContext).finish();
                        }

                    });
                    mFixExctionDialog.show();
                    mFixExctionDialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
                    mFixExctionDialog.setMessage("网络异常，请检查您的网络状态，再重试！");
                    mFixExctionDialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
                    mFixExctionDialog.setSecoundBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
                    mFixExctionDialog.setFirstText(HardWare.getString(mContext, R.string.exit));
                    mFixExctionDialog.setSecoundText(HardWare.getString(mContext, R.string.retry));
                }
            }
            break;
            case MessageConstant.ShowAudioRecordPermissonDialg: {
                // no audio record permission
                if (this instanceof TeacherLessonFragment || (this instanceof TeacherVideoLessonFragment) || (this instanceof StudentLessonFragment && !(this instanceof StudentVideoLessonFragment))) {

                    // First button (Exit) finishes the activity, the second (Review) opens
                    // PersmissionHtmlActivity and returns false unlike the others, and the third
                    // (Retry) reconnects the publish client; cancelling also finishes the
                    // activity.
                    GenIntroDialog checkNetDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

                        @Override
                        public boolean onClickFirstBtn() {

                            ((Activity) mContext).finish();
                            return true;
                        }

                        @Override
                        public boolean onClickSecondBtn() {

                            Intent intent = new Intent(AbstractLessonFragment.this.mContext, PersmissionHtmlActivity.class);
                            AbstractLessonFragment.this.startActivity(intent);
                            return false;
                        }

                        @Override
                        public boolean onClickThirdBtn() {
                            AbstractLessonFragment.this.reConnect2RtmpAsPublish();

                            return true;
                        }

                    };
                    checkNetDialog.setOnTouchOutsideCallback(new GenDialog.OnGenDialogCallback() {

                        @Override
                        public void onDialogCallback(boolean hasDoing, Object result) {
                        }
                    });
                    checkNetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface arg0) {
                            ((Activity) mContext).finish();
                        }

                    });
                    checkNetDialog.show();

                    checkNetDialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
                    checkNetDialog.setMessage("您的语音权限未打开，请点击“查看”打开语音权限！");
                    checkNetDialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.VISIBLE);
                    checkNetDialog.setFirstBackgrounResId(R.drawable.bg_r5_c6_c7_c4);
                    checkNetDialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
                    checkNetDialog.setThirdBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
                    checkNetDialog.setFirstText(HardWare.getString(mContext, R.string.exit));
                    checkNetDialog.setSecoundText(HardWare.getString(mContext, R.string.review));
                    checkNetDialog.setThirdText(HardWare.getString(mContext, R.string.retry));
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The old client's listener is detached before it disconnects, so its callbacks no longer
     * reach this fragment. A new client is then connected with the remembered outer callback.
     */
    protected void reConnect2RtmpShareObject() {
        if (GenConstant.DEBUG)
            Log
                    .d(MYTAG, "reConnect2RtmpShareObject");
        mShareObjectClient.setOnShareObjectChangeListener(null);
        mShareObjectClient.disConnection();
        mShareObjectClient = new ExConnectRemoteSharedObject(mContext);
        connect2RtmpShareObject(mShareObjectCallback);
    }

    /**
     * Remembers the callback, then connects on a new thread when a lesson with server info exists
     * and the client is not yet connected. The stream name is the server stream id, an underscore
     * and the teacher's user id; for example stream "s1" and user "42" give "s1_42".
     */
    protected void connect2RtmpShareObject(final ExConnectRemoteSharedObject.OnShareObjectChangeListener callback) {
        mShareObjectCallback = callback;
        if (mLesson != null) {
            final RtmpServerInfo server = mLesson.getConnect();
            if (server != null && !mShareObjectClient.isConnected()) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mShareObjectClient
                                .setOnShareObjectChangeListener(new ExConnectRemoteSharedObject.OnShareObjectChangeListener() {

                                    @Override
                                    public void onShareObjectConnected(
                                            ISharedObject source, String message) {
                                        // On the first connection, unless an error occurred or the
                                        // role is 3, this user announces itself with an "In"
                                        // event.
                                        if (callback != null && !mHasShareObjectError)
                                            callback.onShareObjectConnected(source, message);
                                        if (mShareObjectClient.isFirstTime() && !mHasShareObjectError && 3 != mAsRole) {
                                            LessonEventInfo lesson = new LessonEventInfo(
                                                    VeDate.getCurDateTime(),
                                                    LessonEventType.UserEvent);
                                            UserEventInfo user = new UserEventInfo(
                                                    UserEventAction.In);
                                            user.setUrid(GenConfigure
                                                    .getUserId(mContext));
                                            lesson.setUserEvent(user);
                                            mShareObjectClient.sendShareObject(lesson);
                                        }
                                    }

                                    @Override
                                    public void onShareObjectDisConnectedByExction(
                                            INetConnection source, String message) {
                                        // The flag is set before the dialog is requested, and
                                        // showFixExctionDialog posts to mHandler, which is needed
                                        // because this callback runs off the UI thread.
                                        mHasShareObjectError = true;
                                        showFixExctionDialog(RtmpType.ShareObject, 0);
                                    }

                                    @Override
                                    public void onShareObjectChange(
                                            ISharedObject source, ISharedObject.Change change,
                                            String propertyName, Object newValue,
                                            Object oldValue) {
                                        if (callback != null) {
                                            callback.onShareObjectChange(source,
                                                    change, propertyName,
                                                    newValue, oldValue);
                                        }
                                        // Only non-empty values that differ from the previous ones
                                        // are handled, and newValue must be a String for the cast.
                                        // The attribute name is parsed as the event timestamp,
                                        // falling back to 0 when it is not a number.
                                        if (Validator.isEffective("" + newValue)
                                                && !(((String) newValue).equals((String) oldValue))) {
                                            if (GenConstant.DEBUG)
                                                Log.i(MYTAG, "onShareObjectChange : " + newValue);
                                            long timeStamp = 0;
                                            try {
                                                timeStamp = Long.parseLong(change.attribute);
                                            } catch (Exception e) {
                                            }

                                            LessonEventInfo lesson = new LessonEventInfo(timeStamp);
                                            LessonEventInfo.parser("" + newValue, lesson);
                                            // Heartbeat entries are also kept in the event sheet;
                                            // every change is then posted to the handler for
                                            // onSearchFinished.
                                            if (timeStamp == LessonEventInfo.KEY_TIME_STAMP) {
                                                mLessonSheet.addEventByTimeStamp(lesson);
                                            }

                                            if (GenConstant.DEBUG)
                                                Log.e(MYTAG, "onShareObjectChange mLoadingBitmap : " + mLoadingBitmap);
                                            HardWare.sendMessage(mHandler,
                                                    MessageConstant.SearchFinished, 1299, -1, lesson);
                                            lesson.setHasDone(true);

                                        }
                                    }

                                    @Override
                                    public void onShareObjectDisConnected(
                                            INetConnection source, String message) {

                                    }

                                    @Override
                                    public void onHistorySync(
                                            ISharedObject source, List<ISharedObject.Change> list) {
                                        // Only the first sync after connecting replays history: a
                                        // loading dialog opens, every changed entry is parsed into
                                        // the sheet, and events are posted in a fixed order:
                                        // start, board, the final scroll, user, PDF and end. The
                                        // dialog is closed at the end.
                                        if (mShareObjectClient.isFirstTime() && !mHasShareObjectError) {
                                            HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1341, -1);
                                            if (GenConstant.DEBUG)
                                                Log.e(MYTAG, "onHistorySync");

                                            for (int i = 0; i < list.size(); i++) {
                                                ISharedObject.Change change = list.get(i);
                                                if (change != null && Validator.isEffective("" + change.newValue)) {

                                                    long timeStamp = 0;
                                                    try {
                                                        timeStamp = Long.parseLong(change.attribute);
                                                    } catch (Exception e) {
                                                    }
                                                    if (GenConstant.DEBUG)
                                                        Log.e(MYTAG, "new and old value are the same: " + (change.newValue.equals(change.oldValue)));
                                                    if (!change.newValue.equals(change.oldValue))
                                                        parserData(timeStamp, "" + change.newValue);

                                                }
                                            }
                                            // Events already marked done are not posted again.
                                            LessonEventInfo lesson = mLessonSheet.getStartEvent();
                                            if (lesson != null) {
                                                if (!lesson.isHasDone()) {
                                                    HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, 1299, -1, lesson);
                                                    lesson.setHasDone(true);
                                                }
                                            }

                                            final List<LessonEventInfo> blackList = mLessonSheet.getBlackEventList();
                                            if (GenConstant.DEBUG)
                                                Log.d(MYTAG, "blackList list size : " + blackList.size());

                                            LessonEventInfo finalScrollEvent = null;
                                            int size = blackList.size();
                                            for (int i = 0; i < size; i++) {
                                                lesson = blackList.get(i);
                                                BlackboardEventInfo blackboardEventInfo = lesson.getBlackboardEvent();
                                                blackboardEventInfo.setHistory(true);
                                                // Only the last board event in the list is flagged,
                                                // which triggers the page redraw and dialog close in
                                                // onSearchFinished. With five events, only index 4
                                                // is flagged.
                                                blackboardEventInfo.setLastHistroy(i >= size - 1);
                                                if (!lesson.isHasDone()) {
                                                    int action = lesson.getBlackboardEvent().getActionType();
                                                    // Scroll events are not posted in order; only the
                                                    // last one is kept and sent after every other board
                                                    // event.
                                                    if (BlackboardAction.Scroll == action) {
                                                        finalScrollEvent = lesson;
                                                    } else {
                                                        // wait until the previous image has been loaded
                                                        while (mLoadingBitmap) {
                                                        }
                                                        // Image events set the flag before they are posted;
                                                        // loadBitmap clears it when done, which releases the
                                                        // loop above for the next event.
                                                        if (BlackboardAction.LoadRes == action
                                                                || BlackboardAction.LoadSubOrSol == action)
                                                            mLoadingBitmap = true;
                                                        HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, 1299, -1, lesson);
                                                    }
                                                }
                                                lesson.setHasDone(true);
                                            }
                                            if (finalScrollEvent != null)
                                                HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, 1299, -1, finalScrollEvent);

                                            List<LessonEventInfo> finalUserList = mLessonSheet.getHistoryFinalUserEventList();
                                            if (GenConstant.DEBUG)
                                                Log.d(MYTAG, "finalUserList list size : " + finalUserList.size());
                                            for (int i = 0; i < finalUserList.size(); i++) {

                                                lesson = finalUserList.get(i);
                                                if (!lesson.isHasDone()) {
                                                    HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, 1299, -1, lesson);
                                                }
                                                lesson.setHasDone(true);
                                            }

                                            List<LessonEventInfo> pdfList = mLessonSheet.getPdfFinalEventList();
                                            if (GenConstant.DEBUG)
                                                Log.d(MYTAG, "pdfList list size : " + pdfList.size());
                                            for (int i = 0; i < pdfList.size(); i++) {

                                                lesson = pdfList.get(i);
                                                if (!lesson.isHasDone()) {
                                                    HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, 1299, -1, lesson);
                                                }
                                                lesson.setHasDone(true);
                                            }
                                            lesson = mLessonSheet.getEndEvent();
                                            if (lesson != null) {
                                                if (!lesson.isHasDone()) {
                                                    HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, 1299, -1, lesson);
                                                    lesson.setHasDone(true);
                                                }
                                            }
                                            if (GenConstant.DEBUG)
                                                Log.e(MYTAG, "lessonSheet size after clear : " + mLessonSheet.size());
                                            HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1342, -1);
                                        }
                                        // The outer callback hears of every sync, first or not,
                                        // unless an error occurred.
                                        if (callback != null && !mHasShareObjectError)
                                            callback.onHistorySync(source, list);
                                        if (GenConstant.DEBUG)
                                            Log.e(MYTAG, "lessonSheet size before clear : " + mLessonSheet.size());
                                        // The sheet is emptied after every sync so a later sync
                                        // starts from nothing.
                                        mLessonSheet.Release();
                                    }
                                });
                        mShareObjectClient.connect(
                                server.getServer(),
                                server.getStreamid() + "_"
                                        + mLesson.getTuser().getUserId());
                    }
                }).start();
            }
        }
    }

    /**
     * Publish parameters kept for reConnect2RtmpAsPublish.
     */
    private String mPublishUserId;
    private RtmpClient.OnRtmpAudioListener mPublicCallback;
    private int mPublishTarget;

    /**
     * Detaches the volume listener, stops publishing and disconnects before a new client is made
     * and connected with the remembered parameters.
     */
    protected void reConnect2RtmpAsPublish() {
        if (GenConstant.DEBUG)
            Log.d(MYTAG, "reConnect2RtmpAsPublish");
        mPublishRtmpClient.setOnAudioVolumeListener(null);
        mPublishRtmpClient.stopPublish();
        mPublishRtmpClient.disConnect();
        mPublishRtmpClient = new RtmpClient(mContext);
        connect2RtmpAsPublish(mPublicCallback, mPublishTarget, mPublishUserId);
    }

    /**
     * The parameters are stored before the lesson check, so a later reconnect reuses them even if
     * this call did not connect. Connecting runs on a new thread.
     */
    protected void connect2RtmpAsPublish(final RtmpClient.OnRtmpAudioListener callback,
                                         final int target, final String userid) {
        mPublicCallback = callback;
        mPublishTarget = target;
        mPublishUserId = userid;
        if (mLesson != null) {
            final RtmpServerInfo server = mLesson.getConnect();
            if (server != null) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mPublishRtmpClient
                                .setOnRtmpAudioListener(callback);
                        mPublishRtmpClient
                                .setOnAudioVolumeListener(mVoiceVolumeCallback);
                        mPublishRtmpClient
                                .setOnAudioRecordListener(new AudioCenter.OnNoRecodeDataTimeOutCallback() {

                                    // A recording timeout stops the lesson timer, clears the
                                    // joined-halfway flag and posts the permission dialog with the
                                    // count.
                                    @Override
                                    public void onTimeOut(int fatorCount) {
                                        if (GenConstant.DEBUG) {
                                            Log.d(MYTAG, "onTimeOut ShowAudioRecordPermissonDialg");
                                        }
                                        mLesson.setCounting(false);
                                        mLesson.setJoinHalfWay(false);
                                        HardWare.sendMessage(mHandler, MessageConstant.ShowAudioRecordPermissonDialg, fatorCount, -1);

                                    }

                                    @Override
                                    public void onRecordSuccess(
                                            int fatorCount) {
                                        if (AbstractLessonFragment.this instanceof TeacherLessonFragment) {
                                            if (!mLesson.isJoinHalfWay()) {
                                                long nowTimeStamp = mLesson
                                                        .getNowstime();
                                                long realLessontime = mLesson
                                                        .getRealLessonTime();
                                                if (GenConstant.DEBUG) {
                                                    Log.d(MYTAG, "onHistorySync nowTimeStamp : " + nowTimeStamp + " realLessontime : " + realLessontime + " nowRealLessontime : " + (nowTimeStamp - realLessontime));
                                                }
                                                mLesson.setRealStartTime(nowTimeStamp
                                                        - realLessontime);
                                                mLesson.setCounting(true);
                                            }
                                        }
                                    }
                                });
                        // Target 3 connects directly. Other targets first close student playback;
                        // a client that has connected before goes through reConnect2RtmpAsPublish,
                        // which replaces the client and calls this method again.
                        if (3 == target) {
                            mPublishRtmpClient
                                    .connect(
                                            server.getServer(),
                                            server.getStreamid()
                                                    + "_" + userid);
                        } else {
                            try {
                                mStudentAudioClient.closeAudio();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!mPublishRtmpClient
                                    .isFirstTimeConnect()) {
                                reConnect2RtmpAsPublish();
                            } else {
                                mPublishRtmpClient
                                        .connect(
                                                server.getServer(),
                                                server.getStreamid()
                                                        + "_" + userid);
                            }
                        }
                    }
                }).start();

            }
        }
    }

    /**
     * Play parameters kept per client so each player can be reconnected on its own; they are
     * stored on the connect thread.
     */
    private RtmpClient.OnRtmpAudioListener mTeacherPlayCallback;
    private RtmpClient.OnRtmpAudioListener mStudentPlayCallback;
    private int mTeacherTarget;
    private int mStudentTarget;
    private String mTeacherUrid;
    private String mStudentUrid;

    /**
     * Reuses the parameters saved by the last connect2RtmpAsPlayer call for target 3; before such
     * a call they are still unset.
     */
    protected void reConnect2TeacherRtmpAsPlayer() {
        if (GenConstant.DEBUG)
            Log
                    .d(MYTAG, "reConnect2TeacherRtmpAsPlayer");
        mTeacherAudioClient.closeAudio();
        connect2RtmpAsPlayer(mTeacherPlayCallback, mTeacherTarget,
                mTeacherUrid);
    }

    /**
     * Reuses the parameters saved by the last connect2RtmpAsPlayer call for a non-3 target.
     */
    protected void reConnect2StudentRtmpAsPlayer() {
        if (GenConstant.DEBUG)
            Log
                    .d(MYTAG, "reConnect2StudentRtmpAsPlayer");
        mStudentAudioClient.closeAudio();
        connect2RtmpAsPlayer(mStudentPlayCallback, mStudentTarget,
                mStudentUrid);
    }

    /**
     * Target 3 drives the teacher player and any other target the student player. Each branch
     * saves its parameters and attaches the listener before connecting to the stream id, an
     * underscore and the user id.
     */
    protected void connect2RtmpAsPlayer(
            final RtmpClient.OnRtmpAudioListener callback, final int target,
            final String userid) {
        if (mLesson != null) {
            final RtmpServerInfo server = mLesson.getConnect();
            if (server != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (3 == target) {
                            mTeacherPlayCallback = callback;
                            mTeacherTarget = target;
                            mTeacherUrid = userid;
                            mTeacherAudioClient
                                    .setOnRtmpAudioListener(callback);
                            mTeacherAudioClient.connect(server.getServer(),
                                    server.getStreamid() + "_" + userid);
                        } else {
                            mStudentPlayCallback = callback;
                            mStudentTarget = target;
                            mStudentUrid = userid;
                            mStudentAudioClient
                                    .setOnRtmpAudioListener(callback);
                            mStudentAudioClient.connect(server.getServer(),
                                    server.getStreamid() + "_" + userid);
                        }
                    }
                }).start();

            }
        }
    }

    /**
     * Return true to stop the default board handling in onSearchFinished.
     */
    protected abstract boolean onBlackBoardEvent(long timeStamp, BlackboardEventInfo blackboard);

    /**
     * Called instead of any other handling when the timestamp equals
     * LessonEventInfo.KEY_TIME_STAMP; the return value is ignored.
     */
    protected abstract boolean onHeartBeat(LessonEventInfo lesson, long lessonTime);

    /**
     * Return true to stop the default start, in, out, hand-up and end handling.
     */
    protected abstract boolean onUserEvent(long timeStamp, UserEventInfo user);

    /**
     * Only handling for PDF events.
     */
    protected abstract boolean onPdfEvent(long timeStamp, PdfEventInfo pdf);

    /**
     * Return false to let the default handling mark the lesson ended.
     */
    protected abstract boolean onLessonEnd();

    /**
     * Parses one history entry and marks it not yet done so the replay will post it. User events
     * of type 2 become the sheet's start event when the action is 1 and its end event when it is
     * 2, and every event is also added by timestamp.
     */
    public void parserData(long timeStamp, String value) {

        LessonEventInfo lesson = new LessonEventInfo(timeStamp);
        if (GenConstant.DEBUG)
            Log.d(MYTAG, "parserData key : " + timeStamp + " json : " + value);
        LessonEventInfo.parser(value, lesson);
        lesson.setHasDone(false);
        if (2 == lesson.getType()) {
            UserEventInfo user = lesson.getUserEvent();
            if (1 == user.getAction()) {
                mLessonSheet.setStartEvent(lesson);
            } else if (2 == user.getAction()) {
                mLessonSheet.setEndEvent(lesson);
            }
        }
        if (GenConstant.DEBUG)
            Log.d(MYTAG,
                    "parserData end key : " + lesson.getTimeStamp()
                            + " value : " + lesson.getLessonTime());
        mLessonSheet.addEventByTimeStamp(lesson);
    }

    /**
     * Called for a Start user event; the return value is ignored.
     */
    protected abstract boolean onLessonStart(LessonEventInfo lesson, ScreenInfo screen);

    /**
     * Uses action 0 and no resource URL.
     */
    public void loadImage2BlackBoard(ImageAble res, boolean toast, RectF rect, boolean history) {
        loadImage2BlackBoard(0, res, null, toast, rect, history);
    }

    public void loadImage2BlackBoard(int action, ImageAble res, String resUrl, final boolean toast,
                                     RectF rect, boolean history) {
        // Scale types other than 2012 and 2001 drop any current bitmap and switch to
        // NormalNoSample before loading. The rectangle must hold canvas fractions, since
        // loadBitmap scales it, and a null resource does nothing.
        if (res != null) {
            final BlackResInfo info = new BlackResInfo();
            if (2012 != res.getScaleType() && 2001 != res.getScaleType()) {
                res.setBitmap(null);
                res.setScaleType(Constant.ScaleType.NormalNoSample);
            }
            info.setRes(res);
            info.setRect(rect);
            info.setHistroyData(history);

            if (GenConstant.DEBUG)
                Log.d(MYTAG, "loadImage2Blackboard image url : " + res.getImageUrl());
            if (res.getRecyclingBitmapDrawable() != null) {

                // toast maps to arg2 1, which makes loadBitmap scroll to the image and show the
                // success toast; otherwise -1 is sent.
                HardWare.sendMessage(mHandler, BlackboardUpdate.View2Bitmap, BlackboardUpdate.LoadBitmap, toast ? 1 : -1, info);
            } else {
                res.LoadBitmap(new OnImageUpdateListener() {

                    @Override
                    public void OnImageUpdate() {

                        HardWare.sendMessage(mHandler, BlackboardUpdate.View2Bitmap, BlackboardUpdate.LoadBitmap, toast ? 1 : -1, info);
                    }
                });
            }
        }
    }

    /**
     * Posts to mHandler so the dialog is built on the UI thread; the network callbacks that call
     * this run on other threads.
     */
    protected void showFixExctionDialog(int type, int target) {
        if (GenConstant.DEBUG)
            Log.d(MYTAG, "showFixExctionDialog type : " + type + " target : " + target);
        HardWare.sendMessage(mHandler, MessageConstant.ShowFixExctionDialog, type, target, null);
    }

    public void setOnBaseBlackboardEventListener(
            OnBaseBlackboardEventListener callback) {
        mBaseBlackboardEventListener = callback;
    }

    /**
     * Returns 0 until the footer has been laid out.
     */
    @Override
    public int getBottomHeight() {
        return fl_foot.getHeight();
    }

    /**
     * Codes 1341 (history sync start) and 1346 open the loading dialog; closeDialog accepts 1342
     * and 1346, so 1346 both opens and closes it.
     */
    @Override
    protected boolean showDialog(Message msg) {
        return 1341 == msg.arg1 || 1346 == msg.arg1;

    }

    @Override
    protected boolean closeDialog(Message msg) {
        return 1342 == msg.arg1 || 1346 == msg.arg1;
    }


}

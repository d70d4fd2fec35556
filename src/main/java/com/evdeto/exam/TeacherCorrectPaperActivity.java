/*
 * Lets a teacher review and mark one student's answer paper, one subject at a time, then commit
 * the marking. onCreate builds the main-thread handler and requests the paper. The reply fills
 * SmlSubjecAnswertList and shows the subject at goSerial. The teacher's taps change correctResult,
 * rightAnswerList, writingAnswerList or the score, and set the dirty flags.
 * saveCurSubjectCorrectResult sends those changes, and its reply comes back to the same handler,
 * which then moves to the next or previous subject, finishes, or continues a commit. Committing
 * runs as an optional subject save, then a pre-commit request, a confirm dialog, the commit
 * request and an invite dialog, with hasCommitted locking all editing afterwards.
 */
package com.evdeto.exam;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.download.DownLoadInfo;
import com.evdeto.exam.info.AnswerInfo;
import com.evdeto.exam.info.AnswerPaperInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SmlSubjectAnswertInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.BaseFragmentActivity;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.commom.view.GenMp3PlayerView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.commom.view.SmartImageAdjustView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses its base class for the waiting, fail and retry views (showWaitingView, setFailView,
 * showFailView, hideFailView). Everything else, including every server reply, is handled in this
 * class on the handler created in onCreate.
 */
public class TeacherCorrectPaperActivity extends BaseFragmentActivity {

    private String TAG = TeacherCorrectPaperActivity.class.getSimpleName();
    private GenTitleBar tb_titlebar;
    private GenImageTextView gitv_loading_mp3;
    private GenMp3PlayerView player;
    private TextView tv_subject;
    private TextView tv_serial_num;
    private TextView tv_score;
    private GenListView glv_subject;
    private LinearLayout lL_system_correct, lL_teacher_correct;// 系统纠错与老师手动纠错区域
    private LinearLayout lL_student_answer;
    private GenImageView giv_correct_result;
    private TextView tv_student_answer;
    private LinearLayout lL_right_answer;
    private TextView tv_correct_answer;
    private GenGridView ggv_photo_answer;
    private LinearLayout lL_correct, lL_error, lL_teacher_choose_answer;// 学生答案的正确与错误、填空与选择的布局
    private GenImageView giv_correct, giv_error, giv_correct_answer_spilt;//对号、错号,分割线
    private GenGridView ggv_choose_answer;
    private LinearLayout lL_judge_answer;//判断区域
    private LinearLayout lL_yes, lL_no;//正确与错误 
    private ImageView iv_seleted_correct, iv_seleted_error;
    private LinearLayout lL_system_set_score;
    private TextView tv_get_score;// 学生得分textview
    private LinearLayout lL_paper_score;
    private TextView tv_paper_get_score;// 试卷得分textview
    private LinearLayout lL_teacher_set_score;// 老师手动评分布局
    private Button btn_minus, btn_plus;
    private TextView tv_count;
    private LinearLayout lL_teacher_set_paper_score;
    private TextView tv_teacher_set_paper_score;// 老师手动评分时的试卷得分
    private TextView tv_student_choose_answer;// 学生答案
    private SmartImageAdjustView giv_correct_answer;
    private LinearLayout lL_photo_answer;
    private TextView tv_save_subject_answer;// 保存本题
    private TextView tv_previous_subject;
    private TextView tv_next_subject;
    private TextView tv_save_paper_answer;// 保存试卷
    private GcWriteBoardView gwbv_board;

    /**
     * Receives image-change notices, mp3 download completion and every server reply. It is created
     * in onCreate before findViews because the photo answer adapter is built there and is given
     * this handler.
     */
    private Handler handler;
    private ImagesNotifyer imagesNotifyer;
    private Context mContext = TeacherCorrectPaperActivity.this;
    /**
     * Read from the "urid" extra and only passed on to the class list screen opened from the
     * invite dialog.
     */
    private String mUrid;
    /**
     * Set in init from hashCode(). Each request puts it before an "@" and a number from 1387 to
     * 1390 in its MapKey, and the handler compares msg.arg1 with the same numbers to tell the
     * replies apart.
     */
    private String mKey;
    /**
     * Stem images of the shown subject; the same list is handed to the big-image viewer when one
     * of them is tapped.
     */
    private List<CategoryInfo> mSubjectImageList;
    private GenListAdapter subjectImageAdapter;
    /**
     * Zero-based index into SmlSubjecAnswertList of the subject on screen, first read from the
     * "goserial" extra. showLastSubject and showNextSubject keep it within 0..size-1.
     */
    private int goSerial = 0;
    /**
     * From the "ispaper" extra. True shows previous, next, save-paper and the paper score; false
     * shows only the single-subject save button.
     */
    private boolean isPaperResult = true;
    private boolean hasCommitted = false;// 是否已提交过，以此来控制按钮交互效果
    private boolean hasChooseAnswerChanged = false;// 是否填空与选择题答题结果发生了变化，需要保存
    private boolean hasPhotoAnswerChanged = false;// 是否问答题答题结果发生了变化，需要保存
    /**
     * Read from the "upcid" extra and sent with every request this screen makes: load, pre-commit,
     * commit and each subject save.
     */
    private String upcid;
    private String title;
    private int mSubjectType;//题目类型 1-单选 2-多选 3判断 4问答 
    /**
     * Right answers of the shown choice or judge subject as 1-based option numbers in strings,
     * e.g. ["1","3"] for A and C. For judge subjects "1" means yes and "2" means no. It is
     * reloaded on each display, edited by the teacher's taps, and sent by
     * saveCurSubjectCorrectResult.
     */
    private List<String> rightAnswerList;
    /**
     * One AnswerInfo per option, built by getChooseAnswerListByNumber. Grid position i stands for
     * option number i+1, which is how taps are turned into entries of rightAnswerList.
     */
    private List<AnswerInfo> chooseAnswerList;
    /**
     * Created on the first choice subject shown and reused for later ones; only its data is
     * replaced.
     */
    private list_Adapter chooseAnswerAdapter;
    private GenListAdapter photoAnswerAdapter;// 解答题答案展示所用adapter
    private SmlSubjectAnswertInfo curSubjectInfo;// 当前操作的题目
    /**
     * Also edited in place by the board save callback, which swaps in the marked image at
     * mCorrectPhotoPositon before the list is sent.
     */
    private List<CategoryInfo> writingAnswerList;// 问答题作答结果集合
    /**
     * All subjects of the paper from the last successful load. It is null until then, which keeps
     * showSubjectAnswerInfo from showing anything.
     */
    List<SmlSubjectAnswertInfo> SmlSubjecAnswertList;
    /**
     * Direction to move after a successful save reply: true means next, false means previous. Only
     * the previous and next buttons change it, so a save from the save buttons also moves in the
     * last direction used, which is next at start.
     */
    private boolean isToNextSubject = true;
    /**
     * Sent as "right" with every subject save; "1" after the correct button, "0" after the error
     * button, and reset from the shown subject's own result when moving to another subject.
     */
    private String correctResult = "1";//批阅结果
    /**
     * Position in writingAnswerList of the answer image opened on the board; the board save
     * callback replaces the entry at this position.
     */
    private int mCorrectPhotoPositon;
    /**
     * True while a subject save started by the title-bar commit is pending. The 1389 reply then
     * clears it and goes on to preCommitPaper instead of navigating.
     */
    private boolean isCommitting = false;
    /**
     * Local mp3 path set by loadMp3File. The download-finished message shows the player only when
     * this is set.
     */
    private String filepath;
    AnswerPaperInfo answerpaperinfo;
    /**
     * Running paper total shown beside the subject score. It is loaded from the paper, and each
     * plus or minus tap moves it by one together with the subject score, e.g. subject 3 of paper
     * 40 becomes 2 and 39 after a minus.
     */
    private int paperTotalScore = 0;
    int screenwidth;
    GenImageTextView failview;
    /**
     * When true, the next subject save includes the score. It is cleared by that save, by every
     * 1389 reply and by confirming the commit dialog.
     */
    private boolean scoreHasChanged = false;// 是否问答题评分发生了变化
    /**
     * Set when leaving with unsaved changes. A 1389 reply then sends the change notice and
     * finishes; the save dialog's cancel clears it.
     */
    private boolean isClickExit = false;
    /**
     * Whether the paper's mp3 is on the device. For subjects with a listening url it decides
     * between showing the player and the loading view.
     */
    private boolean loadMp3Success = false;
    /**
     * Set by the two save buttons. A successful reply with more than one subject then also shows a
     * toast; without it, that reply only navigates.
     */
    private boolean isSaving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_check_paper);
        // Created before the handler and before findViews, because the photo answer adapter built
        // in findViews takes it.
        imagesNotifyer = new ImagesNotifyer();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // msg.obj is the tag of an image that finished loading. Views bound to
                        // that tag are updated, then the stem image list is redrawn.
                        case MessageConstant.ImageChanged:
                            String tag = (String) msg.obj;
                            imagesNotifyer.UpdateView(tag);
                            if (subjectImageAdapter != null) {
                                subjectImageAdapter.notifyDataSetChanged();
                            }
                            break;
                        case MessageConstant.SearchFinished:
                            // Reply to getData. Error code "0" shows the paper; "1" and "205" show
                            // the fail view with the server's message; any other code shows the
                            // network error view. A null info changes nothing on screen.
                            if (1390 == msg.arg1) {
                                answerpaperinfo = (AnswerPaperInfo) msg.obj;// 答案信息
                                if (answerpaperinfo != null) {
                                    if ("1".equals(answerpaperinfo.getErrCode())) {
                                        showFailView(false, true, false, R.drawable.bg_zanwuxinxi, answerpaperinfo.getMsg());
                                    } else if ("0".equals(answerpaperinfo.getErrCode())) {//如果没有错误信息
                                        hideFailView();
                                        showContent(answerpaperinfo);
                                    } else if ("205".equals(answerpaperinfo.getErrCode())) {
                                        showFailView(false, true, false, R.drawable.bg_zanwuxinxi, answerpaperinfo.getMsg());
                                    } else {// 连接数据失败,
                                        showFailView(false, true, true, R.drawable.bg_wangluoyichang, getString(R.string.NetWorkException));
                                    }
                                }
                            } else if (1389 == msg.arg1) {//提交答案
                                BaseInfo resultInfo = (BaseInfo) msg.obj;
                                // Cleared on any save reply, so the score is sent again only after
                                // new plus or minus taps.
                                scoreHasChanged = false;
                                // A save started by the commit button continues to the pre-commit
                                // request whatever error code came back.
                                if (isCommitting) {
                                    isCommitting = false;
                                    preCommitPaper();
                                } else {
                                    if ("0".equals(resultInfo.getErrCode())) {
                                        hasChooseAnswerChanged = false;
                                        hasPhotoAnswerChanged = false;
                                        // With a single subject there is nowhere to move, so only
                                        // the toast is shown.
                                        if (SmlSubjecAnswertList != null && SmlSubjecAnswertList.size() > 1) {
                                            if (isToNextSubject) {
                                                showNextSubject();//如果是显示下一题目，则自动滚动
                                            } else {
                                                showLastSubject();
                                            }
                                            if (isSaving) {
                                                isSaving = false;
                                                HardWare.ToastShortAndJump(mContext, resultInfo);
                                            }
                                        } else {
                                            HardWare.ToastShortAndJump(mContext, resultInfo);
                                        }
                                    } else {
                                        HardWare.ToastShortAndJump(mContext, resultInfo);
                                    }
                                    // After a save started from the exit dialog, the
                                    // UpdateCorrectStatus change notice is sent and the screen
                                    // closes, whatever the outcome of the save.
                                    if (isClickExit) {
                                        HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, Constant.ChangedType.UpdateCorrectStatus, 0, null);
                                        finish();
                                    }
                                }
                            } else if (1388 == msg.arg1) {//预提交试卷
                                // Reply to preCommitPaper. On "0" the confirm dialog shows the
                                // title and text from this info; otherwise only a toast is shown.
                                DialogTipsInfo dialogInfo = (DialogTipsInfo) msg.obj;
                                if ("0".equals(dialogInfo.getErrCode())) {
                                    showPreCommitDialog(dialogInfo);
                                } else {
                                    HardWare.ToastShortAndJump(mContext, dialogInfo);
                                }
                            } else if (1387 == msg.arg1) {//提交试卷
                                // Reply to commitCorrectedPaper. On success the paper becomes
                                // read-only here: the score buttons are locked, the change notice
                                // goes out and the invite dialog opens.
                                BaseInfo resultInfo = (BaseInfo) msg.obj;
                                if ("0".equals(resultInfo.getErrCode())) {
                                    hasCommitted = true;
                                    btn_minus.setEnabled(false);
                                    btn_plus.setEnabled(false);
                                    HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, Constant.ChangedType.UpdateCorrectStatus, 0, null);
                                    showInviteStudentDialog();
                                } else {
                                    HardWare.ToastShortAndJump(mContext, resultInfo);
                                }
                                // The commit button is re-enabled only when the commit did not
                                // succeed.
                                tb_titlebar.setRightOperateEnable(!hasCommitted);
                                tb_titlebar.setRightEnableTextColor(!hasCommitted);
                                // Set after each commit reply, so any later subject save carries
                                // the score again.
                                scoreHasChanged = true;
                            }
                            break;
                        case MessageConstant.DownloadMsg.Finished:
                            // Reached after loadMp3File posts the finished message, either at once
                            // for a file already on the device or from the download callback.
                            if (Validator.isEffective(filepath)) {
                                loadMp3Success = true;
                                player.setVisibility(View.VISIBLE);
                                gitv_loading_mp3.setVisibility(View.GONE);
                                player.setPath(filepath);
                            }
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }
        };
        // findViews must come before setListeners and init because both use the views. The data
        // request is made last, and its reply fills the screen.
        findViews();
        setListeners();
        init();
        showWaitingView(mContext, R.anim.common_progress);
        getData();
    }

    private void init() {
        screenwidth = HardWare.getScreenWidth(mContext);
        mKey = hashCode() + "";// 同一个界面中的所有请求key均相同
        Intent intent = getIntent();
        // Zero-based subject to open first; defaults to 0 when the extra is absent.
        goSerial = intent.getIntExtra("goserial", 0);
        upcid = intent.getStringExtra("upcid");
        title = intent.getStringExtra("title");
        mUrid = intent.getStringExtra("urid");//(用来传递给之后的Activity进行调用显示老师信息)
        // A paper that is already committed opens read-only, with the save buttons and the commit
        // button disabled.
        hasCommitted = intent.getBooleanExtra("hascommitted", false);
        isPaperResult = intent.getBooleanExtra("ispaper", true);
        tb_titlebar.setTitle(title);
        // This runs after findViews disabled both save buttons, so they end up enabled whenever
        // the paper is not yet committed.
        if (hasCommitted) {
            tv_save_subject_answer.setEnabled(false);
            tv_save_paper_answer.setEnabled(false);
            tb_titlebar.setRightEnableTextColor(false);
            tb_titlebar.setRightOperateEnable(false);
        } else {
            tv_save_subject_answer.setEnabled(true);
            tv_save_paper_answer.setEnabled(true);
            tb_titlebar.setRightEnableTextColor(true);
            tb_titlebar.setRightOperateEnable(true);
        }
        // Whole-paper mode shows navigation and paper totals; single-subject mode shows only the
        // one save button.
        if (isPaperResult) {
            tv_save_subject_answer.setVisibility(View.GONE);
            tv_previous_subject.setVisibility(View.VISIBLE);
            tv_next_subject.setVisibility(View.VISIBLE);
            tv_save_paper_answer.setVisibility(View.VISIBLE);
            lL_paper_score.setVisibility(View.VISIBLE);
            lL_teacher_set_paper_score.setVisibility(View.VISIBLE);
        } else {
            tv_save_subject_answer.setVisibility(View.VISIBLE);
            tv_previous_subject.setVisibility(View.GONE);
            tv_next_subject.setVisibility(View.GONE);
            tv_save_paper_answer.setVisibility(View.GONE);
            lL_paper_score.setVisibility(View.GONE);
            lL_teacher_set_paper_score.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
    }

    private void findViews() {
        tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
        // The title bar's right action is the commit button; its click handler is set in
        // setListeners.
        tb_titlebar.setRightOperation(HardWare.getString(mContext, R.string.commit));
        gitv_loading_mp3 = (GenImageTextView) this.findViewById(R.id.gitv_loading_mp3);
        player = (GenMp3PlayerView) this.findViewById(R.id.player);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_serial_num = (TextView) findViewById(R.id.tv_serial_num);// 第几题
        tv_score = (TextView) findViewById(R.id.tv_score);// 分值
        glv_subject = (GenListView) findViewById(R.id.glv_subject);
        lL_system_correct = (LinearLayout) findViewById(R.id.lL_system_correct_choose_answer);
        lL_student_answer = (LinearLayout) findViewById(R.id.lL_student_answer);
        giv_correct_result = (GenImageView) findViewById(R.id.giv_correct_result);
        tv_student_answer = (TextView) findViewById(R.id.tv_student_answer);
        lL_right_answer = (LinearLayout) findViewById(R.id.lL_right_answer);
        tv_correct_answer = (TextView) findViewById(R.id.tv_correct_answer);
        lL_photo_answer = (LinearLayout) findViewById(R.id.lL_photo_answer);
        ggv_photo_answer = (GenGridView) findViewById(R.id.ggv_photo_answer);
        lL_teacher_correct = (LinearLayout) findViewById(R.id.lL_teacher_correct_choose_answer);
        tv_student_choose_answer = (TextView) findViewById(R.id.tv_student_choose_answer);
        lL_correct = (LinearLayout) findViewById(R.id.lL_correct);
        giv_correct = (GenImageView) findViewById(R.id.giv_correct);
        lL_error = (LinearLayout) findViewById(R.id.lL_error);
        giv_error = (GenImageView) findViewById(R.id.giv_error);
        giv_correct_answer_spilt = (GenImageView) findViewById(R.id.giv_correct_answer_spilt);
        lL_teacher_choose_answer = (LinearLayout) findViewById(R.id.lL_choose_answer);
        ggv_choose_answer = (GenGridView) findViewById(R.id.ggv_choose_answer);
        lL_judge_answer = (LinearLayout) findViewById(R.id.lL_judge_answer);
        lL_yes = (LinearLayout) findViewById(R.id.lL_yes);
        iv_seleted_correct = (ImageView) findViewById(R.id.iv_seleted_correct);
        lL_no = (LinearLayout) findViewById(R.id.lL_no);
        iv_seleted_error = (ImageView) findViewById(R.id.iv_seleted_error);
        lL_system_set_score = (LinearLayout) findViewById(R.id.lL_system_set_score);
        tv_get_score = (TextView) findViewById(R.id.tv_get_score);
        lL_paper_score = (LinearLayout) findViewById(R.id.lL_paper_score);
        tv_paper_get_score = (TextView) findViewById(R.id.tv_paper_get_score);
        lL_teacher_set_score = (LinearLayout) findViewById(R.id.lL_teacher_set_score);
        btn_minus = (Button) findViewById(R.id.btn_minus);
        tv_count = (TextView) findViewById(R.id.tv_count);
        btn_plus = (Button) findViewById(R.id.btn_plus);
        lL_teacher_set_paper_score = (LinearLayout) findViewById(R.id.lL_teacher_set_paper_score);
        tv_teacher_set_paper_score = (TextView) findViewById(R.id.tv_teacher_set_paper_score);
        giv_correct_answer = (SmartImageAdjustView) findViewById(R.id.giv_correct_answer);//this is answer image
        tv_save_subject_answer = (TextView) findViewById(R.id.tv_save_subject_answer);//保存本题
        tv_previous_subject = (TextView) findViewById(R.id.tv_previous_subject);//上一题
        tv_next_subject = (TextView) findViewById(R.id.tv_next_subject);//下一题
        tv_save_paper_answer = (TextView) findViewById(R.id.tv_save_paper_answer);//保存试卷
        gwbv_board = (GcWriteBoardView) findViewById(R.id.gwbv_board);
        gwbv_board.setPenColor(getResources().getColor(R.color.color_13));
        // The three bottom buttons get the same size factors so they line up in one row.
        HardWare.setViewLayoutParams(tv_previous_subject, 0.28125d, 0.3333333333333333d);
        HardWare.setViewLayoutParams(tv_next_subject, 0.28125d, 0.3333333333333333d);
        HardWare.setViewLayoutParams(tv_save_paper_answer, 0.28125d, 0.3333333333333333d);

        // init has not read the intent yet, so goSerial is still 0 here and previous starts
        // disabled. showContent sets it again once the data arrives.
        if (goSerial == 0) {// 如果是第一题，则上一题不可用
            tv_previous_subject.setEnabled(false);
        } else {//不是第一题，则可用
            tv_previous_subject.setEnabled(true);
        }
        // Both save buttons start disabled; init enables them again unless the paper is committed.
        tv_save_subject_answer.setEnabled(false);
        tv_save_paper_answer.setEnabled(false);
        // Adapter for the student's answer images, built here with the handler and imagesNotifyer
        // created in onCreate.
        photoAnswerAdapter = new GenListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer, GenViewHolder.HolderType.AnswerPicItem, true, mContext);
        photoAnswerAdapter.setCheckFalseItem(true);
        ggv_photo_answer.setAdapter(photoAnswerAdapter);
        failview = (GenImageTextView) findViewById(R.id.general_itv_failview);
        // Tapping the fail view shows the waiting view and requests the paper again.
        setFailView(failview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitingView(mContext, R.anim.common_progress);
                getData();
            }
        });

    }

    /**
     * Shows the loading line with the progress animation and starts it when the drawable is an
     * AnimationDrawable. Making it unclickable means taps on it are not handled while the mp3
     * downloads.
     */
    private void showLoadingMp3WaitingView() {
        gitv_loading_mp3.setText("正在下载听力语音文件，请稍后...");
        gitv_loading_mp3.setImageResource(R.anim.common_progress);
        gitv_loading_mp3.getImageView().clearAnimation();
        if (gitv_loading_mp3.getImageView().getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) gitv_loading_mp3.getImageView().getDrawable()).start();
        }
        gitv_loading_mp3.setClickable(false);
        gitv_loading_mp3.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the subjects and the paper total, sets the previous and next buttons from goSerial,
     * starts the mp3 fetch and shows the subject at goSerial. For example, with 5 subjects and
     * goSerial 4, next is disabled and previous is enabled. With no subjects nothing is shown.
     */
    private void showContent(AnswerPaperInfo paperInfo) {
        SmlSubjecAnswertList = paperInfo.getSubjectAnswerList();
        paperTotalScore = DataConverter.parseInt(paperInfo.getTotalScore());
        if (SmlSubjecAnswertList != null && SmlSubjecAnswertList.size() > 0) {
            if (goSerial == SmlSubjecAnswertList.size() - 1) {// 如果是最后一题
                tv_next_subject.setEnabled(false);
            } else {
                tv_next_subject.setEnabled(true);
            }
            if (goSerial == 0) {// 如果是第一题，则上一题不可用
                tv_previous_subject.setEnabled(false);
            } else {//不是第一题，则可用
                tv_previous_subject.setEnabled(true);
            }
            loadMp3File(paperInfo.getPaper());
            showSubjectAnswerInfo(goSerial);
        }
    }

    /**
     * Shows subject goserial; callers keep it within 0..size-1. With no subjects loaded, both
     * navigation buttons are disabled instead.
     */
    private void showSubjectAnswerInfo(int goserial) {
        if (SmlSubjecAnswertList != null && SmlSubjecAnswertList.size() > 0) {
            curSubjectInfo = SmlSubjecAnswertList.get(goserial);
            // 是否显示音频播放器
            String url = curSubjectInfo.getListeningMp3Url();
            // A subject without a listening url pauses and hides the player. One with a url shows
            // the player or the loading view, depending on whether the paper's mp3 is ready.
            if (!Validator.isEffective(url)) {// 没有听力音频则隐藏播放器
                player.onPause();
                gitv_loading_mp3.setVisibility(View.GONE);
                player.setVisibility(View.GONE);
            } else {
                if (loadMp3Success) {
                    player.setVisibility(View.VISIBLE);
                    gitv_loading_mp3.setVisibility(View.GONE);
                } else {
                    player.setVisibility(View.GONE);
                    gitv_loading_mp3.setVisibility(View.VISIBLE);
                }
            }

            tv_subject.setText(curSubjectInfo.getIntro());//题干
            tv_serial_num.setText(curSubjectInfo.getSerial());//第几题
            tv_score.setText("【" + curSubjectInfo.getScore() + HardWare.getString(mContext, R.string.score) + "】");//本题总分

            mSubjectImageList = curSubjectInfo.getSubjectImageList();
            showSubjectList(mSubjectImageList);//显示题目图片
            // Reset before showAnswerArea because showTeacherCorrectContent sets it to "0" for a
            // wrong answer. Without the reset, a "0" from the previous subject would be sent with
            // this one.
            correctResult = "1";
            showAnswerArea(curSubjectInfo);
            // Loads the subject's answer image into the image view; the click handler opens it
            // full screen.
            imagesNotifyer.loadShowImage(handler, curSubjectInfo.getResolveimage(), giv_correct_answer, R.drawable.bg_huanchongtu);
        } else {
            tv_previous_subject.setEnabled(false);
            tv_next_subject.setEnabled(false);
        }
    }

    // 单选、多选、判断题显示系统纠错或老师纠错区域，其他题型显示作答图片与老师评分区域
    private void showAnswerArea(SmlSubjectAnswertInfo subjectInfo) {
        // Picks one of three layouts: system-corrected choice or judge, teacher-corrected choice
        // or judge, or the photo answer area with teacher scoring for any other type.
        mSubjectType = subjectInfo.getSubjectType();// 首先判断是什么类型的答案 是 单选,多选，判断，还是简答题
        if (1 == mSubjectType || 2 == mSubjectType || 3 == mSubjectType) {//单选多选判断
            // System-corrected subjects are read-only: the result and score are shown without
            // score buttons, and a myscore of "-1" is shown as 0.
            if (1 == subjectInfo.getCorrectType()) {// 1-系统纠错，其他-老师纠错
                lL_system_correct.setVisibility(View.VISIBLE);
                lL_photo_answer.setVisibility(View.GONE);
                lL_teacher_correct.setVisibility(View.GONE);
                lL_teacher_set_score.setVisibility(View.GONE);
                lL_system_set_score.setVisibility(View.VISIBLE);
                showSystemCorrectContent(subjectInfo);
                if ("-1".equals(subjectInfo.getMyscore())) {
                    tv_get_score.setText(0 + HardWare.getString(mContext, R.string.score));
                } else {
                    tv_get_score.setText(subjectInfo.getMyscore() + HardWare.getString(mContext, R.string.score));
                }
                tv_paper_get_score.setText(paperTotalScore + HardWare.getString(mContext, R.string.score));
            } else {
                lL_system_correct.setVisibility(View.GONE);
                lL_photo_answer.setVisibility(View.GONE);
                lL_teacher_correct.setVisibility(View.VISIBLE);
                lL_teacher_set_score.setVisibility(View.VISIBLE);
                lL_system_set_score.setVisibility(View.GONE);
                showTeacherCorrectContent(subjectInfo);
                // "-1" means no score yet, shown as 0 with minus off. A score equal to the
                // subject's full score turns plus off. For example, myscore "5" with score "5"
                // leaves minus on and plus off; the two are compared as strings.
                if ("-1".equals(subjectInfo.getMyscore())) {
                    tv_count.setText("0");
                    btn_minus.setEnabled(false);
                    btn_plus.setEnabled(true);
                } else {
                    tv_count.setText(subjectInfo.getMyscore());//在分数的修改中分数是对的，是本题得分，需要再和总体的paperTotalScore去做增量与减量
                    if (subjectInfo.getMyscore().equals(subjectInfo.getScore())) {
                        btn_minus.setEnabled(true);
                        btn_plus.setEnabled(false);
                    } else {
                        btn_minus.setEnabled(true);
                        btn_plus.setEnabled(true);
                    }
                }
                tv_teacher_set_paper_score.setText(paperTotalScore + HardWare.getString(mContext, R.string.score));//学生作答的老师打分
            }
        } else {//问答与填空均是给老师进行分数的修改，并无正误结果
            lL_system_correct.setVisibility(View.GONE);
            lL_photo_answer.setVisibility(View.VISIBLE);
            lL_teacher_correct.setVisibility(View.GONE);
            lL_teacher_set_score.setVisibility(View.VISIBLE);
            lL_system_set_score.setVisibility(View.GONE);
            if ("-1".equals(subjectInfo.getMyscore())) {
                tv_count.setText("0");
            } else {
                tv_count.setText(subjectInfo.getMyscore());
            }
            tv_teacher_set_paper_score.setText(paperTotalScore + HardWare.getString(mContext, R.string.score));//学生作答的老师打分
            writingAnswerList = subjectInfo.getCorrectResultList();//由于老师第二次之后打开，都是老师已经批阅过的，因此要读取CorrectResult
            // When there are no marked images yet, the student's written answers are used, with
            // the photo answers appended to that list.
            if (writingAnswerList == null || writingAnswerList.size() == 0) {
                writingAnswerList = subjectInfo.getWritingAnswerList();
                if (subjectInfo.isNeedAddPhotoAnswer()) {
                    List<CategoryInfo> photolist = subjectInfo.getPhotoAnswerList();
                    if (photolist != null && photolist.size() > 0) {
                        for (CategoryInfo categoryinfo : photolist) {
                            writingAnswerList.add(categoryinfo);
                        }
                    }
                    // Cleared so that showing this subject again does not append the photo answers
                    // a second time.
                    subjectInfo.setNeedAddPhotoAnswer(false);
                }

            }
            // The score buttons follow the same "-1" and full-score rules as above. With no answer
            // images at all, both score buttons are off.
            if (writingAnswerList != null && writingAnswerList.size() > 0) {
                photoAnswerAdapter.setData(writingAnswerList);
                photoAnswerAdapter.notifyDataSetChanged();
                ggv_photo_answer.setVisibility(View.VISIBLE);
                if ("-1".equals(subjectInfo.getMyscore())) {
                    btn_minus.setEnabled(false);
                    btn_plus.setEnabled(true);
                } else if (subjectInfo.getMyscore().equals(subjectInfo.getScore())) {
                    btn_minus.setEnabled(true);
                    btn_plus.setEnabled(false);
                } else {
                    btn_minus.setEnabled(true);
                    btn_plus.setEnabled(true);
                }

            } else {
                ggv_photo_answer.setVisibility(View.GONE);
                btn_minus.setEnabled(false);
                btn_plus.setEnabled(false);
            }
        }
        // A committed paper keeps both score buttons off, whichever branch ran above.
        if (hasCommitted) {
            btn_minus.setEnabled(false);
            btn_plus.setEnabled(false);
        }

    }

    // 显示系统纠错区域
    private void showSystemCorrectContent(SmlSubjectAnswertInfo subjectInfo) {
        String myanswer;
        String rightanswer;
        List<String> answerList = subjectInfo.getChooseAnswerList();// 这是学生的选择答案
        List<String> rightanswerlist = subjectInfo.getRightAnswerList();// 这是正确答案
        if (3 != mSubjectType) {// 如果不是判断题，则转成字母形式
            myanswer = convertNumlistToWordString(answerList);
            rightanswer = convertNumlistToWordString(rightanswerlist);
        } else {// 如果是判断题，则转成“对”与“错”的形式
            myanswer = convertJudgeResultToWordList(answerList);
            rightanswer = convertJudgeResultToWordList(rightanswerlist);
        }
        if (myanswer.equals(rightanswer) && Validator.isEffective(myanswer)) {// 如果正确
            giv_correct_result.setImageResource(R.drawable.icon_duigou_white);
            giv_correct_result.setBackgroundResource(R.drawable.shape_left_r5_c20);
            lL_student_answer.setBackgroundResource(R.drawable.shape_re_r5_cts20);
            tv_student_answer.setText(myanswer);
            tv_student_answer.setTextColor(getResources().getColor(R.color.color_20));
            lL_right_answer.setVisibility(View.GONE);
        } else {
            giv_correct_result.setImageResource(R.drawable.icon_cuowu_white);
            giv_correct_result.setBackgroundResource(R.drawable.shape_left_r5_c16);
            lL_student_answer.setBackgroundResource(R.drawable.shape_re_r5_cts16);
            tv_student_answer.setText(myanswer);
            tv_student_answer.setTextColor(getResources().getColor(R.color.color_16));
            tv_correct_answer.setText(rightanswer);
            lL_right_answer.setVisibility(View.VISIBLE);
        }

    }

    // 显示老师纠错区域
    private void showTeacherCorrectContent(SmlSubjectAnswertInfo info) {
        String myanswer;
        List<String> answerList = info.getChooseAnswerList();// 这是学生的选择答案
        if (3 != mSubjectType) {// 如果不是判断题，则转成字母
            myanswer = convertNumlistToWordString(answerList);
        } else {// 如果是判断题，则转成对或错
            myanswer = convertJudgeResultToWordList(answerList);
        }
        tv_student_choose_answer.setText(myanswer);
        // 对错图标显示
        if (2 != info.getAnswerType()) {// 学生已作答
            if (1 == info.getAnswerType()) {// 学生做对了
                giv_correct.setBackgroundResource(R.drawable.icon_huidazhengque_sel);
                giv_error.setBackgroundResource(R.drawable.icon_huidacuowu);
                giv_correct_answer_spilt.setVisibility(View.GONE);// 正确的时候，不显示分割线
                lL_teacher_choose_answer.setVisibility(View.GONE);// 正确的时候，老师纠错选项区域也不显示
            } else {// 学生做错了
                // Marked wrong so that saving an untouched wrong answer keeps "right" as "0".
                correctResult = "0";
                giv_correct.setBackgroundResource(R.drawable.icon_huidazhengque);
                giv_error.setBackgroundResource(R.drawable.icon_huidacuowu_sel);
                showTeacherChooseOrJudgeArea(info);
            }
        } else {// 学生没做
            giv_correct.setBackgroundResource(R.drawable.icon_huidazhengque);
            giv_error.setBackgroundResource(R.drawable.icon_huidacuowu);
        }
    }

    // 显示老师纠错区域的其中的选择或判断区域
    private void showTeacherChooseOrJudgeArea(SmlSubjectAnswertInfo subjectInfo) {
        if (3 != mSubjectType) {// 如果不是判断题
            giv_correct_answer_spilt.setVisibility(View.VISIBLE);// 显示分割线
            lL_teacher_choose_answer.setVisibility(View.VISIBLE);// 显示选择区域
            lL_judge_answer.setVisibility(View.GONE);// 取消判断题区域
            showChooseGridview(subjectInfo);
        } else {// 如果是判断
            giv_correct_answer_spilt.setVisibility(View.GONE);// 隐藏分割线
            lL_teacher_choose_answer.setVisibility(View.GONE);// 隐藏选择区域
            lL_judge_answer.setVisibility(View.VISIBLE);// 显示判断题区域
            showJudgeView(subjectInfo);// 显示正确答案
        }
    }

    /**
     * Points rightAnswerList at this subject's right answers so the grid taps edit them. It then
     * builds getCount() options with those answers pre-selected.
     */
    private void showChooseGridview(SmlSubjectAnswertInfo mSubjectAnswertInfo) {
        rightAnswerList = mSubjectAnswertInfo.getRightAnswerList();
        chooseAnswerList = getChooseAnswerListByNumber(mSubjectAnswertInfo.getCount(), rightAnswerList);
        if (chooseAnswerAdapter == null) {
            chooseAnswerAdapter = new list_Adapter();
        }
        ggv_choose_answer.setAdapter(chooseAnswerAdapter);
        chooseAnswerAdapter.setData(chooseAnswerList);
        chooseAnswerAdapter.notifyDataSetChanged();
    }

    /**
     * Draws the option grid from an array snapshot taken in setData. Changes to an AnswerInfo's
     * selection show after notifyDataSetChanged because the array holds the same objects. Single
     * choice uses its own selected icon; every other type shares another.
     */
    public class list_Adapter extends BaseAdapter {
        private LayoutInflater mInflater;// 动态布局映射
        private ViewHolder viewHolder;
        private Object[] data;

        public list_Adapter() {
            mInflater = LayoutInflater.from(mContext);
        }

        public void setData(List<AnswerInfo> list) {
            // toArray copies the references, so later adds or removals in the list are not seen
            // until setData is called again.
            data = list.toArray();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click handlers work from the position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // An out-of-range position returns null instead of throwing.
            if (position < 0 || position >= data.length) {
                return null;
            }
            AnswerInfo info = (AnswerInfo) data[position];
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // for new rows.
            if (convertView == null) {// 如果缓存convertView为空，则需要创建View
                convertView = mInflater.inflate(R.layout.exam_answer_card_listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_seleted);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (1 == mSubjectType) {//如果为单选，则选择图标不同于多选
                if (info.isSelected()) {
                    viewHolder.iv_select.setImageResource(R.drawable.icon_danxuanti_sel);
                } else {
                    viewHolder.iv_select.setImageResource(R.drawable.icon_danxuanti);
                }
            } else {
                if (info.isSelected()) {
                    viewHolder.iv_select.setImageResource(R.drawable.icon_gongxiang_sel);
                } else {
                    viewHolder.iv_select.setImageResource(R.drawable.icon_danxuanti);
                }
            }
            // An option without a name hides its label.
            if (Validator.isEffective(info.getName())) {
                viewHolder.tv_name.setVisibility(View.VISIBLE);
                viewHolder.tv_name.setText(info.getName());
            } else {
                viewHolder.tv_name.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Holds the icon and label of one option row, stored in the row's tag.
     */
    public class ViewHolder {
        private ImageView iv_select;
        public TextView tv_name;
    }

    /**
     * Marks yes when the right answers contain "1" and no otherwise; an empty or null list marks
     * neither.
     */
    private void showJudgeView(SmlSubjectAnswertInfo subjectInfo) {
        rightAnswerList = subjectInfo.getRightAnswerList();
        if (rightAnswerList != null && rightAnswerList.size() > 0) {
            if (rightAnswerList.contains("1")) {
                iv_seleted_correct.setImageResource(R.drawable.icon_danxuanti_sel);
                iv_seleted_error.setImageResource(R.drawable.icon_danxuanti);
            } else {
                iv_seleted_correct.setImageResource(R.drawable.icon_danxuanti);
                iv_seleted_error.setImageResource(R.drawable.icon_danxuanti_sel);
            }
        } else {
            iv_seleted_correct.setImageResource(R.drawable.icon_danxuanti);
            iv_seleted_error.setImageResource(R.drawable.icon_danxuanti);
        }

    }

    /**
     * 加载mp3
     *
     * @param paperinfo 试卷信息
     */
    private void loadMp3File(PaperInfo paperinfo) {
        if (SmlSubjecAnswertList != null && SmlSubjecAnswertList.size() > 0) {
            // Only the first subject's url is checked, and one mp3 file per paper is fetched.
            SmlSubjectAnswertInfo ssinfo = SmlSubjecAnswertList.get(0);
            String uri = ssinfo.getListeningMp3Url();
            if (Validator.isEffective(uri)) {// 有听力音频时才下载mp3文件
                // The slash is replaced so that the paper name cannot split the path, e.g. "Unit
                // 1/2" becomes "Unit 1_2.mp3".
                String name = paperinfo.getName().replace("/", "_");
                DownLoadInfo pdfinfo = new DownLoadInfo(name + ".mp3", uri, false);
                filepath = pdfinfo.getFilePath();
                if (GenConstant.DEBUG)
                    Log.d(TAG, "pdfinfo.getFilePath() = " + pdfinfo.getFilePath() + "  uri = " + uri);
                pdfinfo.setOnLoadCompletionListener(new DownLoadInfo.OnLoadCompletionListener() {
                    @Override
                    public void onLoadFinished(DownLoadInfo audio) {// 下载成功以后进行提醒，播放
                        // Reports through the handler so that the player is shown from
                        // handleMessage.
                        HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished);
                    }

                    @Override
                    public void onLoadFailure(DownLoadInfo audio) {
                    }
                });
                // A file already on the device is shown through the same finished message without
                // downloading.
                if (pdfinfo.isFinished()) {
                    loadMp3Success = true;
                    HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished);
                } else {
                    loadMp3Success = false;
                    showLoadingMp3WaitingView();
                    player.setVisibility(View.GONE);
                    pdfinfo.startload();
                }
            }
        }
    }

    /**
     * 按照数字返回AnswerInfo数组
     */
    private List<AnswerInfo> getChooseAnswerListByNumber(int number, List<String> answerlist) {
        List<AnswerInfo> list = null;
        if (number > 0) {
            list = new ArrayList<AnswerInfo>();
            char word = 'A';
            AnswerInfo answerinfo;
            for (int i = 0; i < number; i++) {
                answerinfo = new AnswerInfo();
                if (i == 0) {
                    word = 'A';
                } else {
                    // Each further option takes the next character code after the previous letter.
                    word++;
                }
                final String serial = i + 1 + "";
                if (answerlist != null && answerlist.size() > 0) {
                    if (answerlist.contains(serial)) {
                        answerinfo.setSelected(true);
                    } else {
                        answerinfo.setSelected(false);
                    }
                } else {
                    answerinfo.setSelected(false);
                }
                answerinfo.setName(word + "");
                list.add(answerinfo);
            }
        }
        return list;
    }

    /**
     * 将数字转为A、B、C等文字组合
     */
    private String convertNumlistToWordString(List<String> answerList) {
        String result = "";
        if (answerList == null || answerList.size() == 0) {
            result = "空";
        } else {
            List<String> list = new ArrayList<String>();
            char word = 'A';
            // Only the strings "1" to "26" are recognised; anything else is ignored, so ["27"]
            // gives "空".
            for (int i = 0; i < 26; i++) {
                if (i == 0) {
                    word = 'A';
                } else {
                    word++;
                }
                final String serial = i + 1 + "";
                if (answerList.contains(serial)) {
                    list.add(word + "");
                }
            }
            if (list != null && list.size() > 0) {
                for (String info : list) {
                    result += info;
                }
            }
            if (!Validator.isEffective(result)) {
                result = "空";
            }
        }
        return result;
    }

    /**
     * 将数字转为对、错字符串
     */
    private String convertJudgeResultToWordList(List<String> answerList) {
        String result = "";
        if (answerList != null && answerList.size() == 1) {
            if (answerList.contains("1")) {
                result = HardWare.getString(mContext, R.string.yes);
            } else {
                result = HardWare.getString(mContext, R.string.no);
            }
        }
        if (!Validator.isEffective(result)) {
            result = "空";
        }
        return result;
    }

    /**
     * 显示题干中的图片
     *
     * @param subjectImageList 题干图片列表
     */
    private void showSubjectList(List<CategoryInfo> subjectImageList) {
        if (subjectImageList != null && subjectImageList.size() > 0) {
            glv_subject.setVisibility(View.VISIBLE);
            if (subjectImageAdapter == null) {
                subjectImageAdapter = new GenListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer, GenViewHolder.HolderType.SubjectImageItem, true, mContext);

            }
            glv_subject.setAdapter(subjectImageAdapter);
            subjectImageAdapter.setData(subjectImageList);
            subjectImageAdapter.notifyDataSetChanged();
        } else {
            glv_subject.setVisibility(View.GONE);
        }
    }


    private void setListeners() {
        tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {// 左键退出
                    @Override
                    public void onClick(View v) {
                        exit();
                    }
                }
        );
        // If the shown subject has unsaved changes, it is saved first with isCommitting set, and
        // the 1389 reply then starts the pre-commit. Otherwise the pre-commit starts at once.
        // Which flag counts depends on whether the type is 4.
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {// 先保存当前题目的改动，再预提交试卷并弹框确认
                        if (!hasCommitted) {
                            if (GenConstant.DEBUG) {
                                Log.e(TAG, "tb_titlebar.RightOperationClickListener mSubjectType = " + mSubjectType + " hasChooseAnswerChanged = " + hasChooseAnswerChanged + " hasPhotoAnswerChanged"
                                        + hasPhotoAnswerChanged);
                            }
                            // Disabled right away so that repeated taps cannot send more requests;
                            // a failed commit reply or dialog cancel enables it again.
                            tb_titlebar.setRightOperateEnable(false);
                            tb_titlebar.setRightEnableTextColor(false);
                            if (4 != mSubjectType && hasChooseAnswerChanged) {
                                isCommitting = true;
                                saveCurSubjectCorrectResult();
                            } else if (4 == mSubjectType && hasPhotoAnswerChanged) {
                                isCommitting = true;
                                saveCurSubjectCorrectResult();
                            } else {
                                preCommitPaper();
                            }

                        }
                    }
                }
        );
        // Marks the student's answer right and hides the correction area, since a right answer
        // needs no corrected options.
        lL_correct.setOnClickListener(new View.OnClickListener() {// 点击正确按钮
                    @Override
                    public void onClick(View v) {
                        if (!hasCommitted) {
                            giv_correct.setBackgroundResource(R.drawable.icon_huidazhengque_sel);
                            giv_error.setBackgroundResource(R.drawable.icon_huidacuowu);
                            correctResult = "1";
                            hasChooseAnswerChanged = true;
                            giv_correct_answer_spilt.setVisibility(View.GONE);// 正确的时候，不显示分割线
                            lL_teacher_choose_answer.setVisibility(View.GONE);// 正确的时候，老师纠错选项区域也不显示
                            lL_judge_answer.setVisibility(View.GONE);
                            tv_save_subject_answer.setEnabled(true);
                            tv_save_paper_answer.setEnabled(true);
                        }
                    }
                }
        );
        // Marks the answer wrong and shows the option grid or the yes/no choice for the teacher to
        // give the right answer.
        lL_error.setOnClickListener(new View.OnClickListener() {// 点击错误按钮
                    @Override
                    public void onClick(View v) {
                        if (!hasCommitted) {
                            giv_correct.setBackgroundResource(R.drawable.icon_huidazhengque);
                            giv_error.setBackgroundResource(R.drawable.icon_huidacuowu_sel);
                            correctResult = "0";
                            hasChooseAnswerChanged = true;
                            showTeacherChooseOrJudgeArea(curSubjectInfo);
                            tv_save_subject_answer.setEnabled(true);
                            tv_save_paper_answer.setEnabled(true);
                        }
                    }
                }
        );
        // Toggles the tapped option in rightAnswerList as number position+1. For multiple choice
        // with ["1"], tapping position 2 gives ["1","3"].
        ggv_choose_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (!hasCommitted) {
                    AnswerInfo answerinfo = chooseAnswerList.get(position);
                    String answer = position + 1 + "";
                    if (rightAnswerList == null) {
                        rightAnswerList = new ArrayList<String>();
                    }
                    if (answerinfo.isSelected()) {//如果该选项已经选择了
                        rightAnswerList.remove(answer);
                        answerinfo.setSelected(false);

                    } else {
                        // Single choice clears every option and starts a new list, so tapping
                        // position 2 over ["1"] gives ["3"].
                        if (1 == mSubjectType) {//选择题并且是单选题的话
                            for (AnswerInfo info : chooseAnswerList) {
                                info.setSelected(false);
                            }
                            rightAnswerList = new ArrayList<String>();
                        }

                        rightAnswerList.add(answer);
                        answerinfo.setSelected(true);
                    }
                    hasChooseAnswerChanged = true;
                    tv_save_subject_answer.setEnabled(true);
                    tv_save_paper_answer.setEnabled(true);
                    chooseAnswerAdapter.notifyDataSetChanged();
                }

            }
        });
        //判断
        lL_yes.setOnClickListener(new View.OnClickListener() {// 正确按钮
            @Override
            public void onClick(View v) {
                if (!hasCommitted) {
                    iv_seleted_correct.setImageResource(R.drawable.icon_danxuanti_sel);
                    iv_seleted_error.setImageResource(R.drawable.icon_danxuanti);
                    rightAnswerList = new ArrayList<>();
                    rightAnswerList.add("1");
                    curSubjectInfo.setRightAnswerList(rightAnswerList);
                    hasChooseAnswerChanged = true;
                    tv_save_subject_answer.setEnabled(true);
                    tv_save_paper_answer.setEnabled(true);
                }
            }
        });
        // Same as above, with "2" (no) as the right answer.
        lL_no.setOnClickListener(new View.OnClickListener() {// 点击错误按钮
            @Override
            public void onClick(View v) {
                if (!hasCommitted) {
                    iv_seleted_correct.setImageResource(R.drawable.icon_danxuanti);
                    iv_seleted_error.setImageResource(R.drawable.icon_danxuanti_sel);
                    rightAnswerList = new ArrayList<>();
                    rightAnswerList.add("2");
                    curSubjectInfo.setRightAnswerList(rightAnswerList);
                    hasChooseAnswerChanged = true;
                    tv_save_subject_answer.setEnabled(true);
                    tv_save_paper_answer.setEnabled(true);
                }
            }
        });
        //答案相关
        ggv_photo_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mCorrectPhotoPositon = position;
                        gwbv_board.setPenColor(getResources().getColor(R.color.color_13));// 显示的时候重新设置画笔颜色
                        CategoryInfo categoryinfo = writingAnswerList.get(position);
                        categoryinfo.setScaleType(Constant.ScaleType.NormalNoSample);
                        gwbv_board.setData(categoryinfo, false);
                        if (hasCommitted) {
                            gwbv_board.setCanEdit(false);
                        }
                        gwbv_board.setVisibility(View.VISIBLE);
                    }
                }
        );
        // Closes and resets the board, then replaces the marked image in writingAnswerList with
        // the saved local file at the same position.
        gwbv_board.setOnSaveCallback(new OnOperateListener() {
            @Override
            public boolean onSuccess(Object... object) {
                gwbv_board.setVisibility(View.GONE);
                gwbv_board.reset();
                hasPhotoAnswerChanged = true;
                // Both flags are set because the callers read only the flag that matches the
                // subject type.
                hasChooseAnswerChanged = true;
                tv_save_subject_answer.setEnabled(true);
                tv_save_paper_answer.setEnabled(true);
                String localpath = (String) object[0];
                CategoryInfo categoryinfo = new CategoryInfo();
                categoryinfo.setLocalImagePath(localpath, Constant.ScaleType.Normal, true);
                writingAnswerList.remove(mCorrectPhotoPositon);
                writingAnswerList.add(mCorrectPhotoPositon, categoryinfo);
                photoAnswerAdapter.setData(writingAnswerList);
                photoAnswerAdapter.notifyDataSetChanged();
                ggv_photo_answer.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onFail(Object... object) {
                return false;
            }

            @Override
            public boolean onCancel(Object... object) {
                return true;
            }
        });
        //答案分数添加与减少的监听
        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreHasChanged = true;
                String scorestr = tv_count.getText().toString();
                int score = DataConverter.parseInt(scorestr);
                if (score > 0) {
                    btn_minus.setEnabled(true);
                    score -= 1;
                    paperTotalScore -= 1;
                    tv_count.setText(score + "");
                    curSubjectInfo.setMyscore(score + "");
                    tv_teacher_set_paper_score.setText(paperTotalScore + HardWare.getString(mContext, R.string.score));
                    if (score == 0) {
                        btn_minus.setEnabled(false);
                    }
                } else {
                    btn_minus.setEnabled(false);
                }
                btn_plus.setEnabled(true);
                tv_save_subject_answer.setEnabled(true);
                tv_save_paper_answer.setEnabled(true);
                hasChooseAnswerChanged = true;
                hasPhotoAnswerChanged = true;
            }
        });
        // Raises both scores by one while below the subject's full score. For example, 4 of 5
        // becomes 5, and plus then turns off; minus and save are enabled.
        btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreHasChanged = true;
                String scorestr = tv_count.getText().toString();
                int score = DataConverter.parseInt(scorestr);
                int totalscore = DataConverter.parseInt(curSubjectInfo.getScore());
                if (score < totalscore) {
                    btn_plus.setEnabled(true);
                    score += 1;
                    paperTotalScore += 1;
                    tv_count.setText(score + "");
                    curSubjectInfo.setMyscore(score + "");
                    tv_teacher_set_paper_score.setText(paperTotalScore + HardWare.getString(mContext, R.string.score));
                    if (score == totalscore) {
                        btn_plus.setEnabled(false);
                    }
                } else {
                    btn_plus.setEnabled(false);
                }
                btn_minus.setEnabled(true);
                tv_save_subject_answer.setEnabled(true);
                tv_save_paper_answer.setEnabled(true);
                hasChooseAnswerChanged = true;
                hasPhotoAnswerChanged = true;
            }
        });
        //跳转相关
        tv_save_subject_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasCommitted) {
                    if (4 != mSubjectType && hasChooseAnswerChanged) {//如果是填空与选择的判断的话，不是问答题 并且选择结果有变化应该保存
                        isSaving = true;
                        saveCurSubjectCorrectResult();
                    } else if (4 == mSubjectType && hasPhotoAnswerChanged) {//如果是问答题 并 答案有改变，则需要保存
                        isSaving = true;
                        saveCurSubjectCorrectResult();
                    } else {
                        HardWare.ToastLong(mContext, "保存成功！");
                    }
                    tv_save_subject_answer.setEnabled(false);
                }
            }
        });
        // Same rule as the single-subject save button, for the paper-mode save button.
        tv_save_paper_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasCommitted) {
                    if (4 != mSubjectType && hasChooseAnswerChanged) {//如果是填空与选择的判断的话，不是问答题 并且选择结果有变化应该保存
                        isSaving = true;
                        saveCurSubjectCorrectResult();
                    } else if (4 == mSubjectType && hasPhotoAnswerChanged) {//如果是问答题 并 答案有改变，则需要保存
                        isSaving = true;
                        saveCurSubjectCorrectResult();
                    } else {
                        HardWare.ToastLong(mContext, "保存成功！");
                    }
                    tv_save_paper_answer.setEnabled(false);
                }
            }
        });
        // The correction areas are hidden first because showTeacherCorrectContent leaves them as
        // they are for an unanswered subject.
        tv_previous_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giv_correct_answer_spilt.setVisibility(View.GONE);// 隐藏分割线
                lL_teacher_choose_answer.setVisibility(View.GONE);// 隐藏老师纠错选项区域
                lL_judge_answer.setVisibility(View.GONE);
                if (!hasCommitted) {
                    isToNextSubject = false;
                    // Unsaved changes are saved first and the 1389 reply moves back; with nothing
                    // to save it moves back at once. A committed paper just moves.
                    if (4 != mSubjectType) {//如果是填空与选择的判断的话，不是问答题
                        if (hasChooseAnswerChanged) {
                            saveCurSubjectCorrectResult();
                        } else {
                            showLastSubject();
                        }
                    } else {
                        if (hasPhotoAnswerChanged) {
                            saveCurSubjectCorrectResult();
                        } else {
                            showLastSubject();
                        }
                    }
                } else {
                    showLastSubject();
                }
            }
        });
        tv_next_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giv_correct_answer_spilt.setVisibility(View.GONE);// 隐藏分割线
                lL_teacher_choose_answer.setVisibility(View.GONE);// 隐藏老师纠错选项区域
                lL_judge_answer.setVisibility(View.GONE);
                // Mirrors the previous button: save first if needed, then the reply moves forward.
                if (!hasCommitted) {
                    isToNextSubject = true;
                    if (4 != mSubjectType) {//如果是填空与选择的判断的话，不是问答题
                        if (hasChooseAnswerChanged) {
                            saveCurSubjectCorrectResult();
                        } else {
                            showNextSubject();
                        }
                    } else {
                        if (hasPhotoAnswerChanged) {
                            saveCurSubjectCorrectResult();
                        } else {
                            showNextSubject();
                        }
                    }
                } else {
                    showNextSubject();
                }
            }
        });
        // Opens the full-screen viewer on all stem images, starting at the tapped one.
        glv_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList) mSubjectImageList);
                intent.putExtra("cur_pos", position);
                startActivity(intent);

            }
        });
        // Opens the full-screen viewer on the subject's single answer image.
        giv_correct_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<ImageAble> list = new ArrayList();
                list.add(curSubjectInfo.getResolveimage());
                Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList) list);
                intent.putExtra("cur_pos", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * 预提交试卷
     */
    private void preCommitPaper() {
        // Its reply, code 1388, shows the confirm dialog on success.
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1388);
        mapArgs.put("DataType", Constant.DataType.PreCommitPaper);
        mapArgs.put("Callback", handler);
        mapArgs.put("upcid", upcid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * 提交批阅后的试卷
     */
    private void commitCorrectedPaper() {
        // Its reply, code 1387, locks the paper and shows the invite dialog on success.
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1387);
        mapArgs.put("DataType", Constant.DataType.CommitCorrecttedPaper);
        mapArgs.put("Callback", handler);
        mapArgs.put("upcid", upcid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * 针对保存结果进行提交
     */
    private void saveCurSubjectCorrectResult() {
        // The score is read from the counter, which the plus and minus buttons keep equal to the
        // subject's myscore.
        String score = tv_count.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        map.put("upcid", upcid);
        map.put("psid", curSubjectInfo.getPsid());
        // The score is sent only after a plus or minus tap since the last save; the flag is
        // cleared here.
        if (scoreHasChanged) {
            map.put("score", score);// 需要传递分数
            scoreHasChanged = false;
        }
        map.put("right", correctResult);//不论是问答或选择填空判断，均是仅需要传递正确或错误
        // The UpdateCorrectStatus change notice is sent when the save is requested, before any
        // reply arrives.
        HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, Constant.ChangedType.UpdateCorrectStatus, 0, null);
        if (1 == mSubjectType || 2 == mSubjectType || 3 == mSubjectType) {// 如果是单选、多选或判断题
            if (hasChooseAnswerChanged) {
                // The right answers go as a JSON array string, e.g. ["2","4"]. Because they are
                // also written back to the subject, moving back shows the new answer.
                if (rightAnswerList != null && rightAnswerList.size() > 0) {
                    try {
                        JSONArray array = new JSONArray();
                        for (String answer : rightAnswerList) {
                            array.add(answer);
                        }
                        map.put("rightstable", array.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    curSubjectInfo.setRightAnswerList(rightAnswerList);// 再进行保存，这时候假如显示上一题，则直接将新的答案进行显示
                }
                commitChooseAnswer(map);
            } else {
                // With nothing changed, no request is made and the screen moves straight on in
                // isToNextSubject's direction.
                if (isToNextSubject) {
                    showNextSubject();//如果是显示下一题目，则自动滚动
                } else {
                    showLastSubject();
                }
            }
        }
        if (1 != mSubjectType && 2 != mSubjectType && 3 != mSubjectType) {// 如果是简答题或其他题型
            if (hasPhotoAnswerChanged) {
                // With an empty answer image list, nothing is sent and the screen does not move.
                if (writingAnswerList != null && writingAnswerList.size() > 0) {
                    curSubjectInfo.setWritingAnswerList(writingAnswerList);//保存批阅后的答案
                    commitWritingAnswer(map, writingAnswerList);
                }
            } else {
                if (isToNextSubject) {
                    showNextSubject();//如果是显示下一题目，则自动滚动
                } else {
                    showLastSubject();
                }
            }
        }

    }

    /**
     * Steps back one subject, clamped at 0: from 0 it shows subject 0 again. Next is always
     * re-enabled because there is now a subject after this one.
     */
    private void showLastSubject() {
        goSerial--;
        if (goSerial < 0) {
            goSerial = 0;
        }
        showSubjectAnswerInfo(goSerial);
        if (goSerial == 0) {// 如果是第一题，则上一题不可用
            tv_previous_subject.setEnabled(false);
        }
        tv_next_subject.setEnabled(true);

    }

    /**
     * Steps forward one subject. Past the end it goes back to the last index, e.g. size 5 and
     * goSerial 4 gives 5 and then 4 again. The player is then paused and a dialog says there is no
     * next subject.
     */
    private void showNextSubject() {
        int size = SmlSubjecAnswertList.size();
        goSerial++;
        tv_previous_subject.setEnabled(true);// 如果不是第一题，则上一题可用
        if (goSerial == size) {// 已经是最后一题
            goSerial = size - 1;
            if (player != null) {
                player.onPause();
                player.setVisibility(View.GONE);
            }
            final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
            dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
                @Override
                public void onDialogCallback(boolean hasDoing, Object object) {
                    // Tapping the dialog's only button disables next and closes it.
                    tv_next_subject.setEnabled(false);
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setMessage(HardWare.getString(mContext, R.string.no_next_subject));
            dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
            dialog.setFirstText(HardWare.getString(mContext, R.string.i_know));
            dialog.hideTitle();
        } else {
            showSubjectAnswerInfo(goSerial);
        }
    }

    /**
     * Confirm dialog for the commit, with the server's title and text rendered as HTML.
     */
    private void showPreCommitDialog(DialogTipsInfo dialogInfo) {
        final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, dialogInfo);
        dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
            @Override
            public void onDialogCallback(boolean hasDoing, Object object) {
                // Confirming keeps the commit button disabled until the commit reply decides
                // whether to enable it again.
                tb_titlebar.setRightOperateEnable(false);
                tb_titlebar.setRightEnableTextColor(false);
                scoreHasChanged = false;
                commitCorrectedPaper();
            }
        });
        dialog.setSecondBtnCallback(new GenDialog.OnGenDialogCallback() {
            @Override
            public void onDialogCallback(boolean hasDoing, Object object) {
                // Cancelling enables the commit button again and marks the score for sending with
                // the next save.
                tb_titlebar.setRightOperateEnable(true);
                tb_titlebar.setRightEnableTextColor(true);
                scoreHasChanged = true;
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
        dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
        dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
        // A missing title falls back to the generic alert text.
        if (!Validator.isEffective(dialogInfo.getTitle())) {
            dialogInfo.setTitle(getString(R.string.alert));
        }
        dialog.setTitleStr(Html.fromHtml(dialogInfo.getTitle()));
        dialog.setMessage(Html.fromHtml(dialogInfo.getIntro()));
    }

    /**
     * After a successful commit, offers to open the class list screen, passing mUrid; cancelling
     * only closes the dialog.
     */
    private void showInviteStudentDialog() {
        final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
        dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
            @Override
            public void onDialogCallback(boolean hasDoing, Object object) {
                Intent intent = new Intent(mContext, TeacherCompleteClassListActivity.class);
                intent.putExtra("urid", mUrid);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setSecondBtnCallback(new GenDialog.OnGenDialogCallback() {
            @Override
            public void onDialogCallback(boolean hasDoing, Object object) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
        dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
        dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
        dialog.hideTitle();
        dialog.setMessage(HardWare.getString(mContext, R.string.invite_student_attend_class));
    }

    /**
     * Three-way prompt when leaving with unsaved changes: save, leave without saving, or stay.
     */
    private void showSaveDialog() {
        final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
            @Override
            public boolean onClickFirstBtn() {
                // Saves; because exit set isClickExit, the 1389 reply finishes the screen.
                saveCurSubjectCorrectResult();
                return true;
            }

            @Override
            public boolean onClickSecondBtn() {
                // Closes the screen and drops the unsaved changes.
                finish();
                return true;
            }

            @Override
            public boolean onClickThirdBtn() {
                // Stays on the screen and clears isClickExit, so a later save reply does not close
                // it.
                isClickExit = false;
                return true;
            }
        };
        dialog.show();
        dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
        dialog.setMessage(HardWare.getString(mContext, R.string.save_content));
        dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        dialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
        dialog.setFirstText(HardWare.getString(mContext, R.string.yes));
        dialog.setSecoundText(HardWare.getString(mContext, R.string.no));
        dialog.setThirdText(HardWare.getString(mContext, R.string.cancel));
        dialog.setThirdBackgrounResId(R.drawable.bg_r5_c5_c6_c4);

    }

    /**
     * 提交作答结果,将填空与选择区域的答案进行提交
     */
    private void commitChooseAnswer(Map<String, String> args) {
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1389);
        mapArgs.put("DataType", Constant.DataType.CommitSubjectCorrect);
        mapArgs.put("Callback", handler);
        mapArgs.put("args", args);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * 提交作答结果,将简答题的作答进行提交
     */
    private void commitWritingAnswer(Map<String, String> args, List<CategoryInfo> writingAnswerList) {
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1389);
        mapArgs.put("DataType", Constant.DataType.CommitSubjectCorrect);
        mapArgs.put("Callback", handler);
        mapArgs.put("args", args);
        if (writingAnswerList != null && writingAnswerList.size() > 0) {
            mapArgs.put("imgs", writingAnswerList);
        }
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * A committed paper closes at once. An open board is asked to exit instead, so back first
     * leaves the board. Unsaved changes bring up the save dialog; otherwise the screen closes.
     */
    private void exit() {
        if (hasCommitted) {
            finish();
        } else {
            if (gwbv_board.getVisibility() == View.VISIBLE) {
                gwbv_board.exit();
            } else {
                if (4 != mSubjectType && hasChooseAnswerChanged) {//如果不是简答题，则选择和判断评分修改后需要保存
                    isClickExit = true;
                    showSaveDialog();
                } else if (4 == mSubjectType && hasPhotoAnswerChanged) {//如果是简答题，则评分修改后需要保存
                    isClickExit = true;
                    showSaveDialog();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Requests the paper with code 1390; the handler's reply shows it or the fail view.
     */
    private void getData() {
        if (GenConstant.DEBUG) {
            Log.d(TAG, "GetUserList start");
        }
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1390);
        mapArgs.put("DataType", Constant.DataType.GetTeacherCorrectRes);
        mapArgs.put("Callback", handler);
        mapArgs.put("upcid", upcid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground; onResume resumes the player.
        player.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the board, the paper data, the image notifier and the player.
        super.onDestroy();
        if (gwbv_board != null) {
            gwbv_board.recycle();
        }
        if (answerpaperinfo != null) {
            answerpaperinfo.Release();
        }
        if (imagesNotifyer != null) {
            imagesNotifyer.Clear();
        }
        if (player != null) {
            player.onDestroy();
        }
    }

    /**
     * Posts ImageChanged with its tag to the given handler, whose ImageChanged case updates the
     * views bound to that tag. A null tag sends nothing.
     */
    class ImageListener implements OnImageUpdateListener {
        String tag;
        Handler handler;

        ImageListener(Handler Invoker, String mapKey) {
            tag = mapKey;
            handler = Invoker;
        }

        @Override
        public void OnImageUpdate() {
            if (tag != null) {
                HardWare.sendMessage(handler, MessageConstant.ImageChanged, tag);
            }
        }
    }
}

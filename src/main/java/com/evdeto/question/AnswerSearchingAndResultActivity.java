/*
 * Shows a photo the user took, sends it to a search request, and presents the answers that come
 * back. While waiting, a one-second Timer posts ticks through mHandler that advance a progress bar
 * next to a stored quote. The result reaches onSearchFinised and switches the screen to a
 * no-result panel or to a results panel with a standard tab and a student tab. Picking an item in
 * a tab's index strip fills in its paper name, correct answer, image lists and optional listening
 * audio, and copies psid, ppid, grid and coid into shared fields. The one-to-one, comment, share
 * and favourite actions read those shared fields, so they always act on the item that was updated
 * last, whichever tab it belongs to.
 */
package com.evdeto.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.download.DownLoadInfo;
import com.evdeto.exam.ExamClassListActivity;
import com.evdeto.exam.ExamCommentListActivity;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SmlSubjectAnswertInfo;
import com.evdeto.exam.info.StudentAnswerInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.question.info.PhotoAnswerInfo;
import com.evdeto.tutorship.OTOMainFragmentActivity;
import com.evdeto.user.LoginActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenHorizontalScrollListView;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.commom.view.GenMp3PlayerView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fills in the hooks of GenFragmentActivity: layout id, intent data, view lookup, listeners and
 * init. Network requests go out as MapCache messages to the application handler, and their results
 * come back through onSearchFinised. Timer ticks and download completions arrive in
 * onOtherCallback.
 */
public class AnswerSearchingAndResultActivity extends GenFragmentActivity {

    /**
     * Held as a field so that anonymous listeners and inner adapters can pass the activity as a
     * Context without writing the qualified this.
     */
    private Context                  context        = this;
    // layouts
    private ImageView                iv_pic;
    /**
     * display() toggles ll_searching, ll_no_result and ll_results, and leaves exactly one of the
     * three visible for each search state. ll_standard, ll_students and ll_nomsg are the tab
     * bodies that showAnswersContent swaps between.
     */
    private LinearLayout             ll_searching, ll_famous, ll_results, ll_no_result, ll_error_report,
            ll_standard, ll_students, ll_nomsg, ll_sta_scroll_more, ll_stu_scroll_more,
            ll_stu_score_scroll_more;
    /**
     * Filled from mCount on every timer tick. Its value therefore climbs in steps of PROGRESS_STEP
     * while the search request is pending.
     */
    private ProgressBar              pb_wait;
    private TextView                 tv_famous_word, tv_famous_owner, tv_error_report, tv_nomsg;
    /**
     * btn_next is looked up under the id gc_btn_button. It stays hidden while searching and
     * appears once either a result or a no-result panel is shown.
     */
    private Button                   btn_forward_question, btn_subject_explain, btn_next;

    private ImageView                iv_error_report;

    /**
     * Switching tabs goes through this group's listener. The listener records the tab in
     * checkState and then redraws the tab bodies.
     */
    private RadioGroup               radio_group;
    private RadioButton              rbt_standard_answer, rbt_students_answer;

    // standard answer layout
    private GenHorizontalScrollListView gslv_sta_num;
    /**
     * Waiting indicator for the standard tab's listening file. It is swapped for gmp3v_sta_player
     * once the download is ready.
     */
    private GenImageTextView         gitv_sta_loading_mp3;
    private GenListView              glv_sta_subjects, glv_sta_resolves;
    private TextView                 tv_sta_paper_name, tv_sta_right_answer, tv_explain;
    private GenMp3PlayerView         gmp3v_sta_player;

    /**
     * Grid of options built from the student answer hint. updateStuContent shows it only for
     * subject types 1 and 2.
     */
    private GenGridView              ggv_choose;
    private GenListView              glv_stu_subjects, glv_stu_resolves;
    /**
     * Two alternative index strips for the student tab. gslv_stu_num numbers the answers, and
     * gslv_stu_score lists group names. updateStuContent shows one or the other depending on
     * subject type, and a click on either selects the same position in the student lists.
     */
    private GenHorizontalScrollListView gslv_stu_num, gslv_stu_score;
    private TextView                 tv_stu_paper_name, tv_stu_right_answer, tv_rcmd_class,
            tv_one_to_one, tv_comment, tv_share, tv_collect;

    /**
     * Created anew each time a result carries a non-empty hint, with one grid cell per
     * comma-separated part.
     */
    private ArrayAdapter<String>     mChooseAdapter;
    private LinearLayout             ll_btns;
    private FrameLayout              fl_sta_index, fl_stu_index, fl_stu_score;
    private LinearLayout             ll_sta_paper_name, ll_stu_paper_name;
    private GenImageTextView         gitv_stu_loading_mp3;
    private GenMp3PlayerView         gmp3v_stu_player;

    /**
     * The photo being searched. It comes from the "photo" extra or, when that is missing, is built
     * in init from imagePath.
     */
    private ImageAble mImageAble;
    private String imagePath;
    /**
     * Decoded only when no ImageAble was passed in. setPic uses it to read the picture's width and
     * height.
     */
    private Bitmap mBitmap;
    /**
     * Created by startSearchingProgress and cancelled when the search result arrives or the
     * activity is destroyed.
     */
    private Timer mTimer;
    /**
     * Adapters for the standard index strip, the student index strip and the student score strip.
     * Each is created once and then fed snapshots through setData.
     */
    private TextViewAdapter mStaAdapter;
    private TextViewAdapter mStuAdapter;
    private TextViewAdapter mStuScoreAdapter;

    /**
     * One of the AnswerState values. display(RESULTS) chooses it from the two answer counts, and
     * it decides which tab bodies showAnswersContent may show.
     */
    private int answerState;
    /**
     * One of the CheckState values, set by the radio group listener. It stays 0 until a tab is
     * checked, and loadMp3File, showLoadingMp3WaitingView and the download callback all read it to
     * decide which tab's views to touch.
     */
    private int checkState;

    /**
     * The currently selected item of each tab. setReadyMp3Path compares them by identity to decide
     * which tab a finished download belongs to.
     */
    private SmlSubjectAnswertInfo staSmlSubjectInfo;
    private SmlSubjectAnswertInfo stuSmlSubjectInfo;

    /**
     * Each pair of lists is indexed by the same position as its tab's index strip. A position p
     * reads both the subject answer p and the paper p, so both lists must hold at least as many
     * entries as that tab's answer count.
     */
    private List<SmlSubjectAnswertInfo> staSmlSubjecAnswertList;
    private List<SmlSubjectAnswertInfo> stuSmlSubjecAnswertList;
    private List<PaperInfo>          staPaperList;
    private List<PaperInfo>          stuPaperList;
    private PaperInfo                staPaperInfo;
    private PaperInfo                stuPaperInfo;
    /**
     * The most recent search result. showAnswersContent reads its standard and student no-message
     * texts.
     */
    private PhotoAnswerInfo          photoAnswerInfo;
    private StudentAnswerInfo        stuInfo;
    /**
     * ppid, coid, grid and psid are overwritten by every call to updateStaContent or
     * updateStuContent. Readers therefore see the values of whichever item was shown last.
     */
    private String                   ppid;
    private String                   coid;
    private List<CategoryInfo>       scoreList, stuScoreList;
    private String                   grid;
    private String                   psid;
    /**
     * Filled only from a result with error code "1" and hasClass 1. It is the id that
     * btn_subject_explain sends.
     */
    private String                   psidHasClass;
    private int                      hasClass;
    /**
     * Answer counts reported by the search result. They size the index strips, label the radio
     * buttons, and decide whether the three learning buttons are disabled.
     */
    private int                      staAnswerCount;
    private int                      stuAnswerCount;

    private GenListAdapter           mStaSubjectImageAdapter;
    private GenListAdapter           mStuSubjectImageAdapter;
    private GenListAdapter           mStaSubjectResolveAdapter;
    private GenListAdapter           mStuSubjectResolveAdapter;
    private List<CategoryInfo>       mStaSubjectImageList, mStuSubjectImageList,
            mStaSubjectResolveList, mStuSubjectResolveList;

    /**
     * Selectable strip entries labelled "1" to n. Exactly one entry is marked selected after each
     * updateStaContent or updateStuContent.
     */
    private List<CategoryInfo>       staIndexList;
    private List<CategoryInfo>       stuIndexList;

    /**
     * Path of the most recently started listening download. The DownloadMsg.Finished branch acts
     * only when this value is effective.
     */
    private String                   filepath;
    /**
     * Ready-to-play path for each tab. It is set by setReadyMp3Path only once the matching file is
     * known to be complete.
     */
    private String                   staFilepath, stuFilepath;
    /**
     * A single flag shared by both tabs. It tells the show*SubjectAnswerInfo methods whether to
     * show the player or the waiting view.
     */
    private boolean                  loadMp3Success;

    /**
     * The three groups use distinct values from 1 to 8, so a value from one group can never be
     * mistaken for a member of another.
     */
    private interface SearchState {
        int SEARCHING = 1, NO_RESULT = 2, RESULTS = 3;
    }

    private interface AnswerState {
        int STANDARD = 4, STUDENT = 5, STANDARD_AND_STUDENT = 6;
    }

    private interface CheckState {
        int STA = 7, STU = 8;
    }

    private final String TAG              = "AnswerSearchingAndResultActivity";

    /**
     * Progress value, reset to 5 when a result arrives. Each tick adds 10 while it is at most 90,
     * so it runs 5, 15, …, 85, 95 and then stays at 95 until the response arrives.
     */
    private int          mCount           = 5;
    private final int    PROGRESS_STEP    = 10;
    /**
     * Total number of keys across all score groups, summed while the student result is built.
     * updateStuContent uses it as the bound when clearing and selecting entries in stuScoreList.
     */
    private int numberIndex = 0;

    @Override
    protected int getLayoutResID() {
        return R.layout.answer_searching_result;
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Both extras are optional. When "photo" is absent, init builds the ImageAble from
        // imagePath instead.
        if (intent != null) {
            imagePath = intent.getStringExtra("imagePath");
            mImageAble = (ImageAble) intent.getParcelableExtra("photo");
        }
    }

    @Override
    protected View findViews() {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        ll_searching = (LinearLayout) findViewById(R.id.ll_searching);
        pb_wait = (ProgressBar) findViewById(R.id.pb_wait);
        ll_famous = (LinearLayout) findViewById(R.id.ll_famous);
        tv_famous_word = (TextView) findViewById(R.id.tv_famous_word);
        tv_famous_owner = (TextView) findViewById(R.id.tv_famous_owner);
        ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
        btn_forward_question = (Button) findViewById(R.id.btn_forward_question);
        btn_subject_explain = (Button) findViewById(R.id.btn_subject_explain);
        ll_error_report = (LinearLayout) findViewById(R.id.ll_error_report);
        iv_error_report = (ImageView) findViewById(R.id.iv_error_report);
        tv_error_report = (TextView) findViewById(R.id.tv_error_report);

        ll_results = (LinearLayout)findViewById(R.id.ll_results);
        radio_group = (RadioGroup)findViewById(R.id.radio_group);
        rbt_standard_answer = (RadioButton)findViewById(R.id.rbt_standard_answer);
        rbt_students_answer = (RadioButton)findViewById(R.id.rbt_students_answer);

        ll_standard = (LinearLayout)findViewById(R.id.ll_standard);
        fl_sta_index = (FrameLayout)findViewById(R.id.fl_sta_index);
        gslv_sta_num = (GenHorizontalScrollListView) findViewById(R.id.gslv_sta_num);
        ll_sta_scroll_more = (LinearLayout) findViewById(R.id.ll_sta_scroll_more);
        ll_sta_paper_name = (LinearLayout) findViewById(R.id.ll_sta_paper_name);
        tv_sta_paper_name = (TextView)findViewById(R.id.tv_sta_paper_name);
        gitv_sta_loading_mp3 = (GenImageTextView) findViewById(R.id.gitv_sta_loading_mp3);
        gmp3v_sta_player = (GenMp3PlayerView) findViewById(R.id.gmp3v_sta_player);
        glv_sta_subjects = (GenListView)findViewById(R.id.glv_sta_subjects);
        tv_sta_right_answer = (TextView)findViewById(R.id.tv_sta_right_answer);
        glv_sta_resolves = (GenListView)findViewById(R.id.glv_sta_resolves);

        ll_students = (LinearLayout)findViewById(R.id.ll_students);
        ggv_choose = (GenGridView) findViewById(R.id.ggv_choose);

        fl_stu_index = (FrameLayout)findViewById(R.id.fl_stu_index);
        gslv_stu_num = (GenHorizontalScrollListView) findViewById(R.id.gslv_stu_num);
        ll_stu_scroll_more = (LinearLayout) findViewById(R.id.ll_stu_scroll_more);
        fl_stu_score = (FrameLayout)findViewById(R.id.fl_stu_score);
        gslv_stu_score = (GenHorizontalScrollListView) findViewById(R.id.gslv_stu_score);
        ll_stu_score_scroll_more = (LinearLayout) findViewById(R.id.ll_stu_score_scroll_more);
        ll_stu_paper_name = (LinearLayout)findViewById(R.id.ll_stu_paper_name);
        tv_stu_paper_name = (TextView)findViewById(R.id.tv_stu_paper_name);
        gitv_stu_loading_mp3 = (GenImageTextView)findViewById(R.id.gitv_stu_loading_mp3);
        gmp3v_stu_player = (GenMp3PlayerView) findViewById(R.id.gmp3v_stu_player);
        glv_stu_subjects = (GenListView)findViewById(R.id.glv_stu_subjects);
        tv_stu_right_answer = (TextView)findViewById(R.id.tv_stu_right_answer);
        glv_stu_resolves = (GenListView)findViewById(R.id.glv_stu_resolves);

        ll_btns = (LinearLayout)findViewById(R.id.ll_btns);
        tv_explain = (TextView)findViewById(R.id.tv_explain);
        tv_rcmd_class = (TextView)findViewById(R.id.tv_rcmd_class);
        tv_one_to_one = (TextView)findViewById(R.id.tv_one_to_one);
        tv_comment = (TextView)findViewById(R.id.tv_comment);
        tv_share = (TextView)findViewById(R.id.tv_share);
        tv_collect = (TextView)findViewById(R.id.tv_collect);

        ll_nomsg = (LinearLayout)findViewById(R.id.ll_nomsg);
        tv_nomsg = (TextView)findViewById(R.id.tv_nomsg);

        // The next-photo button is found through a generic button id and is restyled and
        // relabelled in init.
        btn_next = (Button)findViewById(R.id.gc_btn_button);
        return null;
    }

    @Override
    protected void setListener() {

        // Opens the full-screen viewer on a one-element list holding just the searched photo, with
        // saving allowed.
        iv_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ImageAble> imgList = new ArrayList<ImageAble>();
                imgList.add(mImageAble);
                Intent intent = new Intent();
                intent.setClass(context, ShowBigImageActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList) imgList);
                intent.putExtra("has_save", true);
                AnswerSearchingAndResultActivity.this.startActivity(intent);
            }

        });

        tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnswerSearchingAndResultActivity.this.finish();
            }

        });

        // Hands the searched photo to ForwardQuestionActivity. Without an ImageAble nothing
        // happens.
        btn_forward_question.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mImageAble != null) {
                    Intent intent = new Intent(context, ForwardQuestionActivity.class);
                    intent.putExtra("image", mImageAble);
                    AnswerSearchingAndResultActivity.this.startActivity(intent);
                }
            }

        });

        // Sends psidHasClass, which is set only when a result with error code "1" reports hasClass
        // 1. In that case the button is enabled.
        btn_subject_explain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExamClassListActivity.class);
                intent.putExtra("id", psidHasClass);
                intent.putExtra("datatype", 1416);
                AnswerSearchingAndResultActivity.this.startActivity(intent);

            }

        });

        // Starts a report request for the current imagePath. Its answer comes back as data type
        // 478 in onSearchFinised.
        ll_error_report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startErrorReport();
            }

        });

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (R.id.rbt_standard_answer == checkedId) {
                    rbt_standard_answer.setSelected(true);
                    rbt_students_answer.setSelected(false);
                    checkState = CheckState.STA;
                } else if (R.id.rbt_students_answer == checkedId) {
                    rbt_standard_answer.setSelected(false);
                    rbt_students_answer.setSelected(true);
                    checkState = CheckState.STU;
                }

                // Redraws the tab bodies with the stored answerState and the new tab, and then
                // refreshes which action buttons are enabled.
                showAnswersContent(answerState, checkState);

            }

        });

        // Selecting an index entry re-renders the whole standard tab for that position.
        gslv_sta_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateStaContent(position);
            }
        });

        gslv_stu_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateStuContent(position);
            }
        });

        // Only a fling hides the "scroll for more" hint. Slow drags leave it visible.
        gslv_sta_num.setOnScrollStateChangedListener(new GenHorizontalScrollListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(GenHorizontalScrollListView.OnScrollStateChangedListener.ScrollState scrollState) {
                if (scrollState == GenHorizontalScrollListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
                    ll_sta_scroll_more.setVisibility(View.GONE);
                }
            }
        });

        gslv_stu_num.setOnScrollStateChangedListener(new GenHorizontalScrollListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(GenHorizontalScrollListView.OnScrollStateChangedListener.ScrollState scrollState) {
                if (scrollState == GenHorizontalScrollListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
                    ll_stu_scroll_more.setVisibility(View.GONE);
                }
            }
        });

        // Score strip positions line up with student answer positions, because stuScoreList holds
        // one entry per key. A click here therefore selects the same student answer as the
        // numbered strip would.
        gslv_stu_score.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateStuContent(position);
            }
        });

        gslv_stu_score.setOnScrollStateChangedListener(new GenHorizontalScrollListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(GenHorizontalScrollListView.OnScrollStateChangedListener.ScrollState scrollState) {
                if (scrollState == GenHorizontalScrollListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
                    ll_stu_score_scroll_more.setVisibility(View.GONE);
                }
            }
        });

        // Opens the paper solution page for the shared ppid, which belongs to the item last passed
        // to updateStaContent or updateStuContent.
        ll_sta_paper_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = RemoteServer.getPaperSolveUrl(context, ppid);
                Intent intent = new Intent(context, GenSmartHtmlActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", HardWare.getString(context, R.string.preview_answer));
                startActivity(intent);
            }
        });

        ll_stu_paper_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = RemoteServer.getPaperSolveUrl(context, ppid);
                Intent intent = new Intent(context, GenSmartHtmlActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", HardWare.getString(context, R.string.preview_answer));
                startActivity(intent);
            }
        });

        // Each image list click passes the list stored by showStaSubjectAnswerInfo or
        // showStuSubjectAnswerInfo, so the viewer opens on the same images at the tapped position.
        glv_sta_subjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ShowBigImageActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList) mStaSubjectImageList);
                intent.putExtra("cur_pos", position);
                intent.putExtra("has_save", true);
                AnswerSearchingAndResultActivity.this.startActivity(intent);
            }

        });

        glv_stu_subjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ShowBigImageActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList) mStuSubjectImageList);
                intent.putExtra("cur_pos", position);
                intent.putExtra("has_save", true);
                AnswerSearchingAndResultActivity.this.startActivity(intent);
            }

        });

        glv_sta_resolves.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ShowBigImageActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList) mStaSubjectResolveList);
                intent.putExtra("cur_pos", position);
                intent.putExtra("has_save", true);
                AnswerSearchingAndResultActivity.this.startActivity(intent);
            }

        });

        glv_stu_resolves.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ShowBigImageActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList) mStuSubjectResolveList);
                intent.putExtra("cur_pos", position);
                intent.putExtra("has_save", true);
                AnswerSearchingAndResultActivity.this.startActivity(intent);
            }

        });

        // Sends psid with data type 1416, the same data type that btn_subject_explain uses with
        // psidHasClass.
        tv_explain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExamClassListActivity.class);
                intent.putExtra("id", psid);
                intent.putExtra("datatype", 1416);
                AnswerSearchingAndResultActivity.this.startActivity(intent);
            }
        });

        // Identical to the explain action except that it sends data type 1417.
        tv_rcmd_class.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExamClassListActivity.class);
                intent.putExtra("id", psid);
                intent.putExtra("datatype", 1417);
                AnswerSearchingAndResultActivity.this.startActivity(intent);
            }
        });

        tv_one_to_one.setOnClickListener(new View.OnClickListener() {

            // A user who is not logged in is sent to LoginActivity instead. Otherwise each id is
            // added only when it is effective, and the paper name is taken from the active tab's
            // paper.
            @Override
            public void onClick(View v) {
                boolean isLogin = GenConfigure.getIsLogined(context);
                if (!isLogin) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    AnswerSearchingAndResultActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, OTOMainFragmentActivity.class);
                    if (Validator.isEffective(grid)) {
                        intent.putExtra("grid", grid);
                    }
                    if (Validator.isEffective(coid)) {
                        intent.putExtra("coid", coid);
                    }
                    if (Validator.isEffective(ppid)) {
                        intent.putExtra("ppid", ppid);
                    }
                    // When no tab has been checked yet, checkState is 0 and no "ppname" extra is
                    // added.
                    if (CheckState.STA == checkState) {
                        intent.putExtra("ppname", staPaperInfo.getName());
                    } else if (CheckState.STU == checkState) {
                        intent.putExtra("ppname", stuPaperInfo.getName());
                    }
                    intent.putExtra("fromexampaper", true);
                    AnswerSearchingAndResultActivity.this.startActivity(intent);
                }
            }

        });

        // Opens the comment list with type 2 for the shared psid.
        tv_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExamCommentListActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("id", psid);
                AnswerSearchingAndResultActivity.this.startActivity(intent);
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commitShare();
            }
        });

        tv_collect.setOnClickListener(new View.OnClickListener() {

            // The current favourite status is read from the standard-tab item. When it is already
            // a favourite, a confirmation dialog asks first, and only its first button sends the
            // save request. Otherwise the request goes out at once. Logged-out users are sent to
            // login.
            @Override
            public void onClick(View v) {
                boolean isLogin = GenConfigure.getIsLogined(context);
                if (isLogin) {
                    if (staSmlSubjectInfo != null && staSmlSubjectInfo.isIsfav()) {
                        GenIntroDialog mIntroDialog = new GenIntroDialog(context, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
                            @Override
                            public boolean onClickFirstBtn() {
                                // The request sends column 5 and psid. The response is handled in
                                // the SaveFavorite branch of onSearchFinised, which flips the
                                // local flag.
                                saveFavorite(5, psid);
                                return true;
                            }

                            @Override
                            public boolean onClickSecondBtn() {
                                return true;
                            }
                        };
                        mIntroDialog.show();
                        mIntroDialog.setTitleStr("您要取消收藏吗？");
                        mIntroDialog.setButtonVisiable(0, 0, View.GONE);
                        mIntroDialog.setFirstText(HardWare.getString(context, R.string.sure));
                        mIntroDialog.setSecoundText(HardWare.getString(context, R.string.cancel));
                    } else {
                        saveFavorite(5, psid);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    AnswerSearchingAndResultActivity.this.startActivity(intent);
                }
            }

        });

        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing PhotoSearchAnswerActivity instance in
        // the task and removes the activities above it, this screen included.
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, PhotoSearchAnswerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AnswerSearchingAndResultActivity.this.startActivity(intent);
            }
        });

    }

    @Override
    protected void init() {

        // Without a passed ImageAble, an ImageAble is built from the local file and the bitmap is
        // decoded directly, so that setPic has dimensions to work with.
        if (mImageAble == null) {
            mImageAble = new ImageAble();
            mImageAble.setLocalImagePath(imagePath, 2001, true);
            mBitmap = BitmapFactory.decodeFile(imagePath);
        }

        // The photo is sized before display(SEARCHING), because that call immediately starts the
        // timer and sends the search request.
        setPic();
        display(SearchState.SEARCHING);
        btn_next.setBackgroundResource(R.drawable.bg_r5_c16_c21_c4);
        btn_next.setText(getString(R.string.next_photo));
    }

    /**
     * Sizes the photo view to the screen width minus 10 dp on each side, with a cap of two thirds
     * of that width as height. With the fallback branch the ImageAble's drawable must already hold
     * a bitmap, because its width and height are read directly.
     */
    private void setPic() {
        this.mImagesNotifyer.loadShowImage(mHandler, mImageAble, iv_pic, -1);
        float picWidth = 0;
        float picHeight = 0;
        if (mBitmap != null) {
            picWidth = mBitmap.getWidth();
            picHeight = mBitmap.getHeight();
        } else {
            if (mImageAble != null) {
                picWidth = mImageAble.getRecyclingBitmapDrawable().getBitmap().getWidth();
                picHeight = mImageAble.getRecyclingBitmapDrawable().getBitmap().getHeight();
            }
        }
        float screenWidth = HardWare.getScreenWidth(context);
        // Worked example: a screen 1080 px wide with 10 dp equal to 30 px gives maxWidth 1020 and
        // maxHeight 680. A 2000×1000 picture has scale 2, which is above 4/3, so it becomes 1020
        // wide and 1000 / (2000/1020) ≈ 510 high.
        float picScale = picWidth / picHeight;
        float maxWidth = screenWidth - HardWare.dip2px(mContext, 10.0F) * 2;
        float maxHeight = 2 * maxWidth / 3;
        float widthScale = picWidth / maxWidth;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)iv_pic.getLayoutParams();
        if (picScale > 4 / 3f) {
            params.width = (int)(maxWidth);
            params.height = (int)(picHeight / widthScale);
        } else {
            params.width = (int)(picWidth / widthScale);
            params.height = (int)(maxHeight);
        }
        iv_pic.setLayoutParams(params);
    }

    /**
     * Switches between the searching, no-result and results panels, sets the title, and toggles
     * the quote and the next button. The searching state also starts the work it waits on.
     */
    private void display(int state) {

        if (GenConstant.DEBUG)
            Log.i(TAG, "display(), state = " + state);

        if (SearchState.SEARCHING == state) {
            tb_titlebar.setTitle(getString(R.string.searching));
            ll_searching.setVisibility(View.VISIBLE);
            ll_no_result.setVisibility(View.GONE);
            ll_results.setVisibility(View.GONE);
            ll_famous.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.GONE);

            // The stored quote is split on '&', with the owner before it and the words after it.
            // The stored value must contain at least one '&' for index 1 to exist.
            String famous = GenConfigure.getFamousIdName(context);
            if (Validator.isEffective(famous)) {
                String[] words = famous.split("&");
                tv_famous_word.setText("“ " + words[1] + "”");
                tv_famous_owner.setText(" ——  by " + words[0]);
            }
            startSearchingProgress();
            startSearchPhotoAnswer();

        } else if (SearchState.NO_RESULT == state) {
            tb_titlebar.setTitle(getString(R.string.preview_answer));
            ll_searching.setVisibility(View.GONE);
            ll_no_result.setVisibility(View.VISIBLE);
            ll_results.setVisibility(View.GONE);
            ll_famous.setVisibility(View.GONE);
            btn_next.setVisibility(View.VISIBLE);

        } else if (SearchState.RESULTS == state) {
            tb_titlebar.setTitle(getString(R.string.preview_answer));
            ll_searching.setVisibility(View.GONE);
            ll_no_result.setVisibility(View.GONE);
            ll_results.setVisibility(View.VISIBLE);
            ll_famous.setVisibility(View.GONE);
            btn_next.setVisibility(View.VISIBLE);

            // The labels show the counts in parentheses, for example a standard count of 3 appends
            // " (3)".
            rbt_standard_answer.setText(HardWare.getString(context, R.string.standard_answer) + " (" + staAnswerCount + ")");
            rbt_students_answer.setText(HardWare.getString(context, R.string.students_answer) + " (" + stuAnswerCount + ")");

            // With only standard answers the state is STANDARD, and with only student answers it
            // is STUDENT. Any other combination, both counts positive or both zero, becomes
            // STANDARD_AND_STUDENT with the standard tab checked.
            if (staAnswerCount > 0 && stuAnswerCount == 0) {
                answerState = AnswerState.STANDARD;
                rbt_standard_answer.setChecked(true);
            } else if (staAnswerCount == 0 && stuAnswerCount > 0) {
                answerState = AnswerState.STUDENT;
                rbt_students_answer.setChecked(true);
            } else {
                answerState = AnswerState.STANDARD_AND_STUDENT;
                rbt_standard_answer.setChecked(true);
            }

        }
    }

    /**
     * Chooses which tab body is visible from answerState and the active tab. When the active tab
     * has no answers, the result's no-message text is shown and, if that text is effective, the
     * action buttons are hidden.
     */
    private void showAnswersContent(int state, int checkState) {

        if (GenConstant.DEBUG)
            Log.i(TAG, "showAnswers(), state = " + state + ", checkState = " + checkState);

        if (AnswerState.STANDARD == state) {
            if (CheckState.STA == checkState) {
                ll_standard.setVisibility(View.VISIBLE);
                ll_students.setVisibility(View.GONE);
                ll_nomsg.setVisibility(View.GONE);
                hideAllBtns(false);
            } else if (CheckState.STU == checkState) {
                ll_standard.setVisibility(View.GONE);
                ll_students.setVisibility(View.GONE);
                ll_nomsg.setVisibility(View.VISIBLE);
                if (Validator.isEffective(photoAnswerInfo.getStudentNomsg())) {
                    tv_nomsg.setText(photoAnswerInfo.getStudentNomsg());
                    hideAllBtns(true);
                }
            }
        } else if (AnswerState.STUDENT == state) {
            if (CheckState.STU == checkState) {
                ll_standard.setVisibility(View.GONE);
                ll_students.setVisibility(View.VISIBLE);
                ll_nomsg.setVisibility(View.GONE);
                hideAllBtns(false);
            } else if (CheckState.STA == checkState) {
                ll_standard.setVisibility(View.GONE);
                ll_students.setVisibility(View.GONE);
                ll_nomsg.setVisibility(View.VISIBLE);
                if (Validator.isEffective(photoAnswerInfo.getStandardNomsg())) {
                    hideAllBtns(true);
                    tv_nomsg.setText(photoAnswerInfo.getStandardNomsg());
                }

            }
        } else if (AnswerState.STANDARD_AND_STUDENT == state) {
            if (CheckState.STA == checkState) {
                ll_standard.setVisibility(View.VISIBLE);
                ll_students.setVisibility(View.GONE);
                ll_nomsg.setVisibility(View.GONE);
            } else if (CheckState.STU == checkState) {
                ll_standard.setVisibility(View.GONE);
                ll_students.setVisibility(View.VISIBLE);
                ll_nomsg.setVisibility(View.GONE);
            }
            hideAllBtns(false);
        }

        // One answer or none disables only the explain, recommended class and one-to-one buttons.
        // updateStaContent and updateStuContent call updateBtns afterwards, so the enabled state
        // left showing depends on which of these ran last.
        if (CheckState.STA == checkState) {
            if (staAnswerCount <= 1) {
                disableBtns();
            } else {
                updateBtns(staSmlSubjectInfo);
            }
        } else if (CheckState.STU == checkState) {
            if (stuAnswerCount <= 1) {
                disableBtns();
            } else {
                updateBtns(stuSmlSubjectInfo);
            }
        }

    }

    /**
     * Renders the standard tab for one position. It marks the strip entry, picks the matching
     * paper and subject, copies the shared ids, starts the listening audio, fills the correct
     * answer and image lists, and refreshes the buttons.
     */
    private void updateStaContent(int position) {

        if (GenConstant.DEBUG)
            Log.i(TAG, "updateStaContent(), position = " + position);

        // All strip entries are rewritten so that exactly the clicked position is selected.
        int size = staIndexList.size();

        for (int i = 0; i < size; i++) {
            if (i == position) {
                staIndexList.get(i).setSel(true);
            } else {
                staIndexList.get(i).setSel(false);
            }
        }

        mStaAdapter.setData(staIndexList);
        mStaAdapter.notifyDataSetChanged();

        // Both lists are read at the same position, so they must be at least position + 1 long.
        staPaperInfo = staPaperList.get(position);
        staSmlSubjectInfo = staSmlSubjecAnswertList.get(position);

        psid = staSmlSubjectInfo.getPsid();

        ppid = staPaperInfo.getPpid();
        grid = staPaperInfo.getGrid();
        coid = staPaperInfo.getCoid();

        if (staPaperInfo != null) {
            if (staSmlSubjectInfo != null) {
                loadMp3File(staPaperInfo, staSmlSubjectInfo);
            }
            tv_sta_paper_name.setText(staPaperInfo.getName());
        }

        // Subject types 1 and 2 show the answer as option letters, and type 3 shows yes or no.
        // Every other type hides the correct-answer line.
        int subType = staSmlSubjectInfo.getSubjectType();

        if (1 != subType && 2 != subType && 3 != subType) {
            tv_sta_right_answer.setVisibility(View.GONE);
        } else {
            tv_sta_right_answer.setVisibility(View.VISIBLE);
            String rightAnswer = "";
            if (3 != subType) {
                // For example, a right answer list of "1" and "3" is shown as "AC" after the
                // correct-answer prefix.
                rightAnswer = convertNumlistToWordString(staSmlSubjectInfo.getRightAnswerList());
            } else {
                rightAnswer = convertJudgeResultToWordList(staSmlSubjectInfo.getRightAnswerList());
            }

            tv_sta_right_answer.setText(HardWare.getString(context, R.string.correct_answer2) + rightAnswer);
        }

        showStaSubjectAnswerInfo();
        updateBtns(staSmlSubjectInfo);
    }

    /**
     * Renders the student tab for one position, in the same order as updateStaContent. It also
     * keeps the score strip's selection in step with the numbered strip.
     */
    private void updateStuContent(int position) {

        if (GenConstant.DEBUG)
            Log.i(TAG, "updateStuContent(), position = " + position);

        int size = stuIndexList.size();

        for (int i = 0; i < size; i++) {
            if (i == position) {
                stuIndexList.get(i).setSel(true);
            } else {
                stuIndexList.get(i).setSel(false);
            }
        }

        mStuAdapter.setData(stuIndexList);
        mStuAdapter.notifyDataSetChanged();

        // Clears the first numberIndex score entries and selects the one at position if it exists.
        // Entries that share one group object all turn on together, because they are the same
        // object.
        for (int i = 0; i < numberIndex; i++) {
            stuScoreList.get(i).setSel(false);
        }
        if (position < numberIndex) {
            stuScoreList.get(position).setSel(true);
        }

        mStuScoreAdapter.setData(stuScoreList);
        mStuScoreAdapter.notifyDataSetChanged();

        stuPaperInfo = stuPaperList.get(position);
        stuSmlSubjectInfo = stuSmlSubjecAnswertList.get(position);

        psid = stuSmlSubjectInfo.getPsid();

        ppid = stuPaperInfo.getPpid();
        grid = stuPaperInfo.getGrid();
        coid = stuPaperInfo.getCoid();

        if (stuPaperInfo != null) {
            if (stuSmlSubjectInfo != null) {
                loadMp3File(stuPaperInfo, stuSmlSubjectInfo);
            }
            tv_stu_paper_name.setText(stuPaperInfo.getName());
        }

        // The option grid is shown only for subject types 1 and 2.
        if (2 == stuSmlSubjectInfo.getSubjectType() || 1 == stuSmlSubjectInfo.getSubjectType()) {
            ggv_choose.setVisibility(View.VISIBLE);
        } else {
            ggv_choose.setVisibility(View.GONE);
        }

        int subType = stuSmlSubjectInfo.getSubjectType();

        // Types outside 1 to 3 replace the numbered strip with the score strip. For types 1 to 3
        // the numbered strip appears only when there is more than one student answer.
        if (1 != subType && 2 != subType && 3 != subType) {
            tv_stu_right_answer.setVisibility(View.GONE);
            fl_stu_index.setVisibility(View.GONE);
            fl_stu_score.setVisibility(View.VISIBLE);
        } else {
            tv_stu_right_answer.setVisibility(View.VISIBLE);
            fl_stu_score.setVisibility(View.GONE);
            if (stuAnswerCount > 1) {
                fl_stu_index.setVisibility(View.VISIBLE);
            } else {
                fl_stu_index.setVisibility(View.GONE);
            }
            String rightAnswer = "";
            if (3 != subType) {
                rightAnswer = convertNumlistToWordString(stuSmlSubjectInfo.getRightAnswerList());
            } else {
                rightAnswer = convertJudgeResultToWordList(stuSmlSubjectInfo.getRightAnswerList());
            }

            tv_stu_right_answer.setText(HardWare.getString(context, R.string.correct_answer2) + rightAnswer);
        }

        showStuSubjectAnswerInfo();
        updateBtns(stuSmlSubjectInfo);

    }

    /**
     * Shows nothing for subjects without a listening URL, and pauses the player in that case.
     * Otherwise it shows the player or the waiting view according to loadMp3Success, and then
     * stores and displays the subject and resolve image lists.
     */
    private void showStaSubjectAnswerInfo() {
        if (staSmlSubjectInfo != null) {
            String url = staSmlSubjectInfo.getListeningMp3Url();
            if (!Validator.isEffective(url)) {
                gmp3v_sta_player.onPause();
                gitv_sta_loading_mp3.setVisibility(View.GONE);
                gmp3v_sta_player.setVisibility(View.GONE);

            } else {
                if (loadMp3Success) {
                    gmp3v_sta_player.setVisibility(View.VISIBLE);
                    gitv_sta_loading_mp3.setVisibility(View.GONE);
                } else {
                    gmp3v_sta_player.setVisibility(View.GONE);
                    gitv_sta_loading_mp3.setVisibility(View.VISIBLE);
                }

            }

            // The lists are kept in fields because the click listeners on glv_sta_subjects and
            // glv_sta_resolves pass exactly these lists to the image viewer.
            mStaSubjectImageList = staSmlSubjectInfo.getSubjectImageList();

            showStaSubjectList(mStaSubjectImageList);

            mStaSubjectResolveList = staSmlSubjectInfo.getSubjectResolveList();

            showStaSubjectResolveList(mStaSubjectResolveList);

        }
    }

    /**
     * Student-tab counterpart of showStaSubjectAnswerInfo, using the student player, waiting view
     * and image lists.
     */
    private void showStuSubjectAnswerInfo() {
        if (stuSmlSubjectInfo != null) {
            String url = stuSmlSubjectInfo.getListeningMp3Url();
            if (!Validator.isEffective(url)) {
                gmp3v_stu_player.onPause();
                gitv_stu_loading_mp3.setVisibility(View.GONE);
                gmp3v_stu_player.setVisibility(View.GONE);
            } else {
                if (loadMp3Success) {
                    gmp3v_stu_player.setVisibility(View.VISIBLE);
                    gitv_stu_loading_mp3.setVisibility(View.GONE);
                } else {
                    gmp3v_stu_player.setVisibility(View.GONE);
                    gitv_stu_loading_mp3.setVisibility(View.VISIBLE);
                }
            }

            mStuSubjectImageList = stuSmlSubjectInfo.getSubjectImageList();

            showStuSubjectList(mStuSubjectImageList);

            mStuSubjectResolveList = stuSmlSubjectInfo.getSubjectResolveList();

            showStuSubjectResolveList(mStuSubjectResolveList);
        }
    }

    /**
     * Fetches the listening file of one subject into a file named after the paper. Slashes are
     * replaced by underscores, so "A/B" becomes "A_B.mp3" and the name holds no path separator.
     * Nothing happens without a paper or an effective URL.
     */
    private void loadMp3File(PaperInfo paperInfo, SmlSubjectAnswertInfo smlSubjectInfo) {

        if (paperInfo != null) {
            String url = smlSubjectInfo.getListeningMp3Url();
            if (Validator.isEffective(url)) {
                String name = paperInfo.getName();
                name = name.replace("/", "_");
                final DownLoadInfo pdfinfo = new DownLoadInfo(name + ".mp3", url, false);
                final SmlSubjectAnswertInfo answerInfo = smlSubjectInfo;
                // filepath is stored before the download starts. The path of a finished file is
                // kept per tab, and the 2401 callback hands each player only its own tab's path.
                filepath = pdfinfo.getFilePath();
                // Clears the tab's ready path first, so a file from the previously shown item
                // cannot be played while this one is pending.
                setReadyMp3Path(answerInfo, null);
                if (GenConstant.DEBUG)
                    Log.d(TAG, "pdfinfo.getFilePath() = " + pdfinfo.getFilePath() + "  uri = " + url);

                // Completion records the path for this subject and posts DownloadMsg.Finished to
                // mHandler, which updates the views on the handler's thread. A failure does
                // nothing, so the waiting view stays.
                pdfinfo.setOnLoadCompletionListener(new DownLoadInfo.OnLoadCompletionListener() {
                    @Override
                    public void onLoadFinished(DownLoadInfo audio) {
                        setReadyMp3Path(answerInfo, pdfinfo.getFilePath());
                        HardWare.sendMessage(mHandler, MessageConstant.DownloadMsg.Finished);
                    }

                    @Override
                    public void onLoadFailure(DownLoadInfo audio) {
                    }

                });
                // An already complete file is used at once without a download.
                if (pdfinfo.isFinished()) {
                    loadMp3Success = true;
                    setReadyMp3Path(answerInfo, pdfinfo.getFilePath());
                    HardWare.sendMessage(mHandler, MessageConstant.DownloadMsg.Finished);
                } else {
                    loadMp3Success = false;
                    showLoadingMp3WaitingView();
                    // The player that is hidden is chosen by the active tab, not by the tab that
                    // owns this subject.
                    if (CheckState.STA == checkState) {
                        gmp3v_sta_player.setVisibility(View.GONE);
                    } else {
                        gmp3v_stu_player.setVisibility(View.GONE);
                    }
                    pdfinfo.startload();
                }
            }
        }
    }

    /**
     * The identity checks drop the path when the subject is no longer the current one. For
     * example, if the user moves from item 1 to item 2 while item 1 is still downloading, the late
     * completion matches neither field and nothing changes.
     */
    private void setReadyMp3Path(SmlSubjectAnswertInfo smlSubjectInfo, String path) {
        if (smlSubjectInfo == staSmlSubjectInfo) {
            staFilepath = path;
        } else if (smlSubjectInfo == stuSmlSubjectInfo) {
            stuFilepath = path;
        }
    }

    /**
     * Shows the list only when it has entries. The adapter is created once and reused for later
     * positions, and the new data is passed with a change notification.
     */
    private void showStaSubjectList(List<CategoryInfo> subjectImageList) {
        if (subjectImageList != null && subjectImageList.size() > 0) {
            glv_sta_subjects.setVisibility(View.VISIBLE);
            if (mStaSubjectImageAdapter == null) {
                mStaSubjectImageAdapter = new GenListAdapter(LayoutInflater.from(context), mHandler,
                        mImagesNotifyer, GenViewHolder.HolderType.SubjectImageItem, true, context);
            }
            glv_sta_subjects.setAdapter(mStaSubjectImageAdapter);
            mStaSubjectImageAdapter.setData(subjectImageList);
            mStaSubjectImageAdapter.notifyDataSetChanged();
        } else {
            glv_sta_subjects.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as showStaSubjectList for the student subject images.
     */
    private void showStuSubjectList(List<CategoryInfo> subjectImageList) {
        if (subjectImageList != null && subjectImageList.size() > 0) {
            glv_stu_subjects.setVisibility(View.VISIBLE);
            if (mStuSubjectImageAdapter == null) {
                mStuSubjectImageAdapter = new GenListAdapter(LayoutInflater.from(context), mHandler,
                        mImagesNotifyer, GenViewHolder.HolderType.SubjectImageItem, true, context);
            }
            glv_stu_subjects.setAdapter(mStuSubjectImageAdapter);
            mStuSubjectImageAdapter.setData(subjectImageList);
            mStuSubjectImageAdapter.notifyDataSetChanged();
        } else {
            glv_stu_subjects.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for the standard resolve images.
     */
    private void showStaSubjectResolveList(List<CategoryInfo> subjectResovleList) {
        if (subjectResovleList != null && subjectResovleList.size() > 0) {
            glv_sta_resolves.setVisibility(View.VISIBLE);
            if (mStaSubjectResolveAdapter == null) {
                mStaSubjectResolveAdapter = new GenListAdapter(LayoutInflater.from(context), mHandler,
                        mImagesNotifyer, GenViewHolder.HolderType.SubjectImageItem, true, context);
            }
            glv_sta_resolves.setAdapter(mStaSubjectResolveAdapter);
            mStaSubjectResolveAdapter.setData(subjectResovleList);
            mStaSubjectResolveAdapter.notifyDataSetChanged();
        } else {
            glv_sta_resolves.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for the student resolve images.
     */
    private void showStuSubjectResolveList(List<CategoryInfo> subjectResovleList) {
        if (subjectResovleList != null && subjectResovleList.size() > 0) {
            glv_stu_resolves.setVisibility(View.VISIBLE);
            if (mStuSubjectResolveAdapter == null) {
                mStuSubjectResolveAdapter = new GenListAdapter(LayoutInflater.from(context), mHandler,
                        mImagesNotifyer, GenViewHolder.HolderType.SubjectImageItem, true, context);
            }
            glv_stu_resolves.setAdapter(mStuSubjectResolveAdapter);
            mStuSubjectResolveAdapter.setData(subjectResovleList);
            mStuSubjectResolveAdapter.notifyDataSetChanged();
        } else {
            glv_stu_resolves.setVisibility(View.GONE);
        }
    }

    /**
     * The collect label follows the subject's favourite flag. Enabled states come from fixed
     * positions 0, 1, 2, 6, 7 and 8 of the status list, so a non-null status list must hold at
     * least nine entries.
     */
    private void updateBtns(SmlSubjectAnswertInfo smlSubjectInfo) {
        if (smlSubjectInfo != null) {
            List<CategoryInfo> status = smlSubjectInfo.getBtnstatus();
            if (smlSubjectInfo.isIsfav()) {
                tv_collect.setText(HardWare.getString(context, R.string.has_collected_subject));
            } else {
                tv_collect.setText(HardWare.getString(context, R.string.collect_subject));
            }
            if (status != null) {
                tv_explain.setEnabled(status.get(0).isSel());
                tv_rcmd_class.setEnabled(status.get(1).isSel());
                tv_one_to_one.setEnabled(status.get(2).isSel());
                tv_comment.setEnabled(status.get(6).isSel());
                tv_share.setEnabled(status.get(7).isSel());
                tv_collect.setEnabled(status.get(8).isSel());
            }
        }
    }

    /**
     * Leaves comment, share and collect untouched.
     */
    private void disableBtns() {
        tv_explain.setEnabled(false);
        tv_rcmd_class.setEnabled(false);
        tv_one_to_one.setEnabled(false);
    }

    private void hideAllBtns(boolean hide) {
        if (hide) {
            ll_btns.setVisibility(View.GONE);
        } else {
            ll_btns.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the waiting view of the active tab with text and the progress animation.
     * clearAnimation removes any view animation, and the frame animation starts only when the
     * image drawable really is an AnimationDrawable.
     */
    private void showLoadingMp3WaitingView() {
        if (CheckState.STA == checkState) {
            gitv_sta_loading_mp3.setText("正在下载听力语音文件，请稍后...");
            gitv_sta_loading_mp3.setImageResource(R.anim.common_progress);
            gitv_sta_loading_mp3.getImageView().clearAnimation();
            if (gitv_sta_loading_mp3.getImageView().getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable)gitv_sta_loading_mp3.getImageView().getDrawable()).start();
            }
            gitv_sta_loading_mp3.setClickable(false);
            gitv_sta_loading_mp3.setVisibility(View.VISIBLE);
        } else {
            gitv_stu_loading_mp3.setText("正在下载听力语音文件，请稍后...");
            gitv_stu_loading_mp3.setImageResource(R.anim.common_progress);
            gitv_stu_loading_mp3.getImageView().clearAnimation();
            if (gitv_stu_loading_mp3.getImageView().getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable)gitv_stu_loading_mp3.getImageView().getDrawable()).start();
            }
            gitv_stu_loading_mp3.setClickable(false);
            gitv_stu_loading_mp3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        gmp3v_sta_player.onResume();
    }

    /**
     * Dispatches request results by data type: 474 is the photo search, 478 the error report, and
     * then sharing and saving a favourite.
     */
    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {

        if (474 == dataType) {

            photoAnswerInfo = (PhotoAnswerInfo)result;
            if (photoAnswerInfo != null) {
                // The timer must still exist here, because it is cancelled and cleared
                // unconditionally once a result object is present.
                mTimer.cancel();
                mTimer = null;
                mCount = 5;

                String errorCode = photoAnswerInfo.getErrCode();
                Log.i(TAG, "SearchPhotoAnswer: errorCode = " + errorCode);

                // No error code shows a network toast and the no-result panel. "0" builds both
                // tabs, and "1" shows the no-result panel with the explain button set from
                // hasClass. Any other code leaves the searching panel showing.
                if (!Validator.isEffective(errorCode)) {
                    HardWare.ToastShort(context,"网络不给力，请稍后重试！");
                    display(SearchState.NO_RESULT);
                } else if ("0".equals(errorCode)) {

                    staPaperList = photoAnswerInfo.getPaperList();
                    staSmlSubjecAnswertList = photoAnswerInfo.getSubjectAnswerList();
                    staAnswerCount = photoAnswerInfo.getStandardCount();
                    stuAnswerCount = photoAnswerInfo.getStudentCount();

                    // The results panel is shown and a tab checked before the strips are filled.
                    // The updateStaContent and updateStuContent calls below then render the first
                    // item of each tab.
                    display(SearchState.RESULTS);

                    if (staAnswerCount >= 1) {
                        if (staIndexList == null)
                            staIndexList = new ArrayList<CategoryInfo>();
                        // Only more than one standard answer gets a visible numbered strip. For
                        // example, a count of 3 adds entries "1", "2" and "3". With exactly one
                        // answer the strip stays hidden and empty, while position 0 is still
                        // rendered.
                        if (staAnswerCount > 1) {
                            fl_sta_index.setVisibility(View.VISIBLE);
                            for (int i = 0; i < staAnswerCount; i++) {
                                CategoryInfo categoryInfo = new CategoryInfo();
                                categoryInfo.setSel(false);
                                categoryInfo.setValue(String.valueOf(i + 1));
                                staIndexList.add(categoryInfo);
                            }
                        } else {
                            fl_sta_index.setVisibility(View.GONE);
                        }
                        if (mStaAdapter == null) {
                            mStaAdapter = new TextViewAdapter();
                        }
                        gslv_sta_num.setAdapter(mStaAdapter);

                        updateStaContent(0);
                    }

                    if (stuAnswerCount >= 1) {
                        stuInfo = photoAnswerInfo.getStudentAnswerInfo();
                        if (stuInfo != null) {
                            stuPaperList = stuInfo.getPaperList();
                            stuSmlSubjecAnswertList = stuInfo.getSubjectAnswerList();
                            scoreList = stuInfo.getGrouplist();
                            String hint = stuInfo.getHint();
                            // The hint is split on commas, and each part becomes one cell of the
                            // option grid, spaced 10 dp apart.
                            if (Validator.isEffective(hint)) {
                                ggv_choose.setHorizontalSpacing(HardWare.dip2px(mContext, 10.0F));
                                String[] chooseStr = hint.split(",");
                                mChooseAdapter = new ArrayAdapter<String>(context, R.layout.common_textview2, chooseStr);
                                ggv_choose.setAdapter(mChooseAdapter);
                            }
                            if (stuIndexList == null)
                                stuIndexList = new ArrayList<CategoryInfo>();
                            for (int i = 0; i < stuAnswerCount; i++) {
                                CategoryInfo categoryInfo = new CategoryInfo();
                                categoryInfo.setSel(false);
                                categoryInfo.setValue(String.valueOf(i + 1));
                                stuIndexList.add(categoryInfo);
                            }
                            if (mStuAdapter == null) {
                                mStuAdapter = new TextViewAdapter();
                            }
                            gslv_stu_num.setAdapter(mStuAdapter);

                            // Each score group's keys are parsed as a JSON array, and the group
                            // name is added once per element, using the same object each time. A
                            // group with a two-element array followed by one with a single element
                            // gives three strip entries and adds 3 to numberIndex.
                            if (stuScoreList == null)
                                stuScoreList = new ArrayList<CategoryInfo>();
                            int size = scoreList.size();
                            for (int i = 0; i < size; i++) {
                                CategoryInfo info = new CategoryInfo();
                                info.setSel(false);
                                info.setValue(scoreList.get(i).getName());
                                String keys = scoreList.get(i).getKeys();
                                JSONArray jarray = JSONArray.parseArray(keys);
                                numberIndex += jarray.size();
                                for (int j = 0; j < jarray.size(); j++) {
                                    stuScoreList.add(info);
                                }
                            }

                            if (mStuScoreAdapter == null) {
                                mStuScoreAdapter = new TextViewAdapter();
                            }
                            gslv_stu_score.setAdapter(mStuScoreAdapter);

                            // Rendering the first student answer also selects the first score
                            // entry, if any exist.
                            updateStuContent(0);
                        }
                    }

                } else if ("1".equals(errorCode)) {
                    // Only a hasClass value of 1 stores the id and enables the explain button, and
                    // a value of 0 disables it. Other values leave the button as it was.
                    hasClass = photoAnswerInfo.getHasClass();
                    if (1 == hasClass) {
                        psidHasClass = photoAnswerInfo.getPsid();
                        btn_subject_explain.setEnabled(true);
                    } else if (hasClass == 0) {
                        btn_subject_explain.setEnabled(false);
                    }
                    display(SearchState.NO_RESULT);
                }

            }

        } else if (478 == dataType) {
            // A missing error code asks the user to try again. Any error code counts as accepted:
            // the report row is disabled, its icon hidden, its text replaced, and the server
            // message shown.
            BaseInfo errorInfo = (BaseInfo)result;
            if (errorInfo != null) {
                if (!Validator.isEffective(errorInfo.getErrCode())) {
                    HardWare.ToastShort(context,"网络不给力，再点一次吧！");
                } else {
                    ll_error_report.setEnabled(false);
                    iv_error_report.setVisibility(View.GONE);
                    tv_error_report.setEnabled(false);
                    tv_error_report.setText(HardWare.getString(context, R.string.photo_error_report_enable));
                    HardWare.ToastShort(context, errorInfo.getMsg());
                }
            }
        } else if (Constant.DataType.GetShareIndex == dataType) {
            ShareInfo shareInfo = (ShareInfo) result;
            // A missing result or error code shows the network message. Error code "0" opens the
            // share dialog, and any other code is handed to ToastShortAndJump.
            if (shareInfo == null || !Validator.isEffective(shareInfo.getErrCode())) {
                HardWare.ToastShort(context, "网络不给力，请稍后重试！");
            } else if (shareInfo.getErrCode().equals("0")) {
                HardWare.showShareDialog(context, null, shareInfo, 0, null);
            } else {
                HardWare.ToastShortAndJump(context, shareInfo);
            }
        } else if (Constant.DataType.SaveFavorite == dataType) {
            // Error code "0" means the request succeeded. Removing a favourite only shows the
            // server message, while adding one shows a dialog with the returned name and intro
            // rendered from HTML.
            CategoryInfo favoriteResult = (CategoryInfo)result;
            if ("0".equals(favoriteResult.getErrCode())) {
                if (staSmlSubjectInfo != null && staSmlSubjectInfo.isIsfav()) {
                    HardWare.ToastShortAndJump(context, favoriteResult);
                } else {
                    GenIntroDialog mIntroDialog = new GenIntroDialog(context,
                            R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
                        @Override
                        public boolean onClickFirstBtn() {
                            return true;
                        }

                    };
                    mIntroDialog.show();
                    mIntroDialog.setTitleStr(Html.fromHtml(favoriteResult.getName()));
                    mIntroDialog.setMessage(Html.fromHtml(favoriteResult.getIntro()));
                    mIntroDialog.setButtonVisiable(0, View.GONE, View.GONE);
                    mIntroDialog.setFirstText(HardWare.getString(context, R.string.sure));

                }

                if (staSmlSubjectInfo != null) {
                    // The flag is flipped locally instead of reloaded, and the collect label is
                    // updated to match. The next click then takes the opposite branch of the
                    // collect listener.
                    staSmlSubjectInfo.setIsfav(!staSmlSubjectInfo.isIsfav());

                    if (staSmlSubjectInfo.isIsfav()) {
                        tv_collect.setText(HardWare.getString(context, R.string.has_collected_subject));
                    } else {
                        tv_collect.setText(HardWare.getString(context, R.string.collect_subject));
                    }

                }

            } else {
                HardWare.ToastShortAndJump(context, favoriteResult);
            }
        }

    }

    /**
     * The TimerTask runs on the Timer's own thread and only posts TimerCount through mHandler. The
     * progress bar is therefore updated in onOtherCallback, not on that thread. The first tick
     * comes after one second, then one every second.
     */
    private void startSearchingProgress() {
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
            }
        };

        mTimer.schedule(task, 1000, 1000);

    }

    /**
     * Handles timer ticks and download completions that were posted to mHandler.
     */
    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

        if (MessageConstant.TimerCount == what) {
            if (mCount <= 90) {
                mCount += PROGRESS_STEP;
            }
            pb_wait.setProgress(mCount);
        } else if (MessageConstant.DownloadMsg.Finished == what) {
            // The player is revealed only for the active tab, and only when that tab's ready path
            // has been recorded. A completion for the other tab leaves its waiting view until the
            // tab is redrawn.
            if (Validator.isEffective(filepath)) {
                loadMp3Success = true;
                if (CheckState.STA == checkState && Validator.isEffective(staFilepath)) {
                    gmp3v_sta_player.setVisibility(View.VISIBLE);
                    gitv_sta_loading_mp3.setVisibility(View.GONE);
                    gmp3v_sta_player.setPath(staFilepath);
                } else if (CheckState.STU == checkState && Validator.isEffective(stuFilepath)) {
                    gmp3v_stu_player.setVisibility(View.VISIBLE);
                    gitv_stu_loading_mp3.setVisibility(View.GONE);
                    gmp3v_stu_player.setPath(stuFilepath);
                }
            }
        }

    }

    /**
     * Sends the photo search as a MapCache message to the application handler, keyed by mKey and
     * data type 474, with mHandler as the callback. The 474 branch of onSearchFinised handles the
     * answer.
     */
    private void startSearchPhotoAnswer() {

        if (GenConstant.DEBUG)
            Log.d(TAG, "startSearchPhotoAnswer start");

        MapCache mMapCache = new MapCache();
        mMapCache.put("MapKey", mKey + "@" + 474);
        mMapCache.put("DataType", 474);
        // Falls back to the ImageAble's own file path when no path came with the intent.
        if (imagePath == null) {
            imagePath = mImageAble.getImageFilePath();
        }
        mMapCache.put("imagePath", imagePath);
        mMapCache.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mMapCache);
    }

    /**
     * Same message shape as the search, with data type 478 and the same image path.
     */
    private void startErrorReport() {
        if (GenConstant.DEBUG)
            Log.d(TAG, "startErrorReport start");

        MapCache mMapCache = new MapCache();
        mMapCache.put("MapKey", mKey + "@" + 478);
        mMapCache.put("DataType", 478);
        mMapCache.put("imagePath", imagePath);
        mMapCache.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mMapCache);

    }

    /**
     * Both callers pass psid as the coid argument. The map key is built with 1212, and the data
     * type is Constant.DataType.SaveFavorite.
     */
    private void saveFavorite(int column, String coid) {
        if (GenConstant.DEBUG)
            Log.d(TAG, "saveFavorite start");

        MapCache mMapCache = new MapCache();
        mMapCache.put("MapKey", mKey + "@" + 1212);
        mMapCache.put("DataType", Constant.DataType.SaveFavorite);
        mMapCache.put("column", column);
        mMapCache.put("coid", coid);
        mMapCache.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mMapCache);

    }

    /**
     * Requests share content for the "photoanswer.search" column and the shared psid. The
     * GetShareIndex branch of onSearchFinised handles the reply.
     */
    private void commitShare() {

        MapCache mMapCache = new MapCache();
        mMapCache.put("MapKey", mKey + "@" + "CommitShare");
        mMapCache.put("Callback", this.mHandler);
        mMapCache.put("DataType", Constant.DataType.GetShareIndex);
        mMapCache.put("column", "photoanswer.search");
        mMapCache.put("id", psid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mMapCache);

    }

    /**
     * Releases both players and stops the timer if a search was still pending, so no further ticks
     * are posted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gmp3v_sta_player != null) {
            gmp3v_sta_player.onDestroy();
        }
        if (gmp3v_stu_player != null) {
            gmp3v_stu_player.onDestroy();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Strip adapter that shows each CategoryInfo value as text and marks the selected entry with
     * setSelected.
     */
    public class TextViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater = LayoutInflater.from(context);

        private Object[]       data;
        private ViewHolder     viewHolder;

        /**
         * toArray copies the list into a new array but keeps the same elements. Later setSel calls
         * are visible without another setData, but entries added to the list afterwards are not.
         */
        public void setData(List<CategoryInfo> list) {
            data = list.toArray();
        }

        @Override
        public int getCount() {
            // Returns 0 before setData is called, so an empty strip is drawn without touching
            // data.
            return data == null ? 0 : data.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed. Click listeners use the position to index the activity's own
            // lists instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Out-of-range positions return no view. Recycled views reuse the holder stored in
            // their tag.
            if (position >= 0 && position < data.length) {
                CategoryInfo categoryInfo = (CategoryInfo)data[position];
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.standard_answer_hitem, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder)convertView.getTag();
                }
                if (categoryInfo != null) {
                    viewHolder.tv_name.setText(categoryInfo.getValue());
                    if (categoryInfo.isSel()) {
                        viewHolder.tv_name.setSelected(true);
                    } else {
                        viewHolder.tv_name.setSelected(false);
                    }
                }
                return convertView;
            }
            return null;

        }

    }

    /**
     * Holds the single label of a strip item, stored in the item view's tag.
     */
    class ViewHolder {
        public TextView tv_name;
    }

    // Maps option numbers "1".."26" in the answer list to the letters A..Z.
    private String convertNumlistToWordString(List<String> answerList) {

        String result = "";

        List<String> list = new ArrayList<String>();

        char word = 'A';

        // Walks the options 1 to 26 in order, so the letters come out sorted. For example, "3" and
        // "1" give "AC", duplicate numbers appear once, and values outside "1" to "26" are
        // ignored.
        for (int i = 0; i < 26; i++) {

            if (i != 0) {
                word += 1;
            }

            String serial = String.valueOf((i + 1));

            if (answerList.contains(serial)) {
                String sword = String.valueOf(word);
                list.add(sword);
            }
        }

        if (list != null && list.size() > 0) {

            for (String info : list) {
                result += info;
            }

            return result;
        }

        return result;
    }

    /**
     * Exactly one entry is required: "1" gives the yes string and any other value the no string.
     * An empty, null or multi-entry list gives an empty string.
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
        return result;
    }

    /**
     * Reports true only for messages whose arg1 is 478, the data type of the error report request.
     * The search, favourite and share requests do not report true here.
     */
    @Override
    protected boolean showDialog(Message msg) {
        return 478 == msg.arg1;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return 478 == msg.arg1;
    }

}

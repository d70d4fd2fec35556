/*
 * A form screen for creating or editing a class session, where the teacher sets grade, subject,
 * knowledge point, start time, duration type and an intro. Each chooser cell sends a request
 * message through the application handler, with a DataType and mHandler as callback. The reply
 * arrives in onSearchFinised, which opens a selection dialog whose callback writes an id and a
 * label into the cell. Save and publish read those cell ids through checkValidate and makeHashMap,
 * then call putClassAdd for a new class or putPreClassOperate for an existing one; live publishing
 * hands the form to PublishConfirmActivity instead. setListener and init read the flags that
 * getIntentData fills from the intent.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.city.info.RegionInfo;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.TeachingAssisActivity;
import com.evdeto.teacher.ChooseClassDialog;
import com.evdeto.teacher.ChooseTeachingDateDialog;
import com.evdeto.teacher.PublishConfirmActivity;
import com.evdeto.user.ChooseGradeDialog;
import com.evdeto.user.ChooseSubjectDialog;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenCellView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassEditActivity extends GenFragmentActivity {

    /**
     * Values for mOpsState. Only Publish and Save are ever sent as the "ops" value: donePreClass
     * always gets Save, and the confirm intent gets Publish. RecNow is only stored locally, to
     * change the IsRecordNow flag later.
     */
    public interface ClassEditOpsType {
        int Publish = 1; // 发布 -- 预发布
        int Save = 2; // 保存
        int RecNow = 3; // 直接录制
    }

    /**
     * Each cell holds a key id, which is the value sent to the server, and a display text.
     * checkValidate and makeHashMap read the key ids, not the texts.
     */
    GenCellView gcv_province, gcv_grade, gcv_course, gcv_topic, gcv_time,
            gcv_during, gcv_content_title;

    LinearLayout lL_spilt_course_topic, lL_spilt_topic_type;

    protected LinearLayout ll_type;

    /**
     * The selected states of btn_type1 and btn_type2 encode live or recorded mode. Every path that
     * changes them leaves exactly one of the two selected.
     */
    protected Button btn_type1, btn_type2, btn_save, btn_publish;

    EditText et_content;

    TextView tv_exam_alert;

    protected TextView tv_alert;

    private GenCellView gcv_add_support;
    /**
     * mUtlid is passed to getClassType; mTitle becomes the title bar text in init.
     */
    String mUtlid, mTitle;
    /**
     * A non-empty class id marks an existing class. It changes what save and publish do, and it
     * decides whether the teaching-assistance cell is shown.
     */
    String mClid;
    /**
     * Sent as "ctid" in makeHashMap, and parsed to an int as "type" in getClassType.
     */
    protected String mCtid;
    /**
     * The last time picked in the live-mode dialog. It starts as "" so it can be tested before any
     * pick, and it survives a switch to recorded mode so that switching back can restore it.
     */
    protected String selectedTime = "";
    /**
     * Prefill values for a new class. init copies them into the grade, subject and topic cells and
     * the intro box.
     */
    private String mGradeid, mGradename, mCourseid, mCoursename, mTopicid,
            mTopicname, mPapername; // 给预发布带入的值
    /**
     * When either one is set, makeHashMap leaves out the topic id and adds these ids instead.
     */
    protected String mPpid, mPsid;
    /**
     * mIsPublished turns off the grade, subject, topic and duration choosers. mIsEdit turns off
     * the live/recorded toggle and makes init load the class from the server.
     */
    protected boolean mIsEdit, mIsPublished; // mIsEdit 从列表点进。
    private boolean mIsLiveClass; // 是否是直播课，否则就是录播课
    /**
     * Written by the save and publish buttons before the request goes out. It is read when the
     * reply arrives, to decide IsRecordNow and whether recording opens.
     */
    private int mOpsState; // 本地的一个状态，进本页，点了哪个按钮

    // paper or subject
    protected boolean mIsPaperOrSubject = false;

    /********************************* lifecycle *************************************/

    @Override
    protected int getLayoutResID() {
        return R.layout.user_center_classedit;
    }

    @Override
    protected void getIntentData(Intent intent) {
        // getStringExtra returns null for an absent extra, so any of these fields may be null.
        mClid = intent.getStringExtra("Clid");
        mCtid = intent.getStringExtra("Ctid");
        mTitle = intent.getStringExtra("Title");
        mUtlid = intent.getStringExtra("Utlid");

        // 给预发布 带值的
        mGradeid = intent.getStringExtra("gradeid");
        mGradename = intent.getStringExtra("gradename");
        mCourseid = intent.getStringExtra("courseid");
        mCoursename = intent.getStringExtra("coursename");
        mTopicid = intent.getStringExtra("topicid");
        mTopicname = intent.getStringExtra("topicname");
        mPpid = intent.getStringExtra("ppid"); // 试卷ID，到预发布要传给服务器
        mPsid = intent.getStringExtra("psid"); // 科目ID，到预发布要传给服务器
        mPapername = intent.getStringExtra("papername");// 中间标题栏，带入一个值

        mIsEdit = intent.getBooleanExtra("IsEdit", false);
        mIsPublished = intent.getBooleanExtra("isPublished", false);

        // Unlike the other boolean extras, this one defaults to true, so an intent without it is
        // treated as a live class.
        mIsLiveClass = intent.getBooleanExtra("IsLiveClass", true);// 默认直播课
    }

    @Override
    protected View findViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // Builds the header with a highlighted bold asterisk between two string resources.
        // Html.fromHtml turns the font tag into styling.
        tv_title.setText(Html.fromHtml(getString(R.string.regist_title_remind_start)
                + "<font color='#e5bd4d'><b> * </b></font>"
                + getString(R.string.regist_title_remind_end)));

        gcv_province = (GenCellView) findViewById(R.id.gcv_province);
        gcv_grade = (GenCellView) findViewById(R.id.gcv_grade);
        gcv_course = (GenCellView) findViewById(R.id.gcv_course);
        lL_spilt_course_topic = (LinearLayout) findViewById(R.id.lL_spilt_course_topic);
        gcv_topic = (GenCellView) findViewById(R.id.gcv_topic);
        lL_spilt_topic_type = (LinearLayout) findViewById(R.id.lL_spilt_topic_type);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        btn_type1 = (Button) findViewById(R.id.btn_type1);
        // The form starts in live mode. The check in setListener that attaches the time picker
        // depends on this initial selection.
        btn_type1.setSelected(true);
        btn_type1.setText("   " + getString(R.string.living_lession));
        btn_type2 = (Button) findViewById(R.id.btn_type2);
        btn_type2.setText("   " + getString(R.string.video_lession));

        gcv_time = (GenCellView) findViewById(R.id.gcv_time);
        tv_alert = (TextView) findViewById(R.id.tv_class_alert);
        gcv_during = (GenCellView) findViewById(R.id.gcv_during);
        tv_exam_alert = (TextView) findViewById(R.id.tv_exam_alert);

        gcv_content_title = (GenCellView) findViewById(R.id.gcv_content_title);
        et_content = (EditText) findViewById(R.id.et_content);

        gcv_add_support = (GenCellView) findViewById(R.id.gcv_add_support);

        // The save and publish actions use the layout's generic left and right buttons.
        btn_save = (Button) findViewById(R.id.btn_left);
        btn_publish = (Button) findViewById(R.id.btn_right);
        // No root view is returned.
        return null;
    }

    @Override
    protected void setListener() {
        gcv_province.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getProvince();
            }
        });

        // 预发布进来不准修改
        if (!mIsPublished) {
            gcv_grade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for the grade tree with type 0. The result comes back as
                    // GetGradeCategory in onSearchFinised.
                    getGradeCategory(0);
                }
            });
        }

        if (!mIsPublished) {
            gcv_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The grade id is read when the cell is clicked, so a grade picked just before
                    // takes effect without a reload.
                    String grid = gcv_grade.getKeyId();
                    if (Validator.isEffective(grid)) {
                        getGradeCourse(grid);
                    }
                    else
                        HardWare.ToastShort(mContext, "请先选择年级");
                }
            });
        }

        if (!mIsPublished) {
            gcv_topic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Grade is checked before subject, so only the first missing choice is
                    // reported.
                    String grid = gcv_grade.getKeyId();
                    String coid = gcv_course.getKeyId();
                    if (!Validator.isEffective(grid)) {
                        HardWare.ToastShort(mContext, "请先选择年级");
                    }
                    else if (!Validator.isEffective(coid)) {
                        HardWare.ToastShort(mContext, "请先选择学科");
                    }
                    else {
                        getGradeTopic(grid, coid);
                    }
                }
            });
        }

        // A shared listener kept in a field. It is attached to the time cell at start and again
        // each time live mode is chosen, and detached in recorded mode.
        clickTimeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In recorded mode the time stays fixed to the current time, so the picker is not
                // opened.
                if (btn_type2.isSelected())
                    return;

                // With no time chosen yet, the dialog opens at the current date and time.
                String curDate = gcv_time.getTextValue();
                if (!Validator.isEffective(curDate)) {
                    curDate = VeDate.getCurDayTime();
                }
                ChooseTeachingDateDialog dialog = new ChooseTeachingDateDialog(
                        mContext, R.style.Dialog_Fullscreen,
                        VeDate.StrToDateTime(curDate));
                dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

                    @Override
                    public void onDialogCallback(boolean hasDoing, Object object) {
                        // The picked Date is formatted once. The same string goes into
                        // selectedTime and the cell, so a later switch back to live mode can
                        // restore it.
                        Date date = (Date) object;
                        selectedTime = VeDate.getYYMMDDHHMMSS(date);
                        gcv_time.setTextValue(selectedTime);
                        // A non-empty time marks the cell as filled; otherwise its hint is shown
                        // as a reminder.
                        if (Validator.isEffective(selectedTime))
                            gcv_time.setStatue(true);
                        else
                            gcv_time.setReimd(gcv_time.getHintValue());
                    }
                });
                dialog.show();
            }
        };

        // 发布 录播AB
        if (!mIsPublished && !mIsEdit) {
            btn_type1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicking the already-selected button does nothing. This is why flipping both
                    // buttons below always leaves exactly one selected.
                    if (btn_type1.isSelected())
                        return;

                    btn_type1.setSelected(!btn_type1.isSelected());
                    btn_type2.setSelected(!btn_type2.isSelected());
                    tv_alert.setText(getString(R.string.live_lesson_intro));
                    btn_publish.setText(getString(R.string.publish));

                    // Clears any fixed time left from recorded mode before the earlier live time
                    // is restored below.
                    gcv_time.setTextValue("");
                    gcv_time.showArrowImage();
                    gcv_time.setOnClickListener(clickTimeListener);
                    // Restores the time picked earlier in live mode, so switching
                    // live→recorded→live keeps it. Otherwise the time is left empty.
                    if (Validator.isEffective(selectedTime))
                        gcv_time.setTextValue(selectedTime);
                    else
                        gcv_time.setTextValue("");

                    // The duration list is filtered by mode in getClassType, so a duration picked
                    // in the other mode is cleared.
                    gcv_during.setKeyId("");
                    gcv_during.setTextValue("");

                }
            });
        }

        if (!mIsPublished && !mIsEdit) {
            btn_type2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (btn_type2.isSelected())
                        return;

                    btn_type1.setSelected(!btn_type1.isSelected());
                    btn_type2.setSelected(!btn_type2.isSelected());
                    tv_alert.setText(getString(R.string.record_lesson_intro));
                    btn_publish.setText(getString(R.string.record_now));

                    gcv_time.setTextValue("");
                    // Recorded mode fixes the start time to now. It removes the arrow and the
                    // listener so the time cannot be picked, and clears any reminder left on the
                    // cell.
                    String curDate = VeDate.getCurDayTime();
                    gcv_time.hideArrowImage();
                    gcv_time.setTextValue(curDate);
                    gcv_time.setOnClickListener(null);
                    gcv_time.setReimd("");

                    gcv_during.setKeyId("");
                    gcv_during.setTextValue("");
                }
            });
        }

        // Attaches the picker for the initial live mode; the toggle listeners manage it after
        // that.
        if (btn_type1.isSelected() && !mIsPublished) {
            gcv_time.setOnClickListener(clickTimeListener);
        }

        if (!mIsPublished) {
            gcv_during.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The duration list depends on mUtlid, mCtid and the current mode. The result
                    // comes back as GetClassType.
                    getClassType(mUtlid, mCtid);
                }
            });
        }

        // 教学辅助
        gcv_add_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cell is only shown when mClid is set (see init), so mClid here belongs to
                // an existing class.
                Intent intent = new Intent(mContext, TeachingAssisActivity.class);
                intent.putExtra("Clid", mClid);
                startActivity(intent);
            }
        });
        // save
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an existing class, only an edit of an unpublished class is sent. Any other
                // existing class simply closes the screen without a request.
                if (Validator.isEffective(mClid)) { // 课程存在
                    if (mIsEdit && !mIsPublished) {
                        mOpsState = ClassEditOpsType.Save;
                        donePreClass(ClassEditOpsType.Save);
                        return;
                    }
                    finish();
                }
                else {
                    // A new class is always sent with ops Save, but mOpsState differs. In recorded
                    // mode RecNow makes IsRecordNow false when the add succeeds (btn_type2
                    // selected and mOpsState equal to RecNow), so saving does not start recording.
                    if (btn_type1.isSelected()) {
                        mOpsState = ClassEditOpsType.Save;
                        donePreClass(ClassEditOpsType.Save);
                    }
                    else {
                        mOpsState = ClassEditOpsType.RecNow;
                        donePreClass(ClassEditOpsType.Save);
                    }

                }
            }
        });

        // publish
        btn_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An existing class skips the form and opens teaching assistance. IsRecordNow is
                // true only in recorded mode when the last local action was not RecNow.
                if (Validator.isEffective(mClid)) {
                    Intent intent = new Intent(mContext, TeachingAssisActivity.class);
                    intent.putExtra("Clid", mClid);
                    intent.putExtra("IsRecordNow", btn_type2.isSelected()
                            && mOpsState != ClassEditOpsType.RecNow);
                    startActivity(intent);
                    return;
                }

                // Set before branching, so a recorded publish that succeeds in PutPreClassEdit
                // opens teaching assistance with IsRecordNow true.
                mOpsState = ClassEditOpsType.Publish;
                if (btn_type1.isSelected()) {// 直播发布
                    // Live publishing checks the form here, then passes every value as an intent
                    // extra to the confirm screen instead of sending it. Unlike makeHashMap, the
                    // topic id is always included.
                    boolean isRight = checkValidate();
                    if (isRight) {

                        // 确认发布信息的页面
                        Intent intent = new Intent(mContext,
                                PublishConfirmActivity.class);
                        intent.putExtra("clid", mClid);
                        intent.putExtra("ctid", mCtid);
                        intent.putExtra("grid", gcv_grade.getKeyId());
                        intent.putExtra("coid", gcv_course.getKeyId());
                        intent.putExtra("gcmtid", gcv_topic.getKeyId());
                        if (Validator.isEffective(mPpid))
                            intent.putExtra("ppid", mPpid);
                        if (Validator.isEffective(mPsid))
                            intent.putExtra("psid", mPsid);
                        intent.putExtra("live", "1");
                        // The ops value travels as a string, "1" for Publish.
                        intent.putExtra("ops", "" + ClassEditOpsType.Publish);
                        intent.putExtra("stime", gcv_time.getTextValue());
                        intent.putExtra("durid", gcv_during.getKeyId());
                        intent.putExtra("intro", et_content.getText().toString());
                        startActivity(intent);
                    }
                    else {
                        HardWare.ToastShort(mContext,
                                getString(R.string.remind_message));
                    }
                }
                else {
                    // Recorded publishing is sent directly with ops Save. mOpsState Publish is
                    // what tells it apart from a save once the reply arrives.
                    donePreClass(ClassEditOpsType.Save);
                }
            }
        });
    }

    /**
     * Builds the request body from the cell key ids and the intro text. ops is the string form of
     * a ClassEditOpsType, and islive is "1" when btn_type1 is selected, otherwise "0". Example:
     * with mPpid set and mPsid empty, the map holds ppid but neither gcmtid nor psid.
     */
    private Map<String, Object> makeHashMap(String ops) {
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("ctid", mCtid);
        argMap.put("grid", gcv_grade.getKeyId());
        argMap.put("coid", gcv_course.getKeyId());
        if (!Validator.isEffective(mPpid) && !Validator.isEffective(mPsid))
            argMap.put("gcmtid", gcv_topic.getKeyId());// 从试卷/科目过来的没有 学科->知识点
        argMap.put("stime", gcv_time.getTextValue());
        argMap.put("durid", gcv_during.getKeyId());
        argMap.put("intro", et_content.getText().toString());
        argMap.put("ops", ops);
        argMap.put("islive", btn_type1.isSelected() ? "1" : "0");
        if (Validator.isEffective(mPpid))
            argMap.put("ppid", mPpid);
        if (Validator.isEffective(mPsid))
            argMap.put("psid", mPsid);
        return argMap;
    }

    /**
     * Every check runs, rather than stopping at the first failure, so that each empty cell shows
     * its reminder in one pass. The intro is trimmed, so an intro of only spaces fails, but it
     * gets no reminder of its own. The province cell is not checked.
     */
    private boolean checkValidate() {
        boolean isRight = true;
        String grid = gcv_grade.getKeyId();
        String coid = gcv_course.getKeyId();
        String gcmtid = gcv_topic.getKeyId();
        String stime = gcv_time.getTextValue();
        String durid = gcv_during.getKeyId();
        String content = et_content.getText().toString().trim();

        if (!Validator.isEffective(grid)) {
            gcv_grade.setReimd(gcv_grade.getHintValue());
            isRight = false;
        }
        if (!Validator.isEffective(coid)) {
            gcv_course.setReimd(gcv_course.getHintValue());
            isRight = false;
        }
        if (!Validator.isEffective(gcmtid)) {
            gcv_topic.setReimd(gcv_topic.getHintValue());
            isRight = false;
        }
        if (!Validator.isEffective(stime)) {
            gcv_time.setReimd(gcv_time.getHintValue());
            isRight = false;
        }

        // In paper or subject mode no duration is required.
        if (!Validator.isEffective(durid) && !mIsPaperOrSubject) {
            gcv_during.setReimd(gcv_during.getHintValue());
            isRight = false;
        }
        if (!Validator.isEffective(content)) {
            isRight = false;
        }
        return isRight;
    }

    public void hideAlertLine() {
        findViewById(R.id.line_alert).setVisibility(View.GONE);
    }

    /**
     * Validates the form, builds the map, then sends it. An edit goes through putPreClassOperate
     * with mClid, and its reply arrives as PreClassOperate. A new class goes through putClassAdd,
     * and its reply arrives as PutPreClassEdit. A failed check only shows a toast.
     */
    private void donePreClass(int ops) {
        boolean isRight = checkValidate();
        if (isRight) {
            Map<String, Object> argMap = makeHashMap(ops + "");
            if (mIsEdit) {
                putPreClassOperate(11, mClid, argMap);
            }
            else
                putClassAdd(argMap);
        }
        else
            HardWare.ToastShort(mContext, getString(R.string.input_null_remind));
    }

    /********************************* UI opt ************************************/
    @Override
    protected void init() {
        // Runs after the intent data is read, and fills every cell label and hint before any
        // server data arrives.
        tb_titlebar.setTitle(mTitle);
        String chooseStr = getString(R.string.choose_please);

        gcv_province.initView("*", 0, getString(R.string.province), false,
                chooseStr, "", R.drawable.icon_jiantou_right);
        gcv_grade.initView("*", 0, getString(R.string.grade), false, chooseStr,
                "", R.drawable.icon_jiantou_right);
        gcv_course.initView("*", 0, getString(R.string.subject), false, chooseStr,
                "", R.drawable.icon_jiantou_right);
        gcv_topic.initView("*", 0, getString(R.string.knowledge_point), false,
                chooseStr, "", R.drawable.icon_jiantou_right);
        gcv_time.initView("*", 0, getString(R.string.teacher_date), false,
                chooseStr, "", R.drawable.icon_jiantou_right);
        gcv_during.initView("*", 0, getString(R.string.teacher_during), false,
                chooseStr, "", R.drawable.icon_jiantou_right);
        gcv_content_title.initView("*", 0, getString(R.string.lession_content), false,
                "", "", R.drawable.icon_jiantou_right);

        // Cells are revealed in a chain: a grade makes the subject cell visible, and a subject
        // makes the topic cell visible.
        if (Validator.isEffective(mGradeid)) {
            gcv_grade.setKeyId(mGradeid);
            gcv_grade.setTextValue(mGradename);
            gcv_course.setVisibility(View.VISIBLE);
        }
        if (Validator.isEffective(mCourseid)) {
            gcv_course.setKeyId(mCourseid);
            gcv_course.setTextValue(mCoursename);
            gcv_topic.setVisibility(View.VISIBLE);
        }
        if (Validator.isEffective(mTopicid)) {
            gcv_topic.setKeyId(mTopicid);
            gcv_topic.setTextValue(mTopicname);
        }

        if (Validator.isEffective(mPapername)) {
            et_content.setText(mPapername);
        }

        // A published class keeps its values. Typing is disabled and the arrows are hidden; the
        // click listeners were already left off in setListener.
        if (mIsPublished) { // 从预发布进来的
            et_content.setEnabled(false);
            gcv_grade.hideArrowImage();
            gcv_course.hideArrowImage();
            gcv_topic.hideArrowImage();
            gcv_time.hideArrowImage();
            gcv_during.hideArrowImage();
            gcv_content_title.hideArrowImage();
        }

        if (mIsEdit) { // 编辑修改
            // The request is asynchronous. The GetClassInfo branch fills the cells later, and it
            // also resets the mode buttons from the server's islive value.
            getClassInfo(mClid);

            // A live class being edited has no publish button; only save remains.
            if (mIsLiveClass) { // 直播课，是不能马上执行的
                btn_publish.setVisibility(View.GONE);
                btn_type1.setSelected(true);
                btn_type2.setSelected(false);
            }
            else { // 录播没执行，可以继续执行
                btn_type1.setSelected(false);
                btn_type2.setSelected(true);
                btn_publish.setText(getString(R.string.record_now));
                btn_publish.setVisibility(View.VISIBLE);
            }
        }
        else {
            btn_publish.setVisibility(View.VISIBLE);
        }

        gcv_add_support.setVisibility(Validator.isEffective(mClid) ? View.VISIBLE : View.GONE);

        // Removes two temporary image files by fixed names from the external temp directory each
        // time the form opens.
        FileManager.deleteFile(FileManager.getExTmpDirPath() + "homeword.png");
        FileManager.deleteFile(FileManager.getExTmpDirPath() + "assis.png");
    }

    /********************************* dialog **************************************/
    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
        // Dispatches each reply by the DataType that was set when the request was made.
        if (Constant.DataType.GetGradeCategory == dataType) {
            CategorySheetAgent agent = DataProvider.getInstance(mContext)
                    .getCategorySheetAgent((String) result);
            if (!agent.hasError()) {

                List<CategoryInfo> gradeList = ((ListPageAble) agent
                        .getCurData()).getDatas();

                // Marks the current grade in the tree, setting both the group and the matching
                // sub-item, so the dialog opens with it selected. The break only leaves the inner
                // loop; the remaining groups are still scanned.
                String gradeid = gcv_grade.getKeyId();
                if (Validator.isEffective(gradeid)) {// 如果第一次选择了，要显示出来。
                    for (int i = 0; i < gradeList.size(); i++) {
                        CategoryInfo grade = gradeList.get(i);
                        List<CategoryInfo> list = grade.getSubList();
                        if (list != null && list.size() > 0) {
                            for (int j = 0; j < list.size(); j++) {
                                CategoryInfo gradeinfo = list.get(j);
                                if (gradeid.equals(gradeinfo.getId())) {
                                    grade.setSel(true);
                                    gradeinfo.setSel(true);
                                    break;
                                }
                            }
                        }
                    }
                }

                ChooseGradeDialog dialog = new ChooseGradeDialog(mContext,
                        R.style.Dialog_Fullscreen, gradeList, 0);
                dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
                    @Override
                    public void onDialogCallback(boolean hasDoing, Object object) {
                        // If nothing is chosen, the grade is cleared to "" and a toast is shown;
                        // the cells below are reset in either case.
                        String gradeId = "";
                        String gradeStr = "";
                        @SuppressWarnings("unchecked")
                        List<CategoryInfo> list = (List<CategoryInfo>) object;
                        if (list != null && list.size() > 0) {
                            CategoryInfo info = list.get(0);
                            gradeId = info.getId();
                            gradeStr = info.getName();
                        }
                        else {
                            HardWare.ToastShort(mContext, R.string.choose_grade_please);
                        }
                        gcv_grade.setKeyId(gradeId);
                        gcv_grade.setTextValue(gradeStr);
                        if (Validator.isEffective(gradeStr))
                            gcv_grade.setStatue(true);
                        else
                            gcv_grade.setReimd(gcv_grade.getHintValue());

                        // Subject and topic depend on the grade, so any earlier choices are
                        // cleared.
                        gcv_course.setKeyId("");
                        gcv_course.setTextValue("");

                        gcv_topic.setKeyId("");
                        gcv_topic.setTextValue("");

                        // paper or subject
                        if (mIsPaperOrSubject) {
                            // In paper or subject mode the duration is also cleared but marked as
                            // fine, since checkValidate does not require it there.
                            gcv_during.setKeyId("");
                            gcv_during.setTextValue("");
                            gcv_during.setStatue(true);
                        }
                    }
                });
                dialog.show();
                // The dialog title and confirm text are set after show().
                dialog.setTitleStr(getString(R.string.choose_grade_please));
                dialog.setSecoundText(getString(R.string.sure));
            }
        }
        else if (Constant.DataType.GetGradeCourse == dataType) {
            // The subject reply reuses the category parser. The current subject is pre-marked in
            // the flat list.
            CategorySheetAgent agent = DataProvider.getInstance(mContext)
                    .getCategorySheetAgent((String) result);
            List<CategoryInfo> courseList = ((ListPageAble) agent
                    .getCurData()).getDatas();

            if (!agent.hasError()) {
                String Courseid = gcv_course.getKeyId();
                if (Validator.isEffective(Courseid)) {// 如果第一次选择了，要显示出来。
                    for (int i = 0; i < courseList.size(); i++) {
                        CategoryInfo course = courseList.get(i);
                        if (Courseid.equals(course.getId())) {
                            course.setSel(true);
                            break;
                        }
                    }
                }

                ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext,
                        R.style.Dialog_Fullscreen, courseList);
                dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
                    @Override
                    public void onDialogCallback(boolean hasDoing, Object object) {
                        // The dialog returns a single CategoryInfo. Picking a subject clears the
                        // topic, which depends on it.
                        CategoryInfo subject = (CategoryInfo) object;
                        gcv_course.setKeyId(subject.getId());
                        gcv_course.setTextValue(subject.getName());
                        if (Validator.isEffective(subject.getName()))
                            gcv_course.setStatue(true);
                        else
                            gcv_course.setReimd(gcv_course.getHintValue());
                        gcv_topic.setKeyId("");
                        gcv_topic.setTextValue("");

                        // paper or subject
                        if (mIsPaperOrSubject) {
                            gcv_during.setKeyId("");
                            gcv_during.setTextValue("");
                            gcv_during.setStatue(true);
                        }
                    }
                });
                dialog.show();
            }
        }
        else if (Constant.DataType.GetGradeTopic == dataType) {
            // The topic list is handled the same way as subjects, with a single choice.
            CategorySheetAgent agent = DataProvider.getInstance(mContext)
                    .getCategorySheetAgent((String) result);
            List<CategoryInfo> specialList = ((ListPageAble) agent
                    .getCurData()).getDatas();

            if (!agent.hasError()) {
                String topicid = gcv_topic.getKeyId();
                if (Validator.isEffective(topicid)) {// 如果第一次选择了，要显示出来。
                    for (int i = 0; i < specialList.size(); i++) {
                        CategoryInfo topic = specialList.get(i);
                        if (topicid.equals(topic.getId())) {
                            topic.setSel(true);
                            break;
                        }
                    }
                }

                ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext,
                        R.style.Dialog_Fullscreen, specialList);
                dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
                    @Override
                    public void onDialogCallback(boolean hasDoing, Object object) {
                        CategoryInfo special = (CategoryInfo) object;
                        gcv_topic.setKeyId(special.getId());
                        gcv_topic.setTextValue(special.getName());
                        if (Validator.isEffective(special.getName()))
                            gcv_topic.setStatue(true);
                        else
                            gcv_topic.setReimd(gcv_topic.getHintValue());

                    }
                });
                dialog.show();
                dialog.setTitleStr(mContext
                        .getString(R.string.choose_knowledge_point_single));
            }
        }
        else if (Constant.DataType.GetClassType == dataType) {
            ClassTypeInfo during = (ClassTypeInfo) result;
            // An error code of "0" means success. On any other code no dialog is shown and nothing
            // is reported.
            if ("0".equals(during.getErrCode())) {
                List<CategoryInfo> duringlist = during.getSubList();
                String duringid = gcv_during.getKeyId();
                if (Validator.isEffective(duringid)) {// 如果第一次选择了，要显示出来。
                    for (int i = 0; i < duringlist.size(); i++) {
                        CategoryInfo duringinfo = duringlist.get(i);
                        if (duringid.equals(duringinfo.getId())) {
                            duringinfo.setSel(true);
                            break;
                        }
                    }
                }

                ChooseClassDialog dialog = new ChooseClassDialog(mContext,
                        R.style.Dialog_Fullscreen, duringlist);
                dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
                    @Override
                    public void onDialogCallback(boolean hasDoing, Object object) {
                        ClassTypeInfo classType = (ClassTypeInfo) object;
                        gcv_during.setKeyId(classType.getId());
                        // The label joins duration and price with three spaces, for example "45
                        // min" and "30" shows as "45 min   30". Only the duration decides whether
                        // the cell counts as filled.
                        gcv_during.setTextValue(classType.getDur() + "   "
                                + classType.getPrice());
                        if (Validator.isEffective(classType.getDur()))
                            gcv_during.setStatue(true);
                        else
                            gcv_during.setReimd(gcv_during.getHintValue());
                    }
                });
                dialog.show();
            }
        }
        else if (Constant.DataType.PutPreClassEdit == dataType) {
            // Reply to adding a new class. The toast is shown whatever the outcome.
            TeacherClassInfo base = (TeacherClassInfo) result;
            HardWare.ToastShortAndJump(mContext, base);
            if ("0".equals(base.getErrCode())) {

                // 进入教学辅助
                Intent intent = new Intent(mContext, TeachingAssisActivity.class);
                // The new class id comes from the reply, because mClid is empty for a new class.
                intent.putExtra("Clid", base.getId());
                intent.putExtra("IsRecordNow", btn_type2.isSelected()
                        && mOpsState != ClassEditOpsType.RecNow);
                startActivity(intent);

                // Broadcasts a close message; onOtherCallback in this class also reacts to it by
                // finishing with RESULT_OK.
                HardWare.getInstance(mContext).sendMessage(MessageConstant.ACTIVITY_CLOSE);

                finish();
            }
        }
        else if (Constant.DataType.PreClassOperate == dataType) {
            BaseInfo operate = (BaseInfo) result;
            if ("0".equals(operate.getErrCode())) {
                // An edited recorded class opens recording directly unless the last action was
                // RecNow. Example: the save button on an unpublished recorded class sets mOpsState
                // to Save, so the lesson viewer opens with IsRecordNow true. In every other
                // success case a toast is shown instead.
                if (Validator.isEffective(mClid)
                        && mOpsState != ClassEditOpsType.RecNow && !mIsLiveClass) {

                    // 直接录制
                    Intent intent = new Intent(mContext, LessonViewPagerActivity.class);
                    intent.putExtra("Clid", mClid);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("AsRole", 3);
                    intent.putExtra("IsRecordNow", true);
                    startActivity(intent);
                }
                else
                    HardWare.ToastShortAndJump(mContext, operate);

                // On success the screen always closes with RESULT_OK; on failure it stays open
                // with the toast.
                setResult(RESULT_OK);
                finish();
            }
            else
                HardWare.ToastShortAndJump(mContext, operate);
        }
        else if (Constant.DataType.GetProvince == dataType) {
            BaseInfo baseinfo = (BaseInfo) result;

            // 遍历为list<CategoryInfo>
            List<RegionInfo> provincelist = (List<RegionInfo>) baseinfo.getResult();
            if (provincelist != null && provincelist.size() > 0) {
                List<CategoryInfo> list = new ArrayList<CategoryInfo>();
                for (RegionInfo regioninfo : provincelist) {
                    CategoryInfo categoryinfo = new CategoryInfo();
                    categoryinfo.setId(regioninfo.getId());
                    categoryinfo.setName(regioninfo.getName());
                    list.add(categoryinfo);
                }

                ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext,
                        R.style.Dialog_Fullscreen, list);
                dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

                    @Override
                    public void onDialogCallback(boolean hasDoing, Object object) {
                        CategoryInfo subject = (CategoryInfo) object;
                        gcv_province.setKeyId(subject.getId());
                        gcv_province.setTextValue(subject.getName());
                        if (Validator.isEffective(subject.getName()))
                            gcv_province.setStatue(true);
                        else
                            gcv_province.setReimd(gcv_province.getHintValue());
                    }
                });
                dialog.show();
                dialog.setTitleStr(getString(R.string.choose_please));
            }
        }
        else if (Constant.DataType.GetClassInfo == dataType) {
            // Fills the form for an edit. Any part the server leaves null keeps its current value,
            // including prefill from the intent.
            TeacherClassInfo classInfo = (TeacherClassInfo) result;
            if ("0".equals(classInfo.getErrCode())) {
                CategoryInfo grade = classInfo.getGrade();
                CategoryInfo course = classInfo.getCourse();
                CategoryInfo topic = classInfo.getTopicInfo();
                ClassTypeInfo classType = classInfo.getClassType();
                if (grade != null) {
                    gcv_grade.setKeyId(grade.getId());
                    gcv_grade.setTextValue(grade.getName());
                    gcv_course.setVisibility(View.VISIBLE);
                }
                if (course != null) {
                    gcv_course.setKeyId(course.getId());
                    gcv_course.setTextValue(course.getName());
                    gcv_topic.setVisibility(View.VISIBLE);
                }
                if (topic != null) {
                    gcv_topic.setKeyId(topic.getId());
                    gcv_topic.setTextValue(topic.getName());
                }
                if (classType != null) {
                    gcv_during.setKeyId(classType.getId());
                    gcv_during.setTextValue(classType.getShowName());
                }

                if (mIsPublished) {
                    gcv_during.hideArrowImage();
                }

                // islive equal to 1 means live. The two buttons are set to opposite values, so
                // exactly one stays selected.
                btn_type1.setSelected(1 == classInfo.islive());
                btn_type2.setSelected(1 != classInfo.islive());

                et_content.setText(classInfo.getIntro());

                // The start time shown is the server's value for this class; selectedTime is left
                // untouched.
                gcv_time.setTextValue(classInfo.getYjstime());
            }
            else
                HardWare.ToastShortAndJump(mContext, classInfo);
        }
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
        // Ends this screen with RESULT_OK when a close message arrives.
        if (MessageConstant.ACTIVITY_CLOSE == what) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected boolean showDialog(Message msg) {
        // Returns true only when arg1 is 1303, the same number used in putClassAdd's request key.
        if (1303 == msg.arg1)
            return true;
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        // Returns true for 1303 and also for 1322; every other value returns false.
        if (1303 == msg.arg1 || 1322 == msg.arg1)
            return true;
        return false;
    }

    /********************************* Utility *************************************/

    private void getProvince() {
        // Each request follows one pattern. MapKey is mKey joined with a number by "@", DataType
        // routes the reply to a branch of onSearchFinised, and Callback is this screen's handler.
        MapCache mapArgs = new MapCache();
        String key = mKey + "@" + 1158;
        mapArgs.put("MapKey", key);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("DataType", Constant.DataType.GetProvince);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    private void getGradeCategory(int type) {
        MapCache mapArgs = new MapCache();
        String key = mKey + "@" + 1060;
        mapArgs.put("MapKey", key);
        mapArgs.put("DataType", Constant.DataType.GetGradeCategory);
        mapArgs.put("type", type);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    private void getGradeCourse(String grid) {
        // The grade id is sent as a JSON array string holding one element, for example grid "3"
        // becomes ["3"].
        JSONArray array = new JSONArray();
        array.add(grid);

        MapCache mapArgs = new MapCache();
        String key = mKey + "@" + 1061;
        mapArgs.put("MapKey", key);
        mapArgs.put("DataType", Constant.DataType.GetGradeCourse);
        mapArgs.put("type", 2);
        mapArgs.put("grids", array.toJSONString());
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    private void getGradeTopic(String grid, String coid) {
        MapCache mapArgs = new MapCache();
        String key = mKey + "@" + 1064;
        mapArgs.put("MapKey", key);
        mapArgs.put("DataType", Constant.DataType.GetGradeTopic);
        mapArgs.put("grid", grid);
        mapArgs.put("coid", coid);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    private void getClassType(String utlid, String type) {
        MapCache mapArgs = new MapCache();
        String key = mKey + "@" + 1062;
        mapArgs.put("MapKey", key);
        mapArgs.put("DataType", Constant.DataType.GetClassType);
        mapArgs.put("utlid", utlid);
        // In recorded mode the list is narrowed with islive "0". In live mode islive is left out.
        if (btn_type2.isSelected())// 录播的过滤取录播的数据
            mapArgs.put("islive", "0");
        mapArgs.put("type", DataConverter.parseInt(type));
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    private void putClassAdd(Map<String, Object> map) {
        MapCache mapArgs = new MapCache();
        // This number matches the arg1 checked in showDialog and closeDialog.
        String key = mKey + "@" + 1303;
        mapArgs.put("MapKey", key);
        mapArgs.put("DataType", Constant.DataType.PutPreClassEdit);
        mapArgs.put("map", map);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    private void putPreClassOperate(int operateType, String clid,
            Map<String, Object> map) {
        MapCache mapArgs = new MapCache();
        String key = mKey + "@" + 1304;
        mapArgs.put("MapKey", key);
        mapArgs.put("DataType", Constant.DataType.PreClassOperate);
        mapArgs.put("operatetype", operateType);
        mapArgs.put("clid", clid);
        mapArgs.put("map", map);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    private void getClassInfo(String clid) {
        MapCache mapArgs = new MapCache();
        String key = mKey + "@" + 1340;
        mapArgs.put("MapKey", key);
        mapArgs.put("DataType", Constant.DataType.GetClassInfo);
        mapArgs.put("clid", clid);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * Assigned in setListener and null before that. It is protected, so subclasses can attach or
     * detach the same listener.
     */
    protected View.OnClickListener clickTimeListener;

}

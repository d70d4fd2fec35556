/*
 * Shows a form where a teacher sets up an exam paper: name, year, area, grade, subject, paper type
 * and school. The form is then sent to create or save the paper. Every fetch posts a RequireData
 * message to the application handler, with mHandler as the callback. Each reply arrives in
 * onSearchFinised under a numeric data type: 1470 fills the form and the year and type lists, 1060
 * loads the grade tree, 1061 opens the subject picker, and 472 answers a create or save. Each
 * picker cell keeps the chosen item's id in its id key and its label as text, and validation reads
 * only the id keys. ppid switches the screen into edit mode, where any change enables the title
 * bar save action. isSave tells a save reply apart from a start reply, so only a start reply moves
 * on to the next screen.
 */
package com.evdeto.user.teacher;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.exam.ExamDepotListActivity;
import com.evdeto.exam.info.PaperAddInfo;
import com.evdeto.exam.info.PreUploadCategory;
import com.evdeto.exam.info.PrepaperAddInfo;
import com.evdeto.exam.info.PrepaperAddInfo.PrepaperBaseInfo;
import com.evdeto.exam.info.SmallSubjectInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.ChooseGradeDialog;
import com.evdeto.user.ChooseSubjectDialog;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog.OnGenDialogCallback;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.SetExamDialog;
import com.zenvitor.library.commom.component.SmartTextWatcher;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbers 1060, 1061, 1470 and 472 appear twice: as the suffix of the MapKey built for each
 * request, and as the case labels in onSearchFinised that handle its reply.
 */
public class SetExamIndexActivity extends GenFragmentActivity {

    public interface Paperops {
        int Publish = 1;
        int Save = 2;
    }

    private EditText et_name;
    /**
     * Picker cells: setIdKey stores the chosen item's id and setTextValue its label; the
     * required-field checks and every request read only the id keys.
     */
    private GenCellSimpleView gcsv_year;
    private GenCellSimpleView gcsv_area;
    private GenCellSimpleView gcsv_grade;
    private GenCellSimpleView gcsv_subject;
    private GenCellSimpleView gcsv_type;
    private EditText et_school;
    private Button btn_start;
    /**
     * Replaced by the subject list from a successful 472 reply; an empty list shows a
     * SetExamDialog instead of opening SetExamContentActivity.
     */
    private List<SmallSubjectInfo> smallSubjectList;
    /**
     * One progress dialog shared by every request; cancelling it finishes the activity.
     */
    private ProgressDialog pd_dialog;

    /**
     * Id of the paper being edited; null or empty for a new paper until a successful 472 reply
     * supplies one; whether it is effective decides edit mode in init and whether picker changes
     * enable the save action.
     */
    private String ppid;
    /**
     * Reply of the 1470 request; the year and type pickers open only when its error code is "0",
     * otherwise they show progress and request it again.
     */
    private PrepaperAddInfo mPrepaperAddInfo;
    private PreUploadCategory mPreCategory;
    /**
     * Set from a SubjectType message in onOtherCallback and forwarded as the subjectType extra;
     * the value 11 routes to ExamDepotListActivity instead of SetExamContentActivity.
     */
    private int mSubjectType;

    /**
     * Two-level grade tree from the 1060 reply, with top-level categories each holding a sublist
     * of grades; empty until that reply succeeds, which makes the grade cell request it again.
     */
    private List<CategoryInfo> gradeList;
    /**
     * True only from a save tap in the title bar until its 472 reply is handled, so that reply
     * toasts success instead of opening the next screen; reset at the end of every 472 reply.
     */
    private boolean isSave;

    @Override
    protected int getLayoutResID() {
        return R.layout.set_local_exam;
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Built before the first requests so they can show it; cancelling with back finishes the
        // screen rather than leaving a half-loaded form.
        pd_dialog = new ProgressDialog(this);
        pd_dialog.setMessage(HardWare.getString(mContext, R.string.waiting_));
        pd_dialog.setCancelable(true);
        pd_dialog.setCanceledOnTouchOutside(false);
        pd_dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        // ppid may be absent for a new paper; the 1470 request is still sent with it, because its
        // reply also carries the year and type lists the pickers need.
        ppid = intent.getStringExtra("ppid");
        // The dialog was just created, so this branch always runs once; both replies dismiss the
        // same dialog, whichever arrives first.
        if (pd_dialog != null && !pd_dialog.isShowing()) {
            pd_dialog.show();
            getPrepaperadd(ppid);
            getGradeCategory();
        }
    }

    @Override
    protected View findViews() {
        // The two lists are created here so later code can call size and isEmpty before any reply
        // arrives; the method returns null for the content view.
        et_name = (EditText) findViewById(R.id.et_name);
        gcsv_year = (GenCellSimpleView) findViewById(R.id.gcsv_year);
        gcsv_area = (GenCellSimpleView) findViewById(R.id.gcsv_area);
        gcsv_grade = (GenCellSimpleView) findViewById(R.id.gcsv_grade);
        gcsv_subject = (GenCellSimpleView) findViewById(R.id.gcsv_subject);
        gcsv_type = (GenCellSimpleView) findViewById(R.id.gcsv_papertype);
        et_school = (EditText) findViewById(R.id.et_school);
        btn_start = (Button) findViewById(R.id.btn_start);
        smallSubjectList = new ArrayList<>();
        gradeList = new ArrayList<>();
        return null;
    }

    @Override
    protected void setListener() {
        // The left title bar button and the back key both finish with RESULT_OK and an empty
        // intent.
        tb_titlebar.setLeftOperationClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        // Each text field gets two watchers: a SmartTextWatcher with its own numeric argument, and
        // a textChangeTextwacher that enables the save action after any edit, including text set
        // by code.
        et_name.addTextChangedListener(new SmartTextWatcher(mContext, et_name, 30));
        et_school.addTextChangedListener(new SmartTextWatcher(mContext, et_school, 12));
        et_name.addTextChangedListener(new textChangeTextwacher());
        et_school.addTextChangedListener(new textChangeTextwacher());
        gcsv_year.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The year picker needs a successful 1470 reply; otherwise the tap only shows
                // progress and requests it again, and the user must tap once more after it
                // arrives.
                if (mPrepaperAddInfo != null && "0".equals(mPrepaperAddInfo.getErrCode())) {
                    ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen,
                            mPrepaperAddInfo.getYearlist());
                    // In edit mode, marks only the year whose id equals the cell's id key as
                    // selected, so the dialog opens on the current choice; this calls equals on
                    // the cell's id key, so that key must not be null here.
                    if (Validator.isEffective(ppid)) {
                        for (int i = 0; i < mPrepaperAddInfo.getYearlist().size(); i++) {
                            if (gcsv_year.getIdKey().equals(mPrepaperAddInfo.getYearlist().get(i).getId())) {
                                mPrepaperAddInfo.getYearlist().get(i).setSel(true);
                            } else {
                                mPrepaperAddInfo.getYearlist().get(i).setSel(false);
                            }
                        }
                    }
                    dialog.setOnDialogCallback(new OnGenDialogCallback() {

                        @Override
                        public void onDialogCallback(boolean hasDoing, Object object) {
                            CategoryInfo subject = (CategoryInfo) object;
                            // Enables save only in edit mode and only when the picked year differs
                            // from the current one.
                            if (Validator.isEffective(ppid) && !(gcsv_year.getIdKey().equals(subject.getId()))) {
                                tb_titlebar.setRightEnableTextColor(true);

                                tb_titlebar.setRightOperateEnable(true);
                            }
                            String oldYearId = gcsv_year.getIdKey();
                            String newYearId = subject.getId();
                            // Colours the save text whenever an earlier year existed and changed,
                            // even without ppid; enabling the action itself is left to the check
                            // above.
                            if (Validator.isEffective(oldYearId) && !oldYearId.equals(newYearId)) {
                                tb_titlebar.setRightEnableTextColor(true);
                            }
                            gcsv_year.setIdKey(subject.getId());
                            gcsv_year.setTextValue(subject.getName());

                        }
                    });
                    dialog.show();
                    dialog.setTitleStr("请选择年份");
                } else {
                    if (pd_dialog != null && !pd_dialog.isShowing()) {
                        pd_dialog.show();
                    }
                    getPrepaperadd(ppid);
                }

            }
        });
        gcsv_area.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Area comes from CitySettingsActivity with EndType 0; the chosen region returns
                // through onActivityResult under the SelecteCity request code.
                Intent intent = new Intent(mContext, CitySettingsActivity.class);
                intent.putExtra("EndType", 0);
                startActivityForResult(intent, Constant.CommonIntent.SelecteCity);
            }
        });

        gcsv_grade.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Grades are available only after a successful 1060 reply; if none are loaded, the
                // tap requests them again without showing progress and opens nothing.
                if (gradeList != null && !gradeList.isEmpty()) {

                    ChooseGradeDialog dialog = new ChooseGradeDialog(mContext, R.style.Dialog_Fullscreen, gradeList, 0);
                    // Clears the selected flag on every parent and child, then marks the parent
                    // and child whose child id equals the cell's id key; if several match, the
                    // last one wins, and if none match, nothing stays selected. Example: tree
                    // [A:[g1,g2], B:[g7]] with id key g7 selects B and g7.
                    if (Validator.isEffective(ppid)) {
                        CategoryInfo cleft = null, cright = null;
                        for (int i = 0; i < gradeList.size(); i++) {
                            List<CategoryInfo> sublist = gradeList.get(i).getSubList();
                            gradeList.get(i).setSel(false);
                            for (int j = 0; j < sublist.size(); j++) {
                                CategoryInfo grade = sublist.get(j);
                                grade.setSel(false);
                                if (grade.getId().equals(gcsv_grade.getIdKey())) {
                                    cleft = gradeList.get(i);
                                    cright = grade;
                                }
                            }
                        }
                        if (cleft != null) {
                            cleft.setSel(true);
                        }
                        if (cright != null) {
                            cright.setSel(true);
                        }
                    }
                    dialog.setOnDialogCallback(new OnGenDialogCallback() {

                        @Override
                        public void onDialogCallback(boolean hasDoing, Object object) {
                            // The dialog returns a list whose first item is the chosen grade. An
                            // empty list shows a toast and clears the grade id to "". The subject
                            // is reset in both cases because courses are fetched per grade.
                            String gradeId = "", gradeStr = "";
                            String oldGrid = gcsv_grade.getIdKey();
                            List<CategoryInfo> list = (List<CategoryInfo>) object;
                            if (list != null && list.size() > 0) {
                                CategoryInfo info = list.get(0);
                                gradeId = info.getId();
                                gradeStr = info.getName();
                                if (Validator.isEffective(oldGrid) && !oldGrid.equals(gradeId)) {
                                    tb_titlebar.setRightOperateEnable(true);
                                    tb_titlebar.setRightEnableTextColor(true);
                                }
                            } else {
                                HardWare.ToastShort(mContext, R.string.choose_grade_please);
                            }
                            gcsv_grade.setIdKey(gradeId);
                            gcsv_grade.setTextValue(gradeStr);
                            gcsv_subject.setIdKey("");
                            gcsv_subject.setTextValue(getString(R.string.choose_please));
                        }
                    });
                    dialog.show();
                    dialog.setTitleStr(getString(R.string.choose_grade_please));
                } else {
                    getGradeCategory();
                }
            }
        });
        gcsv_subject.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A grade must be chosen first; each tap sends a fresh 1061 request for that
                // grade's courses, and the picker opens from the reply rather than here.
                String grid = gcsv_grade.getIdKey();
                if (Validator.isEffective(grid)) {
                    getGradeCourse(grid);
                } else {
                    HardWare.ToastShort(mContext, "请先选择年级");
                }
            }
        });
        gcsv_type.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Paper type requires a grade, then a subject; after that it follows the same
                // pattern as the year picker, using the type list from the 1470 reply.
                String grid = gcsv_grade.getIdKey();
                if (!Validator.isEffective(grid)) {
                    HardWare.ToastShort(mContext, "请先选择年级");
                } else {
                    String coid = gcsv_subject.getIdKey();
                    if (!Validator.isEffective(coid)) {
                        HardWare.ToastShort(mContext, "请先选择学科");
                    } else {
                        if (mPrepaperAddInfo != null && "0".equals(mPrepaperAddInfo.getErrCode())) {

                            ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen,
                                    mPrepaperAddInfo.getTypelist());
                            if (Validator.isEffective(ppid)) {
                                for (int i = 0; i < mPrepaperAddInfo.getTypelist().size(); i++) {
                                    if (gcsv_type.getIdKey().equals(mPrepaperAddInfo.getTypelist().get(i).getId())) {
                                        mPrepaperAddInfo.getTypelist().get(i).setSel(true);
                                    } else {
                                        mPrepaperAddInfo.getTypelist().get(i).setSel(false);
                                    }
                                }
                            }
                            dialog.setOnDialogCallback(new OnGenDialogCallback() {

                                @Override
                                public void onDialogCallback(boolean hasDoing, Object object) {
                                    CategoryInfo subject = (CategoryInfo) object;
                                    String oldTid = gcsv_type.getIdKey();
                                    String newTid = subject.getId();
                                    // Enables save in edit mode when the type id changes; this
                                    // calls equals on the old id key, so that key must not be null
                                    // here.
                                    if (Validator.isEffective(ppid) && !oldTid.equals(newTid)) {
                                        tb_titlebar.setRightOperateEnable(true);
                                        tb_titlebar.setRightEnableTextColor(true);
                                    }
                                    gcsv_type.setIdKey(subject.getId());
                                    gcsv_type.setTextValue(subject.getName());
                                }
                            });
                            dialog.show();
                        } else {
                            if (pd_dialog != null && !pd_dialog.isShowing()) {
                                pd_dialog.show();
                            }
                            getPrepaperadd(ppid);
                        }
                    }
                }
            }
        });

        btn_start.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckValidateAndStart();
            }
        });
    }

    /**
     * Checks required fields in order: name, year, area, grade, subject and type. The first one
     * missing shows a toast and stops; school is optional. A missing name toasts the field's hint
     * text.
     */
    private void CheckValidateAndStart() {
        String name = et_name.getText().toString();
        if (!Validator.isEffective(name)) {
            HardWare.ToastShort(mContext, et_name.getHint().toString());
            return;
        } else if (!Validator.isEffective(gcsv_year.getIdKey())) {
            HardWare.ToastShort(mContext, "请选择年份");
            return;
        } else if (!Validator.isEffective(gcsv_area.getIdKey())) {
            HardWare.ToastShort(mContext, "请选择地区");
            return;
        } else if (!Validator.isEffective(gcsv_grade.getIdKey())) {
            HardWare.ToastShort(mContext, "请选择年级");
            return;
        } else if (!Validator.isEffective(gcsv_subject.getIdKey())) {
            HardWare.ToastShort(mContext, "请选择学科");
            return;
        } else if (!Validator.isEffective(gcsv_type.getIdKey())) {
            HardWare.ToastShort(mContext, "请选择试卷类型");
            return;
        }
        // Disabled until the 472 reply re-enables it, so repeated taps cannot send duplicate
        // create requests while one is pending.
        btn_start.setEnabled(false);
        // isSave stays false on this path, so a successful reply moves on to the content editor or
        // the subject-type dialog; name and school are sent trimmed.
        getPaperadd(ppid, gcsv_year.getIdKey(), gcsv_area.getIdKey(), gcsv_grade.getIdKey(), gcsv_subject.getIdKey(),
                gcsv_type.getIdKey(), et_name.getText().toString().trim(), et_school.getText().toString().trim());

    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Accepts only the city picker's result with RESULT_OK and data; other request codes fall
        // through to the base class only.
        if (arg0 == Constant.CommonIntent.SelecteCity && arg1 == RESULT_OK && arg2 != null) {
            String ctid = arg2.getStringExtra("RegionId");
            String cityName = arg2.getStringExtra("RegionName");
            String totalName = arg2.getStringExtra("TotalName");

            if (GenConstant.DEBUG) {
                Log.d(TAG, "id : " + ctid + " name : " + cityName + " totalName : " + totalName);
            }
            // In edit mode a different region id enables save; this calls equals on the old area
            // id key, so that key must not be null here.
            if (Validator.isEffective(ppid)) {
                String oldCityId = gcsv_area.getIdKey();
                String newCityId = ctid;
                if (!oldCityId.equals(newCityId)) {
                    tb_titlebar.setRightEnableTextColor(true);
                    tb_titlebar.setRightOperateEnable(true);
                }
            }
            // The region is also stored in GenConfigure, and a later 1470 reply fills the area
            // cell from there rather than from the server.
            GenConfigure.setSelectedCityId(mContext, ctid);
            GenConfigure.setSelectedCityName(mContext, cityName);
            gcsv_area.setIdKey(ctid);
            gcsv_area.setTextValue(cityName);
        }
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.i_want_setquestion));
        // Edit mode: the start button changes to the continue-edit look and a save action is added
        // to the title bar, starting disabled until a change is made.
        if (Validator.isEffective(ppid)) {
            btn_start.setBackgroundResource(R.drawable.bg_re_r5_c1_c10);
            btn_start.setText(getString(R.string.continu_edit));
            tb_titlebar.setRightOperation("保存", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String name = et_name.getText().toString();
                    if (!Validator.isEffective(name)) {
                        HardWare.ToastShort(mContext, et_name.getHint().toString());
                        return;
                    } else if (!Validator.isEffective(gcsv_year.getIdKey())) {
                        HardWare.ToastShort(mContext, "请选择年份");
                        return;
                    } else if (!Validator.isEffective(gcsv_area.getIdKey())) {
                        HardWare.ToastShort(mContext, "请选择地区");
                        return;
                    } else if (!Validator.isEffective(gcsv_grade.getIdKey())) {
                        HardWare.ToastShort(mContext, "请选择年级");
                        return;
                    } else if (!Validator.isEffective(gcsv_subject.getIdKey())) {
                        HardWare.ToastShort(mContext, "请选择学科");
                        return;
                    } else if (!Validator.isEffective(gcsv_type.getIdKey())) {
                        HardWare.ToastShort(mContext, "请选择试卷类型");
                        return;
                    }
                    // Progress is shown before the request; the 472 reply dismisses it.
                    if (pd_dialog != null && !pd_dialog.isShowing()) {
                        pd_dialog.show();
                    }
                    if (Validator.isEffective(gcsv_grade.getIdKey()) && Validator.isEffective(gcsv_subject.getIdKey()) && Validator.isEffective((et_name.getText().toString()))) {
                        // isSave is set before sending, so the 472 reply only marks the save done
                        // and does not navigate.
                        isSave = true;
                        getPaperadd(ppid, gcsv_year.getIdKey(), gcsv_area.getIdKey(), gcsv_grade.getIdKey(), gcsv_subject.getIdKey(), gcsv_type.getIdKey(), et_name.getText().toString().trim(), et_school.getText().toString().trim());
                    }
                }
            });
            tb_titlebar.setRightOperateEnable(false);
            tb_titlebar.setRightEnableTextColor(false);
        } else {
            btn_start.setBackgroundResource(R.drawable.bg_re_r5_c16_c21);
            btn_start.setText(getString(R.string.start_set_exam));
        }
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
        // ACTIVITY_CLOSE finishes the screen; the checks below still run for the same message.
        if (MessageConstant.ACTIVITY_CLOSE == what) {
            finish();
        }
        // result carries an Integer subject type. Type 11 opens ExamDepotListActivity with setExam
        // and typeid; every other value opens SetExamContentActivity with tid, subjectType and
        // school. Both titles join grade label, subject label and a fixed suffix; for example
        // "Grade 3" and "Math" give "Grade 3Math" plus the suffix.
        if (MessageConstant.SubjectType == what) {
            mSubjectType = (Integer) result;
            int subjectType = mSubjectType;
            if (subjectType == 11) {
                Intent intent = new Intent(mContext, ExamDepotListActivity.class);
                intent.putExtra("ppid", ppid);
                intent.putExtra("setExam", true);
                intent.putExtra("year", gcsv_year.getTextValue());
                intent.putExtra("yid", gcsv_year.getIdKey());
                intent.putExtra("grid", gcsv_grade.getIdKey());
                intent.putExtra("coid", gcsv_subject.getIdKey());
                intent.putExtra("type", gcsv_type.getTextValue());
                intent.putExtra("typeid", gcsv_type.getIdKey());
                intent.putExtra("title", gcsv_grade.getTextValue() + gcsv_subject.getTextValue() + "题库");
                intent.putExtra("name", et_name.getText().toString());
                startActivity(intent);

            } else {
                // 其他
                Intent intent = new Intent(mContext, SetExamContentActivity.class);
                intent.putExtra("ppid", ppid);
                intent.putExtra("subjectType", mSubjectType);
                intent.putExtra("yid", gcsv_year.getIdKey());
                intent.putExtra("year", gcsv_year.getTextValue());
                intent.putExtra("grid", gcsv_grade.getIdKey());
                intent.putExtra("coid", gcsv_subject.getIdKey());
                intent.putExtra("type", gcsv_type.getTextValue());
                intent.putExtra("tid", gcsv_type.getIdKey());
                intent.putExtra("name", et_name.getText().toString().trim());
                intent.putExtra("title", gcsv_grade.getTextValue() + gcsv_subject.getTextValue() + "题库");
                intent.putExtra("school", et_school.getText().toString().trim());
                startActivity(intent);
            }

        } else if (MessageConstant.NotifyDataSetChanged == what && Constant.ChangedType.closeSetExam == arg1) {
            finish();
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

    /**
     * dataType is the same number that was appended to the MapKey when the request was sent, so
     * each case handles exactly one request kind.
     */
    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
        switch (dataType) {
            // Grade tree reply: on success it replaces gradeList and pre-marks the parent and
            // child matching the current grade; the break leaves only the inner sublist, so other
            // parents are still scanned. On error the old list is kept.
            case 1060:
                pd_dialog.dismiss();
                CategorySheetAgent agent = DataProvider.getInstance(mContext)
                        .getCategorySheetAgent((String) result);
                if (!agent.hasError()) {
                    gradeList = ((ListPageAble) agent.getCurData()).getDatas();
                    String gradeid = gcsv_grade.getIdKey();
                    if (Validator.isEffective(gradeid)) {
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
                }
                break;
            // Course reply for the grade sent in getGradeCourse: marks the current subject, if it
            // is present, and opens the subject picker directly from here.
            case 1061:
                pd_dialog.dismiss();
                CategorySheetAgent agent1 = DataProvider.getInstance(mContext)
                        .getCategorySheetAgent((String) result);
                List<CategoryInfo> courseList = ((ListPageAble) agent1.getCurData()).getDatas();
                if (!agent1.hasError()) {
                    String Courseid = gcsv_subject.getIdKey();
                    if (Validator.isEffective(Courseid)) {
                        for (int i = 0; i < courseList.size(); i++) {
                            CategoryInfo course = courseList.get(i);
                            if (Courseid.equals(course.getId())) {
                                course.setSel(true);
                                break;
                            }
                        }
                    }
                    ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen,
                            courseList);

                    dialog.setOnDialogCallback(new OnGenDialogCallback() {

                        @Override
                        public void onDialogCallback(boolean hasDoing, Object object) {
                            CategoryInfo subject = (CategoryInfo) object;
                            String oldSid = gcsv_subject.getIdKey();
                            String newSid = subject.getId();
                            // In edit mode a different subject id enables save; this calls equals
                            // on the old subject id key, so that key must not be null here.
                            if (Validator.isEffective(ppid) && !(oldSid.equals(newSid))) {
                                tb_titlebar.setRightEnableTextColor(true);

                                tb_titlebar.setRightOperateEnable(true);
                            }
                            gcsv_subject.setIdKey(subject.getId());
                            gcsv_subject.setTextValue(subject.getName());

                        }
                    });
                    dialog.show();
                }
                break;
            // Prepaper reply: on error code "0" it fills the form from the paper's base info; on
            // failure it toasts the server message or a generic network error, and the progress
            // dialog is dismissed either way.
            case 1470:
                mPrepaperAddInfo = (PrepaperAddInfo) result;
                if ("0".equals(mPrepaperAddInfo.getErrCode())) {
                    if (mPrepaperAddInfo != null) {
                        mPrepaperBaseInfo = mPrepaperAddInfo.getpInfo();
                        if (mPrepaperBaseInfo != null) {
                            // name
                            if (Validator.isEffective(mPrepaperBaseInfo.getName())) {
                                et_name.setText(mPrepaperBaseInfo.getName());
                            }
                            // year
                            CategoryInfo mCategoryInfoYear = mPrepaperBaseInfo.getYear();
                            if (Validator.isEffective(mCategoryInfoYear.getName())) {
                                gcsv_year.setTextValue(mCategoryInfoYear.getName());
                                gcsv_year.setIdKey(mCategoryInfoYear.getId());
                            }
                            // area
                            gcsv_area.setTextValue(GenConfigure.getSelectedCityName(mContext));
                            gcsv_area.setIdKey(GenConfigure.getSelectedCityId(mContext));
                            // grade
                            CategoryInfo mCategoryInfoGrade = mPrepaperBaseInfo.getGrade();
                            if (Validator.isEffective(mCategoryInfoGrade.getName())) {
                                gcsv_grade.setTextValue(mCategoryInfoGrade.getName());
                                gcsv_grade.setIdKey(mCategoryInfoGrade.getId());
                            }
                            // subject
                            CategoryInfo mCategoryInfoSubject = mPrepaperBaseInfo.getCourse();
                            if (Validator.isEffective(mCategoryInfoSubject.getName())) {
                                gcsv_subject.setTextValue(mCategoryInfoSubject.getName());
                                gcsv_subject.setIdKey(mCategoryInfoSubject.getId());
                            }
                            // type
                            CategoryInfo mCategoryInfoType = mPrepaperBaseInfo.getType();
                            if (Validator.isEffective(mCategoryInfoType.getName())) {
                                gcsv_type.setTextValue(mCategoryInfoType.getName());
                                // The type cell's id key is the numeric type turned into a string,
                                // not the category id; for example type 3 becomes "3", and that
                                // string is later sent as tid.
                                gcsv_type.setIdKey(String.valueOf(mCategoryInfoType.getType()));
                            }
                            // school
                            if (Validator.isEffective(mPrepaperBaseInfo.getSchool())) {
                                et_school.setText(mPrepaperBaseInfo.getSchool());
                            }
                            // Must come after the setText calls above, because those trigger
                            // textChangeTextwacher, which would otherwise leave save enabled for
                            // an unchanged form.
                            tb_titlebar.setRightEnableTextColor(false);
                            tb_titlebar.setRightOperateEnable(false);
                        }
                    }
                } else {
                    if (Validator.isEffective(mPrepaperAddInfo.getMsg())) {
                        HardWare.ToastShort(mContext, mPrepaperAddInfo.getMsg());
                    } else {
                        HardWare.ToastShort(mContext, R.string.netserver_exeception);
                    }
                }
                pd_dialog.dismiss();
                break;

            // Create or save reply: re-enables the start button whatever the result. On success it
            // adopts the returned ppid, so later saves target the same paper, and switches to
            // edit-mode looks with the same save action init registers.
            case 472:
                pd_dialog.dismiss();
                btn_start.setEnabled(true);
                PaperAddInfo mPaperAddInfo = (PaperAddInfo) result;
                if ("0".equals(mPaperAddInfo.getErrCode())) {
                    if (mPaperAddInfo != null) {
                        smallSubjectList = mPaperAddInfo.getSubjectList();
                        ppid = mPaperAddInfo.getPpid();
                        btn_start.setBackgroundResource(R.drawable.bg_re_r5_c1_c10);
                        btn_start.setText(getString(R.string.continu_edit));
                        tb_titlebar.setRightOperation("保存", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String name = et_name.getText().toString();
                                if (!Validator.isEffective(name)) {
                                    HardWare.ToastShort(mContext, et_name.getHint().toString());
                                    return;
                                } else if (!Validator.isEffective(gcsv_year.getIdKey())) {
                                    HardWare.ToastShort(mContext, "请选择年份");
                                    return;
                                } else if (!Validator.isEffective(gcsv_area.getIdKey())) {
                                    HardWare.ToastShort(mContext, "请选择地区");
                                    return;
                                } else if (!Validator.isEffective(gcsv_grade.getIdKey())) {
                                    HardWare.ToastShort(mContext, "请选择年级");
                                    return;
                                } else if (!Validator.isEffective(gcsv_subject.getIdKey())) {
                                    HardWare.ToastShort(mContext, "请选择学科");
                                    return;
                                } else if (!Validator.isEffective(gcsv_type.getIdKey())) {
                                    HardWare.ToastShort(mContext, "请选择试卷类型");
                                    return;
                                }
                                if (pd_dialog != null && !pd_dialog.isShowing()) {
                                    pd_dialog.show();
                                }
                                if (Validator.isEffective(gcsv_grade.getIdKey()) && Validator.isEffective(gcsv_subject.getIdKey()) && Validator.isEffective((et_name.getText().toString()))) {
                                    isSave = true;
                                    getPaperadd(ppid, gcsv_year.getIdKey(), gcsv_area.getIdKey(), gcsv_grade.getIdKey(), gcsv_subject.getIdKey(), gcsv_type.getIdKey(), et_name.getText().toString().trim(), et_school.getText().toString().trim());
                                }
                            }
                        });
                        tb_titlebar.setRightOperateEnable(false);
                        tb_titlebar.setRightEnableTextColor(false);
                        // A start tap with no small subjects yet shows a SetExamDialog given
                        // mHandler. With existing subjects, the content editor opens directly,
                        // using the current mSubjectType.
                        if (!isSave) {
                            if (smallSubjectList.size() == 0) {
                                SetExamDialog dialog = new SetExamDialog(mHandler, mContext, R.style.Dialog_Fullscreen, 0);
                                dialog.show();
                                dialog.setCanceledOnTouchOutside(true);
                            } else {
                                Intent intent = new Intent(mContext, SetExamContentActivity.class);
                                intent.putExtra("ppid", ppid);
                                intent.putExtra("subjectType", mSubjectType);
                                intent.putExtra("yid", gcsv_year.getIdKey());
                                intent.putExtra("year", gcsv_year.getTextValue());
                                intent.putExtra("grid", gcsv_grade.getIdKey());
                                intent.putExtra("coid", gcsv_subject.getIdKey());
                                intent.putExtra("type", gcsv_type.getTextValue());
                                intent.putExtra("tid", gcsv_type.getIdKey());
                                intent.putExtra("name", et_name.getText().toString().trim());
                                intent.putExtra("title", gcsv_grade.getTextValue() + gcsv_subject.getTextValue()
                                        + "题库");
                                intent.putExtra("school", et_school.getText().toString().trim());
                                startActivity(intent);
                            }
                        } else {
                            tb_titlebar.setRightEnableTextColor(false);
                            tb_titlebar.setRightOperateEnable(false);
                            HardWare.ToastLong(mContext, R.string.save_success);
                        }
                    }
                } else {
                    if (Validator.isEffective(mPaperAddInfo.getMsg())) {
                        HardWare.ToastShort(mContext, mPaperAddInfo.getMsg());
                    } else {
                        HardWare.ToastShort(mContext, R.string.netserver_exeception);
                    }
                }
                // Cleared after every 472 reply, success or failure, so the next start tap
                // navigates again.
                isSave = false;
                break;
        }
    }

    /**
     * Asks the application handler for the grade tree with type 0; the reply comes back to
     * onSearchFinised as case 1060 through mHandler.
     */
    private void getGradeCategory() {
        if (GenConstant.DEBUG) {
            Log.d(TAG, "geGradetCategory start");
        }
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1060);
        mapArgs.put("DataType", Constant.DataType.GetGradeCategory);
        mapArgs.put("type", 0);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    private void getGradeCourse(String grid) {
        if (GenConstant.DEBUG) {
            Log.d(TAG, "getGradeCourse start");
        }
        // The grade id is sent as a one-element JSON array string; for example grid "12" becomes
        // ["12"].
        JSONArray array = new JSONArray();
        array.add(grid);
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1061);
        mapArgs.put("DataType", Constant.DataType.GetGradeCourse);
        mapArgs.put("type", 2);
        mapArgs.put("grids", array.toJSONString());
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * Sends ppid as given, possibly null for a new paper; the reply is handled as case 1470.
     */
    private void getPrepaperadd(String ppid) {
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1470);
        mapArgs.put("DataType", Constant.DataType.GetPrepaperadd);
        mapArgs.put("ppid", ppid);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * Sends the create or save request; the area id is sent under the key jprid, and ppid is empty
     * or null for a new paper. The reply is handled as case 472.
     */
    public void getPaperadd(String ppid, String yid, String jprid, String grid, String coid, String tid, String name,
                             String school) {
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 472);
        mapArgs.put("DataType", 472);
        mapArgs.put("ppid", ppid);
        mapArgs.put("yid", yid);
        mapArgs.put("jprid", jprid);
        mapArgs.put("grid", grid);
        mapArgs.put("tid", tid);
        mapArgs.put("coid", coid);
        mapArgs.put("name", name);
        mapArgs.put("school", school);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The back key mirrors the left title bar button, finishing with RESULT_OK; other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Marks the form dirty: any change to a watched field, including text set by code, enables the
     * save action and its text colour.
     */
    public class textChangeTextwacher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            tb_titlebar.setRightOperateEnable(true);
            tb_titlebar.setRightEnableTextColor(true);
        }

    }

    /**
     * Base info of the paper from the last successful 1470 reply, read only while filling the form
     * there.
     */
    PrepaperBaseInfo mPrepaperBaseInfo;
}

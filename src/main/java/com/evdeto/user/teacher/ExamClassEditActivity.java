/*
 * Adapts the class edit screen for exam classes, where the topic row holds a chosen paper. Picking
 * a topic opens SetPaperClassListActivity with the grade and course ids; its result sets mCtid to
 * "5" or "6" with the matching id. The duration row then requests class types for that choice, and
 * the live and record buttons switch the time field between pickable and fixed. The four click
 * handlers set here are attached only when the class is neither published nor being edited.
 */
package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evdeto.R;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.util.List;

public class ExamClassEditActivity extends ClassEditActivity {
    
    List<ClassTypeInfo> mSubjectList, mPaperList;
    
    @Override
    protected void init() {
        super.init();
        gcv_topic.initView("*", 0, getString(R.string.exam_special), false, getString(R.string.choose_please), "",
                R.drawable.icon_jiantou_right);
        mIsPaperOrSubject = true;
    }
    
    @Override
    protected void setListener() {
        super.setListener();
        if (!mIsPublished && !mIsEdit) {
            gcv_topic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String grid = gcv_grade.getKeyId();
                    String coid = gcv_course.getKeyId();
                    // Grade is checked before course, so when both are missing only the grade
                    // prompt shows.
                    if (!Validator.isEffective(grid)) {
                        HardWare.ToastShort(mContext, "请先选择年级");
                    } else if (!Validator.isEffective(coid)) {
                        HardWare.ToastShort(mContext, "请先选择学科");
                    }else {
                        Intent intent = new Intent(mContext, SetPaperClassListActivity.class);
                        intent.putExtra("grid", grid);
                        intent.putExtra("coid", coid);
                        // The chosen paper comes back in onActivityResult under the same request
                        // code.
                        startActivityForResult(intent, Constant.CommonIntent.SetClassPaperId);
                    }
                }
            });
        }
        if (!mIsPublished && !mIsEdit) {
            gcv_during.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String epid = gcv_topic.getKeyId();
                    // The topic's key id comes from onActivityResult or from loaded class info.
                    // With mCtid "5" the paper id is sent; with any other value, type "6" is sent
                    // with an empty ppid.
                    if (Validator.isEffective(epid)) {
                        if (mCtid.equals("5")) {
                            getClassType(mUtlid,"5",epid);
                        } else {
                            getClassType(mUtlid,"6","");
                        }
                    } else {
                        HardWare.ToastShort(mContext, "请先选择试卷！");
                    }
                }
            });
        }
        if (!mIsPublished && !mIsEdit) {
            btn_type1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Acts only when this button is not already selected; btn_type2's selection is
                    // then inverted.
                    if (!btn_type1.isSelected()) {
                        btn_type1.setSelected(!btn_type1.isSelected());
                        btn_type2.setSelected(!btn_type2.isSelected() ? true : false);
                        tv_alert.setText(getString(R.string.live_lesson_intro));
                        btn_publish.setText(getString(R.string.publish));
                        // The live type makes time selectable again and restores the earlier
                        // choice, else leaves it empty.
                        gcv_time.setTextValue("");
                        gcv_time.setOnClickListener(clickTimeListener);
                        if (Validator.isEffective(selectedTime)) {
                            gcv_time.setTextValue(selectedTime);
                        } else {
                            gcv_time.setTextValue("");
                        }
                        // The duration choice is cleared because getClassType builds its request
                        // differently depending on whether record mode is selected.
                        gcv_during.setKeyId("");
                        gcv_during.setTextValue("");
                    }
                }
            });
        }
        if (!mIsPublished && !mIsEdit) {
            btn_type2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!btn_type2.isSelected()) {
                        // Mirrors the live handler: both buttons' selection is inverted. The time
                        // is then fixed to VeDate.getCurDayTime with its arrow hidden and its
                        // click listener removed, so it can't be changed.
                        btn_type1.setSelected(!btn_type1.isSelected());
                        btn_type2.setSelected(!btn_type2.isSelected() ? true : false);
                        tv_alert.setText(getString(R.string.record_lesson_intro));
                        btn_publish.setText(getString(R.string.record_now));
                        gcv_time.setTextValue("");
                        String curDate = VeDate.getCurDayTime();
                        gcv_time.hideArrowImage();
                        gcv_time.setTextValue(curDate);
                        gcv_time.setOnClickListener(null);
                        gcv_time.setReimd("");
                        gcv_during.setKeyId("");
                        gcv_during.setTextValue("");
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Constant.CommonIntent.SetClassPaperId == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            // The returned type defaults to 1 when absent. Type 1 maps to mCtid "5" and stores the
            // id in mPpid; any other type maps to "6" and stores it in mPsid. For example, type 2
            // gives mCtid "6" with the id in mPsid.
            mCtid = ""+data.getIntExtra("type", 1);
            String epid = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            if (mCtid.equals("1")) {
                mCtid = "5";
                mPpid = epid;
            } else {
                mCtid = "6";
                mPsid = epid;
            }
            gcv_topic.setKeyId(epid);
            gcv_topic.setTextValue(name);
            gcv_topic.setStatue(true);
            String topic = getString(R.string.exam_special);
            // Topics of type "6" use the from_ label instead of exam_special.
            if (mCtid.equals("6")) {
                topic = getString(R.string.from_);
            }
            gcv_topic.setTextKey(topic);
            // A new topic invalidates any earlier duration choice, since those class types were
            // requested for the previous id.
            gcv_during.setKeyId("");
            gcv_during.setTextValue("");
        }
    }
    
    @Override
    protected void onSearchFinised(int dataType, int status, Object result){
        // Both branches call super first. GetClassInfo results then also fill the topic row from
        // the class's paper when the error code is "0".
        if (Constant.DataType.GetClassInfo == dataType) {
            super.onSearchFinised(dataType, status, result);
            TeacherClassInfo classInfo = ((TeacherClassInfo) result);
            if ("0".equals(classInfo.getErrCode())) {
                PaperInfo paper = classInfo.getPager();
                if (null != paper) {
                    gcv_topic.setKeyId(paper.getPpid());
                    gcv_topic.setTextValue(paper.getName());
                }
            }
        } else {
            super.onSearchFinised(dataType, status, result);
        }
    }
    
    /**
     * Builds a request map and posts it to the application handler; the reply is routed to
     * mHandler under the GetClassType data type.
     */
    private void getClassType(String utlid,String type,String ppid) {
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1062);
        mapArgs.put("DataType", Constant.DataType.GetClassType);
        mapArgs.put("utlid", utlid);
        // islive "0" is added only in record mode; in live mode the key is absent.
        if (btn_type2.isSelected()) {
            mapArgs.put("islive", "0");
        }
        // type is sent as an int parsed from the string argument, which the duration handler
        // passes as 5 or 6.
        mapArgs.put("type", DataConverter.parseInt(type));
        mapArgs.put("ppid", ppid);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
        
    }
}

/*
 * Models the result of a photo question search and fills it from a JSON reply through the static
 * parser. The parser lets BaseInfo read the shared fields, then copies the scalar keys. It turns
 * each element of "standard" into a PaperInfo, plus an SmlSubjectAnswertInfo when the element
 * carries "smlsubject", and wraps "student" in a StudentAnswerInfo. Release calls the base Release
 * and then releases every entry of both lists.
 */
package com.evdeto.question.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SmlSubjectAnswertInfo;
import com.evdeto.exam.info.StudentAnswerInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PhotoAnswerInfo extends ImageAble {
    /**
     * type   类型; 1-拍照搜题有已绑定老师; 2-拍照搜题无已绑定老师; 3-拍照搜题超出可用题数; 4-拍照搜题结果为空
     */
    private int type;
    // 搜索到的文章（此参数只有在type=1或2时，才会生效；两个或以上均表示搜题成功）
    private int standardCount;
    // 在该学校上课的已绑定老师的文章（此参数只有在type=1或2时，才会生效；两个或以上均表示搜题成功）
    private int studentCount;
    // 标准文章为空提示信息（此参数只有在type=4时，才会生效）
    private String standardNomsg;
    // 批阅作业为空提示信息（此参数只有在type=4时，才会生效）
    private String studentNomsg;
    // 是否有当前班级的文章结果
    private int hasClass;

    /**
     * Backs the overridden getPsid and setPsid below instead of the base class accessors; the
     * parser fills it from the "psid" key.
     */
    private String psid;
    /*
     *标准答案
     */
    private List<PaperInfo> paperList;
    /**
     * Gets one entry only for each element of "standard" that has a "smlsubject" key, so it can be
     * shorter than paperList and its indices need not match. For three elements where only the
     * second has "smlsubject", paperList holds 3 entries and this list holds 1.
     */
    private List<SmlSubjectAnswertInfo> subjectAnswerList;
    /*
     * 批阅作业
     */
    private StudentAnswerInfo studentAnswerInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStandardCount() {
        return standardCount;
    }

    public void setStandardCount(int standardCount) {
        this.standardCount = standardCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public String getStandardNomsg() {
        return standardNomsg;
    }

    public void setStandardNomsg(String standardNomsg) {
        this.standardNomsg = standardNomsg;
    }

    public String getStudentNomsg() {
        return studentNomsg;
    }

    public void setStudentNomsg(String studentNomsg) {
        this.studentNomsg = studentNomsg;
    }

    public int getHasClass() {
        return hasClass;
    }

    public void setHasClass(int hasClass) {
        this.hasClass = hasClass;
    }

    @Override
    public String getPsid() {
        return psid;
    }

    @Override
    public void setPsid(String psid) {
        this.psid = psid;
    }

    public List<PaperInfo> getPaperList() {
        return paperList;
    }

    public void setPaperList(List<PaperInfo> paperList) {
        this.paperList = paperList;
    }

    public List<SmlSubjectAnswertInfo> getSubjectAnswerList() {
        return subjectAnswerList;
    }

    public void setSubjectAnswerList(List<SmlSubjectAnswertInfo> subjectAnswerList) {
        this.subjectAnswerList = subjectAnswerList;
    }

    public StudentAnswerInfo getStudentAnswerInfo() {
        return studentAnswerInfo;
    }

    public void setStudentAnswerInfo(StudentAnswerInfo studentAnswerInfo) {
        this.studentAnswerInfo = studentAnswerInfo;
    }

    /**
     * Fills info in place and returns true only when every step ran without an exception. It
     * returns false at once for a non-effective string or a null info. An exception part way
     * returns false and leaves info partly filled.
     */
    public static boolean parser(String jsonstr, PhotoAnswerInfo info) {
        boolean result = false;
        if (!Validator.isEffective(jsonstr) || null == info) {
            return result;
        }

        try {
            // The base fields are read first from the same string; the keys below are then read on
            // top of them.
            BaseInfo.parser(jsonstr, info);
            JSONObject jobj = JSONObject.parseObject(jsonstr);

            // Every key is optional. A missing key leaves the field as it was, which is 0 or null
            // on a fresh object.
            if (jobj.has("type")) {
                info.setType(jobj.getInt("type"));
            }
            if (jobj.has("standard_count")) {
                info.setStandardCount(jobj.getInt("standard_count"));
            }
            if (jobj.has("student_count")) {
                info.setStudentCount(jobj.getInt("student_count"));
            }
            if (jobj.has("standard_nomsg")) {
                info.setStandardNomsg(jobj.getString("standard_nomsg"));
            }
            if (jobj.has("student_nomsg")) {
                info.setStudentNomsg(jobj.getString("student_nomsg"));
            }
            if (jobj.has("hasclass")) {
                info.setHasClass(jobj.getInt("hasclass"));
            }
            if (jobj.has("psid")) {
                info.setPsid(jobj.getString("psid"));
            }
            if (jobj.has("standard")) {
                // Each element is parsed from its string form into its own objects; the two lists
                // are built fresh and replace any earlier ones, even when the array is empty.
                JSONArray array = jobj.getJSONArray("standard");
                List<PaperInfo> paperList = new ArrayList<>();
                List<SmlSubjectAnswertInfo> subList = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = JSONObject.parseObject(array.getString(i));
                    PaperInfo paperinfo = new PaperInfo();
                    // "paper" is a nested object parsed into paperinfo. When the element also has
                    // "grid" or "coid", the whole element is parsed into the same object
                    // afterwards, so its top-level values are applied after those of "paper". An
                    // element with both keys is parsed twice.
                    if (obj.has("paper")) {
                        PaperInfo.parser(obj.getString("paper"), paperinfo);
                    }
                    if (obj.has("grid")) {
                        PaperInfo.parser(array.getString(i), paperinfo);
                    }
                    if (obj.has("coid")) {
                        PaperInfo.parser(array.getString(i), paperinfo);
                    }
                    // Every element adds a PaperInfo, even one with none of the three keys, so
                    // paperList always has one entry per array element.
                    paperList.add(paperinfo);
                    if (obj.has("smlsubject")) {
                        SmlSubjectAnswertInfo smlSubjectAnswertInfo = new SmlSubjectAnswertInfo();
                        SmlSubjectAnswertInfo.parser(obj.getString("smlsubject"), smlSubjectAnswertInfo);
                        subList.add(smlSubjectAnswertInfo);
                    }
                }
                info.setPaperList(paperList);
                info.setSubjectAnswerList(subList);
            }
            // The student part is parsed from the nested object's string into a new
            // StudentAnswerInfo, which replaces any earlier one.
            if (jobj.has("student")) {
                StudentAnswerInfo studentAnswerInfo = new StudentAnswerInfo();
                StudentAnswerInfo.parser(jobj.getString("student"), studentAnswerInfo);
                info.setStudentAnswerInfo(studentAnswerInfo);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void Release() {
        super.Release();
        // Both lists may be null when the reply had no "standard" key, hence the null checks
        // before looping.
        if (subjectAnswerList != null && subjectAnswerList.size() > 0) {
            for (SmlSubjectAnswertInfo info : subjectAnswerList) {
                info.Release();
            }
        }
        if (paperList != null && paperList.size() > 0) {
            for (PaperInfo info : paperList) {
                info.Release();
            }
        }
    }
}

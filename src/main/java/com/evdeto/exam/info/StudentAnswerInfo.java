/*
 * Collects a student's answers for review: a hint, a list of groups, and, for each entry in
 * "answerlist", a paper and optionally the answered small question. The static parser builds all
 * of this from one JSON string. It hands each nested object to CategoryInfo.parser,
 * PaperInfo.parser or SmlSubjectAnswertInfo.parser.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class StudentAnswerInfo {
    // paper
    private String hint;
    /**
     * One CategoryInfo per element of "grouplist", each parsed from that element's JSON.
     */
    private List<CategoryInfo> grouplist;
    /**
     * Holds exactly one PaperInfo per "answerlist" entry, so its indices follow the answer list.
     */
    private List<PaperInfo> paperList; // 试卷
    // smlsubject
    private List<SmlSubjectAnswertInfo> subjectAnswerList; // 小题集合

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public List<CategoryInfo> getGrouplist() {
        return grouplist;
    }

    public void setGrouplist(List<CategoryInfo> grouplist) {
        this.grouplist = grouplist;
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

    /**
     * bl starts false and becomes true only after every present key has been processed. An invalid
     * string, a null info or any exception therefore returns false, though an exception still
     * leaves earlier setters applied.
     */
    public static boolean parser(String jString, StudentAnswerInfo info) {
        boolean bl = false;
        if (Validator.isEffective(jString) && null != info) {
            try {
                JSONObject object = JSONObject.parseObject(jString);
                if (object.has("hint")) {
                    info.setHint(object.getString("hint"));
                }
                if(object.has("grouplist")){
                    JSONArray array = object.getJSONArray("grouplist");
                    List<CategoryInfo> itemList = new ArrayList<CategoryInfo>();
                    CategoryInfo cateInfo;
                    for (int i = 0; i < array.size(); i++) {
                        cateInfo = new CategoryInfo();
                        CategoryInfo.parser(array.optString(i), cateInfo);
                        itemList.add(cateInfo);
                    }
                    info.setGrouplist(itemList);
                }

                if(object.has("answerlist")){
                    JSONArray answerlist = object.getJSONArray("answerlist");
                    List<PaperInfo> paperList = new ArrayList<PaperInfo>(); // 试卷集合
                    List<SmlSubjectAnswertInfo> subjectAnswerList = new ArrayList<SmlSubjectAnswertInfo>(); // 小题集合
                    for (int i = 0; i < answerlist.size(); i++) {
                        JSONObject answerObj = JSONObject.parseObject(answerlist.getString(i));
                        PaperInfo paper = new PaperInfo();
                        // The same PaperInfo may be parsed up to three times. It is parsed first
                        // from the nested "paper" object, then from the whole answer entry when
                        // that entry carries "grid" and again when it carries "coid", so
                        // entry-level keys are applied after the nested ones.
                        if (answerObj.has("paper")) {
                            PaperInfo.parser(answerObj.getString("paper"), paper);
                        }
                        if (answerObj.has("grid")) {
                            PaperInfo.parser(answerlist.getString(i), paper);
                        }
                        if (answerObj.has("coid")) {
                            PaperInfo.parser(answerlist.getString(i), paper);
                        }
                        // The paper is added even when none of the three keys is present, leaving
                        // an empty PaperInfo at that index.
                        paperList.add(paper); // 试卷赋值
                        // Subjects are added only for entries with "smlsubject", so the two lists
                        // can differ in length. With three entries and "smlsubject" only on the
                        // first and third, there are three papers but two subjects, and subject
                        // index 1 belongs to paper index 2.
                        if (answerObj.has("smlsubject")) {
                            SmlSubjectAnswertInfo subject = new SmlSubjectAnswertInfo();
                            SmlSubjectAnswertInfo.parser(answerObj.getString("smlsubject"), subject);
                            subjectAnswerList.add(subject);
                        }                        
                    }
                    info.setPaperList(paperList);
                    info.setSubjectAnswerList(subjectAnswerList);
                }
                
                bl = true;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return bl;
    }
}

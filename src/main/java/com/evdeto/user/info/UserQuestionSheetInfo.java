/*
 * Extends a question list sheet with two counts, kept as the strings the server sends. Its parser
 * runs the parent parser on the same data before reading qcount and acount.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.question.info.QuestionListItemSheetInfo;
import com.zenvitor.library.util.Validator;

public class UserQuestionSheetInfo extends QuestionListItemSheetInfo {

    private String acount;
    private String qcount;

    public String getAcount() {
        return acount;
    }

    public void setAcount(String acount) {
        this.acount = acount;
    }

    public String getQcount() {
        return qcount;
    }

    public void setQcount(String qcount) {
        this.qcount = qcount;
    }

    /**
     * Returns false when data is not effective, sheet is null or parsing throws. A missing count
     * key leaves that field as it was.
     */
    public static boolean parser(String data, UserQuestionSheetInfo sheet) {
        boolean isParsed = false;
        if (Validator.isEffective(data) && sheet != null) {
            try {
                QuestionListItemSheetInfo.parser(data, sheet);
                JSONObject json = JSONObject.parseObject(data);
                if (json.has("qcount")) {
                    sheet.setQcount(json.getString("qcount"));
                }
                if (json.has("acount")) {
                    sheet.setAcount(json.getString("acount"));
                }
                isParsed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isParsed;
    }

}

/*
 * Parses a category sheet response. BaseInfo.parser fills the common fields, then each element of
 * the column array becomes an ExamCategoryInfo in the sheet's object list.
 */
package com.evdeto.question.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.exam.info.ExamCategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class QuestionCategorySheetInfo extends ListPageAble<ExamCategoryInfo> {

    public static boolean parser(String json, QuestionCategorySheetInfo sheet) {
        boolean result = false;
        // Returns false without touching the sheet when json isn't effective or sheet is null.
        if (!Validator.isEffective(json) || null == sheet) {
            return result;
        }
        try {
            BaseInfo.parser(json, sheet);
            JSONObject obj = JSONObject.parseObject(json);
            if (obj.has("column")) {
                JSONArray array = obj.getJSONArray("column");
                List<ExamCategoryInfo> list = new ArrayList<ExamCategoryInfo>();
                for (int i = 0; i < array.size(); i++) {
                    ExamCategoryInfo info = new ExamCategoryInfo();
                    // The element's own parse result is ignored, so an entry that fails to parse
                    // is still added, with whatever fields it got.
                    ExamCategoryInfo.parser(array.getString(i), info);
                    list.add(info);
                }
                sheet.setObjects(list);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Parses a teacher-side response holding grades and levels into two lists of categories. The grade
 * array is parsed element by element and then flattened: the sub-lists of all grades are joined in
 * order into one course list. The grade entries themselves are not kept. Levels are stored as
 * parsed.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端获取课程列表以及科目列表
 */
public class TeacherCategoryInfo extends ListPageAble<CategoryInfo> {

    private List<CategoryInfo> gradeCourseList;
    private List<CategoryInfo> levelList;

    public List<CategoryInfo> getGradeCourseList() {
        return gradeCourseList;
    }

    public void setGradeCourseList(List<CategoryInfo> gradeCourseList) {
        this.gradeCourseList = gradeCourseList;
    }

    public List<CategoryInfo> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<CategoryInfo> levelList) {
        this.levelList = levelList;
    }

    public static boolean parser(String result, TeacherCategoryInfo info) {
        boolean ret = false;
        if (!Validator.isEffective(result) || info == null) {
            return ret;
        }

        // This call sits outside the try block, so an exception it throws reaches the caller
        // instead of becoming a false result.
        BaseInfo.parser(result, info);

        JSONArray array;
        List<CategoryInfo> categoryInfos;
        try {
            JSONObject jsonParser = JSONObject.parseObject(result);
            if (jsonParser.has("gradelist")) {
                array = jsonParser.getJSONArray("gradelist");
                categoryInfos = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    CategoryInfo categoryInfo = new CategoryInfo();
                    CategoryInfo.parser(array.getString(i), categoryInfo);
                    categoryInfos.add(categoryInfo);
                }
                if (categoryInfos != null) {
                    List<CategoryInfo> gradeCourseList = new ArrayList<>();
                    // For example, two grades with three and two courses give a five-entry list:
                    // the first grade's three courses, then the second grade's two.
                    for (int i = 0; i < categoryInfos.size(); i++) {
                        gradeCourseList.addAll(categoryInfos.get(i)
                                .getSubList());
                    }
                    info.setGradeCourseList(gradeCourseList);
                }
            }

            // The array and list variables are reused, but a new list is built here, so the level
            // list shares no entries with the grade list.
            if (jsonParser.has("levellist")) {
                array = jsonParser.getJSONArray("levellist");
                categoryInfos = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    CategoryInfo categoryInfo = new CategoryInfo();
                    CategoryInfo.parser(array.getString(i), categoryInfo);
                    categoryInfos.add(categoryInfo);
                }
                info.setLevelList(categoryInfos);
            }

            // True means no exception occurred. A missing key simply leaves the related list
            // unchanged.
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}

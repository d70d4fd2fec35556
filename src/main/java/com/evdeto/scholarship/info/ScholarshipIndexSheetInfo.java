/*
 * Holds one page of a scholarship ranking list, with its title, date, paging numbers, a course
 * category list and one image built from a user's avatar URL. parser fills a caller-supplied sheet
 * from a JSON string. It runs the base parse first, reads each known key only when present, and
 * builds the ranking entries and course categories through their own parsers. Release frees the
 * base list, the image and each category.
 */
package com.evdeto.scholarship.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ScholarshipIndexSheetInfo extends ListPageAble<ScholarshipIndexInfo> {
    /**
     * Starts as an empty list so getCatList never returns null unless setCatList is given null.
     */
    private List<CategoryInfo> catList = new ArrayList<CategoryInfo>();
    private ImageAble imgable;
    private String title;
    private String date;

    public List<CategoryInfo> getCatList() {
        return catList;
    }

    public void setCatList(List<CategoryInfo> catList) {
        this.catList = catList;
    }


    public ImageAble getImgable() {
        return imgable;
    }

    /**
     * Takes a URL rather than an ImageAble and wraps it in a new ImageAble each time, replacing
     * any earlier one.
     */
    public void setImgable(String url) {
        ImageAble img = new ImageAble();
        img.setImageUrl(url);
        imgable = img;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns true only when the JSON is effective, the sheet is non-null and parsing throws
     * nothing; fields set before a failure stay set on the sheet.
     */
    public static boolean parser(String json, ScholarshipIndexSheetInfo sheet) {
        boolean result = false;
        if (Validator.isEffective(json) && null != sheet) {
            try {
                // The base parse runs first, so the keys read below overwrite anything it set
                // under the same names.
                BaseInfo.parser(json, sheet);
                JSONObject obj = JSONObject.parseObject(json);
                if (obj.has("title")) {
                    sheet.setTitle(obj.getString("title"));
                }
                // page and pages are stored as the sheet's remote paging state, so a caller can
                // compare them to decide whether more pages exist.
                if (obj.has("page")) { // 当前页
                    int page = obj.optInt("page");
                    sheet.setCurRemotePage(page);
                }
                if (obj.has("pages")) {
                    int pagesize = obj.optInt("pages");
                    sheet.setRemoteTotalPageNum(pagesize);
                }
                if (obj.has("date")) {
                    sheet.setDate(obj.getString("date"));
                }
                if (obj.has("list")) {
                    JSONArray array = obj.getJSONArray("list");
                    List<ScholarshipIndexInfo> list = new ArrayList<ScholarshipIndexInfo>();
                    for (int i = 0; i < array.size(); i++) {
                        ScholarshipIndexInfo info = new ScholarshipIndexInfo();
                        ScholarshipIndexInfo.parser(array.getString(i), info);
                        list.add(info);
                        // The sheet image is replaced for every entry that has a user, so it ends
                        // up holding the avatar URL of the last such entry in the list.
                        UserInfo uinfo = info.getUserInfo();
                        if (uinfo != null) {
                            sheet.setImgable(uinfo.getImageUrl());
                        }
                    }
                    // The objects are replaced only when a list key is present, so a response
                    // without one leaves the previous entries in place.
                    sheet.setObjects(list);
                }
                if (obj.has("course")) {
                    JSONArray array = obj.getJSONArray("course");
                    List<CategoryInfo> list = new ArrayList<CategoryInfo>();
                    for (int i = 0; i < array.size(); i++) {
                        CategoryInfo info = new CategoryInfo();
                        CategoryInfo.parser(array.getString(i), info);
                        list.add(info);
                    }
                    sheet.setCatList(list);
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void Release() {
        super.Release();
        if (null != imgable) {
            imgable.Release();
        }
        if (null != catList) {
            for (int i = 0; i < catList.size(); i++) {
                catList.get(i).Release();
            }
        }
    }
}

/*
 * Parses a pre-order response: the common base fields, a coupon string, and an optional list of
 * categories, each parsed by CategoryInfo.parser. The coupon accessors override those of BaseInfo
 * and keep the value in this class's own field.
 */
package com.evdeto.teacher.info;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PreorderInfo extends BaseInfo {
    private String ccoupons;
    private List<CategoryInfo> list;

    @Override
    public String getCcoupons() {
        return ccoupons;
    }

    @Override
    public void setCcoupons(String ccoupons) {
        this.ccoupons = ccoupons;
    }

    public List<CategoryInfo> getList() {
        return list;
    }

    public void setList(List<CategoryInfo> list) {
        this.list = list;
    }

    public static boolean parser(String result, PreorderInfo info) {
        boolean ret = false;
        if (!Validator.isEffective(result) || info == null) {
            return ret;
        }
        try {
            // Base fields are parsed first, so the debug log below prints the point value from
            // this same response.
            BaseInfo.parser(result, info);
            JSONObject jsonParser = JSONObject.parseObject(result);

            // Logging runs only while GenConstant.DEBUG is true and does not change the result.
            if (GenConstant.DEBUG) {
                Log.e("jb", info.getPoint());
            }
            if (jsonParser.has("ccoupons")) {
                info.setCcoupons(jsonParser.optString("ccoupons"));
            }

            if (jsonParser.has("list")) {
                // A new list replaces any earlier one. Each element is added even if its own parse
                // fails, so the list size matches the array size.
                List<CategoryInfo> categoryInfos = new ArrayList<>();
                JSONArray array = jsonParser.getJSONArray("list");
                for (int i = 0; i < array.size(); i++) {
                    CategoryInfo categoryInfo = new CategoryInfo();
                    CategoryInfo.parser(array.getString(i), categoryInfo);
                    categoryInfos.add(categoryInfo);
                }
                info.setList(categoryInfos);
            }

            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}

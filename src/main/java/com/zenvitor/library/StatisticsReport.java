/*
 * Represents one user-action record for statistics upload, with helpers that serialize a batch to
 * a JSON array string and read the errcode of a server reply. The constructors fill the user id,
 * dist, version string and city from configuration. Callers set the action, objects and times
 * afterward.
 */
package com.zenvitor.library;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;

import java.util.List;

public class StatisticsReport {

    public String urid;     //用户id
    public long id;         //本地生成的id
    public String action;   //操作类型
    public String stime;    //开始时间
    public String dobj;
    public String etime;    //结束时间
    public String dist;
    public String repv;     //当前版本号
    public String city;
    public String iobj;

    private void init(Context app,String cityId) {
        // The creation time in milliseconds doubles as the local id, so two reports made in the
        // same millisecond share an id.
        id = System.currentTimeMillis();
        action = "";
        dobj = "";
        iobj = "";
        stime = "";
        etime = "";
        urid = GenConfigure.getUserId(app);
        dist = GenConstant.dist;
        repv = "4.9.0";
        city = cityId;
    }

    public StatisticsReport(Context app) {
        String cityId = GenConfigure.getSelectedCityId(app);
        init(app,cityId);
    }

    public StatisticsReport(Context app, String cityId) {
        init(app,cityId);
    }

    public static int parseResult(String data) {
        // 255 stays the result when data cannot be parsed or has no errcode.
        int statusCode = 255;
        try {
            JSONObject infos = JSONObject.parseObject(data);
            if (infos.has("errcode")) {
                statusCode = infos.getInt("errcode");
            }

        } catch (Exception e) {
        }
        return statusCode;
    }

    /**
     * Each entry holds only action, dobj, iobj, stime and etime. urid, id, dist, repv and city are
     * not written. An empty list gives an empty array string, while a null list or any failure
     * prints a stack trace and returns null.
     */
    public static String makeJsonArray(List<StatisticsReport> list) {
        String requestData = null;
        try {
            JSONObject mJsonObject = null;
            JSONArray dataArray = new JSONArray();
            int len = list.size();
            for (int i = 0; i < len; i++) {

                StatisticsReport item = list.get(i);
                mJsonObject = new JSONObject();
                mJsonObject.put("action", item.action);
                mJsonObject.put("dobj", item.dobj);
                mJsonObject.put("iobj", item.iobj);
                mJsonObject.put("stime", item.stime);
                mJsonObject.put("etime", item.etime);
                dataArray.put(mJsonObject);
            }
            requestData = dataArray.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return requestData;
    }

}

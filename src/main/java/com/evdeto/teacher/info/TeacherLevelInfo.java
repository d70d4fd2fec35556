/*
 * Holds one teacher level as a tree node: id, name and child levels. parser fills a node from a
 * JSON object and calls itself for every entry of the list array, so nesting of any depth becomes
 * nested subList entries.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class TeacherLevelInfo extends BaseInfo {
    
    private String id;
    
    private String name;
    
    /**
     * Starts empty, so a node whose JSON has no list still returns a non-null list unless
     * setSubList replaces it.
     */
    private List<TeacherLevelInfo> subList = new ArrayList<TeacherLevelInfo>();

    public List<TeacherLevelInfo> getSubList() {
        return subList;
    }

    public void setSubList(List<TeacherLevelInfo> subList) {
        this.subList = subList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public static boolean parser(String json, TeacherLevelInfo info) {
        boolean result = false;
        if (null == json || null == info) {
            return result;
        }
        try {
            JSONObject obj = JSONObject.parseObject(json);
            // Each key is optional; a missing key leaves the field's current value, and the id
            // comes from utlid.
            if (obj.has("utlid"))
            {
                info.setId(obj.getString("utlid"));
            }
            if (obj.has("name"))
            {
                info.setName(obj.getString("name"));
            } 
            if (obj.has("list"))
            {
                JSONArray array = obj.getJSONArray("list");
                List<TeacherLevelInfo> list = new ArrayList<TeacherLevelInfo>();
                for (int i=0; i<array.size();i++) {
                    TeacherLevelInfo cinfo = new TeacherLevelInfo();
                    // The child's success flag is ignored, so a child that fails to parse is still
                    // appended.
                    parser(array.getString(i), cinfo);
                    list.add(cinfo);
                }
                info.setSubList(list);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Holds a list of push tag strings and fills it from a JSON string. The static parser first lets
 * BaseInfo.parser read the shared fields into the same object, then copies every entry of the
 * "list" array into a new list.
 */
package com.evdeto.xiaomipush;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PushTagInfo extends BaseInfo {


    private List<String> PushTag;  //推送的tag标签


    public List<String> getPushTag() {
        return PushTag;
    }


    public void setPushTag(List<String> pushTag) {
        PushTag = pushTag;
    }


    /**
     * Returns false without touching DATA when data fails Validator.isEffective or DATA is null,
     * and also when any exception is printed during parsing. When "list" is absent, the tag list
     * keeps its previous value but true is still returned.
     */
    public static boolean parser(String data, PushTagInfo DATA) {
        boolean ret = false;
        if (!Validator.isEffective(data) || (DATA == null)) {
            return ret;
        }
        try {
            BaseInfo.parser(data, DATA);
            JSONObject infos = JSONObject.parseObject(data);
            if (infos.has("list")) {
                JSONArray mArray = infos.getJSONArray("list");
                List<String> tags = new ArrayList<String>();
                for (int i = 0; i < mArray.size(); i++) {
                    String str = mArray.getString(i);
                    tags.add(str);
                }
                DATA.setPushTag(tags);
            }


            ret = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


}

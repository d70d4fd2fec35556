/*
 * Models one entry of a question detail list: an id, the author as a UserInfo, and one
 * QuestionDescInfo. The parser copies the author's image URL onto this object, so a list can show
 * the avatar straight from the entry. The satisfied flag is never read from this entry's JSON; the
 * sheet parser sets it from its own value.
 */
package com.evdeto.question.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class QuestionDetailInfo extends ImageAble {
    private String id;
    private boolean satisfyed;
    private UserInfo uInfo;
    private QuestionDescInfo qInfo;

    /**
     * Both parts are created up front, so the getters return objects even when the JSON lacks
     * "user", "answer" or "question".
     */
    public QuestionDetailInfo() {
        uInfo = new UserInfo();
        qInfo = new QuestionDescInfo();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSatisfyed() {
        return satisfyed;
    }

    public void setSatisfyed(boolean satisfy) {
        this.satisfyed = satisfy;
    }

    public QuestionDescInfo getqInfo() {
        return qInfo;
    }

    public void setqInfo(QuestionDescInfo qInfo) {
        this.qInfo = qInfo;
    }

    public UserInfo getuInfo() {
        return uInfo;
    }

    public void setuInfo(UserInfo uInfo) {
        this.uInfo = uInfo;
    }

    public static boolean parser(String jsonstr, QuestionDetailInfo sheet) {
        boolean result = false;
        if (!Validator.isEffective(jsonstr) || null == sheet) {
            return result;
        }

        try {
            BaseInfo.parser(jsonstr, sheet);
            JSONObject jobj = JSONObject.parseObject(jsonstr);

            if (jobj.has("qqid")) {
                sheet.setId(jobj.getString("qqid"));
            }

            if (jobj.has("user")) {
                UserInfo uinfo = new UserInfo();
                UserInfo.parser(jobj.getString("user"), uinfo);
                sheet.setuInfo(uinfo);
                // The author's image becomes this entry's image.
                sheet.setImageUrl(uinfo.getImageUrl(), true);// 设置图片
            }

            // "answer" and "question" both fill qInfo. When both are present, "question" is parsed
            // last and its result is the one kept.
            if (jobj.has("answer")) {// 获取回答信息
                QuestionDescInfo qinfo = new QuestionDescInfo();
                QuestionDescInfo.parser(jobj.getString("answer"), qinfo);
                sheet.setqInfo(qinfo);
            }
            if (jobj.has("question")) {// 获取提问信息
                QuestionDescInfo qinfo = new QuestionDescInfo();
                QuestionDescInfo.parser(jobj.getString("question"), qinfo);
                sheet.setqInfo(qinfo);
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
    }
}

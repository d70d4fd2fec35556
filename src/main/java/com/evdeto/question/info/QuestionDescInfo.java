/*
 * Models one question or answer and fills it from JSON through a recursive parser, where each
 * entry of "answers" becomes a child QuestionDescInfo. The media setters keep audioInfo in step
 * with the id, URL and duration, so the parser sets the id before the media URL and the URL before
 * its length. The class also travels through an Android Parcel. writeToParcel and CREATOR must
 * write and read the same fields in the same order, and only the eight strings, three flags and
 * picture list are carried.
 */
package com.evdeto.question.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.lesson.info.BlackboardInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 疑问问题的具体详情的信息
 */
public class QuestionDescInfo extends ImageAble implements Parcelable {
    /**
     * Holds whichever of qqid, qaid, caid or cqid the parser meets last, in that order.
     */
    private String id;
    private String content;
    private String viewcount;
    private String answercount;
    private String topic;
    private String time;
    private String mediaurl;
    private String mediasec;
    /**
     * These three flags come from integer keys, where only 1 means true.
     */
    private boolean issatisfy;
    private boolean power;
    private boolean isfav;
    private UserInfo studentInfo;
    private UserInfo teacherInfo;
    /**
     * Built by setMediaurl from the id and URL; setMediasec sets its duration.
     */
    private AudioInfo audioInfo;
    private BlackboardInfo blackboard;
    // 老师的回答
    private List<QuestionDescInfo> answerList;
    List<ImageAble> picList;
    List<ImageAble> writerList;
    // 是否是老师的回答
    private boolean isTeacherAnswer = false;
    // 是否是同一人
    private boolean isSamePerson = false;
    private int type;

    public List<QuestionDescInfo> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<QuestionDescInfo> answerList) {
        this.answerList = answerList;
    }

    public List<ImageAble> getPicList() {
        return picList;
    }

    public void setPicList(List<ImageAble> picList) {
        this.picList = picList;
    }

    public List<ImageAble> getWriterList() {
        return writerList;
    }

    public void setWriterList(List<ImageAble> writerList) {
        this.writerList = writerList;
    }

    public BlackboardInfo getBlackboard() {
        return blackboard;
    }

    public void setBlackboard(BlackboardInfo blackboard) {
        this.blackboard = blackboard;
    }

    public boolean isIsfav() {
        return isfav;
    }

    public void setIsfav(boolean isfav) {
        this.isfav = isfav;
    }

    public boolean isIssatisfy() {
        return issatisfy;
    }

    public void setIssatisfy(boolean issatisfy) {
        this.issatisfy = issatisfy;
    }

    public boolean isPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public String getMediaurl() {
        return mediaurl;
    }

    public void setMediaurl(String mediaurl) {
        // The URL is stored even when it is not effective. A new AudioInfo is built only for an
        // effective URL, and an earlier one is kept otherwise. It takes the current id, so setId
        // must come first.
        this.mediaurl = mediaurl;
        if (Validator.isEffective(mediaurl)) {
            audioInfo = new AudioInfo(this.getId(), mediaurl);
        }
    }

    public String getMediasec() {
        return mediasec;
    }

    public void setMediasec(String mediasec) {
        // A non-effective value is ignored and the earlier one stays. The duration reaches
        // audioInfo only when audioInfo already exists, so call setMediaurl first.
        if (Validator.isEffective(mediasec)) {
            this.mediasec = mediasec;
            if (null != audioInfo) {
                audioInfo.setDuration(DataConverter.parseInt(mediasec));
            }
        }
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getViewcount() {
        return viewcount;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public String getAnswercount() {
        return answercount;
    }

    public void setAnswercount(String answercount) {
        this.answercount = answercount;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public UserInfo getStudentInfo() {
        return studentInfo;
    }

    public void setStudentInfo(UserInfo studentInfo) {
        this.studentInfo = studentInfo;
    }

    public UserInfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(UserInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public boolean isTeacherAnswer() {
        return isTeacherAnswer;
    }

    public void setTeacherAnswer(boolean isTeacherAnswer) {
        this.isTeacherAnswer = isTeacherAnswer;
    }

    public boolean isSamePerson() {
        return isSamePerson;
    }

    public void setSamePerson(boolean isSamePerson) {
        this.isSamePerson = isSamePerson;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Fills info in place. It returns false for a non-effective string or a null info, and also
     * when an exception is caught, in which case info may be partly filled. It returns true
     * otherwise.
     */
    public static boolean parser(String jsonstr, QuestionDescInfo info) {
        boolean result = false;
        if (!Validator.isEffective(jsonstr) || null == info) {
            return result;
        }

        try {
            BaseInfo.parser(jsonstr, info);
            JSONObject jobj = JSONObject.parseObject(jsonstr);
            // "user" is read from the outer object before jobj may be swapped for the nested
            // "question" object.
            if (jobj.has("user")) {
                UserInfo uinfo = new UserInfo();
                UserInfo.parser(jobj.getString("user"), uinfo);
                info.setStudentInfo(uinfo);
            }

            // From here every key is read from the nested "question" object when one exists, and
            // from the top level otherwise.
            if (jobj.has("question")) {
                jobj = jobj.getJSONObject("question");
            }

            // The four id keys are checked in this order and each match overwrites the last. With
            // both "qqid" and "caid" present, the id ends up as the caid value.
            if (jobj.has("qqid")) {
                info.setId(jobj.getString("qqid"));
            }
            if (jobj.has("qaid")) {
                info.setId(jobj.getString("qaid"));
            }
            if (jobj.has("caid")) {
                info.setId(jobj.getString("caid"));
            }
            if (jobj.has("cqid")) {
                info.setId(jobj.getString("cqid"));
            }
            if (jobj.has("content")) {
                info.setContent(jobj.getString("content"));
            }
            if (jobj.has("viewcount")) {
                info.setViewcount(jobj.getString("viewcount"));
            }
            if (jobj.has("answercount")) {
                info.setAnswercount(jobj.getString("answercount"));
            }
            if (jobj.has("topic")) {
                info.setTopic(jobj.getString("topic"));
            }
            if (jobj.has("time")) {
                info.setTime(jobj.getString("time"));
            }
            // The id is already set at this point, so the new AudioInfo gets it. The URL is set
            // before the length so that the duration finds that AudioInfo.
            if (jobj.has("mediaurl")) {
                info.setMediaurl(jobj.getString("mediaurl"));
                info.setMediasec(jobj.getString("mediasec"));
            }
            if (jobj.has("blackboard")) {
                BlackboardInfo bb = new BlackboardInfo();
                // The blackboard parser is given the id already read above.
                BlackboardInfo.parser(jobj.optString("blackboard"), bb, info.getId());
                info.setBlackboard(bb);
            }
            if (jobj.has("type")) {
                info.setType(jobj.getInt("type"));
            }
            if (jobj.has("power")) {
                info.setPower(jobj.getInt("power") == 1);
            }
            if (jobj.has("issatisfy")) {
                info.setIssatisfy(jobj.getInt("issatisfy") == 1);
            }
            if (jobj.has("isfav")) {
                info.setIsfav(jobj.getInt("isfav") == 1);
            }
            // Each URL becomes its own ImageAble, and the list replaces any earlier picList.
            if (jobj.has("imgurls")) {
                JSONArray array = jobj.getJSONArray("imgurls");
                List<ImageAble> list = new ArrayList<ImageAble>();
                for (int i = 0; i < array.size(); i++) {
                    ImageAble image = new ImageAble();
                    image.setImageUrl(array.getString(i), 2002, true);
                    list.add(image);
                }
                info.setPicList(list);
            }

            // Each answer is parsed by this same method, so answers nested inside an answer are
            // read the same way.
            if (jobj.has("answers")) {
                JSONArray array = jobj.getJSONArray("answers");
                List<QuestionDescInfo> list = new ArrayList<QuestionDescInfo>();
                for (int i = 0; i < array.size(); i++) {
                    QuestionDescInfo qinfo = new QuestionDescInfo();
                    // The parent's teacher and student are copied in before parsing. A "user" key
                    // inside the answer then replaces the student.
                    qinfo.setTeacherInfo(info.getTeacherInfo());
                    qinfo.setStudentInfo(info.getStudentInfo());
                    QuestionDescInfo.parser(array.getString(i), qinfo);
                    // Set after parsing so that nothing read from the answer's JSON can reset it.
                    qinfo.setTeacherAnswer(true);
                    list.add(qinfo);
                }
                info.setAnswerList(list);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public QuestionDescInfo() {
        super();
    }

    @Override
    public void Release() {
        super.Release();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here fixes the order in createFromParcel: eight strings, then three flags,
        // then the picture list.
        String[] Strdata = new String[]{getId(), getContent(), getViewcount(), getAnswercount(), getTopic(), getTime(),
                getMediaurl(), getMediasec()};
        dest.writeStringArray(Strdata);

        boolean[] Bdata = new boolean[]{isIssatisfy(), isPower(), isIsfav()};
        dest.writeBooleanArray(Bdata);

        dest.writeList(getPicList());
    }

    /**
     * Reads back in the order writeToParcel wrote. Fields that writeToParcel skips come back at
     * their defaults.
     */
    public static final Parcelable.Creator<QuestionDescInfo> CREATOR = new Parcelable.Creator<QuestionDescInfo>() {

        @Override
        public QuestionDescInfo createFromParcel(Parcel source) {
            QuestionDescInfo info = new QuestionDescInfo();
            // The array sizes must match what writeToParcel wrote.
            String[] Strdata = new String[8];
            source.readStringArray(Strdata);
            info.setId(Strdata[0]);
            info.setContent(Strdata[1]);
            info.setViewcount(Strdata[2]);
            info.setAnswercount(Strdata[3]);
            info.setTopic(Strdata[4]);
            info.setTime(Strdata[5]);
            // setMediaurl runs before setMediasec here, as in the parser, so the length finds the
            // AudioInfo built from the URL.
            info.setMediaurl(Strdata[6]);
            info.setMediasec(Strdata[7]);

            boolean[] Bdata = new boolean[3];
            source.readBooleanArray(Bdata);
            info.setIssatisfy(Bdata[0]);
            info.setPower(Bdata[1]);
            info.setIsfav(Bdata[2]);
            // audioInfo is replaced with one built from the restored id and URL, or with null when
            // the URL is not effective.
            AudioInfo audio = null;
            if (Validator.isEffective(info.getMediaurl())) {
                audio = new AudioInfo(info.getId(), info.getMediaurl());
            }
            info.setAudioInfo(audio);
            // The loader from ImageAble is passed so that the list's entries can be rebuilt.
            info.setPicList(source.readArrayList(ImageAble.class.getClassLoader()));
            return info;
        }

        @Override
        public QuestionDescInfo[] newArray(int size) {
            return new QuestionDescInfo[size];
        }
    };
}

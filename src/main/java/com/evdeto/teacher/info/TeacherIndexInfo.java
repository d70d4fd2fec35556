/*
 * Extends a teacher profile with the data of a teacher's home page: album images, the linked user,
 * flags and messages. The parser copies the top-level keys, wraps each album URL in an ImageAble,
 * and takes the user and its image. It then parses the nested "teacher" object into the same
 * instance through TeacherInfo.parser. For parceling, writeToParcel writes a fixed-order set of
 * values and the creator reads them back in that order, so both must change together. Release
 * frees the user and each album image.
 */
package com.evdeto.teacher.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TeacherIndexInfo extends TeacherInfo {
    /**
     * Starts as an empty list, so getAlbum is non-null until setAlbum replaces it.
     */
    List<ImageAble> album = new ArrayList<ImageAble>();
    private UserInfo userInfo = new UserInfo();
    private boolean intro;
    private String newClass;
    String otomsg;
    String otopoint;
    private String typeName;

    public boolean isIntro() {
        return intro;
    }

    public void setIntro(boolean intro) {
        this.intro = intro;
    }

    public List<ImageAble> getAlbum() {
        return album;
    }

    public void setAlbum(List<ImageAble> album) {
        this.album = album;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getNewClass() {
        return newClass;
    }

    public void setNewClass(String newClass) {
        this.newClass = newClass;
    }


    /**
     * Set from the "correct" key, where any non-zero number becomes true.
     */
    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    boolean correct;

    public String getOtomsg() {
        return otomsg;
    }

    public void setOtomsg(String otomsg) {
        this.otomsg = otomsg;
    }

    public String getOtopoint() {
        return otopoint;
    }

    public void setOtopoint(String otopoint) {
        this.otopoint = otopoint;
    }

    public String getUtcid() {
        return utcid;
    }

    public void setUtcid(String utcid) {
        this.utcid = utcid;
    }

    private String utcid;

    public static boolean parser(String result, TeacherIndexInfo info) {
        boolean ret = false;
        if (!Validator.isEffective(result) || null == info) {
            return ret;
        }
        try {
            JSONObject jsonParser = JSONObject.parseObject(result);
            if (jsonParser.has("follow")) {
                // Only the number 1 counts as followed; 0 and any other value give false.
                info.setFollow(jsonParser.getInt("follow") == 1);
            }
            if (jsonParser.has("imgurls")) {
                JSONArray list = jsonParser.getJSONArray("imgurls");
                List<ImageAble> albumList = new ArrayList<ImageAble>();
                for (int i = 0; i < list.size(); i++) {
                    ImageAble ialbum = new ImageAble();
                    // Album images use the two-argument setImageUrl, unlike the user image below,
                    // which also passes 2002.
                    ialbum.setImageUrl(list.getString(i),
                            true);
                    albumList.add(ialbum);
                }
                info.setAlbum(albumList);
            }
            if (jsonParser.has("intro")) {
                info.setIntro(jsonParser.getString("intro"));
            }
            if (jsonParser.has("otomsg")) {
                info.setOtomsg(jsonParser.getString("otomsg"));
            }
            if (jsonParser.has("otopoint")) {
                info.setOtopoint(jsonParser.getString("otopoint"));
            }
            if (jsonParser.has("user")) {
                UserInfo userinfo = new UserInfo();
                UserInfo.parser(jsonParser.getString("user"), userinfo);
                info.setUserInfo(userinfo);
                // The image is taken from the user every time the key is present, replacing any
                // earlier one.
                info.setImageUrl(userinfo.getImageUrl(),
                        2002, true);
            }
            if (jsonParser.has("teacher")) {
                // Parsing into this same instance fills the inherited teacher fields; the return
                // value is ignored.
                TeacherInfo.parser(jsonParser.getString("teacher"),
                        info);
            }
            if (jsonParser.has("newclass")) {
                info.setNewClass(jsonParser.getString("newclass"));
            }
            if (jsonParser.has("correct")) {
                info.setCorrect(jsonParser.getInt("correct") != 0);
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String name) {
        typeName = name;
    }

    private boolean hasMore = false;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public static final Parcelable.Creator<TeacherIndexInfo> CREATOR
            = new Parcelable.Creator<TeacherIndexInfo>() {
        @Override
        public TeacherIndexInfo createFromParcel(Parcel in) {
            TeacherIndexInfo info = new TeacherIndexInfo();
            // Exactly sixteen strings are expected, matching writeToParcel. Slots 1 to 3 and 5 to
            // 7 are written empty and are not read back.
            String[] Strdata = new String[16];
            in.readStringArray(Strdata);
            info.setSchool(Strdata[0]);
            info.setSeniority(Strdata[4]);
            info.setMnum(Strdata[8]);
            info.setGscore(Strdata[9]);
            info.setTitle(Strdata[10]);
            info.setSnum(Strdata[11]);
            info.setCnum(Strdata[12]);
            info.setTtitle(Strdata[13]);
            info.setTeach(Strdata[14]);
            info.setGoodat(Strdata[15]);
            // The reads after the string array follow the write order exactly: level, friend, a
            // two-entry boolean array, then the user.
            info.setGlevel(in.readInt());
            info.setFriend(in.readInt());
            boolean[] Boolarray = new boolean[2];
            in.readBooleanArray(Boolarray);
            // Index 0 is the canOto flag and index 1 the follow flag, in the order they were
            // written.
            info.setCanOto(Boolarray[0]);
            info.setFollow(Boolarray[1]);

            info.setUserInfo((UserInfo) in
                    .readParcelable(UserInfo.class.getClassLoader()));

            return info;
        }

        @Override
        public TeacherIndexInfo[] newArray(int size) {
            return new TeacherIndexInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Positions matter: the creator reads school at 0, seniority at 4, and mnum through goodat
        // at 8 to 15. Inserting or moving an entry therefore breaks restoring.
        String[] str = new String[]{getSchool(), "", "", "",
                getSeniority(), "", "", "", getMnum(),
                getGscore(), getTitle(), getSnum(), getCnum(),
                getTtitle(),
                getTeach(), getGoodat(),};
        dest.writeStringArray(str);
        dest.writeInt(getGlevel());
        dest.writeInt(getFriend());
        dest.writeBooleanArray(new boolean[]{isCanOto(), isFollow()});
        // Only the values written here survive parceling. The album, intro, messages, utcid,
        // correct flag, type name, hasMore and newClass are not written, and they come back as
        // their defaults.
        dest.writeParcelable(getUserInfo(), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    @Override
    public void Release() {
        super.Release();
        if (userInfo != null) {
            userInfo.Release();
        }
        // Each album image is released in order; the list itself is kept.
        if (album != null) {
            for (int i = 0; i < album.size(); i++) {
                album.get(i).Release();
            }
        }
    }
}

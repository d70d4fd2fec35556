/*
 * Holds one user's profile, fills it from server JSON, and passes a subset of it between Android
 * components as a Parcelable. The static parser reads the flat keys first. It then recurses into
 * the nested user objects (user, send_user, student, other), writing into the same instance, so
 * nested values overwrite outer ones. Teacher and chat details are held as separate objects that
 * each parse rebuilds, and the list key yields child UserInfo objects parsed the same way.
 * writeToParcel and CREATOR share a fixed 14-slot string array, and fields outside it are not
 * carried over.
 */
package com.evdeto.user.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.teacher.info.TeacherInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UserInfo extends UserDetailInfo implements Parcelable {

    String TAG = "UserInfo";
    private String Phone;
    private String account;
    boolean isCurUser;
    private ImageAble avatar;

    private String maids;
    private int firendStatus;
    private String agentPhone;

    private String grade;

    /**
     * Starts as an empty object so getChatUserInfo does not return null before a parse; parser
     * replaces it when the imid or imuser key is present.
     */
    private ChatUserInfo chatUserInfo = new ChatUserInfo();
    
    /**
     * Starts empty; each successful pass of parser replaces it with a fresh TeacherInfo built from
     * the whole input, or from the teacher key when that key is present.
     */
    private TeacherInfo teacherInfo = new TeacherInfo();

    private String unid;
    private String utsid;

    private String serverDate;
    private String appointTime;

    /**
     * Filled only by parser from the list key, so it stays null until such a key has been seen.
     */
    List<UserInfo> subList;
    List<ImageAble> certList;
    private String title;

    private CategoryInfo course;
    private List<CategoryInfo> gradeList;
    private List<CategoryInfo> materialList;
    private String graduation;

    private boolean isAsking;
    private boolean isSel;
	private boolean handup;

    public String getMaids() {
        return maids;
    }

    public void setMaids(String maids) {
        this.maids = maids;
    }

    public ChatUserInfo getChatUserInfo() {
        return chatUserInfo;
    }

    public void setChatUserInfo(ChatUserInfo chatUserInfo) {
        this.chatUserInfo = chatUserInfo;
    }

	public boolean isHandup() {
		return handup;
	}

	/**
	 * Maps the numeric role to a Chinese display label for parent, student, teacher or device; any
	 * value outside 0 to 3, for example 7, falls to the default label for unknown.
	 */
	public String getRoleCN() {
		String str;
		switch (getRole()) {
			case Role.Parents:
				str = "家长";
				break;
			case Role.Student:
				str = "学生";
				break;
			case Role.Teacher:
				str = "老师";
				break;
			case Role.Device:
				str = "设备";
				break;
			default:
				str = "未知";
				break;
		}
		return str;
	}

    /**
     * Numeric role codes as stored by parser from the role key; getRoleCN switches on exactly
     * these four values.
     */
    public interface Role {
        int Device = 0;
        int Student = 1;
        int Parents = 2;
        int Teacher = 3;
    }

    public String getGraduation() {
        return graduation;
    }

    public void setGraduation(String graduation) {
        this.graduation = graduation;
    }

    public boolean isAsking() {
        return isAsking;
    }

    public void setAsking(boolean asking) {
        isAsking = asking;
    }

    public void setHandup(boolean handup) {
        this.handup = handup;
    }

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public String getUtsid() {
        return utsid;
    }

    public void setUtsid(String utsid) {
        this.utsid = utsid;
    }

    public TeacherInfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public String getAgentPhone() {
        return agentPhone;
    }

    public void setAgentPhone(String agentPhone) {
        this.agentPhone = agentPhone;
    }

    public int getFirendStatus() {
        return firendStatus;
    }

    public void setFirendStatus(int firendStatus) {
        this.firendStatus = firendStatus;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String bindedPhone) {
        this.Phone = bindedPhone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isCurUser() {
        return isCurUser;
    }

    public void setCurUser(boolean isCurUser) {
        this.isCurUser = isCurUser;
    }

    // Falls back to this user's own image when no separate avatar is set.
    public ImageAble getAvatar() {
        // The fallback is written into the field, so after the first call the avatar stays this
        // object until setAvatar stores a different one.
        if (avatar == null) {
            avatar = this;
        }
        return avatar;
    }

    public void setAvatar(ImageAble avatar) {
        // Copies the avatar's url into this user only when this user has no usable url of its own,
        // so an existing url is kept; the field is assigned even for null, after which getAvatar
        // falls back to this user again.
        if (avatar != null && !Validator.isEffective(getImageUrl())) {
            setImageUrl(avatar.getImageUrl(), 2002, true);
        }
        this.avatar = avatar;
    }

    public String getServerDate() {
        return serverDate;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    public List<UserInfo> getSubList() {
        return subList;
    }

    public void setSubList(List<UserInfo> subList) {
        this.subList = subList;
    }

    public List<ImageAble> getCertList() {
        return certList;
    }

    public void setCertList(List<ImageAble> certList) {
        this.certList = certList;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean isSel) {
        this.isSel = isSel;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public CategoryInfo getCourse() {
        return course;
    }

    public void setCourse(CategoryInfo course) {
        this.course = course;
    }

    public List<CategoryInfo> getGradeList() {
        return gradeList;
    }

    public void setGradeList(List<CategoryInfo> gradeList) {
        this.gradeList = gradeList;
    }

    public List<CategoryInfo> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(List<CategoryInfo> materialList) {
        this.materialList = materialList;
    }

    /**
     * Fills info from a JSON string. It returns false without touching info when data is not
     * effective or info is null, and returns true only if every step ran without an exception.
     * BaseInfo.parser runs first for the shared fields, and each key below overwrites its field
     * only when present, so absent keys leave earlier values in place. When an exception is
     * caught, the fields already set stay on info.
     */
    public static boolean parser(String data, UserInfo info) {
        boolean isParsed = false;
        if (Validator.isEffective(data) && info != null) {
            try {
                BaseInfo.parser(data, info);
                JSONObject json = JSONObject.parseObject(data);
                if (json.has("errcode")) {
                    info.setErrCode(json.optString("errcode"));
                }
                if (json.has("msg")) {
                    info.setMsg(json.optString("msg"));
                }
                if (json.has("account")) {
                    info.setAccount(json.optString("account"));
                }
                if (json.has("urid")) {
                    info.setUserId(json.optString("urid"));
                }
                // imid yields a new chat user that carries only the id; a later imuser key
                // replaces it with a fully parsed one.
                if (json.has("imid")) {
                    ChatUserInfo ccinfo = new ChatUserInfo();
                    ccinfo.setId(json.optString("imid"));
                    info.setChatUserInfo(ccinfo);
                }
                if (json.has("pcdid")) {
                    info.setPcdid(json.optString("pcdid"));
                }
                if (json.has("region")) {
                    info.setRegion(json.optString("region"));
                }
                if (json.has("role")) {
                    // role, level and sex are read as strings and converted with
                    // DataConverter.parseInt; the role value is what getRoleCN later switches on.
                    info.setRole(DataConverter.parseInt(json.optString("role")));
                }
                if (json.has("level")) {
                    info.setLevel(DataConverter.parseInt(json.optString("level")));
                }
                if (json.has("sex")) {
                    info.setGender(DataConverter.parseInt(json.optString("sex")));
                }
                if (json.has("title")) {
                    info.setTitle(json.optString("title"));
                }
                if (json.has("birthday")) {
                    info.setBirthday(json.getString("birthday"));
                }
                if (json.has("time")) {
                    info.setAppointTime(json.optString("time"));
                }
                if (json.has("name")) {
                    info.setNickName(json.optString("name"));
                }

                if (json.has("ima")) {
                    info.setIma(json.optString("ima"));
                }
                if (json.has("imb")) {
                    info.setImb(json.optString("imb"));
                }

                if (json.has("phone")) {
                    info.setPhone(json.optString("phone"));
                }
                if (json.has("grade")) {
                    info.setGrade(json.optString("grade"));
                }
                if (json.has("grids")) {
                    info.setGrids(json.optString("grids"));
                }
                if (json.has("coid")) {
                    info.setCoid(json.optString("coid"));
                }
                if (json.has("status")) {
                    info.setFirendStatus(json.optInt("status"));
                }
                // olmath and isprimary become true only for the value 1; 0, 2 or any other number
                // gives false.
                if (json.has("olmath")) {
                    info.setOlmath(json.optInt("olmath") == 1);
                }
                if (json.has("isprimary")) {
                    info.setPrimary(json.optInt("isprimary") == 1);
                }
                // setAvatar copies the url only when this user has none, so the separate
                // setImageUrl call after it is what makes sure this user's own url also takes the
                // new value.
                if (json.has("imgurl")) {
                    ImageAble avatar = new ImageAble();
                    avatar.setImageUrl(json.optString("imgurl"), 2002, true);
                    info.setAvatar(avatar);

                    info.setImageUrl(json.optString("imgurl"), 2002, true);
                }
                if (json.has("rcmdphone")) {
                    info.setAgentPhone(json.optString("rcmdphone"));
                }

                // Each list element is parsed recursively into its own new UserInfo. The child's
                // return value is not checked, so an element that fails to parse is still added
                // with whatever fields it got.
                if (json.has("list")) {
                    JSONArray array = json.getJSONArray("list");
                    List<UserInfo> list = new ArrayList<UserInfo>();
                    for (int i = 0; i < array.size(); i++) {
                        UserInfo user = new UserInfo();
                        parser(array.getString(i), user);
                        list.add(user);
                    }
                    info.setSubList(list);
                }

                if (json.has("course")) {
                    CategoryInfo course = new CategoryInfo();
                    CategoryInfo.parser(json.getString("course"), course);
                    info.setCourse(course);
                }
                // Each element becomes a CategoryInfo parsed on its own, and the new list replaces
                // any earlier one instead of extending it.
                if (json.has("gradelist")) {
                    JSONArray array = json.getJSONArray("gradelist");
                    List<CategoryInfo> list = new ArrayList<CategoryInfo>();
                    for (int i = 0; i < array.size(); i++) {
                        CategoryInfo user = new CategoryInfo();
                        CategoryInfo.parser(array.getString(i), user);
                        list.add(user);
                    }
                    info.setGradeList(list);
                }
                if (json.has("materiallist")) {
                    JSONArray array = json.getJSONArray("materiallist");
                    List<CategoryInfo> list = new ArrayList<CategoryInfo>();
                    for (int i = 0; i < array.size(); i++) {
                        CategoryInfo user = new CategoryInfo();
                        CategoryInfo.parser(array.getString(i), user);
                        list.add(user);
                    }
                    info.setMaterialList(list);
                }
                if (json.has("intro")) {
                    info.setIntro(json.getString("intro"));
                }
                if (json.has("graduation")) {
                    info.setGraduation(json.getString("graduation"));
                }
                if (json.has("account")) {
                    info.setAccount(json.getString("account"));
                }
                // Nested objects are parsed into this same instance in the order user, send_user,
                // student, other. A key found in a later one overwrites both the earlier nested
                // value and the outer level's value; for example, a name inside other wins over a
                // name inside user.
                if (json.has("user")) {
                    parser(json.getString("user"), info);
                }
                if (json.has("send_user")) {
                    parser(json.getString("send_user"), info);
                }
                if (json.has("student")) {
                    parser(json.getString("student"), info);
                }
                if (json.has("other")) {
                    parser(json.getString("other"), info);
                }
                // Runs after the nested parses, so teacher info built from this level's data
                // replaces whatever those recursive calls stored; a teacher key then replaces it
                // once more.
                TeacherInfo tinfo = new TeacherInfo();
                TeacherInfo.parser(data, tinfo);
                info.setTeacherInfo(tinfo);
                if (json.has("teacher")) {
                    TeacherInfo tcinfo = new TeacherInfo();
                    TeacherInfo.parser(json.getString("teacher"), tcinfo);
                    info.setTeacherInfo(tcinfo);
                }
                // imuser is handled last, so it wins over the id-only chat user made from imid.
                if (json.has("imuser")) {
                    ChatUserInfo ccinfo = new ChatUserInfo();
                    ChatUserInfo.parser(json.getString("imuser"), ccinfo);
                    info.setChatUserInfo(ccinfo);
                }
                isParsed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isParsed;
    }

    /**
     * Rebuilds a user from the 14-string array that writeToParcel writes, and the slot meanings
     * must match one for one; for example, slot 1 holds the role as text and is turned back into
     * an int here.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }

        @Override
        public UserInfo createFromParcel(Parcel source) {
            UserInfo info = new UserInfo();
            // Parcel.readStringArray fills a preallocated array and needs its length to equal the
            // number of strings written, which is 14.
            String[] Strdata = new String[14];
            source.readStringArray(Strdata);

            info.setUserId(Strdata[0]);
            info.setRole(DataConverter.parseInt(Strdata[1]));
            info.setNickName(Strdata[2]);
            info.setImageUrl(Strdata[3], true);
            info.setGender(DataConverter.parseInt(Strdata[4]));
            info.setLevel(DataConverter.parseInt(Strdata[5]));

            info.setPcdid(Strdata[6]);
            info.setRegion(Strdata[7]);
            info.setAge(Strdata[8]);
            info.setBirthday(Strdata[9]);
            info.setUnid(Strdata[10]);
            info.setUtsid(Strdata[11]);

            info.setGrids(Strdata[12]);
            info.setCoid(Strdata[13]);
            return info;
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these 14 values travel through the parcel; phone, account, avatar, the lists, and
        // teacher and chat info do not. Numbers are written as text through String.valueOf so that
        // one string array holds everything.
        String[] Strdata = new String[14];
        Strdata[0] = getUserId();
        Strdata[1] = String.valueOf(getRole());
        Strdata[2] = getNickName();
        Strdata[3] = getImageUrl();
        Strdata[4] = String.valueOf(getGender());
        Strdata[5] = String.valueOf(getLevel());
        Strdata[6] = getPcdid();
        Strdata[7] = getRegion();
        Strdata[8] = getAge();
        // The birthday goes out in its string form and comes back in through setBirthday.
        Strdata[9] = getBirthdayStr();
        Strdata[10] = getUnid();
        Strdata[11] = getUtsid();

        Strdata[12] = getGrids();
        Strdata[13] = getCoid();

        dest.writeStringArray(Strdata);
    }

    @Override
    public void Release() {

    }

}

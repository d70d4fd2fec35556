/*
 * Holds one tutorship entry and fills it from JSON in parser: a teacher, a class, its buttons and
 * a user, plus plain text fields. Each nested object is parsed by its own class's parser from the
 * matching key, and keys that are absent leave earlier values untouched. A "classlist" array makes
 * the entry a group: each element is parsed recursively into a child entry. The sheet parsers use
 * a non-null child list to decide whether to show the children in place of the entry. Release
 * frees the nested objects after the base class.
 */
package com.evdeto.tutorship.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.ClassBtnInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TutorshipIndexInfo extends ImageAble{

    private String intro, ishear;
    /**
     * The nested objects start as empty instances, so their getters return non-null until a setter
     * stores null, as TutorshipSheetInfo can for the teacher.
     */
    private UserInfo userInfo = new UserInfo();
    private TeacherIndexInfo teacherInfo = new TeacherIndexInfo();
    private TeacherClassInfo teacherClassInfo = new TeacherClassInfo();
    private List<ClassBtnInfo> classBtnInfoList = new ArrayList<ClassBtnInfo>();
    /**
     * Not read from JSON here; the sheet parsers set it to 2 on the entries they build.
     */
    private int uploadStatus;
    private String delReason;
    private String status;
    /**
     * Kept as text exactly as the response gives it, like income; no number conversion is done
     * here.
     */
    private String count;
    private String income;
    private String tsid;
	/**
	 * Child entries from "classlist". This stays null when that key is absent, which the sheet
	 * parsers treat differently from an empty list.
	 */
	private List<TutorshipIndexInfo> list;
	private String name;
	private String type;
	private boolean hasmore;
	/**
	 * Like isSelected and isFirstSeriesItem, this is never set by parser, so it only holds what is
	 * stored through its setter.
	 */
	private boolean isFirstItem;
	private boolean isSelected = false;
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public List<TutorshipIndexInfo> getList() {
		return list;
	}

	public void setList(List<TutorshipIndexInfo> list) {
		this.list = list;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isHasmore() {
		return hasmore;
	}

	public void setHasmore(boolean hasmore) {
		this.hasmore = hasmore;
	}

	public boolean isFirstItem() {
		return isFirstItem;
	}
	public void setFirstItem(boolean isFirstItem) {
		this.isFirstItem = isFirstItem;
	}

	public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<ClassBtnInfo> getClassBtnInfoList() {
        return classBtnInfoList;
    }

    public void setClassBtnInfoList(List<ClassBtnInfo> classBtnInfoList) {
        this.classBtnInfoList = classBtnInfoList;
    }

    public TeacherIndexInfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherIndexInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public TeacherClassInfo getTeacherClassInfo() {
        return teacherClassInfo;
    }

    public void setTeacherClassInfo(TeacherClassInfo teacherClassInfo) {
        this.teacherClassInfo = teacherClassInfo;
    }

    public String getDelReason() {
        return delReason;
    }

    public void setDelReason(String delReason) {
        this.delReason = delReason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIshear() {
        return ishear;
    }

    public void setIshear(String ishear) {
        this.ishear = ishear;
    }

    public String getTsid() {
        return tsid;
    }

    public void setTsid(String tsid) {
        this.tsid = tsid;
    }
    
    /**
     * This field is package-private, so classes in this package can read and write it directly as
     * well as through the accessors.
     */
    boolean isFirstSeriesItem;
    
    public boolean isFirstSeriesItem() {
		return isFirstSeriesItem;
	}

	public void setFirstSeriesItem(boolean isFirstSeriesItem) {
		this.isFirstSeriesItem = isFirstSeriesItem;
	}

	/**
	 * 去小课堂
	 * @param jsonStr
	 * @param info
	 * @return
	 */
	public static boolean parser(String jsonStr ,TutorshipIndexInfo info){
	    boolean result = false;
        if( Validator.isEffective(jsonStr) && info!=null){
            try{
                JSONObject obj = JSONObject.parseObject(jsonStr);
                // A new instance is built for each nested key and replaces the current one, so
                // data from an earlier parse of the same object is dropped for that key.
                if( obj.has("zsteacher") ){
                    TeacherIndexInfo tinfo = new TeacherIndexInfo();
                    TeacherIndexInfo.parser(obj.getString("zsteacher"), tinfo);
                    info.setTeacherInfo(tinfo);
                }
                if( obj.has("zsclass") ){
                    TeacherClassInfo cinfo = new TeacherClassInfo();
                    TeacherClassInfo.parser(obj.getString("zsclass"), cinfo);
                    info.setTeacherClassInfo(cinfo);
                    // The entry exposes the class's image URL as its own.
                    info.setImageUrl(cinfo.getImageUrl());
                }
                if( obj.has("btn") ){
                    JSONArray array = obj.getJSONArray("btn");
                    List<ClassBtnInfo> list = new ArrayList<ClassBtnInfo>();
                    for( int i = 0 ; i < array.size() ; i++ ){
                        ClassBtnInfo binfo = new ClassBtnInfo();
                        ClassBtnInfo.parser(array.getString(i), binfo);
                        list.add(binfo);
                    }
                    info.setClassBtnInfoList(list);
                }
                if( obj.has("ishear") ){
                    info.setIshear(obj.getString("ishear"));
                }
                if( obj.has("user") ){
                    UserInfo uinfo = new UserInfo();
                    UserInfo.parser(obj.getString("user"), uinfo);
                    info.setUserInfo(uinfo);
                }
                if(obj.has("count")){
                    info.setCount(obj.getString("count"));
                }
                if(obj.has("income")){
                    info.setIncome(obj.getString("income"));
                }
                // A response without "zsclass" is treated as a flat class record: the whole object
                // goes to TeacherClassInfo.parser. The same keys that fill this entry therefore
                // also fill its class info and image URL.
                if( obj.has("zsclass") == false ){
                    TeacherClassInfo cinfo = new TeacherClassInfo();
                    TeacherClassInfo.parser(obj.toJSONString(), cinfo);
                    info.setTeacherClassInfo(cinfo);
                    info.setImageUrl(cinfo.getImageUrl());
                }
                if(obj.has("reason")){
                    info.setDelReason(obj.optString("reason"));
                }
                if(obj.has("status")){
                    info.setStatus(obj.optString("status"));
                }
                if(obj.has("name")){
                	info.setName(obj.optString("name"));
                }
                if(obj.has("title")){
                	info.setTitle(obj.optString("title"));
                }
                if(obj.has("type")){
                	info.setType(obj.optString("type"));
                }
                if(obj.has("hasmore")) {
		        	// Any non-zero number counts as true: 1 or 2 gives true, and 0 gives false.
		        	info.setHasmore(obj.optInt("hasmore") != 0);
		        }
                if(obj.has("intro")) {
                	info.setIntro(obj.optString("intro"));
                }
                if(obj.has("tsid")) {
                	info.setTsid(obj.optString("tsid"));
                }
                if(obj.has("classlist")) {
                    // Each element is parsed by this same method, so nested "classlist" arrays
                    // recurse to any depth. A failure inside a child is caught within that child's
                    // own call, so the parent still returns true.
                    JSONArray array = JSONArray.parseArray(obj.getString("classlist"));
                    List<TutorshipIndexInfo> list = new ArrayList<TutorshipIndexInfo>();
                    for(int i = 0 ; i < array.size() ; i++) {
                    	TutorshipIndexInfo teacher = new TutorshipIndexInfo();
                    	TutorshipIndexInfo.parser(array.getString(i),  teacher); 
                        list.add(teacher);
                    }
                    info.setList(list);
                }
                // This line is reached only when no step threw. On an exception, the fields set
                // before it stay set and false is returned.
                result = true;
            }catch ( Exception ex ){
                ex.printStackTrace();
                result = false;
            }
        }else{
            result = false;
        }
        
        return result ;
    }
	
	@Override
	public void Release() {
	    // The base release runs first, then each nested object is released. The null checks matter
	    // because the setters accept null.
	    super.Release();
	    if( teacherInfo!=null ) {
	        teacherInfo.Release();
	    }
	    
	    if( teacherClassInfo!=null ) {
	        teacherClassInfo.Release();
	    }
	    
	    if( classBtnInfoList!=null ) {
	        for( int i = 0 ; i < classBtnInfoList.size() ; i++){
	            classBtnInfoList.get(i).Release();
	        }
	    }
	    
	    if( userInfo!=null ) {
	        userInfo.Release();
	    }
	}
}

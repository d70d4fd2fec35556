/*
 * Parses a tutorship page into paged TutorshipIndexInfo objects, plus a banner sheet, one-to-one
 * tutorials, categories, a recommended series and several text and flag fields. Keys are read in a
 * fixed order, each present key fills its field, and absent keys leave the field as it was. Both
 * "list" and "class_list" feed the object list. "zsteacher" must be read before "class_list"
 * because every class entry points at that teacher. Release frees the tutorials and categories
 * after the base release.
 */
package com.evdeto.tutorship.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.banner.info.BannerSheetInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.teacher.info.TutorialInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TutorshipSheetInfo extends ListPageAble<TutorshipIndexInfo>{

	/**
	 * Backs the overridden getTitle and setTitle, so the title is stored here instead of through
	 * the superclass's versions.
	 */
	private String title;
	private String hint;
	
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}


	/**
	 * Starts as an empty list and parser appends to it, so parsing twice into the same sheet
	 * repeats every "otolist" tutorial.
	 */
	private List<TutorialInfo> tutorInfo = new ArrayList<TutorialInfo>();
	public List<TutorialInfo> getTutorInfo() {
		return tutorInfo;
	}

	public void setTutorInfo(List<TutorialInfo> tutorInfo) {
		this.tutorInfo = tutorInfo;
	}
	
	private BannerSheetInfo bannerSheet;
	public BannerSheetInfo getBannerSheet() {
		return bannerSheet;
	}

	public void setBannerSheet(BannerSheetInfo bannerSheet) {
		this.bannerSheet = bannerSheet;
	}
	
	private String ototitle;
	public String getOtotitle() {
		return ototitle;
	}

	public void setOtotitle(String ototitle) {
		this.ototitle = ototitle;
	}
	
	private String switchRedenvgreet;
	
	private String nameRedenvgreet;

	public String getSwitchRedenvgreet() {
        return switchRedenvgreet;
    }

    public void setSwitchRedenvgreet(String switchRedenvgreet) {
        this.switchRedenvgreet = switchRedenvgreet;
    }

    public String getNameRedenvgreet() {
        return nameRedenvgreet;
    }

    public void setNameRedenvgreet(String nameRedenvgreet) {
        this.nameRedenvgreet = nameRedenvgreet;
    }
    
    private SeriesInfo seriesInfo;
    public SeriesInfo getSeriesInfo() {
        return seriesInfo;
    }

    public void setSeriesInfo(SeriesInfo seriesInfo) {
        this.seriesInfo = seriesInfo;
    }
    
    private int buynow;

    public int getBuynow() {
        return buynow;
    }

    public void setBuynow(int buynow) {
        this.buynow = buynow;
    }

	private List<CategoryInfo> cateList;
	public List<CategoryInfo> getCateList() {
	    return cateList;
    }

    public void setCateList(List<CategoryInfo> cateList) {
        this.cateList = cateList;
    }

    /**
	 * 夹心新接口
	 * @param jsonStr
	 * @param sheet
	 * @return
	 */
	public static boolean parser(String jsonStr , TutorshipSheetInfo sheet){
		boolean result = false;
		// The teacher is kept per call, so class_list items get null when the same response has no
		// "zsteacher".
		TeacherIndexInfo zsTeacher = null;
		if (Validator.isEffective(jsonStr) && sheet != null) {

			try {
				BaseInfo.parser(jsonStr, sheet);
				JSONObject obj = JSONObject.parseObject(jsonStr);

				if(obj.has("banner")) {
					BannerSheetInfo list = new BannerSheetInfo();
					// The banner parser receives the full response text, not just the "banner"
					// value.
					BannerSheetInfo.parser(jsonStr, list, 2014);
					list.setType(7);
					sheet.setBannerSheet(list);
				}
				
				if(obj.has("page")){
					sheet.setCurRemotePage(obj.optInt("page"));
				}
				
				if(obj.has("pages")) {
					sheet.setRemoteTotalPageNum(obj.optInt("pages"));
				}
				
				if(obj.has("ototitle")){
					sheet.setOtotitle(obj.optString("ototitle"));
				}
				
				if(obj.has("title")) {
					sheet.setTitle(obj.optString("title"));
				}
				
				if(obj.has("hint")) {
					sheet.setHint(obj.getString("hint"));
				}
				
				if(obj.has("otolist")) {
					JSONArray array = obj.getJSONArray("otolist");
					for( int i = 0 ; i < array.size() ; i++ ){
						TutorialInfo tutor = new TutorialInfo();
						TutorialInfo.parser(array.getString(i), tutor);
						sheet.tutorInfo.add(tutor);
					}
				}
				
				if(obj.has("zsteacher")) {
					zsTeacher = new TeacherIndexInfo();
					TeacherIndexInfo.parser(obj.getString("zsteacher"),  zsTeacher);
				}
				if(obj.has("list")) {
					JSONArray array = JSONArray.parseArray(obj.getString("list"));
					List<TutorshipIndexInfo> list = new ArrayList<TutorshipIndexInfo>();
					for(int i = 0 ; i < array.size() ; i++) {
						TutorshipIndexInfo teacher = new TutorshipIndexInfo();
						TutorshipIndexInfo.parser(array.getString(i),  teacher);
						// As in TutorshipSearchSheetInfo, only the top-level item gets status 2.
						// An item with a non-empty "classlist" is replaced by its children, and
						// the first child takes the parent's name, type and intro.
						teacher.setUploadStatus(2);
						
						List<TutorshipIndexInfo> sub = teacher.getList();
						if(sub == null) {
							list.add(teacher);
						} else {
							if(sub.size() > 0) {
								TutorshipIndexInfo tempinfo = sub.get(0);
								tempinfo.setName(teacher.getName());
								tempinfo.setType(teacher.getType());
								tempinfo.setIntro(teacher.getIntro());
								list.addAll(sub);
							}
						}
					}
					sheet.setObjects(list);
				}
				
				// When both keys are present, setObjects is called a second time, after the "list"
				// entries, with only these class entries.
				if(obj.has("class_list")) {
					JSONArray array = JSONArray.parseArray(obj.getString("class_list"));
					List<TutorshipIndexInfo> list = new ArrayList<TutorshipIndexInfo>();
					for(int i = 0 ; i < array.size() ; i++) {
						// Each element is a bare class record wrapped in a new entry. The wrapper
						// gets no JSON of its own, so its name, type and other text fields stay
						// null.
						TutorshipIndexInfo teacher = new TutorshipIndexInfo();
						TeacherClassInfo classinfo = new TeacherClassInfo();
						TeacherClassInfo.parser(array.getString(i),  classinfo);
						
						teacher.setTeacherClassInfo(classinfo);
						teacher.setUploadStatus(2);
						// The same TeacherIndexInfo instance is shared by every entry, so
						// releasing any one entry calls Release on the teacher the others hold.
						teacher.setTeacherInfo(zsTeacher);
						list.add(teacher);
					}
					sheet.setObjects(list);
				}
				
				if(obj.has("switch_redenvgreet")) {
					sheet.setSwitchRedenvgreet(obj.getString("switch_redenvgreet"));
				}
				
				if(obj.has("name_redenvgreet")) {
					sheet.setNameRedenvgreet(obj.getString("name_redenvgreet"));
				}
				
				if(obj.has("rcmd_series")) {
				    SeriesInfo sinfo = new SeriesInfo();
				    SeriesInfo.parser(obj.optString("rcmd_series"), sinfo);
				    sheet.setSeriesInfo(sinfo);
				}
				
				if(obj.has("buynow")) {
				    sheet.setBuynow(obj.optInt("buynow"));
				}
				
				if(obj.has("cate_list")) {
				    // Each parse builds a fresh category list that replaces cateList, unlike the
				    // tutorials, which are appended.
				    JSONArray array = JSONArray.parseArray(obj.getString("cate_list"));
		            List<CategoryInfo> list = new ArrayList<CategoryInfo>();
		            for( int i = 0 ; i < array.size() ; i++ ){
		                CategoryInfo cateInfo = new CategoryInfo();
		                CategoryInfo.parser(array.getString(i), cateInfo);
		                list.add(cateInfo);
		            }
		            sheet.setCateList(list);
				}
				
				// On an exception, the fields filled so far stay in place and false is returned.
				result = true;
			}catch ( Exception ex ){
				ex.printStackTrace();
			}

		}
		return result ;
	}
	
	@Override
	public void Release() {
	    // The base release runs first, and then the tutorial and category items are released in
	    // place. The null checks are needed because the setters accept null.
	    super.Release();
	    if( tutorInfo!=null ) {
	        for( int i = 0 ; i < tutorInfo.size() ; i++ ){
	            tutorInfo.get(i).Release();
	        }
	    }
	    if( cateList!=null ) {
	        for( int i = 0 ; i < cateList.size() ; i++ ){
	            cateList.get(i).Release();
	        }
	    }
	}
}

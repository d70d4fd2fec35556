/*
 * Parses a search results page into paged ImageAble objects, a hint and a list of series. Paging
 * numbers go to the ListPageAble base, and each "list" element becomes a TutorshipIndexInfo. Each
 * "series_list" element becomes a SeriesInfo, which Release frees after the base release.
 */
package com.evdeto.tutorship.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TutorshipSearchSheetInfo extends ListPageAble<ImageAble> {

    
    private String hint;
    
    /**
     * Null until a response with "series_list" is parsed; an empty array gives an empty list.
     */
    private List<SeriesInfo> series_list;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public List<SeriesInfo> getSeries_list() {
        return series_list;
    }

    public void setSeries_list(List<SeriesInfo> series_list) {
        this.series_list = series_list;
    }
    
    public static boolean parser(String jsonStr , TutorshipSearchSheetInfo sheet){
        boolean result = false;
        if (Validator.isEffective(jsonStr) && sheet != null) {
            
            try {
                // The base parse is inside the try here, so any exception it throws is caught and
                // turns into false.
                BaseInfo.parser(jsonStr, sheet);
                JSONObject obj = JSONObject.parseObject(jsonStr);
                if(obj.has("page")){
                    sheet.setCurRemotePage(obj.optInt("page"));
                }
                
                if(obj.has("pages")) {
                    sheet.setRemoteTotalPageNum(obj.optInt("pages"));
                }
                
                if(obj.has("hint")) {
                    sheet.setHint(obj.getString("hint"));
                }
                
                if( obj.has("list") ) {
                    JSONArray array = JSONArray.parseArray(obj.getString("list"));
                    List<ImageAble> list = new ArrayList<ImageAble>();
                    for(int i = 0 ; i < array.size() ; i++) {
                        TutorshipIndexInfo teacher = new TutorshipIndexInfo();
                        TutorshipIndexInfo.parser(array.getString(i),  teacher);
                        // Only the top-level item is marked with status 2. Children taken from its
                        // "classlist" keep the default 0, because parser never sets this field.
                        teacher.setUploadStatus(2);
                        
                        List<TutorshipIndexInfo> sub = teacher.getList();
                        
                        // An item with "classlist" is replaced by its children. Example: for {name
                        // "A", classlist [x, y]} followed by a plain item z, the objects become x,
                        // y, z, and x takes A's name, type and intro. An empty classlist adds
                        // nothing.
                        if(sub != null) {
                        	if(sub.size() > 0) {
                        		TutorshipIndexInfo tempinfo = sub.get(0);
                        		tempinfo.setName(teacher.getName());
                        		tempinfo.setType(teacher.getType());
                        		tempinfo.setIntro(teacher.getIntro());
                        		list.addAll(sub);
                        	}
                        } else {
                        	list.add(teacher);
                        }
                    }
                    sheet.setObjects(list);
                }
                
                if(obj.has("series_list")) {
                    JSONArray array = obj.getJSONArray("series_list");
                    List<SeriesInfo> list = new ArrayList<SeriesInfo>();
                    for( int i = 0 ; i < array.size() ; i++ ){
                        SeriesInfo tinfo = new SeriesInfo();
                        SeriesInfo.parser(array.getString(i), tinfo);
                        
                        list.add(tinfo);
                    }
                    sheet.setSeries_list(list);
                }
                
                result = true;
            }catch ( Exception ex ){
                ex.printStackTrace();
            }

        }
        
        return result ;
    }
    
    @Override
    public void Release() {
        super.Release();
        if( series_list!=null ) {
            // The series are released one by one, while the list reference itself stays in place.
            for( int i = 0 ; i < series_list.size() ; i++ ){
                series_list.get(i).Release();
            }
        }
    }
}

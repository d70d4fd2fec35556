/*
 * Parses one page of series data. It reads an optional banner sheet, then a grouped ts_list
 * flattened into a single list of TutorshipIndexInfo rows, then a "list" of SeriesInfo items
 * stored as the page's ImageAble objects. BaseInfo.parser runs on the whole string before the page
 * keys, and Release frees the superclass state before the ts_list rows.
 */
package com.evdeto.tutorship.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.banner.info.BannerSheetInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SeriesSheetInfo extends ListPageAble<ImageAble> {
	private List<TutorshipIndexInfo> ts_list;
	private BannerSheetInfo bannerSheet;
	
	public List<TutorshipIndexInfo> getTs_list() {
		return ts_list;
	}

	public void setTs_list(List<TutorshipIndexInfo> ts_list) {
		this.ts_list = ts_list;
	}

	public BannerSheetInfo getBannerSheet() {
		return bannerSheet;
	}

	public void setBannerSheet(BannerSheetInfo bannerSheet) {
		this.bannerSheet = bannerSheet;
	}

	public static boolean parser(String json, SeriesSheetInfo sheet) {
		boolean error = true;
		if (!Validator.isEffective(json) || sheet == null) {
			return false;
		}
		JSONObject obj;
		JSONArray array;
		List<ImageAble> list;
		SeriesInfo tinfo;
		try {
			BaseInfo.parser(json, sheet);
			obj = JSONObject.parseObject(json);
			// The banner sheet is parsed from the whole response string, not from the "banner"
			// value, with the argument 2014. Its type is then fixed at 7.
			if(obj.has("banner")){
				BannerSheetInfo list2 = new BannerSheetInfo();
				BannerSheetInfo.parser(json, list2, 2014);
				list2.setType(7);
				sheet.setBannerSheet(list2);
			}
			if (obj.has("page")) {
				sheet.setCurRemotePage(obj.optInt("page"));
			}
			if (obj.has("pages")) {
				sheet.setRemoteTotalPageNum(obj.optInt("pages"));
			}
			if (obj.has("ts_list")) {
				array = JSONArray.parseArray(obj.getString("ts_list"));
				List<TutorshipIndexInfo> list2 = new ArrayList<TutorshipIndexInfo>();
				for (int i = 0; i < array.size(); i++) {
					TutorshipIndexInfo teacher = new TutorshipIndexInfo();
					TutorshipIndexInfo.parser(array.getString(i), teacher);
					// The group object is marked with upload status 2; that mark only reaches the
					// output when the group has no sub list and is added itself.
					teacher.setUploadStatus(2);
					List<TutorshipIndexInfo> sub = teacher.getList();
					// A group with a null sub list is added as a single row, and one with an empty
					// sub list adds nothing. For group A with three sub items and group B with
					// null, the result is A1 carrying A's header, then A2, A3 and B.
					if(sub!=null){
						// the group's sub items are flattened; the first one carries the group header
						if(sub.size()>0){
							TutorshipIndexInfo tempinfo = sub.get(0);
							tempinfo.setName(teacher.getName());
							tempinfo.setType(teacher.getType());
							tempinfo.setIntro(teacher.getIntro());
							tempinfo.setHasmore(teacher.isHasmore());
							tempinfo.setTsid(teacher.getTsid());
							tempinfo.setFirstItem(true);
							tempinfo.setTitle(teacher.getTitle());
							list2.addAll(sub);
						}
						
					}else{
						list2.add(teacher);
					}
					
				}
				sheet.setTs_list(list2);
			}
			if (obj.has("list")) {
				array = obj.getJSONArray("list");
				list = new ArrayList<ImageAble>();
				for (int i = 0; i < array.size(); i++) {
					tinfo = new SeriesInfo();
					SeriesInfo.parser(array.getString(i), tinfo);
					list.add(tinfo);
				}
				sheet.setObjects(list);
			}
		} catch (Exception e) {
			error = false;
			e.printStackTrace();
		}
		return error;
	}
	
	@Override
	public void Release() {
		super.Release();
		if(ts_list != null){
			for(int i = 0 ; i < ts_list.size() ; i ++){
				ts_list.get(i).Release();
			}
		}
	}
}

/*
 * Holds a paper's cover page: the nested PaperInfo, an intro, a cover image, two CategoryInfo
 * lists for the button bar and its expanded detail list, and several string ids the exam flow
 * uses. parser runs BaseInfo.parser, then fills each field only when its key exists, loading the
 * image with Constant.ScaleType.Normal. Both lists are built by parsing each array element as a
 * CategoryInfo. PaperSubjuceButtonType gives the numeric button kinds 0 to 8 listed in the comment
 * above it.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PaperCoverInfo extends ImageAble{
	
	/*
	 * 按钮显示类型:
	 * 0:班级.进入考试
	 * 1:班级.申报提分
	 * 2:班级.申请一对一
	 * 3:预览试卷
	 * 4.预览答案
	 * 5.试卷批改
	 * 6.进入评价
	 * 7.分享
	 * 8.收藏
	 */
	public interface PaperSubjuceButtonType{
		/**
		 * Values run from 0x0 to 0x8 in the same order as the list in the comment above.
		 */
		public final static int PaperClass = 0x0;
		public final static int RcmdClass = 0x1;
		public final static int One2One = 0x2;
		public final static int PreviewPaper = 0x3;
		public final static int PrviewAnswer = 0x4;
		public final static int Correct = 0x5;
		public final static int GotoComment = 0x6;
		public final static int Share = 0x7;
		public final static int Collect = 0x8;
		
	}
	
	
	/**
	 * Stays null unless the reply has a "paper" key.
	 */
	PaperInfo paper;
	
	String intro;//=“说明”
	List<CategoryInfo> detaillist;  //=“按钮展开后，显示更多，类别列表”，同button列表
	List<CategoryInfo> btnstatus;//=“按钮列表”
	/**
	 * Kept as the raw string; no conversion to a boolean happens here, so callers compare the text
	 * themselves.
	 */
	String hasupid;//是否有试卷关联可行的试卷，1表示可以
	String  lastsecond;//=“最后一次作答时间”
	String  grid;//为上传作答图片的分类
	/**
	 * Set only from the reply's "coid" key and exposed through getCoid.
	 */
	String  coid;//为提交回答试卷所必须,
	
	public PaperInfo getPaper() {
		return paper;
	}
	public void setPaper(PaperInfo paper) {
		this.paper = paper;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public List<CategoryInfo> getDetaillist() {
		return detaillist;
	}
	public void setDetaillist(List<CategoryInfo> detaillist) {
		this.detaillist = detaillist;
	}
	public List<CategoryInfo> getBtnstatus() {
		return btnstatus;
	}
	public void setBtnstatus(List<CategoryInfo> btnstatus) {
		this.btnstatus = btnstatus;
	}
	public static boolean parser(String json,PaperCoverInfo info){
		boolean rtn = false;
		do{
			if(!Validator.isEffective(json) || null == info){
				rtn = false;
				break;
			}
			try{
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if(obj.has("paper")){
					// A new PaperInfo is built on each parse, so reparsing replaces the old paper
					// rather than updating it.
					PaperInfo pinfo = new PaperInfo();
					PaperInfo.parser(obj.optString("paper"),pinfo);
					info.setPaper(pinfo);
				}
				if(obj.has("intro")){
					info.setIntro(obj.getString("intro"));
				}
				if(obj.has("hasupid")){
					info.setHasupid(obj.getString("hasupid"));
				}
				
				if(obj.has("lastsecond")){
					info.setLastsecond(obj.getString("lastsecond"));
				}
				if(obj.has("grid")){
					info.setGrid(obj.getString("grid"));
				}
				if(obj.has("coid")){
					info.setCoid(obj.getString("coid"));
				}
				if(obj.has("imgurl")){
					// The cover itself is the image holder; the url goes to the inherited
					// ImageAble setter with Normal scaling and a true flag.
					info.setImageUrl(obj.getString("imgurl"),Constant.ScaleType.Normal,true);
				}
				if(obj.has("detaillist")){
					// Each array is rebuilt from scratch, so a reply with fewer entries drops the
					// old ones, while a missing key keeps the previous list.
					JSONArray array = obj.getJSONArray("detaillist");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for(int i=0;i<array.size();i++){
						CategoryInfo detail = new CategoryInfo();
						CategoryInfo.parser(array.getString(i),detail);
						list.add(detail);
					}
					info.setDetaillist(list);
				}
				if(obj.has("btnstatus")){
					JSONArray array = obj.getJSONArray("btnstatus");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for(int i=0;i<array.size();i++){
						CategoryInfo btn = new CategoryInfo();
						CategoryInfo.parser(array.getString(i),btn);
						list.add(btn);
					}
					info.setBtnstatus(list);
				}
				// Reached only after every present key is copied; an exception skips it and leaves
				// earlier fields set with false returned.
				rtn = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}while(false);
		return rtn;
	}
	public String getLastsecond() {
		return lastsecond;
	}
	public void setLastsecond(String lastsecond) {
		this.lastsecond = lastsecond;
	}
	public String getHasupid() {
		return hasupid;
	}
	public void setHasupid(String hasupid) {
		this.hasupid = hasupid;
	}
	public String getGrid() {
		return grid;
	}
	public void setGrid(String grid) {
		this.grid = grid;
	}
	public String getCoid() {
		return coid;
	}
	public void setCoid(String coid) {
		this.coid = coid;
	}
	
	
}

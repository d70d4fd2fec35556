/*
 * One collected entry with ids, a column code, title, subtitle, time and image, optionally
 * carrying a full PaperInfo and SmlSubjectInfo. parser reads paper before smlsubject so the
 * subject can take the paper as its origin. When a paper is present, its image replaces any imgurl
 * read earlier.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class MyCollectInfo extends ImageAble {
	
	private int column;
	private String clid;
	private String coid;
	private String jurid;
	private String title;
	private String subTitle;
	private String time;
	PaperInfo paper;
	SmlSubjectInfo smlSubject;
	
	
	public String getCoid() {
		return coid;
	}

	public void setCoid(String coid) {
		this.coid = coid;
	}

	public String getClid() {
		return clid;
	}

	public void setClid(String clid) {
		this.clid = clid;
	}

	public String getJurid() {
		return jurid;
	}

	public void setJurid(String jurid) {
		this.jurid = jurid;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public PaperInfo getPaper() {
		return paper;
	}

	public void setPaper(PaperInfo paper) {
		this.paper = paper;
	}

	public SmlSubjectInfo getSmlSubject() {
		return smlSubject;
	}

	public void setSmlSubject(SmlSubjectInfo smlSubject) {
		this.smlSubject = smlSubject;
	}

	public interface ColumnType {
		int question = 1; //问题
		int paper = 2; //试卷
		int note = 3;    //笔记
		int exampaper = 4;
		int examsubject = 5;
	}



	/**
	 * Does not call BaseInfo.parser. Returns true for accepted text and non-null data even when no
	 * key is present. Returns false for rejected input or a printed exception, keeping fields set
	 * before it.
	 */
	public static boolean parser(String text, MyCollectInfo data) {
		boolean result = true;
		if (Validator.isEffective(text) && data != null) {
			try {
				JSONObject jo = JSONObject.parseObject(text);
				if(jo.has("coid")){
					data.setCoid(jo.optString("coid"));
				}
				if(jo.has("clid")){
					data.setClid(jo.optString("clid"));
				}
				if(jo.has("jurid")){
					data.setJurid(jo.optString("jurid"));
				}
				if(jo.has("column")){
					data.setColumn(jo.optInt("column"));
				}
				// The JSON name key fills title and sub fills subTitle.
				if(jo.has("name")){
					data.setTitle(jo.optString("name"));
				}
				if(jo.has("sub")){
					data.setSubTitle(jo.optString("sub"));
				}
				if(jo.has("imgurl")){
					data.setImageUrl(jo.optString("imgurl"));
				}
				if(jo.has("time")){
					data.setTime(jo.optString("time"));
				}
				if(jo.has("paper")){
					PaperInfo paper = new PaperInfo();
					PaperInfo.parser(jo.optString("paper"), paper);
					data.setPaper(paper);
					// When present, the paper's image URL and scale type overwrite the imgurl
					// value applied above.
					data.setImageUrl(paper.getImageUrl(), paper.getScaleType(), true);
				}
				if(jo.has("smlsubject")){
					SmlSubjectInfo subject = new SmlSubjectInfo();
					SmlSubjectInfo.parser(jo.optString("smlsubject"), subject);
					// This depends on paper being read first. Without a paper key, the origin
					// paper is whatever getPaper already held, which may be null or left over from
					// an earlier parse into the same object.
					subject.setOriginPaper(data.getPaper());
					data.setSmlSubject(subject);
				}
				
			}catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

}

/*
 * Holds a summary of a small question with its like and favourite state. The static parser fills
 * it from JSON after BaseInfo.parser has applied its shared fields to the same object. Only keys
 * present in the JSON are applied, and integer flags become booleans as nonzero-means-true. The
 * identifier is stored in psid but exposed through getId and setId.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

public class SmlSubjectInfo extends ImageAble {
	String psid;
	/**
	 * parser sends the "imgurl" value to the inherited image URL at thumbnail scale; this field
	 * changes only through setImgurl.
	 */
	String imgurl;		// 照片
	String topic;		// 标题
	/**
	 * The like count is kept as the raw string from "acclaim".
	 */
	String acclaim;		// 赞
	String done;
	String comment;
	String upcid;
	/**
	 * This is not read from JSON; it is set only through setOriginPaper.
	 */
	PaperInfo originPaper; // 所属试卷
	boolean hasacclaim; // 是否赞过
	boolean isfav;      // 是否收藏

	public String getUpcid() {
	    return upcid;
	}

	public void setUpcid(String upcid) {
	    this.upcid = upcid;
	}

	public boolean isfav() {
	    return isfav;
	}

	public void setfav(boolean isfav) {
	    this.isfav = isfav;
	}

	public PaperInfo getOriginPaper() {
		return originPaper;
	}

	public void setOriginPaper(PaperInfo originPaper) {
		this.originPaper = originPaper;
	}

	public String getId() {
		return psid;
	}
	public void setId(String id) {
		this.psid = id;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getAcclaim() {
		return acclaim;
	}
	public void setAcclaim(String acclaim) {
		this.acclaim = acclaim;
	}
	public String getDone() {
		return done;
	}
	public void setDone(String done) {
        this.done = done;
    }

    public String getComment() {
        return comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public boolean isHasacclaim() {
        return hasacclaim;
    }

    public void setHasacclaim(boolean hasacclaim) {
        this.hasacclaim = hasacclaim;
    }


    /**
     * Returns false when jString fails Validator.isEffective or info is null. An exception from
     * either BaseInfo.parser or a field read is printed and gives false, and fields set before it
     * stay in place.
     */
    public static boolean parser(String jString, SmlSubjectInfo info) {
		boolean bl = true;
		if (Validator.isEffective(jString) && null != info) {
			try {
			    BaseInfo.parser(jString, info);
			    JSONObject object = JSONObject.parseObject(jString);
			    if(object.has("psid")){
		                info.setId(object.getString("psid"));
		            }
		            if(object.has("imgurl")){
		                info.setImageUrl(object.getString("imgurl"), Constant.ScaleType.ThumNail, true);
		            }
		            if(object.has("topic")){
		                info.setTopic(object.getString("topic"));
		            }
		            if(object.has("acclaim")){
		                info.setAcclaim(object.getString("acclaim"));
		            }
		            if (object.has("done")) {
	                    info.setDone(object.optString("done"));
	                }
		            if(object.has("comment")){
		                info.setComment(object.getString("comment"));
		            }
		            if(object.has("hasacclaim")){
		                info.setHasacclaim(object.getInt("hasacclaim") != 0);
		            }
		            if(object.has("isfav")){
		                info.setfav(object.getInt("isfav") != 0);
		            }
			} catch (Exception e) {
			    bl = false;
				e.printStackTrace();
			}
		} else {
		    bl = false;
		}
		return bl;
	}
	/**
	 * Frees only the inherited image, which holds the "imgurl" thumbnail; originPaper is not
	 * released here.
	 */
	@Override
	public void Release() {
		super.Release();
	}
}

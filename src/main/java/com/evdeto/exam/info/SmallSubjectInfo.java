/*
 * Holds one large question of an exam paper, parsed from JSON by the static parser: ids, serial,
 * score, type, count, the rightstable strings and four lists of image entries from the write/photo
 * subject and resolve URL arrays. Each image list becomes CategoryInfo entries tagged with a type
 * code per list, and the first subject image found becomes this question's own cover image. The
 * score is kept twice, as the received text and as an int in tempscore.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷大题
 */
public class SmallSubjectInfo extends CategoryInfo {

	private String intro;
	private String other;
	private String psid;
	private int serial;
	/**
	 * Score text as received; setScore also refreshes tempscore from it.
	 */
	private String score;
	/**
	 * Integer form of score, produced by DataConverter.parseInt or set directly.
	 */
	private int tempscore;
	private int type;
	private int count;
	private List<String> rightstable;
	private List<CategoryInfo> writeSubjecturls;
	private List<CategoryInfo> photoSubjecturls;
	private List<CategoryInfo> writeResolveurls;
	private List<CategoryInfo> photoResolveurls;
	/**
	 * Set from the depot key: true only when that key holds exactly 1.
	 */
	private boolean isDepot;
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	public String getPsid() {
		return psid;
	}
	public void setPsid(String psid) {
		this.psid = psid;
	}
	public int getSerial() {
		return serial;
	}
	public void setSerial(int serial) {
		this.serial = serial;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
		// Keeps the int copy in step with the text; a later setTempscore call can make the two
		// differ.
		this.tempscore = DataConverter.parseInt(score);
	}
	public int getTempscore() {
		return tempscore;
	}
	public void setTempscore(int tempscore) {
		this.tempscore = tempscore;
	}
	/**
	 * Overload that converts text with the same DataConverter.parseInt as setScore.
	 */
	public void setTempscore(String tempscore) {
		this.tempscore = DataConverter.parseInt(tempscore);
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<String> getRightstable() {
		return rightstable;
	}
	public void setRightstable(List<String> rightstable) {
		this.rightstable = rightstable;
	}
	
	
	public List<CategoryInfo> getWriteSubjecturls() {
		return writeSubjecturls;
	}
	public void setWriteSubjecturls(List<CategoryInfo> writeSubjecturls) {
		this.writeSubjecturls = writeSubjecturls;
	}
	public List<CategoryInfo> getPhotoSubjecturls() {
		return photoSubjecturls;
	}
	public void setPhotoSubjecturls(List<CategoryInfo> photoSubjecturls) {
		this.photoSubjecturls = photoSubjecturls;
	}
	public List<CategoryInfo> getWriteResolveurls() {
		return writeResolveurls;
	}
	public void setWriteResolveurls(List<CategoryInfo> writeResolveurls) {
		this.writeResolveurls = writeResolveurls;
	}
	public List<CategoryInfo> getPhotoResolveurls() {
		return photoResolveurls;
	}
	public void setPhotoResolveurls(List<CategoryInfo> photoResolveurls) {
		this.photoResolveurls = photoResolveurls;
	}
	
	public boolean isDepot() {
		return isDepot;
	}
	
	public void setDepot(boolean isDepot) {
		this.isDepot = isDepot;
	}
	
	/**
	 * Returns false for ineffective jsondata, a null simp or any exception; keys absent from the
	 * JSON leave existing values on simp.
	 */
	public static boolean parser(String jsondata, SmallSubjectInfo simp) {
		boolean ret = false;
		if (Validator.isEffective(jsondata) && simp != null) {
			try {
				// Stays empty until a subject image URL is seen, and decides the cover image set
				// on simp below.
				String coverImageUrl = "";
				JSONObject jobj = JSONObject.parseObject(jsondata);
				if (jobj.has("psid")) {
					simp.setPsid(jobj.getString("psid"));
				}
				if (jobj.has("serial")) {
					simp.setSerial(jobj.getInt("serial"));
				}
				if (jobj.has("score")) {
					simp.setScore(jobj.getString("score"));
				}
				// This runs after setScore and parses the score as leniently as setScore
				// does.
				if (jobj.has("score")) {
					simp.setTempscore(jobj.getString("score"));
				}
				if (jobj.has("type")) {
					simp.setType(jobj.getInt("type"));
				}
				if (jobj.has("count")) {
					simp.setCount(jobj.getInt("count"));
				}
				
				JSONArray jarr;
				int i;
				if (jobj.has("rightstable")) {
					jarr = jobj.getJSONArray("rightstable");
					List<String> rightstable = new ArrayList<String>();
					for (i = 0; i < jarr.size(); i++) {
						// Each array element is stored as its string form.
						rightstable.add(jarr.getString(i).toString());
					}
					simp.setRightstable(rightstable);
				}
				if (jobj.has("write_subjecturls")) {
					jarr = jobj.getJSONArray("write_subjecturls");
					List<CategoryInfo> write_subjecturls = new ArrayList<CategoryInfo>();
					for (i = 0; i < jarr.size(); i ++) {
						CategoryInfo categoryInfo = new CategoryInfo();
						// Type codes 12 to 15 tag which array an entry came from: 12
						// write_subjecturls, 13 photo_subjecturls, 14 write_resolveurls, 15
						// photo_resolveurls.
						categoryInfo.setType(12);
						categoryInfo.setImageUrl(jarr.optString(i), Constant.ScaleType.Normal, true);
						write_subjecturls.add(categoryInfo);
						// The first write_subjecturls URL is the preferred cover.
						if (i == 0) {
							coverImageUrl = jarr.optString(i);
						}
					}
					simp.setWriteSubjecturls(write_subjecturls);
				} 
				
				if (jobj.has("photo_subjecturls")) {
					jarr = jobj.getJSONArray("photo_subjecturls");
					List<CategoryInfo> photo_subjecturls = new ArrayList<CategoryInfo>();
					for (i = 0; i < jarr.size(); i ++) {
						CategoryInfo categoryInfo = new CategoryInfo();
						categoryInfo.setType(13);
						categoryInfo.setImageUrl(jarr.optString(i), Constant.ScaleType.Normal, true);
						photo_subjecturls.add(categoryInfo);
						// The first photo URL is used only when no effective write URL was found;
						// e.g. with write_subjecturls absent and photo_subjecturls [p1, p2], the
						// cover is p1.
						if (!Validator.isEffective(coverImageUrl) && i == 0) {
							coverImageUrl = jarr.optString(i);
						}
					}
					simp.setPhotoSubjecturls(photo_subjecturls);
				}
				
				// The cover is set only after both subject lists are read, so write URLs take
				// priority over photo URLs; the resolve lists never affect it.
				if (Validator.isEffective(coverImageUrl)) {
					simp.setImageUrl(coverImageUrl, Constant.ScaleType.Normal, true);
				}
				
				if (jobj.has("write_resolveurls")) {
					jarr = jobj.getJSONArray("write_resolveurls");
					List<CategoryInfo> z_resolveurls = new ArrayList<CategoryInfo>();
					for (i = 0; i < jarr.size(); i++) {
						CategoryInfo categoryInfo = new CategoryInfo();
						categoryInfo.setType(14);
						categoryInfo.setImageUrl(jarr.optString(i), Constant.ScaleType.Normal, true);
						z_resolveurls.add(categoryInfo);
					}
					simp.setWriteResolveurls(z_resolveurls);
				}
				if (jobj.has("photo_resolveurls")) {
					jarr = jobj.getJSONArray("photo_resolveurls");
					List<CategoryInfo> photo_resolveurls = new ArrayList<CategoryInfo>();
					for (i = 0; i < jarr.size(); i ++) {
						CategoryInfo categoryInfo = new CategoryInfo();
						categoryInfo.setType(15);
						categoryInfo.setImageUrl(jarr.optString(i), Constant.ScaleType.Normal, true);
						photo_resolveurls.add(categoryInfo);
					}
					simp.setPhotoResolveurls(photo_resolveurls);
				}
				if (jobj.has("depot"))
				{
					// A present depot key with any value other than 1, such as 2, sets isDepot to
					// false.
					simp.setDepot(jobj.getInt("depot")==1);
				}
				// Any exception is swallowed without logging, leaving ret false and keeping
				// whatever fields were already set on simp.
				ret = true;
			} catch (Exception e) { }
		}
		return ret;
	}
}

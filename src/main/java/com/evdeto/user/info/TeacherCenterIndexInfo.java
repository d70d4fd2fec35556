/*
 * Builds the teacher centre home screen model from one JSON response. It holds a grade list, a
 * course, teacher details, several counters wrapped in CategoryInfo, balance and hint strings, a
 * certificate list, a badge list and an online service entry. parser is what fills it, and as a
 * side effect it writes badge flags into GenConfigure through the given Context. Release passes
 * cleanup on to teacherInfo and olservice, the two nested objects created at construction.
 */
package com.evdeto.user.info;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TeacherCenterIndexInfo extends ImageAble{
	private List<CategoryInfo> gradeList;
	private CategoryInfo course;
	/**
	 * Starts as an empty instance, so getTeacherInfo returns non-null even when the response has
	 * no teacher key.
	 */
	private TeacherIndexInfo teacherInfo = new TeacherIndexInfo();
	private CategoryInfo pointNumInfo;//课时
	private CategoryInfo integralNumInfo;//积分
	private CategoryInfo commentNumInfo;//评价
	private CategoryInfo myccoupons;
	private CategoryInfo myredenv;
	private String account;//帐户余额
	private String hint; // 提现说明
	private String otomsg;
	/**
	 * These two lists start empty, so callers can iterate them without a null check when certlist
	 * or badgeinfo is missing. gradeList and the other CategoryInfo fields have no such default
	 * and stay null until parsed.
	 */
	private List<String> cerList = new ArrayList<String>();
	private List<BadgeInfo> bagdeList = new ArrayList<BadgeInfo>();
	/**
	 * Holds the count of the type 12 badge. parser sets it only when the stored user role is
	 * Teacher; otherwise it stays 0.
	 */
	private int redenvBagde = 0;
	private CategoryInfo olservice = new CategoryInfo();
	public CategoryInfo getOlservice() {
		return olservice;
	}
	public void setOlservice(CategoryInfo olservice) {
		this.olservice = olservice;
	}
	public TeacherIndexInfo getTeacherInfo() {
		return teacherInfo;
	}
	public void setTeacherInfo(TeacherIndexInfo teacherInfo) {
		this.teacherInfo = teacherInfo;
	}
	public CategoryInfo getPointNumInfo() {
		return pointNumInfo;
	}
	public void setPointNumInfo(CategoryInfo pointNumInfo) {
		this.pointNumInfo = pointNumInfo;
	}
	public CategoryInfo getIntegralNumInfo() {
		return integralNumInfo;
	}
	public void setIntegralNumInfo(CategoryInfo integralNumInfo) {
		this.integralNumInfo = integralNumInfo;
	}
	public CategoryInfo getCommentNumInfo() {
		return commentNumInfo;
	}
	public void setCommentNumInfo(CategoryInfo commentNumInfo) {
		this.commentNumInfo = commentNumInfo;
	}
	public CategoryInfo getMyredenv() {
		return myredenv;
	}
	public void setMyredenv(CategoryInfo myredenv) {
		this.myredenv = myredenv;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public List<BadgeInfo> getBagdeList() {
		return bagdeList;
	}
	public void setBagdeList(List<BadgeInfo> bagdeList) {
		this.bagdeList = bagdeList;
	}
	
	public int getRedenvBagde() {
		return redenvBagde;
	}
	public void setRedenvBagde(int redenvBagde) {
		this.redenvBagde = redenvBagde;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	
	public String getOtomsg() {
		return otomsg;
	}
	public void setOtomsg(String otomsg) {
		this.otomsg = otomsg;
	}
	public List<String> getCerList() {
		return cerList;
	}
	public void setCerList(List<String> cerList) {
		this.cerList = cerList;
	}
	public List<CategoryInfo> getGradeList() {
		return gradeList;
	}
	public void setGradeList(List<CategoryInfo> gradeList) {
		this.gradeList = gradeList;
	}
	
	public CategoryInfo getCourse() {
		return course;
	}
	public void setCourse(CategoryInfo course) {
		this.course = course;
	}
	
	public CategoryInfo getMyccoupons() {
		return myccoupons;
	}
	public void setMyccoupons(CategoryInfo myccoupons) {
		this.myccoupons = myccoupons;
	}
	
	/**
	 * Returns false for ineffective json or a null info, and on any exception. Fields whose keys
	 * are absent keep their previous values. BaseInfo.parser is not called here. The Context is
	 * used only for the badge settings and the role check.
	 */
	public static boolean parser(String json, TeacherCenterIndexInfo info, Context context) {
		boolean ret = false;
		if (!Validator.isEffective(json) || null == info) {
			return ret;
		}
		try {
			JSONObject obj = JSONObject.parseObject(json);
			JSONArray array;
			int n = 0;
			if (obj.has("gradelist")) {
				// gradelist is parsed again from its string form rather than fetched as an array,
				// and each element goes to CategoryInfo.parser.
				array = JSONArray.parseArray(obj.optString("gradelist"));
				List<CategoryInfo> categroyList = new ArrayList<CategoryInfo>();
				for (n = 0; n < array.size(); n++) {
					CategoryInfo cate = new CategoryInfo();
					CategoryInfo.parser(array.getString(n), cate);
					categroyList.add(cate);
				}
				info.setGradeList(categroyList);
			}
			if (obj.has("course")) {
				CategoryInfo cate = new CategoryInfo();
				CategoryInfo.parser(obj.getString("course"), cate);
				info.setCourse(cate);
			}
			// The teacher key only triggers this step. TeacherIndexInfo.parser receives the whole
			// response serialised again, not the teacher value, so it reads whatever keys it needs
			// from the top level.
			if (obj.has("teacher")) {
				TeacherIndexInfo teacherinfo = new TeacherIndexInfo();
				TeacherIndexInfo.parser(obj.toJSONString(), teacherinfo);
				info.setTeacherInfo(teacherinfo);
			}
			if (obj.has("mypoint")) {
				CategoryInfo myPointInfo = new CategoryInfo();
				CategoryInfo.parser(obj.getString("mypoint"), myPointInfo);
				info.setPointNumInfo(myPointInfo);
			}
			if (obj.has("mylpoint")) {
				CategoryInfo myIntegralInfo = new CategoryInfo();
				CategoryInfo.parser(obj.getString("mylpoint"), myIntegralInfo);
				info.setIntegralNumInfo(myIntegralInfo);
			}
			if (obj.has("mycomment")) {
				CategoryInfo myCommentInfo = new CategoryInfo();
				CategoryInfo.parser(obj.getString("mycomment"), myCommentInfo);
				info.setCommentNumInfo(myCommentInfo);
			}
			if (obj.has("myredenv")) {
				CategoryInfo myredenv = new CategoryInfo();
				CategoryInfo.parser(obj.getString("myredenv"), myredenv);
				info.setMyredenv(myredenv);
			}
			if (obj.has("myccoupons")) {
				CategoryInfo myccoupons = new CategoryInfo();
				CategoryInfo.parser(obj.getString("myccoupons"), myccoupons);
				info.setMyccoupons(myccoupons);
			}
			if (obj.has("hint")) {
				info.setHint(obj.getString("hint"));
			}
			if (obj.has("account")) {
				info.setAccount(obj.getString("account"));
			}
			if (obj.has("otomsg")) {
				info.setOtomsg(obj.getString("otomsg"));
			}
			// Each certificate entry is kept as the string form of its value.
			if (obj.has("certlist")) {
				List<String> certlist = new ArrayList<String>();
				array = obj.getJSONArray("certlist");
				for (n = 0; n < array.size(); n++) {
					String cer = array.getString(n);
					certlist.add(cer);
				}
				info.setCerList(certlist);
			}
			if (obj.has("badgeinfo")){//红点
				List<BadgeInfo> bagdelist = new ArrayList<BadgeInfo>();
				array = obj.getJSONArray("badgeinfo");
				// A badge with a positive count turns on the GenConfigure flag for its type.
				// Nothing here turns a flag off, so flags set by earlier responses stay on. For a
				// Teacher role, a type 12 badge also sets redenvBagde, and the last such entry
				// wins. Every badge is added to the list, including those with a zero count.
				for (n = 0; n < array.size(); n++) {
					BadgeInfo badgeinfo = new BadgeInfo();
					BadgeInfo.parser(array.getString(n), badgeinfo);
					if(badgeinfo.getBadge()>0){
						GenConfigure.setBadge(context, badgeinfo.getType(), true);
					}
					if(GenConfigure.getUserRole(context)==UserInfo.Role.Teacher){
						if(badgeinfo.getType()==12){
							info.setRedenvBagde(badgeinfo.getBadge());//红包红点
						}					
					}
					if(GenConstant.DEBUG)
						Log.e("Bagde","aaaa---badge.getType()="+badgeinfo.getType()+"  badge.getBadge()="+badgeinfo.getBadge());
					bagdelist.add(badgeinfo);
				}
				info.setBagdeList(bagdelist);
			}
			
			if (obj.has("olservice")) {
				CategoryInfo cinfo = new CategoryInfo();
				CategoryInfo.parser(obj.getString("olservice"), cinfo);
				info.setOlservice(cinfo);
			}
			
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Releases teacherInfo and olservice. Each is checked for null first, because the setters can
	 * replace them with null.
	 */
	@Override
	public void Release() {
		if (teacherInfo != null) {
			teacherInfo.Release();
		}
		if (olservice != null) {
			olservice.Release();
		}
	}
	
}

/*
 * Holds one user-centre snapshot: a role, a user record, a class sheet, archive and scholarship
 * lists, badge entries, and category entries for points, balance, red-envelope greeting and
 * coupons. The static parser reads a JSON object key by key. For each key that is present it
 * builds a fresh child object, parses it and replaces the field. Keys that are absent leave
 * whatever the target already held. Badge parsing also writes flags into GenConfigure for the
 * given context, so parsing changes app-wide state as well as this object. Release passes the call
 * on to each non-null child it holds.
 */
package com.evdeto.user.info;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassSheetInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UserCenterIndexInfo extends ImageAble {
	private int				role;
	/**
	 * userInfo, myClassInfo and myArchivesInfo start non-null, so their getters return usable
	 * objects even when the JSON lacks those keys; the single CategoryInfo fields stay null until
	 * their key appears.
	 */
	private UserInfo 		userInfo = new UserInfo();
	private TeacherClassSheetInfo myClassInfo=new TeacherClassSheetInfo();
	private List<MyArchivesInfo> myArchivesInfo=new ArrayList();;
	private CategoryInfo mypoint;
	private CategoryInfo mylpoint;
	/**
	 * 我的余额
	 */
	private CategoryInfo mymoney;
	private List<BadgeInfo>	bagdeList;
	private CategoryInfo redEnvGreeting;	// 压岁钱样式
	private List<CategoryInfo> scholarshipInfo = new ArrayList<CategoryInfo>();
	private CategoryInfo myCcoupons; // 我的优惠券
	/**
	 * Stays 0 unless parser sees a type-13 badge while the configured role is Student.
	 */
	private int	redenvBagde = 0;

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public List<CategoryInfo> getScholarshipInfo() {
		return scholarshipInfo;
	}

	public void setScholarshipInfo(List<CategoryInfo> scholarshipInfo) {
		this.scholarshipInfo = scholarshipInfo;
	}
	
	public TeacherClassSheetInfo getMyClassInfo() {
		return myClassInfo;
	}

	public void setMyClassInfo(TeacherClassSheetInfo myClassInfo) {
		this.myClassInfo = myClassInfo;
	}

	public List<MyArchivesInfo> getMyArchivesInfo() {
		return myArchivesInfo;
	}

	public void setMyArchivesInfo(List<MyArchivesInfo> myArchivesInfo) {
		this.myArchivesInfo = myArchivesInfo;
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
	
	public CategoryInfo getMypoint() {
		return mypoint;
	}

	public void setMypoint(CategoryInfo mypoint) {
		this.mypoint = mypoint;
	}
	
	public CategoryInfo getMymoney() {
		return mymoney;
	}

	public void setMymoney(CategoryInfo mymoney) {
		this.mymoney = mymoney;
	}

	public CategoryInfo getMylpoint() {
		return mylpoint;
	}

	public void setMylpoint(CategoryInfo mylpoint) {
		this.mylpoint = mylpoint;
	}

	public CategoryInfo getRedEnvGreeting() {
		return redEnvGreeting;
	}

	public void setRedEnvGreeting(CategoryInfo redEnvGreeting) {
		this.redEnvGreeting = redEnvGreeting;
	}
	
	public CategoryInfo getMyCcoupons() {
		return myCcoupons;
	}

	public void setMyCcoupons(CategoryInfo myCcoupons) {
		this.myCcoupons = myCcoupons;
	}

	/**
	 * Returns false at once for an ineffective string or a null target, and also when any step
	 * throws. Setters run in order, so a failure partway leaves the fields set before it in place.
	 */
	public static boolean parser(Context context,String jsonStr, UserCenterIndexInfo userCenterInfo,int role) {
		boolean ret = false;
		if (!Validator.isEffective(jsonStr) || userCenterInfo == null) {
			return ret;
		}
		try {
			JSONObject json = JSONObject.parseObject(jsonStr);
			// The role argument is stored before any key is read, so it sticks even if parsing
			// later fails; the badge checks below read the role from GenConfigure, not from this
			// argument.
			userCenterInfo.setRole(role);
			if (json.has("user")) {
				UserInfo uinfo = new UserInfo();
				UserInfo.parser(json.getString("user"), uinfo);
				userCenterInfo.setUserInfo(uinfo);
			}
			if(json.has("mypoint")){
				CategoryInfo mypoint=new CategoryInfo();
				mypoint.parser(json.getString("mypoint"), mypoint);
				userCenterInfo.setMypoint(mypoint);;
			}
			if(json.has("mymoney")){
				CategoryInfo mymoney = new CategoryInfo();
				mymoney.parser(json.getString("mymoney"), mymoney);
				userCenterInfo.setMymoney(mymoney);
			}
			if(json.has("mylpoint")){
				CategoryInfo mylpoint = new CategoryInfo();
				mylpoint.parser(json.getString("mylpoint"), mylpoint);
				userCenterInfo.setMylpoint(mylpoint);
			}
			if (json.has("myredenv")) {
				CategoryInfo redenvgreeting = new CategoryInfo();
				redenvgreeting.parser(json.getString("myredenv"), redenvgreeting);
				userCenterInfo.setRedEnvGreeting(redenvgreeting);
			}
			// The whole list is replaced; an empty "scholarship" array yields an empty list rather
			// than keeping the default one.
			if (json.has("scholarship")) {
				JSONArray sarray = json.getJSONArray("scholarship");
				List<CategoryInfo> cinfolist=new ArrayList<CategoryInfo>();
				for(int i=0;i<sarray.size();i++){
					CategoryInfo catinfo=new CategoryInfo();
					catinfo.parser(sarray.getString(i), catinfo);
					cinfolist.add(catinfo);
				}
				userCenterInfo.setScholarshipInfo(cinfolist);
			}
			
			if (json.has("archives")) {
				JSONArray aarray = json.getJSONArray("archives");
				List<MyArchivesInfo> myarchiveslist=new ArrayList<MyArchivesInfo>();
				for(int i=0;i<aarray.size();i++){
					MyArchivesInfo mainfo=new MyArchivesInfo();
					mainfo.parser(aarray.getString(i), mainfo);
					myarchiveslist.add(mainfo);
				}
				userCenterInfo.setMyArchivesInfo(myarchiveslist);
			}
			
			if (json.has("myclass")) {
				TeacherClassSheetInfo myinfo=new TeacherClassSheetInfo();
				TeacherClassSheetInfo.parser(json.getString("myclass"), myinfo);
				userCenterInfo.setMyClassInfo(myinfo);;
			}
			if(json.has("badgeinfo")){
				List<BadgeInfo> list=new ArrayList<BadgeInfo>();
				JSONArray array = json.getJSONArray("badgeinfo");
				for(int i=0;i<array.size();i++){
					BadgeInfo badge=new BadgeInfo();
					BadgeInfo.parser(array.getString(i),badge);
					// Only a positive count from a non-Parents role raises the flag; this loop
					// never clears a flag, so a zero count keeps any earlier true value.
					if (badge.getBadge() > 0 && GenConfigure.getUserRole(context) != UserInfo.Role.Parents) {
					    GenConfigure.setBadge(context, badge.getType(), true);
		            }
					
					// Example: with the stored role Student and an entry of type 13 and count 3,
					// redenvBagde becomes 3; if several type-13 entries appear, the last one wins.
					if (GenConfigure.getUserRole(context) == UserInfo.Role.Student && badge.getType() == 13) {
						userCenterInfo.setRedenvBagde(badge.getBadge());
		            }
					
					if (GenConstant.DEBUG) {
                        Log.e("Bagde", "ccc---" + "badge.getType()="
                                + badge.getType() + "  " + "badge.getBadge()="
                                +badge.getBadge());
                    }
					list.add(badge);
				}
				userCenterInfo.setBagdeList(list);
			}
			
			if (json.has("myccoupons")) { // 我的优惠券
				CategoryInfo myCcoupons = new CategoryInfo();
				myCcoupons.parser(json.getString("myccoupons"), myCcoupons);
				userCenterInfo.setMyCcoupons(myCcoupons);
			}

			// Reached only when every present key was handled without an exception.
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public void Release() {
		int i = 0;
		if (scholarshipInfo != null) {
			for (i = 0; i < scholarshipInfo.size(); i++) {
				scholarshipInfo.get(i).Release();
			}
		}
		if (userInfo != null) {
			userInfo.Release();
		}
		if (myClassInfo != null) {
			myClassInfo.Release();
		}
		if (myArchivesInfo != null) {
			for (i = 0; i < myArchivesInfo.size(); i++) {
				myArchivesInfo.get(i).Release();
			}
		}
		if (mypoint != null) {
			mypoint.Release();
		}
		if (mylpoint != null) {
			mylpoint.Release();
		}
		if (mymoney != null) {
			mymoney.Release();
		}
		if (redEnvGreeting != null) {
			redEnvGreeting.Release();
		}
		if (myCcoupons != null) {
			myCcoupons.Release();
		}
	}
}

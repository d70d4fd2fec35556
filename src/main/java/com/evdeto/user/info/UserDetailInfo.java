/*
 * Member detail record extending MemberBaseInfo with a password, birthday, age text, region, role,
 * level and several id and flag fields. The birthday handling keeps a non-null Date by falling
 * back to the current time when no valid date is present, and it keeps the age text in step with
 * the birthday.
 */
package com.evdeto.user.info;

import com.zenvitor.library.util.VeDate;

import java.util.Date;

public class UserDetailInfo extends MemberBaseInfo{
	private String Password;
	/**
	 * Defaults to the current time, so a fresh object reports today as the birthday.
	 */
	private Date   Birthday=VeDate.getNow();
	private String age;
	private String region;
	private String grids;
	private int Role;
	private int level;
	private String	ima;
	private String	imb;
	private String pcdid;
	private String uttid;
	private String coid;
	private boolean olmath;
	private boolean primary;
	private String intro;
			

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public boolean isOlmath() {
		return olmath;
	}

	public void setOlmath(boolean olmath) {
		this.olmath = olmath;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public String getIma() {
		return ima;
	}

	public void setIma(String ima) {
		this.ima = ima;
	}

	public String getImb() {
		return imb;
	}

	public void setImb(String imb) {
		this.imb = imb;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRole() {
		return Role;
	}

	public void setRole(int role) {
		Role = role;
	}

	public String getAge() {
		return age;
	}

	/**
	 * Stores the given text as-is; setBirthday calls this with a formatted date string, not a
	 * number of years.
	 */
	public void setAge(String birthday) {
		this.age = birthday;
	}
	

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
	
	public String getGrids() {
		return grids;
	}

	public void setGrids(String grids) {
		this.grids = grids;
	}

	public String getCoid() {
		return coid;
	}

	public void setCoid(String coid) {
		this.coid = coid;
	}

	public String getUttid() {
		return uttid;
	}

	public void setUttid(String uttid) {
		this.uttid = uttid;
	}

	/**
	 * Lazily replaces a null birthday with the current time and keeps it, so later calls return
	 * that same fixed value.
	 */
	public Date getBirthday() {
		if(Birthday==null)
			Birthday=VeDate.getNow();
		return Birthday;
	}

	public String getBirthdayStr() {
		// A null birthday yields today's date string here without assigning the field, unlike
		// getBirthday.
		return Birthday==null? VeDate.getCurDay(): VeDate.getDay(Birthday);
	}
	/**
	 * An unparseable string makes strToDate's result null, which falls back to now; age is then
	 * set to that date formatted as a day string.
	 */
	public void setBirthday(String birthday) {
		Birthday=VeDate.strToDate(birthday);
		if(Birthday==null)
			Birthday=VeDate.getNow();
		setAge(VeDate.getDay(Birthday));
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}
	
	public String getPcdid() {
		return pcdid;
	}

	public void setPcdid(String pcdid) {
		this.pcdid = pcdid;
	}
	
	@Override
	public void Release(){
		super.Release();
	}
}

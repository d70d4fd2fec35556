/*
 * Holds the settings for a festival image: a flash version, start and end times kept as strings,
 * and a maximum show count. Image handling is inherited from ImageAble.
 */
package com.zenvitor.library.commom.info;

import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.VeDate;

public class FestivalFlashInfo extends ImageAble{

	int FlashVersion;
	String StartTime;
	String EndTime;
	int MaxShowTimes;
	
	/**
	 * Passes the start and end strings to VeDate.compareDate and returns its int result unchanged.
	 */
	public int isShouldDisplay() {
		return VeDate.compareDate(StartTime,EndTime);
	}
	/**
	 * Always returns true; no field is consulted.
	 */
	public boolean isShouldLoadRes(){
		return true;
	}
	
	public int getFlashVersion() {
		return FlashVersion;
	}
	public void setFlashVersion(int flashVersion) {
		FlashVersion = flashVersion;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startDay) {
		StartTime = startDay;
	}

	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endDay) {
		EndTime = endDay;
	}
	public int getMaxShowTimes() {
		return MaxShowTimes;
	}
	public void setMaxShowTimes(int maxShowTimes) {
		MaxShowTimes = maxShowTimes;
	}
	
}

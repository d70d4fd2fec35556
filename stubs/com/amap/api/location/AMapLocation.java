/*
 * Stand-in for a maps library's location fix (outside code that no registry serves), written
 * from the app's calls: an android.location.Location with the place's names. The extra "desc"
 * holds the detailed address.
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	private String province;
	private String city;
	private String district;
	private String address;

	public AMapLocation(String provider) {
		super(provider);
	}

	/** A fix at the place of the setting. */
	public static AMapLocation from(LocationSetting setting, String provider) {
		AMapLocation location = new AMapLocation(provider);
		location.setLatitude(setting.latitude);
		location.setLongitude(setting.longitude);
		location.setAccuracy(30f);
		location.setTime(System.currentTimeMillis());
		location.province = setting.province;
		location.city = setting.city;
		location.district = setting.district;
		location.setAddress(setting.address);
		return location;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	/** Sets the address, also as the extra "desc". */
	public void setAddress(String address) {
		this.address = address;
		Bundle extras = getExtras() == null ? new Bundle() : getExtras();
		extras.putString("desc", address);
		setExtras(extras);
	}

	@Override
	public String toString() {
		return "AMapLocation[" + getProvider() + " " + getLatitude() + "," + getLongitude() + " " + province + " " + city + " " + district
				+ " " + address + "]";
	}
}

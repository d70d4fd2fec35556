/*
 * Part of the stand-in for a maps and location library (outside code that no registry serves):
 * where the stand-in's location and place name come from. This machine has no location service,
 * so the place is a setting: system properties "amap.latitude", "amap.longitude",
 * "amap.province", "amap.city", "amap.district" and "amap.address", or the same keys without
 * the "amap." prefix in the app's asset "amap_location.properties". System properties win over the asset. Without a latitude and a
 * longitude there is no place, and no location fix is given.
 */
package com.amap.api.location;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public final class LocationSetting {

	public static final String ASSET = "amap_location.properties";
	public static final String PREFIX = "amap.";

	public final double latitude;
	public final double longitude;
	public final String province;
	public final String city;
	public final String district;
	public final String address;

	private LocationSetting(Properties p) {
		latitude = Double.parseDouble(p.getProperty("latitude").trim());
		longitude = Double.parseDouble(p.getProperty("longitude").trim());
		province = p.getProperty("province");
		city = p.getProperty("city");
		district = p.getProperty("district");
		address = p.getProperty("address");
	}

	/** Reads the setting now, so a changed setting counts; null when no place is set. */
	public static LocationSetting read(Context context) {
		Properties p = new Properties();
		if (context != null) {
			InputStream in = null;
			try {
				in = context.getAssets().open(ASSET);
				Properties asset = new Properties();
				asset.load(new java.io.InputStreamReader(in, "UTF-8"));
				p.putAll(asset);
			} catch (Exception e) {
				// No asset
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
		}
		for (String key : new String[] { "latitude", "longitude", "province", "city", "district", "address" }) {
			String value = System.getProperty(PREFIX + key);
			if (value != null) {
				p.setProperty(key, value);
			}
		}
		try {
			return new LocationSetting(p);
		} catch (Exception e) {
			// Missing or malformed coordinates
			return null;
		}
	}

	/** Distance in metres from the set place to the given point (haversine). */
	public double distanceTo(double lat, double lng) {
		double r = 6371000.0;
		double dLat = Math.toRadians(lat - latitude);
		double dLng = Math.toRadians(lng - longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}
}

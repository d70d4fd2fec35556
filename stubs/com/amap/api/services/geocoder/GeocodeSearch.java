/*
 * Stand-in for a maps library's geocoding search (outside code that no registry serves), written
 * from the app's calls. It knows one place, the machine's setting (see
 * com.amap.api.location.LocationSetting): a reverse query within its radius of that place gets
 * the place's address, any other point gets a result without an address. Answers come with code 0 on the looper of the thread that asked (the main
 * looper for a thread without one).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;
import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Reverse geocodes now. */
	public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
		LocationSetting setting = LocationSetting.read(context);
		LatLonPoint point = query.getPoint();
		if (setting == null || point == null || setting.distanceTo(point.getLatitude(), point.getLongitude()) > query.getRadius()) {
			return null;
		}
		return new RegeocodeAddress(setting.address, setting.province, setting.city);
	}

	/** Reverse geocodes and answers the listener later. */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		if (l == null) {
			return;
		}
		handler().post(new Runnable() {
			@Override
			public void run() {
				l.onRegeocodeSearched(new RegeocodeResult(getFromLocation(query)), 0);
			}
		});
	}

	private Handler handler() {
		Looper looper = Looper.myLooper();
		return new Handler(looper != null ? looper : Looper.getMainLooper());
	}
}

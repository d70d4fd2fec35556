/*
 * Stand-in for a maps library's geocoding result (outside code that no registry serves), written
 * from the app's calls: the points found for a place name.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {

	private final String locationName;
	private final List<LatLonPoint> points;

	public GeocodeResult(String locationName, List<LatLonPoint> points) {
		this.locationName = locationName;
		this.points = points == null ? new ArrayList<LatLonPoint>() : points;
	}

	public String getLocationName() {
		return locationName;
	}

	public List<LatLonPoint> getPoints() {
		return points;
	}
}

/*
 * Stand-in for a maps library's marker options (outside code that no registry serves), written
 * from the app's calls. The map draws nothing, so the options are not kept.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}

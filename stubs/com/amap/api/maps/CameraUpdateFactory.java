/*
 * Stand-in for a maps library's camera move factory (outside code that no registry serves),
 * written from the app's calls.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		if (target == null) {
			throw new IllegalArgumentException("No target");
		}
		return new CameraUpdate();
	}
}

/*
 * Stand-in for a maps library's camera move factory (outside code that no registry serves),
 * written from the app's calls. Zoom levels are kept within 3..20.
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
		return new CameraUpdate(target, Math.max(3f, Math.min(20f, zoom)));
	}
}

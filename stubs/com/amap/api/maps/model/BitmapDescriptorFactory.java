/*
 * Stand-in for a maps library's marker image factory (outside code that no registry serves),
 * written from the app's calls.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}

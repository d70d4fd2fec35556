/*
 * Stand-in for a maps library's marker image (outside code that no registry serves), written
 * from the app's calls: the drawable resource it is made from.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}

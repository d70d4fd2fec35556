/*
 * Stand-in for a maps library's marker image (outside code that no registry serves), written
 * from the app's calls. The map draws nothing, so it keeps no image.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}

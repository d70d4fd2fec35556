/*
 * Stand-in for a maps library's marker on a map (outside code that no registry serves), written
 * from the app's calls.
 */
package com.amap.api.maps.model;

public class Marker {

	private final MarkerOptions options;
	private boolean removed;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public void remove() {
		removed = true;
	}

	public boolean isRemoved() {
		return removed;
	}
}

/*
 * Stand-in for a maps library's reverse geocoding result (outside code that no registry serves),
 * written from the app's calls. The address is null when no place is known near the point.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeAddress address;

	public RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}

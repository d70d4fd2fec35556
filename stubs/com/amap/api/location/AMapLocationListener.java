/*
 * Stand-in for a maps library's location listener (outside code that no registry serves),
 * written from the app's calls: an Android LocationListener that also takes the library's fixes.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}

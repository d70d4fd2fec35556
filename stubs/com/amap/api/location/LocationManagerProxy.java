/*
 * Stand-in for a maps library's location manager (outside code that no registry serves), written
 * from the app's calls. Its one provider, "lbs", gives the place of the machine's setting (see
 * LocationSetting): each request gets a fix soon after, on the looper of the thread that asked
 * (the main looper for a thread without one), and again every minTime ms while minTime is above
 * zero and the listener stays registered. Without a setting no fix comes.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	public static final String LBS_PROVIDER = "lbs";

	private final Context context;
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();
	private Handler handler;
	private boolean destroyed;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** The providers; "lbs" only, the setting standing for a network fix. */
	public List<String> getProviders(boolean enabledOnly) {
		List<String> providers = new ArrayList<String>();
		providers.add(LBS_PROVIDER);
		return providers;
	}

	public synchronized void requestLocationUpdates(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (destroyed) {
			throw new IllegalStateException("LocationManagerProxy destroyed");
		}
		if (!LBS_PROVIDER.equals(provider)) {
			throw new IllegalArgumentException("Unknown provider " + provider);
		}
		if (listener == null) {
			throw new IllegalArgumentException("No listener");
		}
		removeUpdates(listener);
		if (handler == null) {
			Looper looper = Looper.myLooper();
			handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		}
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				synchronized (LocationManagerProxy.this) {
					if (requests.get(listener) != this) {
						return;
					}
				}
				LocationSetting setting = LocationSetting.read(context);
				if (setting != null) {
					listener.onLocationChanged(AMapLocation.from(setting, provider));
				}
				synchronized (LocationManagerProxy.this) {
					if (minTime > 0 && requests.get(listener) == this) {
						handler.postDelayed(this, minTime);
					}
				}
			}
		};
		requests.put(listener, delivery);
		handler.post(delivery);
	}

	public synchronized void removeUpdates(AMapLocationListener listener) {
		Runnable delivery = requests.remove(listener);
		if (delivery != null && handler != null) {
			handler.removeCallbacks(delivery);
		}
	}

	/** Stops every request; the proxy cannot be used after. */
	public synchronized void destory() {
		if (handler != null) {
			for (Runnable delivery : requests.values()) {
				handler.removeCallbacks(delivery);
			}
		}
		requests.clear();
		destroyed = true;
	}
}

// Stand-in for the location SDK's manager: hands on the GPS fixes of Android's LocationManager, each with
// its address, looked up off the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends each GPS fix from Android's LocationManager to its AMapLocationListener on the main
 * looper, but only while that listener is still registered. The street address is fetched on a new
 * thread for each fix. The provider argument is ignored and GPS is always used, unlike the
 * location SDK, which uses the provider it is given.
 */
public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> forwarders = new HashMap<>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		Handler main = new Handler(Looper.getMainLooper());
		LocationListener forwarder = location -> new Thread(() -> {
			AMapLocation fix = new AMapLocation(location, addressOf(location));
			main.post(() -> {
				if (forwarders.containsKey(listener)) {
					listener.onLocationChanged(fix);
				}
			});
		}).start();
		forwarders.put(listener, forwarder);
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, forwarder,
				Looper.getMainLooper());
	}

	private static String addressOf(Location location) {
		try {
			return AMapLocation.findAddress(location.getLatitude(), location.getLongitude());
		} catch (IOException e) {
			return null;
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			manager.removeUpdates(forwarder);
		}
	}

	public void destroy() {
		for (LocationListener forwarder : forwarders.values()) {
			manager.removeUpdates(forwarder);
		}
		forwarders.clear();
	}
}

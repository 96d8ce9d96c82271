// Stand-in for the location SDK's manager: hands on the GPS fixes of Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final Context context;
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> forwarders = new HashMap<>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		LocationListener forwarder = location -> listener.onLocationChanged(new AMapLocation(location,
				AMapLocation.findAddress(context, location.getLatitude(), location.getLongitude())));
		forwarders.put(listener, forwarder);
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, forwarder,
				Looper.getMainLooper());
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

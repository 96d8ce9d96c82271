// Stand-in for the location SDK's listener: Android's LocationListener plus the SDK's fix type.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}

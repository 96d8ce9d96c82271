// Stand-in for the map SDK's camera change: a new target and/or zoom (NaN keeps the zoom).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}

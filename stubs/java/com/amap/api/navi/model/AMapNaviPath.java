// Stand-in for the navigation SDK's route: the straight way from start to end, with its length.
package com.amap.api.navi.model;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class AMapNaviPath {
	private final NaviLatLng start;
	private final NaviLatLng end;

	public AMapNaviPath(NaviLatLng start, NaviLatLng end) {
		this.start = start;
		this.end = end;
	}

	public int getAllLength() {
		return Math.round(AMapUtils.calculateLineDistance(new LatLng(start.getLatitude(), start.getLongitude()),
				new LatLng(end.getLatitude(), end.getLongitude())));
	}
}

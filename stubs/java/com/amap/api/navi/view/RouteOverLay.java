// Stand-in for the navigation SDK's route layer: keeps the route; the stand-in map draws no line.
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {
	private AMapNaviPath path;

	public RouteOverLay(AMap map, AMapNaviPath path) {
		this.path = path;
	}

	public void setRouteInfo(AMapNaviPath path) {
		this.path = path;
	}

	/**
	 * Draws nothing here; the SDK adds the route line to the map.
	 */
	public void addToMap() {
	}
}

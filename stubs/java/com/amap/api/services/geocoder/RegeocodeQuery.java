// Stand-in for the search SDK's reverse geocoding query: only the point is used.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	final LatLonPoint point;

	/**
	 * Radius and type are ignored here; the SDK uses them for the search.
	 */
	public RegeocodeQuery(LatLonPoint point, float radius, String type) {
		this.point = point;
	}
}

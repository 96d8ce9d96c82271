// Stand-in for the search SDK's geocoder: reverse geocoding through Android's Geocoder, answered
// (code 0) on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

public class GeocodeSearch {
	public static final String AMAP = "amap";

	private final Context context;
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(
				AMapLocation.findAddress(context, query.point.getLatitude(), query.point.getLongitude())));
		new Handler(Looper.getMainLooper()).post(() -> listener.onRegeocodeSearched(result, 0));
	}
}

// Stand-in for the search SDK's geocoder: reverse geocoding through the map service on a background thread,
// answered on the main looper (code 0 with the address found, 27 when the request fails).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import java.io.IOException;

public class GeocodeSearch {
	public static final String AMAP = "amap";

	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(
						AMapLocation.findAddress(query.point.getLatitude(), query.point.getLongitude())));
				main.post(() -> listener.onRegeocodeSearched(result, 0));
			} catch (IOException e) {
				main.post(() -> listener.onRegeocodeSearched(null, 27));
			}
		}).start();
	}
}

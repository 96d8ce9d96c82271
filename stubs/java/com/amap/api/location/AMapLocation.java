// Stand-in for the location SDK's fix: an Android Location with no error (code 0) and the address
// Android's Geocoder finds for it.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;

public class AMapLocation extends Location {
	private final String address;

	public AMapLocation(Location location, String address) {
		super(location);
		this.address = address;
	}

	public AMapException getAMapException() {
		return new AMapException();
	}

	public String getAddress() {
		return address;
	}

	/** The address lines Android's Geocoder gives for a point, joined; null when it has none. */
	public static String findAddress(Context context, double lat, double lng) {
		try {
			List<Address> found = new Geocoder(context).getFromLocation(lat, lng, 1);
			if (found == null || found.isEmpty() || found.get(0).getMaxAddressLineIndex() < 0) {
				return null;
			}
			Address a = found.get(0);
			StringBuilder lines = new StringBuilder(a.getAddressLine(0));
			for (int i = 1; i <= a.getMaxAddressLineIndex(); i++) {
				lines.append(' ').append(a.getAddressLine(i));
			}
			return lines.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static class AMapException {
		public int getErrorCode() {
			return 0;
		}
	}
}

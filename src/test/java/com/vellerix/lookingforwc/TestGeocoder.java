package com.vellerix.lookingforwc;

import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A device Geocoder that finds one street address for every point. */
@Implements(Geocoder.class)
public class TestGeocoder {
	public static final String STREET = "北京市东城区示例路99号";

	@Implementation
	protected List<Address> getFromLocation(double lat, double lng, int max) {
		Address found = new Address(Locale.CHINA);
		found.setAddressLine(0, STREET);
		return List.of(found);
	}
}

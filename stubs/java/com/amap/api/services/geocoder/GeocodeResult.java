// Stand-in for the search SDK's geocoding result (never produced here).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

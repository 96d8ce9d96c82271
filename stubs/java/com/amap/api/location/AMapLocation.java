// Stand-in for the location SDK's fix: an Android Location with no error (code 0) and the address
// the map service's reverse geocoding gives for it.
package com.amap.api.location;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AMapLocation extends Location {
	/** The map service's reverse geocoding (the stand-in server plays it, reached through the HTTP proxy setting). */
	static final String REGEO = "http://restapi.map.example/v3/geocode/regeo";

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

	/** The street address the map service gives for a point; null when it has none. Blocks: call off the main thread. */
	public static String findAddress(double lat, double lng) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(REGEO + "?location=" + lng + "," + lat).openConnection();
		try (InputStream in = conn.getInputStream()) {
			JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			return answer.getJSONObject("data").optString("formatted_address", null);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public static class AMapException {
		public int getErrorCode() {
			// Always 0 here; the real SDK reports nonzero codes for failed fixes.
			return 0;
		}
	}
}

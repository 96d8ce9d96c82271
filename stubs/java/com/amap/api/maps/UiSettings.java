// Stand-in for the map SDK's UI switches: the stand-in map draws no controls.
package com.amap.api.maps;

public class UiSettings {

	/**
	 * No controls are drawn here, unlike the real map.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}

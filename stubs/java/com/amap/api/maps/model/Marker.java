// Stand-in for the map SDK's marker (no info windows); the map that shows it takes it away on remove().
package com.amap.api.maps.model;

public class Marker {
	private final String title;
	private LatLng position;

	public Marker(MarkerOptions options) {
		title = options.getTitle();
		position = options.getPosition();
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void hideInfoWindow() {
	}

	public void remove() {
	}
}

// Stand-in for AMap's Marker (com.amap.api.maps.model): a marker added to the map.
package com.amap.api.maps.model;

public class Marker {
	private final LatLng position;

	public Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}

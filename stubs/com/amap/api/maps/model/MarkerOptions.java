// Stand-in for AMap's MarkerOptions (com.amap.api.maps.model): where a new marker goes (its title is not drawn).
package com.amap.api.maps.model;

public class MarkerOptions {
	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}

// Stand-in for AMap's UiSettings (com.amap.api.maps): the map's control switches; no controls are drawn.
package com.amap.api.maps;

public class UiSettings {
	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}

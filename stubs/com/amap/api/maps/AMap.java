// Stand-in for AMap's AMap (com.amap.api.maps), no usable build of which runs here. Not the vendor's
// SDK: it renders no tiles; it holds the camera and the markers, and drives the
// LocationSource: enabling the location layer activates it, disabling or destroying deactivates it.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	/** 定位一次，并把定位点移到地图中心 */
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int myLocationType = LOCATION_TYPE_LOCATE;

	private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null && myLocationType == LOCATION_TYPE_LOCATE) {
				camera = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom);
				mapView.invalidate();
			}
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setLocationSource(LocationSource source) {
		this.locationSource = source;
		if (myLocationEnabled && source != null) {
			source.activate(locationListener);
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * No location dot is drawn in this stub, unlike AMap, which shows the fix on the map while the
	 * layer is on.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(locationListener);
		} else {
			locationSource.deactivate();
		}
	}

	public void setMyLocationType(int type) {
		this.myLocationType = type;
	}

	public void moveCamera(CameraUpdate update) {
		LatLng target = update.target != null ? update.target : camera.target;
		camera = new CameraPosition(target, update.zoom);
		mapView.invalidate();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * Only the position is kept; title, icon and other options are dropped, unlike AMap's Marker,
	 * which keeps them.
	 */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition());
		markers.add(marker);
		mapView.invalidate();
		return marker;
	}

	/** 不渲染地图，所有标记都算在屏幕内 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	void destroy() {
		if (myLocationEnabled && locationSource != null) {
			locationSource.deactivate();
		}
	}
}

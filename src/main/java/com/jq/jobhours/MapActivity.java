/*
 * Reads the lng and lat extras (0 when absent), places a marker there and moves the camera to it
 * at zoom 16. The MapView must receive onCreate with the saved state before getMap is used. Each
 * lifecycle callback is forwarded to it so that the map resumes, pauses, saves its state and is
 * destroyed along with the activity.
 */
package com.jq.jobhours;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 工作地点: shows the job's place (extras "lng", "lat") as a marker on the map, centred on it.
 */
public class MapActivity extends BaseActivity implements OnClickListener {

	MapView mapView;
	AMap aMap;
	double lng, lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// Extras default to 0, so missing extras put the marker at latitude 0, longitude 0.
		lng = getIntent().getDoubleExtra("lng", 0);
		lat = getIntent().getDoubleExtra("lat", 0);
		initView();
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 地图必须先onCreate
		// Must run after mapView.onCreate, because getMap is called inside it.
		initMap();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("工作地点");
		titlebar_left.setOnClickListener(this);
	}

	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// LatLng takes latitude first, the opposite of the order in which the fields are read.
		LatLng latLng = new LatLng(lat, lng);
		aMap.addMarker(new MarkerOptions().position(latLng).title("工作地点"));
		// moveCamera jumps directly to the marker at street-level zoom 16, with no animation.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map keep its own state across recreation of the activity.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}

// Stand-in for AMap's MapView (com.amap.api.maps), no usable build of which runs here. Not the
// vendor's SDK: a plain FrameLayout holding an AMap; it draws each marker as a dot around the camera
// centre (no tiles), and onDestroy deactivates the map's LocationSource.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		dotPaint.setColor(Color.RED);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.destroy();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CameraPosition camera = map.getCameraPosition();
		// 等距投影：每度 256·2^zoom/360 像素
		double scale = 256 * Math.pow(2, camera.zoom) / 360;
		float radius = 6 * getResources().getDisplayMetrics().density;
		for (Marker marker : map.getMapScreenMarkers()) {
			LatLng p = marker.getPosition();
			if (p == null) {
				continue;
			}
			float x = (float) (getWidth() / 2f + (p.longitude - camera.target.longitude) * scale);
			float y = (float) (getHeight() / 2f - (p.latitude - camera.target.latitude) * scale);
			canvas.drawCircle(x, y, radius, dotPaint);
		}
	}
}

// Stand-in for AMap's AMapLocationClient (com.amap.api.location), no usable build of which runs here.
// Not the vendor's SDK: fixes come from Android's LocationManager (the best enabled provider, and its
// last known fix first), the city from Android's Geocoder (getLocality), looked up off the main
// thread; each fix reaches the listener on the main thread as an AMapLocation, with error code 0 and
// the city, or with an error code and text when there is no provider, no permission or no city.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			resolve(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		if (started) {
			return;
		}
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = manager == null ? null : manager.getBestProvider(new Criteria(), true);
		if (provider == null) {
			fail(AMapLocation.ERROR_CODE_NO_PROVIDER, "没有可用的定位源", null);
			return;
		}
		try {
			manager.requestLocationUpdates(provider, option.getInterval(), 0, updates, Looper.getMainLooper());
			Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				resolve(last);
			}
		} catch (SecurityException e) {
			fail(AMapLocation.ERROR_CODE_NO_PERMISSION, "没有定位权限", null);
		}
	}

	public void stopLocation() {
		if (!started) {
			return;
		}
		started = false;
		handler.removeCallbacksAndMessages(null);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			manager.removeUpdates(updates);
		}
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	/** 地址解析在后台线程，结果回到主线程 */
	private void resolve(final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String city = null;
				try {
					if (Geocoder.isPresent()) {
						List<Address> addresses = new Geocoder(context, Locale.CHINA)
								.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						if (addresses != null && !addresses.isEmpty()) {
							city = addresses.get(0).getLocality();
						}
					}
				} catch (Exception e) {
					city = null;
				}
				if (city == null || city.length() == 0) {
					fail(AMapLocation.ERROR_CODE_NO_CITY, "无法解析所在城市", location);
				} else {
					AMapLocation fix = new AMapLocation(location);
					fix.setCity(city);
					deliver(fix);
				}
			}
		}, "AMapLocationClient").start();
	}

	private void fail(int code, String info, Location location) {
		AMapLocation fix = location != null ? new AMapLocation(location) : new AMapLocation("none");
		fix.setErrorCode(code);
		fix.setErrorInfo(info);
		deliver(fix);
	}

	private void deliver(final AMapLocation fix) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					listener.onLocationChanged(fix);
				}
			}
		});
	}
}

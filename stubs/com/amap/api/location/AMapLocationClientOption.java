// Stand-in for AMap's AMapLocationClientOption (com.amap.api.location): the update interval for
// AMapLocationClient; the mode is not kept, Android's LocationManager picks the provider.
package com.amap.api.location;

public class AMapLocationClientOption {
	private long interval = 2000;

	public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
		return this;
	}

	/** 定位间隔，毫秒 */
	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}
}

// Stand-in for AMap's AMapLocation (com.amap.api.location), no usable build of which runs here:
// an android.location.Location with the city it lies in, or an error code and text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	/** 定位成功 */
	public static final int LOCATION_SUCCESS = 0;
	/** 地址解析失败（无城市） */
	public static final int ERROR_CODE_NO_CITY = 4;
	/** 没有定位权限 */
	public static final int ERROR_CODE_NO_PERMISSION = 12;
	/** 没有可用的定位源 */
	public static final int ERROR_CODE_NO_PROVIDER = 13;

	private int errorCode = LOCATION_SUCCESS;
	private String errorInfo = "success";
	private String city;

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}

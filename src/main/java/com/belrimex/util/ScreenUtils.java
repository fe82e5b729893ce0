/*
 * Gives the screen width and height in pixels from the application's current display metrics,
 * through a lazily made shared instance, and converts dp to pixels.
 */
package com.belrimex.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.belrimex.sys.BaseApplication;

/**
 * Screen size in pixels, read from the application's display metrics.
 */
public class ScreenUtils {

	private static ScreenUtils instance;

	public static synchronized ScreenUtils getInstance() {
		if (instance == null) {
			instance = new ScreenUtils();
		}
		return instance;
	}

	private DisplayMetrics metrics() {
		// Read on every call, so sizes follow configuration changes. It needs
		// BaseApplication.onCreate to have set the instance.
		return BaseApplication.getInstance().getResources().getDisplayMetrics();
	}

	public int getWidth() {
		return metrics().widthPixels;
	}

	public int getHeight() {
		return metrics().heightPixels;
	}

	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * density + 0.5f);
	}
}

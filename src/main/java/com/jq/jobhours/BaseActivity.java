/*
 * Shared base for the app's screens: on create it registers the activity with BaseApplication,
 * sets up the image loader and display options, gets the input method manager and locks portrait
 * orientation. Subclasses use the title bar fields, pdialog and options it declares, and
 * MobclickAgent is told of each resume and pause.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belrimex.sys.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseActivity extends FragmentActivity {

	/**
	 * Singleton loader shared by every screen built on this class.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ProgressDialog pdialog;

	LinearLayout titlebar;
	TextView titlebar_left, titlebar_right, titlebar_name;
	Button btn_submit;

	InputMethodManager manager;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);

		// Re-initialised with the default configuration on each onCreate.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getApplicationContext()));

		// One placeholder image covers both loading and empty URIs; RGB_565 uses 2 bytes per pixel
		// instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bianjituxiang) // 加载的时候的默认图片
				.showImageForEmptyUri(R.drawable.bianjituxiang) // 图片地址为空时的默认图片
				.cacheInMemory() // 缓存至内存
				.cacheOnDisc() // 缓存至sd卡
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * Returns the label followed by the current time in the "yyyy-MM-dd HH:mm" pattern.
	 */
	public String setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		return "最后更新时间 :" + text;
	}

	private String formatDateTime(long time) {
		// Zero is treated as no time and gives an empty string.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

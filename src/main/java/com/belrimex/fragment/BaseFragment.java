/*
 * Sets up the shared image loader and two image display option sets in onCreate, and builds a
 * last-update label from the current time for subclasses to use.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jq.jobhours.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseFragment extends Fragment {

	protected ImageLoader imageLoader=ImageLoader.getInstance();
	public ProgressDialog pdialog;
	TextView titlebar_left, titlebar_right,titlebar_name;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configures the process-wide loader singleton with default settings for this activity;
		// subclasses should display images through it only after onCreate has run.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// These are the avatar options. The same placeholder shows while loading and for an empty
		// URI, images are cached in memory and on disk, and RGB_565 decodes at two bytes per
		// pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bianjituxiang)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.bianjituxiang)
				// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		options1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.topbar_bg_normal)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.topbar_bg_normal)
				// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * Returns the label and does not store it. The time passed is the current clock, which is
	 * never zero, so formatDateTime never takes its empty branch here.
	 */
	public String setLastUpdateTime() {
		String text = "最后更新时间 :" + formatDateTime(System.currentTimeMillis());
		return text;
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * Both option sets stay null until onCreate assigns them.
	 */
	DisplayImageOptions options;
	DisplayImageOptions options1;
}

/*
 * Shows one image in a ZdpImageView. Universal Image Loader loads it from the "imageurl" extra,
 * and a tap on the surrounding layout closes the screen. The view's size comes from the screen
 * height. After layout, the view is told the window size minus the status bar height.
 * ReadBitmapById is a separate static helper that decodes a raw resource into an RGB_565 bitmap.
 */
package com.jq.jobhours;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.belrimex.sys.BaseApplication;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.ZdpImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;

public class Activity_ImageScale extends FragmentActivity {
	DisplayImageOptions options1;
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	private ZdpImageView dragImageView;
	private ViewTreeObserver viewTreeObserver;
	// 通知栏高度
	private int state_height;
	private int window_width, window_height;
	String imageurl="";
	Bitmap bmp;
	LinearLayout layout_imagescale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagescale);
		BaseApplication.getInstance().addActivity(this);
		// Loading and empty-URL cases share one placeholder; RGB_565 uses two bytes per pixel
		// instead of the four of ARGB_8888.
		options1 =new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.topbar_bg_normal) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.topbar_bg_normal) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// 获取窗口尺寸和控件
		WindowManager manager = getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		layout_imagescale = (LinearLayout) findViewById(R.id.layout_imagescale);
		dragImageView = (ZdpImageView) this.findViewById(R.id.div_main);
		imageurl=getIntent().getStringExtra("imageurl");
		ViewGroup.LayoutParams layoutParams=dragImageView.getLayoutParams();
		// Both sides are derived from the screen height: with a height of 1920 the view is 960
		// tall and 1440 wide.
		layoutParams.height=ScreenUtils.getInstance().getHeight()/2;
		layoutParams.width=ScreenUtils.getInstance().getHeight()*3/4;
		dragImageView.setLayoutParams(layoutParams);
		dragImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageLoader.displayImage(imageurl,dragImageView,options1);

		dragImageView.setmActivity(this);
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener fires on every layout pass. state_height stays zero only
						// until a pass reports a nonzero top for the visible frame, so after that
						// the size is handed to the view just once.
						if (state_height == 0) {
							// 获取状态栏高度
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							// frame.top is the space above the visible frame taken by the status
							// bar; a 1920 window with a top of 72 gives the view a height of 1848.
							state_height = frame.top;
							dragImageView.setScreen_H(window_height
									- state_height);
							dragImageView.setScreen_W(window_width);
						}

					}
				});
		layout_imagescale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public static Bitmap ReadBitmapById(Context context, int resId)    
    {    
        BitmapFactory.Options opt = new BitmapFactory.Options();    
        opt.inPreferredConfig = Bitmap.Config.RGB_565;     
        opt.inPurgeable = true;
        opt.inInputShareable = true;
                         //获取资源图片    
        InputStream is = context.getResources().openRawResource(resId);    
        // The stream is closed whether or not decoding worked, and a failure to close is only
        // printed.
        Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    } 
}

/*
 * Shows a web page whose URL and title come from the "url" and "name" extras, keeping every link
 * it follows inside its own WebView. onCreate reads the extras, sets up the title bar, then
 * configures the WebView and loads the page. The title-bar back button and the back key both close
 * the screen.
 */
package com.jq.jobhours;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class WebActivity extends BaseActivity {
	private WebView webView;
	String url = "";
	String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webactivity);
		webView = (WebView) findViewById(R.id.webView);
		name = getIntent().getStringExtra("name");
		url = getIntent().getStringExtra("url");// 获取url
		setView();
		init();
	}
	
	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText(name);
		titlebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the "视频" page goBack is called first, but the activity finishes either way.
				if (name.equals("视频")){
					webView.goBack();
				}
				finish();
			}
		});
	}

	private void init() {
		WebSettings settings = webView.getSettings();
		settings.setBlockNetworkImage(false);
		settings.setBuiltInZoomControls(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Pages are always fetched from the network instead of the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.requestFocus();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	/** 返回键：视频页先后退，再关闭页面 **/
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes the screen on key release. The "视频" page steps back in history first and
		// still closes, and the super call runs afterward.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (name.equals("视频")){
				webView.goBack();
			}
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
}

// Stand-in for Baidu Frontia's FrontiaWeixinShareActivity (com.baidu.frontia.activity.share), a
// discontinued SDK no registry serves. There is no WeChat here: the callback handles nothing and ends.
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

public class FrontiaWeixinShareActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	/** Handles WeChat's reply in the intent; without WeChat there is none, so false. */
	protected boolean handleIntent() {
		return false;
	}
}

/*
 * Subclasses the library share activity without changes; handleIntent only returns the superclass
 * result.
 */
package com.baidu.frontia.demo.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntryActivity extends FrontiaWeixinShareActivity {

	protected boolean handleIntent() {
		return super.handleIntent();
	}
}

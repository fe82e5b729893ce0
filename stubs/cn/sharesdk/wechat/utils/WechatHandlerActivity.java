// Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils), which no Maven registry
// serves. There is no WeChat here: a WXMediaMessage found in the starting intent under
// EXTRA_SHOW_MESSAGE or EXTRA_GET_MESSAGE is handed to the matching callback, then the activity ends.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
	public static final String EXTRA_SHOW_MESSAGE = "cn.sharesdk.wechat.utils.SHOW_MESSAGE";
	public static final String EXTRA_GET_MESSAGE = "cn.sharesdk.wechat.utils.GET_MESSAGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dispatch(getIntent());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		dispatch(intent);
		finish();
	}

	private void dispatch(Intent intent) {
		if (intent == null) {
			return;
		}
		Object show = intent.getSerializableExtra(EXTRA_SHOW_MESSAGE);
		if (show instanceof WXMediaMessage) {
			onShowMessageFromWXReq((WXMediaMessage) show);
		}
		Object get = intent.getSerializableExtra(EXTRA_GET_MESSAGE);
		if (get instanceof WXMediaMessage) {
			onGetMessageFromWXReq((WXMediaMessage) get);
		}
	}

	/** WeChat asks this app to show a message. */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}

	/** WeChat asks this app for a message. */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}
}

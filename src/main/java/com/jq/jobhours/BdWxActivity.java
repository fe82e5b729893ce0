/*
 * Shows whether the user's account is bound to WeChat and lets them start binding by sharing an
 * authorization link to WeChat. Each onResume posts the token with type_id "3" through
 * GetBankShowTask, and the reply sets the button to "去绑定" when no account is bound or "重新绑定" when
 * one is. The launcher icon is written to the cache path in onCreate so goToShare can attach it to
 * the share.
 */
package com.jq.jobhours;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.BankShow;
import com.belrimex.util.ImageUtils;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定微信
 *
 */
public class BdWxActivity extends BaseActivity implements OnClickListener {

	Button btn_qrbd_wx;
	/**
	 * BaseConstants.saveImage writes the launcher icon here in onCreate, before any share reads
	 * it.
	 */
	String iconPath = BaseConstants.CACHE_SAVE_IMG_PATH + "ic_launcher.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bdwx);
		BaseConstants.saveImage(BdWxActivity.this, iconPath);
		initView();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("绑定微信");
		titlebar_left.setOnClickListener(this);

		btn_qrbd_wx = (Button) findViewById(R.id.btn_qrbd_wx);

		btn_qrbd_wx.setOnClickListener(this);
	}

	private void getdata() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// The token identifies the user; type_id "3" selects the binding type queried.
		paramList.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		paramList.add(new BasicNameValuePair("type_id", "3"));
		new GetBankShowTask().execute(paramList);
	}

	@Override
	protected void onResume() {
		// Querying on every resume refreshes the button label after the user comes back from
		// WeChat.
		getdata();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_qrbd_wx:
			goToShare();
			break;
		}

	}

	/**
	 * Builds a one-key share aimed at WeChat with a title, invitation text and the authorization
	 * URL; the custom logo button's click handler does nothing.
	 */
	protected void goToShare() {
		// 分享出去的平台名称
		String platformName = Wechat.NAME;
		OnekeyShare oks = new OnekeyShare();
		oks.setCustomerLogo(
				BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
				BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
				platformName + "分享", new View.OnClickListener() {
					public void onClick(View v) {
					}
				});

		// The image is attached only if the saved icon file exists; otherwise the share goes
		// without one.
		if (iconPath != null && ImageUtils.IsImageFileExist(iconPath)) {
			oks.setImagePath(iconPath);
		}
		oks.setTitle("登录时薪账号绑定微信");
		oks.setText("邀请您加入时薪族兼职平台，找工作、赚外块、获赏金！");
		oks.setUrl("https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http%3a%2f%2fwww.app.example%2fwage%2fshop%2fweb%2findex.php%2fband-weixin%2findex&response_type=code&scope=snsapi_userinfo&state=STATE&connect_redirect=1#wechat_redirect");

		oks.setSilent(false);
		if (platformName != null) {
			oks.setPlatform(platformName);
		}
		oks.show(BdWxActivity.this);
	}

	// 查询微信绑定情况
	public class GetBankShowTask extends
			AsyncTask<List<NameValuePair>, Void, BankShow> {
		@Override
		protected void onPostExecute(BankShow result) {
			super.onPostExecute(result);
			try {
				// Status "200" chooses the label by whether the bound account is an empty string;
				// "100" shows the message and sends the user to login; any other status only shows
				// the message.
				if (result.getStatus().equals("200")) {
					if (result.getData().getAccount().equals("")) {
						btn_qrbd_wx.setText("去绑定");
					} else {
						btn_qrbd_wx.setText("重新绑定");
					}
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(BdWxActivity.this);
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BankShow doInBackground(List<NameValuePair>... params) {
			// params[0] is the token and type list from getdata; request 43 is parsed into a
			// BankShow.
			return DataDispose.getDataList(BdWxActivity.this,
					43, params[0], BankShow.class);
		}
	}
}

/*
 * Shows the account entries returned for the stored token in two rows, and opens a separate screen
 * from each row. onResume calls getdata each time the screen comes to the front, so returning from
 * BdZfbActivity or BdWxActivity reloads the rows. getdata sends the token to GetBankListTask,
 * which fetches a BankList through DataDispose.getDataList with the constant 42. Each entry's
 * type_id then decides whether it fills tv_zfb or tv_wx.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.BankList;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyWalletActivity extends BaseActivity implements OnClickListener {

	LinearLayout ll_zfb;
	LinearLayout ll_wx;
	TextView tv_zfb;
	TextView tv_wx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mywallet);
		initView();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);

		titlebar_name.setText("我的钱包");

		titlebar_left.setOnClickListener(this);

		ll_zfb = (LinearLayout) findViewById(R.id.ll_zfb);
		ll_wx = (LinearLayout) findViewById(R.id.ll_wx);

		ll_zfb.setOnClickListener(this);
		ll_wx.setOnClickListener(this);

		tv_zfb = (TextView) findViewById(R.id.tv_zfb);
		tv_wx = (TextView) findViewById(R.id.tv_wx);
	}

	@Override
	protected void onResume() {
		getdata();
		super.onResume();
	}

	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair nvp2 = new BasicNameValuePair("token",
				BaseConstants.getToken());
		params.add(nvp2);
		new GetBankListTask().execute(params);
	}

	public class GetBankListTask extends
			AsyncTask<List<NameValuePair>, Void, BankList> {

		// 执行前
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built once and reused, but show runs on every fetch, so each resume
			// displays it again.
			if (pdialog == null) {
				pdialog = new ProgressDialog(MyWalletActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
			}
			pdialog.show();

		}

		// 执行中
		@Override
		protected BankList doInBackground(List<NameValuePair>... params) {
			// Runs off the UI thread, with params[0] being the token list built in getdata.
			BankList info = DataDispose.getDataList(MyWalletActivity.this,
					42, params[0], BankList.class);
			return info;
		}

		// 执行后
		@Override
		protected void onPostExecute(BankList info) {
			super.onPostExecute(info);
			// A null reply throws here and ends in the network error toast; "400" or any status
			// other than "200" and "100" leaves the rows unchanged and shows nothing.
			try {
				pdialog.dismiss();				
				if (info.getStatus().equals("200")) {
					// Entries are handled only when the list holds one or two. A type_id of "2"
					// puts the account into tv_zfb, and any other type_id puts the nickname into
					// tv_wx. Example: [{type_id "1", nickname N}, {type_id "2", account A}] sets
					// tv_wx to N and tv_zfb to A.
					if (info.getData().size() != 0) {
						if (info.getData().size() == 1) {
							if (info.getData().get(0).getType_id().equals("2")) {
								tv_zfb.setText(info.getData().get(0)
										.getAccount());
							}else{
								tv_wx.setText(info.getData().get(0).getNickname());
							}
						}
						if(info.getData().size()==2){
							if (info.getData().get(0).getType_id().equals("2")) {
								tv_zfb.setText(info.getData().get(0)
										.getAccount());
							}else{
								tv_wx.setText(info.getData().get(0).getNickname());
							}
							// The second entry is checked the same way, so if both entries share a
							// type the second overwrites the first.
							if (info.getData().get(1).getType_id().equals("2")) {
								tv_zfb.setText(info.getData().get(1)
										.getAccount());
							}else{
								tv_wx.setText(info.getData().get(1).getNickname());
							}
						}
					}
				}else if (info.getStatus().equals("100")) {
					ForumToast.show(info.getMessage());
					BaseConstants.gotologin(MyWalletActivity.this);
				}

			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front and given a target only when a row is tapped; the back
		// button path leaves it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;

		case R.id.ll_zfb:
			intent.setClass(this, BdZfbActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_wx:
			intent.setClass(this, BdWxActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}

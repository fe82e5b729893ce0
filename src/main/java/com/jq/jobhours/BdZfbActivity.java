/*
 * Binds an Alipay account. The code button asks DataDispose.Smsertwo to send an SMS code to the
 * saved phone; on status "200" the button disables itself and counts down 60 s. Confirm checks
 * that the three fields are non-empty and sends them with DataDispose.Bank under "2". Both tasks
 * go through reply, which dismisses the progress dialog, shows the server message, sends a "100"
 * reply to login and returns the status. The timer thread only posts messages; the handler updates
 * the button and onDestroy cancels the timer.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定支付宝: account, real name and an SMS code sent to the member's phone; bound through
 * BankUrl with type_id "2". MyWalletActivity shows the account when it resumes.
 */
public class BdZfbActivity extends BaseActivity implements OnClickListener {

	EditText et_zfb_account;
	EditText et_zfb_name;
	EditText et_zfb_code;
	Button btn_zfb_getyzm;
	Button btn_zfb_qrbd;
	String account, name, code;
	/**
	 * Set to 60 before each code request and decremented once per tick.
	 */
	int time; // 发送短信倒计时时间
	Timer timer;
	/**
	 * TimerTask runs on the timer's own thread, so button changes go through this handler, which
	 * is created on the activity's main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Starting from 60, the first tick shows (59s); when time reaches 0 the text and
				// clickability return and the timer is cancelled.
				time--;
				if (time == 0) {// 倒计时结束
					btn_zfb_getyzm.setText("获取验证码");
					btn_zfb_getyzm.setClickable(true);
					stopTimer();
				} else {// 计时中
					btn_zfb_getyzm.setText("(" + time + "s)");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bdzfb);
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("绑定支付宝");
		titlebar_left.setOnClickListener(this);

		et_zfb_account = (EditText) findViewById(R.id.et_zfb_account);
		et_zfb_name = (EditText) findViewById(R.id.et_zfb_name);
		et_zfb_code = (EditText) findViewById(R.id.et_zfb_code);
		btn_zfb_getyzm = (Button) findViewById(R.id.btn_zfb_getyzm);
		btn_zfb_qrbd = (Button) findViewById(R.id.btn_zfb_qrbd);
		btn_zfb_getyzm.setOnClickListener(this);
		btn_zfb_qrbd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_zfb_getyzm:// 获取验证码
			time = 60;
			new RequestMsgTask().execute();
			break;
		case R.id.btn_zfb_qrbd:// 确认绑定
			goToBind();
			break;
		default:
			break;
		}
	}

	private void goToBind() {
		// Values are stored in fields because BankRequestTask reads them in the background.
		account = et_zfb_account.getText().toString().trim();
		name = et_zfb_name.getText().toString().trim();
		code = et_zfb_code.getText().toString().trim();
		if (account.length() == 0) {
			ForumToast.show("请输入支付宝账号");
		} else if (name.length() == 0) {
			ForumToast.show("请输入真实姓名");
		} else if (code.length() == 0) {
			ForumToast.show("请输入验证码");
		} else {
			new BankRequestTask().execute();
		}
	}

	// 获取短信验证码，发送到登录手机号
	public class RequestMsgTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(BdZfbActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			return DataDispose.Smsertwo(BaseConstants.getPhone(), BaseConstants.getToken());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a "200" reply starts the countdown; otherwise the button stays clickable.
			if (reply(result).equals("200")) {
				btn_zfb_getyzm.setClickable(false);
				btn_zfb_getyzm.setText("(60s)");
				// The first tick comes after 500 ms, then one comes every 1000 ms.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}, 500, 1000);
			}
		}
	}

	// 绑定支付宝账号
	public class BankRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(BdZfbActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			return DataDispose.Bank("2", account, name, code);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a successful bind closes the screen; any other reply leaves the entered values
			// in place for another try.
			if (reply(result).equals("200")) {
				finish();
			}
		}
	}

	// 两个请求的回复：提示服务器的消息，token 失效时去登录；返回 status
	private String reply(String result) {
		// Dismisses the dialog that the calling task opened in onPreExecute.
		pdialog.dismiss();
		JsonElement jsonElement = JsonMethed.getJsonElement(result);
		JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
		// A result that yields no JSON object is shown as a network error, and "" matches no
		// status the callers check.
		if (jsonObject == null) {
			ForumToast.show("网络异常！");
			return "";
		}
		String status = JsonMethed.getJsonString(jsonObject.get("status"));
		ForumToast.show(JsonMethed.getJsonString(jsonObject.get("message")));
		// The message has already been shown, so a "100" reply shows it and also opens login.
		if (status.equals("100")) {
			BaseConstants.gotologin(BdZfbActivity.this);
		}
		return status;
	}

	private void stopTimer() {
		// The null check lets both the end of the countdown and onDestroy call this, even when no
		// timer was started.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks so that the handler does not update a destroyed screen.
		stopTimer();
		super.onDestroy();
	}
}

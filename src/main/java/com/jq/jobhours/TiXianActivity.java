/*
 * Withdraws an amount from the balance passed in the "money" extra. The "type" extra sets the
 * title and withdraw_type_id: "gztx" gives 1, anything else gives 2. Tapping iv_zfb or iv_wx sets
 * account_type_id and zftype. EditInputFilter limits the typed amount to two decimals. gotoTx
 * validates the input and starts WithdrawRequestTask, which sends the shown balance, the typed
 * amount and both type ids. The reply's status picks the outcome: 200 broadcasts and finishes, 305
 * shows a full-screen popup from initmPopupWindowView, and 100 sends the user to login.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 赏金提现
 */
public class TiXianActivity extends BaseActivity implements View.OnClickListener {
	TextView tv_money;// 可提现金额
	EditText et_money;// 提现金额,输入框
	ImageView iv_zfb, iv_wx;// 支付宝,微信图标
	Button btn_tixian;// 提现按钮
	/**
	 * Set from the "type" extra in onCreate. initView and onPostExecute call equals on it, so the
	 * extra must be present.
	 */
	String type = "";
	/**
	 * Its default matches account_type_id "2", and onClick always changes the two together. zftype
	 * only chooses the popup's message.
	 */
	String zftype = "zfb";
	String money = "";//可提现金额
	String withdraw_type_id = "";//1工资，2赏金
	String account_type_id = "2";//2支付宝,3微信
	/**
	 * Built by initmPopupWindowView; set back to null when a touch dismisses it.
	 */
	private PopupWindow popupwindow;
	InputMethodManager imm = null;//输入法隐藏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.activity_tixian);
		type = getIntent().getStringExtra("type");
		money = getIntent().getStringExtra("money");
		initView();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		if(type.equals("gztx")){
			titlebar_name.setText("时薪提现");
			withdraw_type_id = "1";//1工资，2赏金
		}else{
			titlebar_name.setText("赏金提现");
			withdraw_type_id = "2";//1工资，2赏金
		}
		titlebar_left.setOnClickListener(this);

		tv_money = (TextView) findViewById(R.id.tv_money);
		// gotoTx later parses this shown text, and the task sends it, so the "money" extra must be
		// numeric text.
		tv_money.setText(""+money);

		et_money = (EditText) findViewById(R.id.et_money);
		// Every edit to the field passes through EditInputFilter, which can rewrite the
		// replacement text.
		et_money.setFilters(new InputFilter[] { new EditInputFilter() });

		iv_zfb = (ImageView) findViewById(R.id.iv_zfb);
		iv_wx = (ImageView) findViewById(R.id.iv_wx);

		btn_tixian = (Button) findViewById(R.id.btn_tixian);

		iv_zfb.setOnClickListener(this);
		iv_wx.setOnClickListener(this);
		btn_tixian.setOnClickListener(this);
	}

	/**
	 * 自定义输入框过滤器,只保留两位小数
	 */
	public class EditInputFilter implements InputFilter {
		/** 小数点后面两位 */
		public static final int PONTINT_LENGTH = 2;
		public static final int MAX_VALUE = 10000;
		// 正则表达匹配数字
		Pattern pattern = Pattern.compile("[0-9]*");

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			Matcher matcher;
			// 输入为空时不处理
			String destText = dest.toString();
			System.out.println(destText);
			// An empty source is a deletion. Returning null keeps the source as entered.
			if ("".equals(source.toString())) {
				return null;
			}

			// 已经输入小数点的情况下，只能输入数字；未输入小数点的情况下，可以输入小数点和数字
			matcher = pattern.matcher(source);
			if (et_money.getText().toString().trim().equals("")) {
				if (!matcher.matches()) {
					et_money.setText("");
					return null;
				}
			} else {
				if (destText.contains(".")) {
					if (!matcher.matches()) {
						return null;
					} 
				} else {
					if (!matcher.matches() && !source.equals(".")) {
						return null;
					}
				}
			}
			// 验证小数位精度是否正确
			if (destText.contains(".")) {
				// For an insertion, dstart equals dend. Example: dest "12.34" with the cursor at
				// the end gives dend 5, and 5 - 2 = 3 > 2, so the empty range is returned and the
				// key is dropped. Dest "12.3" gives 4 - 2 = 2, so the digit is accepted.
				if (dend - (destText.indexOf(".")) > PONTINT_LENGTH) {
					return dest.subSequence(dstart, dend);
				}
			}

			// The result replaces the range dstart..dend. For a plain insertion that range is
			// empty, so this equals source. For a selection, the old selected text is kept in
			// front of the new text.
			return dest.subSequence(dstart, dend) + source.toString();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_zfb:
				zftype = "zfb";
				account_type_id = "2";//2支付宝,3微信
				iv_zfb.setBackgroundResource(R.drawable.lanseg);
				iv_wx.setBackgroundResource(R.drawable.huiseg);
				break;
			case R.id.iv_wx:
				zftype = "wx";
				account_type_id = "3";//2支付宝,3微信
				iv_zfb.setBackgroundResource(R.drawable.huiseg);
				iv_wx.setBackgroundResource(R.drawable.lanseg);
				break;
			case R.id.titlebar_left:
				//隐藏键盘事件
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_money.getWindowToken(), 0);
				finish();
				break;
			case R.id.btn_tixian:
				gotoTx();
				break;
		}
	}

	/**
	 * 提现
	 */
	private void gotoTx() {
		// Checks run in order: zero balance, empty input (a lone dot left by deleting counts as
		// empty), then an amount above the figure shown in tv_money. Both money and the typed text
		// must parse as numbers, or Double.valueOf throws NumberFormatException.
		if(Double.valueOf(money) == 0){
			ForumToast.show("可提现金额不能为零");
		}else if(et_money.getText().length() == 0 || et_money.getText().toString().equals(".")){
			ForumToast.show("请输入提现金额");
		}else if(Double.valueOf(et_money.getText().toString()) > Double.valueOf(tv_money.getText().toString())){
			ForumToast.show("提现金额不能大于可提现金额");
		}else{
			// Reached only when all checks pass. Every tap that passes starts a separate request.
			new WithdrawRequestTask().execute();
		}
	}

	/**
	 * 实例化弹窗
	 */
	protected void initmPopupWindowView() {
		// 获取自定义布局文件certificationdialog.xml的视图
		View customView = getLayoutInflater().inflate(R.layout.certificationdialog, null, false);
		// 创建全屏的PopupWindow实例
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 点击屏幕，popupwindow消失
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					// Clearing the field makes the null check in the 305 branch of onPostExecute
					// fail, so the next 305 reply builds a new popup.
					popupwindow = null;
				}
				// Returning false leaves the touch event unconsumed.
				return false;
			}
		});
		// 设置按钮事件
		TextView tv_message = (TextView) customView.findViewById(R.id.tv_message);
		Button btn_certification = (Button) customView.findViewById(R.id.btn_qr_certification);
		// zftype, set by the last tap on iv_zfb or iv_wx, chooses which account the message names.
		if(zftype.equals("zfb")){
			tv_message.setText("尚未绑定支付宝账号\n\n绑定后才能提现");
		}else{
			tv_message.setText("尚未绑定微信账号\n\n绑定后才能提现");
		}
		btn_certification.setText("去绑定");
		btn_certification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 创建意图对象
				Intent intent = new Intent();
				intent.setClass(TiXianActivity.this, MyWalletActivity.class);
				startActivity(intent);
				// 销毁弹出框
				if (popupwindow != null && popupwindow.isShowing()) {
					// This path dismisses but keeps the reference. The next 305 reply sees it as
					// not showing and replaces it.
					popupwindow.dismiss();
				}
			}
		});
	}
	
	/**
	 * 微信提现，支付宝提现
	 */
	public class WithdrawRequestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created for every request. It is dismissed first thing in
			// onPostExecute.
			pdialog = new ProgressDialog(TiXianActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Arguments go in this order: displayed balance, typed amount, withdraw_type_id (1 or
			// 2), account_type_id (2 or 3).
			return DataDispose.Withdraw(tv_money.getText().toString(),et_money.getText().toString(),withdraw_type_id,account_type_id);
		}

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement json = JsonMethed.getJsonElement(result);// 解析object类型的json串
			// A reply that does not parse shows no message and leaves the screen open.
			if (json == null) {
				return;
			}
			JsonObject datasobj = JsonMethed.getJsonObject(json);
			if (datasobj != null) {
				String status = JsonMethed.getJsonString(datasobj.get("status"));
				String message = JsonMethed.getJsonString(datasobj.get("message"));
				if (status.equals("200")) {
					ForumToast.show(message);
					if(type.equals("gztx")){
						// The action tells receivers which balance changed: "gztx" when type is
						// "gztx", "sjtx" otherwise.
						Intent intent = new Intent("gztx");
						sendBroadcast(intent);
					}else{
						Intent intent = new Intent("sjtx");
						sendBroadcast(intent);
					}
					finish();
				} else if(status.equals("305")){
					// If a popup from an earlier 305 reply is still showing, this reply only
					// closes it and shows nothing new.
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
						return;
					}
					initmPopupWindowView();
					// popupwindow was just assigned by initmPopupWindowView, so it is non-null
					// here.
					popupwindow.showAtLocation(btn_tixian, Gravity.BOTTOM, 20, 0);//显示窗口 showAtLocation 第一个参数为父窗口,第二个参数位置,后面两个是坐标。
				}else if (status.equals("100")){
					ForumToast.show(message);
					// Shows the server message first, then hands off to the login flow.
					BaseConstants.gotologin(TiXianActivity.this);
				}else {
					ForumToast.show(message);
				}
			}
		}
	}
}

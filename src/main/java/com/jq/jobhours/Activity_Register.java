/*
 * Registration screen that validates phone, SMS code, password and the agreement checkbox, then
 * registers the user. The get-code button runs RequestMsgTask, which signs a random nonce and asks
 * the server to send an SMS. On status 200 it starts a Timer whose ticks go through the handler to
 * drive a 60-second countdown on the button. The next button runs RegisterRequestTask with the
 * phone and password stored by goToNextSubmit. On success it starts LoginRequestTask with the same
 * fields and shows a popup; login saves phone, password and token to preferences and then runs
 * RegisteridTask. pdialog, manager and the title bar views are inherited from BaseActivity.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.ToastUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 注册
 */
public class Activity_Register extends BaseActivity implements View.OnClickListener{
	EditText et_register_phone;
	EditText et_register_inputyzm;
	EditText et_register_inputpassword;
	EditText et_register_recommendphone;
	Button btn_register_getyzm;
	Button btn_register_next;  //下一步按钮
	/**
	 * Starts true, so registration is allowed until the box is unchecked; the checkbox listener
	 * keeps it in sync.
	 */
	boolean ischecked=true;//是否同意注册协议
	/**
	 * phone, phoneCode and password are filled by goToNextSubmit and read later by the register
	 * and login tasks; nonce and signature are written by RequestMsgTask on its worker thread.
	 */
	String phone,password,YZM,phoneCode,nonce="",signature="";
	TextView tv_register_zcxy, tv_register_zcxy1;
	CheckBox cb_register_zcxy; //复选框
	private PopupWindow popupwindow;		 //填写简历
	/**
	 * Seconds left on the countdown; it is set to 60 before the code request and counted down by
	 * the handler.
	 */
	int time; //发送短信倒计时时间
	/**
	 * Created with the activity on the main thread, so handleMessage can update the button even
	 * though the Timer fires on its own thread.
	 */
	Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==1){
					// Example: from 60, the first tick shows "(59s)"; the sixtieth tick reaches 0,
					// restores the button and cancels the timer.
					time--;
					if(time==0){//倒计时结束
						btn_register_getyzm.setText("获取验证码");
						btn_register_getyzm.setBackgroundResource(R.drawable.coner_text_bg_code);
						btn_register_getyzm.setClickable(true);
						stopTimer();//停止计时器
					}else{//计时中
						btn_register_getyzm.setText("("+time+"s)");
					}
				}
			}
		};
		/**
		 * At most one timer is kept live; stopTimer cancels the old one before a new one is
		 * scheduled.
		 */
		Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_left = (TextView)findViewById(R.id.titlebar_left);
		titlebar_right = (TextView)findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("注册");
		titlebar_left.setOnClickListener(this);
		et_register_phone=(EditText) findViewById(R.id.et_register_phone);
		et_register_inputyzm=(EditText) findViewById(R.id.et_register_inputyzm);
		et_register_inputpassword=(EditText) findViewById(R.id.et_register_inputpassword);
		et_register_recommendphone=(EditText) findViewById(R.id.et_register_recommendphone);

		btn_register_getyzm=(Button) findViewById(R.id.btn_register_getyzm);
		btn_register_getyzm.setOnClickListener(this);
		btn_register_next=(Button) findViewById(R.id.btn_register_next);
		btn_register_next.setOnClickListener(this);
		tv_register_zcxy=(TextView) findViewById(R.id.tv_register_zcxy);
		tv_register_zcxy1=(TextView) findViewById(R.id.tv_register_zcxy1);
		
		tv_register_zcxy1.setOnClickListener(this);
		cb_register_zcxy=(CheckBox) findViewById(R.id.cb_register_zcxy);
		TextView tv_yhxy=(TextView) findViewById(R.id.tv_yhxy);
		// Only the leading text is grey; the agreement title keeps the view's own colour.
		tv_yhxy.setText(Html.fromHtml("<font color='#999999'>注册即表示同意</font>《用户协议及隐私政策》"));
		tv_yhxy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_Register.this, WebActivity.class);
				intent.putExtra("name", "用户协议及隐私政策");
				intent.putExtra("url", BaseConfig.imgurl + "/wage/agreement/yinsi.html");
				startActivity(intent);
			}
		});

		//复选框监听
		cb_register_zcxy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {//如果选中
					ischecked=true;
					tv_register_zcxy.setTextColor(Color.parseColor("#34A4FA"));
					tv_register_zcxy1.setTextColor(Color.parseColor("#34A4FA"));
				}else{
					ischecked=false;
					tv_register_zcxy.setTextColor(Color.parseColor("#939395"));
					tv_register_zcxy1.setTextColor(Color.parseColor("#939395"));
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
			switch (v.getId()) {
			case R.id.btn_register_getyzm://获取验证码
				// Hides the soft keyboard before the number is checked.
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if (DataDispose.isCellphone(et_register_phone.getText().toString())) {
					// The countdown value is reset here, but the timer itself starts only after
					// the server answers with status 200.
					time=60;
					new RequestMsgTask().execute();
				} else {// 手机号码=0 无法获取验证码
					ToastUtils.show(Activity_Register.this, "手机号码为空或格式不正确！");
				}
				break;
			case R.id.btn_register_next://注册
				goToNextSubmit();
				break;
			case R.id.titlebar_left://左部返回
				finish();
				break;
			case R.id.btn_tg://提交注册到主页
				// These two buttons sit in the popup from initmPopupWindowView, which routes
				// clicks here; both also close the login screen through its static instance.
				Activity_Login.instant.finish();
				finish();
				break;
			case R.id.btn_qr://提交注册信息
				intent.setClass(this, ResumeActivity.class);
				intent.putExtra("type", "register");
				startActivity(intent);
				Activity_Login.instant.finish();
				finish();
				break;
			case R.id.tv_register_zcxy1://注册协议
				intent.setClass(this, WebActivity.class);
				intent.putExtra("name", "自由职业者服务协议");
				intent.putExtra("url", BaseConfig.imgurl + "/wage/agreement/agreement-employee.html");
				startActivity(intent);
				break;

			default:
				break;
			}
	}
	/*
	 * 下一步，注册
	 */
	private void goToNextSubmit() {
		// Trimmed values are kept in fields because RegisterRequestTask and LoginRequestTask read
		// them later.
		phone=et_register_phone.getText().toString().trim();
		phoneCode=et_register_inputyzm.getText().toString().trim();
		password=et_register_inputpassword.getText().toString().trim();
		if (phone.length()==0) {
			ForumToast.show("请输入手机号码");
		}  else if (!DataDispose.isCellphone(phone)) {
			ForumToast.show("请输入正确的手机号码");
		} else if (phoneCode.length()==0) {
			ForumToast.show("请输入验证码");
		} else if (password.length()==0) {
			ForumToast.show("请输入密码");
		} else if (password.length()<6||password.length()>16) {
			ForumToast.show("请输入正确的密码(6-16位)");
		} else {
			if (ischecked) {
				new RegisterRequestTask().execute();
			} else {
				ForumToast.show("请同意用户注册协议");
			}
		}
	}

	/*************************
	 *      获取短信
	 */
    public class RequestMsgTask extends AsyncTask<String, Void, String> {

       /* * 在访问网络之前执行
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_Register.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}
		
		/*
		 * 在访问网络时执行
		 */
          @Override
          protected String doInBackground(String... params) {
        	  // The substrings below need a nonce of at least 8 characters.
        	  nonce= BaseConstants.generateWord();
        	  // 打乱随机串顺序后计算签名
        	  String shuffled = nonce.substring(0, 2) + nonce.substring(3,8) + nonce.substring(2, 3);
      	      String reordered = shuffled.substring(0, 3)+ shuffled.substring(5, 8)+ shuffled.substring(3, 5);
      	      String digest = BaseConstants.stringToMD5(reordered);  //md5
      	      // Replaces the character at index 12 of the 32-character digest with 'u'.
      	      String marked = digest.substring(0, 12) + "u" + digest.substring(13, 32);
      	      String salted = marked + "YOUR_SIGN_SALT";
      	      // The salted string is hashed again with stringToMD51; the nonce and this signature
      	      // are sent with the phone and the type "register".
      	      signature = BaseConstants.stringToMD51(salted);
		   return DataDispose.MessageAuthentication(et_register_phone.getText().toString(), nonce, signature, "register");
          }
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				// A null or non-JSON result, or a missing key, lands in the catch and shows the
				// network error toast; the dialog is dismissed first either way.
				JSONObject job = new JSONObject(result);
				String status = job.getString("status");
				if (!status.equals("200")) {
					ForumToast.show(job.getString("message"));
				} else {
					ForumToast.show(job.getString("message"));
					btn_register_getyzm.setClickable(false);
					btn_register_getyzm.setText("(60s)");
					btn_register_getyzm.setBackgroundResource(R.drawable.coner_text_bg3);
					// Cancels any earlier timer so two timers cannot tick the countdown twice per
					// second.
					stopTimer();
					timer=new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message message=new Message();
							message.what=1;
							handler.sendMessage(message);
						}
					},500, 1000);
				}
			} catch (Exception e) {
				ToastUtils.show(Activity_Register.this, "网络异常！");
			}
		}
	}

    public class RegisterRequestTask extends AsyncTask<Void, Void, String> {// 注册
    	/*
		 * 在访问网络之前执行
		 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pdialog = new ProgressDialog(Activity_Register.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
        
		/*
		 * 在访问网络时执行 
		 */
		@Override
		protected String doInBackground(Void... params) {
			// Uses the values validated and stored by goToNextSubmit; the referrer phone is read
			// from its field as entered and is not validated.
			return DataDispose.Register(
					phone,
					phoneCode,
					password,
					et_register_recommendphone.getText().toString());
			
		}
		
		/*
		 * 当doInBackground执行完毕返回数据时执行
		 */
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			// 解析
			JsonElement element = JsonMethed.getJsonElement(result);
			// No parsable JSON counts as a failed registration, and login is not attempted.
			if (element == null) {
				ForumToast.show(getString(R.string.hint_Register_Fail));
				return;
			}

			JsonObject object = JsonMethed.getJsonObject(element);
			if (object != null) {
				String status = JsonMethed.getJsonString(object.get("status"));
				String message = JsonMethed.getJsonString(object.get("message"));

				// Only a status of "200" lets the flow go on; any other status shows the server
				// message and stops.
				if (status.equals("200")) {
					ForumToast.show(message);
				} else {
					ForumToast.show(message);
					return;
				}
			}
			// 登录
			new LoginRequestTask().execute();
			
			//手机提交注册信息窗
			
			if(popupwindow!=null&&popupwindow.isShowing()){
				popupwindow.dismiss();
			}else {
				initmPopupWindowView();//手机提交注册信息窗
				popupwindow.showAtLocation(btn_register_next, Gravity.BOTTOM, 20, 0);
			}
		}

    }
    /**
     * 手机提交注册信息窗
     */
	protected void initmPopupWindowView() {
		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.registerdialog, null, false);
		// 创建PopupWindow实例
		popupwindow = new PopupWindow(customView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		
		Button btn_tg=(Button) customView.findViewById(R.id.btn_tg);
		Button btn_qr=(Button) customView.findViewById(R.id.btn_qr);
		// Clicks go to this activity's onClick, which handles btn_tg and btn_qr.
		btn_tg.setOnClickListener(this);
		btn_qr.setOnClickListener(this);
		
	}
	/**
	 * 获取Registerid
	 *
	 */
    public class RegisteridTask extends AsyncTask<Void, Void, String> {//获取Registerid
        
		/*
		 * 在访问网络时执行 
		 */
		@Override
		protected String doInBackground(Void... params) {
			// The response is parsed for its status, but nothing is stored and no branch acts on
			// it.
			return DataDispose.Registerid();
			
		}
		
		/*
		 * 在访问网络之前执行
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/*
		 * 当doInBackground执行完毕返回数据时执行
		 */
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			// 解析
			JsonElement element = JsonMethed.getJsonElement(result);
			if (element == null) {
				return;
			}

			JsonObject object = JsonMethed.getJsonObject(element);
			if (object != null) {
				String status = JsonMethed.getJsonString(object.get("status"));
				String message = JsonMethed.getJsonString(object.get("message"));

				if (status.equals("200")) {
				} else {
					return;
				}
			}
		}

    }
    
    public class LoginRequestTask extends AsyncTask<Void, Void, String> {// 登录
		/*
		 * 在访问网络时执行 
		 */
		@Override
		protected String doInBackground(Void... params) {
			// Logs in with the same phone and password that were just registered.
			return DataDispose.Login(phone, password);
			
		}
		
		/*
		 * 在访问网络之前执行
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/*
		 * 当doInBackground执行完毕返回数据时执行
		 */
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			// 解析
			JsonElement element = JsonMethed.getJsonElement(result);
			if (element == null) {
				ForumToast.show(getString(R.string.hint_Login_Fail));
				return;
			}

			JsonObject object = JsonMethed.getJsonObject(element);
			if (object != null) {
				String status = JsonMethed.getJsonString(object.get("status"));
				String message = JsonMethed.getJsonString(object.get("message"));

				if (status.equals("200")) {
					// Saved only on status 200; the token is taken from the "data" object of the
					// response.
					PreferencesUtils.setStringPreferences("phone","phone", phone);
					PreferencesUtils.setStringPreferences("password", "password", password);

					JsonObject object1 = JsonMethed.getJsonObject(object.get("data"));
					PreferencesUtils.setStringPreferences("token", "token", JsonMethed.getJsonString(object1.get("token")));

					// Started only after the token has been stored.
					new RegisteridTask().execute();
					
				} else {
					 ForumToast.show(message);
					return;
				}
			}
		}

    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops the timer thread so it no longer posts ticks after the activity is gone.
    	stopTimer();
    }

    /**
     * Can be called repeatedly; the field is nulled after cancel, so later calls do nothing.
     */
    private void stopTimer(){
   	 if(timer!=null){
   		 timer.cancel();
   		 timer=null;
   	 }
    }
}

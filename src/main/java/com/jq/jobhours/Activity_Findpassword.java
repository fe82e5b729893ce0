/*
 * Runs the forgotten-password flow: the user asks for an SMS code for a phone number, enters it,
 * and the server checks the code before ResetpasswordActivity opens. RequestMsgTask signs and
 * sends the code request. When the reply succeeds it starts a Timer, and the timer's ticks reach
 * the Handler to count the resend button down from 60 seconds. ValidcodeRequestTask sends the
 * phone and code and, on status "200", passes both to the reset screen. At submit time the number
 * stored at code-request time is compared with the field, so a code is only checked for the number
 * it was sent to.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.ToastUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Activity_Findpassword extends BaseActivity implements View.OnClickListener{
    public static Activity_Findpassword instant;
    Button btn_find_getyzm,btn_find_submit;
    EditText et_find_phone,et_find_inputyzm;
    /**
     * Filled in by RequestMsgTask.doInBackground just before the request that carries them, and
     * overwritten on every code request.
     */
    String nonce="",signature="";
    /**
     * phone is set only when a code request passes the format check; phoneCode is read again at
     * each submit, and both end up in the reset screen's extras.
     */
    private String phone, phoneCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        instant=this;
        initView();
    }
    protected void initView(){
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("忘记密码");
        titlebar_left.setOnClickListener(this);

        et_find_phone=(EditText) findViewById(R.id.et_find_phone);
        et_find_inputyzm=(EditText) findViewById(R.id.et_find_inputyzm);

        btn_find_getyzm =(Button) findViewById(R.id.btn_find_getyzm);
        btn_find_submit=(Button) findViewById(R.id.btn_find_submit);

        btn_find_getyzm.setOnClickListener(this);
        btn_find_submit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.btn_find_getyzm:
                manager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                if(!DataDispose.isCellphone(et_find_phone.getText().toString())){
                    ToastUtils.show(this, "手机号码为空或格式不正确！");
                    return;
                }


                phone = et_find_phone.getText().toString().trim();
                // Reset before the request, so a countdown started by a successful reply always
                // begins from 60.
                time = 60;

                //异步请求短信验证码
                new RequestMsgTask().execute();

                break;
            case R.id.btn_find_submit:
                goToSubmit();
                break;

            default:
                break;
        }
    }

    private void goToSubmit() {
        String enteredPhone = et_find_phone.getText().toString().trim();
        phoneCode = et_find_inputyzm.getText().toString().trim();
        if (enteredPhone.length() == 0) {
            ForumToast.show("请输入手机号码");
            return;
        }
        // phone stays null until a code is requested, and null is a different reference from "",
        // so the equals test below fails. A submit before any request therefore asks for a new
        // code, as does a submit after the number was edited.
        if (this.phone != "") {
            if (!enteredPhone.equals(this.phone)) {
                ForumToast.show("修改手机号码后请重新获取验证码！");
                return;
            }
        }
        if (phoneCode.equals("")) {
            ForumToast.show("请输入验证码");
            return;
        }
        new ValidcodeRequestTask().execute();
    }

    //点击验证码提交后的异步任务
    public class ValidcodeRequestTask extends AsyncTask<Void, Void, String>{
        /**
         * An unparseable reply shows the register-failure hint, and a reply that is JSON but not
         * an object shows nothing. Any status other than "200" only shows the server message.
         */
        @Override
        protected void onPostExecute(String result) throws JsonParseException {
            pdialog.dismiss();
            JsonElement jeroot = JsonMethed.getJsonElement(result);
            //返回内容无法解析
            if(null==jeroot){
                ForumToast.show(getString(R.string.hint_Register_Fail));
                return;
            }
            JsonObject jroot = JsonMethed.getJsonObject(jeroot);
            if(null != jroot) {
                //检查返回状态
                String regist_state = JsonMethed.getJsonString(jroot.get("status"));
                String message = JsonMethed.getJsonString(jroot.get("message"));
                if(regist_state.equals("200")){

                    ForumToast.show(message);
                    //验证码校验成功后跳转到重置密码页面
                    Intent intent = new Intent();
                    intent.setClass(Activity_Findpassword.this, ResetpasswordActivity.class);
                    intent.putExtra("phone", Activity_Findpassword.this.phone);
                    intent.putExtra("code", Activity_Findpassword.this.phoneCode);
                    startActivity(intent);
                }else{
                    ForumToast.show(message);
                }

            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pdialog is a shared field, so each task replaces it here and dismisses it in its own
            // onPostExecute.
            pdialog = new ProgressDialog(Activity_Findpassword.this);
            pdialog.setMessage(getString(R.string.msg_loading));
            pdialog.setCancelable(true);
            pdialog.show();
        }
        @Override
        protected String doInBackground(Void... arg0) {
            return DataDispose.Validcode(phone, phoneCode);
        }
    }

    public class RequestMsgTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPostExecute(String result) {
            // Any parse failure, including a missing status or message key, lands in the catch
            // below with a network-error toast and no countdown.
            super.onPostExecute(result);
            try {
                //请求成功之后关闭dialog
                pdialog.dismiss();
                JSONObject jsonObject = new JSONObject(result);
                if(!jsonObject.getString("status").equals("200")){
                    ForumToast.show(jsonObject.getString("message"));
                    return;
                }
                ForumToast.show(jsonObject.getString("message"));
        //获取验证码请求成功后一系列操作

        btn_find_getyzm.setClickable(false);
        // Matches the 60 that time was set to before the request; the first tick turns it into
        // "(59s)".
        btn_find_getyzm.setText("(60s)");
        btn_find_getyzm.setBackgroundResource(R.drawable.coner_text_bg3);
        // Cancels any countdown still running, so two timers never decrement the same counter.
        stopTimer();
        timer = new Timer();
        // Ticks start after 500 ms and repeat every second on the timer's thread; only a message
        // is posted, so the button is changed on the handler's thread.
        timer.schedule(new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, 500, 1000);
            }catch (Exception e){
                ToastUtils.show(Activity_Findpassword.this,"网络异常！");
            }
    }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(Activity_Findpassword.this);
            pdialog.setMessage(getString(R.string.msg_loading));
            pdialog.setCancelable(true);
            pdialog.show();
        }



        @Override
        protected String doInBackground(String... params) {
            nonce= BaseConstants.generateWord();
            // The nonce is reordered before hashing, and substring(3, 8) needs at least eight
            // characters. For "ABCDEFGH", string is "AB"+"DEFGH"+"C" = "ABDEFGHC", and the hash
            // input is "ABD"+"GHC"+"EF" = "ABDGHCEF".
            String string=nonce.substring(0, 2)+nonce.substring(3, 8)+nonce.substring(2, 3);
            String md51=BaseConstants.stringToMD5(string.substring(0, 3)+string.substring(5, 8)+string.substring(3, 5));
            // Replaces the character at index 12 of the digest with 'u' and keeps indices 13 to
            // 31, so the digest must be at least 32 characters long.
            String md52=md51.substring(0, 12)+"u"+md51.substring(13, 32);
            // The altered digest gets a fixed suffix and is hashed again with stringToMD51 to form
            // the signature.
            String md53=BaseConstants.stringToMD51(md52+"YOUR_SIGN_SALT");
            signature=md53;
            // Sends the untrimmed field text, unlike phone, which was trimmed.
            return DataDispose.MessageAuthentication(et_find_phone.getText().toString(),nonce,signature,"findpassword");
        }

    }

    /**
     * Seconds left in the resend countdown; set when a code is requested and decremented only by
     * the handler.
     */
    int time;
    Timer timer;
    // 倒数部分
    Handler handler = new Handler() {
        // Built as an activity field, so it handles messages on the main thread. Each tick takes
        // one second off time; at zero it restores the button, makes it clickable again and stops
        // the timer.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                time--;
                if(time==0){
                    btn_find_getyzm.setText("获取验证码");
                    btn_find_getyzm.setBackgroundResource(R.drawable.coner_text_bg_code);
                    btn_find_getyzm.setClickable(true);
                    stopTimer();
                }else{
                    btn_find_getyzm.setText("("+time+"s)");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no further tick messages are posted once the activity is gone.
        stopTimer();
    }

    /**
     * Does nothing when no timer exists; clearing the field makes the next request create a fresh
     * Timer, since a cancelled one cannot be rescheduled.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

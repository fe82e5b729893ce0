/*
 * Logs a user in with phone number and password. On success it stores the credentials and session
 * token in preferences and finishes. Both fields are prefilled from the stored phone and password.
 * The remember-password checkbox decides whether the password is kept or cleared at the next
 * successful login. LoginRequestTask sends the credentials, saves the results, broadcasts
 * "LoginRefresh" and starts RegisteridTask, whose reply is read but never acted on. Other taps
 * open registration or password recovery, hide the keyboard, or show a placeholder toast for the
 * social icons.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.ToastUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class Activity_Login extends BaseActivity implements View.OnClickListener{

    /**
     * Points at the newest instance, set in onCreate.
     */
    public static Activity_Login instant;

    private EditText et_phone;
    private TextView iv_wechat;
    private TextView iv_qq;
    private TextView iv_microblog;
    private EditText tv_code_input;
    private Button btn_login, btn_login_register;
    CheckBox cb_log_rememberpsw;
    LinearLayout ll_login;
    String phone;
    TextView tv_forgetpassword;
    /**
     * Changed only by the checkbox listener, so it stays true until the box is toggled, whatever
     * state the box starts in.
     */
    boolean ischecked=true;
    String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //启动时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        type = getIntent().getStringExtra("type");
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
        titlebar_name.setText("登录");
        titlebar_right.setText("注册");
        titlebar_left.setOnClickListener(this);
        titlebar_right.setOnClickListener(this);

        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        cb_log_rememberpsw = (CheckBox) findViewById(R.id.cb_log_rememberpsw);
        tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
        tv_forgetpassword.setOnClickListener(this);
        ll_login.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_code_input = (EditText) findViewById(R.id.tv_code_input);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login_register = (Button) findViewById(R.id.btn_login_register);

        iv_qq = (TextView) findViewById(R.id.iv_qq);
        iv_wechat = (TextView) findViewById(R.id.iv_wechat);
        iv_microblog = (TextView) findViewById(R.id.iv_microblog);

        btn_login.setOnClickListener(this);
        btn_login_register.setOnClickListener(this);

        iv_qq.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_microblog.setOnClickListener(this);
        // A missing preference comes back as null and is replaced by "", so setText always gets a
        // string.
        String phone = (null != PreferencesUtils.getStringPreferences("phone", "phone", null) ? PreferencesUtils.getStringPreferences("phone", "phone", null) : "");
        et_phone.setText(phone);
        String psd = (null != PreferencesUtils.getStringPreferences("password", "password", null) ? PreferencesUtils.getStringPreferences("password", "password", null) : "");
        tv_code_input.setText(psd);
        cb_log_rememberpsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Besides recording the choice, the text colour shows it: blue when the password
                // will be remembered.
                if (isChecked) {
                    ischecked=true;
                    cb_log_rememberpsw.setTextColor(getResources().getColor(R.color.blue));

                } else {
                    ischecked=false;
                    cb_log_rememberpsw.setTextColor(getResources().getColor(R.color.word));

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.btn_login:
                // Phone format and a non-empty password are checked before any request; the
                // password is checked untrimmed here, while doInBackground trims both fields.
                if(!DataDispose.isCellphone(et_phone.getText().toString())){
                    ToastUtils.show(this, "手机号码为空或格式不正确！");
                    return;
                }
                if (tv_code_input.getText().length()==0){
                    ToastUtils.show(this, "请输入密码！");
                    return;
                }

                //异步提交用户验证请求
                new LoginRequestTask().execute();
                break;

            case R.id.iv_qq:
                ForumToast.show("开发中");
                break;
            case R.id.iv_wechat:
                ForumToast.show("开发中");
                break;
            case R.id.iv_microblog:
                ForumToast.show("开发中");
                break;
            case R.id.btn_login_register:
                intent.setClass(Activity_Login.this, Activity_Register.class);
                startActivity(intent);
                break;
            case R.id.ll_login:
                // Tapping the background hides the keyboard, using the phone field's window token.
                imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                //输入法隐藏
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                break;
            case R.id.tv_forgetpassword:
                // This case has no break and falls into default, which only breaks.
                intent.setClass(Activity_Login.this, Activity_Findpassword.class);
                startActivity(intent);
            default:
                break;
        }
    }
    InputMethodManager imm = null;

    //登录异步任务
    public class LoginRequestTask extends AsyncTask<Void, Void, String>{
        /**
         * An unparseable reply shows the failure hint and keeps the screen open, and so does a
         * non-"200" status, which shows the server message. Every other path, including a reply
         * that is JSON but not an object, reaches finish at the end.
         */
        @Override
        protected void onPostExecute(String result) throws JsonParseException {
            pdialog.dismiss();
            JsonElement jeroot = JsonMethed.getJsonElement(result);
            //返回内容无法解析
            if(null==jeroot){
                ForumToast.show(getString(R.string.hint_Login_Fail));
                return;
            }
            JsonObject jroot = JsonMethed.getJsonObject(jeroot);

            if(null != jroot) {
                //检查返回状态
                String regist_state = JsonMethed.getJsonString(jroot.get("status"));
                String msg = JsonMethed.getJsonString(jroot.get("message"));
                if(!regist_state.equals("200")){
                    ForumToast.show(msg);
                    return;
                }
                // The phone is stored only if it still passes the format check. The password is
                // stored, or overwritten with null, according to ischecked.
                if (DataDispose.isCellphone(et_phone.getText().toString())) {
                    PreferencesUtils.setStringPreferences("phone","phone", et_phone.getText().toString());
                }
                if(ischecked){
                    PreferencesUtils.setStringPreferences("password","password", tv_code_input.getText().toString());
                }else{
                    PreferencesUtils.setStringPreferences("password","password", null);
                }
                // The broadcast goes out before the token and avatar below are stored.
                Intent intent=new Intent("LoginRefresh");
                sendBroadcast(intent);
                // A successful reply is read as carrying a "data" object, and its token and
                // head_pic are stored under preference keys of the same names.
                JsonObject jroot2 = JsonMethed.getJsonObject(jroot.get("data"));
                //登录成功
                ForumToast.show(msg);
                String token= JsonMethed.getJsonString(jroot2.get("token"));
                String head_pic= JsonMethed.getJsonString(jroot2.get("head_pic"));
                PreferencesUtils.setStringPreferences("token","token", token);
                PreferencesUtils.setStringPreferences("head_pic","head_pic", head_pic);
                // Started only after the token has been written.
                new RegisteridTask().execute();
            }
            Activity_Login.this.finish();

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(Activity_Login.this);
            pdialog.setMessage(getString(R.string.msg_loading));
            pdialog.setCancelable(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return DataDispose.Login(et_phone.getText().toString().trim(),tv_code_input.getText().toString().trim());
        }
    }
    public class RegisteridTask extends AsyncTask<Void, Void, String>{
        /**
         * Fire-and-forget: the status is read and compared, but the outcome changes nothing.
         */
        @Override
        protected void onPostExecute(String result) throws JsonParseException {
            JsonElement jeroot = JsonMethed.getJsonElement(result);
            //返回内容无法解析
            if(null==jeroot){
                return;
            }
            JsonObject jroot = JsonMethed.getJsonObject(jeroot);
            if(null != jroot) {
                //检查返回状态，结果不做处理
                String regist_state = JsonMethed.getJsonString(jroot.get("status"));
                JsonMethed.getJsonString(jroot.get("message"));
                regist_state.equals("200");
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return DataDispose.Registerid();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

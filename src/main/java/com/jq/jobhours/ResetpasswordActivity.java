/*
 * Lets a user set a new password after the find-password step, using the phone and code passed in
 * the launching intent. goToSubmit checks the two entered passwords locally and, only if every
 * check passes, starts SearchPwdRequestTask. That task sends the phone and both passwords in the
 * background. A "200" status shows the server message and closes both this screen and the
 * find-password screen, while any other status only shows the message. The password fields are
 * written before execute and read in doInBackground, and the inherited progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * 重设密码
 */
public class ResetpasswordActivity extends BaseActivity implements View.OnClickListener{
    EditText et_find_inputpassword , et_find_confirmpassword;
    Button  btn_reset_submit;
    /**
     * Filled by goToSubmit just before the task starts and read by doInBackground on the worker
     * thread.
     */
    private String newPassword,confirmpassword;
    //发短信的手机号
    String phone ="",code="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        initView();
    }

    protected void initView(){
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);

        titlebar_name.setText("重设密码");
        titlebar_left.setOnClickListener(this);

        et_find_inputpassword = (EditText) findViewById(R.id.et_find_inputpassword) ;
        et_find_confirmpassword = (EditText) findViewById(R.id.et_find_confirmpassword) ;
        btn_reset_submit = (Button)findViewById(R.id.btn_reset_submit);
        btn_reset_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.titlebar_left:
                finish();
                break;
            //提交
            case R.id.btn_reset_submit:
                goToSubmit();
                break;
        }
    }
    private void goToSubmit() {
        // Both inputs are trimmed, so spaces at either end are not part of the password and do not
        // count toward its length.
        newPassword = et_find_inputpassword.getText().toString().trim();
        confirmpassword = et_find_confirmpassword.getText().toString().trim();
        if (newPassword.equals("")){
            ForumToast.show("请输入新密码");
            return;
        }else{
             // The range is inclusive: lengths 6 and 16 pass, while 5 or 17 are rejected.
             if (newPassword.length()<6||newPassword.length()>16){
                 ForumToast.show("请输入正确的密码(6-16位)");
                 return;
           }
        }
        if (confirmpassword.equals("")){
            ForumToast.show("请再次输入新密码");
            return;
        }
        // Compared only after the first password has passed its length check, so a matching
        // confirmation needs no length check of its own.
        if(!newPassword.equals(confirmpassword)){
            ForumToast.show("两次密码输入不一致");
            return;
        }
        new SearchPwdRequestTask().execute();
    }

    /**
     * 重设密码请求
     */
    public class SearchPwdRequestTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPostExecute(String result)
                throws JsonParseException {
            pdialog.dismiss();
            // A null parse result shows the string-resource failure hint, and the dialog is
            // already closed at this point.
            JsonElement el = JsonMethed.getJsonElement(result);
            if (el == null) {
                ForumToast.show(getString(R.string.hint_Register_Fail));
                return;
            }
            JsonObject root = JsonMethed.getJsonObject(el);
            // If the element is not an object, nothing is shown.
            if (root != null) {
                String msg = "";
                String status = JsonMethed.getJsonString(root.get("status"));
                String message = JsonMethed.getJsonString(root.get("message"));
                // Success means the text "200". The server's message is shown on both paths.
                if (status.equals("200")) {
                    msg = message;
                    ForumToast.show(msg);
                    // Finishes the earlier find-password screen through its static instant field,
                    // so closing this screen does not return to it.
                    Activity_Findpassword.instant.finish();
                    finish();
                } else {
                    msg = message;
                    ForumToast.show(msg);
                }
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(ResetpasswordActivity.this);
            pdialog.setMessage(getString(R.string.msg_loading));
            // Cancelling closes only the dialog, because the request keeps running and
            // onPostExecute still follows.
            pdialog.setCancelable(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread, and its raw reply string becomes onPostExecute's result.
            String responseStr = DataDispose.SearchPwd(phone,newPassword,confirmpassword);
            return responseStr;
        }
    }
}

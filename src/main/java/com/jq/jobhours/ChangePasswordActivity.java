/*
 * Changes the user's password: the submit button runs goToSubmit, which trims and checks the three
 * fields in order and, when all pass, starts ChangePasswordRequestTask to send the old and new
 * passwords in the background. The task shows a progress dialog, parses the JSON reply, shows the
 * server message whatever the status and closes the screen only on "200".
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	EditText et_change_oldpassword;
	EditText et_change_newpassword;
	EditText et_change_confirmpassword;
	Button btn_change_submit;
	/**
	 * Trimmed copies of the inputs, set by goToSubmit before the task starts and read by it in the
	 * background.
	 */
	private String oldpassword;
	private String newPassword;
	private String confirmpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; the layout's own
		// title bar is bound in initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changepwd);
		initView();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("修改密码");
		titlebar_left.setOnClickListener(this);
		et_change_oldpassword = (EditText) findViewById(R.id.et_change_oldpassword);
		et_change_newpassword = (EditText) findViewById(R.id.et_change_newpassword);
		et_change_confirmpassword = (EditText) findViewById(R.id.et_change_confirmpassword);
		btn_change_submit = (Button) findViewById(R.id.btn_change_submit);
		btn_change_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_change_submit:
			goToSubmit();
			break;
		default:
			break;
		}
	}

	// 提交
	private void goToSubmit() {
		oldpassword = et_change_oldpassword.getText().toString().trim();
		newPassword = et_change_newpassword.getText().toString().trim();
		confirmpassword = et_change_confirmpassword.getText().toString().trim();
		// The first failing check shows its toast and stops; the new password's trimmed length
		// must lie in 6–16, so "abcde" (5) fails, "abcdef" (6) passes and 17 characters fail, and
		// the confirmation must match exactly.
		if (oldpassword.equals("")) {
			ForumToast.show("请输入旧密码");
		} else if (newPassword.equals("")) {
			ForumToast.show("请输入新密码");

		} else if (newPassword.length() < 6 || newPassword.length() > 16) {
			ForumToast.show("请输入正确的密码(6-16位)");

		} else if (confirmpassword.equals("")) {
			ForumToast.show("请再次输入新密码");
		} else if (!newPassword.equals(confirmpassword)) {

			ForumToast.show("两次密码输入不一致");

		} else {
			// 密码提交上传
			new ChangePasswordRequestTask().execute();
		}
	}

	public class ChangePasswordRequestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(ChangePasswordActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Only the old and new passwords are sent; the confirmation is checked on the device
			// alone.
			return DataDispose.ChangePassword(oldpassword, newPassword);
		}

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);

			// When no JSON element is obtained, a generic failure string resource is shown instead
			// of a server message.
			if (jsonElement == null) {
				ForumToast.show(getString(R.string.hint_Register_Fail));
				return;
			} else {
				JsonObject object = JsonMethed.getJsonObject(jsonElement);
				if (object != null) {
					String status = JsonMethed.getJsonString(object
							.get("status"));
					String message = JsonMethed.getJsonString(object
							.get("message"));

					// Both branches show the server message; only "200" also closes the screen.
					if (status.equals("200")) {
						ForumToast.show(message);
						finish();
					} else {
						ForumToast.show(message);
					}
				}
			}
		}
	}
}

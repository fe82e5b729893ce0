/*
 * Sends a complaint about one labor relation. gotoSendts accepts 1 to 100 characters and starts
 * ComplaintRequestTask, which posts the text with labor_relation_id through DataDispose.Complaint.
 * On status "200" it broadcasts "TsRefresh" and closes, also closing YwjDetailActivity.instant
 * when the intent's "type" is "detail"; "100" leads to login, and other statuses show the server's
 * message.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class SendTsActivity extends BaseActivity implements View.OnClickListener {

	Button btn_sendts;
	EditText edit_content_sendts; // 投诉内容

	String labor_relation_id;
	/**
	 * Replaced by the intent extra in onCreate; compared against "detail" after a successful send.
	 */
	String type="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendts);

		type = getIntent().getStringExtra("type");
		labor_relation_id = getIntent().getStringExtra("labor_relation_id");

		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("投诉");

		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);

		edit_content_sendts = (EditText) findViewById(R.id.edit_content_sendts);
		btn_sendts = (Button) findViewById(R.id.btn_sendts);
		btn_sendts.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_sendts:
			gotoSendts();
			break;
		}
	}

	private void gotoSendts() {
		// Empty text is refused, as is text over 100 characters; e.g. 100 passes and 101 is
		// refused.
		if (edit_content_sendts.getText().length() == 0) {
			ForumToast.show("请输入投诉内容");
		} else if (edit_content_sendts.getText().length() > 100) {
			ForumToast.show("最多可以输入100个字");
		} else {
			new ComplaintRequestTask().execute();
		}
	}

	/**
	 * 投诉
	 */
	public class ComplaintRequestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result) throws JsonParseException {

			// Closed before the result is checked, so it goes away on every outcome.
			pdialog.dismiss();

			JsonElement jsonElement = JsonMethed.getJsonElement(result);

			// No parseable response: returns quietly, leaving the screen open.
			if (jsonElement == null) {
				return;
			}
			JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
			if (jsonObject != null) {
				String status = JsonMethed.getJsonString(jsonObject
						.get("status"));
				String message = JsonMethed.getJsonString(jsonObject
						.get("message"));

				if (status.equals("200")) {
					ForumToast.show(message);
					Intent intent = new Intent("TsRefresh");
					sendBroadcast(intent);
					// Opened from the detail screen, so that screen is closed too and the user
					// does not return to it.
					if(type.equals("detail")){
						YwjDetailActivity.instant.finish();
					}
					finish();
				} else if (status.equals("100")) {
					ForumToast.show(message);
					BaseConstants.gotologin(SendTsActivity.this);
				} else {
					// Other statuses only show the message; the text stays for another try.
					ForumToast.show(message);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh dialog per request.
			pdialog = new ProgressDialog(SendTsActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Posts the current text with the relation id; returns the raw response.
			return DataDispose.Complaint(labor_relation_id, edit_content_sendts
					.getText().toString());
		}
	}

}

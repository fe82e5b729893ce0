/*
 * Posts a question about one job. gotoSendzx accepts 1 to 100 characters and starts
 * ConsultationRequestTask, which sends the text with job_id from the intent through
 * DataDispose.Consultation. On status "200" it broadcasts "ZxRefresh" and closes; on other
 * statuses it shows the server's message and stays open.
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

import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class SendZxActivity extends BaseActivity implements View.OnClickListener {

	Button btn_sendzx;
	EditText edit_content; // 咨询内容

	/**
	 * From the intent extra "job_id"; sent unchanged with each question.
	 */
	String job_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendzx);

		job_id = getIntent().getStringExtra("job_id");
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("发表咨询");

		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);

		edit_content = (EditText) findViewById(R.id.edit_content);
		btn_sendzx = (Button) findViewById(R.id.btn_sendzx);
		btn_sendzx.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_sendzx:
			gotoSendzx();
			break;
		}
	}

	private void gotoSendzx() {
		// Empty text is refused, as is text over 100 characters; e.g. 100 passes and 101 is
		// refused.
		if (edit_content.getText().length() == 0) {
			ForumToast.show("请输入咨询内容");
		} else if (edit_content.getText().length() > 100) {
			ForumToast.show("最多可以输入100个字");
		} else {
			new ConsultationRequestTask().execute();
		}
	}

	public class ConsultationRequestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result) throws JsonParseException {

			// Closed first, so the dialog goes away on every path.
			pdialog.dismiss();

			JsonElement jsonElement = JsonMethed.getJsonElement(result);

			// No parseable response: returns quietly and the screen stays open.
			if (jsonElement == null) {
				return;
			}
			JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
			if (jsonObject != null) {
				String status = JsonMethed.getJsonString(jsonObject
						.get("status"));
				String message = JsonMethed.getJsonString(jsonObject
						.get("message"));

				// Listeners of "ZxRefresh" can reload after a successful post.
				if (status.equals("200")) {
					ForumToast.show(message);
					Intent intent = new Intent("ZxRefresh");
					sendBroadcast(intent);
				} else {
					ForumToast.show(message);
					// Returns so the screen stays open with the text kept.
					return;
				}
			}
			// Reached on "200", and also when the response parses but is not a JSON object.
			finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog for each request.
			pdialog = new ProgressDialog(SendZxActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			return DataDispose.Consultation(job_id, edit_content.getText()
					.toString());
		}
	}

}

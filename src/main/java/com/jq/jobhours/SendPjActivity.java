/*
 * Collects an evaluation for one labor relation: a text of 1 to 100 characters plus a star rating.
 * gotoSendpj validates the text, stores the rating in rb_pf, and starts CommentRequestTask, which
 * posts both with labor_relation_id through DataDispose.Comment. On status "200" it broadcasts
 * "PjRefresh" and closes; on "100" it sends the user to login; on other statuses it shows the
 * server's message and stays open.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class SendPjActivity extends BaseActivity implements View.OnClickListener {

	Button btn_sendpj;
	EditText edit_content_sendpj; // 评论内容
	RatingBar item_sendpj_ratingBar;

	/**
	 * Taken from the intent extra and passed unchanged to the server.
	 */
	String labor_relation_id;
	/**
	 * The rating as a whole number in text, set just before each request.
	 */
	String rb_pf; // 评分

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendpj);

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
		titlebar_name.setText("评价");

		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);

		edit_content_sendpj = (EditText) findViewById(R.id.edit_content_sendpj);
		item_sendpj_ratingBar = (RatingBar) findViewById(R.id.item_sendpj_ratingBar);
		btn_sendpj = (Button) findViewById(R.id.btn_sendpj);
		btn_sendpj.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_sendpj:
			gotoSendpj();
			break;
		}
	}

	private void gotoSendpj() {
		// Length checks: empty text is refused, 100 characters pass, 101 are refused.
		if (edit_content_sendpj.getText().length() == 0) {
			ForumToast.show("请输入评价内容");
		} else if (edit_content_sendpj.getText().length() > 100) {
			ForumToast.show("最多可以输入100个字");
		} else {
			// The cast drops any fraction, e.g. 3.5 stars is sent as "3".
			rb_pf = String.valueOf((int) item_sendpj_ratingBar.getRating());
			new CommentRequestTask().execute();
		}
	}

	/**
	 * 评论
	 */
	public class CommentRequestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result) throws JsonParseException {

			// Dismissed before parsing so the dialog closes even when the response is unusable.
			pdialog.dismiss();

			JsonElement jsonElement = JsonMethed.getJsonElement(result);

			// No parseable response: returns quietly and the screen stays open for another try.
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
					Intent intent = new Intent("PjRefresh");
					sendBroadcast(intent);
					finish();
				} else if (status.equals("100")) {
					ForumToast.show(message);
					BaseConstants.gotologin(SendPjActivity.this);
				} else {
					ForumToast.show(message);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made for each request.
			pdialog = new ProgressDialog(SendPjActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Sends the text as the EditText holds it when the task runs.
			return DataDispose.Comment(labor_relation_id,
					edit_content_sendpj.getText().toString(), rb_pf);
		}
	}

}

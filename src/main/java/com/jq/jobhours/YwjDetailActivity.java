/*
 * Shows the details of one finished work record: onCreate reads four string extras, then initView
 * binds the views and immediately starts a background request. GetEndDetailTask sends the token
 * with enlist_id and labor_relation_id, and writes the result into six text views on the main
 * thread. type_id decides which of two parts of the layout is shown, and the complaint button
 * opens SendTsActivity with the same labor_relation_id.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.EndDetail;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 已完结详情
 *
 */
public class YwjDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Reassigned in each onCreate, so it refers to the most recently created instance.
	 */
	public static YwjDetailActivity instant = null;
	String enlist_id = "";
	String labor_relation_id = "";
	String type_id = "";
	String complaint_id = "";
	Button btn_ywjdetail;
	LinearLayout ll_ywjdetail;
	TextView tv_rztime;
	TextView tv_lztime;
	TextView tv_gzts;
	TextView tv_tslr;
	TextView tv_cljg;
	TextView tv_pjnr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ywjdetail);
		instant = this;
		// getStringExtra returns null for an absent extra, and initView calls equals on type_id,
		// so the caller must supply a type_id extra.
		enlist_id = getIntent().getStringExtra("enlist_id");
		labor_relation_id = getIntent().getStringExtra("labor_relation_id");
		type_id = getIntent().getStringExtra("type_id");
		complaint_id = getIntent().getStringExtra("complaint_id");
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("工作记录");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		btn_ywjdetail= (Button) findViewById(R.id.btn_ywjdetail);
		btn_ywjdetail.setOnClickListener(this);
		
		ll_ywjdetail = (LinearLayout) findViewById(R.id.ll_ywjdetail);
		
		
		// Only the exact string "1" hides the complaint button and shows the ll_ywjdetail section;
		// any other value does the reverse.
		if(type_id.equals("1")){
			btn_ywjdetail.setVisibility(View.GONE);
			ll_ywjdetail.setVisibility(View.VISIBLE);
		}else {
			btn_ywjdetail.setVisibility(View.VISIBLE);
			ll_ywjdetail.setVisibility(View.GONE);
		}
		
		tv_rztime = (TextView) findViewById(R.id.tv_rztime);
		tv_lztime = (TextView) findViewById(R.id.tv_lztime);
		tv_gzts = (TextView) findViewById(R.id.tv_gzts);
		tv_tslr = (TextView) findViewById(R.id.tv_tslr);
		tv_cljg = (TextView) findViewById(R.id.tv_cljg);
		tv_pjnr = (TextView) findViewById(R.id.tv_pjnr);
		// Must run after the six text views above are found, because the task's onPostExecute
		// writes into them.
		getdata();
	}

	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token is read from BaseConstants when the request is built; type_id and complaint_id
		// are not sent.
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		params.add(new BasicNameValuePair("enlist_id", enlist_id));
		params.add(new BasicNameValuePair("labor_relation_id",
				labor_relation_id));
		GetEndDetailTask getEndDetailTask = new GetEndDetailTask();
		getEndDetailTask.execute(params);
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_ywjdetail:// 发送投诉建议
			it.setClass(YwjDetailActivity.this, SendTsActivity.class);
			it.putExtra("type", "detail");
			it.putExtra("labor_relation_id", labor_relation_id);
			startActivity(it);
			break;
		}

	}

	/**
	 * 获取已完结详情
	 *
	 */
	public class GetEndDetailTask extends
			AsyncTask<List<NameValuePair>, Void, EndDetail> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pdialog is not declared in this file, so it comes from the activity's base class; a
			// new dialog is only created and shown while it is still null.
			if (pdialog == null) {
				pdialog = new ProgressDialog(YwjDetailActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected EndDetail doInBackground(List<NameValuePair>... params) {
			// Runs off the main thread: the list built in getdata arrives as params[0], and
			// whatever getDataList returns for EndDetail.class is handed to onPostExecute.
			EndDetail data = DataDispose.getDataList(
					YwjDetailActivity.this, 6, params[0], EndDetail.class);
			return data;
		}

		@Override
		protected void onPostExecute(EndDetail result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				// Status "200" fills the views, with the day count suffixed by the day character;
				// "100" shows the server message and then calls BaseConstants.gotologin; any other
				// status only shows the message.
				if (result.getStatus().equals("200")) {
					tv_rztime.setText(result.getData().getHiredate());
					tv_lztime.setText(result.getData().getDimissiondate());
					tv_gzts.setText(result.getData().getNumber() + "天");
					tv_tslr.setText(result.getData().getContent());
					tv_cljg.setText(result.getData().getResult());
					tv_pjnr.setText(result.getData().getComment_content());
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(YwjDetailActivity.this);
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				// A null result or null data makes the calls above throw, so those cases land here
				// and show the fixed network error text.
				ForumToast.show("网络异常！");
			}
		}
	}
}

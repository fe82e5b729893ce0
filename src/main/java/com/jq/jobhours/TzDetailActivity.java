/*
 * Shows the detail of one interview or admission notice, chosen by the "type" extra, and lets the
 * user accept or decline it. onCreate reads the extras that type needs, and initView labels the
 * screen and shows or hides the action row. One of two parameter builders then starts
 * GetJobMessageDetailTask, whose result fills the notice and job fields. Accept and decline set
 * state_id and start DisposeRequestTask for "ms"/"dms" or ChooseRequestTask otherwise; the
 * latter's accept goes through a confirmation popup first. A 200 reply broadcasts a refresh action
 * and closes the screen, and type is compared in nearly every method, so the extra must be
 * present.
 */
package com.jq.jobhours;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.JobMessageDetail;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TzDetailActivity extends BaseActivity implements View.OnClickListener {
	TextView tv_gwmc, tv_sssj, tv_mssj, tv_msdd, tv_lxr, tv_lxdh, tv_zysx,
			tv_mssj1, tv_msdd1, tv_type, tv_title, tv_tjtype, tv_bq1, tv_bq2,
			tv_bq3, tv_area, tv_time, tv_money, tv_jj_tzdetail, tv_js_tzdetail,
			tv_bddh, tv_tzdetail, tv_tzdetail1;
	LinearLayout ll_ms, ll_zysx, ll_tzdetail, ll_item_job;

	/**
	 * All ids start empty and onCreate overwrites only the ones the current type uses. For "dms",
	 * type_id and message_id stay "" and getdata1 sends enlist_id and interview_id instead.
	 * state_id stays "" until an action button sets it.
	 */
	String type = "", type_id = "", message_id = "", job_id = "",
			state_id = "", interview_type_id = "", enroll_type_id = "",
			enlist_id = "", interview_id = "", enrollment_id = "",
			interview_state = "", enrollment_state = "";
	/**
	 * Null until the first accept press for "lq" or the fallback type, and set back to null by the
	 * popup's touch listener.
	 */
	private PopupWindow popupwindow1;
	JobMessageDetail.JobMessageDetailInfo jobMessageDetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_tzdetail);
		// There are four branches. "ms" and "lq" read type_id and message_id, "dms" reads the
		// interview ids, and every other value falls through to the enrollment ids. A missing type
		// extra makes the equals call throw.
		type = getIntent().getStringExtra("type");// 获取类型
		job_id = getIntent().getStringExtra("job_id");
		if (type.equals("ms")) {
			interview_type_id = getIntent().getStringExtra("interview_type_id");
			type_id = getIntent().getStringExtra("type_id");
			message_id = getIntent().getStringExtra("message_id");
		} else if (type.equals("lq")) {
			enroll_type_id = getIntent().getStringExtra("enroll_type_id");
			type_id = getIntent().getStringExtra("type_id");
			message_id = getIntent().getStringExtra("message_id");
		} else if (type.equals("dms")){
			enlist_id = getIntent().getStringExtra("enlist_id");
			interview_id = getIntent().getStringExtra("interview_id");
			interview_state = getIntent().getStringExtra("interview_state");
		} else {
			enlist_id = getIntent().getStringExtra("enlist_id");
			enrollment_id = getIntent().getStringExtra("enrollment_id");
			enrollment_state = getIntent().getStringExtra("enrollment_state");
		}
		initView();//页面加载调用
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		tv_tzdetail = (TextView) findViewById(R.id.tv_tzdetail);
		tv_tzdetail1 = (TextView) findViewById(R.id.tv_tzdetail1);
		titlebar_left.setOnClickListener(this);
		tv_gwmc = (TextView) findViewById(R.id.tv_gwmc);
		tv_sssj = (TextView) findViewById(R.id.tv_sssj);
		tv_mssj = (TextView) findViewById(R.id.tv_mssj);
		tv_msdd = (TextView) findViewById(R.id.tv_msdd);
		tv_lxr = (TextView) findViewById(R.id.tv_lxr);
		tv_lxdh = (TextView) findViewById(R.id.tv_lxdh);
		tv_zysx = (TextView) findViewById(R.id.tv_zysx);
		tv_mssj1 = (TextView) findViewById(R.id.tv_mssj1);
		tv_msdd1 = (TextView) findViewById(R.id.tv_msdd1);
		tv_bddh = (TextView) findViewById(R.id.tv_bddh);
		tv_bddh.setOnClickListener(this);
		tv_jj_tzdetail = (TextView) findViewById(R.id.tv_jj_tzdetail);
		tv_js_tzdetail = (TextView) findViewById(R.id.tv_js_tzdetail);
		tv_jj_tzdetail.setOnClickListener(this);
		tv_js_tzdetail.setOnClickListener(this);
		ll_ms = (LinearLayout) findViewById(R.id.ll_ms);
		ll_zysx = (LinearLayout) findViewById(R.id.ll_zysx);
		ll_tzdetail = (LinearLayout) findViewById(R.id.ll_tzdetail);
		// Controls the action row ll_tzdetail. For "ms"/"lq" it shows only when the type id extra
		// is "0"; for "dms" and the fallback it hides only when the state extra is "2". So
		// interview_state "1" shows the row and "2" hides it, and an absent extra makes equals
		// throw.
		if (type.equals("ms")) {
			titlebar_name.setText("面试通知");
			tv_mssj1.setText("面试时间：");
			tv_msdd1.setText("面试地点：");
			tv_tzdetail.setVisibility(View.VISIBLE);
			tv_tzdetail1.setVisibility(View.GONE);
			if (interview_type_id.equals("0")) {
				ll_tzdetail.setVisibility(View.VISIBLE);
			} else {
				ll_tzdetail.setVisibility(View.GONE);
			}
		} else if(type.equals("lq")){
			titlebar_name.setText("录取通知");
			tv_mssj1.setText("工作时间：");
			tv_msdd1.setText("工作地点：");
			tv_tzdetail.setVisibility(View.GONE);
			tv_tzdetail1.setVisibility(View.VISIBLE);
			if (enroll_type_id.equals("0")) {
				ll_tzdetail.setVisibility(View.VISIBLE);
			} else {
				ll_tzdetail.setVisibility(View.GONE);
			}
		} else if (type.equals("dms")) {
			titlebar_name.setText("面试通知");
			tv_mssj1.setText("面试时间：");
			tv_msdd1.setText("面试地点：");
			tv_tzdetail.setVisibility(View.VISIBLE);
			tv_tzdetail1.setVisibility(View.GONE);
			if (interview_state.equals("2")){
				ll_tzdetail.setVisibility(View.GONE);
			}else{
				ll_tzdetail.setVisibility(View.VISIBLE);
			}
		}else {
			titlebar_name.setText("录取通知");
			tv_mssj1.setText("工作时间：");
			tv_msdd1.setText("工作地点：");
			tv_tzdetail.setVisibility(View.GONE);
			tv_tzdetail1.setVisibility(View.VISIBLE);
			if (enrollment_state.equals("2")){
				ll_tzdetail.setVisibility(View.GONE);
			}else{
				ll_tzdetail.setVisibility(View.VISIBLE);
			}
		}
		ll_item_job = (LinearLayout) findViewById(R.id.ll_item_job);
		ll_item_job.setOnClickListener(this);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tjtype = (TextView) findViewById(R.id.tv_tjtype);
		tv_tjtype.setVisibility(View.GONE);
		tv_bq1 = (TextView) findViewById(R.id.tv_bq1);
		tv_bq2 = (TextView) findViewById(R.id.tv_bq2);
		tv_bq3 = (TextView) findViewById(R.id.tv_bq3);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_money = (TextView) findViewById(R.id.tv_money);
		// The detail request follows the same type split as onCreate: message-based types go
		// through getdata, the others through getdata1.
		if (type.equals("ms") || type.equals("lq")) {
			getdata();// 数据请求
		}else{
			getdata1();
		}

	}

	/**
	 * Builds the request for "ms"/"lq" notices from the session token, type_id and message_id.
	 */
	private void getdata() {
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		params1.add(new BasicNameValuePair("type_id", type_id));
		params1.add(new BasicNameValuePair("message_id", message_id));
		new GetJobMessageDetailTask().execute(params1);
	}
	
	/**
	 * Builds the request for the other two types: enlist_id plus interview_id for "dms", or
	 * enrollment_id otherwise.
	 */
	private void getdata1() {
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		params1.add(new BasicNameValuePair("enlist_id", enlist_id));
		if (type.equals("dms")){
			params1.add(new BasicNameValuePair("interview_id", interview_id));
		}else{
			params1.add(new BasicNameValuePair("enrollment_id", enrollment_id));
		}
		new GetJobMessageDetailTask().execute(params1);
	}

	// 获取通知详情
	public class GetJobMessageDetailTask extends
			AsyncTask<List<NameValuePair>, Void, JobMessageDetail> {
		/**
		 * Runs on the UI thread with whatever doInBackground returned. Any exception while reading
		 * it, including a null result or a null field such as the tag list, lands in the catch.
		 * The generic network toast is then shown and fields already set keep their values.
		 */
		@Override
		protected void onPostExecute(JobMessageDetail result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				if (!result.getStatus().equals("200")) {// 判断请求是否成功
					ForumToast.show(result.getMessage());
					return;
				}
				// jobMessageDetailInfo is assigned only here, after a 200 status. The job-row
				// click reads it and does nothing while it is null.
				jobMessageDetailInfo = result.getData();
				tv_gwmc.setText(result.getData().getTitle());
				tv_sssj.setText(result.getData().getRecruiter_name());
				// The time field comes from the interview time for "ms", the report time for "lq",
				// and the generic time for both other types.
				if (type.equals("ms")) {
					tv_mssj.setText(result.getData().getInterview_time());
				} else if(type.equals("lq")) {
					tv_mssj.setText(result.getData().getReport_time());
				} else{
					tv_mssj.setText(result.getData().getTime());
				}
				tv_msdd.setText(result.getData().getAddress());
				tv_lxr.setText(result.getData().getPerson());
				tv_lxdh.setText(result.getData().getTel());
				tv_zysx.setText(result.getData().getRemark());
				tv_type.setText(result.getData().getJob_type());
				// A three-character job type label is drawn at 14sp; any other length uses 17sp.
				if (result.getData().getJob_type().length()==3){
					tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				}else{
					tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				}
				tv_title.setText(result.getData().getJob_title());
				tv_area.setText(result.getData().getDistrict());
				tv_time.setText(result.getData().getPublish_at());
				tv_money.setText(result.getData().getCash());
				// All three tags are hidden first, then revealed in order by count. Zero tags
				// leaves all hidden, two shows bq1 and bq2, and five shows only the first three.
				tv_bq1.setVisibility(View.GONE);
				tv_bq2.setVisibility(View.GONE);
				tv_bq3.setVisibility(View.GONE);
				if (result.getData().getTag().size() == 1){
					tv_bq1.setVisibility(View.VISIBLE);
					tv_bq1.setText(result.getData().getTag().get(0));
				}else if(result.getData().getTag().size() == 2){
					tv_bq1.setVisibility(View.VISIBLE);
					tv_bq2.setVisibility(View.VISIBLE);
					tv_bq1.setText(result.getData().getTag().get(0));
					tv_bq2.setText(result.getData().getTag().get(1));
				}else if (result.getData().getTag().size() >= 3){
					tv_bq1.setVisibility(View.VISIBLE);
					tv_bq2.setVisibility(View.VISIBLE);
					tv_bq3.setVisibility(View.VISIBLE);
					tv_bq1.setText(result.getData().getTag().get(0));
					tv_bq2.setText(result.getData().getTag().get(1));
					tv_bq3.setText(result.getData().getTag().get(2));
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Builds and shows a dialog only when pdialog is still null; otherwise the existing
			// object is left as it is. onPostExecute dismisses whichever dialog pdialog holds.
			if (pdialog == null) {
				pdialog = new ProgressDialog(TzDetailActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected JobMessageDetail doInBackground(List<NameValuePair>... params) {
			// Uses the same type check as initView: "ms"/"lq" call DataDispose with code 45, the
			// others with 50. params[0] is the list built by getdata or getdata1.
			if (type.equals("ms") || type.equals("lq")){
				return DataDispose.getDataList(TzDetailActivity.this,
						45, params[0],
						JobMessageDetail.class);
			}else{
				return DataDispose.getDataList(TzDetailActivity.this,
						50, params[0],
						JobMessageDetail.class);
			}
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// One listener serves the title bar, job row, call link, both action buttons and the
		// popup's two buttons, switched on view id.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.ll_item_job:
			if (jobMessageDetailInfo == null) break;
			intent.setClass(TzDetailActivity.this,
					RecruitmentDetailActivity.class);
			intent.putExtra("type", "Tz");
			intent.putExtra("job_id", jobMessageDetailInfo.getJob_id());
			intent.putExtra("recruiter_id", jobMessageDetailInfo.getRecruiter_id());
			startActivity(intent);
			break;
		case R.id.tv_bddh:
			// Dials the number currently shown in tv_lxdh directly. If CALL_PHONE is not already
			// granted, it returns without calling and without requesting the permission.
			if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
	            return;
	        }
			Intent intent1 = new Intent(Intent.ACTION_CALL);
			intent1.setData(Uri.parse("tel:"+ tv_lxdh.getText().toString()));
			startActivity(intent1);
			break;
		// Decline sets state_id "3" and posts at once, with no confirmation step.
		case R.id.tv_jj_tzdetail:
			state_id = "3";
			if (type.equals("ms") || type.equals("dms")){
				new DisposeRequestTask().execute();
			}else{
				new ChooseRequestTask().execute();
			}
			break;
		// Accept sets state_id "2". "ms"/"dms" post straight away, while the other types first
		// open the confirmation popup, or just close it if it is already showing.
		case R.id.tv_js_tzdetail:
			state_id = "2";
			if (type.equals("ms") || type.equals("dms")){
				new DisposeRequestTask().execute();
			}else{
				if (popupwindow1 != null && popupwindow1.isShowing()) {
					popupwindow1.dismiss();
					return;
				} 
				initmPopupWindowView1();
				popupwindow1.showAtLocation(v, Gravity.BOTTOM, 20, 0);
			}
			break;
		case R.id.btn_qx_lq:
			if (popupwindow1 != null && popupwindow1.isShowing()) {
				popupwindow1.dismiss();
			}
			break;
		// Confirm depends on state_id still being "2" from the accept press that opened the popup.
		case R.id.btn_qr_lq:
			if (popupwindow1 != null && popupwindow1.isShowing()) {
				popupwindow1.dismiss();
			}
			new ChooseRequestTask().execute();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a new full-screen popup on every call and wires both of its buttons back to onClick;
	 * the caller shows it at the bottom.
	 */
	protected void initmPopupWindowView1() {
		View customView = getLayoutInflater().inflate(R.layout.lqdialog, null,
				false);
		popupwindow1 = new PopupWindow(customView, WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.MATCH_PARENT);
		// A touch that reaches the popup's root view dismisses it and clears popupwindow1, so the
		// next accept press builds a fresh one. Returning false leaves the event unconsumed.
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((popupwindow1 != null) && (popupwindow1.isShowing())) {
					popupwindow1.dismiss();
					popupwindow1 = null;
				}
				return false;
			}
		});
		Button btn_qx_lq = (Button) customView.findViewById(R.id.btn_qx_lq);
		Button btn_qr_lq = (Button) customView.findViewById(R.id.btn_qr_lq);
		btn_qx_lq.setOnClickListener(this);
		btn_qr_lq.setOnClickListener(this);
	}
	
		
		/**
		 * Posts job_id and state_id through DataDispose.Choose. It is only started for "lq" and
		 * the fallback type, so on success it broadcasts "TzRefresh" for "lq" and "dlq" for the
		 * fallback before finishing. The dialog it creates replaces whatever pdialog held.
		 */
		public class ChooseRequestTask extends AsyncTask<Void, Void, String>{

			@Override  
			protected void onPreExecute() {  
				super.onPreExecute();
				pdialog=new ProgressDialog(TzDetailActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading)); 
				pdialog.setCancelable(true);
				pdialog.show();
			}  
			@Override  
			protected String doInBackground(Void... params) {  
				return DataDispose.Choose(job_id, state_id);
			}
			
			@Override
			protected void onPostExecute(String result) throws JsonParseException {  
				pdialog.dismiss();
				// A reply that does not parse as JSON or is not an object ends the task silently
				// once the dialog is gone. A non-200 status shows the server message and keeps the
				// screen open for another try.
				JsonElement je =JsonMethed.getJsonElement(result);
				if(je==null){
					return;
				}  
				 JsonObject jo = JsonMethed.getJsonObject(je);
				 if(jo !=null) {
					String status = JsonMethed.getJsonString(jo.get("status"));
					String message = JsonMethed.getJsonString(jo
							.get("message"));
					if(status.equals("200")) {
						ForumToast.show(message);
						if (type.equals("ms") || type.equals("lq")){
							Intent intent = new Intent("TzRefresh");
							sendBroadcast(intent);
						}else{
							Intent intent = new Intent("dlq");
							sendBroadcast(intent);
						}
						TzDetailActivity.this.finish();
					}else {
						ForumToast.show(message);
					}
				}
			}			
		}
		
		/**
		 * Follows the same flow as ChooseRequestTask but goes through DataDispose.Dispose. It is
		 * started only for "ms" and "dms", so the success broadcast is "TzRefresh" for "ms" and
		 * "dms" for the other.
		 */
		public class DisposeRequestTask extends AsyncTask<Void, Void, String>{

			@Override  
			protected void onPreExecute() {  
				super.onPreExecute();
				pdialog=new ProgressDialog(TzDetailActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading)); 
				pdialog.setCancelable(true);
				pdialog.show();
			}  
			@Override  
			protected String doInBackground(Void... params) {  
				return DataDispose.Dispose(job_id, state_id);
			}
			
			@Override
			protected void onPostExecute(String result) throws JsonParseException {  
				pdialog.dismiss();
				JsonElement je =JsonMethed.getJsonElement(result);
				if(je==null){
					return;
				}  
				 JsonObject jo = JsonMethed.getJsonObject(je);
				 if(jo !=null) {
					String status = JsonMethed.getJsonString(jo.get("status"));
					String message = JsonMethed.getJsonString(jo
							.get("message"));
					if(status.equals("200")) {
						ForumToast.show(message);
						if (type.equals("ms") || type.equals("lq")){
							Intent intent = new Intent("TzRefresh");
							sendBroadcast(intent);
						}else{
							Intent intent = new Intent("dms");
							sendBroadcast(intent);
						}
						TzDetailActivity.this.finish();
					}else {
						ForumToast.show(message);
					}
				}
			}			
		}
}

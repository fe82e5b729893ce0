/*
 * Shows Interview.InterviewInfo rows page by page in a pull-to-refresh list, and lets each row be
 * refused or confirmed. getdata sends the token and pageindex through GetInterviewListTask. Its
 * onPostExecute switches between the list and the empty layout and passes rows to showList, which
 * builds the adapter for the first page and appends later pages to the shared list. Pull-down, a
 * "dlq" broadcast and a successful ChooseRequestTask all reset the list the same way before
 * reloading: they clear the adapter and set pageindex to 1. Row buttons write job_id and state_id,
 * which ChooseRequestTask copies when it is built, so those fields must be set before the task is
 * created.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.Interview;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DlqActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The pull-to-refresh wrapper; mXlistView is the ListView inside it, taken once in initView.
	 */
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	private PopupWindow popupwindow;
	private PopupWindow popupwindow1;
	/**
	 * Page number sent with each list request; it starts at 1, every reset puts it back to 1 and
	 * each pull-up raises it by one.
	 */
	int pageindex = 1;
	/**
	 * The list request last started.
	 */
	GetInterviewListTask listTask;
	/**
	 * Null means the next successful page builds a fresh adapter in showList; a non-null adapter
	 * means later pages are appended to the rows already shown.
	 */
	CommonAdapter commAdapter;
	LinearLayout nodate_ll;
	ImageView nodate_img;
	/**
	 * Job and state last chosen on a row; ChooseRequestTask copies both when it is constructed.
	 */
	String job_id = "";
	String state_id = "";
	/**
	 * Rows shown so far across all pages; showList appends later pages into it.
	 */
	List<Interview.InterviewInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pulltorefreshlistview);
		setBoardCast();
		initView();
	}

	private void setBoardCast() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("dlq");
		// Registered here and unregistered in onDestroy; a "dlq" broadcast reloads the list from
		// page 1.
		this.registerReceiver(mListenerID, mFilter);
	}
	BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing the adapter before reloading makes showList build a new one, so page 1
			// replaces the old rows instead of being appended to them.
			commAdapter = null;
			mXlistView.setAdapter(commAdapter);
			pageindex = 1;
			getdata();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mListenerID);
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("待录取");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll);
		nodate_img = (ImageView) findViewById(R.id.nodate_img);
		mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv);
		// More rows load only on the pull-up gesture, not on scrolling to the end.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Same reset as the broadcast receiver: drop the adapter and go back to
						// page 1.
						commAdapter = null;
						mXlistView.setAdapter(commAdapter);
						pageindex = 1;
						getdata();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request, and a failed or empty reply
						// takes it back.
						pageindex = pageindex + 1;
						getdata();
					}

				});
		// First load, for page 1, once the refresh listener is in place.
		getdata();

	}

	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		// Sent as text, for example "2" after one pull-up.
		params.add(new BasicNameValuePair("page", pageindex + ""));
		// A new request replaces one still under way, so only the latest reply reaches the list.
		if (listTask != null) {
			listTask.cancel(false);
		}
		listTask = new GetInterviewListTask();
		listTask.execute(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel in the confirm popup only closes it; state_id stays "2" until a row button
		// changes it.
		case R.id.btn_qx_lq:
			if (popupwindow1 != null && popupwindow1.isShowing()) {
				popupwindow1.dismiss();
			}
			break;
		// Confirm in the confirm popup sends the job and the state "2" stored by the row's confirm
		// button.
		case R.id.btn_qr_lq:
			if (popupwindow1 != null && popupwindow1.isShowing()) {
				popupwindow1.dismiss();
			}
			new ChooseRequestTask().execute();
			break;
		// Button of the remaining-time popup; it only closes the popup.
		case R.id.btn_qr_tx:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			break;
		case R.id.titlebar_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void showList(final List<Interview.InterviewInfo> list2) {
		// With no adapter, list2 becomes both this.list and the adapter's data, for example ten
		// rows from page 1; a later page of ten rows takes the else branch and brings the total to
		// twenty.
		if (commAdapter == null) {
			this.list = list2;
			commAdapter = new CommonAdapter<Interview.InterviewInfo>(DlqActivity.this,
					list2, R.layout.item_job1) {
				@Override
				public void convert(ViewHolder helper, final Interview.InterviewInfo item) {
					TextView tv_type = helper.getView(R.id.tv_type_job1);
					tv_type.setText(item.getJobtype());
					// A three-character job type is drawn at 14sp, and any other length at 17sp.
					if (item.getJobtype().length() == 3) {
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					} else {
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					}
					((Button) helper.getView(R.id.btn_jjms_job1)).setText("拒绝");
					((Button) helper.getView(R.id.btn_qrms_job1)).setText("确认");
					// State "1" shows the refuse and confirm buttons and the remaining hours; "3"
					// and every other state hide them and show a fixed status text instead.
					if (item.getState_id().equals("1")) {
						helper.getView(R.id.ll_btn_job1).setVisibility(
								View.VISIBLE);
						helper.getView(R.id.tv_sytime_job1).setVisibility(
								View.VISIBLE);
						helper.getView(R.id.tv_state_job1).setVisibility(
								View.GONE);
						helper.setText(R.id.tv_sytime_job1, "剩余"
								+ item.getResidue_time() + "小时");
					} else if (item.getState_id().equals("3")) {
						helper.getView(R.id.ll_btn_job1).setVisibility(
								View.GONE);
						helper.getView(R.id.tv_sytime_job1).setVisibility(
								View.GONE);
						helper.getView(R.id.tv_state_job1).setVisibility(
								View.VISIBLE);
						helper.setText(R.id.tv_state_job1, "已报名");
					} else {
						helper.getView(R.id.ll_btn_job1).setVisibility(
								View.GONE);
						helper.getView(R.id.tv_sytime_job1).setVisibility(
								View.GONE);
						helper.getView(R.id.tv_state_job1).setVisibility(
								View.VISIBLE);
						helper.setText(R.id.tv_state_job1, "已确认");
					}
					
					helper.setText(R.id.tv_title_job1, item.getTitle());
					helper.setText(R.id.tv_area_job1, item.getDistrict());
					// Only the first ten characters of the publish time are shown, so the value
					// must be at least ten characters long.
					helper.setText(R.id.tv_time_job1, item.getPublish_time()
							.substring(0, 10));
					helper.setText(R.id.tv_money_job1, item.getWage() + "/"
							+ item.getUnit());
					// All three tag views are hidden first because row views are reused; then one
					// view per tag is shown, up to three. With two tags the first two show and the
					// third stays gone; with five tags only the first three appear.
					helper.getView(R.id.tv_bq1_job1).setVisibility(View.GONE);
					helper.getView(R.id.tv_bq2_job1).setVisibility(View.GONE);
					helper.getView(R.id.tv_bq3_job1).setVisibility(View.GONE);

					if (item.getTag().size() == 1) {
						helper.getView(R.id.tv_bq1_job1).setVisibility(
								View.VISIBLE);
						helper.setText(R.id.tv_bq1_job1, item.getTag().get(0));
					} else if (item.getTag().size() == 2) {
						helper.getView(R.id.tv_bq1_job1).setVisibility(
								View.VISIBLE);
						helper.getView(R.id.tv_bq2_job1).setVisibility(
								View.VISIBLE);
						helper.setText(R.id.tv_bq1_job1, item.getTag().get(0));
						helper.setText(R.id.tv_bq2_job1, item.getTag().get(1));

					} else if (item.getTag().size() >= 3) {
						helper.getView(R.id.tv_bq1_job1).setVisibility(
								View.VISIBLE);
						helper.getView(R.id.tv_bq2_job1).setVisibility(
								View.VISIBLE);
						helper.getView(R.id.tv_bq3_job1).setVisibility(
								View.VISIBLE);
						helper.setText(R.id.tv_bq1_job1, item.getTag().get(0));
						helper.setText(R.id.tv_bq2_job1, item.getTag().get(1));
						helper.setText(R.id.tv_bq3_job1, item.getTag().get(2));
					}
					// Tapping the remaining time toggles the remaining-time popup: a popup that is
					// showing is closed, otherwise a new one is built and shown at the bottom.
					helper.getView(R.id.tv_sytime_job1).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (popupwindow != null
											&& popupwindow.isShowing()) {
										popupwindow.dismiss();
									} else {
										initmPopupWindowView();
										popupwindow.showAtLocation(v,
												Gravity.BOTTOM, 20, 0);
									}
								}
							});
					helper.getView(R.id.ll_job1).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									// State "3" opens RecruitmentDetailActivity with the recruiter
									// id; any other state opens TzDetailActivity with the enlist
									// and enrollment ids, and the state is sent as
									// enrollment_state.
									if (item.getState_id().equals("3")) {
										intent.setClass(DlqActivity.this,
												RecruitmentDetailActivity.class);
										intent.putExtra("type", "dlq");
										intent.putExtra("state_id",
												item.getState_id());
										intent.putExtra("job_id",
												item.getJob_id());
										intent.putExtra("recruiter_id",
												item.getRecruiter_id());
										startActivity(intent);
									} else {
										intent.setClass(DlqActivity.this,
												TzDetailActivity.class);
										intent.putExtra("type", "dlq");
										intent.putExtra("job_id",
												item.getJob_id());
										intent.putExtra("enrollment_state",
												item.getState_id());
										intent.putExtra("enlist_id",
												item.getEnlist_id());
										intent.putExtra("enrollment_id",
												item.getEnrollment_id());
										startActivity(intent);
									}
								}
							});
					helper.getView(R.id.btn_jjms_job1).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// job_id and state_id are fields that ChooseRequestTask takes
									// when it is made; "3" is sent at once without a popup.
									job_id = item.getJob_id();
									state_id = "3";
									new ChooseRequestTask().execute();
								}
							});
					// Confirm only stores the job and state here; the request is sent from onClick
					// when the popup's btn_qr_lq is pressed.
					helper.getView(R.id.btn_qrms_job1).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									job_id = item.getJob_id();
									state_id = "2";
									if (popupwindow1 != null
											&& popupwindow1.isShowing()) {
										popupwindow1.dismiss();
									} else {
										initmPopupWindowView1();
										popupwindow1.showAtLocation(v,
												Gravity.BOTTOM, 20, 0);
									}
								}
							});
				}

			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// If the held list is null or empty, list2 takes its place; otherwise its rows are
			// added to the held list, which is then handed to the adapter.
			if (this.list != null && this.list.size() != 0) {
				for (int i = 0; i < list2.size(); i++) {
					this.list.add(list2.get(i));
				}
			} else {
				this.list = list2;
			}
			commAdapter.onDateChange(this.list);
		}

	}

	protected void initmPopupWindowView() {
		View customView = getLayoutInflater().inflate(R.layout.txdialog, null,
				false);
		// A new full-screen popup is built on each call and replaces any earlier one held in
		// popupwindow.
		popupwindow = new PopupWindow(customView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				// A touch that reaches the popup's root closes the popup and clears the field, so
				// the next tap on a row builds a new one; returning false leaves the event
				// unconsumed.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}

				return false;
			}
		});
		Button qr = (Button) customView.findViewById(R.id.btn_qr_tx);
		qr.setOnClickListener(this);
	}

	protected void initmPopupWindowView1() {
		View customView1 = getLayoutInflater().inflate(R.layout.lqdialog, null,
				false);
		popupwindow1 = new PopupWindow(customView1, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		customView1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				if (popupwindow1 != null && popupwindow1.isShowing()) {
					popupwindow1.dismiss();
					popupwindow1 = null;
				}

				return false;
			}
		});
		// Both buttons go to the activity's onClick, which closes this popup.
		Button qx = (Button) customView1.findViewById(R.id.btn_qx_lq);
		Button qr = (Button) customView1.findViewById(R.id.btn_qr_lq);
		qx.setOnClickListener(this);
		qr.setOnClickListener(this);
	}

	public class GetInterviewListTask extends
			AsyncTask<List<NameValuePair>, Void, Interview> {

		@Override
		protected Interview doInBackground(List<NameValuePair>... params) {
			// Runs off the UI thread and yields an Interview reply or null.
			return DataDispose.getDataList(DlqActivity.this, 17, params[0], Interview.class);
		}

		@Override
		protected void onPostExecute(Interview result) {
			super.onPostExecute(result);
			// A pull-up page that failed or came back empty is asked for again by the next pull-up.
			if (pageindex > 1 && (result == null || !"200".equals(result.getStatus())
					|| result.getData() == null || result.getData().size() == 0)) {
				// For example, pageindex 2 with an empty reply drops back to 1, so the next
				// pull-up asks for page 2 again.
				pageindex--;
			}
			// A null result fails at getStatus inside the try and is handled by the catch, which
			// shows the network-error toast; the dialog and refresh indicators are reset before
			// that point.
			try {
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					// A total of "0" shows the empty layout in place of the list.
					if (result.getTotalval().equals("0")) {
						nodate_ll.setVisibility(View.VISIBLE);
						mPullListView.setVisibility(View.GONE);
					} else {
						nodate_ll.setVisibility(View.GONE);
						mPullListView.setVisibility(View.VISIBLE);
					}
					if (result.getData().size() == 0) {
						// only a follow-up page reports the end of the data
						if (commAdapter != null) {
							ForumToast.show("无更多数据");
						}
					} else {
						showList(result.getData());
					}
				} else if (result.getStatus().equals("400")) {
					nodate_ll.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(DlqActivity.this);
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is created and shown only while pdialog is null; once one exists, later
			// list requests show none.
			if (pdialog == null) {
				pdialog = new ProgressDialog(DlqActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

	}

	public class ChooseRequestTask extends AsyncTask<Void, Void, String> {

		/**
		 * Field initializers run when the task is constructed on the UI thread, so a later change
		 * to job_id or state_id does not affect this request.
		 */
		String job = job_id;
		String state = state_id;

		@Override
		protected String doInBackground(Void... params) {
			return DataDispose.Choose(job,state);
		}

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			// The dialog from onPreExecute is closed before parsing; a reply that does not parse
			// to an element or object is dropped without a message.
			pdialog.dismiss();
			JsonElement element = JsonMethed.getJsonElement(result);
			if (element == null) {
				return;
			}
			JsonObject object = JsonMethed.getJsonObject(element);
			if (object != null) {
				String status = JsonMethed.getJsonString(object.get("status"));
				String message = JsonMethed.getJsonString(object.get("message"));
				// On success the list is reset to page 1 and reloaded from the server.
				if (status.equals("200")) {
					ForumToast.show(message);
					commAdapter = null;
					mXlistView.setAdapter(commAdapter);
					pageindex = 1;
					getdata();
				} else {
					ForumToast.show(message);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike the list task, this task makes a new dialog every time, and that dialog
			// becomes the pdialog that later list replies dismiss.
			pdialog = new ProgressDialog(DlqActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

	}
}

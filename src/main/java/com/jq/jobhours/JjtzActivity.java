/*
 * Shows one notification message and, for rejection notices only, a list of recommended jobs below
 * it. The "type" extra chooses the mode. For "xtdetail" the title and time come straight from the
 * intent. For any other type the message is fetched by GetJobMessageDetailTask using type_id and
 * message_id. For "jj" GetRecommendJobTask also loads jobs into a pull-to-refresh list, and
 * showList either builds the adapter or extends its backing list. Both tasks share the inherited
 * pdialog and report failures with toasts.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.JobMessageDetail;
import com.belrimex.model.RecommendJob;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JjtzActivity extends BaseActivity implements View.OnClickListener {
	TextView tv_title_jjtz, tv_time_jjtz, tv_name_jjtz, tv_list;
	/**
	 * title and time are read only in "xtdetail" mode; type_id and message_id are sent as request
	 * parameters in the other modes.
	 */
	String title, time, type_id, type, message_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jjtz);
		type = getIntent().getStringExtra("type");
		type_id = getIntent().getStringExtra("type_id");
		message_id = getIntent().getStringExtra("message_id");
		// Only system-message mode carries its content in the intent, so these two extras are read
		// only for "xtdetail".
		if (type.equals("xtdetail")) {
			title = getIntent().getStringExtra("title");
			time = getIntent().getStringExtra("time");
		}
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		tv_list = (TextView) findViewById(R.id.tv_list);
		tv_list.setOnClickListener(this);
		tv_title_jjtz = (TextView) findViewById(R.id.tv_title_jjtz);
		tv_time_jjtz = (TextView) findViewById(R.id.tv_time_jjtz);
		tv_name_jjtz = (TextView) findViewById(R.id.tv_name_jjtz);
		tv_name_jjtz.setVisibility(View.GONE);
		if (type.equals("jj")) {
			titlebar_name.setText("拒绝通知");
		} else if (type.equals("xtdetail")) {
			titlebar_name.setText("系统消息");
		} else {
			// The title is chosen by type_id: 24, 25, 26 and 28 each have a fixed title, and any
			// other id leaves the title unset.
			if (type_id.equals("24")) {
				titlebar_name.setText("离职通知");
			}
			if (type_id.equals("25")) {
				titlebar_name.setText("工资通知");
			}
			if (type_id.equals("26")) {
				titlebar_name.setText("赏金通知");
			}
			if (type_id.equals("28")) {
				titlebar_name.setText("放鸽子通知");
			}
			// The job name view is shown only for type_id 25 and 26, the same ids for which the
			// detail result's job name is then written into it.
			if (type_id.equals("25") || type_id.equals("26")) {
				tv_name_jjtz.setVisibility(View.VISIBLE);
			} else {
				tv_name_jjtz.setVisibility(View.GONE);
			}
		}
		mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv_jjtz);
		// Pull-up loading is enabled but automatic loading on scroll is not, so more data can only
		// come from a deliberate pull gesture.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Setting commAdapter to null makes the next showList build a new adapter
						// from the fresh result instead of appending to the old list.
						commAdapter = null;
						mXlistView.setAdapter(commAdapter);
						pageindex = 1;
						getdata1();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up requests nothing; it only updates the label and ends both
						// refresh indicators so the list does not stay in a loading state.
						mPullListView.setLastUpdatedLabel(setLastUpdateTime());
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}
				});
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent1 = new Intent();
				intent1.setClass(JjtzActivity.this,
						RecruitmentDetailActivity.class);
				intent1.putExtra("type", "detail");
				intent1.putExtra("job_id", list.get(position).getJob_id());
				intent1.putExtra("recruiter_id", list.get(position)
						.getRecruiter_id());
				startActivity(intent1);
			}
		});
		// In "xtdetail" mode the content is rendered from the intent's HTML; in every other mode
		// it is requested from the server.
		if (type.equals("xtdetail")) {
			tv_title_jjtz.setText(Html.fromHtml(title));
			tv_time_jjtz.setText(time);
		} else {
			getdata();
		}
		// Only rejection notices show the job list and its link, and only they start the job
		// request; other modes hide both.
		if (type.equals("jj")) {
			mPullListView.setVisibility(View.VISIBLE);
			getdata1();
		} else {
			mPullListView.setVisibility(View.GONE);
			tv_list.setVisibility(View.GONE);
		}
	}

	/**
	 * The only parameter sent is the token, so every request returns the same recommendation set,
	 * with no page number.
	 */
	private void getdata1() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		new GetRecommendJobTask().execute(param);
	}

	private void getdata() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		param.add(new BasicNameValuePair("type_id", type_id));
		param.add(new BasicNameValuePair("message_id", message_id));
		new GetJobMessageDetailTask().execute(param);
	}

	@Override
	public void onClick(View v) {
        Intent intent=new Intent();
		switch (v.getId()) {
			case R.id.titlebar_left:
				finish();
				break;
			case R.id.tv_list:
				// BaseConstants.index is set before Activity_Main starts, and this screen finishes
				// so it is not left under the main screen.
				BaseConstants.index=1;
				intent.setClass(this, Activity_Main.class);
				startActivity(intent);
				finish();
				break;
		}
	}

	public class GetJobMessageDetailTask extends
			AsyncTask<List<NameValuePair>, Void, JobMessageDetail> {

		@Override
		protected void onPostExecute(JobMessageDetail result) {
			super.onPostExecute(result);
			// A null result, a missing data object or a missing dialog all throw here, and any
			// exception ends in the fixed error toast instead of a crash.
			try {
				pdialog.dismiss();
				// Status "200" means success; any other status shows the server's message.
				if (result.getStatus().equals("200")) {
					tv_title_jjtz
							.setText(Html.fromHtml(result.getData()
									.getContent()));
					tv_time_jjtz.setText(result.getData().getTime());
					tv_name_jjtz.setText(result.getData().getJob_name());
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
			// The dialog is built and shown only while pdialog is still null. Once a dialog
			// exists, later tasks reuse it and call no show.
			if (pdialog == null) {
				pdialog = new ProgressDialog(JjtzActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected JobMessageDetail doInBackground(List<NameValuePair>... params) {
			// Runs off the main thread; DataDispose maps request code 45 and the parameters into a
			// JobMessageDetail.
			return DataDispose.getDataList(JjtzActivity.this, 45,
					params[0], JobMessageDetail.class);
		}
	}

	int pageindex = 1;
	String job_id = "", state_id = "";
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	List<RecommendJob.RecommendJobInfo> list;
	CommonAdapter commAdapter;

	public class GetRecommendJobTask extends
			AsyncTask<List<NameValuePair>, Void, RecommendJob> {

		@Override
		protected void onPostExecute(RecommendJob result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// An empty "200" result leaves the current list as it is; status "100" shows the
				// message and then sends the user to login through BaseConstants.gotologin.
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						showList(result.getData());
					}
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(JjtzActivity.this);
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
			if (pdialog == null) {
				pdialog = new ProgressDialog(JjtzActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected RecommendJob doInBackground(List<NameValuePair>... params) {
			// Same pattern as the detail task, using request code 46 and parsing into
			// RecommendJob.
			return DataDispose.getDataList(JjtzActivity.this,
					46, params[0], RecommendJob.class);
		}
	}

	/**
	 * With no adapter the result becomes the backing list of a new CommonAdapter. Otherwise the
	 * items are appended to the existing list, or replace it if it is empty, and the adapter is
	 * told about the change through onDateChange.
	 */
	private void showList(List<RecommendJob.RecommendJobInfo> t) {

		if (commAdapter == null) {
			list = t;
			commAdapter = new CommonAdapter<RecommendJob.RecommendJobInfo>(
					JjtzActivity.this, list, R.layout.item_recommendjob) {
				@Override
				public void convert(ViewHolder holder,
						RecommendJob.RecommendJobInfo t) {
					TextView tv_type_recommendjob = holder.getView(R.id.tv_type_recommendjob);
					tv_type_recommendjob.setText(t.getJob_type());
					// Job type labels of exactly three characters are drawn at 14sp and all others
					// at 17sp.
					if (t.getJob_type().length() == 3) {
						tv_type_recommendjob.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								14);
					} else {
						tv_type_recommendjob.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								17);
					}
					holder.setText(R.id.tv_title_recommendjob, t.getJob_name());
					// Shows the first ten characters of the creation time, so every create_time
					// must have at least ten characters.
					holder.setText(R.id.tv_time_recommendjob,t.getCreate_time().substring(0, 10));
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// Appending mutates the list the adapter already holds; a null or empty list is
			// replaced by the new result before onDateChange passes it on.
			if (list != null && list.size() != 0) {
				for (int i = 0; i < t.size(); i++) {
					list.add(t.get(i));
				}
			} else {
				list = t;
			}
			commAdapter.onDateChange(list);
		}
	}

}

/*
 * Shows a paged, pull-to-refresh list of interview entries fetched with the user's token, and
 * opens RecruitmentDetailActivity when an entry is tapped. initView wires the title bar, the list
 * and the refresh callbacks, then loads page 1. Every load goes through getdata, which starts a
 * GetInterviewListTask; the task fetches in the background and hands its reply to onPostExecute.
 * pageindex, list and commAdapter are shared by these steps: pull-down clears the adapter and
 * restarts at page 1, pull-up advances the page, and showList either builds a new adapter or
 * appends to list.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.Interview;
import com.belrimex.model.Interview.InterviewInfo;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YjjActivity extends BaseActivity implements OnClickListener {

	private ListView mXlistView;
	PullToRefreshListView mPullListView;
	LinearLayout nodate_ll;
	ImageView nodate_img;
	/**
	 * Page number sent with each request. It starts at 1, pull-up raises it, and onPostExecute
	 * lowers it again when that page brings no rows.
	 */
	int pageindex = 1;
	/**
	 * The list request last started.
	 */
	GetInterviewListTask listTask;
	/**
	 * Null until the first reply that has rows, and null again after a pull-down. A null value
	 * tells showList to build a fresh adapter instead of appending.
	 */
	CommonAdapter commAdapter;
	/**
	 * Rows behind the adapter, in display order. The item click reads the job and recruiter ids
	 * from it by position.
	 */
	List<Interview.InterviewInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pulltorefreshlistview);
		initView();

	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("已拒绝");

		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);

		nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll);
		nodate_img = (ImageView) findViewById(R.id.nodate_img);
		mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv);
		// Pulling up loads the next page, while reaching the bottom by scrolling does not.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));

		mPullListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

						// Dropping the adapter clears the rows on screen, so showList starts over
						// with the reply for page 1.
						commAdapter = null;
						mXlistView.setAdapter(commAdapter);
						pageindex = 1;
						getdata();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// The page is raised before the request is sent, and onPostExecute undoes
						// this if the page fails or comes back empty.
						pageindex++;
						getdata();
					}
				});
		mXlistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent();
				in.setClass(YjjActivity.this, RecruitmentDetailActivity.class);
				in.putExtra("type", "yjj");
				// list is set only once a reply has rows, so a tap reads from the same list the
				// adapter shows.
				in.putExtra("job_id", list.get(position).getJob_id());
				in.putExtra("recruiter_id", list.get(position).getRecruiter_id());
				startActivity(in);
			}
		});
		getdata();
	}

	private void getdata() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// Each request carries the stored token and the current page as text; for example, page 3
		// is sent as "3".
		param.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		param.add(new BasicNameValuePair("page", "" + pageindex));
		// A new request replaces one still under way, so only the latest reply reaches the list.
		if (listTask != null) {
			// cancel(false) lets the background fetch run to its end, but AsyncTask then skips
			// onPostExecute for that task.
			listTask.cancel(false);
		}
		listTask = new GetInterviewListTask();
		listTask.execute(param);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		// The right title button is hidden in initView and does nothing here.
		case R.id.titlebar_right:
			break;
		}

	}

	/**
	 * Fetches one page off the main thread, then updates the list and the empty view on the main
	 * thread.
	 */
	public class GetInterviewListTask extends AsyncTask<List<NameValuePair>, Void, Interview> {

		@Override
		protected void onPostExecute( Interview result) {
			super.onPostExecute(result);
			// A pull-up page that failed or came back empty is asked for again by the next pull-up.
			if (pageindex > 1 && (result == null || !"200".equals(result.getStatus())
					|| result.getData() == null || result.getData().size() == 0)) {
				// For example, after pull-ups to page 3, an empty reply sets pageindex back to 2,
				// so the next pull-up asks for page 3 again. Page 1 is never lowered.
				pageindex--;
			}
			// Any exception thrown in the handling below, including one from a null result, ends
			// in the network-error toast.
			try {
				pdialog.dismiss();
				// 停止刷新/加载
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				// Both indicators are stopped whichever direction started the load.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					// A total of "0" swaps the list for the empty view, and any other total shows
					// the list.
					if (result.getTotalval().equals("0")) {
						nodate_ll.setVisibility(View.VISIBLE);
						mPullListView.setVisibility(View.GONE);
					} else {
						nodate_ll.setVisibility(View.GONE);
						mPullListView.setVisibility(View.VISIBLE);
					}
					// An empty page toasts only when commAdapter exists, which happens after a
					// pull-up. After a pull-down the adapter is null, so nothing is shown.
					if (result.getData().size() != 0) {
						showList(result.getData());
					} else {
						if (commAdapter != null) {
							ForumToast.show("无更多数据");
						}
					}
				} else if (result.getStatus().equals("400")) {
					// Status "400" also shows the empty view and leaves list and commAdapter
					// untouched.
					nodate_ll.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
					// Status "100" shows the server message, then hands control to
					// BaseConstants.gotologin.
					BaseConstants.gotologin(YjjActivity.this);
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
			// A dialog is built and shown only while pdialog is null. onPostExecute dismisses it
			// but does not clear the field.
			if (pdialog == null) {
				pdialog = new ProgressDialog(YjjActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected Interview doInBackground(List<NameValuePair>... params) {
			// Passes the token and page pairs to DataDispose together with the value 23, and
			// parses the reply into an Interview.
			return DataDispose.getDataList(YjjActivity.this, 23, params[0], Interview.class);
		}

	}

	private void showList(final List<InterviewInfo> data) {
		if (commAdapter == null) {
			// This is the first reply after start or after a pull-down: list becomes the reply,
			// and a new adapter is bound to it.
			list = data;
			commAdapter = new CommonAdapter<InterviewInfo>(YjjActivity.this, data, R.layout.item_job) {

				@Override
				public void convert(ViewHolder holder, InterviewInfo item) {
					holder.getView(R.id.tv_tjtype).setVisibility(View.GONE);
					holder.getView(R.id.tv_state_job).setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_state_job, item.getCause());
					TextView tv_type = holder.getView(R.id.tv_type);// 类型
					tv_type.setText(item.getJobtype());
					// A three-character type gets 14sp text and any other length gets 17sp; for
					// example, a two-character type shows at 17sp.
					if (item.getJobtype().length() == 3) {
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					} else {
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					}
					// 标题
					holder.setText(R.id.tv_title, item.getTitle());
					// 区县
					holder.setText(R.id.tv_area, item.getDistrict());
					// 时间
					holder.setText(R.id.tv_time, item.getPublish_time().substring(0, 10));
					// 薪资
					holder.setText(R.id.tv_money, item.getWage() + "/" + item.getUnit());
					// All three tag views are hidden first, so each branch only turns on the views
					// it fills. No tags shows none, and four or more tags show only the first
					// three.
					holder.getView(R.id.tv_bq1).setVisibility(View.GONE);
					holder.getView(R.id.tv_bq2).setVisibility(View.GONE);
					holder.getView(R.id.tv_bq3).setVisibility(View.GONE);
					if (item.getTag().size() == 1) {
						holder.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						holder.setText(R.id.tv_bq1, item.getTag().get(0));
					} else if (item.getTag().size() == 2) {
						holder.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						holder.getView(R.id.tv_bq2).setVisibility(View.VISIBLE);
						holder.setText(R.id.tv_bq1, item.getTag().get(0));
						holder.setText(R.id.tv_bq2, item.getTag().get(1));
					} else if (item.getTag().size() >= 3) {
						holder.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						holder.getView(R.id.tv_bq2).setVisibility(View.VISIBLE);
						holder.getView(R.id.tv_bq3).setVisibility(View.VISIBLE);
						holder.setText(R.id.tv_bq1, item.getTag().get(0));
						holder.setText(R.id.tv_bq2, item.getTag().get(1));
						holder.setText(R.id.tv_bq3, item.getTag().get(2));
					}
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// Later pages are appended to list in order, or become list if it is empty. The merged
			// list is then handed to onDateChange.
			if (list != null && list.size() != 0) {
				for (int i = 0; i < data.size(); i++) {
					list.add(data.get(i));
				}
			} else {
				list = data;
			}
			commAdapter.onDateChange(list);
		}
	}
}

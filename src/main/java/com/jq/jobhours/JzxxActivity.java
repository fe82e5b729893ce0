/*
 * Shows one recruiter's company name, logo and part-time jobs in a single unpaged list. getdata
 * sends the token and the recruiter_id from the intent to a GetParttimeListTask. onPostExecute
 * fills the header from company_info and passes the job rows to showList, which builds a
 * CommonAdapter over them. Pull-down clears commAdapter and refetches, so the next reply replaces
 * the rows. Tapping a row opens RecruitmentDetailActivity for that job.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.Parttime;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JzxxActivity extends BaseActivity implements View.OnClickListener{
	PullToRefreshListView mPullListView;
    private ListView mXlistView;
    ImageView iv_jzxx_icon;
    TextView tv_jzxx_name;
	CommonAdapter commAdapter;
	/**
	 * Rows behind the adapter; item clicks read job ids from it by position.
	 */
	List<Parttime.ParttimeInfo.JobInfo> list;
	int pageindex = 1;
	/**
	 * Sent with each request and passed on to every detail screen opened from this list.
	 */
	String recruiter_id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jzxx);
		recruiter_id = getIntent().getStringExtra("recruiter_id");
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("兼职信息");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		
		iv_jzxx_icon = (ImageView) findViewById(R.id.iv_jzxx_icon);
		tv_jzxx_name = (TextView) findViewById(R.id.tv_jzxx_name);

		// 兼职列表
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_jzxx);
		// Pull-up loading is off, because getdata sends no page parameter and the whole job list
		// arrives in one reply.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With the adapter cleared, the next showList builds a new adapter over the fresh
				// reply instead of appending; the old rows stay visible until that reply arrives.
				commAdapter = null;
				getdata();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Ends the refresh animation at once without fetching, since this screen has no
				// further pages.
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		});
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(JzxxActivity.this, RecruitmentDetailActivity.class);
				intent.putExtra("type", "detail");
				intent.putExtra("job_id", list.get(position).getJob_id());
				// Passes the screen's own recruiter_id rather than a per-row value.
				intent.putExtra("recruiter_id", recruiter_id);
				startActivity(intent);
			}
		});
		getdata();
	}

	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		params.add(new BasicNameValuePair("recruiter_id", recruiter_id));
		// Each call starts a new task, and earlier ones keep running.
		new GetParttimeListTask().execute(params);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_left) {
			finish();
		}
	}

	public class GetParttimeListTask extends
			AsyncTask<List<NameValuePair>, Void, Parttime> {
		@Override
		protected Parttime doInBackground(List<NameValuePair>... params) {
			// Passes 13, the token and recruiter params, and Parttime.class to
			// DataDispose.getDataList off the main thread.
			return DataDispose.getDataList(
					JzxxActivity.this,
					13,
					params[0], Parttime.class);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pdialog == null) {
				pdialog = new ProgressDialog(JzxxActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected void onPostExecute(Parttime result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					// The header is refilled from company_info on every successful reply, before
					// the job rows are handled.
					tv_jzxx_name.setText(result.getData().getCompany_info().getRecruiter_name());
					imageLoader.displayImage(result.getData().getCompany_info().getRecruiter_logo(), iv_jzxx_icon, options);
					if (result.getData().getJob_info().size() != 0) {
						showList(result.getData().getJob_info());
					} else {
						// The no-more-data toast appears only if an earlier load already stored
						// rows in list.
						if (list != null) {
							ForumToast.show("无更多数据");
						}
					}
				} else {// 状态码不为okay，弹出错误信息
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				// A null result or any null nested field throws inside this block and ends in the
				// network-error toast.
				ForumToast.show("网络异常！");
			}
		}
	}

	private void showList(List<Parttime.ParttimeInfo.JobInfo> listdate) {
		if (commAdapter == null) {
			list = listdate;
			commAdapter = new CommonAdapter<Parttime.ParttimeInfo.JobInfo>(JzxxActivity.this, list,R.layout.item_job) {
				@Override
				public void convert(ViewHolder helper,
						final Parttime.ParttimeInfo.JobInfo item) {
					helper.getView(R.id.tv_type).setVisibility(View.GONE);
					helper.getView(R.id.tv_tjtype).setVisibility(View.GONE);
					helper.setText(R.id.tv_title, item.getTitle());
					helper.setText(R.id.tv_area, item.getDistrict());
					// Shows only the first ten characters of the publish time.
					helper.setText(R.id.tv_time, item.getPublish_time().substring(0,10));
					// Joins wage and unit with a slash, so wage "80" and unit "hour" show as
					// "80/hour".
					helper.setText(R.id.tv_money, item.getWage()+"/"+item.getUnit());
					// Tag views start GONE here, collapsing their space, and then one to three are
					// revealed by tag count; tags past the third are not drawn.
					helper.getView(R.id.tv_bq1).setVisibility(View.GONE);
					helper.getView(R.id.tv_bq2).setVisibility(View.GONE);
					helper.getView(R.id.tv_bq3).setVisibility(View.GONE);
					if (item.getTag().size() == 1) {
						helper.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						helper.setText(R.id.tv_bq1, item.getTag().get(0));
					} else if (item.getTag().size() == 2) {
						helper.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						helper.getView(R.id.tv_bq2).setVisibility(View.VISIBLE);
						helper.setText(R.id.tv_bq1, item.getTag().get(0));
						helper.setText(R.id.tv_bq2, item.getTag().get(1));
					} else if (item.getTag().size() >= 3) {
						helper.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						helper.getView(R.id.tv_bq2).setVisibility(View.VISIBLE);
						helper.getView(R.id.tv_bq3).setVisibility(View.VISIBLE);
						helper.setText(R.id.tv_bq1, item.getTag().get(0));
						helper.setText(R.id.tv_bq2, item.getTag().get(1));
						helper.setText(R.id.tv_bq3, item.getTag().get(2));
					}
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// Appends into the list the adapter was built on, or replaces it when it is null or
			// empty, then hands the result to the adapter.
			if (list != null && list.size() != 0) {
				for (int i = 0; i < listdate.size(); i++) {
					list.add(listdate.get(i));
				}
			} else {
				list = listdate;
			}
			commAdapter.onDateChange(list);
		}
	}
}

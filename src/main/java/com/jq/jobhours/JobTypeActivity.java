/*
 * Shows one page at a time of jobs for a single job class, with pull-down reload and pull-up
 * paging. The class id and title come from intent extras. initView wires the title bar and list,
 * then getdata sends job_class_id and pageindex to a GetJobListTask. Its onPostExecute stops the
 * refresh indicators, toggles the empty-state view and passes rows to showList. showList builds
 * the adapter on the first page and appends later pages into the shared list. Tapping a row opens
 * RecruitmentDetailActivity with that row's job and recruiter ids.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.JobList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JobTypeActivity extends BaseActivity implements View.OnClickListener{

	PullToRefreshListView mPullListView;
    private ListView mXlistView;
	LinearLayout nodate_ll;
	ImageView nodate_img;
	CommonAdapter commAdapter;
	/**
	 * Rows behind the adapter: the first page becomes this list and later pages are appended into
	 * it, so item clicks look rows up here by position.
	 */
	List<JobList.JobInfo> list;
	/**
	 * Page sent with the next request; reset to 1 on pull-down and raised by one on pull-up.
	 */
	int pageindex = 1;
	/**
	 * The list request last started.
	 */
	GetJobListTask listTask;
	/**
	 * Sent as the filter on every request; a missing intent extra leaves it null.
	 */
	String job_class_id="";
	String job_class_name="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pulltorefreshlistview);
		job_class_id = getIntent().getStringExtra("job_class_id");
		job_class_name = getIntent().getStringExtra("job_class_name");
		initView();
	}
	
	protected void initView() {
		titlebar_name =(TextView) findViewById(R.id.titlebar_name);
		titlebar_left =(TextView) findViewById(R.id.titlebar_left);
		titlebar_right =(TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText(job_class_name);
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll);
		nodate_img  = (ImageView) findViewById(R.id.nodate_img);
		//兼职
		mPullListView = (PullToRefreshListView)findViewById(R.id.ptrlv);
		// Pull-up fetches the next page, while scroll-to-bottom loading stays off, so paging
		// happens only on a deliberate pull.
		mPullListView.setPullLoadEnabled(true);//上啦
        mPullListView.setScrollLoadEnabled(false);//滚动拉
        mXlistView = mPullListView.getRefreshableView();
        mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
        
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        	@Override
    		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        		// Detaching the adapter blanks the list during the reload and makes showList build
        		// a fresh adapter from page 1 instead of appending to old rows.
        		commAdapter = null;
				mXlistView.setAdapter(commAdapter);
				pageindex = 1;
				getdata();
            }
            @Override
    		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// Raised before the fetch; onPostExecute lowers it again if this page fails or is
            	// empty. From page 3, a pull-up asks for 4 and falls back to 3 on an empty reply.
            	pageindex++;
            	getdata();
            }
        });
        mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(JobTypeActivity.this, RecruitmentDetailActivity.class);
				intent.putExtra("type", "detail");
				// Uses the clicked position as an index into list, the same rows the adapter
				// shows.
				intent.putExtra("job_id", list.get(position).getJob_id());
				intent.putExtra("recruiter_id", list.get(position).getRecruiter_id());
				startActivity(intent);
			}
		});
        getdata();
    }
	
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("job_class_id", job_class_id));
		params.add(new BasicNameValuePair("page", pageindex+""));
		// A new request replaces one still under way, so only the latest reply reaches the list.
		if (listTask != null) {
			listTask.cancel(false);
		}
		listTask = new GetJobListTask();
		listTask.execute(params);
	}

	
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_left) {
			finish();
		}
	}
	
	public class GetJobListTask extends AsyncTask<List<NameValuePair>, Void, JobList> {
		@Override
		protected JobList doInBackground(List<NameValuePair>... params) {
			// Runs off the main thread, passing 38, the built params and JobList.class to
			// DataDispose.getDataList; whatever it returns goes to onPostExecute.
			return DataDispose.getDataList(JobTypeActivity.this, 38,params[0],JobList.class);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created and shown only while pdialog is still null.
			if (pdialog == null) {
				pdialog = new ProgressDialog(JobTypeActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected void onPostExecute(JobList result) {
			super.onPostExecute(result);
			// A pull-up page that failed or came back empty is asked for again by the next pull-up.
			if (pageindex > 1 && (result == null || !"200".equals(result.getStatus())
					|| result.getData() == null || result.getData().size() == 0)) {
				pageindex--;
			}
			try {
				pdialog.dismiss();
				// These run before the status check, so the refresh indicators stop even when
				// result is null and the getStatus call below throws.
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					
					// Totalval is compared as a string: "0" swaps the list for the empty-state
					// view, and any other value shows the list.
					if(result.getTotalval().equals("0")){
						nodate_ll.setVisibility(View.VISIBLE);
						mPullListView.setVisibility(View.GONE);
					}else{
						nodate_ll.setVisibility(View.GONE);
						mPullListView.setVisibility(View.VISIBLE);
					}
					// The no-more-data toast appears only when an adapter already exists, meaning
					// an empty later page; an empty first page relies on the empty-state view
					// instead.
					if(result.getData().size()!=0){
						showList(result.getData());
					}else{
						if(commAdapter!=null){
							ForumToast.show("无更多数据");
						}
					}
				} else {// 状态码不为okay，弹出错误信息
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				// Any exception in this block ends here, including a null result or a null field,
				// and shows the network-error toast.
				ForumToast.show("网络异常！");
			}
		}
	}
	
	private void showList(List<JobList.JobInfo> listdate) {
		// A null adapter marks a first page or a reload, so the incoming rows become the list
		// itself.
		if (commAdapter == null) {
			list = listdate;
			commAdapter = new CommonAdapter<JobList.JobInfo>(JobTypeActivity.this, list,R.layout.item_job) {
				@Override
				public void convert(ViewHolder helper, final JobList.JobInfo item) {
					
					TextView tv_type = helper.getView(R.id.tv_type);
					tv_type.setText(item.getJob_type());
					// A three-character job type gets 14sp and every other length gets 17sp, so a
					// two-character type shows at 17sp.
					if(item.getJob_type().length()==3){
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					}else{
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					}
					helper.setText(R.id.tv_title, item.getJob_title());
					helper.setText(R.id.tv_area, item.getDistrict());
					helper.setText(R.id.tv_time, item.getPublish_at());
					helper.setText(R.id.tv_money, item.getCash());
					// All three tag views start INVISIBLE, so they keep their space, and then the
					// first one to three tags are revealed. With tags [a, b], tv_bq1 and tv_bq2
					// show and tv_bq3 stays hidden; tags past the third are never drawn.
					helper.getView(R.id.tv_bq1).setVisibility(View.INVISIBLE);
					helper.getView(R.id.tv_bq2).setVisibility(View.INVISIBLE);
					helper.getView(R.id.tv_bq3).setVisibility(View.INVISIBLE);
					if(item.getTag().size()==1){
						helper.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						helper.setText(R.id.tv_bq1, item.getTag().get(0));
					}else if(item.getTag().size()==2){
						helper.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						helper.getView(R.id.tv_bq2).setVisibility(View.VISIBLE);
						helper.setText(R.id.tv_bq1, item.getTag().get(0));
						helper.setText(R.id.tv_bq2, item.getTag().get(1));
					}else if(item.getTag().size()>=3){
						helper.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						helper.getView(R.id.tv_bq2).setVisibility(View.VISIBLE);
						helper.getView(R.id.tv_bq3).setVisibility(View.VISIBLE);
						helper.setText(R.id.tv_bq1, item.getTag().get(0));
						helper.setText(R.id.tv_bq2, item.getTag().get(1));
						helper.setText(R.id.tv_bq3, item.getTag().get(2));
					}
					helper.getView(R.id.tv_tjtype).setVisibility(View.GONE);

				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// New rows are added into the same list the adapter was built on. If that list is null
			// or empty, the new page replaces it, and then the adapter is given the result.
			if (list != null && list.size() != 0) {//处理数据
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

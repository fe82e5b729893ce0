/*
 * Shows one labour engagement named by the labor_relation_id extra. GetCheckTask fills the title,
 * day count and work state and stores job_id, which the start-work button sends through
 * WorkRequestTask. GetCheckListTask loads clock-in times one page at a time from page 1; pull-down
 * drops the adapter and reloads page 1, and pull-up asks for the next page. showList creates the
 * adapter for the first page it receives and appends later pages to the shared list. A later page
 * that fails or comes back empty steps pageindex back, so the next pull-up asks for that page
 * again.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.Check;
import com.belrimex.model.CheckList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 打卡记录: the engagement's work state and clock-in days (CheckUrl), its clock-in times
 * (ChecklistUrl, paged) and the 开始上岗 button (WorkUrl). Extra "labor_relation_id".
 */
public class DaKaActivity extends BaseActivity implements OnClickListener {

	String labor_relation_id;
	/**
	 * Comes from GetCheckTask; it stays null until that reply arrives.
	 */
	String job_id;
	TextView tv_title_daka;
	TextView tv_state_daka;
	TextView tv_daynum_daka;
	Button btn_work_daka;

	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	CommonAdapter commAdapter;
	/**
	 * The page last requested; it is raised before a pull-up request and lowered again when that
	 * page yields no rows.
	 */
	int pageindex = 1;
	/**
	 * The list the adapter was created with; later pages are appended to it.
	 */
	List<CheckList.CheckListInfo> list;
	LinearLayout nodate_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daka);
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
		titlebar_name.setText("打卡记录");
		titlebar_left.setOnClickListener(this);

		tv_title_daka = (TextView) findViewById(R.id.tv_title_daka);
		tv_state_daka = (TextView) findViewById(R.id.tv_state_daka);
		tv_daynum_daka = (TextView) findViewById(R.id.tv_daynum_daka);
		btn_work_daka = (Button) findViewById(R.id.btn_work_daka);
		btn_work_daka.setOnClickListener(this);

		nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll);
		mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A null adapter makes showList start a new list from page 1 instead of appending
				// to the old one.
				commAdapter = null;
				mXlistView.setAdapter(commAdapter);
				pageindex = 1;
				getlist();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageindex++;
				getlist();
			}
		});
		// Both requests run at the same time; the start-work button depends on the job_id that the
		// first one sets.
		getcheck();
		getlist();
	}

	// 打卡状态
	private void getcheck() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		nameValuePairs.add(new BasicNameValuePair("labor_relation_id", labor_relation_id));
		new GetCheckTask().execute(nameValuePairs);
	}

	// 打卡记录
	private void getlist() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		nameValuePairs.add(new BasicNameValuePair("labor_relation_id", labor_relation_id));
		nameValuePairs.add(new BasicNameValuePair("page", pageindex + ""));
		new GetCheckListTask().execute(nameValuePairs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_work_daka:// 开始上岗
			new WorkRequestTask().execute();
			break;
		default:
			break;
		}
	}

	public class GetCheckTask extends AsyncTask<List<NameValuePair>, Void, Check> {

		@Override
		protected Check doInBackground(List<NameValuePair>... params) {
			return DataDispose.getDataList(DaKaActivity.this, 49, params[0], Check.class);
		}

		@Override
		protected void onPostExecute(Check result) {
			super.onPostExecute(result);
			// A null result or a missing field throws here and is shown as a network error.
			try {
				if (result.getStatus().equals("200")) {
					Check.CheckInfo info = result.getData();
					job_id = info.getJob_id();
					tv_title_daka.setText(info.getTitle());
					tv_daynum_daka.setText("打卡天数：" + info.getDay_count());
					// 未上岗时才能开始上岗
					if (info.getWork_state().equals("0")) {
						tv_state_daka.setText("未上岗");
						btn_work_daka.setVisibility(View.VISIBLE);
					} else {
						tv_state_daka.setText("已上岗");
						btn_work_daka.setVisibility(View.GONE);
					}
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(DaKaActivity.this);
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
	}

	public class GetCheckListTask extends
			AsyncTask<List<NameValuePair>, Void, CheckList> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only a load that finds pdialog null opens a dialog, and pdialog is never reset to
			// null, so later loads open none.
			if (pdialog == null) {
				pdialog = new ProgressDialog(DaKaActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected CheckList doInBackground(List<NameValuePair>... params) {
			return DataDispose.getDataList(DaKaActivity.this, 48, params[0], CheckList.class);
		}

		@Override
		protected void onPostExecute(CheckList result) {
			super.onPostExecute(result);
			try {
				// Both refresh ends are completed, because either gesture may have started this
				// load.
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200") && result.getData().size() != 0) {
					nodate_ll.setVisibility(View.GONE);
					mPullListView.setVisibility(View.VISIBLE);
					showList(result.getData());
				} else if (result.getStatus().equals("200")
						|| result.getStatus().equals("400")) {
					// 第一页没有记录显示暂无数据，之后的页为没有更多
					if (pageindex == 1) {
						nodate_ll.setVisibility(View.VISIBLE);
						mPullListView.setVisibility(View.GONE);
					} else {
						ForumToast.show("无更多数据");
						// For example, if a pull-up asks for page 3 and it is empty, pageindex
						// drops back to 2 and the next pull-up asks for page 3 again.
						pageindex--;
					}
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(DaKaActivity.this);
				} else {
					// Other errors also undo a page advance; page 1 is never lowered.
					ForumToast.show(result.getMessage());
					if (pageindex > 1)
						pageindex--;
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
				if (pageindex > 1)
					pageindex--;
			}
		}
	}

	private void showList(List<CheckList.CheckListInfo> list1) {
		// The first page after a start or a pull-down becomes the list itself, and the adapter is
		// built on it.
		if (commAdapter == null) {
			list = list1;
			commAdapter = new CommonAdapter<CheckList.CheckListInfo>(this, list1,
					R.layout.item_daka) {
				@Override
				public void convert(ViewHolder helper, CheckList.CheckListInfo item) {
					helper.setText(R.id.tv_time_daka, item.getCheck_time());
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// Later pages are appended row by row to the same list that the adapter holds.
			for (int i = 0; i < list1.size(); i++) {
				list.add(list1.get(i));
			}
			commAdapter.onDateChange(list);
		}
	}

	// 开始上岗
	public class WorkRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(DaKaActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Sends the job_id stored by the last GetCheckTask reply.
			return DataDispose.Work(job_id);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
			if (jsonObject == null) {
				ForumToast.show("网络异常！");
				return;
			}
			String status = JsonMethed.getJsonString(jsonObject.get("status"));
			String message = JsonMethed.getJsonString(jsonObject.get("message"));
			ForumToast.show(message);
			if (status.equals("200")) {
				// Reloads the state so that the button hides once the server reports a work state
				// other than "0".
				getcheck();
			} else if (status.equals("100")) {
				BaseConstants.gotologin(DaKaActivity.this);
			}
		}
	}
}

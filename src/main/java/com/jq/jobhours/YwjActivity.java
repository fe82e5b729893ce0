/*
 * Shows a paged, pull-to-refresh list of finished entries fetched with the user's token; each row
 * offers a button that opens YwjDetailActivity. getdata starts a GetEndListTask, whose
 * onPostExecute updates the empty view and passes rows to showList. A broadcast with action
 * TsRefresh is registered in onCreate and unregistered in onDestroy, and it reloads from page 1
 * the same way a pull-down does. pageindex, list and commAdapter are shared: a pull-down or the
 * broadcast clears the adapter, pull-up advances the page, and showList builds a new adapter or
 * appends.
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
import com.belrimex.model.EndList;
import com.belrimex.model.EndList.EndListInfo;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YwjActivity extends BaseActivity implements OnClickListener {

	private ListView mXlistView;
	PullToRefreshListView mPullListView;
	LinearLayout nodate_ll;
	ImageView nodate_img;
	/**
	 * Page number sent with each request. It starts at 1, pull-up raises it, and onPostExecute
	 * lowers it when that page brings no rows.
	 */
	int pageindex = 1;
	/**
	 * The list request last started.
	 */
	GetEndListTask listTask;
	/**
	 * A null value makes showList build a new adapter; pull-down and the TsRefresh broadcast both
	 * set it to null.
	 */
	CommonAdapter commAdapter;
	/**
	 * Rows in display order. The item click reads ids from it by position.
	 */
	List<EndList.EndListInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pulltorefreshlistview);
		initView();
		// Registered after initView, so mXlistView and mPullListView already exist when a
		// broadcast arrives.
		setBoardCast();
	}

	private void setBoardCast() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("TsRefresh");
		// 注册广播
		registerReceiver(mListenerID, myIntentFilter);
	}

	BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same reset as a pull-down: the adapter is dropped and page 1 is fetched, so the list
			// is rebuilt from the first page.
			commAdapter = null;
			mXlistView.setAdapter(commAdapter);
			pageindex = 1;
			getdata();
		}
	};

	/**
	 * 销毁自定义广播
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in setBoardCast, so the receiver stays active for the whole
		// life of the activity.
		unregisterReceiver(mListenerID);
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("已完结");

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

		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				commAdapter = null;
				mXlistView.setAdapter(commAdapter);
				pageindex = 1;
				getdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request is sent, and onPostExecute undoes this if
				// the page fails or comes back empty.
				pageindex++;
				getdata();
			}
		});
		mXlistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent();
				in.setClass(YwjActivity.this, RecruitmentDetailActivity.class);
				in.putExtra("type", "ywj");
				// Opens RecruitmentDetailActivity with type "ywj" and the job and recruiter ids of
				// the tapped row.
				in.putExtra("job_id", list.get(position).getJob_id());
				in.putExtra("recruiter_id", list.get(position).getRecruiter_id());
				startActivity(in);
			}
		});
		getdata();
	}

	private void getdata() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		param.add(new BasicNameValuePair("page", "" + pageindex));
		// A new request replaces one still under way, so only the latest reply reaches the list.
		if (listTask != null) {
			// cancel(false) lets the background fetch run to its end, but AsyncTask then skips
			// onPostExecute for that task.
			listTask.cancel(false);
		}
		listTask = new GetEndListTask();
		listTask.execute(param);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			break;
		}

	}

	public class GetEndListTask extends AsyncTask<List<NameValuePair>, Void, EndList> {

		@Override
		protected void onPostExecute(EndList result) {
			super.onPostExecute(result);
			// A pull-up page that failed or came back empty is asked for again by the next pull-up.
			if (pageindex > 1 && (result == null || !"200".equals(result.getStatus())
					|| result.getData() == null || result.getData().size() == 0)) {
				// For example, a failed reply for page 4 sets pageindex back to 3, so the next
				// pull-up requests page 4 again.
				pageindex--;
			}
			// Any exception thrown below, including one from a null result, ends in the
			// network-error toast.
			try {
				pdialog.dismiss();
				// 停止刷新/加载
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					// A total of "0" shows the empty view in place of the list.
					if (result.getTotalval().equals("0")) {
						nodate_ll.setVisibility(View.VISIBLE);
						mPullListView.setVisibility(View.GONE);
					} else {
						nodate_ll.setVisibility(View.GONE);
						mPullListView.setVisibility(View.VISIBLE);
					}
					// An empty page toasts only when commAdapter exists, which happens after a
					// pull-up.
					if (result.getData().size() != 0) {
						showList(result.getData());
					} else {
						if (commAdapter != null) {
							ForumToast.show("无更多数据");
						}
					}
				} else if (result.getStatus().equals("400")) {
					nodate_ll.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				} else if (result.getStatus().equals("100")) {
					// Status "100" shows the server message, then hands control to
					// BaseConstants.gotologin.
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(YwjActivity.this);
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
			// A dialog is built and shown only while pdialog is null.
			if (pdialog == null) {
				pdialog = new ProgressDialog(YwjActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected EndList doInBackground(List<NameValuePair>... params) {
			// Passes the token and page pairs to DataDispose together with the value 5, and parses
			// the reply into an EndList.
			return DataDispose.getDataList(YwjActivity.this, 5, params[0], EndList.class);
		}

	}

	private void showList(final List<EndListInfo> data) {
		if (commAdapter == null) {
			// This is the first reply after start, a pull-down or a broadcast: list becomes the
			// reply, and a new adapter is bound.
			list = data;
			commAdapter = new CommonAdapter<EndListInfo>(YwjActivity.this, data, R.layout.item_dpj) {

				@Override
				public void convert(ViewHolder holder, final EndListInfo item) {
					holder.getView(R.id.tv_pj_dpj).setVisibility(View.GONE);
					holder.getView(R.id.tv_ts_ywj).setVisibility(View.VISIBLE);
					TextView tv_type = holder.getView(R.id.tv_type_dpj);// 类型
					tv_type.setText(item.getType());
					// A three-character type gets 14sp text and any other length gets 17sp.
					if (item.getType().length() == 3) {
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					} else {
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					}
					// 标题
					holder.setText(R.id.tv_title_dpj, item.getTitle());
					holder.setText(R.id.tv_ss_dpj, item.getMoney() + "元");
					// Opens YwjDetailActivity with the row's enlist, labor relation, type and
					// complaint ids. The state label set up below opens the same screen with the
					// same extras.
					holder.getView(R.id.tv_ts_ywj).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent in = new Intent();
							in.setClass(YwjActivity.this, YwjDetailActivity.class);
							in.putExtra("enlist_id", item.getEnlist_id());
							in.putExtra("labor_relation_id", item.getLabor_relation_id());
							in.putExtra("type_id", item.getType_id());
							in.putExtra("complaint_id", item.getComplaint_id());
							startActivity(in);
						}
					});
					// Type id "1" hides the button and shows a state label instead, chosen by
					// state_id: "1" and "2" each have their own text, and any other value gets the
					// third. All other types show the button and hide the label.
					if (item.getType_id().equals("1")) {
						holder.getView(R.id.tv_ts_ywj).setVisibility(View.GONE);
						holder.getView(R.id.tv_tszt_ywj).setVisibility(View.VISIBLE);
						if (item.getState_id().equals("1")) {
							holder.setText(R.id.tv_tszt_ywj, "待处理");
						} else if (item.getState_id().equals("2")) {
							holder.setText(R.id.tv_tszt_ywj, "处理中");
						} else {
							holder.setText(R.id.tv_tszt_ywj, "处理结束");
						}
					} else {
						holder.getView(R.id.tv_ts_ywj).setVisibility(View.VISIBLE);
						holder.getView(R.id.tv_tszt_ywj).setVisibility(View.GONE);
					}
					holder.getView(R.id.tv_tszt_ywj).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent in = new Intent();
							in.setClass(YwjActivity.this, YwjDetailActivity.class);
							in.putExtra("enlist_id", item.getEnlist_id());
							in.putExtra("labor_relation_id", item.getLabor_relation_id());
							in.putExtra("type_id", item.getType_id());
							in.putExtra("complaint_id", item.getComplaint_id());
							startActivity(in);
						}
					});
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
